/*
 * Callback taking a success flag and a response entity through GetPersonFinished.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessResponseEntity;

public interface GetPersonListInterface{
    public abstract void GetPersonFinished(boolean result,BusinessResponseEntity responseEntityBase);
}
