/*
 * Passenger picker for one-key flight ordering, built on PersonListBaseFragment, with business
 * type 153 and at most nine passengers. Tapping a person toggles them in selectPersonList. Before
 * a person is added, the target fragment's callback for this fragment's tag validates them and may
 * supply the final name. Editing or adding a person opens PersonEditViewForFastOrder in the same
 * container, with this list as its target.
 */
package ctrip.base.logical.component.commonview.person;

import android.os.Bundle;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.business.R;
import ctrip.business.viewmodel.PersonModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.DataVeryResult;

public class PersonListForFastOrder extends PersonListBaseFragment {

    private boolean isOneKeyOrderLimited;

    public static PersonListForFastOrder getNewInstance(Bundle b) {
        PersonListForFastOrder view = new PersonListForFastOrder();
        view.setArguments(b);
        return view;
    }

    @Override
    public String getTagName() {
        return super.getTagName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing limit defaults to 9; businessType is forced to 153 and showWhatName to 3
            // only when arguments exist.
            limitNum = getArguments().getInt("limitNum", 9);
            showWhatName = 3;
            businessType = 153;
        }
        // Limits of nine or fewer keep the one-key message; a larger limit, such as 12, is capped
        // to 9 and uses the generic too-many-passengers message instead.
        if (limitNum <= 9) {
            isOneKeyOrderLimited = true;
        } else {
            isOneKeyOrderLimited = false;
            limitNum = 9;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the base call so that the title and add-text views are available to relabel.
        person_list_title.setTitleText(getResources().getString(R.string.title_select_flight_passenger));
        click_to_add_text.setText(getResources().getString(R.string.title_add_passenger));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void goToPersonEditView(PersonModel person, boolean isAdd) {
        Bundle args = new Bundle();
        args.putSerializable("PersonModel", person);
        args.putBoolean("isAdd", isAdd);
        // Passed under the key "BusinessType", with a capital B.
        args.putInt("BusinessType", businessType);
        PersonEditViewForFastOrder person_Edit_View = PersonEditViewForFastOrder.getNewInstance(args);
        person_Edit_View.setTargetFragment(this, 0);
        // The editor is added into the container that holds this fragment, with this list as its
        // target fragment.
        CtripFragmentExchangeController.addFragment(getFragmentManager(),
                person_Edit_View, getActivity().findViewById(getId()).getId(), person_Edit_View.getTagName());
    }

    /**
     * 选择旅客，包括增加，删除已经最大数目的提醒
     */
    @Override
    protected void selectPerson(PersonModel personModel) {
        // isThisPersonSelect gives -1 for an unselected person, otherwise their position, so a tap
        // either adds the person or removes them.
        int position = isThisPersonSelect(personModel);
        if (position == -1) {
            if (selectPersonList.size() < limitNum) {
                OnPersonOperateInterface pm = null;
                if (getTargetFragment() != null && (getTargetFragment() instanceof CtripBaseFragmentV2)) {
                    pm = ((CtripBaseFragmentV2) getTargetFragment()).getPersonCallBackByTag(getTag());
                }
                // With no callback from the target fragment, nothing is added, but the list is
                // still refreshed.
                if (pm != null) {
                    DataVeryResult dvr = pm.isPassengerDataValid(getTag(), personModel);
                    // A null result returns at once, skipping the refresh below.
                    if (dvr == null) {
                        return;
                    }
                    // Both a passing result and one marked to go ahead add the person, and a
                    // non-empty legal name replaces nameFinal; any other result shows the error
                    // text from its resource id.
                    if (dvr.isVarifyPass()) {
                        if (!StringUtil.emptyOrNull(dvr.getNameInLaw())) {
                            personModel.nameFinal = dvr.getNameInLaw();
                        }
                        selectPersonList.add(personModel);

                    } else if (dvr.isShouldExcute()) {
                        if (!StringUtil.emptyOrNull(dvr.getNameInLaw())) {
                            personModel.nameFinal = dvr.getNameInLaw();
                        }
                        selectPersonList.add(personModel);
                    } else {
                        showErrorDialogModel(getResources().getString(dvr.getErrorInfo()));
                    }
                }
            } else {
                if (isOneKeyOrderLimited) {
                    showErrorDialogModel("非常抱歉,一键下单,最多只能添加"
                            + limitNum + "名登机人");
                } else {
                    showErrorDialogModel(getResources().getString(R.string.too_many_flight_person));
                }
            }
        } else {
            selectPersonList.remove(position);
        }
        // Runs after every branch except the null-result return.
        refreshAdapter(false);
    }


}
