/*
 * Callback that receives a contact's name and phone number in raw and display form.
 */
package ctrip.base.logical.component.controler;

/**
 * 手机通讯录回调
 */
public interface CtripGetContactPhoneListener {
    void readContactPhone(String contactName, String phoneInRawForm, String phoneInDisplayForm);
}
