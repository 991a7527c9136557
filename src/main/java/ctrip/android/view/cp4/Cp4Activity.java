/*
 * Runs a bug-report screen: the user signs in by name, describes an issue, names an assignee, can
 * attach a gallery image or camera photo, and submits a report built from those inputs plus
 * device, OS-version and screen data. onCreate gathers the device strings once, wires every
 * button, and skips the login form when the launching intent carries a non-blank userName.
 * Submission runs on a worker thread, and UI changes go back through the handler. Message 2 opens
 * a wait dialog and message 3 closes it and shows the outcome, so 2 must always precede 3.
 */
package ctrip.android.view.cp4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.R;
import ctrip.business.baffle.Cp4BugRequest;
import ctrip.business.baffle.Cp4ServerUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Field;
import java.util.Map;

@SuppressLint("ShowToast")
public class Cp4Activity extends Activity {
  private String logTag = "Cp4Activity";
  /** 图片请求码 */
  public static final int RESULT_SELECT_IMAGE = 0x3E8;
  /**
   * Camera request code (2000), distinct from the gallery code (1000) so onActivityResult can tell
   * the two results apart.
   */
  public static final int TAKE_PHOTO_IMAGE = 0x7D0;
  /** 问题图片、拍照图片显示栏 */
  private ImageView issueImageView;
  private ImageView takePhotoView;
  /** 用户名、密码、经办人、问题主题输入框 */
  private EditText usernameInput;
  private EditText passwordInput;
  private EditText assigneeInput;
  private EditText issueSubjectInput;
  /** 登录、注册、提交按钮 */
  private Button loginButton;
  private Button newButton;
  private Button submitButton;
  public static final String loginPref = "报告者：";
  /**
   * Static, so the login banner text outlives this activity instance and is shared by any other
   * instance.
   */
  public static String login_txt = "";
  /** 登录状态、提示信息 */
  private TextView loginStateView;
  private TextView alertMessageView;
  /**
   * A compile-time true constant, so the submit listener's test branch is the only path taken.
   */
  public static final boolean CP4_IS_TEST = true;
  /**
   * These three static strings are filled in onCreate and later joined by buildBugRequest into the
   * report's device info.
   */
  public static String resolution = null;
  public static String devInfo = null;
  public static String versionInfo = null;
  private String sitVersion = "";
  /**
   * Static login flag, set true by handler cases 0 and 1 or by a userName extra in onCreate;
   * nothing here sets it back to false.
   */
  public static boolean login_state = false;
  /** 弹出框 */
  private android.app.AlertDialog.Builder alertBuilder;
  /**
   * Holds the dialog opened by message 2 so message 3 can dismiss it.
   */
  private Dialog progressDialog;

