/*
 * Shows a form for adding or editing one frequent passenger and sends the result to the server
 * through CtripPassengerManager. onCreate takes a clone of the passenger from the arguments,
 * onCreateView fills the name, phone, gender and birthday fields, and onActivityCreated then
 * chooses the ID card, sets which panels are visible and builds the frequent-flyer card rows, in
 * that order. The title bar button runs validateAndSave, which copies the form into
 * passengerModel, validates a clone and calls sendPassenger. serverInterface then passes the
 * saved, edited or deleted passenger to the callback that the target fragment returns for this
 * fragment's tag. Dialog buttons come back through the three implemented callback interfaces, told
 * apart by the string tag given to each dialog when it is built.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.svg.SVGImageView;
import ctrip.android.view.utils.XSSTextWatcher;
import ctrip.base.core.util.CallUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.core.util.ContactsUtil;
import ctrip.base.core.util.permission.PermissionListener;
import ctrip.base.core.util.permission.PermissionsDispatcher;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.nation.NationalityView;
import ctrip.base.logical.component.commonview.person.PersonCustomerErrorDialogView;
import ctrip.base.logical.component.commonview.person.PersonVeryResult;
import ctrip.base.logical.component.commonview.person.PersonVeryResult.HighLightType;
import ctrip.base.logical.component.manager.passenger.CtripFFPModel;
import ctrip.base.logical.component.manager.passenger.CtripPassengerManager;
import ctrip.base.logical.component.manager.passenger.CtripPassengerModel;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.component.widget.CtripEditText;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripTabGroupButton;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.enumclass.BusinessTypeEnum;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.ListUtil;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.PersonUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Form state lives in fields shared by the anonymous listeners: selectCardModel, gender, birthday
 * and nationality collect the user's choices until collectFormData writes them into
 * passengerModel. The dialog callbacks it implements dispatch on the tags set in showDialog,
 * showCustomerDialog, deletPerson and bussinessFail.
 */
