/*
 * Fragment for adding a new frequent traveller or editing an existing one, then sending the add,
 * edit or delete request and reporting the result to the fragment that opened it. onCreate clones
 * the argument model, onCreateView binds the fields and fills them, and onActivityCreated settles
 * the identity card and field visibility; initCardData must run before the visibility code because
 * that code reads idCardModel. The title button runs submitPerson, which copies the form into
 * personModel, checks it on a clone, merges the card into the card list and calls sendSavePerson.
 * serverCallback then notifies the target fragment's callback and dismisses this fragment. Dialogs
 * come back through the three callback interfaces and are told apart only by their tag strings.
 */
package ctrip.base.logical.component.commonview.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.utils.XSSTextWatcher;
import ctrip.base.core.util.CallUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.ContactsUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.nation.NationalityView;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;
import ctrip.business.util.ListUtil;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.business.viewmodel.PersonModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.PersonSender;
import ctrip.sender.widget.PersonUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p/>
 * 添加和编辑旅客。
 */
public class PersonEditViewForUserInfoV2 extends CtripServiceFragment implements
        CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack,
        CtripSingleDialogFragmentCallBack {

  /**
   * True when the arguments ask for a new traveller. It picks the add or edit request, the title,
   * the page code, whether the delete button shows and which callback method receives the result.
   */
  private boolean isAdd;

  private CtripTitleView titleView;

  private TextView nameIntroView;

  /**
   * Private clone of the argument model. saveFormToModel writes the form into it, it is the object
   * sent to the server, and the callback receives clones of it.
   */
  private PersonModel personModel;

  private View rootView;

  /**
   * The hosting activity, set in onCreateView. Contacts queries use it, and showNameIntroduction
   * casts it to FragmentActivity, so both need onCreateView to have run.
   */
  private Context context;

  /**
   * Passed unchanged to the nationality list and the identity card list.
   */
  private int businessType = 149;

  private CtripEditableInfoBar cnNameBar;

  // 英文姓名：姓(LastName) 和 名(FirstName)
  private CtripEditableInfoBar lastNameBar;

  private CtripEditableInfoBar firstNameBar;

  // 国籍
  private CtripCommonInfoBar nationalityBar;

  // 性别
  private LinearLayout genderLayout;
  private RadioGroup genderGroup;
  private RadioButton maleButton;
  private RadioButton femaleButton;

  // 生日
  private CtripCommonInfoBar birthdayBar;

  // 联系人
  private Button contactsButton;

  // 证件类型
  private CtripCommonInfoBar idCardTypeBar;

  // 证件号
  private CtripEditableInfoBar idCardNumberBar;

  // 删除联系人
  private CtripTextView deleteButton;

  // 英文姓名
  private LinearLayout enNameLayout;

  /**
   * Divider views that refreshFieldVisibility hides or shows together with the field they sit
   * under.
   */
  private View cnNameDivider;
  private View nationLine;
  private View genderLine;
  private View birthdayLine;
  private View cardLine;

  // 选定的国籍
  private OtherNationDataSynchronizeModel nationModel;

  /**
   * 1 checks the male radio and 0 the female one. Any other value, such as the 2 given to new
   * travellers, leaves both unchecked. It is copied into personModel.gender on save.
   */
  private int gender;

  // 证件组
  public ArrayList<IDCardChildModel> cantIdCardList;

  /**
   * The card being edited. Its iDCardType drives the keyboard, field visibility, name rules and
   * birthday handling; type 1 is the card named 身份证 when adding. It must be non-null before
   * initCardData, refreshFieldVisibility or isChineseNationality runs.
   */
  private IDCardChildModel idCardModel;

  /**
   * Birthday as eight digits with no separators, e.g. 19900101, or empty when unknown. It is set
   * from the model, the wheel picker, an ID number or a contact, and saveFormToModel copies it
   * into the model.
   */
  private String birthday;

  /**
   * Remembered from the last failed validation. When the user closes the PERSON_NAME_ERROR dialog,
   * onSingleBtnClick can move focus to the field that failed.
   */
  private PersonVeryResult.HighLightType highLightType = PersonVeryResult.HighLightType.NULL;

  /*
   * use this callback interface to get the callback when click button in titleView
   */
  private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onLogoClick(View v) {
      // Hides both keyboards, then pauses 300 ms. Click callbacks arrive on the main thread, so
      // the UI is blocked for that time; an interruption is swallowed.
      hideKeyboard();
      try { // 短暂延迟
        Thread.currentThread();
        Thread.sleep(300);
      } catch (InterruptedException e) {
      }
    }

    @Override
    public void onButtonClick(View v) {
      // A rapid repeat tap is ignored, so one tap can't submit twice.
      if (!CheckDoubleClick.isFastDoubleClick()) {
        hideKeyboard();
        submitPerson();
      }
    }

  };

  private View.OnClickListener deleteClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // The tap is logged before the double-click check, so every tap is counted. Only taps that
      // aren't rapid repeats reach confirmDelete.
      CtripActionLogUtil.logCode("c_delete");
      if (CheckDoubleClick.isFastDoubleClick()) {
        return;
      }
      confirmDelete();
    }

  };

  private View.OnClickListener birthdayClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      CtripActionLogUtil.logCode("c_birthday");
      if (CheckDoubleClick.isFastDoubleClick()) {
        return;
      }

      if (!isAdd) {
      }

      hideKeyboard();
      Calendar cal;
      // A stored birthday of at least eight characters opens the wheel on that date. Otherwise,
      // including the empty string set for sentinel or missing dates, the wheel starts at
      // 19900101.
      if (birthday != null && birthday.length() >= 8) {
        cal = DateUtil.getCalendarByDateStr(birthday);
      } else {
        cal = DateUtil.getCalendarByDateStr("19900101");
      }
      CtripWheelDatePickDialog datePickDialog = new CtripWheelDatePickDialog(getActivity(),
              cal, new CtripWheelDatePickDialog.OnDateChangedListener() {
        @Override
        public void birthDateChanged(int year, int month, int day) {
          // The stored value comes from formatDateString, while the bar shows the raw numbers
          // joined by dashes with no padding, e.g. 1990-1-5. Only the stored value reaches the
          // model.
          birthday = StringUtil.formatDateString(year, month, day);
          birthdayBar.setValueText(year + "-" + month + "-" + day);
        }
      });

      datePickDialog.show();

    }

  };

  // 国籍选择
  private View.OnClickListener nationalityClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      CtripActionLogUtil.logCode("c_national");
      if (CheckDoubleClick.isFastDoubleClick()) {
        return;
      }

      // nationModel is non-null here because refreshNationality, run from onActivityCreated, falls
      // back to an empty model. The list is added into the same container that holds this
      // fragment.
      NationalityView nationListView = new NationalityView(nationModel.nationName, businessType);
      CtripFragmentExchangeController.addFragment(getFragmentManager(), nationListView,
              getActivity().findViewById(getId()).getId(), "NationList");
      nationListView.setNationSelectListener(new NationalityView.OnNationSelectListener() {
        @Override
        public void OnNationSelected(OtherNationDataSynchronizeModel nation) {
          nationalityBar.setValueText(nation.nationName);
          nationModel = nation;
          // On selection, the Chinese name field, its divider and the contacts button show only
          // for nationalities that isChineseNationality accepts. Unlike refreshFieldVisibility,
          // this shows the contacts button in edit mode too.
          if (isChineseNationality()) {
            cnNameBar.setVisibility(View.VISIBLE);
            cnNameDivider.setVisibility(View.VISIBLE);
            contactsButton.setVisibility(View.VISIBLE);
          } else {
            cnNameBar.setVisibility(View.GONE);
            cnNameDivider.setVisibility(View.GONE);
            contactsButton.setVisibility(View.GONE);
          }
        }
      });
    }
  };

  // 证件类型选择
  private View.OnClickListener idCardTypeClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      CtripActionLogUtil.logCode("c_id_type");
      if (CheckDoubleClick.isFastDoubleClick()) {
        return;
      }
      // The list gets personModel itself through its bundle. The finish callback below reads the
      // chosen card back from personModel.idCardChildModel rather than from a parameter.
      PersonIDCardListView idCartListView = buildIdCardListView();
      idCartListView.setFinishSelectCard(new PersonIDCardListView.FinishSelectCard() {

        @Override
        public void FinishSelectCardClicked() {

          idCardModel = personModel.idCardChildModel;

          /**
           * 身份证使用CtripKeyboard键盘，其他证件使用系统键盘
           */
          if (idCardNumberBar != null) {
            // Type 1 uses the in-app keyboard for the number field. Any other type switches to the
            // system keyboard and opens it at once.
            if (idCardModel.iDCardType == 1) {
              idCardNumberBar.setCtripKeyboard(true);
            } else {
              idCardNumberBar.setCtripKeyboard(false);
              CtripInputMethodManager.showSoftInput(idCardNumberBar.getmEditText());
            }
          }
          // The number and type labels are updated for the new card before refreshFieldVisibility
          // rearranges the fields and moves focus.
          updateIdCardViews();

          refreshFieldVisibility();
        }
      });
      CtripFragmentExchangeController.addFragment(getFragmentManager(), idCartListView,
              getActivity().findViewById(getId()).getId(), "PersonIDCardListView");
    }

  };

  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

  };

  private View.OnClickListener nameIntroClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      showNameIntroduction();
    }
  };

  public PersonEditViewForUserInfoV2() {
  }

  /**
   * Builds four labelled hint pairs about how to write Chinese and English names. It pushes them
   * as a PersonNameIntroFrgament onto the activity's support fragment manager, in this fragment's
   * container.
   */
  protected void showNameIntroduction() {
    String contentA = "A. ";
    String contentAA = "中文姓名不能包含英文字母。";

    String contentB = "B. ";
    String contentBB = "英文姓名填写格式：";

    String contentC = "1) ";
    String contentCC = "必须用英文字母填写，并确保与登机所持证件一致；";

    String contentD = "2) ";
    String contentDD = "英文姓名填写方法：如旅客姓名为Loise Smith St. Paul ，则在“Last Name”栏中输入StPaul（注：Last Name中无空格和特殊符号）；在“First Name”栏中输入Loise Smith（注：有中间名按firstname middlename的格式填写）。";
    PersonNameIntroFrgament frgament = new PersonNameIntroFrgament(
            contentA, contentAA, contentB, contentBB, contentC, contentCC,
            contentD, contentDD);
    CtripFragmentExchangeController.addFragment(((FragmentActivity) context).getSupportFragmentManager(), frgament, getId(), frgament.getTagName());
  }

  /**
   * Factory method. onCreate reads the bundle keys isAdd, PersonModel and cantIdCardList.
   */
  public static PersonEditViewForUserInfoV2 getNewInstance(Bundle bundle) {
    PersonEditViewForUserInfoV2 mPersonView = new PersonEditViewForUserInfoV2();
    mPersonView.setArguments(bundle);
    return mPersonView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 matches startContactPicker. The picked URI is used only on RESULT_OK with
    // non-null data.
    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
      if (data != null && data.getData() != null) {
        fillFromContact(data.getData());
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // A missing isAdd flag means edit mode.
      isAdd = getArguments().getBoolean("isAdd", false);

      personModel = (PersonModel) getArguments().getSerializable(
              "PersonModel");
      // A missing model becomes an empty PersonModel before it is cloned.
      if (personModel == null) {
        personModel = new PersonModel();
      }
      // Cloning keeps form edits off the caller's object, so the caller's model stays unchanged if
      // the user leaves without saving.
      personModel = personModel.clone();
      cantIdCardList = (ArrayList<IDCardChildModel>) getArguments()
              .getSerializable("cantIdCardList");

      if (cantIdCardList == null) {
        cantIdCardList = new ArrayList<IDCardChildModel>();
      }
      // The card list is copied too. A missing list becomes empty, so buildIdCardListView never
      // passes null.
      cantIdCardList = ListUtil.cloneList(cantIdCardList);

    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.common_base_person_edit_layout_myctrip,
            null);

    context = getActivity();

    // Binds the Chinese and English name bars first; the code below fills them and sets their
    // style.
    bindViews(rootView);

    // 滑动时收起键盘
    ScrollView layout = (ScrollView) rootView.findViewById(R.id.scrollView);
    // Returns false so the ScrollView still handles the touch. A down or move event only hides the
    // keyboards.
    layout.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE: {
            hideKeyboard();
          }
          break;
          case MotionEvent.ACTION_UP: {
          }
          break;
        }
        return false;
      }
    });

    titleView = (CtripTitleView) rootView
            .findViewById(R.id.add_person_title);
    titleView.setOnTitleClickListener(titleClickListener);
    titleView.setClickable(true);
    titleView.setTitleButtonEnable(true);

    deleteButton = (CtripTextView) rootView.findViewById(R.id.button_delete_person);
    // Hidden at first; updateDeleteVisibility decides later from isAdd.
    deleteButton.setVisibility(View.GONE);
    deleteButton.setOnClickListener(deleteClickListener);
    enNameLayout = (LinearLayout) rootView.findViewById(R.id.edit_name_en_layout);

    // 100 dp converted to pixels for the current screen density, e.g. 200 px at density 2.0. The
    // nationality, birthday, card type and card number labels all use this width.
    int labelWidth = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

    // 国籍
    nationalityBar = (CtripCommonInfoBar) rootView
            .findViewById(R.id.nationality_group);
    nationalityBar.setLabelWidth(labelWidth);

    // 性别
    genderLayout = (LinearLayout) rootView
            .findViewById(R.id.personedit_gender_group);
    genderGroup = (RadioGroup) rootView
            .findViewById(R.id.edit_usersex_group);
    maleButton = (RadioButton) rootView
            .findViewById(R.id.edit_usersex_male);
    femaleButton = (RadioButton) rootView
            .findViewById(R.id.edit_usersex_female);

    // 生日
    birthdayBar = (CtripCommonInfoBar)
            rootView.findViewById(R.id.birthday_group);
    birthdayBar.setLabelWidth(labelWidth);

    genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two radio ids change gender. The -1 that clearCheck reports leaves the current
        // value in place.
        if (checkedId == maleButton.getId()) {
          CtripActionLogUtil.logCode("c_male");
          gender = 1;
        }

        if (checkedId == femaleButton.getId()) {
          CtripActionLogUtil.logCode("c_female");
          gender = 0;
        }
      }
    });

    cnNameDivider = rootView.findViewById(R.id.cn_name_divider);
    nationLine = rootView.findViewById(R.id.person_line_nation);
    genderLine = rootView.findViewById(R.id.person_line_gender);
    birthdayLine = rootView.findViewById(R.id.person_line_birthday);
    cardLine = rootView.findViewById(R.id.line_card_number);

    // 证件类型
    idCardTypeBar = (CtripCommonInfoBar) rootView
            .findViewById(R.id.id_card_type_group);
    idCardTypeBar.setLabelWidth(labelWidth);

    // 证件号
    idCardNumberBar = (CtripEditableInfoBar) rootView
            .findViewById(R.id.id_card_number_group);
    idCardNumberBar.setLabelWidth(labelWidth);

    // 联系人
    contactsButton = (Button) rootView
            .findViewById(R.id.goto_contacts_btn);
    contactsButton.setVisibility(View.VISIBLE);
    contactsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showContactsAuthDialog();
      }
    });

    //中英文姓名规则
    nameIntroView = (TextView) rootView.findViewById(R.id.name_introduction);
    nameIntroView.setOnClickListener(nameIntroClickListener);
    try {
      birthday = personModel.birthday;
      // An empty value or one of four sentinel dates counts as no birthday and is stored as an
      // empty string. Any other value is formatted for the bar.
      if (!StringUtil.emptyOrNull(birthday) && !"19000101".equalsIgnoreCase(birthday) && !"00010101".equalsIgnoreCase(birthday)
              && !"20990101".equalsIgnoreCase(birthday) && !"00000101".equalsIgnoreCase(birthday)) {
        birthdayBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 8));
      } else {
        birthday = "";
      }

      gender = personModel.gender;
      // New travellers start with gender 2, so refreshGenderRadio clears both radios.
      if (isAdd) {
        gender = 2;
      }

      // 真实姓名
      cnNameBar.setEditorText(personModel.nameCN);
      firstNameBar.setEditorText(personModel.firstName);
      lastNameBar.setEditorText(personModel.lastName);

      // 证件点击类型
      idCardTypeBar.setOnClickListener(idCardTypeClickListener);
      // 出生日期
      birthdayBar.setOnClickListener(birthdayClickListener);
      // Default card for a new traveller: type 1 named 身份证, with operateType 1, which
      // submitPerson's comments call the add operation.
      if (isAdd) {
        idCardModel = new IDCardChildModel();
        idCardModel.operateType = 1;
        idCardModel.flag = 2;
        idCardModel.iDCardType = 1;
        idCardModel.idCardName = "身份证";
      }

      // refreshFieldVisibility only ever hides birthdayLine, so this divider stays hidden for
      // every card type.
      birthdayLine.setVisibility(View.GONE);

    } catch (Exception e1) {
      // A failure while populating is only printed; the view is still returned, with whatever
      // fields were filled.
      e1.printStackTrace();
    }

    PageCode = "widget_person_added";

    // The inherited PageCode and the title text both follow isAdd.
    if (isAdd) {
      PageCode = "widget_person_added";
      titleView.setTitleText(getResources().getString(
              R.string.title_add_passenger_or_check_in));
    } else {
      PageCode = "widget_person_edit ";
      titleView.setTitleText(getResources().getString(
              R.string.title_edit_passenger_or_check_in));
    }

    cnNameBar.setEditorTextStyle(R.style.text_16_333333);
    lastNameBar.setEditorTextStyle(R.style.text_15_333333);
    firstNameBar.setEditorTextStyle(R.style.text_15_333333);
    idCardNumberBar.setEditorTextStyle(R.style.text_16_333333);

    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    try {
      // initCardData sets idCardModel in edit mode. updateDeleteVisibility runs next, then
      // refreshFieldVisibility, which dereferences idCardModel. An exception in any of them is
      // printed and the XSS watchers are still attached.
      initCardData();

      updateDeleteVisibility();

      refreshFieldVisibility();

    } catch (Exception e) {
      e.printStackTrace();
    }

    // 过滤html标签
    EditText xssEditText = cnNameBar.getEditText().getmEditText();
    XSSTextWatcher xssTextWatcher = new XSSTextWatcher(xssEditText);
    xssEditText.addTextChangedListener(xssTextWatcher);

    xssEditText = idCardNumberBar.getEditText().getmEditText();
    xssTextWatcher = new XSSTextWatcher(xssEditText);
    xssEditText.addTextChangedListener(xssTextWatcher);
  }

  @Override
  public void onDestroyView() {
    // Closes the keyboards while the views still exist.
    hideKeyboard();

    super.onDestroyView();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    if (hidden) {// 隐藏了

      // Keyboards are closed when another fragment covers this one, e.g. the nationality or card
      // list.
      hideKeyboard();
    }
    super.onHiddenChanged(hidden);
  }

  @Override
  public View getCustomerView(String tag) {
    return null;
  }

  @Override
  public void onNegtiveBtnClick(String tag) {
    if (tag.equals("DELETE_FAIL")) {

    }
  }

  @Override
  public void onPositiveBtnClick(String tag) {
    // Positive buttons are routed by dialog tag. Person_Delete sends the delete request, the three
    // *_FAIL tags retry, NETFAIL_CALL dials the channel number, dialog_contacts_auth opens the
    // contact picker, and Title does nothing.
    if (tag.equals("Title")) {
    } else if (tag.equals("Person_Delete")) {

      // Deletion is keyed only by inforID. serverCallback recognises the result by
      // sendDeletePerson in the action tag.
      SenderResultModel result = PersonSender.getInstance().sendDeletePerson(
              personModel.inforID);

      CtripBussinessExchangeModel model = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
              result).setJumpFirst(false).setProcessText("删除中…")
              .setbIsShowErrorInfo(true).setbShowCover(true).create();
      model.addServerInterface(serverCallback);
      CtripServerManager.getTargetNow(model, this,
              (CtripBaseActivityV2) getActivity());

    } else if (tag.equals("NETFAIL_CALL")) {
      CallUtil.goNativeCall(ChannelManageUtil.getTelNumberStr());
    } else if (tag.equals("DELETE_FAIL")) {
      // Retrying a delete shows the confirmation again. Retrying an add or edit resends the
      // current personModel directly, without running validation again.
      confirmDelete();
    } else if (tag.equals("ADD_FAIL")) {
      sendSavePerson();
    } else if (tag.equals("EDIT_FAIL")) {
      sendSavePerson();
    } else if (tag.equals("dialog_contacts_auth")) {
      // 联系人权限dialog回调
      startContactPicker();
    }

  }

  @Override
  public void onSingleBtnClick(String tag) {
    // A null or empty tag is ignored.
    if (StringUtil.emptyOrNull(tag)) {
      return;
    }

    // Only the name-error dialog leads to refocusing. Closing the PERSON_ERROR dialog does nothing
    // further.
    if (tag.equals("PERSON_NAME_ERROR")) {
      // 联系人名字不通过

      if (highLightType != null) {
        highlightField(highLightType);
      }
    }
  }

  /**
   * Runs only when a card exists. It normalises the number, derives birthday and gender for type
   * 1, copies the form into personModel, checks a clone, and merges the card into the real list
   * only when the check passes.
   */
  private void submitPerson() {
    if (idCardModel != null) {
      // 根据目前的内容生成一个证件 并且加入到证件列表

      String resultNumberStr = "";
      // 身份证号先规范化，不合法时仅去掉空格
      if (idCardModel.iDCardType == 1) {
        // For type 1 the number is first normalised by resetIDCardNo. If the result fails
        // isValidIDCard, the raw input with spaces removed is used instead, e.g. input with spaces
        // between digit groups becomes one run of digits.
        resultNumberStr = PersonUtil.resetIDCardNo(idCardNumberBar
                .getEditorText().trim());
        int result = PersonUtil.isValidIDCard(resultNumberStr);
        if (result != 1) {
          resultNumberStr = idCardNumberBar.getEditorText().trim()
                  .replace(" ", "");
        }
      } else {
        resultNumberStr = idCardNumberBar.getEditorText().trim()
                .replace(" ", "");
      }

      idCardModel.iDCardNo = resultNumberStr;

      // The card is attached before fillFromIdCard so that birthday and gender come from this
      // number. saveFormToModel then copies them into the model.
      personModel.idCardChildModel = idCardModel;

      // 如果是身份证，根据号码取出生日，并判断性别
      if (personModel.idCardChildModel != null && personModel.idCardChildModel.iDCardNo != null && personModel.idCardChildModel.iDCardType == 1) {
        fillFromIdCard(personModel.idCardChildModel);
      }
      // 先本地更新
      saveFormToModel();
      // The field is rewritten with the normalised number, so the user sees what will be sent.
      idCardNumberBar.setEditorText(resultNumberStr);

      // The merge is first tried on a clone, so a failed check leaves personModel's card list
      // unchanged. idCardModel itself is shared, though, and its operateType is set either way.
      PersonModel testModel = personModel.clone();

      if (testModel.iDCardOperateItemList.size() >= 1) {
        boolean isExistOldCardInList = false;
        for (int i = 0; i < testModel.iDCardOperateItemList.size(); i++) {
          // 已有同类型证件，那么就是修改操作
          if (testModel.iDCardOperateItemList.get(i).iDCardType == idCardModel.iDCardType) {
            isExistOldCardInList = true;

            idCardModel.operateType = 4;
            testModel.iDCardOperateItemList.set(i, idCardModel);

            break;
          }
        }

        // 新增操作
        if (!isExistOldCardInList) {
          idCardModel.operateType = 1;
          testModel.iDCardOperateItemList.add(idCardModel);
        }

      } else {
        idCardModel.operateType = 1;
        testModel.iDCardOperateItemList.add(idCardModel);

      }

      // A 15-character type 1 number is refused with a dialog before validatePerson runs. An
      // 18-character number goes on to validation.
      if (testModel.idCardChildModel != null && testModel.idCardChildModel.iDCardType == 1 && testModel.idCardChildModel.iDCardNo != null && testModel.idCardChildModel.iDCardNo.length() == 15) {
        showErrorDialog("根据国家法律规定，第一代居民身份证自2013年1月1日起停止使用。请填写您的18位身份证号");
      } else {
        PersonVeryResult veryResult = CommonPersonCheckUtil
                .validatePerson(testModel);

        // A null result ends the submit with no dialog and no request.
        if (veryResult != null) {
          if (veryResult.isVarifyPass()) {

            // Same merge as on the clone, now on personModel, so the request carries the updated
            // card list.
            if (personModel.iDCardOperateItemList.size() >= 1) {
              boolean isExistOldCardInList = false;
              for (int i = 0; i < personModel.iDCardOperateItemList.size(); i++) {
                // 已有同类型证件，那么就是修改操作
                if (personModel.iDCardOperateItemList.get(i).iDCardType == idCardModel.iDCardType) {
                  isExistOldCardInList = true;

                  idCardModel.operateType = 4;
                  personModel.iDCardOperateItemList.set(i, idCardModel);

                  break;
                }
              }

              // 新增操作
              if (!isExistOldCardInList) {
                idCardModel.operateType = 1;
                personModel.iDCardOperateItemList.add(idCardModel);
              }

            } else {
              idCardModel.operateType = 1;
              personModel.iDCardOperateItemList.add(idCardModel);

            }
            // 设置最终名字

            if (veryResult.getFinalName() != null) {

              if (veryResult.getFinalName().equals(
                      PersonVeryResult.FinalNameType.CN)) {
                personModel.nameFinal = personModel.nameCN;
              } else {
                personModel.nameFinal = personModel.nameEN;
              }
            }

            sendSavePerson();
          } else {
            // The error id is a string resource resolved in showErrorDialogById. A value of 0 or
            // below fails silently.
            if (veryResult.getErrorInfoID() > 0) {
              // 如果有错误才进行弹框

              // 高亮和弹框
              highLightType = veryResult.getHighLightType();
              showErrorDialogById(veryResult.getErrorInfoID(),
                      "PERSON_NAME_ERROR");
            }
          }
        }
      }
    }
  }

  /**
   * A request goes out only when the target fragment is a CtripBaseFragmentV2 that returns a
   * callback for this fragment's tag. Otherwise saving does nothing. Adding sends personModel
   * itself; editing sends a clone.
   */
  private void sendSavePerson() {

    OnPersonOperateInterface callBack = null;

    if (this.getTargetFragment() != null && this.getTargetFragment() instanceof CtripBaseFragmentV2) {
      callBack = ((CtripBaseFragmentV2) this.getTargetFragment()).getPersonCallBackByTag(this
              .getTag());
    }

    if (callBack != null) {

      // 有回调时才发送请求
      SenderResultModel senderResultModel = null;

      if (isAdd) {
        senderResultModel = PersonSender.getInstance().sendAddPerson(
                personModel);
      } else {
        senderResultModel = PersonSender.getInstance().sendEditPerson(
                personModel.clone());
      }

      hideKeyboard();
      // Shows a blocking cover with progress text and error info. serverCallback receives the
      // outcome.
      CtripBussinessExchangeModel model = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
              senderResultModel).setJumpFirst(false)
              .setProcessText("保存中…").setbIsShowErrorInfo(true).setbShowCover(true)
              .create();
      model.addServerInterface(serverCallback);
      CtripServerManager.getTargetNow(model, this,
              (CtripBaseActivityV2) getActivity());
    }
  }

  // 绑定界面
  private void bindViews(final View view) {
    // 基本
    cnNameBar = (CtripEditableInfoBar) view
            .findViewById(R.id.edit_name_cn_v2);

    // 外国姓名
    lastNameBar = (CtripEditableInfoBar) view
            .findViewById(R.id.edit_name_en_last);
    firstNameBar = (CtripEditableInfoBar) view
            .findViewById(R.id.edit_name_en_first);

    // The English name bars hide their own title label.
    lastNameBar.showTitleTextView(false);
    firstNameBar.showTitleTextView(false);

    lastNameBar.setEditorWatchListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Forces upper case. The equality check stops the loop, because setEditorText fires this
        // watcher again with text that is already upper case. E.g. typing smith becomes SMITH,
        // with the cursor moved to the end.
        String curText = lastNameBar.getEditorText().toUpperCase();
        if (!StringUtil.emptyOrNull(curText)
                && !curText.equals(lastNameBar.getEditorText())) {
          lastNameBar.setEditorText(curText);
          lastNameBar.setSelection(curText.length());
        }
      }
    });

    firstNameBar.setEditorWatchListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Same upper-casing as the last name field.
        String curText = firstNameBar.getEditorText().toUpperCase();
        if (!StringUtil.emptyOrNull(curText)
                && !curText.equals(firstNameBar.getEditorText())) {
          firstNameBar.setEditorText(curText);
          firstNameBar.setSelection(curText.length());
        }
      }

    });

  }

  /**
   * Maps gender to the radios: 1 male, 0 female, anything else clears both.
   */
  private void refreshGenderRadio() {
    if (1 == gender) {
      maleButton.setChecked(true);
    } else if (gender == 0) {
      femaleButton.setChecked(true);
    } else {
      genderGroup.clearCheck();
    }
  }

  private void refreshNationality() {
    // The model's nationality code wins when present. Otherwise nationModel keeps its current
    // value, such as CN set by initCardData or fillFromIdCard.
    if (!StringUtil.emptyOrNull(personModel.nationality)) {
      nationModel = OtherDBUtil
              .getNationsModelByNationality(personModel.nationality);
    }

    // An empty model stands in when the lookup or current value is null, so later reads of
    // nationName and nationSCode don't hit null.
    if (nationModel == null) {
      nationModel = new OtherNationDataSynchronizeModel();
    }

    nationalityBar.setValueText(nationModel.nationName);
    nationalityBar.setOnClickListener(nationalityClickListener);
  }

  private void initCardData() {
    // Add mode uses the default card built in onCreateView and looks up the type's display name by
    // its id as a string. Edit mode takes the model's card and shows its values.
    if (isAdd) {
      personModel.idCardChildModel = idCardModel;
      idCardTypeBar.setOnClickListener(idCardTypeClickListener);

      IDCardChildModel typeModel = OtherDBUtil
              .getIdCardTypeById(idCardModel.iDCardType + "");
      if (typeModel != null) {
        idCardTypeBar.setValueText(typeModel.toString());
      }
    } else {
      // 获取证件
      idCardModel = personModel.idCardChildModel;
      if (idCardModel.iDCardType == 1) {

        // Edit mode with type 1 takes gender from the ID number; this local shadows the field
        // until it is copied into this.gender.
        int gender = PersonUtil.getGenderFromIDCard(idCardModel.iDCardNo);

        this.gender = gender;

        // 国籍为空时默认中国
        if (StringUtil.emptyOrNull(personModel.nationality)) {
          // A blank nationality defaults to CN here. refreshNationality keeps this because it
          // overwrites nationModel only when the model has a nationality.
          nationModel = OtherDBUtil.getNationsModelByNationality("CN");
        }
      }

      updateIdCardViews();
    }

    // The in-app keyboard is turned on for type 1 in both modes.
    if (idCardModel.iDCardType == 1) {

      idCardNumberBar.setCtripKeyboard(true);

    }

  }

  private void confirmDelete() {

    OnPersonOperateInterface callBack = null;
    // Uses the same callback lookup as sendSavePerson. Without a callback no confirmation appears,
    // so deleting needs a target fragment.
    if (this.getTargetFragment() != null && this.getTargetFragment() instanceof CtripBaseFragmentV2) {
      callBack = ((CtripBaseFragmentV2) this.getTargetFragment()).getPersonCallBackByTag(this
              .getTag());
    }

    if (callBack != null) {
      // A non-back-dismissable EXCUTE dialog. Its positive button comes back to onPositiveBtnClick
      // as Person_Delete.
      CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
              CtripDialogType.EXCUTE, "Person_Delete")
              .setBackable(false).setSpaceable(true)
              .setDialogContext("确定要删除该常用旅客吗？").creat();
      showDialogFragment(model);
    }
  }

  private void updateIdCardViews() {

    // A card with operateType 2 shows an empty number field; any other card shows its stored
    // number.
    if (idCardModel.operateType == 2) {
      this.idCardNumberBar.setEditorText("");
    } else {
      this.idCardNumberBar.setEditorText(idCardModel.iDCardNo);
    }

    this.idCardTypeBar.setValueText(idCardModel.idCardName);

  }

  // 拼装证件列表
  private PersonIDCardListView buildIdCardListView() {

    // The list gets the blocked card list, personModel itself, businessType and isAdd under the
    // keys it reads.
    Bundle bundle = new Bundle();

    bundle.putSerializable("cantIdCardList", cantIdCardList);
    bundle.putSerializable("PersonModel", personModel);
    bundle.putInt("businessType", businessType);
    bundle.putBoolean("isAdd", isAdd);
    PersonIDCardListView mPersonIDCardListView = PersonIDCardListView
            .getInstance(bundle);
    return mPersonIDCardListView;
  }

  private void fillFromIdCard(IDCardChildModel currentCardModel) {
    String idCardNumberStr = currentCardModel.iDCardNo;

    // Nothing changes unless isValidIDCard returns 1.
    int checkResult = PersonUtil.isValidIDCard(idCardNumberStr);

    if (checkResult == 1) {

      if (idCardNumberStr.length() == 18) {
        // For 18 characters, the eight characters from index 6 are the birthday, and the parity of
        // the character at index 16 gives gender: odd is 1, even is 0. E.g. 19900101 at index 6
        // and 3 at index 16 give birthday 19900101 and gender 1.
        birthday = idCardNumberStr.substring(6, 6 + 8);
        String genderStr = idCardNumberStr.substring(16, 17);
        this.gender = Integer.valueOf(genderStr).intValue() % 2 == 0 ? 0 : 1;
      } else if (idCardNumberStr.length() == 15) {
        // 6位出生日期前补19，最后一位奇数为男、偶数为女

        String tempStr = "19" + idCardNumberStr.substring(6, 6 + 6);
        if (StringUtil.isDateRight(tempStr)) {
          String genderStr = idCardNumberStr.substring(14);
          birthday = tempStr;
          this.gender = Integer.valueOf(genderStr).intValue() % 2 == 0 ? 0 : 1;
        }
      }

      // 同时刷性别、国籍、生日。
      refreshGenderRadio();

      nationModel = OtherDBUtil.getNationsModelByNationality("CN");
      nationalityBar.setValueText(nationModel.nationName);
      birthdayBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 7));
    }
  }

  private void hideKeyboard() {

    // The in-app card keyboard is hidden first. The system soft input is then hidden through the
    // first bar that is non-null, normally cnNameBar. The null checks let this run before or after
    // the bars are bound.
    hideCardKeyboard();

    if (cnNameBar != null) {
      CtripInputMethodManager.hideSoftInput(cnNameBar.getmEditText());
    } else if (firstNameBar != null) {
      CtripInputMethodManager.hideSoftInput(firstNameBar.getmEditText());
    } else if (lastNameBar != null) {
      CtripInputMethodManager.hideSoftInput(lastNameBar.getmEditText());
    } else if (idCardNumberBar != null) {
      CtripInputMethodManager.hideSoftInput(idCardNumberBar.getmEditText());
    }
  }

  private void hideCardKeyboard() {
    if (idCardNumberBar != null) {
      idCardNumberBar.hideCtripKeyboard();
    }
  }

  private void updateDeleteVisibility() {
    // Add mode hides the delete button and the English name block. refreshFieldVisibility, which
    // runs afterwards, shows or hides the English block again by card type.
    if (isAdd) {
      deleteButton.setVisibility(View.GONE);
      enNameLayout.setVisibility(View.GONE);
    } else {
      enNameLayout.setVisibility(View.VISIBLE);
      deleteButton.setVisibility(View.VISIBLE);
    }
  }

  private void refreshFieldVisibility() {
    // Type 1 keeps only the Chinese name and the number visible. Other types show the English
    // names, nationality, gender and birthday; the birthday divider stays hidden.
    if (idCardModel.iDCardType == 1) {
      // 身份证只保留中文姓名和证件号
      enNameLayout.setVisibility(View.GONE);
      nationalityBar.setVisibility(View.GONE);
      nationLine.setVisibility(View.GONE);
      genderLayout.setVisibility(View.GONE);
      genderLine.setVisibility(View.GONE);
      birthdayBar.setVisibility(View.GONE);
      birthdayLine.setVisibility(View.GONE);
      cardLine.setVisibility(View.GONE);
    } else {
      enNameLayout.setVisibility(View.VISIBLE);
      nationalityBar.setVisibility(View.VISIBLE);
      nationLine.setVisibility(View.VISIBLE);
      genderLayout.setVisibility(View.VISIBLE);
      genderLine.setVisibility(View.VISIBLE);
      birthdayBar.setVisibility(View.VISIBLE);
      cardLine.setVisibility(View.VISIBLE);
    }
    // Refills and focuses the name fields, syncs the radios and the nationality, then shows the
    // Chinese name only where isChineseNationality allows. The contacts button shows only when
    // adding.
    focusNameFields();
    refreshGenderRadio();
    refreshNationality();
    if (isChineseNationality()) {
      cnNameBar.setVisibility(View.VISIBLE);
      cnNameDivider.setVisibility(View.VISIBLE);
      contactsButton.setVisibility(isAdd ? View.VISIBLE : View.GONE);
    } else {
      cnNameBar.setVisibility(View.GONE);
      cnNameDivider.setVisibility(View.GONE);
      contactsButton.setVisibility(View.GONE);
    }
  }

  private boolean isChineseNationality() {
    // True for a type 1 card, a missing nation or a blank code, or codes CN, HK, MO or TW in any
    // case. E.g. code us with a type 2 card gives false and hides the Chinese name.
    return idCardModel.iDCardType == 1 || nationModel == null || StringUtil.emptyOrNull(nationModel.nationSCode)
            || nationModel.nationSCode.equalsIgnoreCase("CN") || nationModel.nationSCode.equalsIgnoreCase("HK")
            || nationModel.nationSCode.equalsIgnoreCase("MO") || nationModel.nationSCode.equalsIgnoreCase("TW");
  }

  private void focusNameFields() {
    if (idCardModel.iDCardType == 1) {
      // Empty fields are refilled from the model; fields that already hold text keep it.
      if (StringUtil.emptyOrNull(cnNameBar.getEditorText())) {
        cnNameBar.setEditorText(personModel.nameCN);
      }
    } else {
      if (StringUtil.emptyOrNull(lastNameBar.getEditorText())) {
        lastNameBar.setEditorText(personModel.lastName);
      }

      if (StringUtil.emptyOrNull(firstNameBar.getEditorText())) {
        firstNameBar.setEditorText(personModel.firstName);
      }
    }
    // Type 1 focuses the Chinese name with the cursor at its end. Otherwise focus goes to the last
    // name if empty, else the first name if empty, else nowhere.
    if (idCardModel.iDCardType == 1) {
      cnNameBar.requestEditFocus();
      // 光标移到末尾
      cnNameBar.getmEditText().setSelection(cnNameBar.getEditorText().length());
    } else if (StringUtil.emptyOrNull(lastNameBar.getEditorText())) {
      lastNameBar.requestEditFocus();
    } else if (StringUtil.emptyOrNull(firstNameBar.getEditorText())) {
      firstNameBar.requestEditFocus();
    }
  }

  private void saveFormToModel() {

    String firstName = firstNameBar.getEditorText().toString().trim();
    String lastName = lastNameBar.getEditorText().toString().trim();

    // The Chinese name is stored only for nationalities isChineseNationality accepts. Spaces are
    // removed when isFirstChCnStr returns 1; otherwise the trimmed text is kept as is.
    if (isChineseNationality()) {
      String resultCnName = "";

      resultCnName = cnNameBar.getEditorText().toString().trim();
      int embedResult = PersonUtil.isFirstChCnStr(resultCnName);
      // 中文姓名去掉空格
      if (embedResult == 1) {
        resultCnName = resultCnName.replace(" ", "");
      }
      personModel.nameCN = resultCnName;

    }

    // English names are stored only for non-type-1 cards, as LAST/FIRST, e.g. ZHANG and SAN give
    // ZHANG/SAN. Both empty gives an empty nameEN.
    if (idCardModel.iDCardType != 1) {

      personModel.firstName = firstName;
      personModel.lastName = lastName;

      // 姓和名都为空时英文名置空
      if (StringUtil.emptyOrNull(firstName)
              && StringUtil.emptyOrNull(lastName)) {
        personModel.nameEN = "";
      } else {
        personModel.nameEN = lastName + "/" + firstName;
      }
    }

    // Nationality, gender, card and birthday are always written; nationModel must be non-null
    // here.
    personModel.nationality = nationModel.nationSCode;

    personModel.gender = gender;

    personModel.idCardChildModel = idCardModel;

    personModel.birthday = birthday;

  }

  private void highlightField(PersonVeryResult.HighLightType highLightType) {

    // With no field to highlight, the keyboards are just hidden.
    if (highLightType == null) {
      hideKeyboard();
      return;
    }

    if (highLightType.equals(PersonVeryResult.HighLightType.CARD_NO)) {
      if (idCardNumberBar != null) {
        if (idCardModel != null && idCardModel.iDCardType == 1) {
          // For a type 1 number, focusing and opening the in-app keyboard is posted to run after
          // the current UI work. Other types focus at once. Either way the cursor moves to the
          // end.
          idCardNumberBar.post(new Runnable() {

            @Override
            public void run() {
              idCardNumberBar.getmEditText().requestFocus();
              idCardNumberBar.showCtripKeyboard();
            }
          });
        } else {
          idCardNumberBar.requestEditFocus();
        }
        idCardNumberBar.getmEditText().setSelection(
                idCardNumberBar.getEditorText().length());
      }
    } else if (highLightType.equals(PersonVeryResult.HighLightType.CN_NAME)) {

      // Each name field is focused with the cursor placed after its text.
      if (cnNameBar != null) {
        cnNameBar.requestEditFocus();
        cnNameBar.getmEditText().setSelection(
                cnNameBar.getEditorText().length());
      }
    } else if (highLightType.equals(PersonVeryResult.HighLightType.E_NAME_L)) {

      if (lastNameBar != null) {
        lastNameBar.requestEditFocus();
        lastNameBar.getmEditText().setSelection(
                lastNameBar.getEditorText().length());
      }
    } else if (highLightType.equals(PersonVeryResult.HighLightType.E_NAME_F)) {

      if (firstNameBar != null) {
        firstNameBar.requestEditFocus();
        firstNameBar.getmEditText().setSelection(
                firstNameBar.getEditorText().length());
      }
    } else if (highLightType.equals(PersonVeryResult.HighLightType.CARD_NO)) {

      if (idCardNumberBar != null) {
        idCardNumberBar.requestEditFocus();
        idCardNumberBar.getmEditText().setSelection(
                idCardNumberBar.getEditorText().length());
      }
    } else {
      hideKeyboard();
    }
  }

  private void showErrorDialog(final String messageStr) {
    // Shown with the PERSON_ERROR tag, which onSingleBtnClick doesn't act on.
    showDialogByTag(messageStr, "PERSON_ERROR");
  }

  private void showErrorDialogById(final int errorID, String tag) {
    // errorID is a string resource id resolved through the application's resources.
    String messageStr = CtripBaseApplication.getInstance().getResources()
            .getString(errorID);
    showDialogByTag(messageStr, tag);
  }

  private void showDialogByTag(final String messageStr, String tag) {
    // A SINGLE dialog that Back can't dismiss. Its button reports the tag to onSingleBtnClick.
    CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
            CtripDialogType.SINGLE, tag).setBackable(false)
            .setSpaceable(true)
            .setDialogContext(messageStr).creat();
    CtripDialogManager.showDialogFragment(getFragmentManager(), model, this,
            (CtripBaseActivityV2) getActivity());
  }

  private void fillFromContact(Uri contact) {
    // The contact's full name goes to the Chinese field, the family name to the last name and the
    // given name to the first name; null or empty values become empty text.
    long contactId = ContactsUtil
            .getCurrentContacterId(context, contact);

    // fill chinese
    String strContacterName = ContactsUtil.getContacterName(context,
            contactId);

    cnNameBar
            .setEditorText(TextUtils.isEmpty(strContacterName) ? ""
                    : strContacterName);

    // English1: contact familyName
    String strContacterFamilyName = ContactsUtil
            .getContacterFamilyName(context, contactId);
    lastNameBar
            .setEditorText(TextUtils.isEmpty(strContacterFamilyName) ? ""
                    : strContacterFamilyName);

    // English2: contact givenName
    String strContacterGivenName = ContactsUtil
            .getContacterGivenName(context, contactId);
    firstNameBar.setEditorText(TextUtils.isEmpty(strContacterGivenName) ? ""
            : strContacterGivenName);

    // get Birthday information
    birthday = normalizeDate(ContactsUtil.getContacterBirthday(context,
            contactId));

    birthdayBar.setValueText(TextUtils.isEmpty(birthday) ? ""
            : DateUtil.CalendarStrBySimpleDateFormat(birthday, 8));

  }

  // 长度为10且含"-"的日期去掉"-"，其他返回null
  private String normalizeDate(String value) {
    String rval = null;

    // E.g. 1990-1-5 has length 8, so it returns null even though it contains dashes.
    if (!TextUtils.isEmpty(value) && value.contains("-") && value.length() == 10) {
      rval = value.replace("-", "");
    }
    return rval;
  }

  // 调取通讯录，选择相应联系人
  private void startContactPicker() {
    // Opens the picker only when hosted by CtripBaseActivityV2. Request code 1 is what
    // onActivityResult checks.
    if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
      Intent contactPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
      contactPickerIntent.setType("vnd.android.cursor.item/contact");
      startActivityForResult(contactPickerIntent, 1);
    }
  }

  // 弹出权限dialog
  private void showContactsAuthDialog() {
    // An in-app consent dialog. Only its positive button, through onPositiveBtnClick, opens the
    // picker; the negative button has no handler.
    Resources resources = getResources();
    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
            CtripDialogType.EXCUTE, "dialog_contacts_auth");
    builder.setBackable(true).setSpaceable(true);
    builder.setDialogTitle(getString(R.string.title_alert)).setDialogContext(
            resources.getString(R.string.dialog_contacts_auth_content));
    // 肯定
    builder.setPostiveText(resources
            .getString(R.string.dialog_contacts_auth_permit));
    // 否定
    builder.setNegativeText(resources
            .getString(R.string.dialog_contacts_auth_refuse));
    CtripDialogExchangeModel model = builder.creat();
    CtripDialogManager.showDialogFragment(getActivity()
            .getSupportFragmentManager(), model, this, null);
  }

  /**
   * 处理服务端请求结果
   */
  private CtripServerInterfaceNormal serverCallback = new CtripServerInterfaceNormal() {

    @Override
    public void bussinessSuccess(String actionTag, ResponseModel returnModel,
                                 boolean isBackFromCache) {
      // actionTag中包含sendDeletePerson标志该请求为删除请求
      OnPersonOperateInterface callback = null;

      // Results are handled only when a target fragment exists; otherwise this fragment isn't
      // dismissed either. The request type is recognised by a substring of the action tag.
      if (PersonEditViewForUserInfoV2.this.getTargetFragment() != null) {
        if (PersonEditViewForUserInfoV2.this.getTargetFragment() instanceof CtripBaseFragmentV2) {
          callback = ((CtripBaseFragmentV2) PersonEditViewForUserInfoV2.this
                  .getTargetFragment()).getPersonCallBackByTag(getTag());
        }

        if (actionTag.contains("sendEditPerson")
                || actionTag.contains("sendAddPerson")) {

          // Add or edit hands the callback a clone, then FinishEditClicked, then the fragment
          // closes, even without a callback.
          if (callback != null) {
            if (isAdd) {
              callback.onPersonAddClicked(getTag(), personModel.clone());
            } else {
              callback.onPersonEditClicked(getTag(), personModel.clone());
            }

            callback.FinishEditClicked(getTag(), isAdd);
          }

          dismissSelf();
        } else if (actionTag
                .contains("sendDeletePerson")) {
          // 删除
          if (callback != null) {
            // Delete reports only inforID, then FinishEditClicked, then dismisses.
            callback.onPersonDeleteClicked(getTag(), personModel.inforID);

            callback.FinishEditClicked(getTag(), isAdd);
          }
          dismissSelf();
        }
      }
    }

    @Override
    public void bussinessFail(String actionTag, ResponseModel returnModel,
                              boolean isBackFromCache) {

      // A null response keeps -1 and falls through to the request-specific retry dialogs.
      int errorCode = -1;
      if (returnModel != null) {
        errorCode = returnModel.getErrorCode();
      }

      // 90001 shows the network dialog, whose call button comes back as NETFAIL_CALL; no retry is
      // offered then.
      if (errorCode == 90001) {// 网络未连接弹框

        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, "NETFAIL_CALL")
                .setNegativeText("知道了").setPostiveText("拨打电话")
                .setDialogTitle(
                        CtripBaseApplication.getInstance().getResources()
                                .getString(R.string.commom_error_net_unconnect_title))
                .setBackable(false).setSpaceable(false)
                .setDialogContext(CtripBaseApplication.getInstance().getResources().getString(R.string.commom_error_net_unconnect)).creat();
        showDialogFragment(model);
        return;
      }

      // Each retry dialog's tag routes its positive button back to onPositiveBtnClick: ADD_FAIL
      // and EDIT_FAIL resend, DELETE_FAIL asks for confirmation again.
      if (actionTag.contains("sendEditPerson")
              || actionTag.contains("sendAddPerson")) {

        if (isAdd) {
          CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                  CtripDialogType.EXCUTE, "ADD_FAIL")
                  .setPostiveText("重试").setBackable(false).setSpaceable(false)
                  .setDialogContext("新增失败！请重试。").creat();
          showDialogFragment(model);
        } else {
          CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                  CtripDialogType.EXCUTE, "EDIT_FAIL")
                  .setPostiveText("重试").setBackable(false).setSpaceable(false)
                  .setDialogContext("编辑失败！请重试。").creat();
          showDialogFragment(model);
        }
      } else if (actionTag
              .contains("sendDeletePerson")) {
        // 删除
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, "DELETE_FAIL")
                .setPostiveText("重试").setBackable(false).setSpaceable(false)
                .setDialogContext("删除失败！请重试。").creat();
        showDialogFragment(model);
      }
    }
  };

}
