/*
 * Callback told the address-book fetch result and response, once per registration.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessResponseEntity;

public interface GetAddressListInterface {
    public abstract void GetAddressFinished(boolean result,BusinessResponseEntity responseEntityBase);
}
