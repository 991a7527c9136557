/*
 * Progress dialog fragment that shows a tip text and, when the business call is marked cancelable,
 * a cancel button. Every dismissal path, including that button, goes through dismiss, which
 * cancels the bound business request by its code before closing.
 */
package ctrip.android.view.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.util.ThreadPool;
import ctrip.foundation.util.StringUtil;

/**
 * 进度框(旧版dialog)：显示进度文字；业务可取消时显示取消按钮，关闭时取消对应业务请求
 */
public class CtripProcessDialogFragment extends CtripBaseDialogFragment {
    /**
     * Controls only the cancel button's visibility; it must be set before the view is created to
     * take effect.
     */
    private boolean bussinessCancelable = false;
    /**
     * Code of the business request to cancel when the dialog closes; when empty, dismissing
     * cancels nothing.
     */
    private String mBussinessCode;

    public void setBussinessCancelable(boolean bussinessCancelable) {
        this.bussinessCancelable = bussinessCancelable;
    }

    public void setmBussinessCode(String mBussinessCode) {
        this.mBussinessCode = mBussinessCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_process_load_data_layout_v2, container, false);
        // The shared space-click listener is set on the whole root view.
        view.setOnClickListener(mSpaceClickListener);
        TextView tipText = (TextView) view.findViewById(R.id.tip);
        if (!StringUtil.emptyOrNull(mContentTxt)) {
            tipText.setText(mContentTxt);
        }
        View cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setVisibility(bussinessCancelable ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the caller's listener, so the request is already cancelled
                // when the listener runs.
                dismiss();
                if (mSingleClickListener != null) {
                    mSingleClickListener.onClick(v);
                }
            }
        });
        return view;
    }

    /**
     * 关闭时取消对应的业务请求
     */
    @Override
    public void dismiss() {
        if (!StringUtil.emptyOrNull(mBussinessCode)) {
            // The pending response is dropped in the thread pool and the thread state is then
            // marked cancel, both keyed by the same business code.
            ThreadPool.getInstance().cancleResponseModel(mBussinessCode);
            ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
        }
        super.dismiss();
    }
}
