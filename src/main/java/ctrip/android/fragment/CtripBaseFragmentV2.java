/*
 * Base fragment that rebuilds its page cache and business parameters from its arguments on
 * creation, logs a page view whenever it becomes visible, and offers shared helpers for showing
 * dialog fragments, picking a contact from the address book and closing itself. onCreate fills
 * mBaseExchangeModel, mViewData, mCtripBussinessExchangeModel and mExtraData, which subclasses
 * read later, and onSaveInstanceState writes the view data into the state bundle. Contact picking
 * is a two-step flow: getContactPhone stores the listener and launches the picker with request
 * code 1, then onActivityResult reads the chosen contact and passes it to callBackContactPhone.
 * The tag-based callback getters return null unless a subclass overrides them.
 */
package ctrip.android.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.CtripLoginInterface;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripCustomerDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteInfoDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripSingleInfoDialogFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.commonview.commonPassenger.OnPassengerOperateInterface;
import ctrip.base.logical.component.commonview.person.OnPersonOperateInterface;
import ctrip.base.logical.component.controler.CtripGetContactPhoneListener;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.cache.CacheBean;
import ctrip.business.cache.SessionCache;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.Tick;
import ctrip.viewdata.PageCacheBean;

import java.util.HashMap;

public class CtripBaseFragmentV2 extends Fragment {


    /**
     * Target request code given to every dialog that showDialogFragment adds.
     */
    public static final int DIALOG_REQUEST_CODE = 0X1001;

    public static final int LOGIN_REQUEST_CODE = 0X1002;

    /**
     * Static, so one value is shared by every instance and subclass; onResume and onHiddenChanged
     * send it as the Description entry of the page log.
     */
    public static String PageDescription = "";

    /**
     * 父activity
     */
    protected CtripBaseActivityV2 mCtripBaseActivityV2;

    /**
     * Restored from the CtripBaseExchangeModel argument in onCreate; its key may carry a class
     * name after '#' that is used to create the view data.
     */
    public CtripPageExchangeModel mBaseExchangeModel;

    /**
     * 业务参数
     */
    public CtripBussinessExchangeModel mCtripBussinessExchangeModel;

    /**
     * 跳转参数
     */
    protected Bundle mExtraData;
    /**
     * viewData 保存参数
     */
    protected CacheBean mViewData;
    /**
     * Page identifier passed to CtripActionLogUtil.logPage; it stays empty unless a subclass sets
     * it.
     */
    protected String PageCode = "";


