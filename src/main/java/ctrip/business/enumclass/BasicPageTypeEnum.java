/*
 * Page types NULL 0 and Home 1; OtherDBUtil.getAdUrlData binds this code as text to pick a page's
 * ad rows.
 */
package ctrip.business.enumclass;

/**
 * 页面类型(广告按页面投放)
 */
public enum BasicPageTypeEnum implements IEnum {
    NULL(0), Home(1);

    private int value;

    private BasicPageTypeEnum(int value) {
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
