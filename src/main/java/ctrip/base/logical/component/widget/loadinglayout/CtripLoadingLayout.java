/*
 * Stacks a loading view and a replaceable error view inside one FrameLayout, and relays request
 * lifecycle events to a CtripLoadingCallBackListener. A start shows the loading view. A success
 * hides it and the error view and counts the success. A failure hides the loading view and
 * inflates an error layout chosen by the response's error code, brought to the front. Each error
 * screen removes the previous error view before adding its own, and listener callbacks are skipped
 * while the view is detached.
 */
package ctrip.base.logical.component.widget.loadinglayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.view.gif.GifImageView;
import ctrip.base.core.util.CallUtil;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.map.CtripBaseMapActivity;
import ctrip.business.R;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;

/**
 * 在loadingview中处理的提交的human耗时操作，网络耗时操作的layout;
 *
 */
public class CtripLoadingLayout extends FrameLayout implements BaseServerInterface{
    /**
     * Inflated once during construction and kept as a child; the methods below only show and hide
     * it.
     */
    public View loadingLayout;
    /**
     * Null until the first error screen; each show method removes it and assigns a freshly
     * inflated view, so these methods keep at most one error view as a child.
     */
    protected View errorLayout;
    private TextView loadingText;               //装载中的文字盛放的主要的view
    private TextView errorText;                //错误的文字盛放的主要的view
    private ImageView errorPic;			//错误的图片盛放的view
    
    private View dailButton;           //拨打电话的按钮；
    private CtripLoadingCallBackListener callBackListener;          //基本的网络请求回调
    
    private View.OnClickListener dailClickListener;                 //拨打电话点击的listener
    private View.OnClickListener refreashClickListener;            //网络刷新点击的listener
    /**
     * Run by the default dial handler after it places a call; set directly or by the sendFail
     * overload that takes a button listener.
     */
    private View.OnClickListener kownClickListener ; 
    private View.OnClickListener loginClickListener ;
    
    private View loadingTipsLayout;         //loading的提示层
    private TextView tipsDescriptView;
    
    /**
     * Set only by the attribute constructor. The default dial handler checks its type, so with the
     * one-argument constructor it stays null and that handler does nothing.
     */
    private Context context;
    /**
     * Gates showing and hiding the error view and all of showErrorInfo; false unless the
     * show_error_layout attribute is true.
     */
    private boolean showErrorLayout = false;
    public boolean isDetachFromWindow = false;
    
    private int successCount = 0; //请求成功的次数
    /**
     * Layout resources for the loading view and each error kind; 0 means the attribute was absent,
     * and an error kind whose id is 0 gets no error view.
     */
    private int loadingLayoutId  ;
	private int netUnconnectLayoutId  ;
	private int netFailLayoutId  ;
	private int netTimeoutLayoutId  ;
	private int dataFailLayoutId  ;
	private int otherLayoutId  ;
	private int onlyInfoLayoutId  ;
	private int normalFailLayoutId;
	private int noDataLayoutId;
	private int filterNoDataLayoutId;
	private int noLoginLayoutId;
    
    /**
     * Sets no error layouts and leaves showErrorLayout false, so error screens never appear in
     * this form.
     */
    public CtripLoadingLayout(Context context) {
        super(context);
        this.loadingLayoutId = R.layout.common_list_view_loading_indicator;
        setUpPartProcessLayout();
    }

