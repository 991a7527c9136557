/*
 * Creates dialog fragments by dialog type and adds them to a FragmentManager under the model's
 * tag. showDialogFragment puts the model's builder in the fragment arguments, where
 * CtripBaseDialogFragmentV2.onCreate reads it back. It can turn a dialog into a two-button call
 * dialog when the content holds the service number. processErrorDialog builds a non-dismissable
 * error model from a ResponseModel and passes it through the same path.
 */
package ctrip.android.activity.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripCustomerDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripExcuteInfoDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripSingleInfoDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripUpgradeDialogFragmentV2;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.R;
import ctrip.business.viewmodel.ResponseModel;

/**
 * dialog管理：按类型创建dialog并加入FragmentManager
 */
public class CtripDialogManager {

    /**
     * 显示dialog；fragment不为空时作为目标fragment接收回调，activity不为空时记录dialog的tag(返回键关闭用)
     */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel ctripDialogExchangeModel, Fragment fragment, CtripBaseActivityV2 activity) {
        CtripBaseDialogFragmentV2 dialog = null;
        // Without a manager or a model nothing is shown and null is returned.
        if (fragmentManager == null || ctripDialogExchangeModel == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // The builder, not the built model, goes into the arguments under this key, and the dialog
        // base class rebuilds the model from it with creat(). The rewrite below edits this same
        // builder object.
        bundle.putSerializable("CtripHDBaseDialogFragment", ctripDialogExchangeModel.ctripDialogExchangeModelBuilder);
        CtripDialogType type = ctripDialogExchangeModel.getDialogType();
        String msg = ctripDialogExchangeModel.getDialogContext() == null ? "" : ctripDialogExchangeModel.getDialogContext();
        // 内容含客服电话时改为可拨打电话的双按钮dialog
        if (type != CtripDialogType.PROGRESS && (msg.contains("4001234567") || msg.contains("400-123-4567"))) {
            ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setOldCtripDialogType(type);
            ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setDialogType(CtripDialogType.EXCUTE);
            type = CtripDialogType.EXCUTE;
            ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setPostiveText("呼叫").setNegativeText("知道了");
            ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setOldTag(ctripDialogExchangeModel.getTag());
            ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setTag("content has number");
        }
        // A type outside these five branches, including null, leaves dialog null, so nothing is
        // added and null is returned.
        if (type == CtripDialogType.SINGLE) {
            dialog = CtripSingleInfoDialogFragmentV2.getInstance(bundle);
        } else if (type == CtripDialogType.EXCUTE) {
            dialog = CtripExcuteInfoDialogFragmentV2.getInstance(bundle);
        } else if (type == CtripDialogType.CUSTOMER) {
            dialog = CtripCustomerDialogFragmentV2.getInstance(bundle);
        } else if (type == CtripDialogType.PROGRESS) {
            dialog = CtripProcessDialogFragmentV2.getInstance(bundle);
        } else if (type == CtripDialogType.UPGRADE) {
            dialog = CtripUpgradeDialogFragmentV2.getInstance(bundle);
        }
        if (dialog != null) {
            if (fragment != null) {
                // The target fragment is what the dialog base class checks first when it reports
                // space clicks, cancels and custom views. The activity is used only when no target
                // implements the callback.
                dialog.setTargetFragment(fragment, CtripBaseFragmentV2.DIALOG_REQUEST_CODE);
            }
            if (activity != null) {
                // The tag is recorded for the activity only when a dialog was really created.
                activity.dialogFragmentTags.add(ctripDialogExchangeModel.getTag());
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, ctripDialogExchangeModel.getTag());
            // Committing with state loss allowed lets a dialog be shown even after the activity
            // has saved its state, instead of throwing. The dialog is then lost if the activity is
            // restored.
            transaction.commitAllowingStateLoss();
        }
        return dialog;
    }

    /**
     * 服务失败的错误提示：网络未连接(90001)且可拨打电话时为双按钮"error dialog with call"，否则为单按钮"error dialog"
     */
    public static CtripBaseDialogFragmentV2 processErrorDialog(ResponseModel responseModel, Fragment fragment, CtripBaseActivityV2 activity, boolean isShowCall) {
        // Needs the activity for its support FragmentManager. Without it no dialog is shown.
        if (activity == null) {
            return null;
        }
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder;
        // Only error code 90001 with isShowCall set gives the two-button dialog. A null response
        // model always takes the single-button branch.
        if (responseModel != null && responseModel.getErrorCode() == 90001 && isShowCall) {
            builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "error dialog with call");
            builder.setDialogTitle(CtripBaseApplication.getInstance().getString(R.string.commom_error_net_unconnect_title))
                    .setDialogContext(CtripBaseApplication.getInstance().getString(R.string.commom_error_net_unconnect))
                    .setPostiveText("拨打电话").setNegativeText(CtripBaseApplication.getInstance().getString(R.string.yes_i_konw));
        } else {
            builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "error dialog");
            String errorInfo = responseModel == null ? "" : responseModel.getErrorInfo();
            // A null or empty error text falls back to the network-unconnected message, so the
            // dialog never shows blank content.
            builder.setDialogContext(errorInfo == null || errorInfo.length() == 0 ? CtripBaseApplication.getInstance().getString(R.string.commom_error_net_unconnect) : errorInfo);
        }
        // Both error dialogs ignore the back key and taps outside them, so they close only through
        // their buttons.
        builder.setBackable(false).setSpaceable(false);
        return showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), fragment, activity);
    }
}
