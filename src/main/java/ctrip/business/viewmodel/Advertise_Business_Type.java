/*
 * Declares an IEnum with one constant, NULL, starting at 0; setValue changes that shared constant
 * for every user.
 */
package ctrip.business.viewmodel;

import ctrip.business.enumclass.IEnum;

public enum Advertise_Business_Type implements IEnum {
    NULL(0);

    private int value;

    private Advertise_Business_Type(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }
}
