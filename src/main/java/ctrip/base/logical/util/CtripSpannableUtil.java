/*
 * Builds SpannableStringBuilder text from one to five string pieces, giving each piece its own
 * text appearance style resolved through the held Context. The multi-piece overloads concatenate
 * the pieces, compute cumulative end offsets, and span each piece from the previous offset to its
 * own; an empty piece gives equal offsets and gets no span. Every overload returns null when the
 * context is null.
 */
package ctrip.base.logical.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import ctrip.foundation.util.StringUtil;

/**
 * 字符串Span组合内容风格化工具
 */
public class CtripSpannableUtil
{
	/**
	 * Needed to resolve the style resources; when it is null every method returns null instead of
	 * a builder.
	 */
	private Context context = null;
	
	public CtripSpannableUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * 全部内容风格化
	 * @param str1
	 * @param style
	 * @return
	 */
	public SpannableStringBuilder getSpannableString(String str1, int style) {
		SpannableStringBuilder ssb = null;
		// The single-piece form also returns null for a null or empty string, unlike the
		// multi-piece forms, which accept empty pieces.
		if(StringUtil.emptyOrNull(str1) || context == null) {
			return ssb;
		}
		ssb = new SpannableStringBuilder(str1);
		// Exclusive at both ends, so text later inserted at either edge of the span does not take
		// the style.
		ssb.setSpan(new TextAppearanceSpan(context, style), 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}
	
	/**
	 * 两个字符串组合风格化
	 * @param str1
	 * @param str2
	 * @param style1
	 * @param style2
	 * @return
	 */
	public SpannableStringBuilder getSpannableString(String str1, String str2, int style1, int style2) {
		SpannableStringBuilder ssb = null;
		// str1 must not be null, since its length is read before the context check. Example: hello
		// and world give length1 5 and length2 10, so style1 covers 0 to 5 and style2 covers 5 to
		// 10.
		String newString = str1 + str2;
		int length1 = str1.length();
		int length2 = newString.length();
		if(context == null) {
			return ssb;
		}
		ssb = new SpannableStringBuilder(newString);
		if(length1 != 0) {
			ssb.setSpan(new TextAppearanceSpan(context, style1), 0, length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// length2 equals length1 only when str2 is empty, and then no second span is set.
		if(length2 != length1) {
			ssb.setSpan(new TextAppearanceSpan(context, style2), length1, length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return ssb;
	}
	
	/**
	 * 三个字符串组合风格化
	 * @param str1
	 * @param str2
	 * @param str3
	 * @param style1
	 * @param style2
	 * @param sytle3
	 * @return
	 */
	public SpannableStringBuilder getSpannableString(String str1, String str2, String str3, int style1, int style2, int sytle3) {
		SpannableStringBuilder ssb = null;
		String newString = str1 + str2 + str3;
		int length1 = str1.length();
		// Offsets are cumulative: with pieces of lengths 2, 0 and 3 the offsets are 2, 2 and 5, so
		// the middle span is skipped and sytle3 covers 2 to 5.
		int length2 = (str1 + str2).length();
		int length3 = newString.length();
		if(context == null) {
			return ssb;
		}
		ssb = new SpannableStringBuilder(newString);
		if(length1 != 0) {
			ssb.setSpan(new TextAppearanceSpan(context, style1), 0, length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(length1 != length2) {
			ssb.setSpan(new TextAppearanceSpan(context, style2), length1, length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(length2 != length3) {
			ssb.setSpan(new TextAppearanceSpan(context, sytle3), length2, length3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
	
	/**
	  * 四个字符串组合风格化
	 * @param str1
	 * @param str2
	 * @param str3
	 * @param str4
	 * @param style1
	 * @param style2
	 * @param sytle3
	 * @param sytle4
	 * @return
	 */
	public SpannableStringBuilder getSpannableString(String str1, String str2, String str3, String str4, int style1, int style2, int sytle3, int sytle4) {
		SpannableStringBuilder ssb = null;
		String newString = str1 + str2 + str3 + str4;
		int length1 = str1.length();
		int length2 = (str1 + str2).length();
		// Same cumulative scheme with four offsets; each span runs from the previous offset to its
		// own.
		int length3 = (str1 + str2 + str3).length();
		int length4 = newString.length();
		if(context == null) {
			return ssb;
		}
		ssb = new SpannableStringBuilder(newString);
		if(length1 != 0) {
			ssb.setSpan(new TextAppearanceSpan(context, style1), 0, length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(length1 != length2) {
			ssb.setSpan(new TextAppearanceSpan(context, style2), length1, length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(length2 != length3) {
			ssb.setSpan(new TextAppearanceSpan(context, sytle3), length2, length3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(length3 != length4) {
			ssb.setSpan(new TextAppearanceSpan(context, sytle4), length3, length4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
	
	/**
	 * 五个字符串组合风格化
	 * @param str1
	 * @param str2
	 * @param str3
	 * @param str4
	 * @param str5
	 * @param style1
	 * @param style2
	 * @param sytle3
	 * @param sytle4
	 * @param style5
	 * @return
	 */
	public SpannableStringBuilder getSpannableString(String str1, String str2, String str3, String str4, String str5, int style1, int style2, int sytle3, int sytle4, int style5) {
		SpannableStringBuilder ssb = null;
		String newString = str1 + str2 + str3 + str4 + str5;
		int length1 = str1.length();
		int length2 = (str1 + str2).length();
		int length3 = (str1 + str2 + str3).length();
		// Five cumulative offsets; a piece adds a span only if its end offset differs from the one
		// before it.
		int length4 = (str1 + str2 + str3 + str4).length();
		int length5 = newString.length();
		if(context == null) {
			return ssb;
		}
		ssb = new SpannableStringBuilder(newString);
		if(length1 != 0) {
			ssb.setSpan(new TextAppearanceSpan(context, style1), 0, length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(length1 != length2) {
			ssb.setSpan(new TextAppearanceSpan(context, style2), length1, length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(length2 != length3) {
			ssb.setSpan(new TextAppearanceSpan(context, sytle3), length2, length3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(length3 != length4) {
			ssb.setSpan(new TextAppearanceSpan(context, sytle4), length3, length4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(length4 != length5) {
			ssb.setSpan(new TextAppearanceSpan(context, style5), length4, length5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
}
