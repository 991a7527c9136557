/*
 * A horizontal input row with a title label on the left (weight 1), a CtripEditText in the middle
 * (weight 2) and an optional arrow on the right. The constructor reads the XML attributes into
 * fields first, then setupChildViews builds the children from those fields, so the attributes only
 * take effect at construction. After that, the setters forward changes straight to the child
 * views. setTitleViewDrawable turns the title into a selectable toggle: it stores the selected
 * flag, restyles both views, hooks a focus listener and a text watcher onto the inner EditText,
 * adds one edit icon, and reports title clicks to a SelectCheckRoomListener.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * <b>CtripEditableInfoBar的组成：</b>
 * <br>
 * <br>
 * ├CtripEditText类，允许用此类直接获得CtripEditableInfoBar的editText <br>
 * │├EditText类，允许用此类直接获得EditText <br>
 * <br>
 * <font color="5da809"><b>可用xml参数如下：</b></font><br>
 * <b><1></b> <b>editableinfo_is_necessary</b>：必填项左上角是否有一个红色的*符号<br>
 * <b><2></b> <b>editableinfo_need_arrow</b>：editText右边是否有一个箭头<br>
 * <b><3></b> <b>editableinfo_title_appearance</b>：与label相关的style,
 * 里面定义字体大小和颜色，textview的相关属性都可以在其中定义<br>
 * <b><4></b> <b>editableinfo_edit_appearance</b>：与editText相关的style,
 * 里面定义字体大小和颜色，editText的相关属性都可以在其中定义<br>
 * <b><5></b> <b>editableinfo_hint_value</b>：editText的hint文字<br>
 * <b><6></b> <b>editableinfo_inputType</b>：editText的input属性<br>
 * <b><7></b> <b>editableinfo_edit_maxLength</b>：editText的长度<br>
 * <b><8></b> <b>editableinfo_hint_color</b>：editText的hint字体颜色<br>
 */
public class CtripEditableInfoBar extends LinearLayout {
	private CtripTextView titleTextView;
	protected CtripEditText mEditText;

	/**
	 * Read only inside setTitleText, so changing it through setIsNecessary has no visible effect
	 * until setTitleText is called again.
	 */
	private boolean necessary;
	private boolean needArrow;

	private String titleValue;
	private int titleStyle = defaultTitleStyle;

	private String hintValue;
	private int editStyle = defaultEditStyle;
	private int inputType = InputType.TYPE_CLASS_TEXT;
	/**
	 * -1 means no LengthFilter is installed in setupChildViews.
	 */
	private int maxLength = -1;
	private int hintColor = defaultHintColor;
	protected boolean bIsNeedClear = true;
	
	/**
	 * Width, height and direction are passed unchanged to CtripTextView.setCompoundDrawable for
	 * the XML title drawable. setTitleViewDrawable reuses the width and height but always uses
	 * direction 0.
	 */
	private int drawableHeight=0;
	private int drawableWidth=0;
	private int drawableDirection=0;
	/**
	 * Gap between the title text and its drawable, in pixels. When the attribute is absent it is
	 * 8dp converted with the display metrics.
	 */
	protected int nDrawablePadding=0;

	private Drawable drawable;

	private static final int defaultTitleStyle = R.style.text_15_black;
	private static final int defaultEditStyle = R.style.text_16_555555;
	private static final int defaultHintColor = R.color.ui_edit_hint;
	//是否选中
	private boolean canSelect=true;
	/**
	 * Selected state of the title toggle. It is read by the focus listener and by the title click
	 * listener. setCurrentSelectStatus changes only this flag, not the styles, the enabled state
	 * or the icon visibility.
	 */
	private boolean selected = false;
	/**
	 * Keeps setTitleViewDrawable from appending a new edit icon ImageView each time the selection
	 * is toggled.
	 */
	private boolean editIconAdded = false;
	
	/**
	 * 获取当前选中 <b>checkbox</b> 单选框的状态.
	 * @return boolean 当返回 <b>true</b> 时表示处于选中状态, 否则为非选中状态.
	 */
	public boolean getCurrentSelectStatus() {
		return selected;
	}
	
