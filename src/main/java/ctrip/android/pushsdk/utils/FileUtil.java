/*
 * Declares an empty public utility class that holds no members.
 */
package ctrip.android.pushsdk.utils;

public class FileUtil {
}
