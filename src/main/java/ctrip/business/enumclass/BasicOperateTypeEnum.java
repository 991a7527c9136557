/*
 * Operation codes NULL 0, Add 1, Delete 2, Update 4 and ReAdd 8; each non-zero code is a distinct
 * power of two, one bit apiece.
 */
package ctrip.business.enumclass;

/**
 * 增删改操作类型
 */
public enum BasicOperateTypeEnum implements IEnum {
    NULL(0), Add(1), Delete(2), Update(4), ReAdd(8);

    private int value;

    private BasicOperateTypeEnum(int value) {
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