	/**
	 * 设置当前选中 <b>checkbox</b> 单选框的状态.
	 * 
	 * @param boolean isSelect 当返回 <b>true</b> 时表示处于选中状态, 否则为非选中状态.
	 */
	public void setCurrentSelectStatus(boolean isSelect) {
		selected = isSelect;
	}
	
	/**
	 * 初始化控件.
	 * 
	 * @param Context context 上下文参考.
	 * @param AttributeSet attrs 属性参考.
	 */
	public CtripEditableInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes must be read before the children are built, because setupChildViews takes
		// titleStyle, hintValue, inputType, maxLength and the drawable settings from these fields.
		readAttributes(context, attrs);
		setupChildViews(context);
	}

	public CtripEditableInfoBar(Context context) {
		// Null attributes take the else branch of readAttributes, which sets only the drawable
		// padding.
		this(context, null);
	}

	/**
	 * 设置属性参数.
	 * 
	 * @param Context context 上下文参考.
	 * @param AttributeSet attrs 属性参考.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		// Without attributes, every field keeps its initializer, except the drawable padding.
		// drawable then stays null.
		if (attrs != null) {
			TypedArray attrArray = context.obtainStyledAttributes(attrs,
					R.styleable.CtripEditableInfoBar);
			necessary = attrArray.getBoolean(
					R.styleable.CtripEditableInfoBar_editableinfo_is_necessary,
					false);
			needArrow = attrArray
					.getBoolean(R.styleable.CtripEditableInfoBar_editableinfo_need_arrow,
							false);
			// Unlike the other flags this one defaults to true, so the clear button stays enabled
			// unless the XML turns it off.
			bIsNeedClear = attrArray
					.getBoolean(R.styleable.CtripEditableInfoBar_editableinfo_need_clear,
							true);
						
			titleStyle = attrArray.getResourceId(
					R.styleable.CtripEditableInfoBar_editableinfo_title_appearance,
					defaultTitleStyle);
			titleValue = attrArray
					.getString(R.styleable.CtripEditableInfoBar_editableinfo_title_value);

			editStyle = attrArray
					.getResourceId(
							R.styleable.CtripEditableInfoBar_editableinfo_edit_appearance,
							defaultEditStyle);
			hintValue = attrArray
					.getString(R.styleable.CtripEditableInfoBar_editableinfo_hint_value);
			inputType = attrArray
					.getInt(R.styleable.CtripEditableInfoBar_editableinfo_inputType,
							InputType.TYPE_CLASS_TEXT);
			hintColor = attrArray
					.getResourceId(
							R.styleable.CtripEditableInfoBar_editableinfo_hint_color,
							defaultHintColor);
			maxLength = attrArray
					.getInt(R.styleable.CtripEditableInfoBar_editableinfo_edit_maxLength,
							-1);
			drawable = attrArray.getDrawable(ctrip.business.R.styleable.CtripEditableInfoBar_editableinfo_drawable);
			// Uses the same 8dp default as the no-attribute branch, so both ways of constructing
			// give the same padding.
			nDrawablePadding = attrArray.getDimensionPixelSize(ctrip.business.R.styleable.CtripEditableInfoBar_editableinfo_drawable_padding, DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 8));
			drawableWidth = attrArray.getDimensionPixelSize(ctrip.business.R.styleable.CtripEditableInfoBar_editableinfo_drawable_width,0);
			drawableHeight = attrArray.getDimensionPixelSize(ctrip.business.R.styleable.CtripEditableInfoBar_editableinfo_drawable_height,0);
			drawableDirection = attrArray.getInt(ctrip.business.R.styleable.CtripEditableInfoBar_editableinfo_drawable_direction,0);
			// The TypedArray is recycled after the last read; any attribute read added later must
			// come before this line.
			attrArray.recycle();
		}else{
			nDrawablePadding = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 8);
		}
	}

	/**
	 * 初始化view.
	 * 
	 * @param Context context 上下文参考.
	 */
	private void setupChildViews(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams;


		// 1/3-left的TextView
		titleTextView = new CtripTextView(context);
		// The title can take focus, including in touch mode; setTitleViewDrawable later turns both
		// off.
		titleTextView.setFocusable(true);
		titleTextView.setFocusableInTouchMode(true);
		// Zero width with weight 1 here and weight 2 for the editor splits the width left after
		// the wrap_content arrow in a 1:2 ratio. For example, 600 free pixels give 200 to the
		// title and 400 to the editor.
		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		titleTextView.setGravity(Gravity.CENTER_VERTICAL);
		titleTextView.setTextAppearance(getContext(), titleStyle);
		if(drawable!=null){
			titleTextView.setCompoundDrawable(drawable,drawableDirection,drawableWidth,drawableHeight);
		}
		titleTextView.setCompoundDrawablePadding(nDrawablePadding);
		// Routed through setTitleText so that necessary, already read from XML, decides whether
		// the required icon is set.
		setTitleText(titleValue);
		addView(titleTextView, layoutParams);

		// 2/3-middle的EditText
		mEditText = new CtripEditText(context);		
		mEditText.setEditorHint(hintValue);
		mEditText.setInputType(inputType);
		mEditText.setEditTextStyle(editStyle);
		mEditText.setGravity(Gravity.CENTER_VERTICAL);
		mEditText.setContentDescription("edit_text_description");
		// hintColor holds a color resource id, so it is resolved here; the public
		// setEditorHintColor expects an already resolved color value.
		setEditorHintColor(getResources().getColor(hintColor));
		mEditText.setBackgroundResource(0);
		// -1 is the no-limit sentinel. A maxLength of 11, for example, installs a LengthFilter
		// that refuses characters beyond the eleventh.
		if (maxLength != -1)
			mEditText.setEditorFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 2);
		addView(mEditText, layoutParams);

		// 3/3-right的ImageView
		if (needArrow) {
			ImageView arrow = new ImageView(context);
			arrow.setImageResource(R.drawable.common_icon_arrow);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			addView(arrow, layoutParams);
		}
		
	}

	/**
	 * 设置view.
	 * 
	 * @param int leftweight editText左边view的weight.
	 * @param int rightweight editText的weight.
	 */
	public void setLayoutParams(float leftweight,float rightweight){
		// Replaces both children's params with zero-width weighted ones, and the arrow keeps its
		// own. For example, (1, 3) gives the title a quarter and the editor three quarters of the
		// free width.
		LinearLayout.LayoutParams Tibtvlayp=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, leftweight);
		titleTextView.setLayoutParams(Tibtvlayp);
		LinearLayout.LayoutParams Tibeditlayp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, rightweight);
		mEditText.setLayoutParams(Tibeditlayp);
	}
	/**
	 * 是否为必填项.
	 * 
	 * @return boolean
	 */
	public boolean isNecessary() {
		return necessary;
	}

	/**
	 * 设置是否为必填项.
	 * 
	 * @param boolean isNecessary
	 */
	public void setIsNecessary(boolean isNecessary) {
		this.necessary = isNecessary;
	}
	
	/**
	 * 设置editText内容改变监听.
	 * 
	 * @param TextWatcher textWatcher
	 */
	public void setEditorWatchListener(TextWatcher textWatcher) {
		mEditText.setEditorWatchListener(textWatcher);
	}

	/**
	 * 设置editText类型，InputType.TYPE_CLASS_TEXT,InputType.TYPE_CLASS_NUMBER,
	 * InputType.TYPE_TEXT_VARIATION_PASSWORD
	 * 
	 * @param int inputType
	 */
	public void setInputType(int inputType) {
		mEditText.setInputType(inputType);
	}

	/**
	 * 设置textview的style.
	 * 
	 * @param int style
	 */
	public void setTitleStyle(int style) {
		titleTextView.setTextAppearance(getContext(), style);
	}

	/**
	 * 设置editText的style.
	 * 
	 * @param int style
	 */
	public void setEditorTextStyle(int style) {
		mEditText.setEditTextStyle(style);
	}

	/**
	 * 通过字符串资源id来设置titleTextView.
	 * 
	 * @param int resourceID
	 */
	public void setTitleText(int resourceID) {
		// 0 is treated as no resource and ignored, so the current title stays.
		if (resourceID != 0) {
			setTitleText(getResources().getString(resourceID));
		}
	}

	/**
	 * 通过字符串来设置titleTextView.
	 * 
	 * @param String text
	 */
	public void setTitleText(String text) {
		// While necessary is true, the required icon is set again on every call; a false value
		// does not remove an icon that was set earlier.
		if (necessary) {
                       titleTextView.setCompoundDrawable(
                               getResources().getDrawable(R.drawable.common_icon_required), 0, 0, 0);
		}
		titleTextView.setText(text);
	}

	/**
	 * 设置editText的内容.
	 * 
	 * @param String text
	 */
	public void setEditorText(String text) {
		mEditText.setEditorText(text);
	}

	/**
	 * 获得editText的内容.
	 * 
	 * @return String
	 */
	public String getEditorText() {
		return mEditText.getEditorText();
	}

	/**
	 * 清空editText.
	 * 
	 */
	public void cleanEditorText() {
		mEditText.setEditorText("");
	}

	/**
	 * 根据字符串资源id来设置editorText的hintText.
	 * 
	 * @param int resourceID
	 */
	public void setEditorHint(int resourceID) {
		// There is no zero check here, unlike setTitleText(int), so the id must name a string
		// resource. The call goes through setEditorHint(String), so a subclass override of that
		// method applies here too.
		setEditorHint(getResources().getString(resourceID));
	}

	/**
	 * 根据字符串来设置editorText的hintText.
	 * 
	 * @param String text
	 */
	public void setEditorHint(String text) {
		mEditText.setEditorHint(text);
	}

	/**
	 * 设置editorText的hintText的颜色.
	 * 
	 * @param int color
	 */
	public void setEditorHintColor(int color) {
		mEditText.setEditorHintColor(color);
	}
	
	/**
	 * 设置editText的背景框.
	 * 
	 * @param Drawable bg
	 */
	public void setEditFrameBg( Drawable bg ) {
		mEditText.setBackgroundDrawable(bg);
	}

	/**
	 * 移除editText内容改变监听.
	 * 
	 * @param TextWatcher watcher
	 */
	public void removeEditorWatchListener(TextWatcher watcher) {
		// A null watcher is ignored.
		if (watcher != null)
			mEditText.removeEditorWatchListener(watcher);
	}

	/**
	 * 设置editText的输入过滤器.
	 * 
	 * @param InputFilter[] filters
	 */
	public void setEditorFilters(InputFilter[] filters) {
		// Null is ignored and leaves the current filters in place.
		if (filters != null)
			mEditText.setEditorFilters(filters);
	}

	/**
	 * 设置editText内容的最大的长度.
	 * 
	 * @param int maxLength
	 */
	public void setMaxLength(int maxLength) {
		if (null != mEditText) {
			mEditText.setInputMaxLength(maxLength);
		}
	}

	/**
	 * 设置titleTextView显示或隐藏.
	 * 
	 * @param boolean isShow
	 */
	public void showTitleTextView(boolean isShow) {
		if (null != titleTextView) {
			// GONE frees the title's space, so the weighted editor takes the width the title had.
			titleTextView.setVisibility(isShow ? VISIBLE : GONE);
		}
	}

	public CtripEditText getEditText() {
		return mEditText;
	}

	public EditText getmEditText() {
		// The plain inner EditText; listeners, enabled state and text appearance are applied to it
		// directly throughout this class.
		return mEditText.getmEditText();
	}

	/**
	 * 设置titlet的宽度（pixel）.
	 * 
	 * @param int width
	 */
	public void setLabelWidth(int width) {
		// Switches the title from a weight to a fixed pixel width, and the editor gets weight 1 so
		// it takes all the remaining width. For example, a width of 200 in a 720-pixel row leaves
		// 520 pixels, minus any icons, for the editor.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleTextView.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams editLayout = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mEditText.setLayoutParams(editLayout);
	}

	@Override
	public void clearFocus() {
		// Hides the clear button before focus is dropped. mEditText is null only before
		// setupChildViews has run.
		if(mEditText != null){
			// 257 是CtripEditText中清空按钮的id
			View cleanImg = mEditText.findViewById(257);
			if(cleanImg != null)
			cleanImg.setVisibility(View.GONE);
		}
		super.clearFocus();
	}

	public void requestEditFocus() {

		if (null != mEditText) {
			mEditText.requestFocus();
			mEditText.requestFocus();
			// The inner EditText is the view that actually receives typed input, so the soft
			// keyboard is shown for it.
			CtripInputMethodManager.showSoftInput(mEditText.getmEditText());

		}
	}
	
	/**
	 * 设置清空按钮显示或隐藏.
	 * 
	 * @param boolean isCanShow
	 */
	public void showClearButton(boolean isCanShow){
          mEditText.showClearButton(isCanShow);
    }
	
	/**
	 * 设置清空焦点监听为空.
	 * 
	 */
	public void setClearFocusChangeListenerNull(){
			// Removes whatever focus listener the inner EditText has, including the one
			// setTitleViewDrawable installs, so the icons stop following focus.
			mEditText.getmEditText().setOnFocusChangeListener(null);
	}
	
	
	/**
	 * On losing focus it hides every ImageView child with INVISIBLE, which keeps their space,
	 * unless the row is selected; on gaining focus it shows them. Only setTitleViewDrawable
	 * installs it.
	 */
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				if(!selected){
					hidenRightEditIcon(View.INVISIBLE);
				}
			}else{
				hidenRightEditIcon(View.VISIBLE);
			}
		}
	};
	/**
	 * Hides the clear button after every edit, so rows set up by setTitleViewDrawable do not show
	 * it while typing. It is kept in a field so it can be removed and added again without stacking
	 * duplicates.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			showClearButton(false);			
		}			
	};
	/**
	 * 显示左边的标题icon 一般是checkbox或者其他可以选择的icon
	 * @param titleDrawable
	 * @param isSelected
	 */
	public void setTitleViewDrawable(Drawable titleDrawable, boolean isSelected){
		// The title stops taking focus, so the first tap reaches its click listener instead of
		// only focusing it.
		titleTextView.setFocusable(false);
		titleTextView.setFocusableInTouchMode(false);
		// Editing is allowed only while the row is selected.
		getmEditText().setEnabled(isSelected);
		selected = isSelected;
		if(isSelected){
			/**当选中的时候 重设样式*/
			setTitleAndValueStyle(ctrip.business.R.style.text_15_1084bc,ctrip.business.R.style.text_14_1084bc);
		}else{
			/**未选中的时候 重设样式*/
			setTitleAndValueStyle(ctrip.business.R.style.text_15_333333, ctrip.business.R.style.text_14_333333);
		}		
		showClearButton(false);
		// Removing before adding leaves exactly one instance of this watcher attached, however
		// often the method runs.
		mEditText.getmEditText().removeTextChangedListener(textWatcher);
		mEditText.getmEditText().addTextChangedListener(textWatcher);
		mEditText.getmEditText().setOnFocusChangeListener(focusChangeListener);
		if (!editIconAdded) {
			setRightEditIcon(getResources().getDrawable(R.drawable.common_icon_common_edit));
			editIconAdded = true;
		}
		// hidenRightEditIcon affects every ImageView child, so the arrow, if present, gets the
		// same visibility as the edit icon.
		hidenRightEditIcon(isSelected?View.VISIBLE:View.INVISIBLE);
		
		// With a null drawable the styles, listeners and icon are still updated, but no click
		// listener is attached and any earlier one stays.
		if(titleDrawable != null){
			titleTextView.setCompoundDrawable(titleDrawable,0,drawableWidth,drawableHeight);
			// The handler does not change selected or the styles itself. It calls
			// unSelectEventCallBack when selected and sendEventCallBack otherwise, and does
			// nothing when canSelect is false or no listener is set.
			titleTextView.setOnClickListener(new OnClickListener() {
				
				@Override 
				public void onClick(View v) {
					if(canSelect){
						if(selected){
							if(selectListener !=null){  
								selectListener.unSelectEventCallBack(CtripEditableInfoBar.this);
						       }
							}else{
								 if(selectListener !=null){
						                selectListener.sendEventCallBack(CtripEditableInfoBar.this);
							   }
							}
					}

					
				}
			});
		}
	}
	/**
	 * 设置标题和输入框的字体样式
	 * @param titleStyle
	 * @param valueStyle
	 */
	public void setTitleAndValueStyle(int titleStyle,int valueStyle){
		setTitleStyle(titleStyle);
		// The hint color is set again after the value style is applied, because a text appearance
		// can carry its own hint color.
		getmEditText().setTextAppearance(getContext(), valueStyle);
		getmEditText().setHintTextColor(getResources().getColor(R.color.ui_edit_hint));
	}
	/**
	 * 是否可以选择 标题如果是一个选择框的话 可以设置当前是否能够标题的选择 是否其他不高亮
	 * 另外输入框编辑也为禁止
	 * @param mIsCanSelect
	 */
	public void setCanSelect(boolean mIsCanSelect) {
		// Only disabling acts here: passing true restores the flag but leaves the EditText
		// disabled until setTitleViewDrawable or setEnabled enables it.
		this.canSelect = mIsCanSelect;
		if(!mIsCanSelect){
			mEditText.getmEditText().setEnabled(false);
		}
	}
	public boolean getCanSelect(){
		return canSelect;
	}
	/**
	 * Each non-null call appends another ImageView at the end of the row, starting INVISIBLE with
	 * a 10dp right margin. A null drawable adds nothing.
	 */
	public void setRightEditIcon(Drawable rightEidtIcon){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		if(rightEidtIcon != null){
			ImageView rightIcon = new ImageView(getContext());
			rightIcon.setVisibility(View.INVISIBLE);
			rightIcon.setImageDrawable(rightEidtIcon);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(dm, 10);
			addView(rightIcon, layoutParams);
		}
	}
	/**
	 * Applies the status to every direct child that is an ImageView, which includes the arrow as
	 * well as any edit icons.
	 */
	public void hidenRightEditIcon(int status){
		for (int i = 0; i < this.getChildCount(); i++) {
			View childView = this.getChildAt(i);
			if(childView instanceof ImageView){
				((ImageView)childView).setVisibility(status);
			}
		}

	}
	@Override
	public void setEnabled(boolean enabled) {
		// ViewGroup.setEnabled does not reach children, so the inner EditText and the title are
		// enabled or disabled explicitly.
		super.setEnabled(enabled);
		setClickable(enabled);
		mEditText.getmEditText().setEnabled(enabled);	
		titleTextView.setEnabled(enabled);
	}
	
	/**
	 * 设置单击事件监听.
	 * 
	 * @param SelectCheckRoomListener listener
	 */
	public void setSelectTitleViewListener(SelectCheckRoomListener listener){
		this.selectListener = listener;
		
	}
	/**
	 * May be null, in which case title clicks do nothing.
	 */
	private SelectCheckRoomListener selectListener;
	
	/**
	 * 单击事件监听接口.
	 */
	public interface SelectCheckRoomListener{
		
		/**
		 *发送事件回调.
		 *
		 * @param CtripEditableInfoBar bar
		 */
		public void sendEventCallBack(CtripEditableInfoBar bar);
		/**
		 *取消发送事件回调.
		 *
		 * @param CtripEditableInfoBar bar
		 */
		public void unSelectEventCallBack(CtripEditableInfoBar bar);
	}
	/**
	 * 返回标题view.
	 * 
	 * @return CtripTextView
	 */
	public CtripTextView getTitleTextView(){
		return titleTextView;
	}
	
	/**
	 * 设置清空按钮的图片.
	 * 
	 * @param resID 图片资源id
	 */
    public void setCleanImg(int resID) {
        mEditText.setCleanImg(resID);	        
    }
    
    public void setCleanImg(int resID, int w, int h) {
        mEditText.setCleanImg(resID, w, h);
    }
    
    public void setSelection(int selectionIndex){
	   mEditText.setSelection(selectionIndex);
    }
    
	/**
	 * 调用携程自定义键盘.
	 * 
	 * @param on true 调用 false 关闭
	 */
    public void setCtripKeyboard(boolean on){
    	// The keyboard methods below all forward to the CtripEditText without any checks.
    	mEditText.setCtripKeyboard(on);
    }

	/**
	 * 调用携程自定义键盘.
	 * 
	 * @param on true 调用 false 关闭
	 * @param keyboardView keyboardView 一个表示所用CtripKeyboardView
	 */
	public void setCtripKeyboard(boolean on, View keyboardView) {
		mEditText.setCtripKeyboard(on, keyboardView);
	}


	public void setCtripKeyboard(boolean on, final int type, final View keyboardView) {
		mEditText.setCtripKeyboard(on, type, keyboardView);
	}
	
	public void hideCtripKeyboard() {
		mEditText.hideCtripKeyboard();
	}

	public void showCtripKeyboard() {
		mEditText.showCtripKeyboard();
	}
}
