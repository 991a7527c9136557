/*
 * Logs an exception by printing its stack trace; the tag is ignored.
 */
package ctrip.business.privateClass;

public class BusinessLogUtil
{
    public static void d(String tag, Throwable e)
    {
        e.printStackTrace();
    }
}
