/*
 * Business-type enum with only NULL = 0. getValue supplies the code Serialize writes, and setValue
 * rewrites that code on the shared constant.
 */
package ctrip.business.enumclass;

/**
 * 业务类型(位图)
 */
public enum BasicBusinessTypeEnum implements IEnum {
    NULL(0);

    private int value;

    private BasicBusinessTypeEnum(int value) {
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
