/*
 * Compound coupon bar that inflates one layout holding three text views and switches between two
 * states: an amount with its description, or a single no-coupon message. Each setter sets the
 * visibility of all three views, so whichever setter ran last decides the state. The views are
 * looked up only by initView, which only the AttributeSet constructor calls.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.R;

/**
 * 自定义券控件
 * 显示优惠券金额描述信息，以及无可用券的状态
 */
public class CtripCouponCustomInforBar extends LinearLayout {

    private TextView valueText;
    private TextView descriptText;
    private TextView noUseCouponText;

    public CtripCouponCustomInforBar(Context context) {
        super(context);
    }

    public CtripCouponCustomInforBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Inflating with a null root drops the layout root's own parameters, so layoutParam supplies
     * full width and wrapped height when the view is added to this bar.
     */
    private void initView(Context context, AttributeSet attributeSet) {
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout customView = (RelativeLayout) layoutInflater.inflate(R.layout.common_hotel_order_coupon_customview, null);
        valueText = (TextView) customView.findViewById(R.id.coupon_value_text);
        descriptText = (TextView) customView.findViewById(R.id.coupon_descript_text);
        noUseCouponText = (TextView) customView.findViewById(R.id.no_usecoupon_text);
        addView(customView, layoutParam);
    }

    /**
     * 设置优惠券价格
     */
    public void setPirceValue(String valueTxt) {
        if (valueText != null) {
            valueText.setText(valueTxt);
        }
        // Setting the amount also shows the description and hides the no-coupon text, leaving the
        // bar in its amount state.
        valueText.setVisibility(View.VISIBLE);
        descriptText.setVisibility(View.VISIBLE);
        noUseCouponText.setVisibility(View.GONE);
    }

    /**
     * 设置优惠券描述信息
     */
    public void setDescript(String descriptTxt) {
        if (descriptText != null) {
            descriptText.setText(descriptTxt);
        }
        // This is the same state switch as setPirceValue, so either text setter brings back the
        // amount state after setNoUseCouponBar.
        valueText.setVisibility(View.VISIBLE);
        descriptText.setVisibility(View.VISIBLE);
        noUseCouponText.setVisibility(View.GONE);
    }

    /**
     * 设置无可用券的样式
     */
    public void setNoUseCouponBar() {
        valueText.setVisibility(View.GONE);
        descriptText.setVisibility(View.GONE);
        if (noUseCouponText != null) {
            noUseCouponText.setVisibility(View.VISIBLE);
            noUseCouponText.setText("");
        }
    }
}
