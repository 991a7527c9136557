/*
 * Abstract fragment behind the add, edit and delete screens for one saved traveller record:
 * subclasses supply the layout details and extra fields, while this base binds the shared views,
 * fills them from the passed PersonModel, and builds the saved model. Control runs onCreate (read
 * arguments) → onCreateView (bind views, set defaults) → onActivityCreated (subclass hooks, then
 * display). Later it runs title button → validation through the target fragment's
 * OnPersonOperateInterface → PersonSender request → serverInterface result → target callbacks and
 * dismissSelf. The shared state is personModel, selectCardModel, dataGender, dataBirthday,
 * nationModel and necessaryItem, which listeners and subclass hooks read and write. Dialog results
 * come back by tag string through onPositiveBtnClick and getCustomerView.
 */
package ctrip.base.logical.component.commonview.person;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.core.util.CallUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.nation.NationalityView;
import ctrip.base.logical.component.widget.CtripDatePicker;
import ctrip.base.logical.component.widget.CtripDatePickerDialog;
import ctrip.base.logical.component.widget.CtripDropdownListView;
import ctrip.base.logical.component.widget.CtripEditText;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.cache.SessionCache;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;
import ctrip.business.util.ListUtil;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.business.viewmodel.PersonModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.DataVeryResult;
import ctrip.sender.widget.PersonSender;
import ctrip.sender.widget.PersonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both dialog callback interfaces, so every dialog this class opens with
 * showDialogFragment reports back here by its tag. Tags "Gender", "Person_Delete", "NETFAIL_CALL",
 * "ADD_FAIL", "EDIT_FAIL" and "DELETE_FAIL" are the ones handled below.
 */
