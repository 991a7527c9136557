/*
 * Lists three country categories. Each has an English name, a Chinese display label and a numeric
 * code from 1 to 3.
 */
package ctrip.android.location;

public enum CTCountryType {
    Domestic("Domestic", "国内", 1),//国内
    OVERSEA("GLOBAL", "海外", 2),//国外
    UNKNOWN("UNKNOWN", "未知", 3);

    private String name; // 成员变量
    private String dis; // 成员变量
    private int value;

    private CTCountryType(String name, String dis, int value) { // 构造方法

        this.name = name;

        this.dis = dis;

        this.value = value;

    }

    public String getName() {
        return name;
    }

    /**
     * Each enum constant is a single instance, so these setters change that constant for the whole
     * process.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