    /**
     * 得到CtripBaseFragment的类对象
     */
    public static CtripBaseFragmentV2 getInstance(Bundle bundle) {
        CtripBaseFragmentV2 instance = new CtripBaseFragmentV2();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Arguments are read before super.onCreate, so the fields are already set when the superclass
     * runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 当页面销毁时恢复UIDataCache中的数据
        if (getArguments() != null) {
            if (getArguments().getParcelable("CtripBaseExchangeModel") != null) {
                mBaseExchangeModel = (CtripPageExchangeModel) getArguments().getParcelable("CtripBaseExchangeModel");
                if (mBaseExchangeModel != null) {
                    LogUtil.e("CtripBaseFragmentV2 onCreate" + mBaseExchangeModel.key + mBaseExchangeModel.getViewData());
                    // A view data object already carried in the model is used as is; only when it
                    // is absent is one created from the key.
                    if (mBaseExchangeModel.getViewData() != null) {
                        mViewData = mBaseExchangeModel.getViewData();
                    } else {
                        String key = mBaseExchangeModel.key;
                        // The key is expected as a prefix, '#', then a fully qualified class name;
                        // for key 'Page#a.b.C' the first '#' is at index 4, so substring(5) gives
                        // 'a.b.C'.
                        if (!StringUtil.emptyOrNull(key) && key.indexOf("#") >= 0) {
                            int classNameStartIndex = key.indexOf("#") + 1;
                            Class<?> viewDataClass = null;
                            Class<PageCacheBean> p = PageCacheBean.class;
                            String name = key.substring(classNameStartIndex);
                            try {
                                viewDataClass = Class.forName(name);
                                // A PageCacheBean subclass gets a fresh instance from its
                                // no-argument constructor, a SessionCache subclass maps to the
                                // shared SessionCache instance, and any other class leaves
                                // mViewData unchanged.
                                if (p.isAssignableFrom(viewDataClass)) {
                                    mViewData = (PageCacheBean) viewDataClass
                                            .newInstance();
                                } else if (SessionCache.class.isAssignableFrom(viewDataClass)) {
                                    mViewData = SessionCache.getInstance();
                                }
                                // Stores the result back in the model so later getViewData calls
                                // return the same object.
                                mBaseExchangeModel.setViewData(mViewData);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (java.lang.InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            if (getArguments().getParcelable("CtripBussinessExchangeModel") != null) {
                // The argument holds a builder rather than the model; create() builds the model,
                // and its extra bundle becomes mExtraData.
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = (CtripBussinessExchangeModel.BussinessSendModelBuilder) getArguments()
                        .getParcelable("CtripBussinessExchangeModel");
                if (builder != null) {
                    mCtripBussinessExchangeModel = builder.create();
                    if (mCtripBussinessExchangeModel != null)
                        mExtraData = mCtripBussinessExchangeModel.getExtraBundle();
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Only request code 1, issued by getContactPhone, is handled here; every result still reaches
     * super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri contactUri = data.getData();
                    if (contactUri == null) {
                        return;
                    } else {
                        // Queries the picked contact URI through the application context and reads
                        // only the first row.
                        Cursor cursor = FoundationContextHolder.context
                                .getContentResolver().query(contactUri, null, null,
                                        null, null);
                        String phonenumber = "";
                        String name = "";
                        String email = "";
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                name = cursor
                                        .getString(cursor
                                                .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                                int contactId = cursor
                                        .getInt(cursor
                                                .getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                                // The contact _ID is used to look up the email, and the
                                // HAS_PHONE_NUMBER value together with the id is passed to
                                // CommonUtil to get the phone number.
                                email = CommonUtil.getEmail(contactId);
                                int hasPhone = cursor
                                        .getInt(cursor
                                                .getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                                phonenumber = CommonUtil.getPhoneNumber(hasPhone,
                                        contactId);
                                // The listener is notified only when the cursor has a row; an
                                // empty cursor ends without a callback.
                                callBackContactPhone(name, phonenumber, email);
                            }
                            cursor.close();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 当页面销毁时保存UIDataCache中的数据
        if (outState != null) {
            // A new exchange model holding only mViewData is saved under the
            // CtripBaseExchangeModel key, the same key onCreate looks up in the arguments.
            CtripPageExchangeModel mBaseExchangeModel = new CtripPageExchangeModel();
            mBaseExchangeModel.setViewData(mViewData);
            outState.putParcelable("CtripBaseExchangeModel", mBaseExchangeModel);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A host of another type makes the cast throw; the exception is caught and logged,
            // leaving mCtripBaseActivityV2 unchanged.
            mCtripBaseActivityV2 = (CtripBaseActivityV2) getActivity();
        } catch (Exception e) {
            LogUtil.e("not instance of CtripBaseActivityV2*****" + e);
        }
    }

    @Override
    public void onResume() {
        // Two nested Tick timers: the outer spans the whole method and the inner only
        // super.onResume, and the two end() calls pair with the two start() calls.
        Tick.start("BaseFragment_onResume");
        // Hidden fragments skip the page log here; onHiddenChanged logs them once they are shown.
        if (!isHidden()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Description", PageDescription);
            CtripActionLogUtil.logPage(PageCode, map);
        }
        // Clearing the flag lets saveUserRecordFromActivity run onSaveUserRecord once more after
        // each resume.
        userRecordSaved = false;
        Tick.start("Fragment_onResume");
        super.onResume();
        Tick.end();
        Tick.end();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Description", PageDescription);
            CtripActionLogUtil.logPage(PageCode, map);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from an overriding onSaveUserRecord is printed, so the pause still
            // completes.
            onSaveUserRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the dialog that was added, or null when the model is null or its type is none of
     * SINGLE, EXCUTE, CUSTOMER or PROGRESS.
     */
    @SuppressWarnings("deprecation")
    public CtripBaseDialogFragmentV2 showDialogFragment(
            CtripDialogExchangeModel ctripDialogExchangeModel) {
        CtripBaseDialogFragmentV2 dialog = null;
        if (ctripDialogExchangeModel != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CtripHDBaseDialogFragment",
                    ctripDialogExchangeModel.ctripDialogExchangeModelBuilder);
            CtripDialogType type = ctripDialogExchangeModel.getDialogType();
            String msg = ctripDialogExchangeModel.getDialogContext().toString();
            // A message containing either fixed phone-number string is turned into an EXCUTE
            // dialog with call and dismiss button texts; the original type is kept through
            // setOldCtripDialogType and the tag becomes 'content has number'.
            if (msg.contains("4001234567") || msg.contains("400-123-4567")) {
                ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setOldCtripDialogType(type);
                ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setDialogType(CtripDialogType.EXCUTE);
                type = CtripDialogType.EXCUTE;
                ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setPostiveText("呼叫").setNegativeText("知道了");
                ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setTag("content has number");
                ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setOldTag(ctripDialogExchangeModel.getTag());
            }
            if (type == CtripDialogType.SINGLE) {
                dialog = CtripSingleInfoDialogFragmentV2.getInstance(bundle);
            } else if (type == CtripDialogType.EXCUTE) {
                dialog = CtripExcuteInfoDialogFragmentV2.getInstance(bundle);
            } else if (type == CtripDialogType.CUSTOMER) {
                dialog = CtripCustomerDialogFragmentV2.getInstance(bundle);
            } else if (type == CtripDialogType.PROGRESS) {
                dialog = CtripProcessDialogFragmentV2.getInstance(bundle);
            }
        }
        if (dialog != null) {
            // Links the dialog back to this fragment with DIALOG_REQUEST_CODE.
            dialog.setTargetFragment(this, DIALOG_REQUEST_CODE);
            // The tag is added to the host's dialogFragmentTags list only when the host is a
            // CtripBaseActivityV2.
            if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                ((CtripBaseActivityV2) getActivity()).dialogFragmentTags.add(ctripDialogExchangeModel.getTag());
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(dialog, ctripDialogExchangeModel.getTag());
            // commitAllowingStateLoss lets the dialog be added even after the state has been
            // saved, at the cost of the transaction being lost if the state is later restored.
            transaction.commitAllowingStateLoss();
        }
        return dialog;
    }


    /**
     * Uses the runtime class name, so each subclass gets its own tag.
     */
    public String getTagName() {
        return this.getClass().getName();
    }

    /**
     * 关闭本页面
     */
    public void dismissSelf() {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                this);
    }

    /************************************************************
     * 从通讯录读取联系人
     ************************************************************/
    private CtripGetContactPhoneListener contactPhoneListener;

    /**
     * Nothing happens, and the listener is not stored, unless the host is a CtripBaseActivityV2;
     * request code 1 routes the picker result to onActivityResult.
     */
    @SuppressWarnings("deprecation")
    public void getContactPhone(CtripGetContactPhoneListener listener) {
        if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
            contactPhoneListener = listener;
            try {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                // When no app can handle ACTION_PICK on contacts, a single-button dialog tagged
                // CONTACT_ERROR is shown instead.
                showDialogFragment(new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.SINGLE, "CONTACT_ERROR")
                        .setBackable(false).setSpaceable(true)
                        .setDialogContext("您的手机没有安装联系人应用！").creat());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The phone is normalised before it reaches the listener: '+86' is removed, then whitespace,
     * '|' and '-' characters, so '+86 123-4567 8901' becomes '12345678901'; with no listener or a
     * null phone the result is dropped.
     */
    public void callBackContactPhone(String name, String phone, String email) {
        if (contactPhoneListener != null && phone != null) {
            phone = phone.replace("+86", "");
            phone = phone.replaceAll("[\\s|-]", "");
            contactPhoneListener.readContactPhone(name, phone, email);
        }
    }

    /**
     * Saves the user record on the host activity before asking it to go home.
     */
    public void goHome(int type) {
        if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
            ((CtripBaseActivityV2) getActivity()).saveUserRecord();
            ((CtripBaseActivityV2) getActivity()).goHome(type);
        }
    }

    /**
     * Hook for subclasses; the base saves nothing and returns the current userRecordSaved flag.
     */
    public boolean onSaveUserRecord() {
        return userRecordSaved;
    }

    /**
     * Set by saveUserRecordFromActivity and cleared in onResume, so the activity-driven save runs
     * at most once per resume.
     */
    private boolean userRecordSaved = false;

    public void saveUserRecordFromActivity() {
        if (!userRecordSaved) {
            try {
                onSaveUserRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
            userRecordSaved = true;
        }
    }

    /**
     * These tag lookups return null here; a subclass overrides them to supply the callback for a
     * given tag.
     */
    public CtripLoginInterface getLoginCallBackByTag(String mTag) {
        return null;
    }

    public CtripDialogFragmentCallBack getDialogCallBackByTag(String mTag) {
        return null;
    }

    public OnPersonOperateInterface getPersonCallBackByTag(String mTag) {
        return null;
    }

    public OnPassengerOperateInterface getPassengerCallBackByTag(String mTag) {
        return null;
    }
}
