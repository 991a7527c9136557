/*
 * Validates a traveller's PersonModel before it is accepted. The result is a PersonVeryResult
 * holding a pass flag, a string resource id for the error message (-1 when there is none), the
 * form field to highlight and, after name checks, whether the Chinese or English name was used.
 * validatePerson is the only public entry point. It runs the private checks in a fixed order and
 * returns the first failing result, so later checks can assume the earlier ones passed. The card
 * type number on idCardChildModel decides which name rules apply and which extra card,
 * nationality, gender and birthday checks run. No state is kept between calls.
 */
package ctrip.base.logical.component.commonview.person;

import ctrip.base.logical.component.commonview.person.PersonVeryResult.FinalNameType;
import ctrip.base.logical.component.commonview.person.PersonVeryResult.HighLightType;
import ctrip.business.R;
import ctrip.business.viewmodel.PersonModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.PersonUtil;

import java.util.Calendar;
import java.util.regex.Pattern;

public class CommonPersonCheckUtil {

    /**
     * Checks run in this order: a card type must be chosen, then the name fields that type
     * requires, then a non-empty card number, then the name format, then the type-specific checks.
     * Types 1 and 24 add only the card rules. The types in the second case group also need a
     * nationality, a gender, a birthday and an age that fits the card. Any other non-zero type
     * stops after the name checks. For example, type 25 with a valid name, nationality CN, gender
     * 0 and a birthday seventeen years ago passes every step until validateBirthdayAndAge, which
     * rejects it with CARD_TYPE highlighted.
     */
    public static PersonVeryResult validatePerson(PersonModel personModel) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);

        // A missing child model or type 0 counts as no card chosen. This is checked first because
        // every later step reads idCardChildModel.
        if (personModel.idCardChildModel == null || personModel.idCardChildModel.iDCardType == 0) {
            result.setErrorInfoID(R.string.error_no_card_info1);
            result.setHighLightType(HighLightType.CARD_TYPE);
            return result;
        }


        result = validateNameByCardType(personModel);
        if (result.isVarifyPass()) {
            result = validateCardNo(personModel.idCardChildModel.iDCardNo);
            if (!result.isVarifyPass()) {
                // validateCardNo sets no highlight itself, so the card number field is marked
                // here.
                result.setHighLightType(HighLightType.CARD_NO);
                return result;
            }
            result = validateFullName(personModel);
            if (!result.isVarifyPass()) {
                return result;
            }
            switch (personModel.idCardChildModel.iDCardType) {
                case 1:
                case 24:
                    result = validateCardInfo(personModel);
                    if (!result.isVarifyPass()) {
                        return result;
                    }
                    break;
                case 2:
                case 4:
                case 7:
                case 8:
                case 10:
                case 11:
                case 20:
                case 21:
                case 22:
                case 23:
                case 25:
                case 26:
                case 27:
                case 99:
                    result = validateCardInfo(personModel);
                    if (!result.isVarifyPass()) {
                        return result;
                    }
                    result = validateNationality(personModel.nationality);
                    if (!result.isVarifyPass()) {
                        return result;
                    }
                    result = validateGender(personModel.gender);
                    if (!result.isVarifyPass()) {
                        return result;
                    }
                    result = validateBirthday(personModel.birthday);
                    if (!result.isVarifyPass()) {
                        return result;
                    }
                    result = validateBirthdayAndAge(personModel);
                    if (!result.isVarifyPass()) {
                        return result;
                    }
                    break;
            }
        } else {
            return result;
        }
        return result;
    }

    /**
     * Checks only that a number is present; its format and length rules are in validateCardInfo.
     */
    private static PersonVeryResult validateCardNo(String cardNo) {

        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        if (StringUtil.emptyOrNull(cardNo)) {
            result.setErrorInfoID(R.string.error_no_card_info);
        } else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }

    private static PersonVeryResult validateNationality(String nationality) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        if (StringUtil.emptyOrNull(nationality)) {
            result.setHighLightType(HighLightType.NATION);
            result.setErrorInfoID(R.string.error_empty_nation);
        } else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }

    private static PersonVeryResult validateGender(int gender) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // Only 0 and 1 are accepted; any other value fails with GENDER highlighted.
        if ((gender == 0) || (gender == 1)) {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        } else {
            result.setHighLightType(HighLightType.GENDER);
            result.setErrorInfoID(R.string.error_choose_gender);
        }
        return result;
    }

    private static PersonVeryResult validateBirthday(String birthday) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        if (StringUtil.emptyOrNull(birthday)) {
            result.setHighLightType(HighLightType.BIRTHDAY);
            result.setErrorInfoID(R.string.error_valid_birthday);
        } else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }

    /**
     * Checks presence only. Types 1 and 24 need nameCN; every other type goes to
     * validateNameRequired, whose rule depends on nationality. Format checks come later in
     * validateFullName.
     */
    private static PersonVeryResult validateNameByCardType(PersonModel personModel) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        if (personModel.idCardChildModel.iDCardType != 1 && personModel.idCardChildModel.iDCardType != 24) {
            result = validateNameRequired(personModel);
        } else {
            if (StringUtil.emptyOrNull(personModel.nameCN)) {
                result.setErrorInfoID(R.string.myctrip_input_cn_name);
                result.setHighLightType(HighLightType.CN_NAME);
            } else {
                result.setVarifyPass(true);
                result.setErrorInfoID(-1);
            }
        }
        return result;
    }


    /**
     * Checks the name format. Types 1 and 24 must pass the Chinese name rules. Other types with
     * nationality CN, HK or MO may use either form: the Chinese name is tried first and, if it
     * fails, the English name result is returned, so when both fail the user sees the English-name
     * error. All other nationalities must pass the English name rules.
     */
    private static PersonVeryResult validateFullName(PersonModel personModel) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        if (personModel.idCardChildModel.iDCardType == 1 || personModel.idCardChildModel.iDCardType == 24) {
            result = validateChineseName(personModel);
            if (!result.isVarifyPass()) {
                // validateChineseName sets no highlight, so it is added here for types 1 and 24.
                result.setHighLightType(HighLightType.CN_NAME);
            } else {
                result.setVarifyPass(true);
                result.setErrorInfoID(-1);
            }
        } else {
            boolean isCN_HK_MO = false;
            if (personModel.nationality.equalsIgnoreCase("CN") ||
                    personModel.nationality.equalsIgnoreCase("HK") ||
                    personModel.nationality.equalsIgnoreCase("MO")) {
                isCN_HK_MO = true;
            } else {
                isCN_HK_MO = false;
            }
            if (isCN_HK_MO) {
                // 先按中文名校验，不通过再按英文名校验
                result = validateChineseName(personModel);
                if (!result.isVarifyPass()) {
                    result = validateEnglishName(personModel);
                }
            } else {
                result = validateEnglishName(personModel);
            }
        }

        return result;
    }

    /**
     * True exactly when the name is non-empty and holds only ASCII letters and whitespace. Each
     * regex uses find() to look for any forbidden character. For example "Mary Ann" passes, while
     * "O'Neil" and "José" fail.
     */
    private static boolean isEnglishName(String name) {
        //英文名：字母，空格
        boolean isLettersAndSpaceOnly = false;
        boolean isLettersOnly = false;

        if (!StringUtil.emptyOrNull(name)) {
            if (!Pattern.compile("[^a-zA-Z\\s]+").matcher(name).find()) {
                isLettersAndSpaceOnly = true;
            }
        }

        if (!StringUtil.emptyOrNull(name)) {
            if (!Pattern.compile("[^a-zA-Z]+").matcher(name).find()) {
                isLettersOnly = true;
            }
        }
        return isLettersAndSpaceOnly || isLettersOnly;
    }

    /**
     * Stricter than isEnglishName because whitespace is also rejected: "Van Dyke" fails here while
     * "VanDyke" passes. An empty or null name returns false.
     */
    private static boolean isLettersOnly(String lastName) {
        //英文名：字母
        boolean isLettersOnly = false;

        if (!StringUtil.emptyOrNull(lastName)) {
            if (!Pattern.compile("[^a-zA-Z]+").matcher(lastName).find()) {
                isLettersOnly = true;
            }
        }
        return isLettersOnly;
    }

    /**
     * For nationality CN, HK or MO, any one of nameCN, lastName or firstName is enough at this
     * stage. Other nationalities need both English parts, with the last name checked first, so a
     * person missing both is told about the last name.
     */
    private static PersonVeryResult validateNameRequired(PersonModel personModel) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);

        boolean isCN_HK_MO = false;
        if (personModel.nationality.equalsIgnoreCase("CN") ||
                personModel.nationality.equalsIgnoreCase("HK") ||
                personModel.nationality.equalsIgnoreCase("MO")) {
            isCN_HK_MO = true;
        }
        if (isCN_HK_MO) {
            if (StringUtil.emptyOrNull(personModel.nameCN) && StringUtil.emptyOrNull(personModel.lastName) && StringUtil.emptyOrNull(personModel.firstName)) {
                result.setErrorInfoID(R.string.error_none_name);
                result.setHighLightType(HighLightType.CN_NAME);
                return result;
            }
        } else {
            if (StringUtil.emptyOrNull(personModel.lastName)) {
                result.setHighLightType(HighLightType.E_NAME_L);
                result.setErrorInfoID(R.string.myctrip_input_last_name);
                return result;
            } else if (StringUtil.emptyOrNull(personModel.firstName)) {
                result.setHighLightType(HighLightType.E_NAME_F);
                result.setErrorInfoID(R.string.myctrip_input_first_name);
                return result;
            }
        }
        result.setVarifyPass(true);
        result.setErrorInfoID(-1);
        return result;
    }

    private static PersonVeryResult validateBirthdayAndAge(PersonModel personModel) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // Fails when PersonUtil.isBirthdayOrDateEmpty returns 0 or the birthday string sorts after
        // DateUtil.getCurrentDate(). This is a string comparison, so it orders dates correctly
        // only while both strings use the same fixed-width format.
        if (PersonUtil.isBirthdayOrDateEmpty(personModel.birthday) == 0 || personModel.birthday.compareTo(DateUtil.getCurrentDate()) > 0) {
            result.setHighLightType(HighLightType.BIRTHDAY);
            result.setErrorInfoID(R.string.error_birthday_valid);
        } else {
            // Ages come from calculateAge, which returns -1 for a birthday later than now, so such
            // a birthday never trips these limits.
            if (personModel.idCardChildModel.iDCardType == 25 && calculateAge(personModel.birthday) > 16) { // 户口簿大于16岁提示
                result.setHighLightType(HighLightType.CARD_TYPE);
                result.setErrorInfoID(R.string.error_hukouben_dayu_16);
            } else if (personModel.idCardChildModel.iDCardType == 27 && calculateAge(personModel.birthday) > 12) {// 出生证明大于12岁提示
                result.setHighLightType(HighLightType.CARD_TYPE);
                result.setErrorInfoID(R.string.error_cszm_dayu_12);
            } else {
                result.setVarifyPass(true);
                result.setErrorInfoID(-1);
            }
        }

        return result;
    }

    /**
     * Returns the whole years between the birthday and now, lowered by one when this year's
     * birthday has not come yet. For example, a birthday on month 6 day 15 and today on month 6
     * day 14, sixteen years later, gives 16, which the same-month, earlier-day branch lowers to
     * 15. On day 15 it stays 16.
     */
    private static int calculateAge(String birthday) {
        Calendar calNow = DateUtil.getCalendarByDateStr(birthday);
        Calendar calendar = Calendar.getInstance();

        // A birthday later than now returns -1 instead of a negative year count.
        if (calendar.before(calNow)) {
            return -1;
        }

        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
        int yearBirth = calNow.get(Calendar.YEAR);
        int monthBirth = calNow.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = calNow.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * Checks the last name first, then the first name, so only the first failing part is reported.
     * On success it marks the English name as the one to use.
     */
    private static PersonVeryResult validateEnglishName(PersonModel personModel) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);

        String lastName = personModel.lastName;
        String firstName = personModel.firstName;

        result = validateEnglishNamePart(lastName, false);
        if (!result.isVarifyPass()) {
            return result;
        }
        result = validateEnglishNamePart(firstName, true);
        if (!result.isVarifyPass()) {
            return result;
        }
        result.setFinalName(FinalNameType.EN);
        result.setVarifyPass(true);
        result.setErrorInfoID(-1);

        return result;
    }

    /**
     * Checks presence, then a length of at most 40 characters, then the characters: first names
     * may hold ASCII letters and whitespace, last names letters only. The isFirstName flag picks
     * both the message and the highlighted field, E_NAME_F or E_NAME_L.
     */
    private static PersonVeryResult validateEnglishNamePart(String name,
                                                            boolean isFirstName) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);

        if (StringUtil.emptyOrNull(name)) {
            if (isFirstName) {
                result.setHighLightType(HighLightType.E_NAME_F);
                result.setErrorInfoID(R.string.myctrip_input_first_name);
            } else {
                result.setHighLightType(HighLightType.E_NAME_L);
                result.setErrorInfoID(R.string.myctrip_input_last_name);
            }
            return result;
        } else if (name.length() > 40) {
            if (isFirstName) {
                result.setHighLightType(HighLightType.E_NAME_F);
                result.setErrorInfoID(R.string.myctrip_first_name_too_long);
            } else {
                result.setHighLightType(HighLightType.E_NAME_L);
                result.setErrorInfoID(R.string.myctrip_last_name_too_long);
            }
            return result;
        } else {
            if (isFirstName) {
                if (!isEnglishName(name)) {
                    result.setErrorInfoID(R.string.myctrip_input_right_en_name);
                    if (isFirstName) {
                        result.setHighLightType(HighLightType.E_NAME_F);
                    } else {
                        result.setHighLightType(HighLightType.E_NAME_L);
                    }
                    return result;
                }
            } else {
                if (!isLettersOnly(name)) {
                    result.setErrorInfoID(R.string.myctrip_input_right_en_name);
                    if (isFirstName) {
                        result.setHighLightType(HighLightType.E_NAME_F);
                    } else {
                        result.setHighLightType(HighLightType.E_NAME_L);
                    }
                    return result;
                }
            }
        }
        result.setVarifyPass(true);
        result.setErrorInfoID(-1);
        return result;
    }

    /**
     * Rules stop at the first failure: 2 to 20 characters once spaces are removed, no English
     * letters or digits, PersonUtil.isValidCN must not return 0, and for types 1, 7, 8 and 10
     * PersonUtil.isValidTWCN must not return 1. For example, two characters separated by a space
     * count as 2 and pass the length rule. No highlight is set here; callers add it.
     */
    private static PersonVeryResult validateChineseName(PersonModel personModel) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);

        String nameCN = personModel.nameCN;
        int iDCardType = personModel.idCardChildModel.iDCardType;

        if (nameCN.replace(" ", "").length() < 2) {
            result.setErrorInfoID(R.string.error_too_short_cn_name);
            return result;
        }

        if (nameCN.replace(" ", "").length() > 20) {
            result.setErrorInfoID(R.string.error_too_long_cn_name);
            return result;
        }

        if (PersonUtil.isContainEnAndNum(nameCN)) {
            result.setErrorInfoID(R.string.error_cn_name_contains_cn_num);
            return result;
        }

        if (PersonUtil.isValidCN(nameCN) == 0) {
            result.setErrorInfoID(R.string.error_cn_name_contains_other);
            return result;
        }

        if ((iDCardType == 1 || iDCardType == 8 || iDCardType == 7 || iDCardType == 10) &&
                PersonUtil.isValidTWCN(nameCN) == 1) {
            result.setErrorInfoID(R.string.error_passenger_name_twcn);
            return result;
        }

        result.setFinalName(FinalNameType.CN);
        result.setVarifyPass(true);
        result.setErrorInfoID(-1);

        return result;
    }

    /**
     * The first matching rule wins, so their order matters. For type 1, a 15-character number is
     * rejected before PersonUtil.isValidIDCard is consulted. Nationality is compared with equals,
     * so only upper-case codes match. Type 7 needs HK or MO, and type 4 needs CN. Any type other
     * than 1 fails when its number is over 20 characters after spaces are removed, for example 21.
     */
    private static PersonVeryResult validateCardInfo(PersonModel personModel) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);

        if (personModel.idCardChildModel.iDCardType == 1 && personModel.idCardChildModel.iDCardNo != null && personModel.idCardChildModel.iDCardNo.length() == 15) {
            result.setErrorInfoID(R.string.error_id_card_new);
            result.setHighLightType(HighLightType.CARD_NO);
        } else if (personModel.idCardChildModel.iDCardType == 1 && PersonUtil.isValidIDCard(personModel.idCardChildModel.iDCardNo) == 0) {
            result.setHighLightType(HighLightType.CARD_NO);
            result.setErrorInfoID(R.string.error_id_card);
        } else if (personModel.idCardChildModel.iDCardType == 7 && !("HK".equals(personModel.nationality) || "MO".equals(personModel.nationality))) {
            result.setErrorInfoID(R.string.error_huixiang_card);
            result.setHighLightType(HighLightType.CARD_TYPE);
        } else if (personModel.idCardChildModel.iDCardType == 8 && !"TW".equals(personModel.nationality)) {
            result.setVarifyPass(false);
            result.setHighLightType(HighLightType.CARD_TYPE);
            result.setErrorInfoID(R.string.error_taibao_card_02);
        } else if ("TW".equals(personModel.nationality) && personModel.idCardChildModel.iDCardType != 8) {
            result.setVarifyPass(false);
            result.setHighLightType(HighLightType.CARD_TYPE);
            result.setErrorInfoID(R.string.error_taibao_card);
        } else if (personModel.idCardChildModel.iDCardType == 4 && !"CN".equals(personModel.nationality)) {
            result.setVarifyPass(false);
            result.setHighLightType(HighLightType.CARD_TYPE);
            result.setErrorInfoID(R.string.error_junren_country_card);
        } else if (personModel.idCardChildModel.iDCardType != 1 && personModel.idCardChildModel.iDCardNo.replace(" ", "").length() > 20) {
            result.setVarifyPass(false);
            result.setHighLightType(HighLightType.CARD_NO);
            result.setErrorInfoID(R.string.error_length_card_no);
        } else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }
}
