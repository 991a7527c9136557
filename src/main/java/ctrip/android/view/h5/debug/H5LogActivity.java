/*
 * Shows the contents of the H5 log file in a text view, reading it on a worker thread while a
 * progress dialog is displayed. LogLoader reads the whole file with readAll, posts the text to the
 * handler so the view is updated there, and dismisses the dialog. The title bar's button truncates
 * the file and starts another LogLoader, which then shows the now empty log.
 */
package ctrip.android.view.h5.debug;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.view.h5.util.H5LogUtil;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class H5LogActivity extends CtripBaseActivityV2 {
	private String logPath = H5LogUtil.h5LogPath;
	/**
	 * Last text read by LogLoader: it is set on the worker thread and then read by the runnable
	 * posted to mainHandler.
	 */
	private String logContent;
	private static Handler mainHandler = new Handler();
	private CtripTitleView titleView;
	private TextView logView;
	private ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_update_log);
		titleView = (CtripTitleView) findViewById(R.id.updateLogTitleView);
		titleView.setOnTitleClickListener(new TitleClickListener());

		logView = (TextView) findViewById(R.id.logTextView);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在读取，请稍后...");
		// The user cannot dismiss the dialog; the only place that closes it is the end of
		// LogLoader.run.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new LogLoader()).start();
	}

	class TitleClickListener implements CtripTitleView.OnTitleClickListener {

		@Override
		public void onLogoClick(View v) {

		}

		@Override
		public void onTitleClick(View v) {

		}

		@Override
		public void onButtonClick(View v) {
			// clear the log file, then reload it
			File f = new File(logPath);
			FileWriter fw;
			try {
				// Opening a FileWriter without append truncates the file, so the empty write
				// leaves it empty; if this throws, the reload is skipped.
				fw = new FileWriter(f);
				fw.write("");
				fw.close();
				new Thread(new LogLoader()).start();
			} catch (IOException e) {

				e.printStackTrace();
			}

		}

	}

	class LogLoader implements Runnable {

		@Override
		public void run() {
			logContent = readAll(logPath);
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					logView.setText(logContent);
				}
			});
			progressDialog.dismiss();
		}

	}

	/**
	 * Reads the file line by line and ends every line with \n, so a last line without a newline
	 * gains one; on any error it returns what was read so far, which is empty if the file cannot
	 * be opened.
	 */
	public static String readAll(String fileName) {
		StringBuilder ss = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			String line = null;
			while ((line = reader.readLine()) != null) {
				ss.append(line + "\n");
			}
			reader.close();
			return ss.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ss.toString();
	}

}
