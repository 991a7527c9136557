/*
 * Inflates a passenger row into itself and caches its name, card-type, card-number and delete
 * views, which the setters then fill. A frequent-flyer line shows the first card only when that
 * card has a number. Arrow handling works on mInfoText, which is never assigned here, so the arrow
 * methods do nothing while it stays null.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.AirlinePassengerCardViewModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 乘机人信息选择控件
 *
 */
public class CtripPassengerItemView extends LinearLayout  {
	private TextView nameText;
	private TextView cardTypeText;
	private EllipsizingTextView cardNumText;
	private View delButton;
	
	protected CtripTextView mInfoText;
	
	protected final static int ARROW_DIRECTION_RIGHT = 0;
	protected final static int ARROW_DIRECTION_BOTTOM = 1;
	protected final static int ARROW_DIRECTION_UP = 2;
	/**
	 * Any value other than the right or bottom constant gives a null arrow drawable when
	 * setHasArrow(true) runs.
	 */
	protected int nArrowDirection = -1;//默认无箭头
	protected int nNameDefaultStyle = R.style.text_14_000000;//名字
	protected int nInfoDefaultStyle = R.style.text_12_999999;//乘客/卡类型/卡号
	private RelativeLayout itemLayout;
	
	public CtripPassengerItemView(Context context) {
		this(context, null);
	}

	public CtripPassengerItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripPassengerItemView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is accepted but not passed on to the superclass.
		super(context, attrs);
		// Inflating with attach=true puts the layout inside this view, and it must happen before
		// createChildViews looks the children up.
		LayoutInflater.from(context).inflate(R.layout.common_train_passenger_item, this, true);
		createChildViews();
		setEnabled(true);
        setClickable(true);
        setFocusable(true);
	}

	protected void createChildViews() {
		itemLayout = (RelativeLayout)findViewById(R.id.passenger_item_layout);
		delButton = findViewById(R.id.train_passenger_del_btn);
        nameText = (TextView) findViewById(R.id.train_passenger_name);
        cardTypeText = (TextView) findViewById(R.id.train_passenger_card_type);
        cardNumText = (EllipsizingTextView) findViewById(R.id.train_passenger_card_num);
	}

    /**
     * 填充乘客名，证件类型和证件号 
     * @param name
     * @param cardtype
     * @param cardnum
     */
	public void setInfoContent(String name, String cardtype, String cardnum) {
        nameText.setText(name);
        cardTypeText.setText(cardtype);
        cardNumText.setText(cardnum);
    }

    /**
     * 填充第一张会员卡的卡类型和卡号，无卡号时隐藏
     */
    public void setAirlineCardContent(ArrayList<AirlinePassengerCardViewModel> cardlist) {

        TextView typeText = (TextView) findViewById(R.id.train_passenger_ffp1_type);
        EllipsizingTextView numText = (EllipsizingTextView) findViewById(R.id.train_passenger_ffp1_num);

        // The list must be non-null and non-empty, since get(0) runs unconditionally. Only the
        // first card is ever shown.
        if (cardlist.get(0) == null || StringUtil.emptyOrNull(cardlist.get(0).cardNumber)) {
            typeText.setVisibility(View.GONE);
            numText.setVisibility(View.GONE);
        } else {
            typeText.setVisibility(View.VISIBLE);
            numText.setVisibility(View.VISIBLE);
            typeText.setText(cardlist.get(0).cardName);
            numText.setText(cardlist.get(0).cardNumber);
        }
    }
    
    /**
	 * 获取删除按钮
	 *
	 * @return
	 */
	public View getDelBtnView() {
		return delButton;
	}

	/**
	 * 设置箭头
	 *
	 * @param arrow
	 */
	public void setHasArrow(boolean arrow) {
		if(mInfoText!=null){
			if (arrow) {
				Drawable arrowDr = null;
				switch (nArrowDirection) {
				case ARROW_DIRECTION_RIGHT:
					arrowDr = getResources().getDrawable(R.drawable.common_icon_arrow);
					break;
				case ARROW_DIRECTION_BOTTOM:
					arrowDr = getResources().getDrawable(R.drawable.common_icon_arrowx);
					break;
				}
				mInfoText.setCompoundDrawable(arrowDr, 2, 0, 0);
				// A 2dp gap, converted to pixels, separates the arrow from the text.
				mInfoText.setCompoundDrawablePadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2));
			} else {
				mInfoText.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * 设置箭头方向
	 *
	 * @param arrowType
	 */
	public void setArrowType(int arrowType) {
		// Only an actual change of type re-applies the arrow. Setting the same type again does not
		// bring back an arrow that setHasArrow(false) removed.
		if (nArrowDirection != arrowType) {
			nArrowDirection = arrowType;
			setHasArrow(true);
		}
	}
	/**
	 * 将itemlayout 背景设置为透明
	 */
	public void setTransparentBg(){
		if(itemLayout!=null){
			itemLayout.setBackgroundResource(R.drawable.common_zwf);
		}
	}
	
	/**
	 * 设置姓名文字为单行
	 */
	public void setNameSingleLine(){
		if(nameText!=null){
			// The name is limited to one line and truncated at the end with an ellipsis.
			nameText.setSingleLine(true);
			nameText.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
}
