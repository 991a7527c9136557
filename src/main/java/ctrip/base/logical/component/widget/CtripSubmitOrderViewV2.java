/*
 * Variant of the submit bar whose left side is a RelativeLayout holding a title label, a separate
 * price label and an optional cost detail link, with the submit button on the right at a 3 to 1
 * width ratio. setPrice writes only the sign and amount to the price label, while setSubmitTitle
 * writes straight to the title label. A tap anywhere on the left area reaches the
 * CostDetailCallBackListener through this class's own onClick.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 金额和提交按钮Bar
 */
public class CtripSubmitOrderViewV2 extends CtripSubmitOrderView implements View.OnClickListener{

	/**
	 * Assigned in setupChildViews, which runs from the super constructor; these fields have no
	 * initializers, so the values survive once it returns. They stay null in edit mode, which the
	 * null checks below handle.
	 */
	private TextView costDetailView;
	private TextView priceView;
	private CostDetailCallBackListener costDetailListener;
	private RelativeLayout costDetailLayout;

	/**
	 * ctor
	 *
	 * @param context
	 */
	public CtripSubmitOrderViewV2(Context context) {
		super(context);
	}

	/**
	 * ctor
	 *
	 * @param context
	 * @param attrs
	 */
	public CtripSubmitOrderViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@Override
	public void setupChildViews(Context context){
		if (!isInEditMode()){
			LinearLayout.LayoutParams linearParams;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundResource(nBarBg);
			
			// title value
			linearParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 3.0f);
			
			costDetailLayout = new RelativeLayout(context);
			
			mTextViewInfo = new CtripTextView(context);
			// The fixed ids 1001 and 1002 let the price label be placed RIGHT_OF the title; they
			// must stay distinct within this RelativeLayout.
			mTextViewInfo.setId(1001);
			mTextViewInfo.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			rlp1.setMargins(DeviceInfoUtil.getPixelFromDip(15), 0, 0, 0);
			rlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mTextViewInfo.setLayoutParams(rlp1);
			// The title uses a fixed style, not nTitleStyle.
			mTextViewInfo.setTextAppearance(context, R.style.text_12_ffffff);
			mTextViewInfo.setText(mTitleValue);
			costDetailLayout.addView(mTextViewInfo);
			
			priceView = new TextView(context);
			priceView.setId(1002);
			priceView.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			rlp2.setMargins(DeviceInfoUtil.getPixelFromDip(5), 0, 0, 0);
			rlp2.addRule(RelativeLayout.RIGHT_OF,mTextViewInfo.getId());
			priceView.setLayoutParams(rlp2);
			priceView.setMinWidth(DeviceInfoUtil.getPixelFromDip(95));
			costDetailLayout.addView(priceView);
			
			costDetailView = new TextView(context);
			costDetailView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp3.setMargins(0, 0, DeviceInfoUtil.getPixelFromDip(10), 0);
			costDetailView.setLayoutParams(rlp3);
			costDetailView.setTextAppearance(context, R.style.text_11_ffffff);
			costDetailView.setSingleLine();
			costDetailView.setText("费用早餐明细");
			Drawable drawable = getResources().getDrawable(R.drawable.common_hotel_icon_arrow);  
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			costDetailView.setCompoundDrawables(null, null, drawable, null); 
			costDetailView.setCompoundDrawablePadding(DeviceInfoUtil.getPixelFromDip(5));
			// Hidden until setCostDetailBtnGone(false) is called.
			costDetailView.setVisibility(View.GONE);
			
			costDetailLayout.addView(costDetailView);
			 
			// Leaves the price label empty, since setPrice ignores an empty amount.
			setPrice("");
			
			// The whole left area is the click target, so taps on the title or price also reach
			// onClick.
			costDetailLayout.setOnClickListener(this);
			addView(costDetailLayout,linearParams);
			
			// submit value
			linearParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);	
			mTextViewSubmit = new CtripTextView(context);
			mTextViewSubmit.setGravity(Gravity.CENTER);
			mTextViewSubmit.setText(mTextSubmitValue);
			mTextViewSubmit.setBackgroundResource(nTextSubmitBg);
			mTextViewSubmit.setTextAppearance(getContext(), nTextSubmitStyle);
			mTextViewSubmit.setOnClickListener(mClickListener);
			addView(mTextViewSubmit, linearParams);
		}
		
		
	}
	
	public void setCostDetailCallBackListener(CostDetailCallBackListener costDetailCallBackListener){
		this.costDetailListener = costDetailCallBackListener;
	}
	
	/**
	 * Handles left-area clicks only; the submit button keeps the base class listener.
	 */
	@Override
	public void onClick(View v) {
		if(costDetailListener != null){
			costDetailListener.onCostDetailOnClick();
		}
		
	}
	
	
	public void setCostDetailBtnGone(boolean gone){
		if(costDetailView == null){
			return;
		}
		if(gone){
			costDetailView.setVisibility(View.GONE);
		}else {
			costDetailView.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 设置带样式的价格
	 * 
	 * @param checkValue
	 */
	@Override
	public void setPriceForSpannable(SpannableStringBuilder checkValue) {
		if (priceView != null) {
			priceView.setText(checkValue);
		}
	}	
	
	/**
	 * 设置价格
	 * 
	 * @param checkValue
	 */
	 @Override
	public void setPrice(String checkValue) {
		// Returns without change when priceView is absent, the sign is unset or the amount is
		// empty.
		if (priceView != null && !StringUtil.emptyOrNull(mCurrencyValue) && !StringUtil.emptyOrNull(checkValue)) {
			StringBuilder tempBuilder = new StringBuilder(mCurrencyValue);
			tempBuilder.append(checkValue);
			SpannableStringBuilder spanTile = new SpannableStringBuilder(tempBuilder);
			if (!StringUtil.emptyOrNull(tempBuilder.toString())) {
					// Example: sign $ and amount 150 give $150, with the currency style on 0 to 1
					// and the price style on 1 to 4; no title is included.
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nCurrencyStyle),0,mCurrencyValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nPriceStyle), mCurrencyValue.length(),
							tempBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					priceView.setText(spanTile);
			}
		}
	}
	 
	 @Override
	public void setSubmitTitle(String mTitle) {
		 // Updates the title label at once instead of storing mTitleValue, so the stored title
		 // read at construction stays as it was.
		 mTextViewInfo.setText(mTitle);
	}

	public interface CostDetailCallBackListener{
		 public void onCostDetailOnClick();
	}

}
