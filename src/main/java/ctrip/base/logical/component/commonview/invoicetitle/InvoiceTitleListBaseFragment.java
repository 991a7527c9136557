/*
 * Loads the signed-in user's invoice titles through InvoiceTitleManagerSender into a shared
 * InvoiceTitleManagerCacheBean, then shows them in a ListView whose rows change with the current
 * ShowType. In LOOK mode a row opens the editor fragment. In EDIT mode rows offer deletion after a
 * confirmation dialog. In SELECT mode a tap hands the title to InvoiceTitleSelectInterface and
 * closes the page. mInvoiceTitleDatas is replaced by the bean's list on each refresh, and the
 * adapter reads that field on every call. The views from onCreateView and the bean made in
 * onActivityCreated must both exist before any request completes.
 */
package ctrip.base.logical.component.commonview.invoicetitle;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.CommonInfoActivity;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.other.model.CustomerUserInvoiceModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.InvoiceTitleManagerSender;
import ctrip.viewcache.widget.InvoiceTitleManagerCacheBean;

import java.util.ArrayList;

public class InvoiceTitleListBaseFragment extends CtripServiceFragment implements View.OnClickListener, CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {
    /**
     * Argument key holding a ShowType ordinal. onCreate reads it with a default of 0, so a bundle
     * without the key opens in SELECT mode, not in LOOK.
     */
    public static final String KEY_OF_SHOW_TYPE = "key_of_show_type";
    /**
     * Argument key for the title already chosen by the caller; in SELECT mode the adapter marks
     * the row whose title equals it.
     */
    public static final String KEY_OF_TITLE_DATA = "key_of_title_data";
    /**
     * Dialog codes sent with showDialog and matched in onPositiveBtnClick and onSingleBtnClick to
     * tell the delete confirmation from the load-failure alert.
     */
    private final String deleteTag = "delete_invoice_title";
    private final String goBackTag = "tag_go_back_dialog";
    /**
     * 发票抬头列表
     */
    protected ArrayList<CustomerUserInvoiceModel> mInvoiceTitleDatas = new ArrayList<>();

