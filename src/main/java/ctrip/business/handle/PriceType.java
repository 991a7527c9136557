/*
 * Holds an amount in cents as an int; Serialize writes and reads priceValue directly.
 */
package ctrip.business.handle;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 价格, priceValue 以分为单位
 */
public class PriceType implements Serializable {

    public int priceValue = 0;

    public PriceType() {
    }

    public PriceType(int priceValue) {
        this.priceValue = priceValue;
    }

    /** 以元显示: 10000 -> "100", 1250 -> "12.5" */
    public String getPriceValueForDisplay() {
        // movePointLeft(2) divides by 100 exactly. stripTrailingZeros then turns 100.00 into 1E+2,
        // which toPlainString renders as "100".
        return new BigDecimal(priceValue).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
