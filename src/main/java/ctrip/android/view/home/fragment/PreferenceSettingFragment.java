/*
 * Shows a grid of preference icons, preselects some of them, and saves the icons the user has
 * checked. When the entry animation ends, a boolean in the default shared preferences decides the
 * path. If it is false, four random icons are checked; if it is true, the saved preferences are
 * loaded from the server and the matching icons are checked. Confirm collects the checked icons,
 * saves them and, on success, sets the flag and leaves. Skip only logs and leaves. Both ways out
 * send a back key press to the window, and onDestroy also sets the flag.
 */
package ctrip.android.view.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.CtripPreferIcon;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripRecPrefersManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 偏好设置 Fragment
 *
 */
public class PreferenceSettingFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "PreferenceSettingFragment";
    /**
     * Argument keys read in onCreateView; a missing or empty value keeps the button text from the
     * layout.
     */
    public static final String CONFIRM_TEXT = "confirm_text";
    public static final String NEGATIVE_TEXT = "negative_text";
    /**
     * Key of the boolean that marks the first display; absent reads as false, which selects random
     * preselection instead of loading from the server.
     */
    public static final String SHARE_PREF_TAG = "has_show_prefer";
    /**
     * Static reference overwritten by each newInstance call, so it holds only the most recently
     * created fragment.
     */
    private static PreferenceSettingFragment instance = null;
    private LinearLayout contentLayout;
    private TextView skipButton, confirmButton;
    /**
     * Turns a row's child position i and an icon's position j into one flat index, i * 3 + j; row
     * 1, column 2 gives 5, which is compared with randomIndexes.
     */
    private final int COLUMN_COUNT = 3; // 列数
    private final int ROW_COUNT = 4;
    /**
     * Filled in onCreate with four distinct values from 0 to 8 and read only when
     * selectIcons(true) runs.
     */
    private List<Integer> randomIndexes; // 首次调用默认选中下标
    /**
     * Captured after any argument override, so a failed save restores the custom text rather than
     * the layout default.
     */
    private String originalConfirmText;
    /**
     * Shared by loadPrefers and submitPrefers; each overwrites it, and their callbacks dismiss
     * whichever dialog was shown last.
     */
    private CtripProcessDialogFragmentV2 progressDialog;
    /**
     * Replaced by the server list after a successful load; while it is empty, selectIcons(false)
     * checks nothing.
     */
    private ArrayList<CtripRecPrefersManager.PrefersInfoModel> selectedPrefers = new ArrayList<>(); // 已选取

    public static PreferenceSettingFragment newInstance(Bundle bundle) {
        instance = new PreferenceSettingFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getRandomNum removes each pick from this list, so the four indexes never repeat; only
        // flat indexes 0 to 8 can be chosen.
        List<Integer> numList = new ArrayList<>(); // respectively total number of icons, default count
        Collections.addAll(numList, new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
        randomIndexes = getRandomNum(numList, 4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from XML are not applied against
        // the container.
        View rootView = inflater.inflate(R.layout.common_preference_setting_layout, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.prefer_content);
        skipButton = (TextView) rootView.findViewById(R.id.prefer_skip);
        confirmButton = (TextView) rootView.findViewById(R.id.prefer_confirm);
        if (getArguments() != null && !StringUtil.emptyOrNull(getArguments().getString(CONFIRM_TEXT))) {
            confirmButton.setText(getArguments().getString(CONFIRM_TEXT));
        }
        if (getArguments() != null && !StringUtil.emptyOrNull(getArguments().getString(NEGATIVE_TEXT))) {
            skipButton.setText(getArguments().getString(NEGATIVE_TEXT));
        }
        skipButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        originalConfirmText = confirmButton.getText().toString(); // 保存原文案
        return rootView;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation scaleAnimation;
        // Selection starts only in onAnimationEnd, so the icons are checked after the grid has
        // finished appearing.
        if (enter) {
            scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.common_prefer_fragment_in);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag is read when the animation ends, not when the fragment is created,
                    // so a save or destroy that happens before then changes the path.
                    boolean hasShowPrefer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .getBoolean(SHARE_PREF_TAG, false);
                    if (hasShowPrefer) {
                        loadPrefers();
                    } else {
                        selectIcons(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Exit shrinks from full size to zero in both axes around a point 20 dp from the
            // view's left and top edges, converted to pixels, over 500 ms.
            scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                    Animation.ABSOLUTE, DeviceInfoUtil.getPixelFromDip(20),
                    Animation.ABSOLUTE, DeviceInfoUtil.getPixelFromDip(20));
            scaleAnimation.setDuration(500);
        }

        return scaleAnimation;
    }

    @Override
    public void onClick(View view) {
        // When the flag is still false, the click is logged with First=Y so first-time responses
        // can be told apart.
        boolean hasShowPrefer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(SHARE_PREF_TAG, false);
        if (view.getId() == R.id.prefer_skip) {
            if (hasShowPrefer) {
                CtripActionLogUtil.logCode("C_PreferenceCancel");
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("First", "Y");
                CtripActionLogUtil.logCode("C_PreferenceCancel", map);
            }
            goBack();

        } else if (view.getId() == R.id.prefer_confirm) {
            if (hasShowPrefer) {
                CtripActionLogUtil.logCode("C_PreferenceEnter");
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("First", "Y");
                CtripActionLogUtil.logCode("C_PreferenceEnter", map);
            }
            submitPrefers();
        }
    }

    /**
     * 加载用户默认偏好设置
     */
    private void loadPrefers() {
        // The progress dialog cannot be dismissed by the back key or an outside touch, so the user
        // waits for the callback.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "RECOMMEND");
        builder.setBackable(false).setSpaceable(false);
        progressDialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getFragmentManager(), builder.setBussinessCancleable(false).creat(), this, null);
        // The callback may arrive after the fragment is detached; a null activity ends it early,
        // and any UI work is posted to the UI thread.
        CtripRecPrefersManager.getInstance().getPrefers("1", new CtripRecPrefersManager.CtripPrefersCallBack() {
            @Override
            public void prefersCallback(final boolean success, final ArrayList<CtripRecPrefersManager.PrefersInfoModel> prefersList) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismissSelf();
                        }
                        if (success) {
                            if (prefersList != null) {
                                // A null list on success keeps the previous selection, and
                                // selectIcons(false) then does nothing if that selection is empty.
                                selectedPrefers = prefersList;
                            }
                            selectIcons(false);
                        } else {
                            CommonUtil.showToast("加载失败，请稍后再试");
                        }
                    }
                });
            }
        });
    }

    /**
     * 已选中项
     *
     * @param isFirstCall true 随机选中4项  false 默认用户之前选中项
     */
    private void selectIcons(boolean isFirstCall) {
        if (!isFirstCall && selectedPrefers.size() == 0) { // 当次api调用其间未加载到已选中项
            return;
        }
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            // Only RelativeLayout children count as rows, but i is the position among all
            // children, so any other child placed before a row shifts that row's flat indexes.
            if (contentLayout.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout itemView = (RelativeLayout) contentLayout.getChildAt(i);
                for (int j = 0; j < itemView.getChildCount(); j++) {
                    // Each child of a row is cast to CtripPreferIcon without a check, so rows must
                    // hold only icons.
                    CtripPreferIcon iconView = (CtripPreferIcon) itemView.getChildAt(j);
                    if (isFirstCall) {
                        if (randomIndexes.contains(i * COLUMN_COUNT + j)) {
                            iconView.setChecked(true);
                        }
                        continue;
                    }
                    // Icons are matched by tag and only ever set to checked; icons with no
                    // matching tag keep their current state.
                    for (CtripRecPrefersManager.PrefersInfoModel model : selectedPrefers) {
                        if (iconView.mTag.equals(model.tag))
                            iconView.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * 提交用户偏好
     */
    private void submitPrefers() {
        // Nothing is shown or sent without a network connection; the user only gets a toast and
        // can press confirm again.
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast("网络异常，请稍候再试");
        } else {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "RECOMMEND");
            builder.setBackable(false).setSpaceable(false);
            progressDialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getFragmentManager(), builder.setBussinessCancleable(false).creat(), this, null);
            confirmButton.setText("保存中...");
            // This local list hides the field of the same name and is built from the current
            // checked state. The saved list therefore reflects the user's edits, and an empty list
            // is still sent when nothing is checked.
            final ArrayList<CtripRecPrefersManager.PrefersInfoModel> selectedPrefers = new ArrayList<>(); // 被选中元素实体
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                if (contentLayout.getChildAt(i) instanceof RelativeLayout) {
                    RelativeLayout itemView = (RelativeLayout) contentLayout.getChildAt(i);
                    for (int j = 0; j < itemView.getChildCount(); j++) {
                        CtripPreferIcon iconView = (CtripPreferIcon) itemView.getChildAt(j);
                        if (iconView.isChecked()) {
                            CtripRecPrefersManager.PrefersInfoModel model = new CtripRecPrefersManager.PrefersInfoModel();
                            model.tag = iconView.mTag;
                            model.tagName = iconView.mIconLabel;
                            selectedPrefers.add(model);
                        }
                    }
                }
            }
            CtripRecPrefersManager.getInstance().savePrefers(selectedPrefers, new CtripRecPrefersManager.CtripPrefersCallBack() {
                @Override
                public void prefersCallback(final boolean success, ArrayList<CtripRecPrefersManager.PrefersInfoModel> prefersList) {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismissSelf();
                            }
                            if (success) {
                                // The flag is written before leaving, so the next display loads
                                // from the server instead of picking random icons.
                                PreferenceManager.getDefaultSharedPreferences(activity)
                                        .edit().putBoolean(PreferenceSettingFragment.SHARE_PREF_TAG, true).commit();
                                goBack();
                            } else {
                                // On failure the dialog is gone and the label is restored, so the
                                // user can edit and confirm again.
                                confirmButton.setText(originalConfirmText);
                                CommonUtil.showToast("保存失败，请稍后再试");
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * 随机获取原数组中下标
     *
     * @param sourceList 带原下标的数组
     * @param number     想要获取的个数
     * @return 新的 Integer 数组
     */
    public List<Integer> getRandomNum(List<Integer> sourceList, int number) {
        // The list passed in is changed: every pick is removed from it. If number is larger than
        // the list size, it is reduced to that size, so the result never holds more elements than
        // were passed in.
        List<Integer> list = new ArrayList<>();
        Random random = new Random();
        if (sourceList.size() < number) {
            number = sourceList.size();
        }
        for (int i = 0; i < number; i++) {
            // For example, with nine values and a pick at position 6, value 6 is added and
            // removed; the next draw is nextInt(8) over the eight values left.
            int tempPosition = random.nextInt(sourceList.size());
            list.add(sourceList.get(tempPosition));
            // tempPosition is a primitive int, so remove(int) removes by position rather than by
            // Integer value.
            sourceList.remove(tempPosition);
        }
        return list;
    }

    /**
     * Sends only a back key-down event to the window's decor view; the instanceof test also
     * returns early when the fragment is detached and getActivity() is null.
     */
    private void goBack() {
        Activity activity = getActivity();
        if (activity instanceof Activity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            activity.getWindow().getDecorView().dispatchKeyEvent(keyEvent);
        }
    }

    /**
     * The flag is set even when nothing was saved, so a later display loads from the server; with
     * no saved list, that display leaves every icon unchecked.
     */
    @Override
    public void onDestroy() {
        // 这里处理是在偏好设置 Fragment 销毁时正好也是把首次加载标志位记为已经设置默认项
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit().putBoolean(PreferenceSettingFragment.SHARE_PREF_TAG, true).commit();
        super.onDestroy();
    }

}
