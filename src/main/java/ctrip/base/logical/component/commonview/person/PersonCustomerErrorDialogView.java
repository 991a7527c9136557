/*
 * A view for the content of an error dialog: it inflates its layout into itself, shows a message
 * and an example image, and passes clicks on its single button to a listener set through
 * setOnClickListener. When placed in a FrameLayout it gives itself 20 dp side margins once
 * attached.
 */
package ctrip.base.logical.component.commonview.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

public class PersonCustomerErrorDialogView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private TextView errorInfoText;

    private ImageView errorExampleImage;

    private OnClickListener clickListener;

    public PersonCustomerErrorDialogView(Context context) {
        this(context, null);
    }

    public PersonCustomerErrorDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonCustomerErrorDialogView(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this view as root with attachToRoot true adds the layout as its children, and
        // inflate returns this view, so later lookups search those children.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_customer_error_dialog_layout, this, true);
        errorInfoText = (TextView) rootView.findViewById(R.id.cp_error_info);
        errorExampleImage = (ImageView) rootView.findViewById(R.id.cp_error_example);
        rootView.findViewById(R.id.cp_single_btn).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            int leftPadding = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 20);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.leftMargin = leftPadding;
            layoutParams.rightMargin = leftPadding;
        }
    }

    /**
     * A null content keeps whatever text was shown before.
     */
    public void setTextContent(String content) {
        if (content != null) {
            errorInfoText.setText(content);
        }
    }

    /**
     * Sets the image as the view's background, not its source drawable.
     */
    public void setImageViewId(int resId) {
        errorExampleImage.setBackgroundResource(resId);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Overridden to store the listener instead of making the whole view clickable. The listener
     * therefore fires only for the button and receives the button as its view.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }
}
