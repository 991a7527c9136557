/*
 * Edits, adds or deletes a single invoice title and sends each change to the server. onCreate
 * reads a serialized invoice model, an add flag and a show type from the arguments, then picks the
 * mode and the cache bean. The title bar's finish button strips spaces, validates the text and
 * sends an add or edit request; saveCallback reads the outcome from cacheBean, reports it to
 * operateInterface and dismisses the fragment. The delete button opens a confirm dialog whose
 * positive button sends the delete request, which deleteCallback handles in the same way. Dialog
 * buttons come back through onPositiveBtnClick, which chooses the action by dialog tag.
 */
package ctrip.base.logical.component.commonview.invoicetitle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.base.core.util.CallUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.other.model.CustomerUserInvoiceModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.InvoiceTitleManagerSender;
import ctrip.viewcache.widget.InvoiceTitleManagerCacheBean;

/**
 * The Fragment which can edit invoice.
 *
 */
public class InvoiceTitleEditBaseFragment extends CtripServiceFragment implements View.OnClickListener, CtripExcuteDialogFragmentCallBack {

    /* invoice title which is edited */
    private String title = "";
    /* model of invoice to be edited */
    private CustomerUserInvoiceModel invoiceModel = new CustomerUserInvoiceModel();
    /* cache use to save and get data */
    private InvoiceTitleManagerCacheBean cacheBean;
    /* titleView of the fragment */
    private CtripTitleView titleView;
    /* editBar used to edit invoice title */
    private CtripEditableInfoBar editInfoBar;
    /* delete button of invoice title */
    private LinearLayout deleteButton;
    /* callback of invoice title edit operation */
    private InvoiceTitleOperateInterface operateInterface = null;
    /* isReadOnlyMode ? */
    private boolean readOnly = false;
    /* is add invoice title mode ? */
    private boolean isAddMode = false;
    /**
     * Argument keys read in onCreate; KEY_INVOICE_TITLE carries a serialized
     * CustomerUserInvoiceModel, not a plain string, and KEY_IS_ADD_TITLE a boolean.
     */
    public static String KEY_INVOICE_TITLE = "key_invoice_title";
    public static String KEY_IS_ADD_TITLE = "key_is_add_title";

    /**
     * Both server callbacks notify and dismiss only when this listener is non-null; with none set,
     * the fragment stays open after a successful request.
     */
    public InvoiceTitleOperateInterface getInvoiceTitleOperateInterface() {
        return operateInterface;
    }

    public void setInvoiceTitleOperateInterface(InvoiceTitleOperateInterface mInvoiceTitleSaveInterface) {
        this.operateInterface = mInvoiceTitleSaveInterface;
    }

    /* callback interface of invoice title edit operation */
    public interface InvoiceTitleOperateInterface {
        /**
         * Called after the invoice title is saved.
         *
         * @param title
         */
        public void onSaveSuccessed(String title);

        /**
         * Called after the invoice title is deleted.
         *
         * @param title
         */
        public void onDeleteSuccessed(String title);
    }

