/*
 * Maps a numeric server error code to a constant; getEnumByValue scans every constant and falls
 * back to NULL, so an unknown value such as 42 gives NULL, the same as 0.
 */
package ctrip.business;

/**
 * 服务端失败报文里的错误码; 没有对应项时为 NULL
 */
public enum ErrorCodeFromServerEnum {
    NULL(0);

    private int value;

    ErrorCodeFromServerEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ErrorCodeFromServerEnum getEnumByValue(int value) {
        for (ErrorCodeFromServerEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return NULL;
    }
}
