/*
 * Int-code contract that Serialize uses to write enums and to match them back on read.
 */
package ctrip.business.enumclass;

/**
 * 带整数值的枚举
 */
public interface IEnum {

    public int getValue();

    public void setValue(int value);
}
