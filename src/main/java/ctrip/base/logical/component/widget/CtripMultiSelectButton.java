/*
 * Horizontal, centred button built in code from a single-line text label followed by a small icon,
 * starting with a default string from resources. Callers change the label with setTextValue and
 * show or hide the icon with setCompoundDrawable and hideDrawable.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 多功能按钮：排序文字加可选的图标
 */
public class CtripMultiSelectButton extends LinearLayout {
    private static final int TEXT_STYLE_RES = R.style.text_sort_common_style;    // 文字样式
    private static final int DEFAULT_TEXT_RES = R.string.vacation_sort_ctrip;    // 默认值
    private TextView titleView;
    private ImageView iconView;

    /**
     * The only constructor takes an AttributeSet, as used when the view is inflated from XML.
     */
    public CtripMultiSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 初始化
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // 排序文本
        titleView = new TextView(context);
        titleView.setTextAppearance(context, TEXT_STYLE_RES);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        // The height is MATCH_PARENT, so the text fills the button height and is centred
        // vertically.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Leaves a 5dp gap between text and icon, converted to pixels for the current screen
        // density.
        titleParams.rightMargin = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 5.0F);
        addView(titleView, titleParams);

        // 排序图标
        iconView = new ImageView(getContext());
        // The icon is a fixed 12dp square whatever the drawable's own size.
        int wh = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 12.0F);
        LayoutParams iconParams = new LayoutParams(wh, wh);
        addView(iconView, iconParams);

        // 默认值
        setTextValue(context.getResources().getString(DEFAULT_TEXT_RES));
    }

    public void setCompoundDrawable(Drawable drawable) {
        // A null drawable is ignored and leaves the icon's previous image and visibility
        // unchanged. A non-null one also undoes hideDrawable.
        if (null != drawable) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(drawable);
        }
    }

    public void hideDrawable() {
        iconView.setVisibility(View.GONE);
    }

    public void setTextValue(String text) {
        // Guards against calls made before init has created the label.
        if (null != titleView) {
            titleView.setText(text);
        }
    }
}
