/*
 * Callback taking a success flag and the response entity of a finished request.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessResponseEntity;

public interface GetDataResultInterface{
    public abstract void GetDataFinished(boolean result,BusinessResponseEntity responseEntityBase);
}
