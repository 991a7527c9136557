/*
 * Captures what printStackTrace would print, causes included, as a String; a null throwable gives
 * an empty string instead of failing.
 */
package ctrip.foundation.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    /** 异常的完整堆栈文本 */
    public static String getExceptionDetailInfor(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
