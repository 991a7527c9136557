/*
 * Checks PersonUtil's validators directly, with no Android or network. Most return 1 or 0; others
 * return booleans, a gender, a birthday or a cleaned string.
 */
package ctrip.sender.widget;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 证件号与姓名校验规则 (旅客编辑页在保存前用这些规则).
 */
public class PersonUtilTest {

    @Test
    public void idCardNumberChecksumDateAndLength() {
        // 18 位: 校验码按加权和 mod 11; 末位 x 先经 resetIDCardNo 转大写
        assertEquals(1, PersonUtil.isValidIDCard("11010519491231002X"));
        // Spaces are removed too, so " 110105 19491231002x" becomes a valid 18-digit number.
        assertEquals(1, PersonUtil.isValidIDCard(PersonUtil.resetIDCardNo(" 110105 19491231002x")));
        // The same number with check digit 1 instead of X fails the checksum.
        assertEquals(0, PersonUtil.isValidIDCard("110105194912310021"));
        // 日期无效 (2 月 30 日) 即使长度对也不通过
        assertEquals(0, PersonUtil.isValidIDCard("110105194902300020"));
        // 15 位旧号码: 全数字且 19yyMMdd 有效
        assertEquals(1, PersonUtil.isValidIDCard("110105491231002"));
        assertEquals(0, PersonUtil.isValidIDCard("11010549123100A"));
        assertEquals(0, PersonUtil.isValidIDCard("1234"));
        assertEquals(0, PersonUtil.isValidIDCard(null));
    }

    @Test
    public void genderAndBirthdayComeFromValidNumbersOnly() {
        // Gender comes from the parity of the 17th digit: 2 is even, giving 0.
        assertEquals(0, PersonUtil.getGenderFromIDCard("11010519491231002X"));
        assertEquals("19491231", PersonUtil.getBirthdayFromIDCard("11010519491231002X"));
        // For 15 digits the last digit decides: 3 is odd, giving 1. The birthday is 19 plus
        // 491231.
        assertEquals(1, PersonUtil.getGenderFromIDCard("110105491231003"));
        assertEquals("19491231", PersonUtil.getBirthdayFromIDCard("110105491231003"));
        // A number failing the checksum yields -1 and an empty birthday instead of values read
        // from its digits.
        assertEquals(-1, PersonUtil.getGenderFromIDCard("110105194912310021"));
        assertEquals("", PersonUtil.getBirthdayFromIDCard("110105194912310021"));
    }

    @Test
    public void chineseNameRules() {
        assertEquals(1, PersonUtil.isValidCN("张三"));
        // The middle dot is accepted inside a Chinese name; a Latin letter is not.
        assertEquals(1, PersonUtil.isValidCN("汉祖然·买买提"));
        assertEquals(0, PersonUtil.isValidCN("张三A"));
        assertTrue(PersonUtil.isContainEnAndNum("张3"));
        assertFalse(PersonUtil.isContainEnAndNum("张三"));
        // 繁体字不在 GB2312 内
        assertEquals(1, PersonUtil.isValidTWCN("張三"));
        assertEquals(0, PersonUtil.isValidTWCN("张三"));
        // 特殊符号: 国内中文名不允许, 提示后去掉
        assertFalse(PersonUtil.isConSpeCharacters("汉祖然·买买提", false, false));
        assertTrue(PersonUtil.isConSpeCharacters("张 三", false, false));
        assertEquals("汉祖然买买提", PersonUtil.replaceAllSpec("汉祖然·买买提", 5));
        // Only the first character matters: 张 is Chinese, Z is not.
        assertEquals(1, PersonUtil.isFirstChCnStr("张 三"));
        assertEquals(0, PersonUtil.isFirstChCnStr("Zhang"));
    }

    @Test
    public void postCodeAndDates() {
        assertEquals(1, PersonUtil.isValidPostCode("200335"));
        // A postcode needs exactly six digits.
        assertEquals(0, PersonUtil.isValidPostCode("20033"));
        assertEquals(0, PersonUtil.isValidPostCode("2003a5"));
        assertEquals(1, PersonUtil.isBirthdayOrDateEmpty("19850312"));
        assertEquals(0, PersonUtil.isBirthdayOrDateEmpty(""));
        // Month 13 fails in the same way as an empty string.
        assertEquals(0, PersonUtil.isBirthdayOrDateEmpty("19851312"));
        assertEquals(1, PersonUtil.isEnAndNum("E1234567"));
        // The hyphen makes it fail; only letters and digits pass.
        assertEquals(0, PersonUtil.isEnAndNum("E-1234567"));
    }
}
