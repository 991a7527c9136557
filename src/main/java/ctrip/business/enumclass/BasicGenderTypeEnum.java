/*
 * Gender enum whose sole constant is NULL = 0; the int code is what crosses the wire through
 * IEnum.
 */
package ctrip.business.enumclass;

/**
 * 性别
 */
public enum BasicGenderTypeEnum implements IEnum {
    NULL(0);

    private int value;

    private BasicGenderTypeEnum(int value) {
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