    /**
     * Factory that attaches the caller's bundle as arguments, so onCreate can read the show type,
     * preselected title and business type.
     */
    public static InvoiceTitleListBaseFragment getNewInstance(Bundle bundle) {
        InvoiceTitleListBaseFragment fragment = new InvoiceTitleListBaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 抬头顶部工具栏
     */
    protected CtripTitleView mTopTitle;

    /**
     * 抬头列表视图
     */
    protected ListView mListView;
    private View dividerView;
    private LinearLayout noTitleAlertLayout;
    /**
     * 抬头适配器
     */
    protected InvoiceTitleAdapter mAdapter;
    //占位符
    protected CtripLoadingLayout mLoadingLayout;
    //发票抬头交互过程桥接的Bean
    private InvoiceTitleManagerCacheBean cacheBean;

    protected RelativeLayout mAddNewInvoiceTitleView;
    
    protected LayoutInflater inflater;//传递给子类使用
    
    /**业务相关类型*/
    protected int businessType;

    public enum ShowType {
        SELECT, EDIT, LOOK;

        /**
         * Overloads the enum's name-based valueOf with an ordinal lookup. For example, 1 gives
         * EDIT, while 3 or -1 throws instead of returning a default.
         */
        public static ShowType valueOf(int ordinal) {
            if (ordinal < 0 || ordinal >= values().length) {
                throw new IndexOutOfBoundsException("Invalid ordinal");
            }
            return values()[ordinal];
        }
    }

    /**
     * Stays LOOK only when the fragment has no arguments; otherwise onCreate overwrites it from
     * KEY_OF_SHOW_TYPE.
     */
    protected ShowType mCurrentType = ShowType.LOOK;
    /**
     * Row index kept between confirmDelete and the dialog's positive click; -1 fails the bounds
     * check in deleteInvoiceTitle, so nothing is sent.
     */
    private int deletePosition = -1;
    //外部传进来的已选中的发票抬头
    private String preselectedTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "widget_invoice_main";
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            int showType = bundle.getInt(KEY_OF_SHOW_TYPE, 0);
            // getString returns null when the key is absent; the adapter guards with emptyOrNull
            // before comparing.
            preselectedTitle = bundle.getString(KEY_OF_TITLE_DATA);
            mCurrentType = ShowType.valueOf(showType);
            businessType = bundle.getInt("BusinessType", 0);
        }
    }

    protected int getLayout() {
        return R.layout.common_base_invoice_title_list_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so the root's layout params from XML are not applied by the
        // inflater.
        View view = inflater.inflate(getLayout(), null);
        mTopTitle = (CtripTitleView) view.findViewById(R.id.invoice_title_list_title);
        // EDIT hides the whole title bar, so the edit/finish toggle button cannot be reached and
        // the mode stays EDIT.
        if (mCurrentType == ShowType.EDIT) {
            mTopTitle.setVisibility(View.GONE);
        }
        mLoadingLayout = (CtripLoadingLayout) view.findViewById(R.id.invoice_title_list_loading_content);
        mListView = (ListView) view.findViewById(R.id.invoice_title_list);
        dividerView = view.findViewById(R.id.listview_bottom_divider);
        noTitleAlertLayout = (LinearLayout) view.findViewById(R.id.no_invoice_title_alert);

        mListView.setOnItemClickListener(itemClickListener);
        mLoadingLayout.setCallBackListener(loadingCallBack);
        mTopTitle.setOnTitleClickListener(titleClickListener);
        view.findViewById(R.id.add_invoice_title_layout_new).setOnClickListener(addClickListener);
        // The adapter holds no copy of the data; it reads mInvoiceTitleDatas on each call, so
        // reassigning that field plus notifyDataSetChanged is enough to refresh.
        mAdapter = new InvoiceTitleAdapter();
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The bean must be created before the request, since the sender writes the list into it
        // and openTitleEditor later hands the same instance to the editor.
        cacheBean = new InvoiceTitleManagerCacheBean();
        loadInvoiceTitleList();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Runs on every resume so the edit/finish button follows the list size after returning
        // from the editor.
        refreshTitleButtons();
        super.onResume();
    }

    public InvoiceTitleSelectInterface getInvoiceTitleSelectInterface() {
        return selectInterface;
    }

    public void setInvoiceTitleSelectInterface(InvoiceTitleSelectInterface mInvoiceTitleSelectInterface) {
        selectInterface = mInvoiceTitleSelectInterface;
    }

    /**
     * A null title skips the callback. The host is still finished if it is
     * InvoiceTitleListActivity, even when no callback was set.
     */
    private void selectTitle(String title) {
        if (title != null) {
            if (getInvoiceTitleSelectInterface() != null) {
                getInvoiceTitleSelectInterface().onTitleSelected(title);
                dismissSelf();
            }
        }
        if (getActivity().getClass().getName().equals(InvoiceTitleListActivity.class.getName())) {
            getActivity().finish();
        }
    }

    /**
     * 选择发票抬头接口
     */
    public interface InvoiceTitleSelectInterface {
        void onTitleSelected(String title);
    }

    private InvoiceTitleSelectInterface selectInterface = null;//外部传递进来的执行选择的回调

    /**
     * 刷新Title按钮
     */
    private void refreshTitleButtons() {
        // SELECT never shows the button. LOOK shows "edit" and EDIT shows "finish", but both hide
        // it for an empty list. A null list falls into the else branches and shows the button.
        if (mCurrentType == ShowType.SELECT) {
            mTopTitle.setTitleButtonVisible(false);
        } else if (mCurrentType == ShowType.LOOK) {
            if (mInvoiceTitleDatas != null && mInvoiceTitleDatas.size() == 0) {
                mTopTitle.setTitleButtonVisible(false);
            } else {
                mTopTitle.setTitleButtonVisible(true);
                mTopTitle.setTitleButtonText(CtripBaseApplication.getInstance().getResources().getString(R.string.edit));
            }
        } else if (mCurrentType == ShowType.EDIT) {
            if (mInvoiceTitleDatas != null && mInvoiceTitleDatas.size() == 0) {
                mTopTitle.setTitleButtonVisible(false);
            } else {
                mTopTitle.setTitleButtonVisible(true);
                mTopTitle.setTitleButtonText(CtripBaseApplication.getInstance().getResources().getString(
                        R.string.finish));
            }
        }
    }

    /**
     * Attached to mLoadingLayout, which loadInvoiceTitleList registers as the server interface. A
     * failed load shows a single-button dialog tagged goBackTag, so confirming it leaves the page.
     */
    private CtripLoadingCallBackListener loadingCallBack = new CtripLoadingCallBackListener() {

        @Override
        public void businessSuccess(String type, ResponseModel model, boolean isShowLoading) {
            refreshTitleList();
        }

        @Override
        public void businessFail(String type, ResponseModel model, boolean isShowLoading) {
            showDialog(CtripDialogType.SINGLE, model.getErrorInfo(), "", "", goBackTag);
        }

        @Override
        public void businessCancel(String type, ResponseModel model) {

        }
    };

    /**
     * 点击列表任一列
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores a second tap that CheckDoubleClick reports as too fast, so the editor is not
            // opened twice.
            if (!CheckDoubleClick.isFastDoubleClick()) {
                CtripActionLogUtil.logCode("c_item");
                // LOOK opens the editor for the tapped title. EDIT ignores row taps, so deletion
                // goes only through the row icons. SELECT returns the title at once.
                if (mCurrentType == ShowType.LOOK) {
                    openTitleEditor(mInvoiceTitleDatas.get(position), false);
                } else if (mCurrentType == ShowType.EDIT) {
                    //nothing
                } else if (mCurrentType == ShowType.SELECT) {
                    selectTitle(mInvoiceTitleDatas.get(position).title);
                }
            }
        }
    };
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View titleView) {
        }

        @Override
        public void onLogoClick(View logoView) {
        }

        @Override
        public void onButtonClick(View buttonView) {
            CtripActionLogUtil.logCode("c_edit");
            // Flips only between LOOK and EDIT. In SELECT the button is hidden, but a click would
            // still log and redraw without changing mode.
            if (mCurrentType == ShowType.LOOK) {
                mTopTitle.setTitleButtonText(CtripBaseApplication.getInstance().getResources().getString(
                        R.string.finish));
                mCurrentType = ShowType.EDIT;
            } else if (mCurrentType == ShowType.EDIT) {
                mTopTitle.setTitleButtonText(CtripBaseApplication.getInstance().getResources().getString(
                        R.string.edit));
                mCurrentType = ShowType.LOOK;
            }
            // Rows are re-rendered so each one swaps between the arrow and the delete icon for the
            // new mode.
            mAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                if (v.getId() == R.id.add_invoice_title_layout_new) {
                    CtripActionLogUtil.logCode("c_new");
                    // An empty model with isAdd true makes the editor create a title instead of
                    // changing one.
                    openTitleEditor(new CustomerUserInvoiceModel(), true);
                }
            }
        }
    };

    /**
     * Shared handler for the row icons; the view tag is the row position set in getView, and a
     * non-Integer tag is ignored.
     */
    @Override
    public void onClick(View v) {
        if (!CheckDoubleClick.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.invoice_title_edit) {
                if (v.getTag() instanceof Integer) {
                    openTitleEditor(mInvoiceTitleDatas.get((Integer) v.getTag()), false);
                }
            } else if (id == R.id.invoice_title_delete) {
                if (v.getTag() instanceof Integer) {
                    confirmDelete((int) v.getTag());
                }
            } else if (id == R.id.invoice_title_select) {
                if (v.getTag() instanceof Integer) {
                    selectTitle(mInvoiceTitleDatas.get((Integer) v.getTag()).title);
                }
            } else if (id == R.id.invoice_title_list_exchange) {
                // The row's exchange area opens the editor in SELECT and LOOK but asks for
                // deletion in EDIT.
                if (mCurrentType == ShowType.SELECT || mCurrentType == ShowType.LOOK) {
                    if (v.getTag() instanceof Integer) {
                        openTitleEditor(mInvoiceTitleDatas.get((Integer) v.getTag()), false);
                    }
                } else if (mCurrentType == ShowType.EDIT) {
                    if (v.getTag() instanceof Integer) {
                        confirmDelete((int) v.getTag());
                    }
                }
            }
        }
    }

    //-------------------------------------删除相关---------------------------------------------------//

    /**
     * 确认是否删除
     */
    private void confirmDelete(int position) {
        deletePosition = position;
        showDialog(CtripDialogType.EXCUTE, getStringRes(R.string.sure_delete), "", "", deleteTag);
    }

    @Override
    public void onPositiveBtnClick(String dialogCode) {
        //若点击的是“删除是否确认” 对话框上的确认
        if (!StringUtil.emptyOrNull(dialogCode) && dialogCode.equalsIgnoreCase(deleteTag)) {
            deleteInvoiceTitle(deletePosition);
        }
    }

    /**
     * 删除发票抬头操作
     */
    private void deleteInvoiceTitle(int position) {
        // Rejects the -1 default and any index made stale by a list that was replaced since the
        // dialog opened.
        if (mInvoiceTitleDatas == null || position < 0 || position >= mInvoiceTitleDatas.size()) {
            return;
        }
        // Deletes by the row's inforID; the outcome is written into cacheBean and read in
        // serverInterface.
        SenderResultModel model = InvoiceTitleManagerSender.getInstance().sendDeleteInvoiceTitle(
                cacheBean, mInvoiceTitleDatas.get(position).inforID);
        CtripBussinessExchangeModel.BussinessSendModelBuilder modelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
        // Shows a blocking cover with progress text while the delete request runs.
        modelBuilder.setJumpFirst(false).setbShowCover(true).setbShowProcess(true).setProcessText("删除中...");
        CtripBussinessExchangeModel exchangeModel = modelBuilder.create();
        exchangeModel.addServerInterface(serverInterface);
        CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivityV2) getActivity());
    }

    /**
     * 后台交互回调：delete操作
     */
    private BaseServerInterface serverInterface = new BaseServerInterface() {

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {

        }

        @Override
        public void bussinessSuccess(String type, ResponseModel model, boolean isShowLoading) {
            // isExecuteSuccess decides between redrawing and toasting the bean's result text.
            // Success only re-reads cacheBean.invoiceTitleList and does not send a new list
            // request.
            if (cacheBean == null) {
                CommonUtil.showToast("删除失败，请稍后再试");
                return;
            }
            if (cacheBean.isExecuteSuccess) {
                //刷新列表
                refreshTitleList();
            } else {
                CommonUtil.showToast(cacheBean.result);
            }
        }

        @Override
        public void bussinessFail(String type, ResponseModel model, boolean isShowLoading) {
            // Uses an empty dialog code, so onSingleBtnClick does not leave the page after a
            // failed delete.
            showDialog(CtripDialogType.SINGLE, model.getErrorInfo(), "", "", "");
        }

        @Override
        public void bussinessCancel(String type, ResponseModel model) {

        }
    };

    //-----------------------------------------列表相关------------------------------------------//

    /**
     * 获取发票抬头列表
     */
    private void loadInvoiceTitleList() {
        // Results flow to mLoadingLayout, which shows its loading state and then calls
        // loadingCallBack.
        SenderResultModel model = InvoiceTitleManagerSender.getInstance().sendGetInvoiceTitleList(cacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder modelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
        modelBuilder.setJumpFirst(false);
        CtripBussinessExchangeModel exchangeModel = modelBuilder.create();
        exchangeModel.addServerInterface(mLoadingLayout);
        CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivityV2) getActivity());
    }

    /**
     * 更新发票列表
     */
    private void refreshTitleList() {
        // Takes the bean's list by reference. When it is null, or the adapter is missing, only the
        // empty-state alert is shown and the list is not redrawn.
        mInvoiceTitleDatas = cacheBean.invoiceTitleList;
        if (mAdapter == null || mInvoiceTitleDatas == null) {
            dividerView.setVisibility(View.GONE);
            noTitleAlertLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty list shows the alert with its divider, hides the list and the title button;
            // a non-empty one restores the list and recomputes the button.
            if (mInvoiceTitleDatas.size() == 0) {
                dividerView.setVisibility(View.VISIBLE);
                noTitleAlertLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mTopTitle.setTitleButtonVisible(false);
            } else {
                mListView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                noTitleAlertLayout.setVisibility(View.GONE);
                refreshTitleButtons();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转到详情界面
     */
    private void openTitleEditor(CustomerUserInvoiceModel model, boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(InvoiceTitleEditBaseFragment.KEY_INVOICE_TITLE, model);
        bundle.putBoolean(InvoiceTitleEditBaseFragment.KEY_IS_ADD_TITLE, isAdd);
        // Passes the current mode as an ordinal so the editor runs in the same mode as the list.
        bundle.putInt(InvoiceTitleListBaseFragment.KEY_OF_SHOW_TYPE, mCurrentType.ordinal());
        CtripPageExchangeModel pageExchangeModel = new CtripPageExchangeModel();
        // The editor gets the same cacheBean through the page exchange model, so both screens
        // share one data holder.
        pageExchangeModel.setViewData(cacheBean);
        bundle.putParcelable("CtripBaseExchangeModel", pageExchangeModel);
        InvoiceTitleEditBaseFragment fragment = InvoiceTitleEditBaseFragment.getNewInstance(bundle);
        fragment.setInvoiceTitleOperateInterface(editOperateInterface);
        // The editor is attached only while the fragment still has an activity; otherwise the
        // built fragment is dropped.
        if (getActivity() != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, fragment.getTagName());
        }
    }

    /**
     * 发票抬头编辑、新增界面，回调到列表刷新界面
     */
    private InvoiceTitleEditBaseFragment.InvoiceTitleOperateInterface editOperateInterface = new InvoiceTitleEditBaseFragment.InvoiceTitleOperateInterface() {

        @Override
        public void onSaveSuccessed(String invoiceTitle) {
            // In SELECT a saved title is returned directly as the selection. Otherwise the list is
            // fetched again, with a toast only when businessType is 149.
            if (mCurrentType == ShowType.SELECT) {
                selectTitle(invoiceTitle);
            } else {
                loadInvoiceTitleList();
                if (businessType == 149) {
                    CommonUtil.showToast("编辑成功！");
                }
            }
        }

        @Override
        public void onDeleteSuccessed(String invoiceTitle) {
            loadInvoiceTitleList();
            if (businessType == 149) {
                CommonUtil.showToast("删除成功！");
            }
        }
    };

    /**
     * @param type        见CtripDialogType
     * @param content     对话框内容
     * @param postiveText 正确按钮文本
     * @param negativeText 取消按钮文本
     * @param dialogCode  该弹出框的标示码，在回调中接收
     */
    private void showDialog(CtripDialogType type, String content, String postiveText, String negativeText,
            String dialogCode) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
        // Empty button texts fall back to the confirm and cancel string resources.
        if (StringUtil.emptyOrNull(postiveText)) {
            postiveText = getStringRes(R.string.myctrip_sure);
        }
        if (StringUtil.emptyOrNull(negativeText)) {
            negativeText = getStringRes(R.string.cancel);
        }
        // SINGLE and EXCUTE dialogs cannot be closed with back or by tapping outside. CUSTOMER
        // only drops the title bar.
        if (type == CtripDialogType.SINGLE) {
            builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(type, dialogCode);
            builder.setSingleText(postiveText).setDialogContext(content);
            builder.setBackable(false).setSpaceable(false);
        } else if (type == CtripDialogType.EXCUTE) {
            builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(type, dialogCode);
            builder.setPostiveText(postiveText).setDialogContext(content).setNegativeText(negativeText);
            builder.setBackable(false).setSpaceable(false);
        } else if (type == CtripDialogType.CUSTOMER) {
            builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(type, dialogCode);
            builder.setHasTitle(false);
        }
        // Any other dialog type leaves builder null, and without a fragment manager nothing is
        // shown.
        if (builder != null && getFragmentManager() != null) {
            CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this,
                    (CtripBaseActivityV2) getActivity());
        }
    }

    @Override
    public void onNegtiveBtnClick(String arg0) {
    }

    @Override
    public void onSingleBtnClick(String dialogCode) {
        //加载失败对话框确认后退出当前页面
        if (!StringUtil.emptyOrNull(dialogCode) && dialogCode.equalsIgnoreCase(goBackTag)) {
            // Inside CommonInfoActivity the whole activity closes. Otherwise the fragment
            // dismisses itself and also finishes InvoiceTitleListActivity when that is the host.
            if (getActivity() instanceof CommonInfoActivity) {
                getActivity().finish();
            } else {
                dismissSelf();
                if (getActivity().getClass().getName().equals(InvoiceTitleListActivity.class.getName())) {
                    getActivity().finish();
                }
            }
        }
    }

    //-----------------------------------------适配器部分------------------------------------------//

    /**
     * 发票抬头列表适配器
     *
     */
    class InvoiceTitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field directly, so this fails if refreshTitleList stored a null list and a
            // layout pass follows.
            return mInvoiceTitleDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mInvoiceTitleDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse their ViewHolder from the tag; only new rows inflate and look up
            // child views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_base_invoice_title_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.lineView = convertView.findViewById(R.id.invoice_title_line);
                viewHolder.valueText = (TextView) convertView.findViewById(R.id.invoice_title_value);
                viewHolder.selectImage = (ImageView) convertView.findViewById(R.id.invoice_title_select);
                viewHolder.editImage = (ImageView) convertView.findViewById(R.id.invoice_title_edit);
                viewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.invoice_title_delete);
                viewHolder.arrowView = convertView.findViewById(R.id.invoice_title_arrow);
                viewHolder.exchangeView = convertView.findViewById(R.id.invoice_title_list_exchange);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CustomerUserInvoiceModel model = (CustomerUserInvoiceModel) getItem(position);

            // Icon visibility is reset for every mode on each bind, so a recycled row never keeps
            // icons from an earlier mode.
            if (mCurrentType == ShowType.EDIT) {
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.editImage.setVisibility(View.GONE);
                viewHolder.deleteImage.setVisibility(View.VISIBLE);
                viewHolder.arrowView.setVisibility(View.GONE);
                viewHolder.selectImage.setVisibility(View.GONE);
            } else if (mCurrentType == ShowType.LOOK) {
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.editImage.setVisibility(View.GONE);
                viewHolder.deleteImage.setVisibility(View.GONE);
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                viewHolder.selectImage.setVisibility(View.GONE);
            } else if (mCurrentType == ShowType.SELECT) {
                viewHolder.lineView.setVisibility(View.VISIBLE);
                viewHolder.editImage.setVisibility(View.VISIBLE);
                viewHolder.deleteImage.setVisibility(View.GONE);
                viewHolder.arrowView.setVisibility(View.GONE);
                viewHolder.selectImage.setVisibility(View.VISIBLE);
                // Exact, case-sensitive title match against the caller's choice; an empty
                // preselection marks no row.
                if (!StringUtil.emptyOrNull(preselectedTitle) && preselectedTitle.equals(model.title)) {
                    viewHolder.selectImage.setSelected(true);
                } else {
                    viewHolder.selectImage.setSelected(false);
                }
            }
            String label = model.title;
            viewHolder.valueText.setText(label);
            // Each clickable child carries its row position, which onClick uses to index
            // mInvoiceTitleDatas.
            viewHolder.selectImage.setTag(position);
            viewHolder.editImage.setTag(position);
            viewHolder.deleteImage.setTag(position);
            viewHolder.exchangeView.setTag(position);
            viewHolder.selectImage.setOnClickListener(InvoiceTitleListBaseFragment.this);
            viewHolder.editImage.setOnClickListener(InvoiceTitleListBaseFragment.this);
            viewHolder.deleteImage.setOnClickListener(InvoiceTitleListBaseFragment.this);
            viewHolder.exchangeView.setOnClickListener(InvoiceTitleListBaseFragment.this);
            return convertView;
        }

        class ViewHolder {
            ImageView selectImage;
            View lineView;
            ImageView editImage;
            TextView valueText;
            View arrowView;
            ImageView deleteImage;
            View exchangeView;
        }
    }

    /**
     * Returns "" when no Resources are available or the id is negative, rather than throwing.
     */
    private String getStringRes(final int res) {
        Resources resources = getResources();
        return resources != null && res >= 0 ? resources.getString(res) : "";
    }
}
