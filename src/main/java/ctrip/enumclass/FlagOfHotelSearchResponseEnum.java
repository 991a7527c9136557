/*
 * Lists the hotel search-result tags, each with a display label and a single-bit value, so one int
 * can carry any set of tags. A tag is present when mask & getValue() is nonzero.
 */
package ctrip.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * 酒店标签
 */
public enum FlagOfHotelSearchResponseEnum implements IEnum {
    /**
     * NULL's -1 marks no tag and is not a single bit.
     */
    NULL("NULL", "NULL", -1), 
    NewOpen("NewOpen", "新开业", 0x01), 
    Gift("Gift","礼", 0x02), 
    Promote("Promote","促", 0x04), 
    Discount("Discount", "返", 0x08), 
    Coupon("Coupon","券", 0x10), 
    WIFI("WIFI","无线", 0x20), 
    Park("Park", "停车场", 0x40), 
    TravelMoney("TravelMoney","支持游票", 0x80), 
    InterestedHotel("InterestedHotel","感兴趣酒店", 0x100), 
    FullRoom("FullRoom","满房", 0x200),
    /**
     * Values skip bits between 0x200 and 0x2000 and between 0x4000 and 0x20000. For example, Gift
     * 0x2 | Promote 0x4 | WIFI 0x20 gives 0x26, which is 38.
     */
    CtripStar("CtripStar",  "挂牌酒店", 0x2000), 
    ZhuanXiang("ZhuanXiang", "预付立减", 0x4000),   
    Tonight("Tonight", "今夜特价", 0x20000), 
    CountOff("CountOff", "特价", 0x40000);
    
    /**
     * name is stored separately from the constant's identifier, so getName returns whatever string
     * was passed in, not name().
     */
    private String name;
    private String dis;
    private int value;
  

    FlagOfHotelSearchResponseEnum(String name, String dis, int value) {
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


    @Override
    public void setValue(int value) {
        this.value = value;
    }


    /**
     * For example, WIFI gives "32_WIFI_无线".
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
