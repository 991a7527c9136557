/*
 * Unit tests for `AddressVarify.isAddressDataValidate`, which returns the string resource id of
 * the first failing field or -1 when every field passes. Each test starts from a fully valid
 * model, breaks one field at a time and expects that field's message. One test covers the variant
 * that is given two flags and needs no phone number.
 */
package ctrip.base.logical.component.commonview.address;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ctrip.business.R;
import ctrip.business.system.model.CustomerAddressItemModel;

/**
 * 常用地址保存前的校验：收件人、手机、省市区、详细地址、邮编
 */
public class AddressVarifyTest {

    /**
     * Every field here passes, so changing a single field makes the returned id point at that
     * field alone.
     */
    private static CustomerAddressItemModel good() {
        CustomerAddressItemModel m = new CustomerAddressItemModel();
        m.recipient = "张三丰";
        m.mobilephone = "13800138000";
        m.provinceName = "上海";
        m.cityName = "上海";
        m.cantonName = "长宁区";
        m.address = "金钟路 968 号";
        m.postCode = "200335";
        return m;
    }

    @Test
    public void completeAddressPasses() {
        // -1 means no error message applies.
        assertEquals(-1, AddressVarify.isAddressDataValidate(good()));
    }

    @Test
    public void recipientIsRequiredAndMeasured() {
        CustomerAddressItemModel m = good();
        // A recipient of only spaces counts as missing, not as too short.
        m.recipient = "  ";
        assertEquals(R.string.error_receiver_missing, AddressVarify.isAddressDataValidate(m));
        // One character is too short, and the eleven characters below are too long, each with its
        // own message.
        m.recipient = "张";
        assertEquals(R.string.error_invalid_receiver, AddressVarify.isAddressDataValidate(m));
        m.recipient = "一二三四五六七八九十一";
        assertEquals(R.string.error_invalid_receiver_too_long, AddressVarify.isAddressDataValidate(m));
    }

    @Test
    public void phoneMustBeElevenCharacters() {
        CustomerAddressItemModel m = good();
        m.mobilephone = "";
        assertEquals(R.string.error_phone_missing, AddressVarify.isAddressDataValidate(m));
        // A 10-digit number is present but wrong, which gives a different message from an empty
        // one.
        m.mobilephone = "1380013800";
        assertEquals(R.string.error_phone_error, AddressVarify.isAddressDataValidate(m));
    }

    @Test
    public void regionStreetAndPostcodeAreChecked() {
        CustomerAddressItemModel m = good();
        // An empty district alone is enough to report that no region has been chosen.
        m.cantonName = "";
        assertEquals(R.string.alert_no_address_selected, AddressVarify.isAddressDataValidate(m));
        m = good();
        m.address = " ";
        assertEquals(R.string.error_address_missing, AddressVarify.isAddressDataValidate(m));
        m = good();
        // An empty postcode and a 4-digit postcode produce two different messages.
        m.postCode = "";
        assertEquals(R.string.error_no_postcode, AddressVarify.isAddressDataValidate(m));
        m.postCode = "2003";
        assertEquals(R.string.error_postcode_missing, AddressVarify.isAddressDataValidate(m));
    }

    @Test
    public void hotelAddressNeedsNoPhone() {
        CustomerAddressItemModel m = good();
        m.mobilephone = "";
        // With these flag values an empty phone no longer fails, and the call returns -1.
        assertEquals(-1, AddressVarify.isAddressDataValidateNoPhone(m, false, true));
    }
}