public abstract class PersonEditViewBase extends CtripServiceFragment implements CtripCustomerFragmentCallBack,
        CtripExcuteDialogFragmentCallBack {
    /**
     * The NEC_* strings are keys into necessaryItem. The values stored under them are the strings
     * "0" or "1", and the code compares them as strings, for example
     * "1".equalsIgnoreCase(necessaryItem.get(NEC_NAME_CN)). Keep the key text unchanged, because
     * subclasses look entries up by these same constants.
     */
    protected static String NEC_NAME_CN = "nameCN";
    protected static String NEC_NAME_EN = "nameEN";
    protected static String NEC_NAME_CN_AND_EN = "nameCN&nameEN";
    protected static String NEC_CARD_TYPE = "cardType";
    protected static String NEC_CARD_NUM = "cardNum";
    protected static String NEC_CARD_LIMIT = "cardLimit";
    protected static String NEC_GENDER = "gender";
    protected static String NEC_BIRTHDAY = "birthday";
    protected static String NEC_NATION = "natoin";
    protected static String NEC_API_DEST = "dest";
    protected static String NEC_API_CODE = "code";
    protected static String NEC_API_lOCAL = "local";
    protected static String NEC_PHONE = "phoneNum";
    /**
     * 标题控件
     */
    protected CtripTitleView title;
    /**
     * 删除按键
     */
    protected CtripTextView button_delete_person;
    /**
     * 姓名编辑组
     */
    protected RelativeLayout name_group;
    /**
     * 证件信息填写组
     */
    protected LinearLayout create_id_card;
    /**
     * 证件有效期
     */
    protected CtripInfoBar idcard_valid_date_group;
    /**
     * 国籍
     */
    protected CtripInfoBar nationality_group;
    /**
     * 性别
     */
    protected CtripInfoBar gender_group;
    /**
     * 生日
     */
    protected CtripInfoBar birthday_group;
    /**
     * api信息填写组
     */
    protected LinearLayout api_info_group;
    /**
     * 证件有效期分割线
     */
    protected View line_card_date;
    /**
     * 国籍分割线
     */
    protected View line_nation;
    /**
     * 性别分割线
     */
    protected View line_gender;
    /**
     * 生日分割线
     */
    protected View line_birthday;
    /**
     * 证件号码分割线
     */
    protected View line_card_number;
    /**
     * 火车票儿童说明
     */
    protected TextView mTrainChildTicketExplain;
    /**
     * 火车票儿童说明内容
     */
    protected TextView mTrainChildTicketExplainText;
    /**
     * 提示姓名展示
     */
    protected TextView name_introduction;
    /**
     * 附加信息
     */
    protected TextView addtion_info;
    /**
     * 证件类型
     */
    protected CtripInfoBar cardTypeInfoBar;
    /**
     * 证件号码
     */
    protected CtripEditableInfoBar cardNumInfobar;
    /**
     * 英文名
     */
    protected CtripEditText edit_name_en;
    /**
     * 中文名
     */
    protected CtripEditText edit_name_cn;
    /**
     * 儿童姓名
     */
    protected CtripEditText edit_name_child;
    /**
     * 手机号码
     */
    protected CtripEditableInfoBar phone_number_group;
    /**
     * 手机号码分割线
     */
    protected View line_phone_number;

    /**
     * Never assigned in this class, so it stays 0 unless a subclass sets it. It is read by the
     * click switches, by the check for 15-digit numbers before saving, and is passed to
     * PersonIDCardListView and NationalityView.
     */
    protected int businessType;

    /**
     * 是否是添加常用旅客
     */
    protected boolean isAdd;
    /**
     * The record being edited. It is mutated in place by the listeners and by fillDataToSave, and
     * is the object handed to PersonSender and to the target callbacks.
     */
    protected PersonModel personModel;
    /**
     * The card currently shown. In add mode it is a fresh default card. In edit mode it is the
     * same object as personModel.idCardChildModel, so the card-number watcher writes straight into
     * the record's card.
     */
    protected IDCardChildModel selectCardModel;
    /**
     * Birthday as an eight-digit yyyyMMdd string, or "" when unknown. The birthday picker falls
     * back to 19800101 whenever this is shorter than eight characters.
     */
    protected String dataBirthday;
    /**
     * Gender code as read by refreshGenderShow: 1 shows male, 0 shows female, and any other value
     * (add mode sets 2) shows an empty field.
     */
    protected int dataGender;
    protected View passagerView;

    protected SessionCache sessionCache;

    protected Context context;
    protected OtherNationDataSynchronizeModel nationModel;
    /**
     * Tells subclasses which inputs are required. onCreateView fills it with defaults, and
     * prepareSpecialData runs after that, so a subclass can override any entry there.
     */
    protected HashMap<String, String> necessaryItem = new HashMap<>();
    protected String mobilephone;

    /**
     * 火车票类型，成人票，儿童票
     */
    protected CtripInfoBar mTrainTicketTypeInfoBar;
    /**
     * 火车票类型，成人票，儿童票分割线
     */
    protected View mTrainTicketTypeInfoBarDivider;

    /**
     * 不能用的证件列表
     */
    public ArrayList<IDCardChildModel> cantIdCardList;
    /**
     * Kept from onCreateView so subclasses can inflate extra rows with the same inflater.
     */
    protected LayoutInflater inflater;

    public PersonEditViewBase() {

    }

    /**
     * Reads isAdd, the PersonModel and the list of unusable card types from the arguments. A
     * missing model is replaced by an empty PersonModel and a missing list by an empty one. This
     * way onCreateView can dereference both, as long as arguments were supplied at all.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isAdd = getArguments().getBoolean("isAdd", false);
            personModel = (PersonModel) getArguments().getSerializable("PersonModel");
            if (personModel == null) {
                // 当已经无法获取传入的model时，则构造默认的model进行替代
                personModel = new PersonModel();
            }
            // The field keeps what clone() returns, so every later edit goes to that object and
            // not to the one stored in the arguments Bundle.
            personModel = personModel.clone();
            cantIdCardList = (ArrayList<IDCardChildModel>) getArguments()
                    .getSerializable("cantIdCardList");
            if (cantIdCardList == null) {
                // 当已经无法获取传入的model时，则构造默认的model进行替代
                cantIdCardList = new ArrayList<>();
            }
            // The list is replaced by the result of ListUtil.cloneList before it is later passed
            // on to PersonIDCardListView.
            cantIdCardList = ListUtil.cloneList(cantIdCardList);
        }
    }

    /**
     * Subclasses may return another layout, but it must contain every id looked up in
     * onCreateView. Otherwise the unguarded setLabelWidth and listener calls throw.
     */
    protected int getLayoutId() {
        return R.layout.common_base_person_edit_layout;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        inflater = layoutinflater;
        // Inflated with no parent; the fragment framework attaches the returned view.
        passagerView = inflater.inflate(getLayoutId(), null);
        context = getActivity();

        ScrollView scrollView = (ScrollView) passagerView.findViewById(R.id.scrollView);
        // Hides the keyboard on every down or move event over the scroll area. Returning false
        // lets the ScrollView still handle the touch, so scrolling keeps working.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                switch (motionevent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        hideInputMethod();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        title = (CtripTitleView) passagerView.findViewById(R.id.add_person_title);
        title.setOnTitleClickListener(titleClickListener);
        title.setClickable(true);
        title.setTitleButtonEnable(true);

        sessionCache = SessionCache.getInstance();

        // 删除组件
        button_delete_person = (CtripTextView) passagerView
                .findViewById(R.id.button_delete_person);
        button_delete_person.setVisibility(View.GONE);
        button_delete_person.setOnClickListener(deleteClickListener);

        name_group = (RelativeLayout) passagerView.findViewById(R.id.name_group);
        // All info-bar labels share one width of 100 dp converted to pixels; for example, at a
        // display density of 2.0 this gives 200 px.
        int pixelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getResources().getDisplayMetrics());
        create_id_card = (LinearLayout) passagerView.findViewById(R.id.create_id_card);
        idcard_valid_date_group = (CtripInfoBar) passagerView
                .findViewById(R.id.idcard_valid_date_group);
        idcard_valid_date_group.setLabelWidth(pixelWidth);
        nationality_group = (CtripInfoBar) passagerView.findViewById(R.id.nationality_group);
        nationality_group.setLabelWidth(pixelWidth);
        gender_group = (CtripInfoBar) passagerView.findViewById(R.id.gender_group);
        gender_group.setLabelWidth(pixelWidth);
        birthday_group = (CtripInfoBar) passagerView.findViewById(R.id.birthday_group);
        birthday_group.setLabelWidth(pixelWidth);
        api_info_group = (LinearLayout) passagerView.findViewById(R.id.api_info_group);

        line_card_date = passagerView.findViewById(R.id.person_line_card_date);
        line_nation = passagerView.findViewById(R.id.person_line_nation);
        line_gender = passagerView.findViewById(R.id.person_line_gender);
        line_birthday = passagerView.findViewById(R.id.person_line_birthday);
        line_card_number = passagerView.findViewById(R.id.line_card_number);

        mTrainChildTicketExplain = (TextView) passagerView
                .findViewById(R.id.train_order_child_ticket_explain);
        mTrainChildTicketExplainText = (TextView) passagerView
                .findViewById(R.id.train_order_child_ticket_explain_text);

        mTrainTicketTypeInfoBar = (CtripInfoBar) passagerView
                .findViewById(R.id.train_ticket_type);
        mTrainTicketTypeInfoBar.setLabelWidth(pixelWidth);
        mTrainTicketTypeInfoBarDivider = passagerView.findViewById(R.id.train_ticket_type_divider);

        name_introduction = (TextView) passagerView.findViewById(R.id.name_introduction);
        addtion_info = (TextView) passagerView.findViewById(R.id.addtion_info);

        cardTypeInfoBar = (CtripInfoBar) passagerView.findViewById(R.id.id_card_type_group);
        cardTypeInfoBar.setLabelWidth(pixelWidth);
        edit_name_en = (CtripEditText) passagerView.findViewById(R.id.edit_name_en);
        edit_name_cn = (CtripEditText) passagerView.findViewById(R.id.edit_name_cn);
        edit_name_child = (CtripEditText) passagerView.findViewById(R.id.edit_name_child);

        cardNumInfobar = (CtripEditableInfoBar) passagerView.findViewById(R.id.id_card_number_group);
        cardNumInfobar.setLabelWidth(pixelWidth);

        phone_number_group = (CtripEditableInfoBar) passagerView
                .findViewById(R.id.phone_number_group);
        phone_number_group.setLabelWidth(pixelWidth);
        // Keeps the phone number to one line so the row height stays that of the other info bars.
        phone_number_group.getmEditText().setSingleLine(true);
        line_phone_number = passagerView.findViewById(R.id.line_phone_number);
        // Any exception while filling the views is only printed. The view is still returned, and
        // whatever had not been set yet (for example the necessaryItem defaults) stays unset.
        try {
            dataBirthday = personModel.birthday;
            // An empty birthday or one of the listed placeholder dates counts as no birthday:
            // dataBirthday becomes "" and the field stays blank. Only other values are formatted
            // for display.
            if (StringUtil.emptyOrNull(dataBirthday)
                    || "19000101".equalsIgnoreCase(dataBirthday)
                    || "00010101".equalsIgnoreCase(dataBirthday)
                    || "20990101".equalsIgnoreCase(dataBirthday)
                    || "00000101".equalsIgnoreCase(dataBirthday)) {
                dataBirthday = "";
            } else {
                birthday_group.setValueText(DateUtil.CalendarStrBySimpleDateFormat(dataBirthday
                        , 8));
            }
            mobilephone = personModel.mobilephone;
            phone_number_group.setEditorText(mobilephone);
            dataGender = personModel.gender;
            // A new traveller starts with gender 2, which refreshGenderShow renders as an empty
            // field, instead of the model's default.
            if (isAdd) {
                dataGender = 2;
            }
            edit_name_cn.setEditorText(personModel.nameCN);
            edit_name_en.setEditorText(personModel.nameEN);

            cardTypeInfoBar.setOnClickListener(showCardListToSelectListenr);
            birthday_group.setOnClickListener(birthdayClickListener);
            gender_group.setOnClickListener(genderClickListener);
            name_introduction.setOnClickListener(nameIntroductionClickListener);

            idcard_valid_date_group.setOnClickListener(idCardValidDateClickListener);
            // The expiry date is shown only when it has at least eight characters and is not one
            // of the same placeholder dates used for the birthday.
            if (personModel.idCardChildModel != null) {
                String validDate = personModel.idCardChildModel.iDCardTimelimit;
                if (validDate.length() >= 8 && !"19000101".equalsIgnoreCase(validDate)
                        && !"00010101".equalsIgnoreCase(validDate)
                        && !"20990101".equalsIgnoreCase(validDate)
                        && !"00000101".equalsIgnoreCase(validDate)) {
                    idcard_valid_date_group.setValueText(DateUtil.CalendarStrBySimpleDateFormat(
                            validDate, 8));
                }
            }
            // 证件信息的初始化
            necessaryItem.put(NEC_NAME_CN, "0");
            necessaryItem.put(NEC_NAME_EN, "0");
            // Only card type and card number start as required ("1"); every other item starts as
            // "0" until a subclass changes it in prepareSpecialData.
            necessaryItem.put(NEC_CARD_TYPE, "1");
            necessaryItem.put(NEC_CARD_NUM, "1");
            necessaryItem.put(NEC_CARD_LIMIT, "0");
            necessaryItem.put(NEC_GENDER, "0");
            necessaryItem.put(NEC_NATION, "0");
            necessaryItem.put(NEC_BIRTHDAY, "0");
            // API信息的初始化
            necessaryItem.put(NEC_API_DEST, "0");
            necessaryItem.put(NEC_API_CODE, "0");
            necessaryItem.put(NEC_API_lOCAL, "0");
            // 电话号码的初始化
            necessaryItem.put(NEC_PHONE, "0");
            // Add mode starts with a new card of type 1 and operateType 1. initCardGroupShow later
            // attaches it to personModel and shows its type name from the database.
            if (isAdd) {// 是添加旅客，默认证件类型为身份证
                selectCardModel = new IDCardChildModel();
                selectCardModel.operateType = 1;
                selectCardModel.flag = 2;
                selectCardModel.iDCardType = 1;
                selectCardModel.idCardName = "身份证";
            }
            // The birthday divider always starts hidden; subclasses reveal it in their own display
            // code if they show the birthday row.
            line_birthday.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passagerView;
    }

    /**
     * The order matters. prepareSpecialData runs first so its necessaryItem changes apply to the
     * rest. initCardGroupShow runs before refreshGenderShow because, for a type-1 card, it derives
     * dataGender and dataBirthday from the card number. initBaseShow then refreshBaseShow let the
     * subclass lay out and fill its rows last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            prepareSpecialData();
            initCardGroupShow();
            refreshGenderShow();
            initNationalityShow();
            initBaseShow();
            refreshBaseShow();// 把基础属性显示出来
            // When the Chinese name is required, the English name is not, and the record has only
            // an English name, that name is moved into the Chinese field and the English field is
            // cleared. The user then sees it in the box that will be checked.
            if (StringUtil.emptyOrNull(personModel.nameCN)
                    && !StringUtil.emptyOrNull(personModel.nameEN)
                    && "1".equalsIgnoreCase(necessaryItem.get(NEC_NAME_CN))
                    && "0".equalsIgnoreCase(necessaryItem.get(NEC_NAME_EN))) {// 如果要求填写中文名，但是用户只有英文名时，把英文名填入中文名栏
                edit_name_cn.setEditorText(personModel.nameEN);
                edit_name_en.setEditorText("");
            }
            if (StringUtil.emptyOrNull(personModel.nameCN)
                    && !StringUtil.emptyOrNull(personModel.nameEN)) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try block. A new record puts focus and the keyboard on the first
        // visible name box (Chinese before English); an existing record parks focus on the title
        // so no keyboard opens.
        if (isAdd) {
            if (edit_name_cn.isShown()) {
                edit_name_cn.requestFocus();
                // 显示输入法
                CtripInputMethodManager.showSoftInput(edit_name_cn.getmEditText());
            } else if (edit_name_en.isShown()) {
                edit_name_en.requestFocus();
                // 显示输入法
                CtripInputMethodManager.showSoftInput(edit_name_en.getmEditText());
            }
        } else {
            title.requestFocus();
        }
    }

    /**
     * Hides the keyboard before the views go away; hideInputMethod tolerates fields that were
     * never bound.
     */
    @Override
    public void onDestroyView() {
        // 把该页面关闭时，关闭可能显示出来的键盘
        hideInputMethod();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // 该页面被隐藏起来时，关闭可能显示出来的键盘
            hideInputMethod();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Writes the label for dataGender into the gender row. It must be called again after anything
     * that changes dataGender: the ID-number parse, the gender dropdown, and the initial display.
     */
    private void refreshGenderShow() {
        if (1 == dataGender) {
            // 更新性别的显示
            gender_group.setValueText(getResources().getString(R.string.male));
        } else if (dataGender == 0) {
            gender_group.setValueText(getResources().getString(R.string.female));
        } else {
            gender_group.setValueText("");
        }
    }

    /**
     * The record's nationality code is looked up in the local nation table. If the code is empty,
     * nationModel keeps its current value; for an edited type-1 card that is the "CN" entry set by
     * initCardGroupShow. If the lookup or that fallback leaves it null, an empty model is used so
     * nationName can be read.
     */
    private void initNationalityShow() {
        if (!StringUtil.emptyOrNull(personModel.nationality)) {
            nationModel = OtherDBUtil
                    .getNationsModelByNationality(personModel.nationality);
        }
        if (nationModel == null) {// 赋默认值
            nationModel = new OtherNationDataSynchronizeModel();
        }
        nationality_group.setValueText(nationModel.nationName);
        nationality_group.setOnClickListener(nationalityClickListener);
    }

    /**
     * 初始化证件类型
     */
    protected void initCardGroupShow() {
        cardNumInfobar.setEditorWatchListener(watcherCardNum);
        if (isAdd) {// 是添加常用旅客的时候，证件类型默认为身份证
            personModel.idCardChildModel = selectCardModel;
            cardTypeInfoBar.setOnClickListener(showCardListToSelectListenr);
            // The card type's display text comes from the local database by the numeric type
            // converted to a string. If no row matches, the type field stays unchanged.
            IDCardChildModel cardModel = OtherDBUtil.getIdCardTypeById(""
                    + selectCardModel.iDCardType);
            if (cardModel != null) {
                cardTypeInfoBar.setValueText(cardModel.toString());
            }
        } else {// 是修改常用旅客的时候，证件类型选择为用户原有的证件类型
            selectCardModel = personModel.idCardChildModel;
            // For card type 1 the stored number overrides the record's gender and birthday, and an
            // empty nationality defaults to the "CN" nation entry.
            if (selectCardModel.iDCardType == 1) {
                dataGender = PersonUtil.getGenderFromIDCard(selectCardModel.iDCardNo);
                dataBirthday = PersonUtil.getBirthdayFromIDCard(selectCardModel.iDCardNo);
                if (StringUtil.emptyOrNull(personModel.nationality)) {
                    nationModel = OtherDBUtil.getNationsModelByNationality("CN");
                }
            }
            refreshSelectCard();
        }
    }

    /**
     * 删除旅客
     */
    protected void deletPerson() {
        OnPersonOperateInterface tpi = null;
        if (getTargetFragment() != null) {
            if (getTargetFragment() instanceof CtripBaseFragmentV2) {
                tpi = ((CtripBaseFragmentV2) getTargetFragment())
                        .getPersonCallBackByTag(this.getTag());
            }
        }
        if (tpi != null) {
            CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.EXCUTE, "Person_Delete")
                    .setBackable(false).setSpaceable(true).setDialogContext("确定要删除该常用旅客吗？")
                    .creat();
            showDialogFragment(dialogExchangeModel);
        }
    }

    /**
     * A card whose operateType is 2 shows an empty number box; any other card shows its stored
     * number. The type label always comes from selectCardModel.idCardName.
     */
    protected void refreshSelectCard() {
        if (selectCardModel.operateType == 2) {
            cardNumInfobar.setEditorText("");
        } else {
            cardNumInfobar.setEditorText(selectCardModel.iDCardNo);
        }
        cardTypeInfoBar.setValueText(selectCardModel.idCardName);
    }

    /**
     * 获取选择证件列表视图
     */
    protected PersonIDCardListView getPersonIDCardListView() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cantIdCardList", cantIdCardList);
        bundle.putSerializable("PersonModel", personModel);
        bundle.putInt("businessType", businessType);
        bundle.putBoolean("isAdd", isAdd);
        return PersonIDCardListView.getInstance(bundle);
    }

    /**
     * Runs only when PersonUtil.isValidIDCard returns 1. It then takes birthday and gender from
     * the number, sets nationality to the "CN" entry, and refreshes gender, nationality and
     * birthday rows.
     */
    private void applyIDCardInfo(IDCardChildModel iDCardChildModel) {
        String cardNO = iDCardChildModel.iDCardNo;
        if (PersonUtil.isValidIDCard(cardNO) == 1) {
            if (cardNO.length() == 18) {
                // For an 18-character number, characters 6 to 13 are the yyyyMMdd birthday and
                // character 16 sets gender: an odd digit gives 1 (male), an even digit 0. For
                // example, a 7 there gives 7 % 2 = 1.
                dataBirthday = cardNO.substring(6, 14);
                dataGender = Integer.valueOf(cardNO.substring(16, 17)) % 2 != 0 ? 1 : 0;
            } else if (cardNO.length() == 15) {
                // A 15-character number holds a six-digit yyMMdd at positions 6 to 11, which is
                // prefixed with "19"; for example "800101" becomes "19800101". Birthday and gender
                // are only taken if that date passes StringUtil.isDateRight.
                String fullYear = "19" + cardNO.substring(6, 12);
                if (StringUtil.isDateRight(fullYear)) {
                    dataBirthday = fullYear;
                    // For 15 characters the gender digit is the last one, substring(14), with the
                    // same odd-means-1 rule.
                    dataGender = Integer.valueOf(cardNO.substring(14)) % 2 != 0 ? 1 : 0;
                }
            }
            refreshGenderShow();
            nationModel = OtherDBUtil.getNationsModelByNationality("CN");
            nationality_group.setValueText(nationModel.nationName);
            birthday_group.setValueText(DateUtil.CalendarStrBySimpleDateFormat(dataBirthday, 7));
        }
    }

    /**
     * Keeps selectCardModel.iDCardNo equal to the typed text with spaces removed. For type 1 it
     * also stores the normalized form and applies the derived birthday, gender and nationality
     * once the number is valid.
     */
    protected TextWatcher watcherCardNum = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectCardModel.iDCardNo = editable.toString().trim().replace(" ", "");
            if (1 == selectCardModel.iDCardType) {
                // resetIDCardNo is applied to the trimmed text before validation, so the derived
                // fields update only when the normalized number passes. Otherwise the plain
                // space-stripped text set above remains.
                String cardNO = PersonUtil.resetIDCardNo(editable.toString().trim());
                if (PersonUtil.isValidIDCard(cardNO) == 1) {
                    selectCardModel.iDCardNo = cardNO;
                    applyIDCardInfo(selectCardModel);
                }
            }
        }
    };

    /**
     * Each field is checked for null because this is called from onDestroyView and
     * onHiddenChanged, which can run when onCreateView did not bind the views.
     */
    protected void hideInputMethod() {
        if (edit_name_cn != null) {
            CtripInputMethodManager.hideSoftInput(edit_name_cn.getmEditText());
        }
        if (edit_name_en != null) {
            CtripInputMethodManager.hideSoftInput(edit_name_en.getmEditText());
        }
        if (cardNumInfobar != null) {
            CtripInputMethodManager.hideSoftInput(cardNumInfobar.getmEditText());
        }
    }

    /**
     * Only onButtonClick does work: it hides the keyboard, validates, builds the save model and
     * sends it.
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View v) {

        }

        @Override
        public void onLogoClick(View v) {
            switch (businessType) {
                default:
                    break;
            }
        }

        @Override
        public void onButtonClick(View v) {
            // Returns early on a rapid second tap so a save request is not sent twice.
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            LogUtil.e("base---onButtonClick");
            switch (businessType) {
                default:
                    hideInputMethod();
                    // Subclasses can override validateIntercepted to return true, which stops the
                    // save before anything is built or sent.
                    if (!validateIntercepted()) {
                        OnPersonOperateInterface tpi = null;
                        if (getTargetFragment() != null) {
                            if (getTargetFragment() instanceof CtripBaseFragmentV2) {
                                tpi = ((CtripBaseFragmentV2) getTargetFragment())
                                        .getPersonCallBackByTag(PersonEditViewBase.this.getTag());
                            }
                        }
                        // Nothing happens unless the target fragment supplies a callback and a
                        // card is selected.
                        if (tpi != null && selectCardModel != null) {
                            String iDCardNo = "";
                            // For type 1 the normalized number is kept only when it validates;
                            // otherwise the raw space-stripped text is used, so an invalid number
                            // still reaches the validator and gets its error there.
                            if (selectCardModel.iDCardType == 1) {
                                iDCardNo = PersonUtil.resetIDCardNo(cardNumInfobar.getEditorText()
                                        .trim());
                                if (PersonUtil.isValidIDCard(iDCardNo) != 1) {
                                    iDCardNo = cardNumInfobar.getEditorText().trim()
                                            .replace(" ", "");
                                }
                            } else {
                                iDCardNo = cardNumInfobar.getEditorText().trim()
                                        .replace(" ", "");
                            }
                            // Re-parses the card after attaching it. This puts the number's
                            // birthday and gender into dataBirthday and dataGender before
                            // fillDataToSave copies them.
                            personModel.idCardChildModel = selectCardModel;
                            if (personModel.idCardChildModel != null
                                    && personModel.idCardChildModel.iDCardNo != null
                                    && personModel.idCardChildModel.iDCardType == 1) {
                                applyIDCardInfo(personModel.idCardChildModel);
                            }
                            // Takes the phone number from its box with spaces removed, so
                            // fillDataToSave can store it.
                            mobilephone = phone_number_group.getEditorText().trim().replace(" ", "");
                            // The subclass copies the screen values into personModel here. This
                            // must come before the clone below, which is what the validator sees.
                            fillDataToSave();
                            PersonModel tempPersonModel = personModel.clone();
                            selectCardModel.iDCardNo = iDCardNo;
                            // 更新证件操作列表
                            if (tempPersonModel.iDCardOperateItemList.size() >= 1) {
                                boolean addRest = false;
                                for (int i = 0; i < tempPersonModel.iDCardOperateItemList.size(); i++) {
                                    if (tempPersonModel.iDCardOperateItemList.get(i).iDCardType == selectCardModel.iDCardType) {
                                        selectCardModel.operateType = 4;
                                        addRest = true;
                                        tempPersonModel.iDCardOperateItemList.set(i, selectCardModel);
                                        break;
                                    }
                                }
                                if (!addRest) {
                                    selectCardModel.operateType = 1;
                                    tempPersonModel.iDCardOperateItemList.add(selectCardModel);
                                }
                            } else {
                                selectCardModel.operateType = 1;
                                tempPersonModel.iDCardOperateItemList.add(selectCardModel);
                            }
                            // Unless businessType is 301, a type-1 card whose number has 15
                            // characters is rejected with a dialog, and break leaves the switch
                            // without validating or saving.
                            if (businessType != 301
                                    && (tempPersonModel.idCardChildModel != null
                                    && tempPersonModel.idCardChildModel.iDCardType == 1
                                    && tempPersonModel.idCardChildModel.iDCardNo != null && tempPersonModel.idCardChildModel.iDCardNo
                                    .length() == 15)) {
                                showErrorDialogModel("根据国家法律规定，第一代居民身份证自2013年1月1日起停止使用。请填写您的18位身份证号");
                                break;
                            }
                            // The target fragment validates the cloned model. A null result does
                            // nothing at all, so the screen stays open with no message.
                            DataVeryResult veryResult = tpi
                                    .isPassengerDataValid(getTag(), tempPersonModel);
                            if (veryResult != null) {
                                // Writes the final number back into the box, so the user sees the
                                // normalized form that was validated.
                                cardNumInfobar.setEditorText(iDCardNo);
                                // On a pass, or when the result says to proceed anyway, the same
                                // replace-or-append update is repeated on the real personModel,
                                // because the clone's list was only for validation.
                                if (veryResult.isVarifyPass() || veryResult.isShouldExcute()) {
                                    if (personModel.iDCardOperateItemList.size() >= 1) {
                                        boolean addRest = false;
                                        for (int i = 0; i < personModel.iDCardOperateItemList
                                                .size(); i++) {
                                            if (personModel.iDCardOperateItemList.get(i).iDCardType == selectCardModel.iDCardType) {
                                                addRest = true;
                                                selectCardModel.operateType = 4;
                                                personModel.iDCardOperateItemList.set(i,
                                                        selectCardModel);
                                                break;
                                            }
                                        }
                                        if (!addRest) {
                                            selectCardModel.operateType = 1;
                                            personModel.iDCardOperateItemList.add(
                                                    selectCardModel);
                                        }
                                    } else {
                                        selectCardModel.operateType = 1;
                                        personModel.iDCardOperateItemList.add(selectCardModel);
                                    }
                                    // A name returned by the validator, when present, becomes
                                    // personModel.nameFinal before saving.
                                    if (!StringUtil.emptyOrNull(veryResult.getNameInLaw())) {
                                        personModel.nameFinal = veryResult.getNameInLaw();
                                    }
                                    savePerson();
                                } else if (veryResult.getErrorInfo() > 0) {
                                    showErrorDialogModel(veryResult.getErrorInfo());
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Called first in onActivityCreated; subclasses adjust necessaryItem and other state here
     * before any display code runs.
     */
    protected abstract void prepareSpecialData();

    /**
     * Default allows every save; an override returning true blocks the title button save.
     */
    protected boolean validateIntercepted() {
        return false;
    }

    /**
     * Sets up subclass-specific rows once, after the shared card, gender and nationality rows are
     * filled.
     */
    protected abstract void initBaseShow();

    /**
     * Redraws subclass rows from current state. It is called again after a nationality or card
     * type change, so it must be repeatable.
     */
    protected abstract void refreshBaseShow();

    /**
     * Must copy every screen value the subclass owns into personModel; the save path clones and
     * sends the model right after this.
     */
    protected abstract void fillDataToSave();

    /**
     * Also reached from the "ADD_FAIL" and "EDIT_FAIL" retry buttons. It sends nothing when no
     * target callback exists. isAdd picks the add or edit request, and the reply goes to
     * serverInterface.
     */
    protected void savePerson() {
        OnPersonOperateInterface tpi = null;
        if (getTargetFragment() != null) {
            if (getTargetFragment() instanceof CtripBaseFragmentV2) {
                tpi = ((CtripBaseFragmentV2) getTargetFragment())
                        .getPersonCallBackByTag(this.getTag());
            }
        }
        if (tpi != null) {
            SenderResultModel resultModel = null;
            if (isAdd) {
                resultModel = PersonSender.getInstance().sendAddPerson(personModel);
            } else {
                // The edit request is built from clone() of personModel, while the add request
                // uses personModel itself.
                resultModel = PersonSender.getInstance().sendEditPerson(personModel.clone());
            }
            hideInputMethod();
            CtripBussinessExchangeModel bussinessExchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    resultModel).setJumpFirst(false)
                    .setProcessText("保存中…")
                    .setbIsShowErrorInfo(true).setbShowCover(true).create();
            // serverInterface receives success or failure for this request and routes by token
            // text.
            bussinessExchangeModel.addServerInterface(serverInterface);
            CtripServerManager.getTargetNow(bussinessExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Shows a one-button dialog tagged "PERSON_ERROR"; onPositiveBtnClick has no branch for that
     * tag, so closing it triggers nothing.
     */
    public void showErrorDialogModel(String message) {
        CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "PERSON_ERROR").setBackable(false)
                .setSpaceable(true).setDialogContext(message).creat();
        showDialogFragment(exchangeModel);
    }

    /**
     * Resolves the text through the application's resources rather than the fragment's, so it
     * works even when the fragment is detached.
     */
    public void showErrorDialogModel(int resID) {
        String message = CtripBaseApplication.getInstance().getResources().getString(resID);
        showErrorDialogModel(message);
    }

    /**
     * The tag passed here becomes the positive-button tag, so only tags handled in
     * onPositiveBtnClick lead to an action.
     */
    public void showExcuteDialogModel(String context, String positiveTag) {
        CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, positiveTag).setBackable(false)
                .setSpaceable(true).setDialogContext(context).creat();
        showDialogFragment(exchangeModel);
    }

    protected abstract void showNameIntroduction();

    /**
     * 删除操作
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_delete");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                deletPerson();
            }
        }
    };

    /**
     * 性别选择
     */
    private View.OnClickListener genderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_gender");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                switch (businessType) {
                    case 149:
                        if (!isAdd) {
                        }
                        break;
                    case 152:
                        if (isAdd) {
                        }
                        break;
                    default:
                        break;
                }
                CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, "Gender")
                        .setSpaceable(true).creat();
                showDialogFragment(dialogExchangeModel);
            }
        }
    };

    /**
     * 出生日期选择
     */
    private View.OnClickListener birthdayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_birthday");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                switch (businessType) {
                    case 149:
                        if (!isAdd) {
                        }
                        break;
                    case 152:
                        if (isAdd) {
                        }
                        break;
                    default:
                        break;
                }
                hideInputMethod();// 先收起键盘
                String birthdayHour = dataBirthday;
                if (birthdayHour.length() < 8) {
                    birthdayHour = "19800101";
                }
                CtripDatePickerDialog dialog = new CtripDatePickerDialog(
                        context,
                        new CtripDatePickerDialog.OnCtripDateSetListener() {

                            @Override
                            public void onDateSet(
                                    CtripDatePicker datePicker,
                                    int year, int month, int day) {
                                switch (businessType) {
                                    default:
                                        StringBuilder builder = new StringBuilder();
                                        builder.append(year);
                                        // The picker's month is zero-based, so a month below 9
                                        // (shown as 1 to 9) gets a leading zero before adding 1.
                                        // For example, year 2001, month 2 and day 5 give
                                        // "20010305".
                                        if (month < 9) {
                                            builder.append("0");
                                        }
                                        builder.append(month + 1);
                                        if (day < 10) {
                                            builder.append("0");
                                        }
                                        builder.append(day);
                                        dataBirthday = builder.toString();
                                        birthday_group.setValueText(DateUtil.CalendarStrBySimpleDateFormat(dataBirthday, 8));
                                }
                            }
                        }, StringUtil.toInt(birthdayHour
                        .substring(0, 4)), StringUtil
                        .toInt(birthdayHour.substring(4, 6)) - 1,
                        StringUtil.toInt(birthdayHour.substring(6, 8)));
                dialog.show();
            }
        }
    };

    /**
     * 证件有效期
     */
    private View.OnClickListener idCardValidDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                String validDate = selectCardModel.iDCardTimelimit;
                if (validDate.length() < 8 || "19000101".equalsIgnoreCase(validDate)
                        || "00010101".equalsIgnoreCase(validDate)
                        || "20990101".equalsIgnoreCase(validDate)
                        || "00000101".equalsIgnoreCase(validDate)) {
                    // The current date must also be an eight-digit yyyyMMdd string, because the
                    // substrings below take year, month and day from fixed positions.
                    validDate = DateUtil.getCurrentDate();
                }
                CtripDatePickerDialog dialog = new CtripDatePickerDialog(
                        context,
                        new CtripDatePickerDialog.OnCtripDateSetListener() {

                            @Override
                            public void onDateSet(
                                    CtripDatePicker datePicker,
                                    int year, int month, int day) {
                                StringBuilder builder = new StringBuilder();
                                builder.append(year);
                                if (month < 9) {
                                    builder.append("0");
                                }
                                builder.append(month + 1);
                                if (day < 10) {
                                    builder.append("0");
                                }
                                builder.append(day);
                                selectCardModel.iDCardTimelimit = builder
                                        .toString();
                                idcard_valid_date_group.setValueText(DateUtil.CalendarStrBySimpleDateFormat(selectCardModel.iDCardTimelimit, 8));
                            }
                        }, StringUtil.toInt(validDate
                        .substring(0, 4)), StringUtil
                        .toInt(validDate.substring(4, 6)) - 1, StringUtil
                        .toInt(validDate.substring(6, 8)));
                dialog.show();
            }
        }
    };

    /**
     * Routes positive buttons by tag. "Person_Delete" sends the delete request for
     * personModel.inforID, "NETFAIL_CALL" dials the channel phone number, and the three *_FAIL
     * tags retry the failed operation.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (tag.equals("Title")) {

        } else if ("Person_Delete".equals(tag)) {// 删除常用旅客
            SenderResultModel senderResultModel = PersonSender.getInstance().sendDeletePerson(personModel.inforID);
            CtripBussinessExchangeModel bussinessExchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    senderResultModel).setJumpFirst(false)
                    .setProcessText("删除中…")
                    .setbIsShowErrorInfo(true).setbShowCover(true).create();
            bussinessExchangeModel.addServerInterface(serverInterface);
            CtripServerManager.getTargetNow(bussinessExchangeModel, this, (CtripBaseActivityV2) getActivity());
        } else if ("NETFAIL_CALL".equals(tag)) {// 联网失败，点击拨打电话的回调
            CallUtil.goNativeCall(ChannelManageUtil.getTelNumberStr());
        } else if ("DELETE_FAIL".equals(tag)) {
            // A delete retry calls deletPerson, which shows the confirmation again, instead of
            // resending the request directly.
            deletPerson();
        } else if ("ADD_FAIL".equals(tag)) {
            savePerson();
        } else if ("EDIT_FAIL".equals(tag)) {
            savePerson();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        if (tag.equals("DELETE_FAIL")) {
        }
    }

    /**
     * Builds only the "Gender" view; any other tag gets null. Position 0 is male and 1 is female,
     * matching how dataGender is mapped below.
     */
    @Override
    public View getCustomerView(String tag) {
        CtripDropdownListView v = null;
        if (tag.equals("Gender")) {
            v = new CtripDropdownListView(context);
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            vlp.gravity = Gravity.CENTER;
            v.setLayoutParams(vlp);

            String datas[] = {"男", "女"};
            v.setTitleText("选择性别");
            v.setDatas(datas);
            v.setShowLines(2.0F);
            // The current gender is preselected: dataGender 0 selects row 1 and dataGender 1
            // selects row 0. Any other value leaves nothing selected.
            if (dataGender == 0) {
                v.setSelected(1);
            } else if (dataGender == 1) {
                v.setSelected(0);
            }
            v.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {

                @Override
                public void onDropdownItemClick(int position, Object obj) {
                    CtripFragmentExchangeController.removeFragment(
                            getFragmentManager(), "Gender");
                    // The dialog fragment is removed first, then position 0 becomes gender 1 and
                    // any other position gender 0, and the row is redrawn.
                    dataGender = position == 0 ? 1 : 0;
                    refreshGenderShow();
                    switch (businessType) {
                        case 149:
                            if (!isAdd) {
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return v;
    }

    /**
     * Stores the picked nation and redraws the subclass rows, which may depend on nationality.
     */
    private NationalityView.OnNationSelectListener onNationSelectListener = new NationalityView.OnNationSelectListener() {
        @Override
        public void OnNationSelected(
                OtherNationDataSynchronizeModel nationModelTemp) {
            nationality_group.setValueText(nationModelTemp.nationName);
            nationModel = nationModelTemp;
            refreshBaseShow();
        }
    };

    /**
     * 点击选择证件类型
     */
    protected View.OnClickListener showCardListToSelectListenr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_id_type");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                switch (businessType) {
                    case 152:
                        if (isAdd) {
                        }
                        break;
                    default:
                        break;
                }
                PersonIDCardListView cardListView = getPersonIDCardListView();
                cardListView
                        .setFinishSelectCard(new PersonIDCardListView.FinishSelectCard() {

                            @Override
                            public void FinishSelectCardClicked() {
                                if (cardNumInfobar != null) {
                                    CtripInputMethodManager
                                            .showSoftInput(cardNumInfobar
                                                    .getmEditText());
                                }
                                // The list screen writes its choice into
                                // personModel.idCardChildModel. Reading it back here keeps
                                // selectCardModel and the record pointing at the same card.
                                selectCardModel = personModel.idCardChildModel;
                                refreshSelectCard();
                                refreshBaseShow();
                            }
                        });
                // The list is added into the container whose id matches this fragment's id, so it
                // covers the edit screen.
                CtripFragmentExchangeController.addFragment(
                        getFragmentManager(), cardListView,
                        getActivity().findViewById(getId()).getId(),
                        "PersonIDCardListView");
            }
        }
    };

    /**
     * 点击选择国籍
     */
    private View.OnClickListener nationalityClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_national");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                NationalityView nationalityView = new NationalityView(
                        nationModel.nationName, businessType);
                CtripFragmentExchangeController.addFragment(
                        getFragmentManager(), nationalityView,
                        getActivity().findViewById(getId()).getId(),
                        "NationList");
                nationalityView.setNationSelectListener(onNationSelectListener);
            }
        }
    };

    /**
     * 姓名说明
     */
    private View.OnClickListener nameIntroductionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_name_notice");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                showNameIntroduction();
            }
        }
    };

    /**
     * Request results are routed by substring match on the token: "sendEditPerson" and
     * "sendAddPerson" are saves, and "sendDeletePerson" is a delete.
     */
    private CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel,
                                     boolean bReturnData) {
            OnPersonOperateInterface tpi = null;
            if (getTargetFragment() != null) {
                if (getTargetFragment() instanceof CtripBaseFragmentV2) {
                    tpi = ((CtripBaseFragmentV2) getTargetFragment())
                            .getPersonCallBackByTag(PersonEditViewBase.this
                                    .getTag());
                }
                // These branches sit inside the target-fragment null check. Without a target
                // fragment a successful request neither notifies anyone nor dismisses the screen.
                if (token.contains("sendEditPerson")
                        || token.contains("sendAddPerson")) {
                    if (tpi != null) {
                        // A save reports the model as added or edited according to isAdd, then
                        // FinishEditClicked. The screen closes even when no callback was found.
                        if (isAdd) {
                            tpi.onPersonAddClicked(PersonEditViewBase.this
                                    .getTag(), personModel.clone());
                        } else {
                            tpi.onPersonEditClicked(PersonEditViewBase.this
                                            .getTag(),
                                    personModel.clone());
                        }
                        tpi.FinishEditClicked(PersonEditViewBase.this.getTag(), isAdd);
                    }
                    dismissSelf();
                } else if (token.contains("sendDeletePerson")) {
                    if (tpi != null) {
                        tpi.onPersonDeleteClicked(PersonEditViewBase.this.getTag(),
                                personModel.inforID);
                        tpi.FinishEditClicked(PersonEditViewBase.this.getTag(), isAdd);
                    }
                    dismissSelf();
                }
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel,
                                  boolean goback) {
            // Error code 90001 gets the dialog built from the network-unconnect strings, with a
            // call button tagged "NETFAIL_CALL". This check comes before the token checks, so that
            // error never shows the retry dialogs.
            if (responseModel != null && responseModel.getErrorCode() == 90001) {
                CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.EXCUTE, "NETFAIL_CALL")
                        .setNegativeText("知道了").setPostiveText("拨打电话")
                        .setDialogTitle(
                                CtripBaseApplication
                                        .getInstance()
                                        .getResources()
                                        .getString(
                                                R.string.commom_error_net_unconnect_title))
                        .setBackable(false).setSpaceable(false).setDialogContext(CtripBaseApplication.getInstance().getResources().getString(R.string.commom_error_net_unconnect))
                        .creat();
                showDialogFragment(dialogExchangeModel);
            } else if (token.contains("sendEditPerson")
                    || token.contains("sendAddPerson")) {
                // A failed save shows a retry dialog tagged by mode. Its positive button calls
                // savePerson again with the current personModel.
                if (isAdd) {
                    CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.EXCUTE, "ADD_FAIL")
                            .setPostiveText("重试").setBackable(false).setSpaceable(false)
                            .setDialogContext("新增失败！请重试。").creat();
                    showDialogFragment(dialogExchangeModel);
                } else {
                    CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.EXCUTE, "EDIT_FAIL").setPostiveText("重试")
                            .setBackable(false).setSpaceable(false).setDialogContext("编辑失败！请重试。").creat();
                    showDialogFragment(dialogExchangeModel);
                }
            } else if (token.contains("sendDeletePerson")) {
                // A failed delete offers a retry. The retry goes through deletPerson, so the user
                // confirms once more.
                CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.EXCUTE, "DELETE_FAIL").setPostiveText("重试")
                        .setBackable(false).setSpaceable(false).setDialogContext("删除失败！请重试。").creat();
                showDialogFragment(dialogExchangeModel);
            }
        }
    };
}