  /** 消息处理 */
  private final Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The handler is created on the main thread, so these cases run there even when worker
      // threads post the messages.
      switch (msg.what) {
        case 0:/*隐藏登录布局，显示提交布局*/
          findViewById(R.id.cp4_loginform_layout).setVisibility(View.GONE);
          findViewById(R.id.cp4_submit_layout).setVisibility(View.VISIBLE);
          login_state = true;
          login_txt = loginPref + usernameInput.getText().toString() + " 已登录！";
          loginStateView.setText(login_txt);
          break;
        // Same steps as case 0: swap the login form for the submit form and show "reporter: <name>
        // logged in".
        case 1:/*隐藏登录布局，显示提交布局*/
          findViewById(R.id.cp4_loginform_layout).setVisibility(View.GONE);
          findViewById(R.id.cp4_submit_layout).setVisibility(View.VISIBLE);
          login_state = true;
          login_txt = loginPref + usernameInput.getText().toString() + " 已登录！";
          loginStateView.setText(login_txt);
          break;
        case 2:/*打开正在提交信息弹出框*/
          // Not cancelable, so the user cannot dismiss it while the submit thread is still
          // running.
          progressDialog = new AlertDialog.Builder(Cp4Activity.this)
              .setTitle("提示框")
              .setIcon(R.drawable.common_ic_notification)
              .setCancelable(Boolean.FALSE)
              .setMessage("正在提交请耐心等待.....").show();
          break;
        case 3:/*关闭提交信息弹出框，显示提交结果*/
          // Assumes case 2 ran first. The submit listener queues 2 before starting its thread, so
          // 2 is handled before 3.
          progressDialog.dismiss();
          if (msg.arg1 == 0) {
            alertBuilder.setMessage("创建失败，请参看失败信息！");
          } else {
            alertBuilder.setMessage("创建成功！");
          }
          alertBuilder.setPositiveButton("确定", null);
          alertBuilder.show();
          // obj is the text from submitIssue: the issue key on success, or the error value
          // otherwise.
          alertMessageView.setText(msg.obj.toString());
          break;
        default:
          break;
      }

    }

  };
  /*---------------------------
   * android app Lifecircle
   *---------------------------*/

  // create app
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    LogUtil.d(logTag, "---->onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_acitvity_cp4_layout);
    /* 获取手机分辨率等信息 */
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    // For a 1080x1920 screen this gives "resolution:1080*1920".
    resolution = "resolution:" + dm.widthPixels + "*" + dm.heightPixels;
    // These are gathered once per onCreate by reflecting over Build and Build.VERSION.
    devInfo = this.collectHardwareInfo();
    versionInfo = this.collectVersionInfo();
    // 版本信息
    sitVersion = this.getString(R.string.sit_version);
    // 加载界面控件：登录按钮
    loginButton = (Button) findViewById(R.id.cp4_btn_login);
    // 加载界面控件：注册按钮
    newButton = (Button) this.findViewById(R.id.cp4_new);
    // 加载界面控件：用户名输入框
    usernameInput = (EditText) this.findViewById(R.id.cp4_txt_username);
    // 加载界面控件：密码输入框
    passwordInput = (EditText) this.findViewById(R.id.cp4_txt_password);
    // 隐藏密码输入
    passwordInput.setVisibility(View.GONE);
    // 加载界面控件：问题主题
    issueSubjectInput = (EditText) this.findViewById(R.id.cp4_issue_subject);
    assigneeInput = (EditText) this.findViewById(R.id.cp4_assignee_user);
    // 加载界面控件：提交按钮
    submitButton = (Button) this.findViewById(R.id.cp4_submit_button);
    // 加载界面控件：登录状态
    loginStateView = (TextView) this.findViewById(R.id.cp4_login_state_txt);
    // 加载界面控件：提示
    alertMessageView = (TextView) this.findViewById(R.id.cp4_alert_message);
    // 加载界面控件：问题图片显示
    issueImageView = (ImageView) this.findViewById(R.id.cp4_issue_image_show);
    // 加载界面图片（拍照提取）
    takePhotoView = (ImageView) this.findViewById(R.id.cp4_take_photo);
    // 弹出框
    alertBuilder = new AlertDialog.Builder(Cp4Activity.this);
    alertBuilder.setTitle("提示框");
    alertBuilder.setIcon(R.drawable.common_ic_notification);
    // The shared result dialog can only be closed with its positive button.
    alertBuilder.setCancelable(Boolean.FALSE);
    CtripTitleView topTitleView = (CtripTitleView) findViewById(R.id.cp4_titleview);
    topTitleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
      @Override
      public void onTitleClick(View view) {
      }

      // Tapping the title logo finishes this activity without submitting anything.
      @Override
      public void onLogoClick(View view) {
        /* 返回主界面 */
        Cp4Activity.this.finish();
      }

      @Override
      public void onButtonClick(View v) {
      }
    });
    /** 控件监听 */
    // 登录按钮注册点击监听
    loginButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Posts message 1 from a thread. No server call is made, so any typed name is accepted.
        new Thread() {
          public void run() {
              messageHandler.sendEmptyMessage(1);
          }
        }.start();

      }
    });

    // 新用户注册
    newButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Opens Cp4LoginActivity to register a new user.
        Intent intent = new Intent(
            Cp4Activity.this,
            Cp4LoginActivity.class);
        Cp4Activity.this.startActivity(intent);
      }
    });
    // 提交按钮注册点击监听
    submitButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (CP4_IS_TEST) {
          // 直接提交mantis服务器
          messageHandler.sendEmptyMessage(2);
          // Message 2 is queued before this thread starts, so the wait dialog exists before
          // submitIssue's message 3 arrives.
          new Thread() {
            @Override
            public void run() {
              String userName = usernameInput.getText().toString();
              Message m = submitIssue(userName);
              messageHandler.sendMessage(m);
            }
          }.start();
        }


      }

    });
    // 问题图片显示设置监听器,显示图片
    issueImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Asks the gallery for an image. The chosen URI comes back in onActivityResult under code
        // 1000.
        Intent intent = new Intent(
            "android.intent.action.PICK",
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Cp4Activity.this.startActivityForResult(intent, RESULT_SELECT_IMAGE);

      }
    });
    // 拍照提取
    takePhotoView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Camera intent with no output URI, so the photo comes back as a Bitmap in the result
        // extras.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Cp4Activity.this.startActivityForResult(intent, TAKE_PHOTO_IMAGE);
      }
    });
    /* 通过意图传递参数 */
    LogUtil.d(logTag, "---->getIntent");
    Intent intent = this.getIntent();
    if (intent != null) {
      // A non-blank userName extra skips the login form and marks the user as logged in, just as
      // handler case 1 does.
      String userName = intent.getStringExtra("userName");
      if (StringUtil.isNotBlank(userName)) {
        usernameInput.setText(userName);
        findViewById(R.id.cp4_loginform_layout).setVisibility(View.GONE);
        findViewById(R.id.cp4_submit_layout).setVisibility(View.VISIBLE);
        login_state = true;
        login_txt = loginPref + usernameInput.getText().toString() + " 已登录！";
        loginStateView.setText(login_txt);
      }
    }
    LogUtil.d(logTag, "---->login_state" + login_state);
  }

  // 处理选取图片与拍照的结果
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtil.d(logTag, "---->onActivityResult" + resultCode);
    // 从Android系统中选取图片
    if (RESULT_SELECT_IMAGE == requestCode && data != null) {
      // resultCode is not checked. Any result carrying data under this code shows the returned
      // URI.
      Uri originalUri = data.getData();
      LogUtil.d(logTag, originalUri.getPath());
      issueImageView.setVisibility(View.VISIBLE);
      issueImageView.setImageURI(originalUri);
    }
    // 拍照提取
    if (TAKE_PHOTO_IMAGE == requestCode && data != null && data.getExtras() != null) {
      Bundle tempBundle = data.getExtras();
      // Reads the "data" extra that the camera intent returns and shows it in the photo view.
      Bitmap bitmapTake = (Bitmap) tempBundle.get("data");
      takePhotoView.setImageBitmap(bitmapTake);
    }

    // Runs for every request code, logging the photo view's current drawable.
    LogUtil.d(logTag, "---->Image Src:" + takePhotoView.getDrawable());
    super.onActivityResult(requestCode, resultCode, data);
  }

  // started app
  @Override
  protected void onStart() {
    super.onStart();
    LogUtil.d(logTag, "---->onStart");
  }

  // restarted app
  @Override
  protected void onRestart() {
    super.onRestart();
    LogUtil.d(logTag, "---->onRestart");
  }

  // resumed app
  @Override
  protected void onResume() {
    super.onResume();
    LogUtil.d(logTag, "---->onResume");
  }

  // 提交服务器
  private Message submitIssue(final String userName) {
    // Always returns a what=3 message. arg1 is 1 on success and 0 on failure, and the handler
    // picks its dialog text from it.
    Message msg = Message.obtain();
    msg.what = 3;
    Cp4BugRequest request = buildBugRequest(userName, null);
    Map result = Cp4ServerUtil.submitCp4Issue(request);
    // A non-null "success" entry means success. For a key ABC-12 the text becomes "Issue的Key :
    // (ABC-12);".
    if (null != result.get("success")) {
      msg.obj = "Issue的Key : (" + result.get("success") + ");";
      msg.arg1 = 1;
    } else {
      // With no "error" entry, String.valueOf turns null into the text "null".
      msg.obj = String.valueOf(result.get("error"));
      msg.arg1 = 0;
    }
    return msg;
  }

  // 创建bug请求
  private Cp4BugRequest buildBugRequest(String userName, String issueBugId) {
    // Fills a request from the static device strings, the input fields, the activity's intent
    // extras and fixed values; the issueBugId argument is stored as given.
    Cp4BugRequest bugRequest = new Cp4BugRequest();
    bugRequest.setDevice_info(devInfo + "\r\n\r\n" +
        versionInfo + "\r\n\r\n" + resolution);
    // Milliseconds divided by 1000 give whole seconds, e.g. 1700000000123 becomes "1700000000".
    bugRequest.setDate_submitted(System.currentTimeMillis() / 1000 + "");
    bugRequest.setUserName(userName);
    bugRequest.setOs("Android");
    // The OS build field carries the resolution string, not a build number.
    bugRequest.setOs_build(resolution);
    bugRequest.setIssueBugId(issueBugId);
    bugRequest.setIssueSubject(issueSubjectInput.getText().toString());
    bugRequest.setAssigneeUser(assigneeInput.getText().toString());
    bugRequest.setProject_id("158");
    bugRequest.setReporter_id(Cp4ServerUtil.mantis_user_id + "");
    bugRequest.setVersion_sit(sitVersion);
    // These three extras come from the launching intent and stay null when it did not supply them.
    bugRequest.setFixVersionName(this.getIntent().getStringExtra("fixVersionName"));
    bugRequest.setFixVersionId(this.getIntent().getStringExtra("fixVersionId"));
    bugRequest.setProductKey(this.getIntent().getStringExtra("productKey"));
    LogUtil.d(logTag, bugRequest.toJSONObjectString());
    return bugRequest;
  }

  // Mantis系统登录判断
  public boolean login(final String userName) {
    // Delegates to the server utility.
    return Cp4ServerUtil.login(userName);
  }

  // 收集硬件信息
  private String collectHardwareInfo() {
    // Appends name=value|| for each field Build declares. If any step throws, the loop stops and
    // the text built so far is returned.
    StringBuffer sBuffer = new StringBuffer();
    try {
      Field[] fields = Build.class.getDeclaredFields();
      sBuffer.append("Hardware Info:");
      for (Field field : fields) {
        field.setAccessible(true);
        // toString on a null field value throws and ends the loop early.
        sBuffer.append(field.getName() + "=" + field.get(null).toString() + "||");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return sBuffer.toString();
  }

  // 收集系统版本信息
  private String collectVersionInfo() {
    // Same scheme as collectHardwareInfo, applied to the fields of Build.VERSION.
    StringBuffer sBuffer = new StringBuffer();
    try {
      Field[] fields = Build.VERSION.class.getDeclaredFields();
      sBuffer.append("OS version info:");
      for (Field field : fields) {
        field.setAccessible(true);
        sBuffer.append(field.getName() + "=" + field.get(null).toString() + "||");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sBuffer.toString();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Adds no items. Returning true still allows the menu to be shown.
    return true;
  }
}
