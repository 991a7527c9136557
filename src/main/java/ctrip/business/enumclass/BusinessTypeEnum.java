/*
 * Business lines numbered 0 to 4: NULL, inland flight, outland flight, inland hotel and outland
 * hotel. The codes are sequential, not bit flags.
 */
package ctrip.business.enumclass;

/**
 * 业务线
 */
public enum BusinessTypeEnum implements IEnum {
    NULL(0),
    InlandFlight(1),
    OutlandFlight(2),
    InlandHotel(3),
    OutlandHotel(4);

    private int value;

    private BusinessTypeEnum(int value) {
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
