/*
 * Login-entrance enum with NULL 0 and Login 1; serialization uses the code, not the ordinal.
 */
package ctrip.business.enumclass;

/**
 * 登录入口
 */
public enum LoginEntranceEnum implements IEnum {
    NULL(0), Login(1);

    private int value;

    private LoginEntranceEnum(int value) {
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
