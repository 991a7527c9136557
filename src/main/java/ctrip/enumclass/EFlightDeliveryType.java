/*
 * Lists the delivery methods for a flight itinerary document as single-bit int values from 0x1 to
 * 0x80, each with a display label. A bit mask can therefore carry several methods at once.
 */
package ctrip.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * @Description: 配送方式
 */
public enum EFlightDeliveryType implements IEnum {
    /**
     * NULL's -1 marks no method and is not one of the bit values.
     */
    NULL("NULL", "NULL", -1),
    eNotNeedExpenseAccount(
            "eNotNeedExpenseAccount", "不需要行程单的配送方式", 0x001), 
    eDelivery("eDelivery", "邮寄行程单", 0x0002), 
    eCitySend("eCitySend", "市内配送", 0x0004), 
    eCityGet("eCityGet", "市内自取", 0x0008), 
    eAirportGet("eAirportGet", "机场自取", 0x0010), 
    eExpress("eExpress", "快递", 0x0020), 
    eMerge("eMerge", "快递", 0x0080);


    private String name;
    private String dis;
    private int value;


    EFlightDeliveryType(String name, String dis, int value) {
        this.name = name;
        this.dis = dis;
        this.value = value;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getDis() {
        return dis;
    }


    public void setDis(String dis) {
        this.dis = dis;
    }


    /**
     * Changing the value changes it app-wide for this constant, and any mask that relies on it.
     */
    @Override
    public void setValue(int value) {
        this.value = value;
    }


    /**
     * For example, eDelivery gives "2_eDelivery_邮寄行程单".
     */
    @Override
    public String toString() {
        return value + "_" + this.name + "_" + this.dis;
    }


    @Override
    public int getValue() {
        return this.value;
    }
}
