/*
 * Screen that offers to download a plugin named in the launching intent. It shows either the
 * plugin's name and size or, if some bytes already exist, a continue prompt. The load button hands
 * the download to PluginLoaderManager with this activity as listener; progress callbacks drive the
 * bar, and success finishes the screen. Pressing back during a paused or running download cancels
 * it and asks whether to exit or continue. The isDownloading flag keeps onStart from rebuilding
 * the view while a download runs.
 */
package ctrip.android.view.pluginload.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.view.pluginload.beans.DownloadInfo;
import ctrip.android.view.pluginload.db.DownloadInfoDAO;
import ctrip.android.view.pluginload.loader.LoaderBaseListener;
import ctrip.android.view.pluginload.loader.PluginLoaderManager;
import ctrip.base.logical.component.widget.CtripRCNumberProcessBar;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.R;

import java.math.BigDecimal;

public class PluginLoaderActivity extends CtripServerActivity implements
		CtripExcuteDialogFragmentCallBack, LoaderBaseListener {

	public final static String PARAM_PLUGIN_NAME = "PARAM_PLUGIN_NAME";
	public final static String PARAM_PLUGIN_NAME_CN = "PARAM_PLUGIN_NAME_CN";
	public final static String PARAM_PLUGIN_URL = "PARAM_PLUGIN_URL";
	public final static String PARAM_PLUGIN_TOTAL_SIZE = "PARAM_PLUGIN_TOTAL_SIZE";
	public final static String PARAM_PLUGIN_CUR_SIZE = "PARAM_PLUGIN_CUR_SIZE";
	public final static String PARAM_PLUGIN_LOAD_STATE = "PARAM_PLUGIN_LOAD_STATE";

	private LinearLayout infoLayout;
	private LinearLayout  processLayout;
	private TextView infoLine1;
	private TextView infoLine2;
	private Button loadButton;
	private CtripRCNumberProcessBar processBar;
	PluginLoaderManager loaderManager;
	private String pluginName;
	private String pluginNameCn;
	private String pluginUrl;
	private int totalSize;
	private int curSize;
	/**
	 * True when the intent reported a nonzero current size, meaning an earlier download left
	 * partial data.
	 */
	private boolean hasStarted;
	private boolean isReady = false;
	/**
	 * Set true when a download starts or resumes, and cleared on cancel or failure.
	 */
	private boolean isDownloading = false;

	private long startTime = 0;
	

	private void showExitDialog() {
		Log.i("PluginLoaderActivity", "showExitDialog call");
		// Positive button finishes the screen and negative resumes the download; both handlers
		// ignore the tag.
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.EXCUTE, "exit");
		builder.setDialogContext(
				getResources().getString(R.string.plugin_load_exit_tips))
				.setPostiveText(
						getResources().getString(R.string.order_back))
				.setNegativeText(
						getResources().getString(
								R.string.plugin_btn_load_continue_title));
		CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
				builder.creat(), null, this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumeKeyDown = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			DownloadInfo info = null;
			// Without a URL no record is looked up, so back falls through to the default handling.
			if(pluginUrl != null){
				info = DownloadInfoDAO.getInstance(this).getDownloadInfoByUrl(
						pluginUrl);
			}
			// Only paused or downloading records get the dialog. Any other status, or no record,
			// uses the default back handling.
			if (info != null
					&& (info.getStatus().equals(DownloadInfo.Status.PAUSED) || info
							.getStatus().equals(DownloadInfo.Status.DOWNLOADING))) {
				// The download is cancelled before asking, so choosing continue must start it
				// again.
				loaderManager.cancalDownloadPlugin();
				isDownloading = false;
				showExitDialog();
			} else {
				isConsumeKeyDown = super.onKeyDown(keyCode, event);
			}
		} else {
			isConsumeKeyDown = super.onKeyDown(keyCode, event);
		}
		return isConsumeKeyDown;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin_loader);
		initViews();
		loaderManager = PluginLoaderManager.getInstance();
		Intent intent =  getIntent();
		if(intent != null){
			pluginName = intent.getStringExtra(PARAM_PLUGIN_NAME);
			pluginNameCn = intent.getStringExtra(PARAM_PLUGIN_NAME_CN);
			pluginUrl = intent.getStringExtra(PARAM_PLUGIN_URL);
			totalSize = intent.getIntExtra(PARAM_PLUGIN_TOTAL_SIZE, 0);
			curSize = intent.getIntExtra(PARAM_PLUGIN_CUR_SIZE, 0);
			if(curSize == 0){
				hasStarted = false;
			}else{
				hasStarted  = true;
			}
			
		}
		


	}

	@Override
	protected void onStart() {
		super.onStart();
		// The view is rebuilt on onStart from the extras read in onCreate, unless a download is running.
		if (!isDownloading) {
			refreshLoadView(hasStarted);
		}

	}
	

	/**
	 * Rounds up to two decimals. For example, 1,000,000 bytes is about 0.9537 MB and becomes 0.96,
	 * while 1,572,864 bytes gives exactly 1.50.
	 */
	public static float bytes2mb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		return filesize.divide(megabyte, 2,
				BigDecimal.ROUND_UP).floatValue();
	}

	private void refreshLoadView(boolean hasStarted) {
	
		// Not started shows the plugin's name and size in MB with a load-now button. Started hides
		// the info and shows the progress area with a continue button.
		if (!hasStarted) {
			
			infoLayout.setVisibility(View.VISIBLE);
			processLayout.setVisibility(View.GONE);
			String tips = String
					.format(getResources().getString(
							R.string.plugin_load_plugin_info_line1),pluginNameCn);
			infoLine1.setText(tips);
			tips = String.format(
					getResources().getString(
							R.string.plugin_load_plugin_info_line2), bytes2mb(totalSize));
			infoLine2.setText(tips);
			loadButton.setVisibility(View.VISIBLE);
			loadButton.setText(getResources().getString(
					R.string.plugin_btn_load_now_title));

		} else {
			infoLayout.setVisibility(View.GONE);
			processLayout.setVisibility(View.VISIBLE);

			loadButton.setVisibility(View.VISIBLE);
			loadButton.setText(getResources().getString(
					R.string.plugin_btn_load_continue_title));
			
		}

	}

	private void initViews() {
		infoLayout = (LinearLayout) findViewById(R.id.plugin_load_info_layout);
		processLayout = (LinearLayout) findViewById(R.id.plugin_load_process_layout);
		infoLine1 = (TextView) findViewById(R.id.tv_load_info_line1);
		infoLine2 = (TextView) findViewById(R.id.tv_load_info_line2);
		loadButton = (Button) findViewById(R.id.btn_load);
		// A click switches to the progress view, resets the bar to 0, marks downloading and starts
		// a background download reporting to this activity.
		loadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoLayout.setVisibility(View.GONE);
				processLayout.setVisibility(View.VISIBLE);
				loadButton.setVisibility(View.GONE);
				processBar.setVisibility(View.VISIBLE);
				updateProgress(0, 0);
				isDownloading = true;
				loaderManager.downLoadPlugin(PluginLoaderActivity.this,
						pluginName, PluginLoaderManager.LOAD_TYPE_BACKGROUND, PluginLoaderActivity.this);
			}

		});
		// Assigned after the listener is set; the click handler only reads it after initViews has
		// returned.
		processBar = (CtripRCNumberProcessBar) findViewById(R.id.plugin_process);
	}
	
	private void updateProgress(int progress,int max) {

	    if (processBar != null) {
	        processBar.setVisibility(View.VISIBLE);
	        
	        // A zero max would divide by zero, so it and a zero progress both show 0.
	        if (max == 0 || progress == 0) {
	        	processBar.setProgress(0);
	        } else {
	        	// Percent is truncated. 512 of 2048 gives 25, and 1 of 3 gives 33.
	        	processBar.setProgress((int) (((progress / (float) max) * 100)));
	        }

	    }
	    
	    
	}
 
	

	@Override
	public void onDownloadSize(int curSize,int totalSize) {
		
		updateProgress(curSize, totalSize);

	}

	@Override
	public void onDownloadSucess() {	
	
		finish();
	}

	@Override
	public void onDownLoadFail() {
		// Failure only clears the flag, so the next onStart rebuilds the view from the original
		// extras.
		isDownloading = false;
		

	}

	@Override
	public void onPositiveBtnClick(String tag) {
		
		finish();
		

	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		isDownloading = true;
		// Resumes with the same name, load type and listener as the initial start.
		loaderManager.downLoadPlugin(this, pluginName, PluginLoaderManager.LOAD_TYPE_BACKGROUND, this);
		

	}
	
}
