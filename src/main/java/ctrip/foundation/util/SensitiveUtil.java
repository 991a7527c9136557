/*
 * Masks personal strings for display by replacing part of them with asterisks. sensitize keeps
 * roughly the first third and masks about one third plus one character. sensitizeEmail applies
 * sensitize to the part before the first @. The identity and card helpers keep a fixed prefix and
 * a four-character suffix and mask everything between.
 */
package ctrip.foundation.util;

/**
 * 敏感信息处理（脱敏）
 */
public final class SensitiveUtil {

    /**
     * 将入参中的约1/3部分替换为*号
     *
     * @param src 输入
     * @return 输出
     */
    public static String sensitize(String src){
        // A null src throws NullPointerException at this check; an empty string falls through and
        // comes back empty.
        if(src.length() == 1){
            return src;
        }
        if(src.length() == 2){
            return src.charAt(0) + "*";
        }
        int beginIndex = src.length() / 3;
        // endIndex is a count of asterisks, capped so the mask never runs past the end: length 9
        // keeps 3, masks 4 and keeps 2, so abcdefghi becomes abc****hi, and length 3 gives a**.
        int endIndex = Math.min(beginIndex + 1, src.length() - beginIndex);

        StringBuilder builder = new StringBuilder();
        builder.append(src.subSequence(0, beginIndex));
        for(int i = 0; i < endIndex; i++){
            builder.append('*');
        }

        int start = beginIndex + endIndex;
        if(start == src.length()){
            return builder.toString();
        }
        return builder.append(src.subSequence(start, src.length())).toString();
    }


    public static String sensitizeIdentityNumber(String src) {
        // 前5位原数据，中间为*，后4位原数据
        int position = src.length() - 5 - 4;
        // Strings of nine characters or fewer come back unchanged; an 18-character id keeps 5,
        // masks 9 and keeps 4.
        if (position <= 0) {
            return src;
        }
        String prefix = src.substring(0, 5);
        String suffix = src.substring(src.length() - 4);
        StringBuilder builder = new StringBuilder(prefix);
        for (int i = 0; i < position; i++) {
            builder.append('*');
        }
        return builder.append(suffix).toString();
    }


    public static String sensitizeCreditCardNumber(String src) {
        // 前6位原数据，中间为*，后4位原数据
        int position = src.length() - 6 - 4;
        // Strings of ten characters or fewer come back unchanged; a 16-digit card shows 6 digits,
        // 6 asterisks, then 4 digits.
        if (position <= 0) {
            return src;
        }
        String prefix = src.substring(0, 6);
        String suffix = src.substring(src.length() - 4);
        StringBuilder builder = new StringBuilder(prefix);
        for (int i = 0; i < position; i++) {
            builder.append('*');
        }
        return builder.append(suffix).toString();
    }

    /**
     * 将入参中的邮箱@符号之前部分，约1/3部分替换为*号
     *
     * @param src 输入
     * @return 输出
     */
    public static String sensitizeEmail(String src) {
        int indexAt = src.indexOf('@');
        if (indexAt == -1) {
            return sensitize(src);
        }
        return sensitize(src.substring(0, indexAt)) + src.substring(indexAt, src.length());
    }


}
