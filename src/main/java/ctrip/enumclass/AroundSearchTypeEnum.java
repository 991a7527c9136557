/*
 * Lists the nearby-search POI categories, each with a display label and an int value. Every value
 * is a distinct single bit: top-level groups use low bits (1, 2, 4, 0x10) and subtypes use higher
 * bits, so several categories can be ORed into one mask.
 */
package ctrip.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * 周边查询的查询分类
 *
 */
public enum AroundSearchTypeEnum implements IEnum {

    /**
     * NULL uses -1, which lies outside the single-bit scheme, to mark that no category is chosen.
     */
    NULL("NULL", "NULL", -1), 
    POI_TYPE_FOOD("POI_TYPE_FOOD", "餐饮", 1), 
    /**
     * Combining values is a plain OR. For example, coffee 0x80 | fast food 0x100 gives 0x180,
     * which is 384.
     */
    POI_TYPE_FOOD_COFFE("POI_TYPE_FOOD_COFFE", "咖啡", 0x80),// 128
    POI_TYPE_FOOD_FAST_FOOD("POI_TYPE_FOOD_FAST_FOOD", "快餐", 0x100),//256 
    POI_TYPE_FOOD_FOREIGN_RESTAURANT("POI_TYPE_FOOD_FOREIGN_RESTAURANT", "外国餐厅",  0x200),//512
    POI_TYPE_FOOD_INTERNAL_RESTAURANT(
            "POI_TYPE_FOOD_INTERNAL_RESTAURANT", "中国餐厅", 0x400),//1024
    POI_TYPE_ENTERTAINMENT("POI_TYPE_ENTERTAINMENT", "娱乐", 0x4), 
    POI_TYPE_ENTERTAINMENT_VENUES("POI_TYPE_ENTERTAINMENT_VENUES", "娱乐场所",  0x8000),
    POI_TYPE_ENTERTAINMENT_NIGHTCLUB("POI_TYPE_ENTERTAINMENT_NIGHTCLUB", "夜总会", 0x10000), 
    POI_TYPE_ENTERTAINMENT_KTV("POI_TYPE_ENTERTAINMENT_KTV",
            "KTV",  0x20000), // 131072
    POI_TYPE_ENTERTAINMENT_DISCO("POI_TYPE_ENTERTAINMENT_DISCO", "迪厅", 0x40000),
    POI_TYPE_ENTERTAINMENT_Bar("POI_TYPE_ENTERTAINMENT_Bar", "酒吧", 0x80000), 
    POI_TYPE_SHOP("POI_TYPE_SHOP", "购物", 0x2), 
    POI_TYPE_SHOP_MARKET("POI_TYPE_SHOP_MARKET", "商场", 0x800), 
    POI_TYPE_SHOP_SUPER_MARKET("POI_TYPE_SHOP_SUPER_MARKET",
            "超市", 0x1000), 
    POI_TYPE_SHOP_CONVENIENCE_STORE("POI_TYPE_SHOP_CONVENIENCE_STORE",
            "便利店",  0x2000),//8192 
    POI_TYPE_TOURIST("POI_TYPE_TOURIST", "景点",  0x10), 
    POI_TYPE_TOURIST_SCENIC("POI_TYPE_TOURIST_SCENIC",
            "风景名胜", 0x100000);


    /**
     * These fields belong to the enum constant, so the setters below change them for every holder
     * of that constant across the app.
     */
    private String name;
    private String dis;
    private int value;

    private AroundSearchTypeEnum(String name, String dis, int value) {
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
     * setValue changes the bit for all users of the constant; any mask built earlier with the old
     * value will no longer match.
     */
    @Override
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Gives value, name and label joined by underscores, for example "128_POI_TYPE_FOOD_COFFE_咖啡".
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
