/*
 * Masks the middle of sensitive strings (mobile numbers, landlines, e-mail prefixes, ID numbers,
 * bank cards, addresses) by replacing characters with '*'. Each public method returns null for
 * null input and picks the span to mask. Most then call maskMiddle, which masks about the second
 * third of that span; maskIDNumber and maskBankCard call maskRange with explicit bounds. maskRange
 * does the character replacement on a copy.
 */
package ctrip.base.logical.util;

import java.util.ArrayList;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 掩码处理相关，为前端页面处理用户的各种敏感信息（手机号、证件号、邮箱）等时进行掩码打码处理
 */

public class MaskHelper {

    // 手机类 超过11位时只对最后11位的中间部分打码，否则对整个号码的中间部分打码
    public static String maskMobile(String mobile) {
        String rst = null;
        if (null == mobile)
            return null;
        // For "8613812345678" (length 13) the span is the last 11 characters from index 2, so
        // indices 5 to 8 become '*'.
        if (mobile.length() > 11) {
            rst = maskMiddle(mobile, mobile.length() - 11, 11);
        } else {
            rst = maskMiddle(mobile, 0, mobile.length());
        }
        return rst;
    }

    // 座机类 对最长的数字段中间部分打码，长度相同的选择居中的那一段
    public static String maskLandline(String mobile) {
        String rst = null;
        if (null == mobile)
            return null;
        Pattern pattern = Pattern.compile("\\d+"); // 提取连续数字匹配
        Matcher matcher = pattern.matcher(mobile);
        ArrayList<MatchResult> mrList = new ArrayList<MatchResult>();
        while (matcher.find()) {
            mrList.add(matcher.toMatchResult());
        }

        if (mrList.size() < 1) {
            rst = mobile; // 没有数字方面处理了
        } else { // 查找最长的数字序列
            // For "010-12345678" the matches are "010" and "12345678"; the second is longest, so
            // the result is "010-12***678".
            int index = findLongestMatchIndex(mrList);
            rst = maskMiddle(mobile, mrList.get(index).start(), mrList.get(index).group().length());
        }

        return rst;
    }

    // 对第一个@之前的部分中间打码
    public static String maskEmail(String email) {
        String rst = null;
        if (null == email)
            return null;

        int index = email.indexOf('@');
        if (index >= 0) {
            rst = maskMiddle(email, 0, index);
        } else {
            rst = email;
        }
        return rst;
    }

    // 证件类 长度大于3时，保留前1/3及末尾2位，其余打码
    public static String maskIDNumber(String IDNumber) {
        String rst = null;
        if (null == IDNumber)
            return null;

        if (IDNumber.length() > 3) {
            // For an 18-character ID, masking starts at index 6 and covers 10 characters, so the
            // first 6 and the last 2 stay visible.
            rst = maskRange(IDNumber, IDNumber.length() / 3, IDNumber.length() - IDNumber.length() / 3 - 2);
        } else {
            rst = maskMiddle(IDNumber, 0, IDNumber.length());
        }
        return rst;
    }

    // 银行卡类 打码规则：前六位保留，后四位保留，中间全部打码
    public static String maskBankCard(String bankCard) {
        String rst = null;
        if (null == bankCard)
            return null;

        if (bankCard.length() > 10) {
            // For a 16-digit card, indices 6 to 11 are masked. Cards of 10 digits or fewer fall
            // back to the general middle mask.
            rst = maskRange(bankCard, 6, bankCard.length() - 10);
        } else {
            rst = maskMiddle(bankCard, 0, bankCard.length());
        }

        return rst;
    }

    // 地址类 打码规则：优先查找“区”，没有则查找“市”，再没有则查找“省”；
    // 找到的字符位于前半部分时，对其之后的部分中间打码，否则对后半部分中间打码
    public static String maskAddress(String address) {
        String rst = null;
        if (null == address)
            return null;

        // Half the length is both the cutoff that a found marker must fall before and the fallback
        // start of the masked tail.
        int maskIndex = address.length() / 2;
        int indexOfQ = address.indexOf('区');
        if (indexOfQ > -1) {
            if (indexOfQ < maskIndex) {
                maskIndex = indexOfQ;
                rst = maskMiddle(address, maskIndex + 1, address.length() - maskIndex - 1); // 找到第一个区
                return rst;
            }
        } else {
            int indexOfX = address.indexOf('市');
            if (indexOfX > -1) {
                if (indexOfX < maskIndex) {
                    maskIndex = indexOfX;
                    rst = maskMiddle(address, maskIndex + 1, address.length() - maskIndex - 1); // 找到第一个市
                    return rst;
                }
            } else {
                int indexOfBianLi = address.indexOf('省'); // 找到第一个省
                if (indexOfBianLi > -1 && indexOfBianLi < maskIndex) {
                    maskIndex = indexOfBianLi;
                    rst = maskMiddle(address, maskIndex + 1, address.length() - maskIndex - 1);
                    return rst;
                }
            }
        }

        // Fallback: for a 20-character address the span is indices 10 to 19, and maskMiddle masks
        // indices 13 to 16.
        rst = maskMiddle(address, maskIndex, address.length() - maskIndex);
        return rst;
    }

    // 一般类 其他全部不分类，采用通用方式，在其字符串中部掩码处理
    public static String maskCommon(String input) {
        String rst = null;
        if (null == input)
            return null;

        rst = maskMiddle(input, 0, input.length());
        return rst;
    }

    private static String maskMiddle(String source, int start, int len) {
        String rst = null;
        if (null == source)
            return null;

        // Spans under 3 characters are returned unmasked, so very short inputs are shown in full.
        if (source.length() < 3 || len < 3) {
            return source;
        }
        // Masks len/3+1 characters starting one third into the span: for start 0 and len 11,
        // indices 3 to 6 of "13812345678" give "138****5678".
        rst = maskRange(source, start + len / 3, len / 3 + 1);
        return rst;
    }

    private static String maskRange(String source, int start, int len) {
        String rst = null;
        if (null == source)
            return null;

        char[] carray = new char[source.length()];
        source.getChars(0, source.length(), carray, 0); // 将字符串转换成字符数组进行打码处理
        // Caller must keep start..start+len inside the string, or the array index throws.
        for (int i = start; i < start + len; i++) {
            carray[i] = '*';
        }
        rst = new String(carray);

        return rst;
    }

    /*
     * 返回最长数字段的下标，长度相同时取居中的一个
     */

    private static int findLongestMatchIndex(ArrayList<MatchResult> list) {
        if (list == null)
            return -1;

        // indexCount collects each index that set or tied the running maximum; sameCount counts
        // the trailing ties at the final maximum.
        int count = 0, sameCount = 0, max = 0, temp = 0;
        int indexCount[] = new int[list.size()];

        for (int i = 0, lstSz = list.size(); i < lstSz; i++) {
            temp = list.get(i).group().length();
            if (max < temp) {
                max = temp;
                indexCount[count] = i;
                count++;
                sameCount = 1;
            } else if (max == temp) {
                indexCount[count] = i;
                count++;
                sameCount++;
            }
        }
        // For lengths [3,8,8,8], count is 4 and sameCount is 3, so this reads indexCount[2], which
        // holds 2, the middle of the three longest runs.
        return indexCount[count - sameCount + sameCount / 2];
    }

}
