/*
 * Checks a passenger record field by field and returns a PersonVeryResult holding a pass flag, a
 * string resource id for the error message and the field to highlight. validatePerson drives the
 * chain in this order: card type present, card number non-empty, name format by card type,
 * optional mobile number, then card-specific checks on number, nationality, gender and birthday.
 * Each check builds a fresh result that starts as failed, and the chain stops at the first
 * failure, so the order of calls decides which error the user sees. The card type decides whether
 * the Chinese or the English name is required.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import ctrip.base.logical.component.commonview.person.PersonVeryResult;
import ctrip.base.logical.component.manager.passenger.CtripPassengerModel;
import ctrip.business.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.PersonUtil;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no state: every method is static and builds its own result object from its arguments and
 * the passenger model.
 */
public class CommonPassengerCheckUtil {

    /**
     * 校验乘客信息
     * 
     * @param sysPerson
     * @return
     */
    public static PersonVeryResult validatePerson(CtripPassengerModel sysPerson) {
        // Results start as failed so that any early return reports a failure; a passing check sets
        // the flag to true and the error id to -1.
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // A card type of 0 counts as no card chosen. This check must come first because the name
        // and card checks below read idCardChildModel without a null check.
        if (sysPerson.idCardChildModel == null || sysPerson.idCardChildModel.iDCardType == 0) {
            result.setErrorInfoID(R.string.error_no_card_info1);
            result.setHighLightType(PersonVeryResult.HighLightType.CARD_TYPE);
            return result;
        }
        // 证件信息
        // 先校验是否证件与姓名都非空
        result = validateNameFree(sysPerson);
        // validateNameFree always reports a pass, so a missing name is not reported here; the name
        // rules are enforced by validateNameFormat below.
        if (!result.isVarifyPass()) { return result; }
        // Only emptiness is checked here; format checks happen later in validateCardNumber. A
        // non-null number is a precondition there, because validateCardNumber calls replace on it
        // for most card types.
        result = validateCardNo(sysPerson.idCardChildModel.iDCardNo);
        if (!result.isVarifyPass()) {
            // validateCardNo sets no highlight type, so the field to highlight is chosen here.
            result.setHighLightType(PersonVeryResult.HighLightType.CARD_NO);
            return result;
        }
        // 再校验是否是中文名和英文名合规
        result = validateNameFormat(sysPerson);
        if (!result.isVarifyPass()) { return result; }
        //非空再校验
        if(!StringUtil.emptyOrNull(sysPerson.mobilephone)){
            // The mobile number is optional: an empty value skips the check, while a non-empty one
            // must pass checkMobileNumber.
            result = checkMobileNumber(sysPerson.mobilephone);
            if (!result.isVarifyPass()) { return result; }
        }
        int cardType = sysPerson.idCardChildModel.iDCardType;
        // Types in the first group get the full set of checks: number, nationality, gender,
        // birthday and age range. Types 1 and 24 only need the card number check. Any other type
        // returns the passing result left by the name or mobile check.
        switch (cardType) {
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
            case 99: {
                //证件号校验
                result = validateCardNumber(sysPerson);
                if (!result.isVarifyPass())
                    break;
                // 国籍
                result = validateNation(sysPerson.nationality);
                if (!result.isVarifyPass()) {//国籍校验
                    break;
                }
                result=validateGender(sysPerson.gender);
                if(!result.isVarifyPass()){//性别校验
                    break;
                }
                result=validateBirthday(sysPerson.birthday);
                if(!result.isVarifyPass()){//生日校验
                    break;
                }
                // Runs after validateBirthday, which makes sure the birthday is non-empty before
                // it is compared and parsed.
                result=validateBirthdayRange(sysPerson);
                if(!result.isVarifyPass()){//生日范围校验
                    break;
                }
                break;
            }
            case 1:
            case 24:
                result = validateCardNumber(sysPerson);
                break;
            default:
                break;
        }
        // The returned object is whichever check ran last, not a merge of the earlier results.
        return result;
    }

