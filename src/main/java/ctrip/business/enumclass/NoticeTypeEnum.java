/*
 * Notice types NULL 0 and UrgentMessage 1; getPublicNoticeListNotERead filters public_notice by
 * this code.
 */
package ctrip.business.enumclass;

/**
 * 公告类型
 */
public enum NoticeTypeEnum implements IEnum {
    NULL(0), UrgentMessage(1);

    private int value;

    private NoticeTypeEnum(int value) {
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
