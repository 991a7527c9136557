/*
 * Unit tests for `CommonPassengerCheckUtil.validatePerson`, which returns a result with a pass
 * flag and a message resource id. By changing one field at a time, the tests fix the order in
 * which problems are reported. A missing card is reported first, then the name, the card number
 * and the mobile. For card type 2 the order is English names, nationality, gender and birthday.
 * Each expected id is checked against the first rule the model breaks.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ctrip.base.logical.component.commonview.person.PersonVeryResult;
import ctrip.base.logical.component.manager.passenger.CtripPassengerModel;
import ctrip.business.R;
import ctrip.business.viewmodel.IDCardChildModel;

/**
 * 常用旅客校验规则：证件类型、姓名、证件号、手机号、国籍/性别/生日
 */
public class CommonPassengerCheckUtilTest {

    /**
     * Builds a model with only a Chinese name and one card; everything else stays at its default,
     * so each test sets only the fields its rule needs.
     */
    private static CtripPassengerModel person(String nameCN, int cardType, String cardNo) {
        CtripPassengerModel model = new CtripPassengerModel();
        model.nameCN = nameCN;
        IDCardChildModel card = new IDCardChildModel();
        card.iDCardType = cardType;
        card.iDCardNo = cardNo;
        model.idCardChildModel = card;
        return model;
    }

    @Test
    public void missingCardTypeIsReportedFirst() {
        CtripPassengerModel model = person("张三", 1, "110101199003071233");
        // Removing the card while the name and number are otherwise valid yields the card message.
        // This shows the card is checked before anything else.
        model.idCardChildModel = null;
        PersonVeryResult result = CommonPassengerCheckUtil.validatePerson(model);
        assertFalse(result.isVarifyPass());
        assertEquals(R.string.error_no_card_info1, result.getErrorInfoID());
    }

    @Test
    public void emptyNameIsRejected() {
        // With a valid ID number, the empty Chinese name is the only failure.
        PersonVeryResult result = CommonPassengerCheckUtil.validatePerson(person("", 1, "110101199003071233"));
        assertFalse(result.isVarifyPass());
        assertEquals(R.string.error_too_short_cn_name, result.getErrorInfoID());
    }

    @Test
    public void badIdCardChecksumIsRejected() {
        // The same number ending in 3 passes elsewhere; changing the final digit to 4 breaks the
        // checksum.
        PersonVeryResult result = CommonPassengerCheckUtil.validatePerson(person("张三", 1, "110101199003071234"));
        assertFalse(result.isVarifyPass());
        assertEquals(R.string.error_id_card, result.getErrorInfoID());
    }

    @Test
    public void fifteenDigitIdCardHasItsOwnMessage() {
        // A 15-digit number gets its own message rather than the checksum message.
        PersonVeryResult result = CommonPassengerCheckUtil.validatePerson(person("张三", 1, "110101900307123"));
        assertFalse(result.isVarifyPass());
        assertEquals(R.string.error_id_card_new, result.getErrorInfoID());
    }

    @Test
    public void emptyCardNumberIsRejected() {
        PersonVeryResult result = CommonPassengerCheckUtil.validatePerson(person("张三", 1, ""));
        assertEquals(R.string.error_no_card_info, result.getErrorInfoID());
    }

    @Test
    public void mobileMustBeElevenDigits() {
        CtripPassengerModel model = person("张三", 1, "110101199003071233");
        // A 10-digit mobile is rejected, while 11 digits pass with every other field valid.
        model.mobilephone = "1380013800";
        assertEquals(R.string.wrong_mobile_attention, CommonPassengerCheckUtil.validatePerson(model).getErrorInfoID());
        model.mobilephone = "13800138000";
        assertTrue(CommonPassengerCheckUtil.validatePerson(model).isVarifyPass());
    }

    @Test
    public void passportNeedsEnglishNameNationalityGenderAndBirthday() {
        // Card type 2 with no Chinese name first fails on the missing last name. Each following
        // line fills the field just reported, so the next rule in order becomes the failure.
        CtripPassengerModel model = person("", 2, "E12345678");
        assertEquals(R.string.myctrip_last_name_null, CommonPassengerCheckUtil.validatePerson(model).getErrorInfoID());
        model.lastName = "ZHANG";
        model.firstName = "SAN";
        assertEquals(R.string.error_empty_nation, CommonPassengerCheckUtil.validatePerson(model).getErrorInfoID());
        model.nationality = "CN";
        // A gender value of 5 is rejected as not chosen, while 1 is accepted.
        model.gender = 5;
        assertEquals(R.string.error_choose_gender, CommonPassengerCheckUtil.validatePerson(model).getErrorInfoID());
        model.gender = 1;
        model.birthday = "";
        // An empty birthday still fails, and a full eight-digit date completes a passing model.
        assertFalse(CommonPassengerCheckUtil.validatePerson(model).isVarifyPass());
        model.birthday = "19900307";
        assertTrue(CommonPassengerCheckUtil.validatePerson(model).isVarifyPass());
    }

    @Test
    public void taiwanCardNeedsTaiwanNationality() {
        // With card type 8 and nationality CN, the nationality check for this card type is the
        // failure reported.
        CtripPassengerModel model = person("张三", 8, "12345678");
        model.lastName = "ZHANG";
        model.firstName = "SAN";
        model.nationality = "CN";
        assertEquals(R.string.error_taibao_card_02, CommonPassengerCheckUtil.validatePerson(model).getErrorInfoID());
    }

    @Test
    public void englishNameOverTwentySixLettersIsRejected() {
        CtripPassengerModel model = person("", 2, "E12345678");
        // 14 + 14 = 28 letters, over the 26-letter limit. All other fields are valid, so length is
        // the only failure.
        model.lastName = "ABCDEFGHIJKLMN";
        model.firstName = "ABCDEFGHIJKLMN";
        model.nationality = "CN";
        model.gender = 1;
        model.birthday = "19900307";
        PersonVeryResult result = CommonPassengerCheckUtil.validatePerson(model);
        assertFalse(result.isVarifyPass());
        assertEquals(R.string.cp_cn_name_error_spec, result.getErrorInfoID());
    }

    @Test
    public void missingFirstNameIsReportedNotCrashed() {
        CtripPassengerModel model = person("", 2, "E12345678");
        model.lastName = "ZHANG";
        // A null first name is reported with its own message instead of throwing.
        model.firstName = null;
        assertEquals(R.string.myctrip_first_name_null, CommonPassengerCheckUtil.validatePerson(model).getErrorInfoID());
    }
}
