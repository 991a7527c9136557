/*
 * Validates a CustomerAddressItemModel and reports the first problem found as a string resource
 * id, or -1 when every check passes. The three-argument isAddressDataValidate is the core check.
 * It looks at the recipient, then the mobile phone, then (unless isSelectNewAddress is true) that
 * province, city and canton are all filled, then the street address, and finally the postcode when
 * needPostCode is set. The other entry points wrap or vary it: a one-argument overload, a
 * selection check that first needs a recipient and at least one region name, a copy without phone
 * checks, and a train variant that checks the recipient before delegating.
 */
package ctrip.base.logical.component.commonview.address;

import ctrip.business.R;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.PersonUtil;

public class AddressVarify {
    /**
     * Used when picking an existing address. It rejects a missing recipient, then rejects only
     * when all three region names are empty, and otherwise runs the full check with
     * isSelectNewAddress true, so a postcode is required but the region fields are not required
     * one by one. For example, a filled city with an empty province and an empty canton passes
     * this stage.
     */
    public static int canThisAddressBeSelectedForCompatible(CustomerAddressItemModel address) {
        String provinceNameAndId = address.provinceName;
        String cityNameAndId = address.cityName;
        String countryNameAndId = address.cantonName;
        if (StringUtil.emptyOrNull(address.recipient)) {
            return R.string.error_receiver_missing;
        } else if (StringUtil.emptyOrNull(provinceNameAndId)
                && StringUtil.emptyOrNull(cityNameAndId)
                && StringUtil.emptyOrNull(countryNameAndId)) {
            return R.string.alert_no_address_selected;
        } else {
            return isAddressDataValidate(address, true, true);
        }
    }

    /**
     * Shortcut that requires all three region names and a postcode.
     */
    public static int isAddressDataValidate(CustomerAddressItemModel addressItem) {
        return isAddressDataValidate(addressItem, false,true);
    }

