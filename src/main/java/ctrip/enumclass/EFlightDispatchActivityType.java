/*
 * Lists the flight dispatch activity kinds with display labels. Unlike the flag enums, the values
 * run in sequence from 0 to 5 and identify a single kind rather than bits.
 */
package ctrip.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * @Description: 派送活动类型枚举
 */
public enum EFlightDispatchActivityType implements IEnum {
    /**
     * NULL's -1 means unset; it is kept apart from NONE_ACTIVITY's 0, which is an explicit choice
     * of no activity.
     */
    NULL("NULL", "NULL", -1),
    NONE_ACTIVITY("NONE_ACTIVITY", "无活动", 0), 
    GRADE_ACTIVITY("GRADE_ACTIVITY", "积分抵扣", 1), 
    GIFTCARD_ACTIVITY("GIFTCARD_ACTIVITY", "礼品卡", 2), 
    DIAMOND_ACTIVITY("DIAMOND_ACTIVITY",
            "钻石贵宾专享", 3), 
    BOSS_ACTIVITY("BOSS_ACTIVITY",
            "bossVIP会员专享", 4), 
    FREE_ACTIVITY("FREE_ACTIVITY", "免费", 5);



    private String name;
    private String dis;
    private int value;


    EFlightDispatchActivityType(String name, String dis, int value) {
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
     * The value is shared by every holder of the constant, so changing it affects all lookups by
     * value.
     */
    @Override
    public void setValue(int value) {
        this.value = value;
    }


    /**
     * For example, GIFTCARD_ACTIVITY gives "2_GIFTCARD_ACTIVITY_礼品卡".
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
