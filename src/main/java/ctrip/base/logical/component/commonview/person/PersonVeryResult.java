/*
 * Holds the result of checking a person's details: whether it passed, an error id, which field to
 * highlight and whether the name is output in Chinese or English format. By default it passes,
 * with error id -1, no highlight and no name format.
 */
package ctrip.base.logical.component.commonview.person;

public class PersonVeryResult{
	/**
	 * Marks the field to highlight; NULL is the default and means no field is marked.
	 */
	public enum HighLightType{
    	CN_NAME,
    	E_NAME_L,
    	E_NAME_F,
    	E_NAME_M,
    	CARD_TYPE,
    	CARD_NO,
    	NATION,
    	GENDER,
    	BIRTHDAY,
    	MOBILEPHONE,
    	CN_NAME_SPEC,
    	EN_NAME_SPEC,
    	NULL
    }
	
	public enum FinalNameType{
		EN,//以英文名格式输出
		CN//以中文名格式输出
	}
	
	/**
	 * -1 means no error has been set; finalName stays null until set.
	 */
	private int errorInfoID = -1;
	private FinalNameType finalName = null;//最终只有两种输出：英文和中文
	private boolean varifyPass = true;
	private HighLightType highLightType = HighLightType.NULL;
	
	public FinalNameType getFinalName() {
		return finalName;
	}

	public void setFinalName(FinalNameType finalName) {
		this.finalName = finalName;
	}

	public int getErrorInfoID() {
		return errorInfoID;
	}

	public void setErrorInfoID(int errorInfoID) {
		this.errorInfoID = errorInfoID;
	}

	public boolean isVarifyPass() {
		return varifyPass;
	}

	public void setVarifyPass(boolean varifyPass) {
		this.varifyPass = varifyPass;
	}

	public HighLightType getHighLightType() {
		return highLightType;
	}

	public void setHighLightType(HighLightType highLightType) {
		this.highLightType = highLightType;
	}

}
