/*
 * Turns the shared person-list fragment into a passenger manager. onCreate fixes the page code and
 * business type, and onCreateView wires pull-to-refresh to the shared PersonDownloader and the
 * invite row to a custom dialog. onActivityCreated then sets the title texts. Refresh results come
 * back through GetPersonFinished, which ends the list's refresh animation. The invite dialog and
 * the download prompt are shown through CtripDialogManager with this fragment as callback, so
 * getCustomerView and onPositiveBtnClick match them by the tags "wx_invite_friend" and
 * "tag_execute_weixin".
 */
package ctrip.base.logical.component.commonview.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.R;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.viewmodel.PersonModel;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.PersonDownloader;

public class PersonListForUserInfo extends PersonListBaseFragment implements CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack {
    private static final String TAG = PersonListForUserInfo.class.getName();
    /**
     * Invite row from the layout, looked up in onCreateView, so it is null before the view exists.
     */
    protected RelativeLayout click_to_invite_friend;

    /**
     * Content of the invite dialog. It is rebuilt on every tap of the invite row and handed to the
     * dialog manager by getCustomerView, and it stays null until the first tap.
     */
    private PersonInviteFriendView inviteFriendView;

    /**
     * Passes the bundle in as the fragment's arguments, which the platform keeps when it
     * re-creates the fragment.
     */
    public static PersonListForUserInfo getNewInstance(Bundle parameters) {
        PersonListForUserInfo fragment = new PersonListForUserInfo();
        fragment.setArguments(parameters);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base onCreate
        // runs.
        PageCode = "widget_person_main";
        super.onCreate(savedInstanceState);
        // Set after the base onCreate, so these values win over anything set there; businessType
        // is later sent to the edit view under the key "BusinessType".
        showWhatName = 4;
        businessType = 149;
    }