public class CommonPassengerEditBaseFragment extends CtripServiceFragment
		implements CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {
	/**
	 * 传入的旅客model 这里需要进行clone操作，避免在未保存时把model修改完毕
	 */
	private CtripPassengerModel passengerModel;
	/**
	 * 是否是新增模式
	 */
	private boolean isAddMode;
	/**
	 * 标题栏
	 */
	protected CtripTitleView title;

	/**
	 * Root view inflated in onCreateView; every other view field is looked up from it, so none of
	 * them exist before onCreateView runs.
	 */
	protected View passagerView;
	/**
	 * 帮助按钮
	 */
	protected Button editHelpBtn;
	/**
	 * 本地联系人按钮
	 */
	protected RelativeLayout gotoContactsBtn;
	/**
	 * 中文输入框
	 */
	protected CtripEditableInfoBar mName_CN;
	protected RelativeLayout editNameCNLayout;
	/**
	 * Hidden by refreshViewState when the ID card area is not shown.
	 */
	private View cnNameDivider;
	protected Button editNameCNSwitchBtn;
	/**
	 * 英文姓名编辑面板
	 */
	protected LinearLayout editNameENLayout;
	protected CtripEditableInfoBar mName_EN_Last, mName_EN_First;
	/**
	 * 单击时显示中文编辑面板
	 */
	protected Button editNameENSwitchBtn;
	protected CtripEditableInfoBar mName_EN_Middle;
	/**
	 * 手机号
	 */
	protected CtripEditableInfoBar mobilePhone;
	/**
	 * 性别
	 */
	private CtripTabGroupButton genderGroup;
	/**
	 * 出生日期
	 */
	protected CtripCommonInfoBar birthday_group;

	protected CtripCommonInfoBar nationality_group;

	/**
	 * Holds nationality, gender and birthday; refreshViewState hides it for card type 1 and
	 * whenever the ID card area is off, because for type 1 fillFromIdCard derives birthday and
	 * gender from the card number.
	 */
	private LinearLayout nationalityAndOtherLayout;

	/**
	 * Shown only in edit mode; clicking it goes through deletPerson to a confirm dialog.
	 */
	private LinearLayout deletePersonLayout;

	/**
	 * Gender code shared by the tab listener, fillFromIdCard and collectFormData: 1 for the first
	 * tab, 0 for the second, 2 for none selected.
	 */
	private int gender;

	/**
	 * Birthday as an eight-digit string such as "19900101", or "" when unknown; the date picker,
	 * fillFromIdCard and collectFormData all read or write it.
	 */
	private String birthday;

	/**
	 * Host activity captured in onCreateView; sendPassenger and showDialog cast it to
	 * CtripBaseActivityV2, so the host must be of that type.
	 */
	private Context activity;
	/**
	 * 布局引入
	 */
	private LayoutInflater layoutInflater;
	/**
	 * 旅客已有的证件列表
	 */
	public ArrayList<IDCardChildModel> cantIdCardList;
	/**
	 * 证件类型布局。
	 */
	protected LinearLayout cardLayout;
	protected ArrayList<RelativeLayout> cardTypeLayoutList;
	/**
	 * 证件类型
	 */
	protected CtripCommonInfoBar cardTypeInfoBar;
	/**
	 * 证件输入框
	 */
	protected CtripEditText cardValueEditText;
	/**
	 * 增值卡列表
	 */
	protected LinearLayout psgCardListLayout;
	/**
	 * 添加增值卡按钮
	 */
	protected Button addPsgCardBtn;
	/**
	 * 增值卡布局
	 */
	protected LinearLayout psgCardLayout;
	/**
	 * 当前传入的旅客的非标准增值卡列表
	 */
	protected ArrayList<CtripFFPModel> currentPsgCardList;

	/**
	 * Read from the "BusinessType" argument; 301 turns the ID card area off, and 149, 150, 153 and
	 * 301 each select a title in onActivityCreated.
	 */
	private int businessType;

	/**
	 * When false, validateAndSave checks only the visible name panel and sends no card data; it
	 * also decides which branch refreshViewState takes.
	 */
	private boolean showIdCardArea;

	/**
	 * Passed to the custom keyboard that cardValueEditText uses for card type 1 in
	 * refreshSelectCard.
	 */
	private LinearLayout editLinearLayout;
	/***************************************************************************
	 * Public
	 **********************************************************/
	public static CommonPassengerEditBaseFragment getNewInstance(Bundle bundle) {
		// Callers put "isAdd", "PassengerModel" and "BusinessType" in the bundle; onCreate reads
		// those keys, and a missing boolean means edit mode.
		CommonPassengerEditBaseFragment frag = new CommonPassengerEditBaseFragment();
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * Nothing here runs when there are no arguments, which leaves passengerModel null for the
	 * later setup steps.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getArguments() != null) {
			this.isAddMode = getArguments().getBoolean("isAdd", false);
			this.passengerModel = (CtripPassengerModel) this.getArguments().getSerializable("PassengerModel");
			this.businessType = this.getArguments().getInt("BusinessType");
			// Business type 301 is the only value that hides the ID card area; every other value,
			// including a missing one read as 0, shows it.
			if (businessType == 301) {
				showIdCardArea = false;
			} else {
				showIdCardArea = true;
			}
			if (passengerModel == null) {
				passengerModel = new CtripPassengerModel();
			}
			// Works on a clone so that edits made before saving do not reach the caller's model;
			// the caller only gets a fresh clone in bussinessSuccess.
			passengerModel = passengerModel.clone();
			cantIdCardList = passengerModel.iDCardOperateItemList;
			if (cantIdCardList == null) {
				cantIdCardList = new ArrayList<IDCardChildModel>();
			}
			// The card list is cloned as well, so changes to its items stay local until a save
			// succeeds.
			cantIdCardList = ListUtil.cloneList(cantIdCardList);
		}
	}

	/**
	 * Only builds views and fills the simple fields; card selection, panel visibility and card
	 * rows wait for onActivityCreated, which needs title and the layouts created here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.layoutInflater = inflater;
		this.activity = getActivity();

		// Inflated with no parent, so layout params come from the layout's own root and the view
		// is returned for the framework to attach.
		this.passagerView = inflater.inflate(R.layout.common_cp_base_person_edit_layout, null);

		// 标题栏
		title = (CtripTitleView) passagerView.findViewById(R.id.cp_add_person_title);
		title.setOnTitleClickListener(titleClickListener);
		title.setClickable(true);
		title.setTitleButtonEnable(true);

		ScrollView scrollView = (ScrollView) passagerView.findViewById(R.id.cp_edit_scrollView);
		// Hides the keyboard as soon as the user touches or drags the scroll view; returning false
		// leaves the event unconsumed so scrolling still works.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					hideSoftKeyboard();
					break;
				default:
					break;
				}
				return false;
			}
		});

		editLinearLayout = (LinearLayout) passagerView.findViewById(R.id.cp_edit_linearLayout);

		// Converts 135 dp to pixels for the label width shared by all info bars so their inputs
		// line up; at density 2.0 this gives 270 px.
		int labelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, getResources().getDisplayMetrics());

		// 帮助按钮
		editHelpBtn = (Button) passagerView.findViewById(R.id.cp_help_btn);
		editHelpBtn.setOnClickListener(mOnClickListener);

		gotoContactsBtn = (RelativeLayout) passagerView.findViewById(R.id.cp_local_contact_layout);
		gotoContactsBtn.setOnClickListener(mOnClickListener);

		editNameCNLayout = (RelativeLayout) passagerView.findViewById(R.id.cp_edit_name_cn_layout);

		cnNameDivider = passagerView.findViewById(R.id.cp_cn_name_divider);

		editNameCNSwitchBtn = (Button) passagerView.findViewById(R.id.cp_edit_name_cn_switch_btn);
		editNameCNSwitchBtn.setOnClickListener(mOnClickListener);

		editNameENLayout = (LinearLayout) passagerView.findViewById(R.id.cp_edit_name_en_layout);

		editNameENSwitchBtn = (Button) passagerView.findViewById(R.id.cp_edit_name_en_switch_btn);
		editNameENSwitchBtn.setOnClickListener(mOnClickListener);

		// 中文名
		mName_CN = (CtripEditableInfoBar) passagerView.findViewById(R.id.cp_edit_name_cn);
		mName_CN.setLabelWidth(labelWidth);
		mName_CN.getmEditText().setSingleLine();

		mName_EN_First = (CtripEditableInfoBar) passagerView.findViewById(R.id.cp_edit_firstname_en);
		mName_EN_First.setLabelWidth(labelWidth);
		mName_EN_First.getmEditText().setSingleLine();

		mName_EN_Last = (CtripEditableInfoBar) passagerView.findViewById(R.id.cp_edit_lastname_en);
		mName_EN_Last.setLabelWidth(labelWidth);
		mName_EN_Last.getmEditText().setSingleLine();

		mName_EN_Middle = (CtripEditableInfoBar) passagerView.findViewById(R.id.cp_edit_middlename_en);
		mName_EN_Middle.setLabelWidth(labelWidth);
		mName_EN_Middle.getmEditText().setSingleLine();

		mobilePhone = (CtripEditableInfoBar) passagerView.findViewById(R.id.cp_mobile_phone);
		mobilePhone.setLabelWidth(labelWidth);
		mobilePhone.getmEditText().setSingleLine();

		// 新增证件按钮
		createIdCardBtn = (Button) passagerView.findViewById(R.id.cp_create_id_card_btn);
		createIdCardBtn.setOnClickListener(mOnClickListener);

		cardTypeLayoutList = new ArrayList<RelativeLayout>();

		cardLayout = (LinearLayout) passagerView.findViewById(R.id.cp_card_layout);

		nationalityAndOtherLayout = (LinearLayout) passagerView.findViewById(R.id.cp_nationality_and_so_on_layout);
		// 请选择国籍
		nationality_group = (CtripCommonInfoBar) passagerView.findViewById(R.id.cp_nationality_group);
		nationality_group.setLabelWidth(labelWidth);

		// 性别
		genderGroup = (CtripTabGroupButton) passagerView.findViewById(R.id.cp_gender_group);

		// Inserts a 1 dp by 22 dp divider at child index 1 of the tab switch layout, which places
		// it between the first and second gender tab.
		LinearLayout switchLayout = (LinearLayout) genderGroup.findViewById(R.id.radio_group_switch);
		RadioGroup.LayoutParams params_v = new RadioGroup.LayoutParams(DeviceInfoUtil.getPixelFromDip(1), DeviceInfoUtil.getPixelFromDip(22));
		params_v.gravity = Gravity.CENTER_VERTICAL;
		View view = new View(getActivity());
		view.setLayoutParams(params_v);
		view.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
		switchLayout.addView(view, 1);

		genderGroup.setBackgroundWithTabGroup(R.color.white);
		genderGroup.hineBottomLine();
		genderGroup.setPaddingWithTabGroup(0, 0, 0, 0);
		genderGroup.setWidth(DeviceInfoUtil.getPixelFromDip(88));

		String[] gender_tabs = CtripBaseApplication.getInstance().getResources().getStringArray(R.array.cp_gender_tabs);
		genderGroup.setTabItemArrayText(Arrays.asList(gender_tabs));
		// Maps tab positions to gender codes: tab 0 gives 1, tab 1 gives 0, and any other index
		// gives 2; initGenderTab applies the reverse mapping.
		genderGroup.setOnTabItemSelectedListener(new CtripTabGroupButton.OnTabItemSelectedListener() {
			@Override
			public void onTabItemClicked(int whichButton) {
				genderGroup.showAniwView();
				if (whichButton == 0) {
					CtripActionLogUtil.logCode("c_male");
					gender = 1;
				} else if (whichButton == 1) {
					CtripActionLogUtil.logCode("c_female");
					gender = 0;
				} else {
					gender = 2;
				}

			}
		});
		// 出生日期
		birthday_group = (CtripCommonInfoBar) passagerView.findViewById(R.id.birthday_group);
		birthday_group.setLabelWidth(labelWidth);
		// 线
		nationLine = passagerView.findViewById(R.id.person_line_nation);
		genderLine = passagerView.findViewById(R.id.person_line_gender);
		birthdayLine = passagerView.findViewById(R.id.person_line_birthday);

		// 增值卡部分
		psgCardLayout = (LinearLayout) passagerView.findViewById(R.id.cp_psgcard_layout);
		psgCardListLayout = (LinearLayout) passagerView.findViewById(R.id.cp_psgcard_list_layout);
		addPsgCardBtn = (Button) passagerView.findViewById(R.id.cp_create_psgcard_btn);
		addPsgCardBtn.setOnClickListener(mOnClickListener);

		// Any exception while copying the model into the fields is printed and skipped, so the
		// view is still returned with whatever was filled before the failure.
		try {

			// 生日
			this.birthday = passengerModel.birthday;
			// Null, empty and the four placeholder dates listed here all count as no birthday;
			// birthday becomes "" and the birthday row keeps its empty value.
			if (StringUtil.emptyOrNull(birthday) || "19000101".equalsIgnoreCase(birthday) || "00010101".equalsIgnoreCase(birthday)
					|| "20990101".equalsIgnoreCase(birthday) || "00000101".equalsIgnoreCase(birthday)) {
				birthday = "";
			} else {
				birthday_group.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 8));
			}
			this.gender = passengerModel.gender;
			// New passengers start with no gender selected whatever the model holds.
			if (isAddMode) {
				this.gender = 2;
			}

			mName_CN.setEditorText(passengerModel.nameCN);

			// The first-name field shows first and middle names joined by a space only when both
			// exist, for example "JOHN" and "PAUL" give "JOHN PAUL"; otherwise it shows firstName
			// alone.
			if (StringUtil.emptyOrNull(passengerModel.firstName) || StringUtil.emptyOrNull(passengerModel.middleName)) {
				mName_EN_First.setEditorText(passengerModel.firstName);
			} else {
				mName_EN_First.setEditorText(passengerModel.firstName + " " + passengerModel.middleName);
			}

			mName_EN_Last.setEditorText(passengerModel.lastName);

			// Makes the keyboard action key on the last-name field move to the next field instead
			// of closing the keyboard.
			mName_EN_Last.getmEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);

			mobilePhone.setEditorText(passengerModel.mobilephone);

			birthday_group.setOnClickListener(birthdayClickListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Delete is hidden in add mode because there is no saved passenger to remove yet.
		deletePersonLayout = (LinearLayout) passagerView.findViewById(R.id.cp_delete_person);
		deletePersonLayout.setOnClickListener(mOnClickListener);
		if (isAddMode) {
			deletePersonLayout.setVisibility(View.GONE);
		} else {
			deletePersonLayout.setVisibility(View.VISIBLE);
		}

		return passagerView;
	}

	/**
	 * 当编辑姓名按钮被点击时。即编辑本国姓名
	 */
	public void showCNNameEditor() {
		// Hides the Chinese-name panel and shows the English one with its switch button, then
		// moves focus and the cursor to the end of the Chinese name field.
		editNameCNLayout.setVisibility(View.GONE);
		editNameENLayout.setVisibility(View.VISIBLE);
		editNameENSwitchBtn.setVisibility(View.VISIBLE);
		int length = mName_CN.getmEditText().length();
		mName_CN.getmEditText().requestFocus();
		mName_CN.getmEditText().setSelection(length);
	}

	/**
	 * 当编辑姓名按钮被点击时。即编辑英文姓名
	 */
	public void showENNameEditor() {
		// Hides the English-name panel and shows the Chinese one with its switch button, then
		// moves focus and the cursor to the end of the last-name field.
		editNameENLayout.setVisibility(View.GONE);
		editNameCNLayout.setVisibility(View.VISIBLE);
		editNameCNSwitchBtn.setVisibility(View.VISIBLE);
		int length = mName_EN_Last.getmEditText().length();
		mName_EN_Last.getmEditText().requestFocus();
		mName_EN_Last.getmEditText().setSelection(length);
	}

	/****************************************************************************
	 * Protected
	 ******************************************************/

	// 增加增值卡信息项
	protected void refreshSelectPsgCard(View view) {
		// A non-null view means an existing card row was tapped: its tag model is changed in place
		// to the selected card type and its number is cleared. A null view means the add button
		// was used, so a new row is built from selectPsgCard.
		if (view != null) {
			RelativeLayout psglayout = (RelativeLayout) view.getParent();
			if (psglayout != null) {
				CtripCommonInfoBar cardtype = (CtripCommonInfoBar) psglayout.findViewById(R.id.cp_id_card_type_group);
				CtripEditText value = (CtripEditText) psglayout.findViewById(R.id.cp_id_card_value);
				CtripFFPModel model = (CtripFFPModel) psglayout.getTag();
				model.cardName = selectPsgCard.cardName;
				model.cardType = selectPsgCard.cardType;
				cardtype.setLabelText(model.cardName);
				value.setEditorText("");
				CtripInputMethodManager.showSoftInput(value.getmEditText());
			}
		} else {
			addPsgCardView(selectPsgCard);
		}
	}

	// 刷新证件
	protected void refreshSelectCard() {
		// Does nothing until addIdCardView has created cardValueEditText. Card type 1 uses the
		// custom keyboard tied to editLinearLayout; any other type uses the system one.
		if (cardValueEditText != null) {
			if (selectCardModel.iDCardType == 1) {
				cardValueEditText.setCtripKeyboard(true, editLinearLayout);
			} else {
				cardValueEditText.setCtripKeyboard(false);
			}
			// operateType 2 leaves the number field empty; every other operate type shows the
			// stored card number.
			if (selectCardModel.operateType == 2) {
				cardValueEditText.setEditorText("");
			} else {
				cardValueEditText.setEditorText(selectCardModel.iDCardNo);
			}
			CtripInputMethodManager.showSoftInput(cardValueEditText.getmEditText());
			cardTypeInfoBar.setLabelText(selectCardModel.idCardName);
		}
	}

	/**
	 * 显示证件类型列表
	 */
	private void showCardTypeList() {
		// Opens the card type dialog built from the current passengerModel. When it finishes, the
		// selected card is taken from passengerModel.idCardChildModel, the number field and labels
		// are refreshed, and panel visibility is recomputed.
		CommonPassengerCardTypeListView list = getPersonIDCardListView();
		list.setFinishSelectCard(new CommonPassengerCardTypeListView.FinishSelectCard() {

			@Override
			public void FinishSelectCardClicked() {
				selectCardModel = passengerModel.idCardChildModel;
				// Only card type 25 gets the auto-fill watcher; choosing any other type removes it
				// by passing null.
				if (selectCardModel.iDCardType == 25) {
					cardValueEditText.setEditorWatchListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Calls fillFromIdCard at exactly 15 or 18 characters, so typing an
							// 18-character number fires it at character 15 and again at 18.
							if (s.length() == 15 || s.length() == 18) {
								// 触发自动联想
								String key = s.toString();
								fillFromIdCard(key);

							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
				} else {
					cardValueEditText.setEditorWatchListener(null);
				}
				refreshSelectCard();
				refreshViewState();

			}
		});
		list.setCancleable(true);
		hideSoftKeyboard();
		list.show(getFragmentManager(), "CommonPassengerCardTypeListView");
	}

	/**
	 * 添加增值卡信息总入口
	 *
	 * @param view
	 */
	private void showPsgCardSelector(final View view) {
		// selectPsgCard starts as an empty model for a new card, and is replaced by the tapped
		// row's tag when a row's type bar opened the selector.
		hideSoftKeyboard();
		selectPsgCard = new CtripFFPModel();
		CommonPsgCardListFragment list = new CommonPsgCardListFragment();
		HashMap<String, ArrayList<CtripFFPModel>> celllist = groupAirlinesByInitial(loadAirlineList());
		// The tapped view is the type bar, so its parent is the row that carries the card model as
		// its tag.
		if (view != null) {
			RelativeLayout psgmodel = (RelativeLayout) view.getParent();
			if (psgmodel != null) {
				selectPsgCard = (CtripFFPModel) psgmodel.getTag();
			}
		}
		list.setArugment(celllist, selectPsgCard);
		list.setSelectListener(new CommonPsgCardListFragment.OnSelectCardListener() {
			@Override
			public boolean onSelectCard(CtripFFPModel psgModel) {

				// Rejects a card type already present in any row, compared without case, and keeps
				// the selector open by returning false. The row being changed is compared too.
				if (psgCardListLayout.getChildCount() > 0) {
					for (int i = 0; i < psgCardListLayout.getChildCount(); i++) {
						RelativeLayout add = (RelativeLayout) psgCardListLayout.getChildAt(i);
						CtripFFPModel tag = (CtripFFPModel) add.getTag();
						if (tag != null && psgModel.cardType.equalsIgnoreCase(tag.cardType)) {
							CommonUtil.showToast("此航旅卡类型已存在。");
							return false;
						}
					}
				}
				selectPsgCard = psgModel;
				refreshSelectPsgCard(view);
				return true;
			}
		});
		CtripFragmentExchangeController.addFragment(getFragmentManager(), list, list.getTagName());
	}

	/**
	 * 获取证件列表视图
	 *
	 * @return
	 */
	protected CommonPassengerCardTypeListView getPersonIDCardListView() {
		// The list dialog gets the current model, business type and mode, under keys that differ
		// from this fragment's own argument keys.
		Bundle bundle = new Bundle();
		bundle.putSerializable("CtripPassengerModel", this.passengerModel);
		bundle.putInt("businessType", this.businessType);
		bundle.putBoolean("isAdd", isAddMode);
		return CommonPassengerCardTypeListView.getInstance(bundle);
	}

	/***************************************************************************
	 * Private
	 ********************************************************/
	/**
	 * 返回按钮
	 */
	private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

		@Override
		public void onTitleClick(View v) {
		}

		// Hides the keyboard, then blocks the calling thread for 300 ms before returning.
		@Override
		public void onLogoClick(View v) {
			hideSoftKeyboard();
			try {
				Thread.currentThread();
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}

		// Fast repeated taps are ignored so that one tap sends at most one save.
		@Override
		public void onButtonClick(View v) {
			if (CheckDoubleClick.isFastDoubleClick())
				return;
			hideSoftKeyboard();
			validateAndSave();
		}
	};

	/**
	 * 点击事件监听
	 */
	protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// Dispatches by view id; only views registered with this listener in onCreateView reach
		// it.
		public void onClick(View v) {
			if (v.getId() == R.id.cp_help_btn) {
				// 帮助按钮
				String H5InfoUrl = "ctrip://wireless/h5?page=index.html#passengerdetailinfo&path=cpage";
				CtripH5Manager.openUrl(activity, H5InfoUrl, null);
			} else if (v.getId() == R.id.cp_local_contact_layout) {
				// Request code 1 is the one permissionListener and onActivityResult check for the
				// contacts flow.
				PermissionsDispatcher.checkPermissionsByFragment(CommonPassengerEditBaseFragment.this, 1, permissionListener,
						Manifest.permission.READ_CONTACTS);
			} else if (v.getId() == R.id.cp_edit_name_cn_switch_btn) {
				showCNNameEditor();
			} else if (v.getId() == R.id.cp_edit_name_en_switch_btn) {
				showENNameEditor();
			} else if (v.getId() == R.id.cp_create_id_card_btn) {
				addIdCardView(null);
			} else if (v.getId() == R.id.birthday_group) {
				CtripActionLogUtil.logCode("c_birthday");
				if (CheckDoubleClick.isFastDoubleClick())
					return;
				if (isAddMode) {
				} else {
				}
				hideSoftKeyboard();

				// A missing birthday or one shorter than eight characters opens the picker at
				// "19900101".
				String dateStr = birthday;
				if (dateStr == null || dateStr.length() < 8) {
					dateStr = "19900101";
				}
				Calendar defaultCalendar = DateUtil.getCalendarByDateStr(dateStr);
				// The picked date is stored through StringUtil.formatDateString and shown
				// unpadded, so 5 January 1990 is displayed as "1990-1-5".
				CtripWheelDatePickDialog dialog = new CtripWheelDatePickDialog(activity, defaultCalendar, new CtripWheelDatePickDialog.OnDateChangedListener() {
					@Override
					public void birthDateChanged(int year, int month, int day) {
						birthday = StringUtil.formatDateString(year, month, day);
						birthday_group.setValueText(year + "-" + month + "-" + day);
					}
				});
				dialog.show();

			} else if (v.getId() == R.id.cp_create_psgcard_btn) {
				/** 航空卡添加点击 */
				CtripActionLogUtil.logCode("c_ffpCard_add");
				showPsgCardSelector(null);
			} else if (v.getId() == R.id.cp_delete_person) {
				CtripActionLogUtil.logCode("c_passenger_delete");
				deletPerson();
			}

		}
	};

	/**
	 * 旅客增、删、改请求的回调
	 */
	private CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {
		// The token names the sender method, which tells add, edit and delete results apart.
		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
			OnPassengerOperateInterface caller = null;
			// With no target fragment, nothing is reported and the fragment stays open; with a
			// target that is not a CtripBaseFragmentV2, it closes without a callback.
			if (CommonPassengerEditBaseFragment.this.getTargetFragment() != null) {
				if (CommonPassengerEditBaseFragment.this.getTargetFragment() instanceof CtripBaseFragmentV2) {
					caller = ((CtripBaseFragmentV2) CommonPassengerEditBaseFragment.this.getTargetFragment())
							.getPassengerCallBackByTag(CommonPassengerEditBaseFragment.this.getTag());
				}
				if (token.contains("sendEditPassenger") || token.contains("sendAddPassenger")) {
					if (caller != null) {
						if (isAddMode) {
							// The caller receives a new clone, so later changes in this fragment
							// cannot reach the model it keeps.
							caller.onPassengerAddClicked(CommonPassengerEditBaseFragment.this.getTag(), passengerModel.clone());
						} else {
							caller.onPassengerEditClicked(CommonPassengerEditBaseFragment.this.getTag(), passengerModel.clone());
						}
						caller.FinishEditClicked(CommonPassengerEditBaseFragment.this.getTag(), isAddMode);
					}
					CommonPassengerEditBaseFragment.this.dismissSelf();
				} else if (token.contains("sendDeletePassenger")) {
					if (caller != null) {
						caller.onPassengerDeleteClicked(CommonPassengerEditBaseFragment.this.getTag(), passengerModel.inforID);
						caller.FinishEditClicked(CommonPassengerEditBaseFragment.this.getTag(), isAddMode);
					}
					CommonPassengerEditBaseFragment.this.dismissSelf();
				}
			}
		}

		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
			// Error code 90001 is checked first for any token and offers a call dialog;
			// onPositiveBtnClick handles its "NETFAIL_CALL" tag.
			if (responseModel != null && responseModel.getErrorCode() == 90001) {
				// 网络未连接，提示拨打电话
				CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "NETFAIL_CALL")
						.setNegativeText("知道了").setPostiveText("拨打电话")
						.setDialogTitle(CtripBaseApplication.getInstance().getResources().getString(R.string.commom_error_net_unconnect_title))
						.setBackable(false).setSpaceable(false)
						.setDialogContext(CtripBaseApplication.getInstance().getResources().getString(R.string.commom_error_net_unconnect)).creat();
				CommonPassengerEditBaseFragment.this.showDialogFragment(model);
			} else if (token.contains("sendEditPassenger") || token.contains("sendAddPassenger")) {
				// The retry dialogs carry "ADD_FAIL" or "EDIT_FAIL" so that onPositiveBtnClick can
				// send again.
				if (isAddMode) {
					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "ADD_FAIL")
							.setPostiveText("重试").setBackable(false).setSpaceable(false).setDialogContext("新增失败！请重试。").creat();
					CommonPassengerEditBaseFragment.this.showDialogFragment(model);
				} else {
					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "EDIT_FAIL")
							.setPostiveText("重试").setBackable(false).setSpaceable(false).setDialogContext("编辑失败！请重试。").creat();
					CommonPassengerEditBaseFragment.this.showDialogFragment(model);
				}
			} else if (token.contains("sendDeletePassenger")) {
				CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "DELETE_FAIL")
						.setPostiveText("重试").setBackable(false).setSpaceable(false).setDialogContext("删除失败！请重试。").creat();
				CommonPassengerEditBaseFragment.this.showDialogFragment(model);
			}
		}
	};

	/**
	 * 出生日期点击
	 */
	private View.OnClickListener birthdayClickListener = new View.OnClickListener() {
		// This is the listener onCreateView attaches to birthday_group, so birthday taps are
		// handled here.
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_birthday");
			if (CheckDoubleClick.isFastDoubleClick())
				return;
			if (isAddMode) {
			} else {
			}
			hideSoftKeyboard();

			String dateStr = birthday;
			if (dateStr == null || dateStr.length() < 8) {
				dateStr = "19900101";
			}
			Calendar defaultCalendar = DateUtil.getCalendarByDateStr(dateStr);
			CtripWheelDatePickDialog dialog = new CtripWheelDatePickDialog(activity, defaultCalendar, new CtripWheelDatePickDialog.OnDateChangedListener() {
				@Override
				public void birthDateChanged(int year, int month, int day) {
					birthday = StringUtil.formatDateString(year, month, day);
					birthday_group.setValueText(year + "-" + month + "-" + day);
				}
			});
			dialog.show();
		}
	};

	/**
	 * The confirm dialog is shown only when the target fragment returns a callback for this tag;
	 * its "Person_Delete" tag makes onPositiveBtnClick send the delete request.
	 */
	protected void deletPerson() {
		OnPassengerOperateInterface caller = null;
		if (getTargetFragment() != null && getTargetFragment() instanceof CtripBaseFragmentV2) {
			caller = ((CtripBaseFragmentV2) getTargetFragment()).getPassengerCallBackByTag(getTag());
			if (caller != null) {
				showDialogFragment(
						new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "Person_Delete").setBackable(false).setSpaceable(true)
								.setDialogContext("确定要删除该常用旅客吗？").creat());
			}
		}

	}

	/**
	 * 验证必要字段。封装传回数据。保存返回
	 */
	private void validateAndSave() {
		// With the ID card area on and a card selected, the whole form is validated, including
		// card number, frequent-flyer cards and names. Otherwise only the visible name panel is
		// checked. Each path ends in sendPassenger or an error dialog.
		if (showIdCardArea && selectCardModel != null) {
			boolean insert = false;
			String cardNo = "";
			// For card type 1 the number is first normalised by PersonUtil.resetIDCardNo; if that
			// result is not valid, the raw text with spaces removed is kept instead.
			if (selectCardModel.iDCardType == 1) {
				cardNo = PersonUtil.resetIDCardNo(cardValueEditText.getEditorText().trim());
				if (PersonUtil.isValidIDCard(cardNo) != 1) {
					cardNo = cardValueEditText.getEditorText().trim().replace(" ", "");
				}

			} else {
				cardNo = cardValueEditText.getEditorText().trim().replace(" ", "");
			}
			selectCardModel.iDCardNo = cardNo;
			passengerModel.idCardChildModel = selectCardModel;
			// For card type 1, birthday, gender and nationality are taken from the number before
			// collectFormData copies those fields into the model.
			if (this.passengerModel.idCardChildModel != null && this.passengerModel.idCardChildModel.iDCardNo != null
					&& this.passengerModel.idCardChildModel.iDCardType == 1) {
				fillFromIdCard(this.passengerModel.idCardChildModel.iDCardNo);
			}
			// Writes the normalised number back so the user sees what is being saved.
			cardValueEditText.setEditorText(this.passengerModel.idCardChildModel.iDCardNo);
			collectFormData();
			// Validation runs on a clone so that checking cannot change the model that will be
			// sent.
			CtripPassengerModel tempModel = passengerModel.clone();
			PersonVeryResult veryResult = CommonPassengerCheckUtil.validatePerson(tempModel);
			// A 15-digit type 1 number skips every other check and only shows the message in the
			// else branch below.
			if (!(tempModel.idCardChildModel != null && tempModel.idCardChildModel.iDCardType == 1 && tempModel.idCardChildModel.iDCardNo != null
					&& tempModel.idCardChildModel.iDCardNo.length() == 15)) {
				// Any frequent-flyer card without a number stops the save with a message naming
				// that card.
				if (tempModel.airlinePassengerCardList != null && tempModel.airlinePassengerCardList.size() > 0) {

					for (CtripFFPModel model : tempModel.airlinePassengerCardList) {
						if (StringUtil.emptyOrNull(model.cardNumber)) {
							showPersonError("请完善" + model.cardName + "的相关信息");
							return;
						}
					}

				}
				if (veryResult != null) {
					if (veryResult.isVarifyPass()) {
						// Merges the selected card into the passenger's card list: an entry of the
						// same card type is replaced and marked operateType 4, otherwise the card
						// is appended with operateType 1.
						if (passengerModel.iDCardOperateItemList.size() >= 1) {

							for (int j = 0; j < passengerModel.iDCardOperateItemList.size(); j++) {
								if (passengerModel.iDCardOperateItemList.get(j).iDCardType == selectCardModel.iDCardType) {
									selectCardModel.operateType = 4;

									passengerModel.iDCardOperateItemList.set(j, selectCardModel);// 替换
									insert = true;
									break;
								}
							}
							if (!insert) {
								selectCardModel.operateType = 1;
								passengerModel.iDCardOperateItemList.add(selectCardModel);
							}
						} else {
							selectCardModel.operateType = 1;
							passengerModel.iDCardOperateItemList.add(selectCardModel);
						}

						// 确认保存。发往服务器
						sendPassenger();
					} else {
						// Only a positive error id leads to a message; the highlight type is kept
						// so that onSingleBtnClick can focus the faulty field.
						if (veryResult.getErrorInfoID() > 0) {
							highLightType = veryResult.getHighLightType();
							if (highLightType.equals(HighLightType.CN_NAME_SPEC)) {
								// Removes the special characters from the Chinese name in the
								// field before showing the example dialog, so the user can retry
								// with the cleaned name.
								String newName = PersonUtil.replaceAllSpec(tempModel.nameCN, 5); // 替换过特殊符号的国内名字
								mName_CN.setEditorText(newName);
								mName_CN.setSelection(newName.length());

								// Builds the custom view that getCustomerView returns for the
								// "customer_name_error" tag; tapping it focuses the Chinese name
								// and removes the dialog fragment.
								customerErrorView = new PersonCustomerErrorDialogView(getActivity());
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
										FrameLayout.LayoutParams.WRAP_CONTENT);
								params.gravity = Gravity.CENTER;
								customerErrorView.setLayoutParams(params);
								customerErrorView.setTextContent("姓名中的特殊符号无需输入。如：“汉祖然·买买提” 填写为：");
								customerErrorView.setImageViewId(R.drawable.common_cp_pic_popup_ch);
								customerErrorView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (getFragmentManager() != null) {
											mName_CN.requestEditFocus();
											String mTag = "customer_name_error";
											CtripFragmentExchangeController.removeFragment(getFragmentManager(), mTag);
										}

									}
								});
								showCustomerDialog("customer_name_error");

							} else if (highLightType.equals(HighLightType.EN_NAME_SPEC)) {
								customerErrorView = new PersonCustomerErrorDialogView(getActivity());
								FrameLayout.LayoutParams params_en = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
										FrameLayout.LayoutParams.WRAP_CONTENT);
								params_en.gravity = Gravity.CENTER;
								customerErrorView.setLayoutParams(params_en);
								customerErrorView.setTextContent("英文姓和名总长度不能超过26个字符，若过长请使用缩写。姓中特殊符号不输入，名中用空格替代。"
										+ "如Alejandro Gomez Monteverde缩写为：");
								customerErrorView.setImageViewId(R.drawable.common_cp_pic_popup_en);
								customerErrorView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (getFragmentManager() != null) {
											String mTag = "customer_name_error";
											CtripFragmentExchangeController.removeFragment(getFragmentManager(), mTag);
										}
									}
								});
								showCustomerDialog("customer_name_error");
							} else {
								// Every other highlight type shows the text of the string resource
								// named by the error id, in a single-button dialog.
								showErrorById(veryResult.getErrorInfoID(), "PERSON_NAME_ERROR");

							}
						}
					}
				}
			} else {
				// 15位第一代身份证已停用
				showPersonError("根据国家法律规定，第一代居民身份证自2013年1月1日起停止使用。请填写您的18位身份证号");
			}

		} else {
			// Without the ID card area, only the visible name panel is read; if both panels have
			// the same visibility, veryResult stays null and nothing is sent.
			PersonVeryResult veryResult = null;
			if (editNameCNLayout.getVisibility() == View.VISIBLE && editNameENLayout.getVisibility() == View.GONE) {
				String name_CN = mName_CN.getEditorText().toString().trim();
				// Spaces are removed only when isFirstChCnStr returns 1; other names keep their
				// inner spaces.
				if (PersonUtil.isFirstChCnStr(name_CN) == 1) {
					name_CN = name_CN.replace(" ", "");// 去掉所有空格，输入
				}
				passengerModel.nameCN = name_CN;
				CtripPassengerModel vaildmodel = passengerModel.clone();
				veryResult = CommonPassengerCheckUtil.validatePersonCnName(vaildmodel.nameCN);
			} else if (editNameCNLayout.getVisibility() == View.GONE && editNameENLayout.getVisibility() == View.VISIBLE) {

				String name_EN_First = mName_EN_First.getEditorText().toString().trim();
				String name_EN_Last = mName_EN_Last.getEditorText().toString().trim();
				String name_EN_Middle = mName_EN_Middle.getEditorText().toString().trim();

				passengerModel.firstName = name_EN_First;
				passengerModel.lastName = name_EN_Last;
				passengerModel.middleName = name_EN_Middle;
				// nameEN takes the form "Last/First Middle" and is empty only when first and last
				// names are both empty.
				if (StringUtil.emptyOrNull(name_EN_First) && StringUtil.emptyOrNull(name_EN_Last)) {
					passengerModel.nameEN = "";
				} else {
					passengerModel.nameEN = name_EN_Last + "/" + name_EN_First + " " + name_EN_Middle;
				}
				CtripPassengerModel vaildmodel = passengerModel.clone();
				veryResult = CommonPassengerCheckUtil.validatePersonEnName(vaildmodel.lastName, vaildmodel.firstName);
			}
			// A passing result sends; a failing one shows a dialog only when it has a positive
			// error id.
			if (veryResult != null) {
				if (veryResult.isVarifyPass()) {
					// 确认保存。发往服务器
					sendPassenger();
				} else {
					if (veryResult.getErrorInfoID() > 0) {
						highLightType = veryResult.getHighLightType();
						showErrorById(veryResult.getErrorInfoID(), "PERSON_NAME_ERROR");
					}
				}
			}
		}
	}

	/**
	 * 验证通过后，发送旅客到服务器（添加或编辑旅客。） 回调在 serverInterface
	 */
	private void sendPassenger() {

		// Sends only when the target fragment provides a callback for this tag; otherwise the save
		// is dropped with no message.
		OnPassengerOperateInterface caller = null;
		if (getTargetFragment() != null && getTargetFragment() instanceof CtripBaseFragmentV2) {
			caller = ((CtripBaseFragmentV2) getTargetFragment()).getPassengerCallBackByTag(getTag());
			if (caller != null) {
				SenderResultModel resultModel = null;
				// Add sends passengerModel itself, edit sends a clone; both results come back
				// through serverInterface.
				if (isAddMode) {
					resultModel = CtripPassengerManager.getInstance().sendAddPassenger(passengerModel, BusinessTypeEnum.NULL);
				} else {
					resultModel = CtripPassengerManager.getInstance().sendEditPassenger(passengerModel.clone(), BusinessTypeEnum.NULL);
				}
				hideSoftKeyboard();
				// Shows a covering progress view with the text "保存中…" while the request runs, and
				// lets the manager display server error info.
				CtripBussinessExchangeModel mBusinessModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false)
						.setProcessText("保存中…").setbIsShowErrorInfo(true).setbShowCover(true).create();

				mBusinessModel.addServerInterface(serverInterface);
				CtripServerManager.getTargetNow(mBusinessModel, CommonPassengerEditBaseFragment.this, (CtripBaseActivityV2) activity);
			}
		}
	}

	/**
	 * 根据证件号中的信息，自动填充
	 *
	 * @param idCardNo
	 *            证件号
	 */
	private void fillFromIdCard(String idCardNo) {
		// Acts only when PersonUtil.isValidIDCard returns 1; after that, the nationality lookup
		// for "CN" is used without a null check.
		int validType = 0;
		validType = PersonUtil.isValidIDCard(idCardNo);
		if (validType == 1) {
			// For 18 characters, characters 7 to 14 are the birthday and character 17 decides
			// gender: for "19850312" and a 17th digit of 7, birthday is "19850312" and gender is 1
			// because 7 is odd.
			if (idCardNo.length() == 18) {// 计算生日
				birthday = idCardNo.substring(6, 14);
				String g = idCardNo.substring(16, 17);
				gender = Integer.valueOf(g) % 2 != 0 ? 1 : 0;
			} else if (idCardNo.length() == 15) {
				String birth = idCardNo.substring(6, 12);// 年份前补19
				birth = "19" + birth;
				if (StringUtil.isDateRight(birth)) {
					birthday = birth;
					String g = idCardNo.substring(14);
					gender = Integer.valueOf(g) % 2 != 0 ? 1 : 0;
				}

			}
			// 刷新界面
			initGenderTab();
			nationality = OtherDBUtil.getNationsModelByNationality("CN");
			nationality_group.setValueText(nationality.nationName);
			birthday_group.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 7));
		}
	}

	/**
	 * 数据回传 收集表单数据
	 */
	private void collectFormData() {
		// Overwrites every editable model field from the form, so it must run before validation
		// and sending. nationality must already be set, which initNationality guarantees.
		String name_EN_First = mName_EN_First.getEditorText().toString().trim();
		String name_EN_Last = mName_EN_Last.getEditorText().toString().trim();
		String name_EN_Middle = mName_EN_Middle.getEditorText().toString().trim();

		String phone = mobilePhone.getEditorText().toString().trim();

		String name_CN = mName_CN.getEditorText().toString().trim();
		if (PersonUtil.isFirstChCnStr(name_CN) == 1) {
			name_CN = name_CN.replace(" ", "");// 去掉所有空格，输入
		}
		passengerModel.nameCN = name_CN;

		passengerModel.firstName = name_EN_First;

		passengerModel.lastName = name_EN_Last;
		passengerModel.middleName = name_EN_Middle;
		// For last name "ZHANG", first name "SAN" and an empty middle name, nameEN becomes
		// "ZHANG/SAN " with a trailing space.
		if (StringUtil.emptyOrNull(name_EN_First) && StringUtil.emptyOrNull(name_EN_Last)) {
			passengerModel.nameEN = "";
		} else {
			passengerModel.nameEN = name_EN_Last + "/" + name_EN_First + " " + name_EN_Middle;
		}

		// Stores only the nation code of the selected model.
		passengerModel.nationality = nationality.nationSCode;

		passengerModel.gender = gender;

		passengerModel.idCardChildModel = selectCardModel;

		passengerModel.birthday = birthday;
		passengerModel.mobilephone = phone;

		// Cards whose type is missing from the raw airline list have no row and are put back
		// unchanged ahead of the row cards, so saving keeps them.
		ArrayList<CtripFFPModel> psgCardList = new ArrayList<CtripFFPModel>();
		if (currentPsgCardList != null) {
			psgCardList.addAll(currentPsgCardList);
		}
		// Each row's tag model gets the current text of its number field; rows without a tag are
		// skipped.
		for (int i = 0; i < psgCardListLayout.getChildCount(); i++) {
			RelativeLayout psglayout = (RelativeLayout) psgCardListLayout.getChildAt(i);
			CtripFFPModel model = (CtripFFPModel) psglayout.getTag();
			if (model != null) {
				CtripEditText value = (CtripEditText) psglayout.findViewById(R.id.cp_id_card_value);
				model.cardNumber = value.getEditorText();
				psgCardList.add(model);
			}
		}
		passengerModel.airlinePassengerCardList = psgCardList;
	}

	/**
	 * 显示错误信息窗口
	 *
	 * @param errMsg
	 */
	private void showPersonError(String errMsg) {
		// Uses the "PERSON_ERROR" tag, which onSingleBtnClick does not act on, so closing it only
		// dismisses the dialog.
		showDialog(errMsg, "PERSON_ERROR");
	}

	/**
	 * 显示错误id所代表的字符内容
	 *
	 * @param errId
	 */
	private void showErrorById(int errId, String tag) {
		// errId must be a string resource id; it is resolved through the application's resources.
		showDialog(CtripBaseApplication.getInstance().getResources().getString(errId), tag);
	}

	/**
	 * 显示dialog
	 *
	 * @param errMsg
	 */
	private void showDialog(String errMsg, String tag) {
		// Single-button dialog that cannot be dismissed with back; its button reaches
		// onSingleBtnClick with the given tag.
		CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag).setBackable(false)
				.setSpaceable(true).setDialogContext(errMsg).creat();

		CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, (CtripBaseActivityV2) activity);
	}

	private void showCustomerDialog(String tag) {
		// A CUSTOMER dialog without title; its content comes from getCustomerView with the same
		// tag, so customerErrorView must be set before calling this.
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder modelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER,
				tag);
		modelBuilder.setHasTitle(false);
		CtripDialogExchangeModel customerErrorModel = modelBuilder.setSpaceable(false).creat();
		// Skipped when the fragment has no fragment manager, for example after being removed.
		if (getFragmentManager() != null) {
			CtripDialogManager.showDialogFragment(getFragmentManager(), customerErrorModel, this, (CtripBaseActivityV2) getActivity());
		}
	}

	/**
	 * View for the name error dialog, rebuilt for each error in validateAndSave.
	 */
	private PersonCustomerErrorDialogView customerErrorView;

	/**
	 * Returns the prepared error view for the name error tag, or null for anything else.
	 */
	@Override
	public View getCustomerView(String mTag) {
		if ("customer_name_error" == mTag) {
			if (customerErrorView != null) {
				return customerErrorView;
			}
		}
		return null;
	}

	/**
	 * Each tag names the dialog that produced the click.
	 */
	@Override
	public void onPositiveBtnClick(String tag) {
		if (tag.equals("dialog_contacts_auth")) {
			openContactPicker();
		} else if (tag.equals("Person_Delete")) {

			// Deletes the passenger as loaded and edited in this fragment; the result comes back
			// through serverInterface with a delete token.
			SenderResultModel resultModel = CtripPassengerManager.getInstance().sendDeletePassenger(passengerModel, BusinessTypeEnum.NULL);
			CtripBussinessExchangeModel mBusinessModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false).setProcessText("删除中…")
					.setbIsShowErrorInfo(true).setbShowCover(true).create();

			mBusinessModel.addServerInterface(serverInterface);
			CtripServerManager.getTargetNow(mBusinessModel, CommonPassengerEditBaseFragment.this, (CtripBaseActivityV2) activity);
		} else if (tag.equals("NETFAIL_CALL")) {
			// Dials the number from ChannelManageUtil, only when the host is a
			// CtripBaseActivityV2.
			if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
				CallUtil.makeCall((CtripBaseActivityV2) this.getActivity(), ChannelManageUtil.getTelNumberStr(), null, null);

			}
		} else {
			// Add and edit failures are retried by sending the same model again; a delete failure
			// does nothing here.
			if ("DELETE_FAIL".equals(tag)) {

			} else if ("ADD_FAIL".equals(tag)) {
				sendPassenger();

			} else if ("EDIT_FAIL".equals(tag)) {
				sendPassenger();
			}
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
	}

	/**
	 * 单按钮对话框监听
	 */
	@Override
	public void onSingleBtnClick(String tag) {
		// Only the name error dialog acts on close, moving focus to the field named by the stored
		// highlight type.
		if (StringUtil.emptyOrNull(tag)) {

		} else if (tag.equals("PERSON_NAME_ERROR")) {
			if (this.highLightType != null) {
				focusHighlightField(highLightType);
			}
		}
	}

	/**
	 * 根据错误提示对话框的类型，让需要高亮的输入框获取焦点
	 *
	 * @param highLightType
	 */
	private void focusHighlightField(HighLightType highLightType) {
		// CARD_NO, CN_NAME, E_NAME_L and E_NAME_F focus their field with the cursor at the end;
		// null and every other type just hide the keyboard.
		if (highLightType == null) {
			hideSoftKeyboard();
			return;
		}
		if (highLightType.equals(HighLightType.CARD_NO)) {
			if (cardValueEditText != null) {
				if (selectCardModel != null && selectCardModel.iDCardType == 1) {
					// For card type 1 the focus request and custom keyboard are posted to the
					// view's message queue, so they run after the dialog close is processed.
					cardValueEditText.post(new Runnable() {
						@Override
						public void run() {
							cardValueEditText.getmEditText().requestFocus();
							cardValueEditText.showCtripKeyboard();
						}
					});

				} else {
					cardValueEditText.requestFocus();
					CtripInputMethodManager.showSoftInput(cardValueEditText.getmEditText());// 显示软键盘
				}
				// Moves the cursor to the end of the text, since it sits at the start right after
				// focus.
				cardValueEditText.getmEditText().setSelection(cardValueEditText.getEditorText().length());
				// 刚获取焦点时，光标在 编辑框的 首
			}
		} else if (highLightType.equals(HighLightType.CN_NAME)) {
			if (mName_CN != null) {
				mName_CN.requestEditFocus();
				mName_CN.getmEditText().setSelection(mName_CN.getEditorText().length());
				// 刚获取焦点时，光标在 编辑框的 首
			}
		} else if (highLightType.equals(HighLightType.E_NAME_L)) {
			if (mName_EN_Last != null) {

				mName_EN_Last.requestEditFocus();
				mName_EN_Last.getmEditText().setSelection(mName_EN_Last.getEditorText().length());
				// 刚获取焦点时，光标在 编辑框的 首
			}
		} else if (highLightType.equals(HighLightType.E_NAME_F)) {
			if (mName_EN_First != null) {
				mName_EN_First.requestEditFocus();
				mName_EN_First.getmEditText().setSelection(mName_EN_First.getEditorText().length());
				// 刚获取焦点时，光标在 编辑框的 首
			}
		} else {
			hideSoftKeyboard();
		}
	}

	/**
	 * Hides the custom card keyboard and then the system keyboard, through the first name or card
	 * field that is not null; only one hideSoftInput call is made.
	 */
	private void hideSoftKeyboard() {
		hideCtripKeyboard();
		if (mName_CN != null) {
			CtripInputMethodManager.hideSoftInput(mName_CN.getmEditText());
		} else if (mName_EN_First != null) {
			CtripInputMethodManager.hideSoftInput(mName_EN_First.getmEditText());
		} else if (mName_EN_Last != null) {
			CtripInputMethodManager.hideSoftInput(mName_EN_Last.getmEditText());
		} else if (mName_EN_Middle != null) {
			CtripInputMethodManager.hideSoftInput(mName_EN_Middle.getmEditText());
		} else if (cardValueEditText != null) {
			CtripInputMethodManager.hideSoftInput(cardValueEditText.getmEditText());
		}
	}

	/**
	 * Does nothing before addIdCardView has created the card field.
	 */
	private void hideCtripKeyboard() {
		if (cardValueEditText != null) {
			cardValueEditText.hideCtripKeyboard();
		}
	}

	/**
	 * 从cardList中选择指定的证件。加添加or编辑模式分别进行处理。
	 */
	private void initSelectedCard() {

		// Add mode starts with a new type 1 card, operateType 1 and flag 2.
		if (isAddMode) {
			// 添加模式。默认选取身份证
			selectCardModel = new IDCardChildModel();
			selectCardModel.operateType = 1;
			selectCardModel.flag = 2;
			selectCardModel.iDCardType = 1;
			selectCardModel.idCardName = "身份证";

			passengerModel.idCardChildModel = selectCardModel;

		} else {
			selectCardModel = this.passengerModel.idCardChildModel;
			// In edit mode a card type of 0 means no usable card: the first existing card is used,
			// or else a new card with operateType 4 is chosen from the name fields.
			if (selectCardModel.iDCardType == 0) {
				if (cantIdCardList != null && cantIdCardList.size() > 0) {
					selectCardModel = cantIdCardList.get(0);
					passengerModel.idCardChildModel = selectCardModel;
				} else {
					// A passenger with only an English name defaults to card type 2; anyone else,
					// including a passenger with no names, defaults to type 1.
					if (StringUtil.emptyOrNull(passengerModel.nameCN) && !StringUtil.emptyOrNull(passengerModel.nameEN)) {
						selectCardModel = new IDCardChildModel();
						selectCardModel.operateType = 4;
						selectCardModel.flag = 2;
						selectCardModel.iDCardType = 2;
						selectCardModel.idCardName = "护照";

						passengerModel.idCardChildModel = selectCardModel;

					} else {// 中文姓名
						selectCardModel = new IDCardChildModel();
						selectCardModel.operateType = 4;
						selectCardModel.flag = 2;
						selectCardModel.iDCardType = 1;
						selectCardModel.idCardName = "身份证";

						passengerModel.idCardChildModel = selectCardModel;
					}
				}
			}
		}
		// For type 1, an unknown gender of 2 is derived from the card number, and an empty
		// nationality defaults to "CN".
		if (selectCardModel.iDCardType == 1) {
			if (passengerModel.gender == 2) {
				gender = PersonUtil.getGenderFromIDCard(selectCardModel.iDCardNo);
			}
			if (StringUtil.emptyOrNull(passengerModel.nationality)) {
				nationality = OtherDBUtil.getNationsModelByNationality("CN");
			}
		}
		addIdCardView(selectCardModel);
	}

	/**
	 * 根据旅客model的航旅卡信息。为非标准航旅卡进行视图加载。 并填充数据至视图。
	 */
	private void initPsgCardList() {
		// Rebuilt on each call; it collects the cards that get no row so collectFormData can keep
		// them.
		currentPsgCardList = new ArrayList<CtripFFPModel>();
		ArrayList<CtripFFPModel> psgCardCompareList = passengerModel.airlinePassengerCardList;// 用于和默认航旅卡进行比对
		if (psgCardCompareList != null && psgCardCompareList.size() > 0) {
			for (CtripFFPModel model : psgCardCompareList) {
				// A match from findAirlineByType is a newly parsed model, so setting its number
				// touches no other row.
				CtripFFPModel fitModel = findAirlineByType(model.cardType);
				if (fitModel != null) {// 找得到
					fitModel.cardNumber = model.cardNumber;
					addPsgCardView(fitModel);
				} else {
					currentPsgCardList.add(model);
				}
			}
		}
	}

	/**
	 * 添加选中的证件布局
	 */
	private void addIdCardView(IDCardChildModel model) {
		// Each call inflates a new row and points cardTypeInfoBar and cardValueEditText at it, so
		// later code only sees the most recently added row.
		RelativeLayout add = (RelativeLayout) layoutInflater.inflate(R.layout.common_cp_id_card_item_layout, null);
		cardTypeInfoBar = (CtripCommonInfoBar) add.findViewById(R.id.cp_id_card_type_group);
		cardValueEditText = (CtripEditText) add.findViewById(R.id.cp_id_card_value);
		cardValueEditText.setCtripKeyboard(false);
		cardValueEditText.setEditorHint("证件号码");
		cardValueEditText.getmEditText().setSingleLine();
		// A null model, as passed by the add button, gives a type 1 row with no number.
		if (model == null) {
			model = new IDCardChildModel();
			model.iDCardType = 1;
			model.idCardName = "身份证";
		}
		cardTypeInfoBar.setLabelText(model.idCardName);
		cardValueEditText.setEditorText(model.iDCardNo);
		// Type 1 switches the field to the custom keyboard set up just above.
		if (model.iDCardType == 1) {
			cardValueEditText.setCtripKeyboard(true);
		}
		cardTypeInfoBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCardTypeList();

			}
		});
		// Tapping the type bar of any row opens the card type dialog, which then works on the
		// latest row's fields.
		cardLayout.addView(add);
	}

	/**
	 * 添加增值卡项
	 */
	private void addPsgCardView(final CtripFFPModel card) {
		// Builds a frequent-flyer row from the ID card row layout, showing its delete button and
		// storing the card as the tag that collectFormData and the duplicate check read.
		RelativeLayout add = (RelativeLayout) layoutInflater.inflate(R.layout.common_cp_id_card_item_layout, null);

		LinearLayout deleBtn = (LinearLayout) add.findViewById(R.id.cp_dele_card_item);
		SVGImageView imageView = (SVGImageView) add.findViewById(R.id.cp_svg_delete_btn);
		imageView.setSvgPaintColor(0xFF52BCE8);
		imageView.setSvgSrc(R.raw.common_cp_card_delete_btn, activity);
		deleBtn.setVisibility(View.VISIBLE);
		// Deleting a row removes its view and tag, so collectFormData no longer sends that card.
		deleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayout view = (RelativeLayout) v.getParent();
				if (view != null) {
					psgCardListLayout.removeView(view);
				}
			}
		});
		CtripCommonInfoBar cardtype = (CtripCommonInfoBar) add.findViewById(R.id.cp_id_card_type_group);
		CtripEditText value = (CtripEditText) add.findViewById(R.id.cp_id_card_value);
		cardtype.setLabelText(card.cardName);
		value.setEditorText(card.cardNumber);
		value.setInputType(InputType.TYPE_CLASS_NUMBER);
		value.setEditorHint("常旅卡号");
		add.setTag(card);
		// Opens the keyboard for a card without a number, which is the case right after choosing a
		// new card type.
		if (StringUtil.emptyOrNull(card.cardNumber)) {
			CtripInputMethodManager.showSoftInput(value.getmEditText());
		}

		// The row's own card becomes selectPsgCard before the selector opens, so picking a type
		// changes this row.
		cardtype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectPsgCard = card;
				showPsgCardSelector(v);
			}
		});
		psgCardListLayout.addView(add);
	}

	/**
	 * Divider lines looked up in onCreateView.
	 */
	private View birthdayLine;
	private View genderLine;
	private View nationLine;

	/**
	 * initSelectedCard must run before refreshViewState, which reads selectCardModel, and both
	 * need the views made in onCreateView; the XSS watchers come last because cardValueEditText
	 * only exists after initSelectedCard.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Business types other than 149, 150, 153 and 301 keep the layout's default title.
		if (isAddMode) {// 添加or编辑模式的标题设置
			switch (businessType) {
			case 149:
				title.setTitleText(getResources().getString(R.string.title_add_passenger_or_check_in));
				break;
			case 150:
				title.setTitleText("新增乘客");
				break;
			case 153:
				title.setTitleText("新增乘机人");
				break;
			case 301:
				title.setTitleText("新增入住人");
				break;
			default:
				break;
			}
		} else {// 编辑模式
			switch (businessType) {
			case 149:
				title.setTitleText(getResources().getString(R.string.title_edit_passenger_or_check_in));
				break;
			case 150:
				title.setTitleText("编辑乘客");
				break;
			case 153:
				title.setTitleText("编辑乘机人");
				break;
			case 301:
				title.setTitleText("编辑入住人");
				break;
			default:
				break;
			}
		}
		// A failure in card, panel or row setup is printed and the rest of the method still runs.
		try {
			initSelectedCard();
			refreshViewState();
			initPsgCardList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 过滤输入中的XSS字符
		EditText editText = mName_CN.getEditText().getmEditText();
		editText.addTextChangedListener(new XSSTextWatcher(editText));

		EditText cardEdit = cardValueEditText.getmEditText();
		cardEdit.addTextChangedListener(new XSSTextWatcher(cardEdit));
	}

	/**
	 * 以传入model或证件类型为依据进行界面姓名输入框，性别按钮，国籍选择 显示隐藏
	 */
	private void refreshViewState() {
		// Called at start and after each card type change; the name fields only fill empty inputs
		// so the user's typing survives.
		initNameFields();
		initGenderTab();
		initNationality();
		editNameCNSwitchBtn.setVisibility(View.GONE);
		editNameENSwitchBtn.setVisibility(View.GONE);
		// With the card area shown, only type 1 hides the nationality section; the name panels
		// keep their state.
		if (showIdCardArea) {
			cardLayout.setVisibility(View.VISIBLE);
			if (selectCardModel.iDCardType == 1) {
				nationalityAndOtherLayout.setVisibility(View.GONE);
			} else {
				nationalityAndOtherLayout.setVisibility(View.VISIBLE);
			}
		} else {
			cardLayout.setVisibility(View.GONE);
			nationalityAndOtherLayout.setVisibility(View.GONE);
			cnNameDivider.setVisibility(View.GONE);
			// Without the card area, the English panel is shown only when the Chinese name is
			// empty and the English name is not; all other cases show the Chinese panel.
			if (StringUtil.emptyOrNull(passengerModel.nameCN) && !StringUtil.emptyOrNull(passengerModel.nameEN)) {
				editNameCNLayout.setVisibility(View.GONE);
				editNameENLayout.setVisibility(View.VISIBLE);
			} else {
				editNameCNLayout.setVisibility(View.VISIBLE);
				editNameENLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills each name field from the model only when it is empty.
	 */
	private void initNameFields() {
		if (StringUtil.emptyOrNull(mName_CN.getEditorText())) {
			mName_CN.setEditorText(passengerModel.nameCN);
		}
		if (StringUtil.emptyOrNull(mName_EN_Last.getEditorText())) {
			mName_EN_Last.setEditorText(passengerModel.lastName);
		}
		if (StringUtil.emptyOrNull(mName_EN_First.getEditorText())) {
			mName_EN_First.setEditorText(passengerModel.firstName);
		}
		if (StringUtil.emptyOrNull(mName_EN_Middle.getEditorText())) {
			mName_EN_Middle.setEditorText(passengerModel.middleName);
		}
		// In add mode, focus goes to the Chinese name unless only an English name exists; then the
		// first empty of last and first name gets focus, or the first name with the cursor at its
		// end.
		if (this.isAddMode) {
			if (!StringUtil.emptyOrNull(passengerModel.nameCN) || StringUtil.emptyOrNull(passengerModel.nameEN)) {
				mName_CN.requestEditFocus();
			} else {
				if (StringUtil.emptyOrNull(mName_EN_Last.getEditorText())) {
					mName_EN_Last.requestEditFocus();
				} else if (StringUtil.emptyOrNull(mName_EN_First.getEditorText())) {
					mName_EN_First.requestEditFocus();
				} else {
					mName_EN_First.requestEditFocus();
					mName_EN_First.getmEditText().setSelection(mName_EN_First.getEditorText().length());
				}
			}
		}
	}

	/**
	 * 初始化性别选择
	 */
	private void initGenderTab() {
		// Gender 1 selects tab 0, gender 0 selects tab 1, and any other value clears the selection
		// and hides the tab indicator.
		genderGroup.showAniwView();
		if (1 == gender) {
			genderGroup.setDefaultTab(0);
		} else if (gender == 0) {
			genderGroup.setDefaultTab(1);
		} else {
			genderGroup.setDefaultTab(-1);
			genderGroup.hideAniwView();
		}
	}

	/**
	 * Card type 8 sets "TW" and type 7 sets "HK" on every call; otherwise an already chosen
	 * nationality is kept.
	 */
	private void initNationality() {
		if (passengerModel.idCardChildModel != null) {
			if (passengerModel.idCardChildModel.iDCardType == 8) {
				nationality = OtherDBUtil.getNationsModelByNationality("TW");
			} else if (passengerModel.idCardChildModel.iDCardType == 7) {
				nationality = OtherDBUtil.getNationsModelByNationality("HK");
			}
		}
		// Then the passenger's stored code, then "CN", then an empty model, so nationality is
		// non-null after this method.
		if (nationality == null && !StringUtil.emptyOrNull(passengerModel.nationality)) {
			nationality = OtherDBUtil.getNationsModelByNationality(passengerModel.nationality);
		}
		if (nationality == null) {
			nationality = OtherDBUtil.getNationsModelByNationality("CN");
		}
		if (nationality == null) {
			nationality = new OtherNationDataSynchronizeModel();
		}
		nationality_group.setValueText(nationality.nationName);
		nationality_group.setOnClickListener(nationalityClickListener);
	}

	/**
	 * Adds the nation list into the container whose id matches this fragment's id, starting at the
	 * current nation name.
	 */
	private View.OnClickListener nationalityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			CtripActionLogUtil.logCode("c_national");
			if (CheckDoubleClick.isFastDoubleClick())
				return;

			// 重新选定之后，修改国籍显示信息
			NationalityView fragment = new NationalityView(nationality.nationName, businessType);
			CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getActivity().findViewById(getId()).getId(), "NationList");
			// The chosen nation replaces nationality, which collectFormData later stores as its
			// code.
			fragment.setNationSelectListener(new NationalityView.OnNationSelectListener() {
				@Override
				public void OnNationSelected(OtherNationDataSynchronizeModel nationModel) {
					nationality_group.setValueText(nationModel.nationName);
					nationality = nationModel;

				}
			});
		}
	};

	/**
	 * Code 1 is the contacts request from mOnClickListener.
	 */
	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onPermissionsGranted(int requestCode, int[] grantResults, String... permission) {
			switch (requestCode) {
			case 1:
				openContactPicker();
				break;

			default:
				break;
			}
		}

		@Override
		public void onPermissionsDenied(int requestCode, int[] grantResults, String... permission) {

		}

		// When a rationale is due, the permission is requested again directly under the same code.
		@Override
		public void onShowRequestPermissionRationale(int requestCode, boolean isPermissionToSetting, String... permission) {
			PermissionsDispatcher.requestPermissionsByFragment(CommonPassengerEditBaseFragment.this, 1, Manifest.permission.READ_CONTACTS);
		}

		@Override
		public void onPermissionsError(int requestCode, int[] grantResults, String errorMessage, String... permission) {

		}
	};

	/**
	 * 打开系统联系人选择
	 */
	private void openContactPicker() {
		// Asks for one contact item through ACTION_GET_CONTENT; the result arrives in
		// onActivityResult with request code 1.
		if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("vnd.android.cursor.item/contact");
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Only a successful result for request code 1 with a contact URI fills the phone field; super
	 * is called in all cases.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:// 成功回来
			if (requestCode == 1 && data != null && data.getData() != null) {
				Uri contactData = data.getData();
				fillContactPhone(contactData);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 填充联系人手机號
	 *
	 * @param contactData
	 */
	private void fillContactPhone(Uri contactData) {
		// Reads the contact's primary number through ContactsUtil; an empty number leaves the
		// field unchanged.
		long contacterId = ContactsUtil.getCurrentContacterId(activity, contactData);
		String number = ContactsUtil.getContacterPrimaryPhoneNumber(activity, contacterId);
		if (!StringUtil.emptyOrNull(number)) {
			// Keeps the text from the first "1", removes spaces and cuts to 11 characters: "0086
			// 139 1234 5678" becomes "13912345678". A number without "1" is ignored.
			int phonestart = number.indexOf("1");
			if (phonestart != -1) {
				number = number.substring(phonestart).replace(" ", "");
				if (number.length() > 11) {
					number = number.substring(0, 11);
				}
				mobilePhone.setEditorText(number);
				mobilePhone.setSelection(number.length());
			}
		}
	}

	/**
	 * Returns the whole raw resource as one string, or "" if reading fails.
	 */
	private String readRawText(int id) {
		String result = "";
		try {
			InputStream inputStream = getResources().openRawResource(id);
			result = readStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lines are joined without separators, so the airline list relies on "@" rather than line
	 * breaks between entries.
	 */
	private String readStream(InputStream inputStream) throws Exception {
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
			sb.toString();
		}
		return sb.toString();
	}

	/**
	 * Parses the raw airline list on each call into new models with pinyin name, name and type
	 * code.
	 */
	private ArrayList<CtripFFPModel> loadAirlineList() {
		ArrayList<CtripFFPModel> ffplist = new ArrayList<CtripFFPModel>();
		CtripFFPModel model;
		String propertyText = readRawText(R.raw.common_airlinelist);
		// Entries are split on "@" and fields on "|"; each entry needs at least three fields or
		// the array access throws.
		String[] items = propertyText.split("@");
		for (int i = 0; i < items.length; i++) {
			model = new CtripFFPModel();
			String detailItem = items[i];
			String[] parts = detailItem.split("\\|");
			model.cardNamePY = parts[0];
			model.cardName = parts[1];
			model.cardType = parts[2];
			ffplist.add(model);
		}
		return ffplist;
	}

	/**
	 * Reloads and parses the whole list for each lookup; the type match ignores case, and null is
	 * returned when nothing matches.
	 */
	private CtripFFPModel findAirlineByType(String airlineCode) {
		ArrayList<CtripFFPModel> ffplists = loadAirlineList();
		for (CtripFFPModel model : ffplists) {
			if (airlineCode.equalsIgnoreCase(model.cardType)) {
				return model;
			}
		}
		return null;
	}

	/**
	 * 将航空公司根据拼音分组
	 *
	 * @param lst
	 *            航空公司列表
	 */
	private HashMap<String, ArrayList<CtripFFPModel>> groupAirlinesByInitial(ArrayList<CtripFFPModel> lst) {
		// Copies each airline into a map keyed by the upper-case first letter of its trimmed
		// pinyin name.
		String groupName;
		String name;
		ArrayList<CtripFFPModel> iGroup = null;
		ArrayList<CtripFFPModel> hotAirline = new ArrayList<CtripFFPModel>();
		HashMap<String, ArrayList<CtripFFPModel>> result = new HashMap<String, ArrayList<CtripFFPModel>>();
		for (CtripFFPModel i : lst) {
			CtripFFPModel model = new CtripFFPModel();
			model.cardType = i.cardType;
			model.cardNamePY = i.cardNamePY;
			model.cardName = i.cardName;
			model.ticketAirlineName = i.ticketAirlineName;
			model.ticketAirlineCode = i.ticketAirlineCode;
			model.cardNumber = i.cardNumber;

			// Cards of the six listed types also go into the "热门" group, so each of them appears
			// in two groups.
			if ("MU".equalsIgnoreCase(model.cardType) || "FM".equalsIgnoreCase(model.cardType) || "CZ".equalsIgnoreCase(model.cardType)
					|| "CA".equalsIgnoreCase(model.cardType) || "JD".equalsIgnoreCase(model.cardType) || "3U".equalsIgnoreCase(model.cardType)) {
				hotAirline.add(model);
				result.put("热门", hotAirline);
			}
			// A pinyin name of " dongfang" trims to "dongfang" and lands in group "D"; an empty
			// name would make substring throw.
			name = i.cardNamePY;
			name = name.trim();
			groupName = name.substring(0, 1);
			groupName = groupName.toUpperCase();
			iGroup = result.get(groupName);
			if (iGroup != null) {
				iGroup.add(model);
			} else {
				iGroup = new ArrayList<CtripFFPModel>();
				iGroup.add(model);
				result.put(groupName, iGroup);
			}
		}
		return result;
	}

	/**
	 * A granted READ_CONTACTS opens the picker and returns without calling super; any other result
	 * goes to super.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (permissions != null && permissions.length > 0) {
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
					int result = grantResults[i];
					if (result == PackageManager.PERMISSION_GRANTED) {
						openContactPicker();
						return;
					}
				}
			}

		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/****************************************************************************
	 * Fields
	 *******************************************************/
	/**
	 * 当前选中的证件
	 */
	protected IDCardChildModel selectCardModel;
	/**
	 * Set by validateAndSave on a failed check and read by onSingleBtnClick to choose the field to
	 * focus.
	 */
	private PersonVeryResult.HighLightType highLightType = PersonVeryResult.HighLightType.NULL;
	/**
	 * Selected nation shared by initNationality, fillFromIdCard, the nation picker and
	 * collectFormData.
	 */
	private OtherNationDataSynchronizeModel nationality;
	/**
	 * Add-card button; each tap appends one more default ID card row.
	 */
	protected Button createIdCardBtn;
	/**
	 * Card being chosen in the frequent-flyer selector, set before it opens and replaced by the
	 * pick.
	 */
	protected CtripFFPModel selectPsgCard;
}