    /**
     * Returns the resource id of the first failing rule, and callers treat -1 as valid.
     * addressItem.address and addressItem.recipient must be non-null because they are trimmed
     * before any check. All ASCII spaces are removed from both, so a recipient of "A B" is
     * measured as "AB".
     */
    public static int isAddressDataValidate(CustomerAddressItemModel addressItem, boolean isSelectNewAddress, boolean needPostCode) {
        String province = addressItem.provinceName;
        String city = addressItem.cityName;
        String country = addressItem.cantonName;
        String addressString = addressItem.address.trim().replace(" ", "");
        String receiverString = addressItem.recipient.trim().replace(" ", "");
        String postcodeString = addressItem.postCode;
        String phone = addressItem.mobilephone;
        // -1 is the success value and stays unless a branch assigns an error id.
        int result = -1;
        if (StringUtil.emptyOrNull(receiverString)) {
            result = R.string.error_receiver_missing;
        } else if (StringUtil.getSBCCaseLength(receiverString) < 4) {
            result = R.string.error_invalid_receiver;
        } else if (StringUtil.getSBCCaseLength(receiverString) > 20) {
            result = R.string.error_invalid_receiver_too_long;
        } else if (StringUtil.emptyOrNull(phone)) {
            result = R.string.error_phone_missing;
        } else if (phone.length() != 11) {
            result = R.string.error_phone_error;
        } else if (!isSelectNewAddress) {
            if (StringUtil.emptyOrNull(province)) {
                return R.string.alert_no_address_selected;
            }
            if (StringUtil.emptyOrNull(city)) {
                return R.string.alert_no_address_selected;
            }
            if (StringUtil.emptyOrNull(country)) {
                return R.string.alert_no_address_selected;
            }
            // The space-stripped street address must be non-empty and at most 100 in
            // getSBCCaseLength units; a length of 101 gives error_too_long_address.
            if (StringUtil.emptyOrNull(addressString)) {
                result = R.string.error_address_missing;
            } else if (StringUtil.getSBCCaseLength(addressString) > 100) {//地址不超过100字
                result = R.string.error_too_long_address;
            } else if (needPostCode && StringUtil.emptyOrNull(postcodeString)) {
                result = R.string.error_no_postcode;
            } else {
                // With needPostCode set, the postcode must have at least 6 characters and be
                // accepted by PersonUtil.isValidPostCode, whose result 0 is treated as invalid. A
                // 5-character code returns error_postcode_missing without calling that method.
                if(needPostCode) {
                    if (StringUtil.emptyOrNull(postcodeString)) {
                        return R.string.error_no_postcode;
                    }
                    if (postcodeString.length() < 6) {
                        return R.string.error_postcode_missing;
                    }
                    int postCode = PersonUtil.isValidPostCode(postcodeString);
                    if (postCode == 0) {
                        return R.string.error_postcode_missing;
                    }
                }
            }
        } else {
            // Same address and postcode rules as the other branch, without the region requirement;
            // this branch runs when isSelectNewAddress is true.
            if (StringUtil.emptyOrNull(addressString)) {
                result = R.string.error_address_missing;
            } else if (StringUtil.getSBCCaseLength(addressString) > 100) {//地址不超过100字
                result = R.string.error_too_long_address;
            } else if (needPostCode && StringUtil.emptyOrNull(postcodeString)) {
                result = R.string.error_no_postcode;
            } else {
                if(needPostCode) {
                    if (StringUtil.emptyOrNull(postcodeString)) {
                        return R.string.error_no_postcode;
                    }
                    if (postcodeString.length() < 6) {
                        return R.string.error_postcode_missing;
                    }
                    int postCode = PersonUtil.isValidPostCode(postcodeString);
                    if (postCode == 0) {
                        return R.string.error_postcode_missing;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same rule order as isAddressDataValidate with the phone checks left out, so an empty or
     * wrong-length mobilephone never changes the result. The non-null precondition on address and
     * recipient still holds.
     */
    public static int isAddressDataValidateNoPhone(CustomerAddressItemModel addressItem, boolean isSelectNewAddress, boolean needPostCode) {
        String province = addressItem.provinceName;
        String city = addressItem.cityName;
        String country = addressItem.cantonName;
        String addressString = addressItem.address.trim().replace(" ", "");
        String receiverString = addressItem.recipient.trim().replace(" ", "");
        String postcodeString = addressItem.postCode;
        int result = -1;
        if (StringUtil.emptyOrNull(receiverString)) {
            result = R.string.error_receiver_missing;
        } else if (StringUtil.getSBCCaseLength(receiverString) < 4) {
            result = R.string.error_invalid_receiver;
        } else if (StringUtil.getSBCCaseLength(receiverString) > 20) {
            result = R.string.error_invalid_receiver_too_long;
        } else if (!isSelectNewAddress) {
            if (StringUtil.emptyOrNull(province)) {
                return R.string.alert_no_address_selected;
            }
            if (StringUtil.emptyOrNull(city)) {
                return R.string.alert_no_address_selected;
            }
            if (StringUtil.emptyOrNull(country)) {
                return R.string.alert_no_address_selected;
            }
            if (StringUtil.emptyOrNull(addressString)) {
                result = R.string.error_address_missing;
            } else if (StringUtil.getSBCCaseLength(addressString) > 100) {//地址不超过100字
                result = R.string.error_too_long_address;
            } else if (needPostCode && StringUtil.emptyOrNull(postcodeString)) {
                result = R.string.error_no_postcode;
            } else {
                if(needPostCode) {
                    if (StringUtil.emptyOrNull(postcodeString)) {
                        return R.string.error_no_postcode;
                    }
                    if (postcodeString.length() < 6) {
                        return R.string.error_postcode_missing;
                    }
                    int postCode = PersonUtil.isValidPostCode(postcodeString);
                    if (postCode == 0) {
                        return R.string.error_postcode_missing;
                    }
                }
            }
        } else {
            if (StringUtil.emptyOrNull(addressString)) {
                result = R.string.error_address_missing;
            } else if (StringUtil.getSBCCaseLength(addressString) > 100) {//地址不超过100字
                result = R.string.error_too_long_address;
            } else if (needPostCode && StringUtil.emptyOrNull(postcodeString)) {
                result = R.string.error_no_postcode;
            } else {
                if(needPostCode) {
                    if (StringUtil.emptyOrNull(postcodeString)) {
                        return R.string.error_no_postcode;
                    }
                    if (postcodeString.length() < 6) {
                        return R.string.error_postcode_missing;
                    }
                    int postCode = PersonUtil.isValidPostCode(postcodeString);
                    if (postCode == 0) {
                        return R.string.error_postcode_missing;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns error_receiver_missing for a recipient that is empty after space stripping, and
     * otherwise the result of the full three-argument check with the same flags.
     */
    public static int isAddressDataValidateForTrain(CustomerAddressItemModel addressItem, boolean isSelectNewAddress, boolean needPostCode) {
        String receiverString = addressItem.recipient.trim().replace(" ", "");
        if (StringUtil.emptyOrNull(receiverString)) {
            return R.string.error_receiver_missing;
        }
        return isAddressDataValidate(addressItem,isSelectNewAddress,needPostCode);
    }


}
