/*
 * Invite-friend banner that inflates its layout into itself and sends clicks from both of its
 * inner views (the invite button and the close view) to one listener. setOnClickListener is
 * overridden to store that listener instead of attaching it to the banner itself. On attach, the
 * banner gets side margins when its parent uses FrameLayout params.
 */
package ctrip.base.logical.component.commonview.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

public class PersonInviteFriendView extends RelativeLayout implements View.OnClickListener {
    private OnClickListener clickListener;

    public PersonInviteFriendView(Context context) {
        this(context, null);
    }

    public PersonInviteFriendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonInviteFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.common_invite_friend_layout, this, true);
        findViewById(R.id.invite_friend_btn).setOnClickListener(this);
        findViewById(R.id.invite_friend_x).setOnClickListener(this);
    }

    /**
     * Forwards the clicked inner view itself, so the listener can tell the invite button from the
     * close view by id.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets 20 dp left and right margins, converted to pixels, only when the layout params are
        // FrameLayout params.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            int padding = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 20.0F);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.leftMargin = padding;
            params.rightMargin = padding;
        }
    }

    /**
     * Only the two inner views can trigger this listener; a click on the banner itself does not
     * call it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }
}
