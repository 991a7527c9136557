/*
 * Sends add, delete and edit requests for the member's address book and mirrors each change into
 * the address list held in SessionCache. Each public send method validates its input through
 * checkValueAndGetSenderResul and builds a CustomerAddressOperateRequest whose operateType picks
 * the action: 1 add, 2 delete, 4 edit. For members, the cache is updated only in the success
 * callback. For non-member logins no request is sent: setUnSync(false) is set on the result and
 * the cache changes at once, with a locally made id for new addresses. addAddress, deleteAddress
 * and editAddress are the shared cache helpers.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.system.CustomerAddressOperateRequest;
import ctrip.business.system.CustomerAddressOperateResponse;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 地址发送工具类
 *
 */
public class AddressSender extends Sender {
    private static AddressSender instance;

    private AddressSender() {
        super();
    }

    /**
     * 单例，获取对象实例
     *
     * @return AddressSender对象
     */
    public static AddressSender getInstance() {
        if (instance == null) {
            instance = new AddressSender();
        }
        return instance;
    }

    /**
     * 添加地址处理
     */
    private void addAddress(CustomerAddressItemModel addressModel, int infoId) {
        // Stamps the caller's model with the id, so the caller sees the server or local id
        // afterwards.
        addressModel.inforID = infoId;
        // 在增加新地址前,先删除已有相同的地址
        deleteAddress(infoId);

        // A clone of the model, not the caller's object, goes to the head of the list.
        SessionCache.getInstance().getAddressList().add(0, addressModel.clone());
    }