    /**
     * The tag picks the action: the delete-confirm tag logs and sends the delete, while
     * "NETFAIL_CALL" comes from the dialog saveCallback shows on a network failure and dials the
     * channel number, which needs a CtripBaseActivityV2 host for the cast.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if ("dialog_tag_delete_invoice_title".equals(tag)) {
            CtripActionLogUtil.logCode("c_delete");
            deleteInvoiceTitle();
        } else if ("NETFAIL_CALL".equals(tag) && getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
            CallUtil.makeCall((CtripBaseActivityV2) getActivity(), ChannelManageUtil.getTelNumberStr(), null, null);
        }
    }

    /**
     * Declining the delete confirmation leaves the title unchanged; no other tag is handled here.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        if ("dialog_tag_delete_invoice_title".equals(tag)) {
            // do nothing
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so the delete confirmation is not opened twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.button_delete_invoice_title) {
            showDeleteConfirmDialog();
        } else if (id == R.id.invoice_title_edit_all_bg) {
            if (editInfoBar != null) {
                CtripInputMethodManager.hideSoftInput(editInfoBar.getmEditText());
            }
        }
    }

    /**
     * The bundle should carry KEY_INVOICE_TITLE, KEY_IS_ADD_TITLE and "key_of_show_type"; onCreate
     * reads all three.
     */
    public static InvoiceTitleEditBaseFragment getNewInstance(Bundle input) {
        InvoiceTitleEditBaseFragment fragment = new InvoiceTitleEditBaseFragment();
        fragment.setArguments(input);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "widget_invoice_edit";
        if (getArguments() != null && getArguments() != null) {
            Bundle bundle = getArguments();
            // Without a model, invoiceModel stays the empty default and title stays "".
            if (bundle.getSerializable(KEY_INVOICE_TITLE) != null) {
                invoiceModel = (CustomerUserInvoiceModel) bundle.getSerializable(KEY_INVOICE_TITLE);
                title = invoiceModel.title;
            }
            // A missing flag reads as false, so the fragment defaults to edit rather than add.
            isAddMode = bundle.getBoolean(KEY_IS_ADD_TITLE);
            // 如果是在编辑模式下:查看/编辑 则不是以上的情况
            int showFlag = getArguments().getInt("key_of_show_type", -1);
            InvoiceTitleListBaseFragment.ShowType showtype = InvoiceTitleListBaseFragment.ShowType.valueOf(showFlag);
            if (showtype == InvoiceTitleListBaseFragment.ShowType.LOOK && !isAddMode) {
                readOnly = true;
            }
            // If the arguments are null this block is skipped and cacheBean stays null, which both
            // success callbacks check before reading results.
            if (mViewData != null) {
                cacheBean = (InvoiceTitleManagerCacheBean) mViewData;
            } else {
                cacheBean = new InvoiceTitleManagerCacheBean();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewOfFragment = inflater.inflate(R.layout.common_base_invoice_title_edit_layout, null);

        titleView = (CtripTitleView) viewOfFragment.findViewById(R.id.invoice_title_edit_title);

        editInfoBar = (CtripEditableInfoBar) viewOfFragment.findViewById(R.id.invoice_title_editable_infobar);
        editInfoBar.setEditorText(title);
        editInfoBar.getmEditText().addTextChangedListener(textWatcher);
        deleteButton = (LinearLayout) viewOfFragment.findViewById(R.id.button_delete_invoice_title);
        // Only in read-only mode is the delete button forced visible and given a click listener;
        // otherwise its layout visibility stands and taps on it do nothing.
        if (readOnly) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        }
        // background view
        viewOfFragment.findViewById(R.id.invoice_title_edit_all_bg).setOnClickListener(this);
        setupTitleBar();
        return viewOfFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Focus goes to the editor on every resume, before the base onResume runs.
        if (editInfoBar != null) {
            editInfoBar.requestEditFocus();
        }
        super.onResume();
    }

    // custom the titleBar
    private void setupTitleBar() {
        titleView.setTitleButtonText(CtripBaseApplication.getInstance().getResources().getString(R.string.finish));
        // Add mode gets the add title; read-only and edit modes both use the edit title string.
        if (isAddMode) {// 添加
            titleView.setTitleText(CtripBaseApplication.getInstance().getResources().getString(R.string.add_common_invoice_title));
        } else if (readOnly) {// 查看
            titleView.setTitleText(CtripBaseApplication.getInstance().getResources().getString(R.string.edit_common_invoice_title));
        } else {// 编辑
            titleView.setTitleText(CtripBaseApplication.getInstance().getResources().getString(R.string.edit_common_invoice_title));
        }
        titleView.setOnTitleClickListener(titleClickListener);
    }

    // delete this invoice title operation
    private void deleteInvoiceTitle() {
        // The delete goes out by inforID, and cacheBean is the object deleteCallback later reads
        // isExecuteSuccess and result from.
        SenderResultModel senderResultModel = InvoiceTitleManagerSender.getInstance().sendDeleteInvoiceTitle(cacheBean, invoiceModel.inforID);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        // Shows a progress text and a cover, and lets the framework show error info.
        builder.setJumpFirst(false).setbShowProcess(true).setProcessText("删除中…").setbShowCover(true).setbIsShowErrorInfo(true);
        CtripBussinessExchangeModel businessModel = builder.create();
        businessModel.addServerInterface(deleteCallback);
        CtripServerManager.getTargetNow(businessModel, this, (CtripBaseActivityV2) getActivity());

    }

    /**
     * Handles the delete reply: on success it reports the stored title and closes; otherwise it
     * shows the server's message.
     */
    private BaseServerInterface deleteCallback = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String requestToken, ResponseModel ResultModel, boolean isCache) {
            // cacheBean is null only when the fragment was created without arguments.
            if (cacheBean == null) {
                CommonUtil.showToast("删除失败，请稍后再试");
                return;
            }
            // A transport-level success can still carry a rejected operation; in that case
            // cacheBean.result holds the message shown.
            if (cacheBean.isExecuteSuccess) {
                if (getInvoiceTitleOperateInterface() != null) {
                    // Passes the stored title from invoiceModel, which a successful save keeps
                    // up to date.
                    operateInterface.onDeleteSuccessed(invoiceModel.title);
                    if (editInfoBar != null) {
                        CtripInputMethodManager.hideSoftInput(editInfoBar.getmEditText());
                    }
                    dismissSelf();
                }
            } else {
                CommonUtil.showToast(cacheBean.result);
            }
        }