    @Override
    protected int getLayout() {
        return R.layout.common_person_list_for_user_layout;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        person_list_data.setSupportPullToRefresh(true);
        person_list_data.setOnRefreshListener(new CtripBottomRefreshListView.IOnRefreshListener() {

            @Override
            public void OnRefresh() {
                // Reads the downloader's shared loading state; if a load is already running, the
                // pull is ignored, so this listener never starts a second overlapping load.
                PersonDownloader.DownloaderStateEnum loadingState = PersonDownloader.getInstance().getLoadingState(
                        PersonDownloader.OperateStateEnum.Read, null);
                if (PersonDownloader.DownloaderStateEnum.isLoading == loadingState) {
                    return;
                }
                person_list_data.setPromptText("");
                selectionIndex = 0;
                // The shared state is marked as loading only while this fragment registers as the
                // result listener, then put back to the value read above before refreshPersonList
                // is called.
                PersonDownloader.getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update,
                        PersonDownloader.DownloaderStateEnum.isLoading);
                PersonDownloader.getInstance().registGetPersonData(PersonListForUserInfo.this);
                PersonDownloader.getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update, loadingState);
                PersonDownloader.getInstance().refreshPersonList(false);
            }
        });
        click_to_invite_friend = (RelativeLayout) view.findViewById(R.id.click_to_invite_friend);
        click_to_invite_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh view is built on each tap and kept in the field, because getCustomerView
                // must return it when the dialog asks for its content.
                inviteFriendView = new PersonInviteFriendView(getActivity());
                inviteFriendView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // The tag "wx_invite_friend" links this dialog to getCustomerView and to the close
                // button's removeFragment call below.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.CUSTOMER, "wx_invite_friend");
                inviteFriendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        if (v2.getId() == R.id.invite_friend_x) {
                            // The fragment manager is null once the fragment is detached, and the
                            // close tap is then ignored.
                            if (getFragmentManager() != null) {
                                CtripFragmentExchangeController.removeFragment(getFragmentManager(), "wx_invite_friend");
                            }
                        } else if (v2.getId() == R.id.invite_friend_btn) {
                            CtripActionLogUtil.logCode("c_passenger_invite_wxfriends");
                            // The "149" passed here matches the businessType set in onCreate.
                            CTShare share = new CTShare(context, "149");

                            // Sharing only goes ahead when the Weixin app is installed; otherwise
                            // the user is offered a download prompt instead.
                            if (share.isThirdAppInstallWithShareType(CTShare.CTShareType.CTShareTypeWeixinFriend)) {
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.common_invite_friend_wx_share_icon);
                                // The c1 query value is the encrypted user id from
                                // addChildTicketExplain.
                                String url = "http://m.travel.example/webapp/cpage/passengereditwechat?c1="
                                        + addChildTicketExplain();
                                CTShareModel model = new CTShareModel("旅客信息填写表", "我正为你预定旅行产品，需要你填写信息！", url, bitmap);
                                // The result listener is empty, so the outcome of the share is not
                                // acted on.
                                share.doOneShare(model, CTShare.CTShareType.CTShareTypeWeixinFriend,
                                        new CTShare.CTShareResultListener() {

                                            @Override
                                            public void onShareResultBlock(CTShare.CTShareResult iEShareResult,
                                                    CTShare.CTShareType shareType, String callBackValue) {
                                            }
                                        });
                            } else {
                                // 如果用户手机里没有这个APP，让他下载
                                showExecuteDialog("", "未安装微信\n是否去下载最新版微信？", "去下载", "取消", true, true,
                                        "tag_execute_weixin");
                            }
                        }
                    }
                });

                // The dialog is shown only while a fragment manager exists, that is, while the
                // fragment is attached.
                builder.setHasTitle(false);
                if (getFragmentManager() != null) {
                    CtripDialogManager.showDialogFragment(
                            PersonListForUserInfo.this.getFragmentManager(),
                            builder.creat(),
                            PersonListForUserInfo.this,
                            (CtripBaseActivityV2) PersonListForUserInfo.this.getActivity());
                }
            }
        });
        return view;
    }

    /**
     * Builds an execute-type dialog: the left text becomes the positive button, the right text the
     * negative one, isCancelable sets spaceable and isOutsideCancelable sets backable. The tag is
     * what onPositiveBtnClick later receives.
     */
    private void showExecuteDialog(String title, String content, String leftBtnContent,
            String rightBtnContent, boolean isCancelable, boolean isOutsideCancelable, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        builder.setTag(tag);
        builder.setDialogContext(content);
        builder.setBackable(isOutsideCancelable);
        builder.setDialogTitle(title);
        builder.setPostiveText(leftBtnContent);
        builder.setNegativeText(rightBtnContent);
        builder.setSpaceable(isCancelable);
        CtripDialogExchangeModel model = builder.creat();
        // This fragment is the callback, so the button clicks return to onPositiveBtnClick and
        // onNegtiveBtnClick.
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the title and the add-button views are set
        // up by the base class by this point.
        person_list_title.setTitleText(getResources().getString(R.string.passenger_manager));
        person_list_title.setTitleButtonVisible(false);

        click_to_add_text.setText(getResources().getString(R.string.title_add_passenger_or_check_in));
    }

    @Override
    protected int isThisPersonSelect(final PersonModel person) {
        return -1;
    }

    @Override
    protected void goToPersonEditView(PersonModel personModel, boolean isAdd) {
        // The edit fragment receives the person, whether this is an add, and the business type
        // under these keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable("PersonModel", personModel);
        bundle.putBoolean("isAdd", isAdd);
        bundle.putInt("BusinessType", businessType);
        PersonEditViewForUserInfoV2 fragment = PersonEditViewForUserInfoV2.getNewInstance(bundle);
        // Making this fragment the target, with request code 0, lets the edit fragment report back
        // to it.
        fragment.setTargetFragment(this, 0);
        CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, fragment.getTagName());
    }

    @Override
    public void GetPersonFinished(final boolean isSuccess, final BusinessResponseEntity responseEntity) {
        super.GetPersonFinished(isSuccess, responseEntity);
        // The list is touched on the UI thread, because view updates must happen there. The null
        // check skips the update once the list is gone.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (person_list_data != null) {
                    person_list_data.onRefreshComplete(isSuccess);
                }
            }
        });
    }

    /**
     * Returns the cached user id, encrypted, for the share link; an empty or null id is replaced
     * by "-1" first, so a user who is not signed in still yields an encrypted "-1".
     */
    private String addChildTicketExplain() {
        String userID;

        userID = BusinessController.getAttribute(CacheKeyEnum.user_id);
        if (StringUtil.emptyOrNull(userID)) {
            userID = "-1";
        }

        try {
            userID = EncryptUtil.encrypt(userID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userID;
    }

    @Override
    public View getCustomerView(String mTag) {
        // Only the invite dialog gets custom content, and only after a tap has built it; any other
        // tag gets null.
        if ("wx_invite_friend" == mTag && inviteFriendView != null) {
            return inviteFriendView;
        }
        return null;
    }

    @Override
    public void onPositiveBtnClick(String mTag) {
        // The tag compare ignores case. Any exception from parsing the link or starting the viewer
        // is caught and ignored, so a device with no handler does nothing.
        if ("tag_execute_weixin".equalsIgnoreCase(mTag)) {
            try {
                Uri weiXinUri = Uri.parse("http://weixin.qq.com/m");
                Intent intent = new Intent(Intent.ACTION_VIEW, weiXinUri);
                getActivity().startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The negative button has no action for any tag.
     */
    @Override
    public void onNegtiveBtnClick(String mTag) {
    }
}