    /**
     * 校验必填的中文姓名项
     * 
     * @param name
     * @return
     */
    public static PersonVeryResult validatePersonCnName(String name) {
        // validatePerson does not call this. It checks only that the Chinese name is present, not
        // its format.
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        if (StringUtil.emptyOrNull(name)) {
            result.setErrorInfoID(R.string.myctrip_input_cn_name);
            result.setHighLightType(PersonVeryResult.HighLightType.CN_NAME);
        }  else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }

    /**
     * 校验必填的英文姓名项
     * 
     * @param lastName
     * @param firstName
     * @return
     */
    public static PersonVeryResult validatePersonEnName(String lastName, String firstName) {
        // The last name is checked before the first name, so when both are empty only the
        // last-name error is reported.
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        if (StringUtil.emptyOrNull(lastName)) {
            result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_L);
            result.setErrorInfoID(R.string.myctrip_input_last_name);
        } else if (StringUtil.emptyOrNull(firstName)) {
            result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_F);
            result.setErrorInfoID(R.string.myctrip_input_first_name);
        } else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }

    /**
     * Sets no highlight type; validatePerson adds CARD_NO when this fails.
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

    /**
     * 判断是否选择国籍
     * 
     * @param nation
     * @return
     */
    private static PersonVeryResult validateNation(String nation) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        if (StringUtil.emptyOrNull(nation)) {
            result.setHighLightType(PersonVeryResult.HighLightType.NATION);
            result.setErrorInfoID(R.string.error_empty_nation);
        } else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }

    /**
     * 判断是否选择了性别
     * 
     * @param gender
     * @return
     */
    private static PersonVeryResult validateGender(int gender) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // Only 0 and 1 are accepted as a chosen gender; any other value fails.
        if (gender != 0 && gender != 1) {
            result.setHighLightType(PersonVeryResult.HighLightType.GENDER);
            result.setErrorInfoID(R.string.error_choose_gender);
        } else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }

    /**
     * 判断是否选择生日
     * 
     * @param birthday
     * @return
     */
    private static PersonVeryResult validateBirthday(String birthday) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // Checks only that a birthday is present; date validity and age limits are handled in
        // validateBirthdayRange.
        if (StringUtil.emptyOrNull(birthday)) {
            result.setHighLightType(PersonVeryResult.HighLightType.BIRTHDAY);
            result.setErrorInfoID(R.string.error_valid_birthday);
        } else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }

    /**
     * 校验姓名是否非空（结果总是通过）
     * 
     * @param sysPerson
     * @return
     */
    private static PersonVeryResult validateNameFree(CtripPassengerModel sysPerson) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // 再校验姓名信息
        result = validateNameRequired(sysPerson);
        result.setVarifyPass(true);
        result.setErrorInfoID(-1);
        return result;
    }

    /**
     * 是否是大陆证件
     * 
     * @param cardType
     * @return
     */
    private static boolean isDomesticCardType(int cardType) {
        boolean isDomestic = false;
        // Types 1, 4, 24, 25, 27 and 99 count as mainland cards. For these the Chinese name is
        // required; every other type requires the English name.
        switch (cardType) {
            case 1:// 身份证
            case 4:// 军人证
            case 24:
            case 25:// 户口本
            case 27:// 出生证明
            case 99:
                isDomestic = true;
                break;
            default:
                break;
        }
        return isDomestic;
    }

    /**
     * 先校验中文姓名是否合规，再校验英文姓名是否合规继而判断是否是外国人为英文姓名加可选的中间名
     * 
     */
    private static PersonVeryResult validateNameFormat(CtripPassengerModel sysPerson) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // For mainland cards the Chinese name is always checked, and the English name only when
        // either English part is filled. For other cards the English name is always checked, and
        // the Chinese name only when one is given. Example: card type 2 with nameCN empty checks
        // only lastName, firstName and middleName.
        if (isDomesticCardType(sysPerson.idCardChildModel.iDCardType)) {
            if (StringUtil.emptyOrNull(sysPerson.firstName) && StringUtil.emptyOrNull(sysPerson.lastName)) {
                result = validateChineseName(sysPerson);
                if (!result.isVarifyPass()) { return result; }
            } else {
                result = validateChineseName(sysPerson);
                if (!result.isVarifyPass()) { return result; }
                result = validateEnglishName(sysPerson);
                if (!result.isVarifyPass()) { return result; }
            }
        } else {
            if (!StringUtil.emptyOrNull(sysPerson.nameCN)) {
                result = validateEnglishName(sysPerson);
                if (!result.isVarifyPass()) { return result; }
                result = validateChineseName(sysPerson);
                if (!result.isVarifyPass()) { return result; }
            } else {
                result = validateEnglishName(sysPerson);
                if (!result.isVarifyPass()) { return result; }
            }
        }
        // result here is the object from the last name check that ran, so its final name type is
        // kept. It is EN when the English name was checked last and CN otherwise.
        result.setVarifyPass(true);
        result.setErrorInfoID(-1);
        return result;
    }

    private static boolean isValidEnNameChars(String string) {
        Pattern pattern;
        Matcher matcher;
        // Null or empty input starts both flags as false and skips the regex checks, so the method
        // returns false.
        boolean isLettersAndSpaceOnly = !StringUtil.emptyOrNull(string);
        boolean isLettersOnly = !StringUtil.emptyOrNull(string);

        if (isLettersAndSpaceOnly) {
            // find looks for any run of characters that is not an ASCII letter or whitespace;
            // finding none means the whole string is acceptable. Example: "Mary Ann" passes,
            // "O'Neil" fails. A string that passes the letters-only test below also passes this
            // one, so this test decides the result.
            pattern = Pattern.compile("[^a-zA-Z\\s]+");
            matcher = pattern.matcher(string);
            if (!matcher.find()) {
                isLettersAndSpaceOnly = true;
            } else {
                isLettersAndSpaceOnly = false;
            }
        }

        if (isLettersOnly) {
            pattern = Pattern.compile("[^a-zA-Z]+");
            matcher = pattern.matcher(string);
            if (!matcher.find()) {
                isLettersOnly = true;
            } else {
                isLettersOnly = false;
            }
        }

        return isLettersAndSpaceOnly || isLettersOnly;
    }

    /**
     * Returns false for null or empty input. Otherwise it returns true only when no character
     * outside a-z and A-Z is found, so spaces fail: "VanDyke" passes, "Van Dyke" fails.
     */
    private static boolean isLettersOnly(String string) {
        Pattern pattern;
        Matcher matcher;
        boolean isLettersOnly = !StringUtil.emptyOrNull(string);

        if (!StringUtil.emptyOrNull(string)) {
            pattern = Pattern.compile("[^a-zA-Z]+");
            matcher = pattern.matcher(string);
            if (!matcher.find()) {
                isLettersOnly = true;
            } else {
                isLettersOnly = false;
            }
        }

        return isLettersOnly;
    }

    private static PersonVeryResult validateNameRequired(CtripPassengerModel sysPerson) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);

        // Mainland cards need only the Chinese name. Other cards need the last name and then the
        // first name, and the first missing one is reported.
        if (isDomesticCardType(sysPerson.idCardChildModel.iDCardType)) {
            if (StringUtil.emptyOrNull(sysPerson.nameCN)) {
                result.setErrorInfoID(R.string.error_none_name);
                result.setHighLightType(PersonVeryResult.HighLightType.CN_NAME);
                return result;
            }
        } else {
            if (StringUtil.emptyOrNull(sysPerson.lastName)) {
                result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_L);
                result.setErrorInfoID(R.string.myctrip_last_name_null);
                return result;
            } else if (StringUtil.emptyOrNull(sysPerson.firstName)) {
                result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_F);
                result.setErrorInfoID(R.string.myctrip_first_name_null);
                return result;
            }
        }

        result.setVarifyPass(true);
        result.setErrorInfoID(-1);
        return result;

    }

    /**
     * 校验生日范围及证件是否合法
     * 
     * @param sysPerson
     * @return
     */
    private static PersonVeryResult validateBirthdayRange(CtripPassengerModel sysPerson) {
        PersonVeryResult result = new PersonVeryResult();
        // The birthday is compared with DateUtil.getCurrentDate as strings, so both must use the
        // same fixed-width format for string order to match date order.
        result.setVarifyPass(false);
        // 生日不能晚于系统日期
        if (PersonUtil.isBirthdayOrDateEmpty(sysPerson.birthday) == 0 ||
                sysPerson.birthday.compareTo(DateUtil.getCurrentDate()) > 0) {
            result.setHighLightType(PersonVeryResult.HighLightType.BIRTHDAY);
            result.setErrorInfoID(R.string.error_birthday_valid);
        } else if (sysPerson.idCardChildModel.iDCardType == 25
                && getAgeByBirthday(sysPerson.birthday) > 16) {
            // The age limits are inclusive: a type 25 holder aged exactly 16 passes and one aged
            // 17 fails. For type 27 the cut-off is 12.
            result.setHighLightType(PersonVeryResult.HighLightType.CARD_TYPE);
            result.setErrorInfoID(R.string.error_hukouben_dayu_16);
        } else if (sysPerson.idCardChildModel.iDCardType == 27
                && getAgeByBirthday(sysPerson.birthday) > 12) {
            result.setHighLightType(PersonVeryResult.HighLightType.CARD_TYPE);
            result.setErrorInfoID(R.string.error_cszm_dayu_12);
        } else {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        // 根据生日的要求判断类型是否相符
        // 户口簿及出生证明分别只能16岁及以下和12岁及以下
        return result;
    }

    /**
     * Computes whole years between the parsed birthday and now. It returns -1 when the birthday
     * lies after the current time.
     */
    private static int getAgeByBirthday(String date) {
        Calendar cal = DateUtil.getCalendarByDateStr(date);

        Calendar now = Calendar.getInstance();
        if (now.before(cal)) { return -1; }

        int yearNow = now.get(Calendar.YEAR);
        int monthNow = now.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Subtracts one year when this year's birthday has not yet come. Example: birth month 6,
        // day 15, today month 6, day 14, eleven calendar years later gives 11 - 1 = 10; on day 15
        // the age stays 11.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            }
            else {
                // monthNow<monthBirth
                age--;
            }
        }
        return age;
    }

    /**
     * 校验英文姓名
     * 
     * @param sysPerson
     * @return
     */
    private static PersonVeryResult validateEnglishName(CtripPassengerModel sysPerson) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        String lastName = sysPerson.lastName;
        String firstName = sysPerson.firstName;
        String middleName = sysPerson.middleName;

        // Only first and last name count toward the limit of 26; the middle name is not included.
        // Example: 14 + 13 = 27 fails. A null name counts as length 0 here; the empty checks
        // below report it.
        if (((firstName == null ? 0 : firstName.length()) + (lastName == null ? 0 : lastName.length())) > 26) {
            result.setHighLightType(PersonVeryResult.HighLightType.EN_NAME_SPEC);
            result.setErrorInfoID(R.string.cp_cn_name_error_spec);
            return result;
        }

        // The last name must be ASCII letters only, while the first name may also contain
        // whitespace. The middle name is optional and follows the first name's character rule.
        result = validateEnNamePart(lastName, false);
        if (!result.isVarifyPass()) { return result; }

        result = validateEnNamePart(firstName, true);
        if (!result.isVarifyPass()) { return result; }

        result = validateMiddleName(middleName);
        if (!result.isVarifyPass()) { return result; }

        // Marks English as the chosen name; validateNameFormat keeps this when the English check
        // runs last.
        result.setFinalName(PersonVeryResult.FinalNameType.EN);
        result.setVarifyPass(true);
        result.setErrorInfoID(-1);
        return result;
    }

    private static PersonVeryResult validateMiddleName(String string) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // An empty middle name passes; a non-empty one must contain only letters and whitespace.
        if (StringUtil.emptyOrNull(string) || isValidEnNameChars(string)) {
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        } else {
            result.setErrorInfoID(R.string.myctrip_input_right_en_name);
            result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_M);
        }

        return result;
    }

    /**
     * 校验名，姓是否满足限制条件
     * 
     * @param value
     * @param isFirstName
     * @return
     */
    private static PersonVeryResult validateEnNamePart(String value, boolean isFirstName) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // An empty part gets the missing-name message for that part rather than the format
        // message.
        if (StringUtil.emptyOrNull(value)) {
            if (isFirstName) {
                result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_F);
                result.setErrorInfoID(R.string.myctrip_first_name_null);
            } else {
                result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_L);
                result.setErrorInfoID(R.string.myctrip_last_name_null);
            }
            return result;
        }
        // The first name uses isValidEnNameChars, which allows spaces. The last name uses
        // isLettersOnly, which rejects them.
        if (isFirstName) {
            if (!isValidEnNameChars(value)) {
                result.setErrorInfoID(R.string.myctrip_input_right_en_name);
                if (isFirstName) {
                    result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_F);
                } else {
                    result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_L);
                }
                return result;
            }
        } else {
            if (!isLettersOnly(value)) {
                result.setErrorInfoID(R.string.myctrip_input_right_en_name);
                if (isFirstName) {
                    result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_F);
                } else {
                    result.setHighLightType(PersonVeryResult.HighLightType.E_NAME_L);
                }
                return result;
            }
        }
        result.setVarifyPass(true);
        result.setErrorInfoID(-1);
        return result;
    }

    private static PersonVeryResult validateChineseName(CtripPassengerModel sysPerson) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);
        // Null is mapped to an empty string, so the length checks below report it as too short
        // instead of throwing.
        String name = sysPerson.nameCN == null ? "" : sysPerson.nameCN;
        int cardType = sysPerson.idCardChildModel.iDCardType;
        // Length is counted with spaces removed and must be 2..20. A null nameCN counts as empty.
        if (name.replace(" ", "").length() < 2) {
            // The length errors set no highlight type, unlike the character errors below.
            result.setErrorInfoID(R.string.error_too_short_cn_name);
            return result;
        }
        if (name.replace(" ", "").length() > 20) {
            result.setErrorInfoID(R.string.error_too_long_cn_name);
            return result;
        }
        // If either PersonUtil check returns 0, the name fails. When isConSpeCharacters returns
        // false, the message is the special-character one with CN_NAME_SPEC; otherwise it is the
        // general Chinese-name message with no highlight.
        if (PersonUtil.isValidCnForInland(name) == 0 || PersonUtil.isFirstChCnStr(name) == 0) {
            //除了中文，其余的字符
            if (!PersonUtil.isConSpeCharacters(name, false, false)) {
                result.setHighLightType(PersonVeryResult.HighLightType.CN_NAME_SPEC);
                result.setErrorInfoID(R.string.cp_cn_name_error_spec);
                return result;
            }
            result.setErrorInfoID(R.string.cp_cn_name_error);
            return result;
        } else {
            result.setFinalName(PersonVeryResult.FinalNameType.CN);
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }

    /**
     * 验证证件号码
     * 
     * @param sysPerson
     * @return
     */
    private static PersonVeryResult validateCardNumber(CtripPassengerModel sysPerson) {
        PersonVeryResult result = new PersonVeryResult();
        result.setVarifyPass(false);

        // Branches are tried in order and the first match decides. A 15-character type 1 number
        // gets its own message before the general ID check, and the nationality rules for types 7
        // and 8 and for TW come before the length and character checks.
        if (sysPerson.idCardChildModel.iDCardType == 1 &&
                sysPerson.idCardChildModel.iDCardNo != null && sysPerson.idCardChildModel.iDCardNo.length() == 15) {
            result.setErrorInfoID(R.string.error_id_card_new);
            result.setHighLightType(PersonVeryResult.HighLightType.CARD_NO);
        } else if (sysPerson.idCardChildModel.iDCardType == 1
                && PersonUtil.isValidIDCard(sysPerson.idCardChildModel.iDCardNo) == 0) {
            result.setHighLightType(PersonVeryResult.HighLightType.CARD_NO);
            result.setErrorInfoID(R.string.error_id_card);
        } else if (sysPerson.idCardChildModel.iDCardType == 7 &&
                !"HK".equals(sysPerson.nationality) && !"MO".equals(sysPerson.nationality)) {
            result.setErrorInfoID(R.string.error_huixiang_card);
            result.setHighLightType(PersonVeryResult.HighLightType.CARD_TYPE);
            result.setVarifyPass(false);
        } else if (sysPerson.idCardChildModel.iDCardType == 8
                && !"TW".equals(sysPerson.nationality)) {
            result.setVarifyPass(false);
            result.setHighLightType(PersonVeryResult.HighLightType.CARD_TYPE);
            result.setErrorInfoID(R.string.error_taibao_card_02);
        } else if ("TW".equals(sysPerson.nationality) && sysPerson.idCardChildModel.iDCardType != 8) {
            // Reached for any TW nationality with a card other than type 8. For example, a type 1
            // card whose number passes isValidIDCard still fails here when the nationality is TW.
            result.setVarifyPass(false);
            result.setHighLightType(PersonVeryResult.HighLightType.CARD_TYPE);
            result.setErrorInfoID(R.string.error_taibao_card);
        } else {
            // Type 4 also requires nationality CN and a number accepted by isEnAndNum, each with
            // its own message, before the shared checks.
            if (sysPerson.idCardChildModel.iDCardType == 4) {
                if (!"CN".equals(sysPerson.nationality)) {
                    result.setVarifyPass(false);
                    result.setHighLightType(PersonVeryResult.HighLightType.CARD_TYPE);
                    result.setErrorInfoID(R.string.error_junren_country_card);
                    return result;
                }
                if (PersonUtil.isEnAndNum(sysPerson.idCardChildModel.iDCardNo) == 0) {
                    result.setVarifyPass(false);
                    result.setHighLightType(PersonVeryResult.HighLightType.CARD_NO);
                    result.setErrorInfoID(R.string.error1_junren_country_card);
                    return result;
                }
            }
            // Type 1 skips the 20-character limit because its number already went through
            // isValidIDCard above. Length is counted with spaces removed, and iDCardNo must be
            // non-null here, which validatePerson ensures through validateCardNo.
            if (sysPerson.idCardChildModel.iDCardType != 1 &&
                    sysPerson.idCardChildModel.iDCardNo.replace(" ", "").length() > 20) {
                result.setVarifyPass(false);
                result.setHighLightType(PersonVeryResult.HighLightType.CARD_NO);
                result.setErrorInfoID(R.string.error_length_card_no);
            } else if (PersonUtil.isEnAndNum(sysPerson.idCardChildModel.iDCardNo) == 0) {
                result.setVarifyPass(false);
                result.setHighLightType(PersonVeryResult.HighLightType.CARD_NO);
                result.setErrorInfoID(R.string.error_card_en_and_num);
            } else {
                result.setVarifyPass(true);
                result.setErrorInfoID(-1);
            }
        }

        return result;
    }
    /**
     * 验证手机号
     * @param mobile
     * @return
     */
    public static PersonVeryResult checkMobileNumber(String mobile){
        PersonVeryResult result=new PersonVeryResult();
        result.setVarifyPass(false);
        // mobile must be non-null; validatePerson calls this only for a non-empty value. The
        // number must be exactly 11 characters and StringUtil.isNumString must return 1, so a
        // 10-digit number fails on length.
        if (mobile.length() != 11 || StringUtil.isNumString(mobile) != 1) {
            result.setVarifyPass(false);
            result.setHighLightType(PersonVeryResult.HighLightType.MOBILEPHONE);
            result.setErrorInfoID(R.string.wrong_mobile_attention);
        }else{
            result.setVarifyPass(true);
            result.setErrorInfoID(-1);
        }
        return result;
    }
}
