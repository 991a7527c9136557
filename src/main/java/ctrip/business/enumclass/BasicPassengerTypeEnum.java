/*
 * Passenger-type enum defining only NULL with code 0, read and written as an integer through
 * IEnum.
 */
package ctrip.business.enumclass;

/**
 * 乘客类型
 */
public enum BasicPassengerTypeEnum implements IEnum {
    NULL(0);

    private int value;

    private BasicPassengerTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }
}
