/*
 * Holds a range copy that pads with empty strings instead of nulls.
 */
package ctrip.base.logical.component.widget.wheeldatepicker;

/**
 * 数组工具
 */
public class CtripWheelCVArrays {

	/**
	 * 复制original的[from, to), 超出original长度的部分为""(滚轮要量出每个值的宽度, 不能为null)
	 */
	public static String[] copyOfRange(String[] original, int from, int to) {
		int newLength = to - from;
		if (newLength < 0) {
			throw new IllegalArgumentException(from + " > " + to);
		}
		String[] copy = new String[newLength];
		java.util.Arrays.fill(copy, "");
		// from must not exceed original.length. For example, length 3 with from 1 and to 5 copies
		// two items and leaves two empty strings.
		System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
		return copy;
	}
}
