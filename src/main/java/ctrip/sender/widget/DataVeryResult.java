/*
 * Holds the outcome of a data check as an int code, two flags and two strings, read and written
 * only through plain getters and setters.
 */
package ctrip.sender.widget;

public class DataVeryResult {
    private int errorInfo;
    private boolean varifyPass;
    private boolean shouldExcute;
    private String nameInLaw;
    private String errorContent;
    public String getNameInLaw() {
        return nameInLaw;
    }

    public void setNameInLaw(String nameInLaw) {
        this.nameInLaw = nameInLaw;
    }

    public boolean isVarifyPass() {
        return varifyPass;
    }

    public void setVarifyPass(boolean varifyPass) {
        this.varifyPass = varifyPass;
    }


    public int getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(int errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public void setErrorContent(String errorContent) {
        this.errorContent = errorContent;
    }

    public boolean isShouldExcute() {
        return shouldExcute;
    }

    public void setShouldExcute(boolean shouldExcute) {
        this.shouldExcute = shouldExcute;
    }

    /**
     * The defaults describe a passing check: errorInfo -1, varifyPass true, shouldExcute false and
     * empty strings, so neither string starts out null.
     */
    public DataVeryResult(){
        errorInfo = -1;
        varifyPass = true;
        shouldExcute = false;
        nameInLaw = "";
        errorContent = "";
    }
}
