/*
 * Card-type enum holding just NULL = 0; Serialize's enumOf maps any other incoming code for this
 * type to a null field.
 */
package ctrip.business.enumclass;

/**
 * 证件类型
 */
public enum BasicCardTypeEnum implements IEnum {
    NULL(0);

    private int value;

    private BasicCardTypeEnum(int value) {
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
