/*
 * Debug page that edits the VoipInfoViewModel held by ApplicationCache: two fields and a checkbox
 * are prefilled from the model, and the save button writes them back and calls dismissSelf.
 */
package ctrip.android.view.console.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.viewmodel.VoipInfoViewModel;

/**
 * Voip设置: 编辑缓存中的Voip账号、密码与开关
 */
public class SettingVoipConfigFragment extends CtripBaseFragmentV2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The model must be non-null; the same object is read here and changed in the click
        // handler.
        final VoipInfoViewModel voipModel = ApplicationCache.getInstance().getVoipViewModel();
        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(0xffffffff);
        final EditText idEdit = new EditText(getActivity());
        idEdit.setHint("voipID");
        idEdit.setText(voipModel.voipID);
        final EditText passwordEdit = new EditText(getActivity());
        passwordEdit.setHint("voipPassword");
        passwordEdit.setText(voipModel.voipPassword);
        final CheckBox openBox = new CheckBox(getActivity());
        openBox.setText("开启VOIP");
        // Only the starting state comes from the model; leaving without saving changes nothing on
        // it.
        openBox.setChecked(voipModel.isOpenVOIP);
        Button saveButton = new Button(getActivity());
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are written straight onto the cached model, trimmed and without
                // validation, so an empty field stores an empty string.
                voipModel.voipID = idEdit.getText().toString().trim();
                voipModel.voipPassword = passwordEdit.getText().toString().trim();
                voipModel.isOpenVOIP = openBox.isChecked();
                dismissSelf();
            }
        });
        rootView.addView(idEdit);
        rootView.addView(passwordEdit);
        rootView.addView(openBox);
        rootView.addView(saveButton);
        return rootView;
    }
}
