/*
 * Shows a modal captcha dialog that loads a code image, lets the user type the code, submits it
 * through CommitIdentifyManager, and reacts to its success, failure or timeout callbacks.
 * showDialog, which calls buildDialog, must run first, because it assigns every view field and
 * starts the first image task whose captcha id a later submit sends. The result callbacks post a
 * message to messageHandler, which updates the views: success dismisses the dialog and sends a
 * back key to the hosting activity, while failure and timeout show a hint and load a fresh image.
 * Closing by the close button or the back key logs an event with the client and user ids,
 * dismisses, and also forwards a back key.
 */
package ctrip.android.view.home.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.comm.CommConfig;
import ctrip.sender.commonality.httpsender.system.CommitIdentifyManager;
import ctrip.sender.commonality.httpsender.system.IdentifyImgTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class IdentifyFragmentDialog implements View.OnClickListener ,CommitIdentifyManager.OnCommitIdentify{

	private Context context;
	private AlertDialog dialog;
	private Button identifySureButton;
	private Button clearButton;
	private Button closeButton;
	private ImageView identifyImage;
	private EditText codeInput;
	private TextView changeCodeButton;
	private ImageView loadingImage;
	private ImageView successImage;
	private TextView failedHint;
	private boolean pending=false;
	private IdentifyImgTaskManager imageTask ;
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs this object;
	 * codes 0, 1 and 2 come from the success, failure and timeout callbacks and let the views be
	 * updated on that thread.
	 */
	Handler messageHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			//验证成功
			case 0:
				// Success stops the spinner, hides submit, closes the dialog and passes a back key
				// on to the activity.
				codeInput.setTextColor(Color.parseColor("#333333"));
				successImage.setVisibility(View.VISIBLE);
				loadingImage.clearAnimation();
				loadingImage.setVisibility(View.GONE);
				identifySureButton.setVisibility(View.GONE);
				dialog.dismiss();
				dispatchBackKey();
				break;
			//验证失败
			case 1:
				// Failure clears the typed code and starts a new image task, which replaces
				// imageTask, so the next submit sends the new captcha id.
				codeInput.setTextColor(Color.parseColor("#333333"));
				codeInput.setText("");
				failedHint.setText("验证码不正确，请重新输入");
				failedHint.setVisibility(View.VISIBLE);
				loadingImage.clearAnimation();
				loadingImage.setVisibility(View.GONE);
				identifySureButton.setVisibility(View.VISIBLE);
				imageTask = new IdentifyImgTaskManager(identifyImage);
				imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1000);
				break;
			case 2:
				// Timeout keeps the typed text, unlike failure, but still reloads the image.
				codeInput.setTextColor(Color.parseColor("#333333"));
				failedHint.setText("网络不给力，请刷新图片后重试");
				failedHint.setVisibility(View.VISIBLE);
				loadingImage.setVisibility(View.GONE);
				loadingImage.clearAnimation();
				identifySureButton.setVisibility(View.VISIBLE);
				imageTask = new IdentifyImgTaskManager(identifyImage);
				imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1000);
				break;
			default:break;
			}
		}
	};

	/**
	 * temp holds the latest text from onTextChanged. afterTextChanged enables submit at 4 or more
	 * trimmed characters, shows the clear button from 1, and hides it when the field is empty; "ab
	 * " trims to 2, so the hint hides, clear shows, and submit stays unclickable.
	 */
	TextWatcher inputWatcher =new TextWatcher(){

		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			this.temp=s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(null!=temp&&temp.toString()!=""&&temp.toString().trim().length()>=4){
				identifySureButton.setBackgroundColor(Color.parseColor("#FF9A14"));
				identifySureButton.setTextColor(Color.parseColor("#FFFFFF"));
				clearButton.setVisibility(View.VISIBLE);
				identifySureButton.setClickable(true);
			}else if(null!=temp&&temp.toString()!=""&&temp.toString().trim().length()>=1){
				// The failure hint goes away only in this 1 to 3 character branch, for example
				// once the user starts typing again after a wrong code.
				failedHint.setVisibility(View.GONE);
				clearButton.setVisibility(View.VISIBLE);
				identifySureButton.setBackgroundColor(Color.parseColor("#E7E7E7"));
				identifySureButton.setTextColor(Color.parseColor("#000000"));
				identifySureButton.setClickable(false);
			}else{
				identifySureButton.setBackgroundColor(Color.parseColor("#E7E7E7"));
				identifySureButton.setTextColor(Color.parseColor("#000000"));
				clearButton.setVisibility(View.GONE);
				identifySureButton.setClickable(false);
			}
		}
	};

	/**
	 * back key dispatch
	 */
	private void dispatchBackKey(){
		// Only an Activity context gets the event, and only a key-down event is sent to its decor
		// view.
		if(context instanceof Activity){
			KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			((Activity)context).getWindow().getDecorView().dispatchKeyEvent(downEvent);

		}
	}

	/**
	 * Each call returns a new, separate dialog holder.
	 */
	public static IdentifyFragmentDialog getInstance(){
		return new IdentifyFragmentDialog();
	}

	/**
	 * 初始化
	 * @param context
	 */
	public void buildDialog(Context context){
		this.context=context;
		View view = LayoutInflater.from(this.context).inflate(R.layout.common_identify_dialog, null);
		// The custom layout replaces the window content after show(), and the window attributes
		// are then edited on that same window.
		this.dialog=new AlertDialog.Builder(context).create();
		this.dialog.show();
		this.dialog.getWindow().setContentView(view);
		WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
		// The window flags are overwritten with just the dim flag, and the content behind is
		// dimmed to 0.8.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount=0.8f;
		this.dialog.getWindow().setAttributes(lp);
		// Because the dialog is not cancelable, the back key does not close it on its own; the key
		// listener below does that.
		this.dialog.setCancelable(false);
		/**
		 * 动画
		 */
		this.dialog.getWindow().setWindowAnimations(R.style.identify_dialog_sytle);

		this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// On back, this logs the close, dismisses, and forwards a back key to the
				// activity; returning false leaves the event unconsumed.
				if(keyCode==KeyEvent.KEYCODE_BACK){
					Map<String,Object> map=new HashMap<String, Object>();
					map.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
					map.put("uid", CommConfig.getInstance().getCommConfigSource().getUserID());
					CtripActionLogUtil.logCode("c_checkLayer_close", map);
					IdentifyFragmentDialog.this.dialog.dismiss();
					dispatchBackKey();
				}
				return false;
			}
		});
		this.identifySureButton=(Button)view.findViewById(R.id.identify_sure_btn);
		this.identifyImage=(ImageView)view.findViewById(R.id.identify_img);
		this.codeInput=(EditText)view.findViewById(R.id.enter_code);
		this.changeCodeButton=(TextView)view.findViewById(R.id.change_code_btn);
		this.loadingImage=(ImageView)view.findViewById(R.id.loading_img);
		this.successImage=(ImageView)view.findViewById(R.id.success_img);
		this.failedHint=(TextView)view.findViewById(R.id.identify_failed_hint);
		this.clearButton=(Button)view.findViewById(R.id.enter_clear_btn);
		this.closeButton=(Button)view.findViewById(R.id.identify_close_btn);
		this.identifySureButton.setOnClickListener(this);
		this.changeCodeButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		this.codeInput.addTextChangedListener(inputWatcher);
		// Shows the soft keyboard for the input after 500ms; the task runs on the Timer's own
		// thread and cancels the timer after its single run.
		final Timer timer = new Timer();  
		timer.schedule(new TimerTask() {  
			public void run() {  
				InputMethodManager inputManager =  
						(InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(codeInput, 0);  
				timer.cancel();
			}  

		}, 500);  
	}
	
	/**
	 * False before buildDialog has created the dialog.
	 */
	public boolean checkDialogShowing(){
		if(dialog!=null){
			return dialog.isShowing();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Submit logs the attempt, greys the input, shows the spinner, and sends the captcha id of
		// the latest image task with the raw typed text; the result arrives through the On*
		// callbacks.
		if(v.getId()==R.id.identify_sure_btn){
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
			map.put("uid", CommConfig.getInstance().getCommConfigSource().getUserID());
			CtripActionLogUtil.logCode("c_checkLayer_submit", map);
			failedHint.setVisibility(View.GONE);
			codeInput.setTextColor(Color.parseColor("#cccccc"));
			clearButton.setVisibility(View.GONE);
			showCommitLoading();
			CommitIdentifyManager.getInstance(this, identifySureButton).commitIdentifyCode(imageTask.getCaptchaID(), codeInput.getText().toString());
		}else if(v.getId()==R.id.change_code_btn){
			// A manual refresh replaces imageTask, so the captcha id sent next belongs to the new
			// image.
			imageTask = new IdentifyImgTaskManager(identifyImage);
			imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1000);
		}else if(v.getId()==R.id.enter_clear_btn){
			codeInput.setText("");
		}else if(v.getId()==R.id.identify_close_btn){
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
			map.put("uid", CommConfig.getInstance().getCommConfigSource().getUserID());
			CtripActionLogUtil.logCode("c_checkLayer_close", map);
			IdentifyFragmentDialog.this.dialog.dismiss();
			dispatchBackKey();
		}
	}
	public void showDialog(Context context){
		// Builds and shows the dialog, then resets input, submit, spinner, success mark and hint,
		// and starts the first image load.
		buildDialog(context);
		//初始化界面
		this.codeInput.setText("");
		imageTask = new IdentifyImgTaskManager(identifyImage);
		imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1000);
		dialog.show();
		identifySureButton.setTextColor(Color.parseColor("#000000"));
		identifySureButton.setVisibility(View.VISIBLE);
		loadingImage.setVisibility(View.GONE);
		successImage.setVisibility(View.GONE);
		failedHint.setVisibility(View.GONE);
	}
	/**
	 * 验证码验证状态
	 */
	public void showCommitLoading(){
		// Hides submit and spins the loading image one full turn per 1000ms at a constant rate,
		// repeating until a handler branch clears the animation.
		identifySureButton.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		RotateAnimation animation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f );
		animation.setFillAfter(true);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		animation.setInterpolator(new LinearInterpolator());
		loadingImage.startAnimation(animation);
	}

	/**
	 * Logs the success with client and user ids, then posts code 0 so the handler updates the
	 * views on its own thread.
	 */
	@Override
	public void OnIdentifySuccess() {
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
		map.put("uid", CommConfig.getInstance().getCommConfigSource().getUserID());
		CtripActionLogUtil.logCode("c_checkLayer_OK", map);
		Message msg =new Message();
		msg.what=0;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Logs the failure, then posts code 1 to the handler.
	 */
	@Override
	public void OnIdentifyFailed() {
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
		map.put("uid", CommConfig.getInstance().getCommConfigSource().getUserID());
		CtripActionLogUtil.logCode("c_checkLayer_failed", map);
		Message msg =new Message();
		msg.what=1;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Unlike the other two callbacks, this one posts code 2 without logging an event.
	 */
	@Override
	public void OnIdentifyTimeOut() {
		Message msg =new Message();
		msg.what=2;
		messageHandler.sendMessage(msg);
	}

}
