/*
 * Fragment that lists a person's ID cards so that one can be picked as the current card, and that
 * can switch to an edit mode where each card number is typed in. onCreate builds idCardList from
 * the person model's card list, minus the card types in cantIdCardList. onCreateView then fills
 * idCardListLayout through refreshAdapter, with one inflated row per card and a one-pixel divider
 * between rows. updateList switches existing rows between edit and display mode according to
 * inEdit, and copyIdCardListToPerson writes edited numbers back into personModel with an operation
 * code. Clicking a selectable row stores it as personModel.idCardChildModel and, when a
 * FinishSelectCard callback is set, notifies it and closes the fragment.
 */
package ctrip.base.logical.component.commonview.person;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.business.viewmodel.PersonModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.PersonUtil;

import java.util.ArrayList;

public class PersonIDCardListView extends CtripBaseFragmentV2 {
    private LayoutInflater layoutInflater;
    /**
     * Read from the "businessType" argument with -1 as default; only 153 turns on the limit alert
     * in updateLimitAlert.
     */
    protected int businessType;
    private PersonModel personModel;
    /**
     * Cards that may not be chosen; onCreate sets it to an empty list when the argument is
     * missing, and removes its card types from idCardList.
     */
    protected ArrayList<IDCardChildModel> cantIdCardList;
    /**
     * Cards shown as rows; these same objects are set as row tags, so copyIdCardListToPerson
     * changes these elements directly.
     */
    protected ArrayList<IDCardChildModel> idCardList;
    private View rootView;
    protected CtripTitleView title;
    /**
     * Holds card rows (RelativeLayout) alternating with plain divider Views; every loop over its
     * children tests for RelativeLayout to skip the dividers.
     */
    private LinearLayout idCardListLayout;
    private TextView limitAlertView;
    protected boolean isAdd;
    /**
     * Read by refreshAdapter and updateList to choose between editable rows and display rows;
     * nothing in this class assigns it after construction.
     */
    protected boolean inEdit = false;
    /**
     * Optional; when it is null, a click still updates personModel but the fragment stays open.
     */
    private FinishSelectCard finishSelectCard;
    private boolean isTibet;

