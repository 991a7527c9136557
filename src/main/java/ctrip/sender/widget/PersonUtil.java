/*
 * Checks traveller names, ID numbers, post codes and dates, and builds ID-card lists filtered by
 * business type. Every list and filter method gets its allowed types from getCardTypes, so
 * business type 153 narrows all of them to the shorter array. ID-number checks go through
 * isValidIDCard, and the gender and birthday readers call it first, returning -1 or "" for invalid
 * input. Name checks classify each char with isChinese, which tests the Unicode Han script. Many
 * checks return the ints 1 or 0 rather than booleans.
 */
package ctrip.sender.widget;

import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.foundation.util.StringUtil;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 旅客/证件的校验与证件列表工具.
 */
public class PersonUtil {
    private static PersonUtil instance;

    // 证件类型: 1 身份证,2 护照,3 学生证,4 军人证,6 驾驶证,7 回乡证,8 台胞证,10 港澳通行证,11 国际海员证,
    // 20 外国人永久居留证,21 旅行证,22 台湾通行证,23 士兵证,24 临时身份证,25 户口簿,26 警官证,27 出生证明,99 其它
    private static final int[] ALL_CARD_TYPES = {1, 2, 3, 4, 6, 7, 8, 10, 11, 20, 21, 22, 23, 24, 25, 26, 27, 99};
    // 快速下单 (153) 可用的证件
    private static final int[] FAST_ORDER_CARD_TYPES = {1, 2, 7, 8, 10, 22, 25, 27, 99};
    /**
     * One weight per position of the first 17 digits; the weighted sum modulo 11 indexes
     * ID_CHECK_CODES.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by sum % 11: remainder 0 expects '1', remainder 2 expects 'X', remainder 10 expects
     * '2'.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    public static PersonUtil getInstance() {
        if (instance == null) {
            instance = new PersonUtil();
        }
        return instance;
    }

    /**
     * Any business type other than 153 gets the full list.
     */
    private static int[] getCardTypes(int businessType) {
        return businessType == 153 ? FAST_ORDER_CARD_TYPES : ALL_CARD_TYPES;
    }