        @Override
        public void bussinessFail(String requestToken, ResponseModel ResultModel, boolean isCache) {
            // A transport failure shows the error text from the response model.
            CommonUtil.showToast(ResultModel.getErrorInfo());
        }
    };

    // titleView's click listener
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        // The logo only hides the keyboard here; it does not close the fragment.
        @Override
        public void onLogoClick(View v) {
            if (editInfoBar != null) {
                CtripInputMethodManager.hideSoftInput(editInfoBar.getmEditText());
            }

        }

        @Override
        public void onTitleClick(View v) {

        }

        @Override
        public void onButtonClick(View v) {
            CtripActionLogUtil.logCode("c_finish");
            // Every space is removed and stored in the field before validation, e.g. " AB Co "
            // becomes "ABCo"; saveCallback later copies this field into invoiceModel.
            title = editInfoBar.getEditorText().replace(" ", "");
            // validate the user input title
            if (validateTitle(title)) {
                SenderResultModel senderResultModel;
                // Add needs only the text; edit also sends the existing inforID so the server
                // changes that record.
                if (isAddMode) {
                    // add invoice title
                    senderResultModel = InvoiceTitleManagerSender.getInstance().sendAddInvoiceTitle(cacheBean, title);
                } else {
                    // edit invoice title
                    senderResultModel = InvoiceTitleManagerSender.getInstance().sendEditInvoiceTitle(cacheBean, title, invoiceModel.inforID);
                }
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
                builder.setJumpFirst(false).setProcessText("保存中…").setbIsShowErrorInfo(true).setbShowCover(true);
                CtripBussinessExchangeModel modelBusiness = builder.create();
                // saveCallback reads the outcome from cacheBean, the same bean passed to the
                // sender above.
                modelBusiness.addServerInterface(saveCallback);
                CtripServerManager.getTargetNow(modelBusiness, InvoiceTitleEditBaseFragment.this, (CtripBaseActivityV2) getActivity());

            }

        }
    };

    // check whether Title is invalid
    private boolean validateTitle(String title) {
        // Empty or null input and input failing the cache bean's validity check both show the same
        // toast.
        if (StringUtil.emptyOrNull(title)) {
            CommonUtil.showToast(CtripBaseApplication.getInstance().getResources().getString(R.string.please_input_right_invoice_title));
            return false;
        }
        if (InvoiceTitleManagerCacheBean.checkInvoiceTitleValidity(title)) {
            return true;
        } else {
            CommonUtil.showToast(CtripBaseApplication.getInstance().getResources().getString(R.string.please_input_right_invoice_title));
            return false;
        }
    }

    // save data to server operation
    private CtripServerInterfaceNormal saveCallback = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String requestToken, ResponseModel ResultModel, boolean isCache) {
            if (cacheBean == null) {
                CommonUtil.showToast("保存失败，请稍后再试");
                return;
            }
            if (cacheBean.isExecuteSuccess) {
                // Updating the stored model keeps a later delete reporting the saved text rather
                // than the text the fragment opened with.
                invoiceModel.title = title;
                if (getInvoiceTitleOperateInterface() != null) {
                    operateInterface.onSaveSuccessed(title);
                    if (editInfoBar != null) {
                        CtripInputMethodManager.hideSoftInput(editInfoBar.getmEditText());
                    }
                    dismissSelf();
                }
            } else {
                CommonUtil.showToast(cacheBean.result);
            }
        }

        @Override
        public void bussinessFail(String requestToken, ResponseModel model, boolean isCache) {
            // 90001: network unavailable
            if (model != null && model.getErrorCode() == 90001) {
                CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.EXCUTE, "NETFAIL_CALL").setNegativeText("知道了").setPostiveText("拨打电话")
                        .setDialogTitle(CtripBaseApplication.getInstance().getResources().getString(R.string.commom_error_net_unconnect_title)).setBackable(false)
                        .setSpaceable(false)
                        .setDialogContext(CtripBaseApplication.getInstance().getResources().getString(R.string.commom_error_net_unconnect)).creat();

                showDialogFragment(ctripDialogExchangeModel);
            } else {
                // A null model falls back to a generic save-failed message.
                CommonUtil.showToast(model != null ? model.getErrorInfo() : "保存失败，请稍后再试");
            }
        }
    };

    // editText watcher
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In read-only mode the delete button tracks the text: any character shows it and
            // clearing the field hides it with GONE.
            if (readOnly) {
                if (s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            // Angle brackets are stripped, e.g. "A<b>" becomes "Ab"; the setText call fires this
            // watcher again, but that pass finds none and stops, and the cursor moves to the end.
            if (input.contains("<") || input.contains(">")) {
                EditText et = editInfoBar.getmEditText();
                et.setText(input.replace("<", "").replace(">", ""));
                et.setSelection(et.getText().length());
            }

        }
    };

    // show delete confirm dialog
    private void showDeleteConfirmDialog() {
        // The tag must match the one onPositiveBtnClick checks; back cannot dismiss this dialog,
        // but tapping outside can.
        CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                "dialog_tag_delete_invoice_title").setBackable(false).setSpaceable(true).setDialogContext("确定要删除该发票抬头吗？").creat();

        showDialogFragment(ctripDialogExchangeModel);
    }

}