    /**
     * update idcard list edit and selected status
     */
    public void updateList() {
        // Children alternate row, divider, row, so only RelativeLayout children are handled; for
        // three cards the loop sees five children and touches three.
        int childCount = idCardListLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = idCardListLayout.getChildAt(i);
            if (child instanceof RelativeLayout) {
                ViewGroup cardItemLayout = (RelativeLayout) child;

                // Each row holds both an editable bar and a display bar, and only one of them is
                // visible at a time.
                CtripEditableInfoBar idCardLayout = (CtripEditableInfoBar) cardItemLayout.findViewById(R.id.id_card_edit_layout);
                CtripInfoBar idCardInfoBar = (CtripInfoBar) cardItemLayout.findViewById(R.id.id_card_info_layout);
                View coverLayout = child.findViewById(R.id.cover_layout);
                ImageView checkedButton = (ImageView) child.findViewById(R.id.button_card_list_select);
                // refreshAdapter tags only selectable rows, so this is null for rows of cards
                // found in cantIdCardList.
                IDCardChildModel idcard = (IDCardChildModel) idCardLayout.getTag();
                if (inEdit) {
                    checkedButton.setVisibility(View.GONE);
                    idCardInfoBar.setVisibility(View.GONE);
                    idCardLayout.setVisibility(View.VISIBLE);
                    // Removes any listener on the row view itself; the selecting listeners sit on
                    // the cover and the check button, and the cover is hidden next.
                    child.setOnClickListener(null);
                    coverLayout.setVisibility(View.GONE);
                    // Index 0 is always a card row, because dividers only follow rows, so the
                    // first card's editor gets focus.
                    if (i == 0) {
                        idCardLayout.getmEditText().requestFocus();
                    }

                } else {
                    // Copies the typed text into the display bar so display mode shows what was
                    // entered, even before copyIdCardListToPerson saves it.
                    idCardInfoBar.getmValueText().setText(idCardLayout.getmEditText().getText().toString());
                    coverLayout.setVisibility(View.VISIBLE);
                    idCardLayout.setVisibility(View.GONE);
                    idCardInfoBar.setVisibility(View.VISIBLE);
                    // The cursor goes back to the start and focus is dropped before the keyboard
                    // is hidden on leaving edit mode.
                    idCardLayout.getmEditText().setSelection(0);
                    idCardLayout.clearFocus();
                    hideInputMethod();
                    // The check mark marks the row whose type equals the person's current card
                    // type; INVISIBLE still reserves its space, unlike the GONE used in edit mode.
                    if ((idcard == null) || (idcard.iDCardType != personModel.idCardChildModel.iDCardType)) {
                        checkedButton.setVisibility(View.INVISIBLE);
                    } else {
                        checkedButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every row from idCardList, so text typed but not yet copied back is replaced by the
     * stored numbers; it does nothing when idCardList is null and hides the container when the
     * list is empty.
     */
    public void refreshAdapter() {
        if (idCardList != null) {

            if (idCardList.size() > 0) {
                // 130 dp converted to pixels (for example 260 px at a density of 2.0), given to
                // both bars of each row as their label width.
                int labelwidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 130,
                        getResources().getDisplayMetrics());

                idCardListLayout.setVisibility(View.VISIBLE);
                idCardListLayout.removeAllViews();
                int totalCount = idCardList.size();
                for (int i = 0; i < totalCount; i++) {
                    IDCardChildModel idCardModel = idCardList.get(i);
                    // Inflated without a parent, so the row takes its layout params when addView
                    // adds it.
                    RelativeLayout cardItemLayout = (RelativeLayout) layoutInflater.inflate(
                            R.layout.common_base_id_card_item_layout, null);
                    View coverLayout = cardItemLayout.findViewById(R.id.cover_layout);
                    ImageView checkedButton = (ImageView) cardItemLayout.findViewById(R.id.button_card_list_select);
                    CtripInfoBar idCardinfoLayout = (CtripInfoBar) cardItemLayout.findViewById(R.id.id_card_info_layout);
                    CtripEditableInfoBar idCardListLayoutChild = (CtripEditableInfoBar) cardItemLayout.findViewById(R.id.id_card_edit_layout);
                    // Sets the same initial visibility that updateList would give for the current
                    // inEdit value.
                    if (!inEdit) {
                        if (idCardModel.iDCardType == personModel.idCardChildModel.iDCardType) {
                            checkedButton.setVisibility(View.VISIBLE);
                        } else {
                            checkedButton.setVisibility(View.INVISIBLE);
                        }
                        idCardListLayoutChild.clearFocus();
                        idCardListLayoutChild.setVisibility(View.GONE);
                        idCardinfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        checkedButton.setVisibility(View.GONE);
                        idCardinfoLayout.setVisibility(View.GONE);
                        idCardListLayoutChild.setVisibility(View.VISIBLE);
                    }
                    // Both bars are labelled with the card type name looked up by the card's
                    // numeric type.
                    idCardListLayoutChild.setTitleText(OtherDBUtil.
                            getIdCardTypeById(String.valueOf(idCardModel.iDCardType)).
                            toString());
                    idCardinfoLayout.setLabelText(OtherDBUtil.
                            getIdCardTypeById(String.valueOf(idCardModel.iDCardType)).
                            toString(), false);
                    // operateType 2 marks a card for deletion, so its number is shown blank
                    // whatever iDCardNo holds.
                    if (idCardModel.operateType == 2) {
                        idCardListLayoutChild.setEditorText("");
                        ((CtripInfoBar) cardItemLayout.findViewById(R.id.id_card_info_layout)).getmValueText().setText("");
                    } else {
                        idCardListLayoutChild.setEditorText(idCardModel.iDCardNo);
                        ((CtripInfoBar) cardItemLayout.findViewById(R.id.id_card_info_layout)).getmValueText().setText(idCardModel.iDCardNo);
                    }
                    idCardListLayoutChild.getmEditText().setGravity(Gravity.RIGHT);
                    idCardListLayoutChild.getmEditText().setSingleLine(true);
                    idCardListLayoutChild.setLabelWidth(labelwidth);
                    idCardinfoLayout.getmValueText().setEllipsize(TextUtils.TruncateAt.END);
                    idCardinfoLayout.getmValueText().setGravity(Gravity.RIGHT);
                    idCardinfoLayout.getmValueText().setSingleLine(true);
                    idCardinfoLayout.setLabelWidth(labelwidth);
                    //判断证件是否能选
                    int artPostion = PersonUtil.getInstance().isInIDcardList(cantIdCardList, idCardModel);
                    if (artPostion >= 0) {//不能选
                        // Unselectable rows get the hint colour and no tags or listeners, so
                        // clicks on them do nothing, and updateList and copyIdCardListToPerson
                        // skip them.
                        cardItemLayout.setBackgroundResource(R.color.ui_edit_hint);
                    } else {
                        // The same model is tagged on the button, the editor and the cover, so the
                        // click listener can read it from whichever view was clicked.
                        checkedButton.setTag(idCardModel);
                        checkedButton.setOnClickListener((cardItemClickListener));
                        idCardListLayoutChild.setTag(idCardModel);
                        coverLayout.setTag(idCardModel);
                        coverLayout.setOnClickListener(cardItemClickListener);
                    }
                    idCardListLayout.addView(cardItemLayout);
                    // A divider follows every row but the last, so n cards give 2n - 1 children;
                    // three cards give five.
                    if (i != totalCount - 1) {
                        View line = new View(getActivity());
                        LinearLayout.LayoutParams paralineramy = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        line.setLayoutParams(paralineramy);
                        line.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
                        idCardListLayout.addView(line);
                    }

                }

            } else {
                idCardListLayout.removeAllViews();
                idCardListLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Factory that hands the arguments on; onCreate reads the keys businessType, isAdd,
     * PersonModel, cantIdCardList and key_is_tibet.
     */
    public static PersonIDCardListView getInstance(Bundle args) {
        PersonIDCardListView view = new PersonIDCardListView();
        view.setArguments(args);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PageCode is assigned before the base onCreate runs, so it is already set during that
        // call.
        super.PageCode = "widget_person_license";
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            businessType = getArguments().getInt("businessType", -1);
            isAdd = getArguments().getBoolean("isAdd");
            // personModel is dereferenced below without a check, so the PersonModel argument must
            // be present whenever arguments are given.
            personModel = (PersonModel) getArguments().getSerializable("PersonModel");
            cantIdCardList = (ArrayList<IDCardChildModel>) getArguments().
                    getSerializable("cantIdCardList");
            if (cantIdCardList == null)
                cantIdCardList = new ArrayList<IDCardChildModel>();
            isTibet = getArguments().getBoolean("key_is_tibet");
            idCardList = PersonUtil.getInstance().getResortList(
                    personModel.iDCardOperateItemList, businessType, cantIdCardList);
            // For each excluded card, only the first listed card of the same type is collected,
            // and all of them are removed after the loops so idCardList is not changed while it is
            // being iterated; excluding type 2 drops the first type-2 card.
            ArrayList<IDCardChildModel> listToRemove = new ArrayList<>();
            for (IDCardChildModel removeModel : cantIdCardList) {
                for (IDCardChildModel listModel : idCardList) {
                    if (listModel.iDCardType == removeModel.iDCardType) {
                        listToRemove.add(listModel);
                        break;
                    }
                }
            }
            idCardList.removeAll(listToRemove);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for refreshAdapter, which inflates the rows.
        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.common_base_person_idcard_list_layout,
                null);
        title = (CtripTitleView) rootView.findViewById(R.id.idcard_list_title);
        title.setTitleText(R.string.user_id_card_type_title_new);
        title.setTitleButtonVisible(false);
        title.setOnTitleClickListener(titleClickListener);
        idCardListLayout = (LinearLayout) rootView.findViewById(R.id.id_card_list);
        limitAlertView = (TextView) rootView.findViewById(R.id.limit_alert);
        // Both calls rely on the views found above and on the lists that onCreate built.
        updateLimitAlert();
        refreshAdapter();
        return rootView;
    }

    private CtripTitleView.SimpleTitleClickListener titleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View v) {
            switch (businessType) {

            }
        }

    };

    /**
     * 编辑状态闭包（确定）
     */
    protected void copyIdCardListToPerson() {

        // First pass: each tagged row's typed text is compared with the stored number of the same
        // card type. A number added gives operateType 1, a number cleared gives 2, and a number
        // changed gives 4, while an unchanged number keeps its code; iDCardNo then takes the typed
        // text. For example, an empty stored number with "X" typed gives 1 and the number "X".
        if (idCardList != null) {
            if (idCardList.size() > 0) {
                int childCount = idCardListLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = idCardListLayout.getChildAt(i);
                    if (child instanceof RelativeLayout) {
                        CtripEditableInfoBar idCardLayout = (CtripEditableInfoBar) ((RelativeLayout) child)
                                .findViewById(R.id.id_card_edit_layout);
                        // Unselectable rows carry no tag, so they are skipped.
                        IDCardChildModel tempModel = (IDCardChildModel) idCardLayout
                                .getTag();
                        if (tempModel != null) {
                            for (IDCardChildModel idCardModel : idCardList) {
                                if (idCardModel.iDCardType == tempModel.iDCardType) {
                                    if (StringUtil.emptyOrNull(idCardModel.iDCardNo) &&
                                            !StringUtil.emptyOrNull(idCardLayout.getEditorText())) {
                                        idCardModel.
                                                operateType = 1;//新增
                                    } else if (!StringUtil.emptyOrNull(idCardModel.iDCardNo) &&
                                            StringUtil.emptyOrNull(idCardLayout.getEditorText())) {
                                        idCardModel.
                                                operateType = 2;//删除
                                    } else if (!StringUtil.emptyOrNull(idCardModel.iDCardNo) &&
                                            !StringUtil.emptyOrNull(idCardLayout.getEditorText())
                                            && !idCardModel.iDCardNo.equals(idCardLayout.getEditorText())) {
                                        idCardModel.
                                                operateType = 4;//更新
                                    }
                                    idCardModel.iDCardNo = idCardLayout.getEditorText();
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        }
        // Second pass merges idCardList into personModel.iDCardOperateItemList in place, replacing
        // each original entry of the same type with the list's object.
        if (idCardList != null) {
            ArrayList<IDCardChildModel> originalPersonList = personModel.iDCardOperateItemList;
            ArrayList<IDCardChildModel> preToDeletePersonList = new ArrayList<IDCardChildModel>();
            // The size is taken before anything is appended, so the inner loop scans only the
            // original entries.
            int tempCount = originalPersonList.size();
            for (IDCardChildModel idCardModel : idCardList) {
                boolean findInOriginalList = false;
                for (int i = 0; i < tempCount; i++) {
                    IDCardChildModel tempIDCardModel = originalPersonList.get(i);
                    if (idCardModel.iDCardType == tempIDCardModel.iDCardType) {
                        // A number cleared while the original entry had one becomes a delete; a
                        // card already marked 2 also has its number emptied.
                        if (StringUtil.emptyOrNull(idCardModel.iDCardNo) && !StringUtil.emptyOrNull(tempIDCardModel.iDCardNo)) {
                            idCardModel.operateType = 2;  //删除
                            idCardModel.iDCardNo = "";
                        } else if (idCardModel.operateType == 2) {
                            idCardModel.iDCardNo = "";
                        }
                        originalPersonList.set(i, idCardModel);
                        findInOriginalList = true;
                    }
                }
                // Cards with no original entry are appended only when marked as added (1); the
                // others stay out of the person's list.
                if (!findInOriginalList) {
                    if (idCardModel.operateType == 1) {
                        preToDeletePersonList.add(idCardModel);
                    }
                }
                // Keeps the person's current card pointing at the updated object of the same type.
                if (idCardModel.iDCardType == personModel.idCardChildModel.iDCardType) {
                    personModel.idCardChildModel = idCardModel;
                }
            }
            // Appended after the loop so the list does not grow while its entries are being
            // replaced.
            originalPersonList.addAll(preToDeletePersonList);
        }
    }

    /**
     * Shared by the cover and the check button of every selectable row; each carries its card
     * model as its tag.
     */
    private View.OnClickListener cardItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            CtripActionLogUtil.logCode("c_item");
            IDCardChildModel idCardModel = (IDCardChildModel) v.getTag();
            // per card type and business type checks; none of them takes an action
            switch (idCardModel.iDCardType) {
                case 1:
                    if (businessType != 149 && businessType != 150 && businessType == 153) {
                    }
                    break;
                case 2:
                    if (businessType != 149 && businessType != 150 && businessType == 153) {
                    }
                    break;
                case 4:
                    if (businessType == 149) {
                    }
                    break;
                case 7:
                    if (businessType != 149 && businessType != 150 && businessType == 153) {
                    }
                    break;
                case 8:
                    if (businessType != 149 && businessType != 150 && businessType == 153) {
                    }
                    break;
                case 10:
                    if (businessType != 149 && businessType == 153) {
                    }
                    break;
                case 22:
                    if (businessType != 149 && businessType == 153) {
                    }
                    break;
                case 25:
                    if (businessType != 149 && businessType == 153) {
                    }
                    break;
                case 27:
                    if (businessType != 149 && businessType == 153) {
                    }
                    break;
                case 99:
                    if (businessType != 149 && businessType == 153) {
                    }
                    break;
                default:
                    break;
            }
            // A card never touched (0) with an empty number is marked to add with flag 2; a card
            // marked for deletion (2) becomes an update (4) once chosen; any other code is left as
            // is.
            if ((idCardModel.operateType == 0)) {
                if (idCardModel.iDCardNo.equals("")) {
                    idCardModel.flag = 2;
                    idCardModel.operateType = 1;//新增
                }
            } else if (idCardModel.operateType == 2) {
                idCardModel.operateType = 4;
            }
            // A clone is stored as the current card rather than the list element itself.
            personModel.idCardChildModel = idCardModel.clone();
            // Without a callback the choice is stored but the fragment is not dismissed.
            if (finishSelectCard != null) {
                finishSelectCard.FinishSelectCardClicked();
                PersonIDCardListView.this.dismissSelf();
            }
        }
    };

    /**
     * Callback run after a card has been chosen and stored in personModel.idCardChildModel, just
     * before the fragment dismisses itself.
     */
    public static interface FinishSelectCard {
        public void FinishSelectCardClicked();
    }

    public void setFinishSelectCard(FinishSelectCard finishSelectCard) {
        this.finishSelectCard = finishSelectCard;
    }

    /**
     * Uses getActivity, so the fragment must be attached; it hides the soft keyboard through each
     * row editor's window token and clears that editor's focus.
     */
    protected void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        int childCount = idCardListLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = idCardListLayout.getChildAt(i);
            if (child instanceof RelativeLayout) {
                CtripEditableInfoBar idCardLayout = (CtripEditableInfoBar) ((RelativeLayout) child)
                        .findViewById(R.id.id_card_edit_layout);
                if (idCardLayout != null) {
                    imm.hideSoftInputFromWindow(idCardLayout.getmEditText().getWindowToken(), 0);
                    idCardLayout.getmEditText().clearFocus();
                }
            }
        }
    }

    /**
     * Shows which ID cards may be used, or the Tibet tip.
     */
    private void updateLimitAlert() {
        if ((businessType == 153)) {//机票登机人专用
            // The Tibet tip takes precedence over the list of usable cards.
            if (isTibet) {
                limitAlertView.setVisibility(View.VISIBLE);
                limitAlertView.setText(CtripBaseApplication.getInstance().getString(R.string.flight_cardlist_tibet_tips));
            } else {
                // The usable cards are listed only when something was excluded and something
                // remains; usable names A and B give the text "A,B", formatted into the limit
                // alert string.
                if ((idCardList != null && idCardList.size() > 0)
                        && (cantIdCardList.size() > 0)) {
                    limitAlertView.setVisibility(View.VISIBLE);
                    StringBuilder canUseIDCardNames = new StringBuilder();
                    for (int i = 0; i < idCardList.size(); i++) {
                        IDCardChildModel idCard = idCardList.get(i);
                        canUseIDCardNames.append(idCard.idCardName);
                        if (idCardList.size() > 1) {// separator after every name except the last
                            if (i < idCardList.size() - 1) {
                                canUseIDCardNames.append(",");
                            }
                        }
                    }
                    limitAlertView.setText(CtripBaseApplication.getInstance()
                            .getString(R.string.flight_cardlist_limit_alert,
                                    canUseIDCardNames.toString()));
                } else {
                    limitAlertView.setVisibility(View.GONE);
                }
            }
        } else {
            // No other business type shows the alert.
            limitAlertView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the row views still exist, before the base class tears them
        // down.
        hideInputMethod();
        super.onDestroyView();
    }
}
