/*
 * Trip types NULL 0, OW 1 and RT 2, exchanged as these int codes through IEnum.
 */
package ctrip.business.enumclass;

/**
 * 行程类型: 单程/往返
 */
public enum TripTypeEnum implements IEnum {
    NULL(0), OW(1), RT(2);

    private int value;

    private TripTypeEnum(int value) {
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
