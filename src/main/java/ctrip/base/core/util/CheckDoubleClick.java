/*
 * Treats a call 1 to 499 ms after the last accepted one as a double click, without updating the
 * stored time.
 */
package ctrip.base.core.util;

public class CheckDoubleClick {
	private static long lastClickTime = 0l;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (0 < time - lastClickTime && time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;

	}
}
