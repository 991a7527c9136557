/*
 * Shows the browsing history list and lets the user clear it from the title bar's right button.
 * The list comes from a fragment declared in the layout, which loads its data once, on the first
 * onResume, guarded by needsRefresh. The title button opens a confirm dialog tagged with
 * confirmTag and passes this activity as its callback. A positive click with that tag runs
 * clearHistory. clearHistory shows a blocking progress dialog and sends the clear request; the
 * result then dismisses the dialog, refreshes the fragment on success and shows a toast either
 * way. onCreate starts the clear button disabled.
 */
package ctrip.android.view.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.view.home.fragment.CtripHomepageHistoryFragment;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.R;
import ctrip.sender.commonality.httpsender.system.CtripHomeHistoryManager;

public class CtripHistoryActivity extends CtripServerActivity implements
		CtripExcuteDialogFragmentCallBack{
	private CtripHomepageHistoryFragment historyFragment;
	private CtripTitleView titleView;
	/**
	 * Holds the progress dialog shown while clearing; it is set back to null after dismissal so
	 * the callback dismisses it at most once.
	 */
	private CtripProcessDialogFragmentV2 progressDialog;
	protected String PageCode = "Home_PsnBrowse";
	/**
	 * The same tag goes to showConfirmDialog and is checked in onPositiveBtnClick, so only this
	 * dialog's positive click clears history.
	 */
	private final String confirmTag = "confirmDelete";
	/**
	 * Stays true until the first onResume loads history; later resumes, such as returning from
	 * another screen, do not reload it.
	 */
	private boolean needsRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_homepage_history);

		titleView = (CtripTitleView) findViewById(R.id.history_title);
		// titleView is already assigned, so this call takes effect; the button starts disabled.
		setClearButtonEnable(false);
		titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {

			@Override
			public void onTitleClick(View view) {
			}

			@Override
			public void onLogoClick(View view) {

			}

			@Override
			public void onButtonClick(View view) {
				showConfirmDialog();
			}
		});
		// The fragment is declared in the layout, so it can be found by id only after
		// setContentView; later uses still check it for null.
		this.historyFragment = (CtripHomepageHistoryFragment) this
				.getSupportFragmentManager().findFragmentById(
						R.id.homepage_history_fragment);
	}

	@Override
	public void onResume() {
		// The load is requested before super.onResume and only once per activity instance.
		if (historyFragment != null && needsRefresh) {
			historyFragment.sendGetPersonalHistory(true);
			needsRefresh = false;
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back cancels any in-flight history request before finishing; super.onKeyDown still
			// runs afterwards.
			CtripHomeHistoryManager.getInstance().cancleService();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void clearHistory() {
		// 清除过程加Dialog
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.PROGRESS, "HISTORY");
		// Back, outside taps and business cancel are all disabled, so the progress dialog stays up
		// until the clear callback closes it.
		builder.setBackable(false).setSpaceable(false)
				.setBussinessCancleable(false).setDialogContext("清除中...")
				.setIsSingleLine(true);
		progressDialog = (CtripProcessDialogFragmentV2) CtripDialogManager
				.showDialogFragment(getSupportFragmentManager(), builder.creat(),
						null, null);
		CtripHomeHistoryManager.getInstance().sendClearHistory(
				new CtripHomeHistoryManager.CtripHomepageHistoryCallBack() {
					@Override
					public void historyCallback(final boolean success) {
						// The result is posted to the UI thread because dialog dismissal, fragment
						// refresh and toasts must run there.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (progressDialog != null) {
									progressDialog.dismissSelf();
									progressDialog = null;
								}
								if (success) {
									if (historyFragment != null) {
										// Refreshes the fragment only after the server reports
										// success, so a failed clear leaves the list as it was.
										historyFragment.refreshView(null);
									}
									Toast.makeText(CtripHistoryActivity.this,
											"清除成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(CtripHistoryActivity.this,
											"清除失败，请稍后重试", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});

					}
				});
	}

	private void showConfirmDialog() {
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.EXCUTE, confirmTag);
		builder.setDialogContext("确定要清除浏览历史？").setPostiveText("确定")
				.setNegativeText("点错了");
		// Passing this as the callback routes the dialog's buttons to onPositiveBtnClick and
		// onNegtiveBtnClick with the tag.
		CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
				builder.creat(), null, this);
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		if (confirmTag.equals(tag)) {
			this.clearHistory();
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
	}

	@SuppressLint("ResourceAsColor")
	public void setClearButtonEnable(boolean enable) {
		// Before titleView is found in onCreate the call does nothing. Enabled uses white text,
		// disabled uses the title_text_disable color.
		if (titleView != null) {
			titleView.setTitleButtonEnable(enable);
			if (enable) {
				titleView.setBtnRightTextColor(R.color.white);
			} else {
				titleView.setBtnRightTextColor(R.color.title_text_disable);
			}
		}
	}
}
