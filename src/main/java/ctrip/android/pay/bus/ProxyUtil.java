/*
 * Returns object cast to classT, or null when object is null or of another type.
 */
package ctrip.android.pay.bus;

public class ProxyUtil {

    /**
     * 类型转换
     */
    public static <T> T transObjectToT(Object object, Class<T> classT) {
        if (object != null && classT.isInstance(object)) {
            return classT.cast(object);
        }
        return null;
    }
}
