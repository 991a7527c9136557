/*
 * A Throwable that carries a page-load failure's message along with its numeric error code and the
 * URL that failed.
 */
package ctrip.base.logical.component.share;

public class DialogError extends Throwable {
    
    private static final long serialVersionUID = 1L;
    private int mErrorCode;
    
    private String mFailingUrl;
    
    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }
    
}