    private static boolean isCardTypeAllowed(int cardType, int businessType) {
        for (int type : getCardTypes(businessType)) {
            if (type == cardType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 业务可用的证件类型列表 (证件号为空, 名称取自证件类型表)
     */
    public ArrayList<IDCardChildModel> getIdCardTypeList(int businessType) {
        // One blank model per allowed type, in the array's order; iDCardNo is left unset.
        ArrayList<IDCardChildModel> list = new ArrayList<IDCardChildModel>();
        for (int type : getCardTypes(businessType)) {
            IDCardChildModel model = new IDCardChildModel();
            model.iDCardType = type;
            IDCardChildModel typeModel = OtherDBUtil.getIdCardTypeById(String.valueOf(type));
            // A type with no row in the type table is still listed, with idCardName left unset.
            if (typeModel != null) {
                model.idCardName = typeModel.idCardName;
            }
            list.add(model);
        }
        return list;
    }

    /**
     * 证件选择列表: 旅客已有的可用证件在前, 其余可用类型在后, 不能选的类型放最后
     */
    public ArrayList<IDCardChildModel> getResortList(ArrayList<IDCardChildModel> personCardList, int businessType, ArrayList<IDCardChildModel> cantIdCardList) {
        ArrayList<IDCardChildModel> result = new ArrayList<IDCardChildModel>();
        ArrayList<IDCardChildModel> cantList = new ArrayList<IDCardChildModel>();
        if (personCardList != null) {
            for (IDCardChildModel card : personCardList) {
                // Personal cards of disallowed types are dropped, and only the first card of each
                // type is kept.
                if (isCardTypeAllowed(card.iDCardType, businessType) && isInIDcardList(result, card) < 0) {
                    result.add(card);
                }
            }
        }
        // Each allowed type not yet present is then added as a blank model, so every allowed type
        // appears exactly once.
        for (IDCardChildModel typeModel : getIdCardTypeList(businessType)) {
            if (isInIDcardList(result, typeModel) < 0) {
                result.add(typeModel);
            }
        }
        if (cantIdCardList != null) {
            // Iterates over a copy because removing from the list being iterated would throw
            // ConcurrentModificationException; matching is by type only.
            for (IDCardChildModel card : new ArrayList<IDCardChildModel>(result)) {
                if (isInIDcardList(cantIdCardList, card) >= 0) {
                    result.remove(card);
                    cantList.add(card);
                }
            }
        }
        // Example with type 153, personal cards of types 2 and 4, and cantIdCardList holding type
        // 1: type 4 is dropped, giving 2, 1, 7, 8, 10, 22, 25, 27, 99, and then type 1 moves to
        // the end: 2, 7, 8, 10, 22, 25, 27, 99, 1.
        result.addAll(cantList);
        return result;
    }

    /**
     * @return 同类型证件在列表中的位置, 没有返回 -1
     */
    public int isInIDcardList(ArrayList<IDCardChildModel> list, IDCardChildModel model) {
        // Compares only iDCardType, never the number; a null list or model gives -1.
        if (list != null && model != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).iDCardType == model.iDCardType) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 业务可用且有证件号的证件
     */
    public ArrayList<IDCardChildModel> idCardFilter(ArrayList<IDCardChildModel> list, int businessType) {
        ArrayList<IDCardChildModel> result = new ArrayList<IDCardChildModel>();
        if (list != null) {
            for (IDCardChildModel card : list) {
                if (idCardFilterForSingleCard(card, businessType)) {
                    result.add(card);
                }
            }
        }
        return result;
    }

    public boolean idCardFilterForSingleCard(IDCardChildModel card, int businessType) {
        // A card needs a non-empty number and an allowed type; a null card is rejected.
        return card != null && !StringUtil.emptyOrNull(card.iDCardNo) && isCardTypeAllowed(card.iDCardType, businessType);
    }

    /**
     * 身份证号校验: 18 位校验码正确, 或 15 位数字且出生日期有效
     *
     * @return 1 有效, 0 无效
     */
    public static int isValidIDCard(String idCardNo) {
        if (idCardNo == null) {
            return 0;
        }
        if (idCardNo.length() == 18) {
            int sum = 0;
            // Only the first 17 chars must be digits; a non-digit returns 0 before the check char
            // is compared.
            for (int i = 0; i < 17; i++) {
                char c = idCardNo.charAt(i);
                if (c < '0' || c > '9') {
                    return 0;
                }
                sum += (c - '0') * ID_WEIGHTS[i];
            }
            // The check char is upper-cased, so a lower-case x matches 'X'.
            if (Character.toUpperCase(idCardNo.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) {
                return 0;
            }
            // Indexes 6 to 13 hold the birth date as yyyyMMdd, and it must be a real calendar
            // date.
            return isValidDate(idCardNo.substring(6, 14)) ? 1 : 0;
        } else if (idCardNo.length() == 15) {
            if (!idCardNo.matches("[0-9]{15}")) {
                return 0;
            }
            // A 15-digit number has a two-digit year, always taken as 19xx, so 850101 becomes
            // 19850101.
            return isValidDate("19" + idCardNo.substring(6, 12)) ? 1 : 0;
        }
        return 0;
    }

    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as 19990230 instead of rolling them over into March.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 去掉空格, 末位 x 转大写
     */
    public static String resetIDCardNo(String idCardNo) {
        if (idCardNo == null) {
            return "";
        }
        // Removes only ASCII spaces and upper-cases every letter, not just the last one; null
        // becomes the empty string.
        return idCardNo.replace(" ", "").toUpperCase();
    }

    /**
     * @return 1 男, 0 女, 号码无效 -1
     */
    public static int getGenderFromIDCard(String idCardNo) {
        if (isValidIDCard(idCardNo) != 1) {
            return -1;
        }
        // The parity of the sequence digit gives the gender: index 16 for 18 digits, index 14 for
        // 15 digits; '3' is odd and gives 1.
        char c = idCardNo.length() == 18 ? idCardNo.charAt(16) : idCardNo.charAt(14);
        return (c - '0') % 2 != 0 ? 1 : 0;
    }

    /**
     * @return yyyyMMdd, 号码无效返回 ""
     */
    public static String getBirthdayFromIDCard(String idCardNo) {
        if (isValidIDCard(idCardNo) != 1) {
            return "";
        }
        // Uses the same positions and the 19 prefix that isValidIDCard checked.
        return idCardNo.length() == 18 ? idCardNo.substring(6, 14) : "19" + idCardNo.substring(6, 12);
    }

    /**
     * @return 1 六位数字的邮编, 否则 0
     */
    public static int isValidPostCode(String postCode) {
        // matches needs the whole string to be exactly six ASCII digits.
        return postCode != null && postCode.matches("[0-9]{6}") ? 1 : 0;
    }

    private static boolean isChinese(char c) {
        // Works per char, so a Han character outside the Basic Multilingual Plane arrives as
        // surrogates, which are not Han script, and fails every Chinese check.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * @return 1 首字为汉字, 否则 0
     */
    public static int isFirstChCnStr(String str) {
        return !StringUtil.emptyOrNull(str) && isChinese(str.charAt(0)) ? 1 : 0;
    }

    /**
     * @return 1 只有英文字母和数字, 否则 0
     */
    public static int isEnAndNum(String str) {
        // An empty string returns 0 because + needs at least one char.
        return str != null && str.matches("[A-Za-z0-9]+") ? 1 : 0;
    }

    /**
     * @return 0 为空或不是 yyyyMMdd 日期, 1 有效
     */
    public static int isBirthdayOrDateEmpty(String date) {
        // Only the first 8 chars are checked, so "20200101 08:00" returns 1.
        if (StringUtil.emptyOrNull(date) || date.length() < 8) {
            return 0;
        }
        return isValidDate(date.substring(0, 8)) ? 1 : 0;
    }

    /**
     * 是否含英文字母或数字
     */
    public static boolean isContainEnAndNum(String str) {
        // One ASCII letter or digit anywhere is enough; null gives false.
        return str != null && str.matches(".*[A-Za-z0-9].*");
    }

    /**
     * @return 1 只含汉字 (可含空格和间隔号·), 否则 0
     */
    public static int isValidCN(String str) {
        if (StringUtil.emptyOrNull(str)) {
            return 0;
        }
        for (char c : str.toCharArray()) {
            // The middle dot is allowed by name because it is not Han script.
            if (!isChinese(c) && c != ' ' && c != '·') {
                return 0;
            }
        }
        return 1;
    }

    /**
     * @return 1 含有 GB2312 之外的汉字 (繁体字等), 否则 0
     */
    public static int isValidTWCN(String str) {
        if (str == null) {
            return 0;
        }
        // Only Han chars that GB2312 cannot encode count; other chars are ignored, so an empty
        // string also returns 0.
        CharsetEncoder encoder = Charset.forName("GB2312").newEncoder();
        for (char c : str.toCharArray()) {
            if (isChinese(c) && !encoder.canEncode(c)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * @return 1 只含汉字和空格, 否则 0
     */
    public static int isValidCnForInland(String str) {
        if (StringUtil.emptyOrNull(str)) {
            return 0;
        }
        for (char c : str.toCharArray()) {
            // Unlike isValidCN, the middle dot is rejected here.
            if (!isChinese(c) && c != ' ') {
                return 0;
            }
        }
        return 1;
    }

    /**
     * @param allowEn  英文字母不算特殊字符
     * @param allowNum 数字不算特殊字符
     * @return false 含有汉字、空格 (及允许的字母数字) 以外的字符
     */
    public static boolean isConSpeCharacters(String str, boolean allowEn, boolean allowNum) {
        if (str == null) {
            // A null string counts as free of special characters, as does an empty one.
            return true;
        }
        for (char c : str.toCharArray()) {
            // Letters allowed here are ASCII only.
            boolean ok = isChinese(c) || c == ' ' || (allowEn && ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')))
                    || (allowNum && c >= '0' && c <= '9');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * 去掉特殊字符; type 5 (国内中文名) 只保留汉字, 其它保留汉字、字母、数字和空格
     */
    public static String replaceAllSpec(String str, int type) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Letters and digits use Character.isLetterOrDigit, so non-ASCII letters such as é are
            // kept for types other than 5; type 5 drops spaces too.
            if (isChinese(c) || (type != 5 && (Character.isLetterOrDigit(c) || c == ' '))) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