	public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        if(attrs != null){
        	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripLoadingLayout);
        	if(a != null){
        		this.showErrorLayout = a.getBoolean(R.styleable.CtripLoadingLayout_show_error_layout,false);
        		// Falls back to the default loading layout; setUpPartProcessLayout needs this id
        		// set first.
        		this.loadingLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_loading_layout,R.layout.common_list_view_loading_indicator);
        		this.netUnconnectLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_unconnect, 0);
        		this.netFailLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_fail , 0);
        		this.netTimeoutLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_timeout,0 );
        		this.dataFailLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_data_fail,0 );
        		this.otherLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_other, 0);
        		this.normalFailLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_normal_fail,0);
        		this.noDataLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_no_data_fail,0);
        		this.filterNoDataLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_filter_no_data_fail, 0);
        		//未登录的情况;
        		this.noLoginLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_no_login, 0);
        		this.onlyInfoLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_only_info, 0);
        		a.recycle() ;
        	}
        }
        setUpPartProcessLayout();
    }
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isDetachFromWindow = false;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared on attach, so the layout stays silent toward the callback
		// listener only while detached.
		isDetachFromWindow = true;
		super.onDetachedFromWindow();
	}
    
    protected void setUpPartProcessLayout() {
    	LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout's own root params; addView below supplies
		// full-size, centered params instead.
		loadingLayout = inflater.inflate(loadingLayoutId, null);
		if(loadingLayout != null){
			loadingText = (TextView)loadingLayout.findViewById(R.id.load_layout_loading_text);
			
			loadingTipsLayout = loadingLayout.findViewById(R.id.loadingTipsLayout);
			tipsDescriptView = (TextView)loadingLayout.findViewById(R.id.loadingTipsDescript);
		}

        // In the layout editor the loading view is inflated but not added.
        if(!isInEditMode()){
        	addView(loadingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }
    
    public void showProcess(){
    	if(loadingLayout != null) {
			// Clickable, so it consumes taps and views underneath do not react while loading;
			// bringToFront puts it above an error view added earlier.
			loadingLayout.setClickable(true);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.bringToFront();
		}
    	if(showErrorLayout && errorLayout != null ){
    		errorLayout.setVisibility(View.GONE);
    	}
    }
    
    /**
     * consumingKey参数不使用
     * 
     * @param consumingKey
     */
    public void showProcess(String consumingKey) {
    	this.showProcess();
    }
 
    public void removeProcess(){
    	if(loadingLayout != null){
    		loadingLayout.setVisibility(View.GONE);
    	}
 	    
        // Hiding the tips too keeps a tip set during one request from carrying over to the next.
        if (loadingTipsLayout != null) {
            loadingTipsLayout.setVisibility(View.GONE);
        }
    }
    
    public void setTipsDescript(String tips){
        if (tipsDescriptView != null && loadingTipsLayout != null){
            tipsDescriptView.setText(tips);
            loadingTipsLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Does nothing unless error display is on and an error view exists; the error-screen methods
     * call it to reveal the view they just added.
     */
    public void showError(){
    	if(showErrorLayout && errorLayout != null){
    		if(loadingLayout != null){
        		loadingLayout.setVisibility(View.GONE);
        	}
        	errorLayout.setClickable(true);
        	errorLayout.setVisibility(View.VISIBLE);
        	errorLayout.bringToFront();
    	}
    }
    
    public boolean getErrorViewVisible(){
    	// False when no error view has been inflated yet.
    	boolean rect = false;
    	if(errorLayout != null){
    		rect = errorLayout.getVisibility() == View.VISIBLE;
    	}
    	return rect;
    }
    
    public boolean getLoadingViewVisible(){ 
    	boolean rect = false;
    	if(loadingLayout != null){
    		rect = loadingLayout.getVisibility() == View.VISIBLE;
    	}
    	return rect;
    }
    
    public void hideError(){
    	if(showErrorLayout && errorLayout != null ){
    		errorLayout.setVisibility(View.GONE);
    	}
    }
    
    /**
     * The old error view is removed even when noDataLayoutId is 0, which leaves no error view. The
     * dial and refresh listeners current at this moment are bound directly, so listeners set later
     * apply only to the next error screen.
     */
    public void showNoDataError(){
    	if(errorLayout != null){
    		removeView(errorLayout);
    	}
    	
    	if(noDataLayoutId > 0){
	         LayoutInflater inflater = (LayoutInflater) getContext()
	 				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 		errorLayout = inflater.inflate(noDataLayoutId, null);
	 		
	 		if(errorLayout != null){
	 			dailButton = errorLayout.findViewById(R.id.load_layout_dail_btn);
	 			if(dailButton != null){
	 				 //拨打电话点击的listener
	 				if(dailClickListener != null){
	 					dailButton.setOnClickListener(dailClickListener);
	 				}else{
	 					// With no custom dial listener, the default one places a call and then
	 					// runs kownClickListener.
	 					dailButton.setOnClickListener(defaultDailClickListener);
	 				}
		 			

	 			}
	 			View refreashButton = errorLayout.findViewById(R.id.load_layout_refreash_btn);
	 			if(refreashButton != null){
	 				//刷新点击的listener
		 			if(refreashClickListener != null){
		 				refreashButton.setOnClickListener(refreashClickListener);
		 			}
	 			}
	 			
	 			errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
	 			
	 			errorPic = (ImageView) errorLayout.findViewById(R.id.listview_error_pic);
		
	 	        addView(errorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	 	        //显示错误的层
	 	        showError();
	 		}
    	}
    }
    
    public View getNoDataView() {
        return errorLayout;
    }
    
    /**
     * Same flow as showNoDataError with the filter layout, except that no error image is looked
     * up.
     */
    public void showFilterNoDataError(){
    	if(errorLayout != null){
    		removeView(errorLayout);
    	}
    	
    	if(filterNoDataLayoutId > 0){
	         LayoutInflater inflater = (LayoutInflater) getContext()
	 				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 		errorLayout = inflater.inflate(filterNoDataLayoutId, null);
	 		
	 		if(errorLayout != null){
	 			dailButton = errorLayout.findViewById(R.id.load_layout_dail_btn);
	 			if(dailButton != null){
	 				 //拨打电话点击的listener
	 				if(dailClickListener != null){
	 					dailButton.setOnClickListener(dailClickListener);
	 				}else{
	 					dailButton.setOnClickListener(defaultDailClickListener);
	 				}
	 			}
	 			
	 			
	 			View refreashButton = errorLayout.findViewById(R.id.load_layout_refreash_btn);
	 			if(refreashButton != null){
	 				//刷新点击的listener
	 				if(refreashClickListener != null){
	 					refreashButton.setOnClickListener(refreashClickListener);
	 				}
	 			}
	 			
	 			
	 			
	 			errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
	 		
		
	 	        addView(errorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	 	        //显示错误的层
	 	        showError();
	 		}
    	}
    }
    
    public void showErrorInfo(ResponseModel errModel) {
    	showErrorInfo(errModel,true);
    }
    
    /**
     * Does nothing without a model or with error display off. The error code picks the layout:
     * e.g. 90003 selects the net-timeout layout, and an unlisted code such as 12345 falls to
     * otherLayoutId. If the chosen id is 0, the old view is still removed and nothing replaces it.
     */
    public void showErrorInfo(ResponseModel errModel,boolean needShowParticalDialog){
    	
		if(errModel != null && showErrorLayout){
			if(errorLayout != null){
	    		removeView(errorLayout);
	    	}
			int layoutId =  otherLayoutId;
			switch(errModel.getErrorCode()){
			case 10001:
				layoutId = normalFailLayoutId;
				break;
			case 90001:
				layoutId = netUnconnectLayoutId;
				break;
			case 90002:
				layoutId = netFailLayoutId;
				break;
			case 90003:
				layoutId = netTimeoutLayoutId;
				break;
			case 90004:
				layoutId = dataFailLayoutId;
				break;
			}
 
			if(layoutId > 0  && getContext() != null){
		         LayoutInflater inflater = (LayoutInflater) getContext()
		 				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 		errorLayout = inflater.inflate(layoutId, null);
		 		
		 		if(errorLayout != null){
		 			dailButton = errorLayout.findViewById(R.id.load_layout_dail_btn);
		 			if(dailButton != null){
		 				 //拨打电话点击的listener
			 			if(dailClickListener != null){
		 					// The wrapper reads the listener field when tapped, but which branch
		 					// is wired is decided now.
		 					dailButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dailClickListener.onClick(v);
								}
							});
		 					
		 				}else{
		 					dailButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									defaultDailClickListener.onClick(v);
								}
							});
		 				}
		 			}
		 			View refreashButton = errorLayout.findViewById(R.id.load_layout_refreash_btn);
		 			if(refreashButton != null){
		 				//刷新点击的listener
			 			if(refreashClickListener != null){
			 				refreashButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									refreashClickListener.onClick(v);
								}
							});
			 			}
		 			}
		 			errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
		 			if(errorText != null){
		 				// Keeps the layout's own text when the model carries no error message.
		 				if(!TextUtils.isEmpty(errModel.getErrorInfo())){
		 					errorText.setText(errModel.getErrorInfo());
		 				}
		 			}
			
		 	        addView(errorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		 	        //显示错误的层
		 	        showError();
		 		}
			}
		}

    }

	public void sendFail(String mBusinessToken, ResponseModel errModel, boolean isSilentAc) {
		// Views are updated before the listener runs, so the listener sees the final view state
		// and may change it.
		removeProcess();  
		showErrorInfo(errModel);
		
		if(callBackListener != null && !isDetachFromWindow){
			callBackListener.businessFail(mBusinessToken, errModel, isSilentAc);
		}
	}
	
	public void sendFail(String mBusinessToken, ResponseModel errModel, OnClickListener mErrBtnListener) {
		removeProcess();

		// Stored before the error view is built, so the default dial handler, if wired, runs this
		// listener after the call.
		kownClickListener = mErrBtnListener;
		
		showErrorInfo(errModel);

		if (callBackListener != null && !isDetachFromWindow) {
			// This overload always reports isSilentAd as false.
			callBackListener.businessFail(mBusinessToken, errModel, false);
		}
	}

	public void sendSuccess(String mBusinessToken, ResponseModel model, boolean isSilentAc) {
		removeProcess();
		// Counted even while detached, when the listener call below is skipped.
		successCount++;
		if(showErrorLayout && errorLayout != null ){
			errorLayout.setVisibility(View.GONE);
		}
		if(callBackListener != null && !isDetachFromWindow){
			callBackListener.businessSuccess(mBusinessToken, model, isSilentAc);
		}
	}

	public void sendCancel(String mBusinessToken, ResponseModel model) {
		if(callBackListener != null && !isDetachFromWindow){
			callBackListener.businessCancel(mBusinessToken, model);
		}
		
	}

	
	public void updateLoadingText(String text){
		if(loadingText != null){
			loadingText.setText(text);
		}
	}
	
	public void updateDailText(String text){
		if(dailButton != null){
		}
	}
	
	public void updateErrorText(String text){
		if(errorText != null){
			errorText.setText(text);
		}
	}
	 
	/**
	 * 功能描述: 通过ID设置图片
	 * @param resourceId
	 */
	public void updataErrorPic(int resourceId) {
		if (errorPic != null) {
			errorPic.setImageResource(resourceId);
		}
	}
	
	public void setCallBackListener(CtripLoadingCallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}
	
	public void setLoginListener(View.OnClickListener loginClickListener) {
		this.loginClickListener = loginClickListener;
	}
	
	public void setRefreashClickListener(View.OnClickListener l) {
		refreashClickListener = l;
	}
	
	/**
	 * 功能描述: 供外部调用设置拨号点击的listener
	 * @param l
	 */
	public void setDailClickListener(View.OnClickListener l) {
		dailClickListener = l;
	}
	
	public void setKownClickListener(View.OnClickListener l) {
		kownClickListener = l;
	}
	
	/**
	 * 功能描述: 请求成功的次数
	 * @return
	 */
	public int getSuccessCount() {
		return successCount;
	}
	
	/**
	 * 功能描述: 将请求成功的次数重置为0
	 */
	public void resetSuccessCount() {
		this.successCount = 0;
	}
	

	/**
	 * The BaseServerInterface methods only forward to showProcess and the send methods, where the
	 * behaviour lives.
	 */
	@Override
	public void bussinessStar(SenderResultModel model) {
		showProcess();
	}
	
	@Override
	public void bussinessSuccess(String mBusinessToken,
			ResponseModel resultModel, boolean isGoback) {
		sendSuccess(mBusinessToken, resultModel, isGoback);
	}
	
	@Override
	public void bussinessFail(String mBusinessToken, ResponseModel errModel,
			boolean isGoback) {
		sendFail(mBusinessToken, errModel, isGoback);
	}
	
	@Override
	public void bussinessCancel(String mBusinessToken, ResponseModel errModel) {
		sendCancel(mBusinessToken, errModel);
	}
	
	/**
	 * Dials the number from ChannelManageUtil only when context is one of the two activity types,
	 * then runs kownClickListener; for any other context a tap does nothing.
	 */
	private View.OnClickListener defaultDailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context instanceof CtripBaseMapActivity) {
                CallUtil.makeCall((CtripBaseMapActivity) context,ChannelManageUtil
                .getTelNumberStr(), null, null);
                if(kownClickListener != null){
                	kownClickListener.onClick(v);
                }
            }
            else if (context instanceof CtripBaseActivityV2) {
                CallUtil.makeCall((CtripBaseActivityV2) context,ChannelManageUtil
                .getTelNumberStr(), null, null);
                if(kownClickListener != null){
                	kownClickListener.onClick(v);
                }
            }
            
        }
    };
        
    /**
     * 功能描述: 错误层的动画速度
     */
    public void setErrorAnimSpeed(float speed){
    	// findViewById searches the whole subtree, loading and error views alike, and returns the
    	// first view with that id.
    	View speedV = this.findViewById(R.id.gif_iv);
    	if(speedV != null && speedV instanceof GifImageView){
    		((GifImageView)speedV).setSpeed(speed);
    	}
    }
    
    /**
     * 功能描述: 进度条的动画速度
     */
    public void setLoadingAnimSpeed(float speed){
    	View speedV = this.findViewById(R.id.gif_iv_load);
    	if(speedV != null && speedV instanceof GifImageView){
    		((GifImageView)speedV).setSpeed(speed);
    	}
    }
    
   /**
    * errorLayout is always added with FrameLayout params right after inflation, so the cast holds;
    * requestLayout applies the new margin.
    */
   public void setErrorLayoutMarginTop(int dimen){
	   if(errorLayout != null){
		   ((FrameLayout.LayoutParams)errorLayout.getLayoutParams()).topMargin = dimen;
		   errorLayout.requestLayout();   
	   }
   }
}