    /**
     * 增加地址簿地址
     */
    public SenderResultModel sendAddAddress(final CustomerAddressItemModel addressModel, final String addressType) {
        final SenderResultModel model = checkValueAndGetSenderResul(new CheckValueInterface() {

            @Override
            public boolean checkValue(String messageInput, StringBuilder messageOutput) {
                boolean result = false;
                // addressType must be exactly one character from "01234": "2" passes, "12" fails
                // the length test and "5" fails indexOf. The value is later parsed with
                // Integer.parseInt.
                if (StringUtil.emptyOrNull(addressType)) {
                    messageOutput.append("addressType must be 0-4!");
                } else if (addressType.length() > 1 || "01234".indexOf(addressType) == -1) {
                    messageOutput.append("addressType must be 0-4!");
                } else if (addressModel == null) {
                    messageOutput.append("addressModel can't be null!");
                } else {
                    result = true;
                }
                return result;
            }
        }, "sendAddAddress");
        if (model.isCanSender()) {
            BusinessRequestEntity sendBase = BusinessRequestEntity.getInstance();
            CustomerAddressOperateRequest request = new CustomerAddressOperateRequest();
            sendBase.setRequestBean(request);
            // operateType 1 marks an add request; the model's fields are then copied one by one.
            request.operateType = 1;
            request.addressType = Integer.parseInt(addressType);
            request.inforID = addressModel.inforID;
            request.recipient = addressModel.recipient;
            request.mobilephone = addressModel.mobilephone;
            request.postCode = addressModel.postCode;
            request.provinceID = addressModel.provinceID;
            request.provinceName = addressModel.provinceName;
            request.cityID = addressModel.cityID;
            request.cityName = addressModel.cityName;
            request.cantonID = addressModel.cantonID;
            request.cantonName = addressModel.cantonName;
            request.address = addressModel.address;
            request.shortAddress = addressModel.shortAddress;
            request.countryID = addressModel.countryID;
            request.flag = addressModel.flag;
            SenderCallBack callBack = new SenderCallBack() {

                @Override
                public boolean senderSuccess(SenderTask task, int index) {
                    CustomerAddressOperateResponse response = (CustomerAddressOperateResponse) task.getResponseEntityArr()[index]
                            .getResponseBean();
                    // The cache entry takes the inforID returned by the server, not the one that
                    // was sent.
                    addAddress(addressModel, response.inforID);
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int index) {
                    return false;
                }
            };
            // Non-members skip the server: the result is marked with setUnSync(false) and the
            // address is stored only in the session cache.
            if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
                model.setUnSync(false);
                String time = String.valueOf(System.currentTimeMillis());
                // The id comes from the millisecond clock. For a 13-digit value, substring(4, 12)
                // keeps 8 digits, dropping the first four and the last, and StringUtil.toInt turns
                // them into a number.
                if (time.length() > 9) {
                    time = time.substring(time.length() - 9, time.length() - 1);
                }
                addAddress(addressModel, StringUtil.toInt(time));
            } else {
                senderService(model, callBack, sendBase);
            }
        }
        return model;
    }

    /**
     * 删除地址簿地址
     */
    public SenderResultModel sendDeleteAddress(final int inforID) {
        SenderResultModel model = checkValueAndGetSenderResul(new CheckValueInterface() {

            @Override
            public boolean checkValue(String messageInput, StringBuilder messageOutput) {
                boolean result = false;
                // Zero is rejected as an id; any other value, including a negative one, passes.
                if (inforID == 0) {
                    messageOutput.append("inforID can't be emptyOrNull!");
                } else {
                    result = true;
                }
                return result;
            }
        }, "sendDeleteAddress");
        // The request is filled in before validation but is only sent when isCanSender allows it.
        BusinessRequestEntity sendBase = BusinessRequestEntity.getInstance();
        CustomerAddressOperateRequest request = new CustomerAddressOperateRequest();
        sendBase.setRequestBean(request);
        request.operateType = 2;
        request.inforID = inforID;
        if (model.isCanSender()) {
            SenderCallBack callBack = new SenderCallBack() {

                @Override
                public boolean senderSuccess(SenderTask task, int index) {
                    // The cache loses the entry only after the server confirms the delete.
                    deleteAddress(inforID);
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int index) {
                    return false;
                }
            };
            // As with add, non-members change only the local cache.
            if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
                model.setUnSync(false);
                deleteAddress(inforID);
            } else {
                senderService(model, callBack, sendBase);
            }
        }
        return model;
    }

    /**
     * 从Cache的地址簿列表中删除已经删除的地址
     */
    private void deleteAddress(final int inforID) {
        ArrayList<CustomerAddressItemModel> addressList = SessionCache.getInstance().getAddressList();
        // A null or empty list leaves nothing to remove; otherwise only the first entry whose
        // inforID matches is removed.
        if (addressList != null && addressList.size() > 0) {
            Iterator<CustomerAddressItemModel> iterator = addressList.iterator();
            while (iterator.hasNext()) {
                CustomerAddressItemModel model = iterator.next();
                if (model.inforID == inforID) {
                    // Returning right after the list's own remove keeps the iterator from being
                    // advanced after the list changed, which would throw
                    // ConcurrentModificationException.
                    addressList.remove(model);
                    return;
                }
            }
        }
    }

    /**
     * Replaces the entry with the same inforID by the given model itself, not a copy, and moves it
     * to the head. When no id matches, the list stays as it was, and it is put back into
     * SessionCache under addressList either way.
     */
    private void editAddress(CustomerAddressItemModel addressItemModel) {
        ArrayList<CustomerAddressItemModel> list = SessionCache.getInstance().getAddressList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).inforID == addressItemModel.inforID) {
                list.remove(i);
                list.add(0, addressItemModel);
                break;
            }
        }
        SessionCache.getInstance().put(SessionCache.SessionCacheEnum.addressList, list);
    }

    /**
     * 修改地址簿地址
     */
    public SenderResultModel sendEditAddress(final CustomerAddressItemModel addressModel, final String addressType) {
        final SenderResultModel model = checkValueAndGetSenderResul(new CheckValueInterface() {

            @Override
            public boolean checkValue(String messageInput, StringBuilder messageOutput) {
                boolean result = false;
                if (StringUtil.emptyOrNull(addressType)) {
                    messageOutput.append("addressType must be 0-4!");
                } else if (addressType.length() > 1 || "01234".indexOf(addressType) == -1) {
                    messageOutput.append("addressType must be 0-4!");
                } else if (addressModel == null) {
                    messageOutput.append("addressModel can't be null!");
                } else {
                    result = true;
                }
                return result;
            }
        }, "sendEditAddress");
        if (model.isCanSender()) {
            BusinessRequestEntity sendBase = BusinessRequestEntity.getInstance();
            CustomerAddressOperateRequest request = new CustomerAddressOperateRequest();
            sendBase.setRequestBean(request);
            // operateType 4 marks an edit, and inforID picks the entry the server updates.
            request.operateType = 4;
            request.addressType = Integer.parseInt(addressType);
            request.inforID = addressModel.inforID;
            request.recipient = addressModel.recipient;
            request.mobilephone = addressModel.mobilephone;
            request.postCode = addressModel.postCode;
            request.provinceID = addressModel.provinceID;
            request.provinceName = addressModel.provinceName;
            request.cityID = addressModel.cityID;
            request.cityName = addressModel.cityName;
            request.cantonID = addressModel.cantonID;
            request.cantonName = addressModel.cantonName;
            request.address = addressModel.address;
            request.shortAddress = addressModel.shortAddress;
            request.countryID = addressModel.countryID;
            request.flag = addressModel.flag;

            SenderCallBack callBack = new SenderCallBack() {

                @Override
                public boolean senderSuccess(SenderTask task, int index) {
                    // On success the cached entry is swapped for the caller's model, so later
                    // changes the caller makes to that object show in the cache.
                    editAddress(addressModel);
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int index) {
                    return false;
                }
            };
            // Non-members edit only the local cache, and no request is sent.
            if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
                model.setUnSync(false);
                editAddress(addressModel);
            } else {
                senderService(model, callBack, sendBase);
            }
        }
        return model;
    }
}
