/*
 * Runs a login screen where the user types a user name and picks a product, a project and a
 * version before opening Cp4Activity. At start a background task reads the last saved choices from
 * the "CP4_Login_Data" preferences into the shared LoginParams object and builds the three-row map
 * behind the settings list. Tapping a row starts a load task that fetches options through
 * Cp4ServerUtil, parses the JSON array into parallel name and id arrays, and then opens a
 * single-choice dialog. Picking an item updates both the row map and LoginParams and clears every
 * choice below it (product clears project and version, project clears version). The login button
 * saves the fields, checks that all are filled and passes them on as intent extras.
 */
package ctrip.android.view.cp4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import ctrip.android.view.cp4.adapter.Cp4SettingListViewAdapter;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.R;
import ctrip.business.baffle.Cp4ServerUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared ProgressDialog is used both as a loading indicator and as the place where prompts and
 * load errors are shown.
 */
public class Cp4LoginActivity extends Activity {
    public static boolean login_state = false;
    private String logTag = "Cp4LoginActivity";
    private Button loginButton;
    private ListView settingListView;
    private ProgressDialog progressDialog;
    private EditText userNameText;
    private Cp4SettingListViewAdapter settingAdapter;
    
    public static final boolean CP4_IS_TEST = true;
    
    /**
     * Parallel arrays: productNames[i] is shown in the dialog and productKeys[i] is the id stored
     * when it is picked. These seed values stay in use until ProductLoadTask replaces both arrays
     * with server data.
     */
    private String[] productNames = new String[] {"示例无线V5.7_A" };
    private String[] productKeys = new String[] {"CTRIP57"};
    
    /**
     * Three parallel arrays indexed together. The flag at the chosen index is stored as the
     * project tag and later sent along when versions are fetched.
     */
    private String[] projectNames = new String[] {"项目1_A" };
    private String[] projectIds = new String[] {"CTRIP57"};
    private String[] projectFlags = new String[] {"1"};
    
    /**
     * Version names and ids pair up by index. VersionLoadTask replaces them, or empties them when
     * a load fails.
     */
    private String[] versionNames = new String[] {"SIT4","SIT5"};
    private String[] versionIds = new String[] {"SIT4","SIT5"};
    
    /**
     * The single selection state shared by the dialogs, the load tasks, the login button and the
     * preferences. It is written both on background threads and on the UI thread.
     */
    private LoginParams loginParams = new LoginParams();
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(logTag, "---->onActivityResult");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(logTag, "---->onResume");
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(logTag, "---->onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_acitvity_cp4_login_layout);
        // Shown at once and dismissed only by LoginDataTask.onPostExecute, so it covers the screen
        // until the saved choices are loaded.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.drawable.common_myctrip_home_about_ctrip);
        progressDialog.setTitle(R.string.alert_message_title);
        progressDialog.setMessage("正在加载可选配置...");
        progressDialog.show();


        settingListView = (ListView) findViewById(R.id.cp4_setting_list_view);
        userNameText = (EditText) findViewById(R.id.cp4_username_text);
        // Fills in the last saved user name, or an empty field on first run.
        userNameText.setText(readPref("userName",""));
        loginButton = (Button) findViewById(R.id.cp4_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //save login info
                loginParams.setUserName(userNameText.getText().toString());
                saveLoginData();
                //check login info
                if(!loginParams.isFilled()) {
                    progressDialog.setMessage("以上字段都是必填的哦，请填写完毕哦！");
                    LogUtil.d(logTag, "---->Param:"+loginParams.toString());
                    progressDialog.show();
                    return;
                }
                
                // Only the user name, product key, version id and version name go into the intent.
                // The project id and tag stay behind in LoginParams and the preferences.
                Intent intent = new Intent(Cp4LoginActivity.this, Cp4Activity.class);
                intent.putExtra("userName", loginParams.getUserName());
                intent.putExtra("productKey", loginParams.getProductId());
                intent.putExtra("fixVersionId", loginParams.getVersionId());
                intent.putExtra("fixVersionName", loginParams.getVersionText());
                
                LogUtil.d(logTag, "--->user:"+loginParams.getUserName()+";productKey:"+loginParams.getProductId()+";version:"+loginParams.getVersionId()+";");
                startActivity(intent);
            }
            
            // Writes every LoginParams field under the same keys that readPref and LoginDataTask
            // read back. commit() writes synchronously on the UI thread.
            private void saveLoginData() {
                SharedPreferences.Editor editor = getSharedPreferences("CP4_Login_Data", Context.MODE_PRIVATE).edit();
                editor.putString("userName", loginParams.getUserName());
                editor.putString("productText", loginParams.getProductText());
                editor.putString("productId", loginParams.getProductId());
                editor.putString("projectText", loginParams.getProjectText());
                editor.putString("projectId", loginParams.getProjectId());
                editor.putString("projectTag", loginParams.getProjectTag());
                editor.putString("versionText", loginParams.getVersionText());
                editor.putString("versionId", loginParams.getVersionId());
                editor.commit();
            }
        });
        
        // The adapter is created here but attached to the list only in
        // LoginDataTask.onPostExecute. Until then the list has no rows to tap, so no load task can
        // run against unloaded parameters.
        settingAdapter = new Cp4SettingListViewAdapter();
        CtripTitleView mCtripTitleView = (CtripTitleView)findViewById(R.id.cp4_login_titleview);
        mCtripTitleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View title) {
            }
            @Override
            public void onLogoClick(View logo) {
                // Tapping the logo closes this screen. Title and button taps do nothing.
                Cp4LoginActivity.this.finish();
            }
            @Override
            public void onButtonClick(View button) {
            }
        });
        
        // The positions assume the adapter shows the product, project and version rows in that
        // order. Each row only starts a fetch, and the dialog opens after the fetch succeeds.
        settingListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(logTag, "--cp4-->  itemClick:id:"+id+";postion:"+position+";");
                //position从0开始
               switch(position){
                   case 0://产品
                       new ProductLoadTask().execute();
                       break;
                   case 1://项目
                       new ProjectLoadTask().execute();
                       break;
                   case 2://版本
                       new VersionLoadTask().execute();
                       break;
               }
            }
        });
        
        // Starts loading the saved choices. onCreate returns before that task finishes.
        new LoginDataTask().execute();
        LogUtil.d(logTag, "--cp4-->  createSuccess");
    }
    
    /**
     * Reads a string from the same private preferences file that saveLoginData writes, and returns
     * defaultValue when the key is absent.
     */
    private String readPref(String key,String defaultValue) {
        return getSharedPreferences("CP4_Login_Data", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
    
    /**
     * Linear search for the current version id in versionIds. It returns -1 when nothing matches,
     * which the dialog treats as no preselected item. Example: with ids {"SIT4","SIT5"} and a
     * saved id of "SIT5" the result is 1. After LoginDataTask the id is never null because a
     * missing preference reads back as "".
     */
    private int findVersionIndex() {
        String versionId = loginParams.getVersionId();
        int index = -1;
        for (int i = 0; i < versionIds.length; i++) {
            if(versionId.equals(versionIds[i])) {
                index= i;
                break;
            }
        }
        return index;
    }
    
    /**
     * Same search over projectIds. A project id cleared to "" by showProductDialog matches no
     * entry, so no item is checked.
     */
    private int findProjectIndex() {
        String projectId = loginParams.getProjectId();
        int index = -1;
        for (int i = 0; i < projectIds.length; i++) {
            if(projectId.equals(projectIds[i])) {
                index= i;
                break;
            }
        }
        return index;
    }
    
    /**
     * Same search over productKeys, used to check the current product in the dialog.
     */
    private int findProductIndex() {
        String productId = loginParams.getProductId();
        int index = -1;
        for (int i = 0; i < productKeys.length; i++) {
            if(productId.equals(productKeys[i])) {
                index= i;
                break;
            }
        }
        return index;
    }
    
    /**
     * Builds the version choice dialog from the current versionNames. The title view is inflated
     * from a shared components layout, and only its cp4_title child is used.
     */
    private void showVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View titleView = getLayoutInflater().inflate(R.layout.common_acitvity_cp4_components, null);
        builder.setCustomTitle(titleView.findViewById(R.id.cp4_title));
        // A tap applies the choice at once and dismisses the dialog, so the OK and Cancel buttons
        // only close it.
        builder.setSingleChoiceItems(versionNames, findVersionIndex(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Cp4SettingListViewAdapter adapter = (Cp4SettingListViewAdapter) settingListView.getAdapter();
                Map<String,Map<String,String>> listData =  adapter.getListData();  
                
                // Display truncation: names longer than 18 characters are cut to their first 15
                // plus "...". A 20-character name shows as 18 characters, and one of exactly 18 is
                // kept whole.
                listData.get("version").put("value",versionNames[which].length()>18 ? versionNames[which].substring(0, 15)+"..." : versionNames[which]);
                // Unlike product and project, the full version name is stored here, not the
                // truncated row text.
                loginParams.setVersionText(versionNames[which]);
                loginParams.setVersionId(versionIds[which]);
                
                // The map is changed in place and then handed back to the adapter before
                // notifyDataSetChanged redraws the rows.
                adapter.setDataContext(listData,Cp4LoginActivity.this);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // Null listeners leave the default behaviour, where either button just closes the dialog
        // without changing anything.
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);
        builder.setCancelable(Boolean.TRUE);
        builder.show();
    }
    
    /**
     * Project choice dialog. Picking a project invalidates any version picked earlier, since
     * versions are fetched per project.
     */
    private void showProjectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View titleView = getLayoutInflater().inflate(R.layout.common_acitvity_cp4_components, null);
        builder.setCustomTitle(titleView.findViewById(R.id.cp4_title));
        builder.setSingleChoiceItems(projectNames, findProjectIndex(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Cp4SettingListViewAdapter adapter = (Cp4SettingListViewAdapter) settingListView.getAdapter();
                Map<String,Map<String,String>> listData =  adapter.getListData();  
                listData.get("project").put("value", projectNames[which].length()>18 ? projectNames[which].substring(0, 15)+"..." : projectNames[which]);
                // The version row goes back to its placeholder, so the visible list matches the
                // cleared version fields below.
                listData.get("version").put("value", "请选择版本");
                
                // The stored project text is the possibly truncated display value, not the full
                // name from projectNames.
                loginParams.setProjectText(listData.get("project").get("value"));
                loginParams.setProjectId(projectIds[which]);
                loginParams.setProjectTag(projectFlags[which]);
                // Setting both version fields to "" makes isFilled fail until a new version is
                // picked.
                loginParams.setVersionText("");
                loginParams.setVersionId("");
                
                adapter.setDataContext(listData,Cp4LoginActivity.this);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);
        builder.setCancelable(Boolean.TRUE);
        builder.show();
    }
    
    /**
     * Product choice dialog. Picking a product resets both project and version, because projects
     * are fetched per product and versions per project.
     */
    private void showProductDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View titleView = getLayoutInflater().inflate(R.layout.common_acitvity_cp4_components, null);
        builder.setCustomTitle(titleView.findViewById(R.id.cp4_title));
        builder.setSingleChoiceItems(productNames, findProductIndex(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Cp4SettingListViewAdapter adapter = (Cp4SettingListViewAdapter) settingListView.getAdapter();
                Map<String,Map<String,String>> listData =  adapter.getListData();  
                listData.get("product").put("value",productNames[which].length()>18 ? productNames[which].substring(0, 15)+"..." : productNames[which]);
                // The rows below are reset to their placeholders to match the fields cleared
                // below.
                listData.get("project").put("value", "请选择项目");
                listData.get("version").put("value", "请选择版本");
                
                loginParams.setProductText(listData.get("product").get("value"));
                loginParams.setProductId(productKeys[which]);
                // Emptying projectId makes ProjectLoadTask's later check fail until a product is
                // picked again. Emptying it also leaves the version row unusable until a new
                // project is chosen.
                loginParams.setProjectText("");
                loginParams.setProjectId("");
                loginParams.setVersionText("");
                loginParams.setVersionId("");
                
                adapter.setDataContext(listData,Cp4LoginActivity.this);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);
        builder.setCancelable(Boolean.TRUE);
        builder.show();
    }
    
    /**
     * Holds the current text and id for each level, plus the project tag and user name. Text
     * fields drive validation and ids drive the server queries.
     */
    class LoginParams {
        private String productText;
        private String productId;
        private String projectText;
        private String projectId;
        private String versionText;
        private String versionId;
        private String userName;
        private String projectTag;
        
        public String getVersionId() {
            return versionId;
        }
        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }
        public String getProjectTag() {
            return projectTag;
        }
        public void setProjectTag(String projectTag) {
            this.projectTag = projectTag;
        }
        public String getUserName() {
            return userName;
        }
        public void setUserName(String userName) {
            this.userName = userName;
        }
        public String getProductText() {
            return productText;
        }
        public void setProductText(String productText) {
            this.productText = productText;
        }
        public String getProjectText() {
            return projectText;
        }
        public void setProjectText(String projectText) {
            this.projectText = projectText;
        }
        public void setVersionText(String versionText) {
            this.versionText = versionText;
        }
        public String getVersionText() {
            return versionText;
        }
        public String getProductId() {
            return productId;
        }
        public void setProductId(String productId) {
            this.productId = productId;
        }
        public String getProjectId() {
            return projectId;
        }
        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        /**
         * Checks only the user name and the three text fields, not the ids. A field that is null,
         * empty or (by the name of StringUtil.isNotBlank) blank fails the check. Example: name
         * "a", product and project set, version "" gives false.
         */
        public Boolean isFilled(){
            if(!StringUtil.isNotBlank(this.userName)){
                return false;
            }else if(!StringUtil.isNotBlank(this.productText)){
                return false;
            }else if(!StringUtil.isNotBlank(this.projectText)){
                return false;
            }else if(!StringUtil.isNotBlank(this.versionText)){
                return false;
            }
            return true;
        }
        
        @Override
        public String toString() {
            // Used only in the log line when validation fails. Ids are left out.
            return this.userName+":"+this.productText+":"+this.projectText+":"+this.versionText;
        }
    }

    /**
     * Runs once from onCreate. It copies the saved preferences into loginParams and builds the
     * list rows, a map keyed "product", "project" and "version". Each row has a "lable" entry for
     * the caption and a "value" entry for the text shown.
     */
    class LoginDataTask extends AsyncTask<String, Void, Map<String,Map<String,String>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Map<String,Map<String,String>> doInBackground(String... args) {
            LogUtil.d(logTag, "--->CreateLoginItemDataTaskdoInBackground...........");
            // Ids and text default to "" here, so the equals calls in the find*Index methods never
            // get a null receiver.
            loginParams.setProductText(readPref("productText", ""));
            loginParams.setProductId(readPref("productId", ""));
            
            loginParams.setProjectText(readPref("projectText", ""));
            loginParams.setProjectId(readPref("projectId", ""));
            loginParams.setProjectTag(readPref("projectTag", ""));
            
            loginParams.setVersionText(readPref("versionText", ""));
            loginParams.setVersionId(readPref("versionId", ""));
            
            Map<String,String> productParam = new HashMap<String,String>();
            productParam.put("lable", "产品");
            // The placeholder default applies only when the key was never saved. A value saved
            // earlier is used as it stands.
            productParam.put("value", readPref("productText", "请选择产品"));
            
            Map<String,String> projectParam = new HashMap<String,String>();
            projectParam.put("lable", "项目");
            projectParam.put("value", readPref("projectText", "请选择项目"));
            
            String version = readPref("versionText", "请选择版本");
            // Only the version text is truncated here (over 18 characters becomes 15 plus "...").
            // The product and project text were already truncated when they were picked.
            String versionText = version.length()>18 ? version.substring(0, 15)+"..." : version;
            Map<String,String> versionParam = new HashMap<String,String>();
            versionParam.put("lable", "版本");
            versionParam.put("value", versionText);
            
            // These keys are the ones the dialogs look up with listData.get, so renaming one
            // breaks those lookups.
            Map<String,Map<String,String>> items = new HashMap<String, Map<String,String>>();
            items.put("product", productParam);
            items.put("project", projectParam);
            items.put("version", versionParam); 
            return items;
        }
        @Override
        protected void onPostExecute(Map<String,Map<String,String>> items) {
            super.onPostExecute(items);
            LogUtil.d(logTag, "--->CreateLoginItemDataTaskonPostExecute...........");
            
            // Runs on the UI thread, so attaching the adapter here is allowed. Dismissing ends the
            // loading dialog shown in onCreate.
            settingAdapter.setDataContext(items,Cp4LoginActivity.this);
            settingListView.setAdapter(settingAdapter);
            settingAdapter.notifyDataSetChanged();
            
            progressDialog.dismiss();
        }
    }
    
    /**
     * Fetches the product list and opens the product dialog. Unlike the project and version tasks,
     * it needs no earlier choice.
     */
    class ProductLoadTask  extends AsyncTask<String, Void, String> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("正在加载可选配置...");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {
            // The fetch runs outside the try, so only JSON parsing errors are turned into "error".
            String products = Cp4ServerUtil.getChooiseProduct();
            try {
                JSONArray JSON_PRODUCTS = new JSONArray(products);
                // An empty array leaves the existing product arrays untouched and still returns
                // "success", so the dialog opens with the previous list.
                if(JSON_PRODUCTS.length() > 0) {
                    productNames = new String[JSON_PRODUCTS.length()];
                    productKeys = new String[JSON_PRODUCTS.length()];
                    for(int i=0;i<JSON_PRODUCTS.length();i++){
                        JSONObject product = JSON_PRODUCTS.getJSONObject(i);
                        productNames[i] = product.getString("name");
                        productKeys[i] = product.getString("key");
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
              
            LogUtil.d(logTag, "--->loadingProductEnd...........");
            return "success";
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(logTag, "--->showChiooseProductAlertDialog...........");
            // On "error" no dialog opens, and the progress dialog is dismissed in both cases.
            if("success".equals(result)) {
                showProductDialog();
            }
            progressDialog.dismiss();
        }
    }
    
    /**
     * Loads the projects of the chosen product. Without a product id it fetches nothing, and the
     * progress dialog shows the "pick a product first" prompt.
     */
    class ProjectLoadTask  extends AsyncTask<String, Void, String> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A single-statement if/else with no braces. Only the setMessage calls depend on the
            // check, and show() runs either way.
            if(StringUtil.isNotBlank(loginParams.getProductId()))
                progressDialog.setMessage("正在加载可选配置...");
            else
                progressDialog.setMessage("请先选择产品，谢谢！");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {
            boolean state = false;
            // The server is asked only when a product id is set. Otherwise state stays false and
            // the task falls through to "error".
            if(StringUtil.isNotBlank(loginParams.getProductId())) {
                String projects = Cp4ServerUtil.getChooiseProject(loginParams.getProductId());
                try {
                    JSONArray JSON_PROJECTS = new JSONArray(projects);
                    // state becomes true only when at least one project parsed, so an empty array
                    // counts as a failure.
                    if(JSON_PROJECTS.length() > 0) {
                        projectNames = new String[JSON_PROJECTS.length()];
                        projectIds = new String[JSON_PROJECTS.length()];
                        projectFlags = new String[JSON_PROJECTS.length()];
                        
                        for(int i=0;i<JSON_PROJECTS.length();i++){
                            JSONObject project = JSON_PROJECTS.getJSONObject(i);
                            projectNames[i] = project.getString("name");
                            projectIds[i] = project.getString("id");
                            projectFlags[i] = project.getString("flag");
                        }
                        state = true;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // On any failure all three project arrays are emptied, so a stale list from another
            // product cannot be shown or indexed.
            if(!state) {
                projectNames = new String[]{};
                projectIds = new String[]{};
                projectFlags = new String[]{};
                
                return "error";
            }else {
                LogUtil.d(logTag, "--->loadingProject...........");
                return "success";
            }
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(logTag, "--->showChiooseProjectAlertDialog...........");
            // On success the dialog replaces the progress dialog. On failure the progress dialog
            // stays up with the "no projects" message until the user dismisses it.
            if("success".equals(result)) {
                showProjectDialog();
                progressDialog.dismiss();
            }else {
                progressDialog.setMessage("此产品下面没有项目，请联系PMO！");
            }  
        }
    }
    
    /**
     * Loads versions for the chosen project, in the same way as ProjectLoadTask, but keyed by
     * project id and tag.
     */
    class VersionLoadTask  extends AsyncTask<String, Void, String> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(StringUtil.isNotBlank(loginParams.getProjectId()))
                progressDialog.setMessage("正在加载可选配置...");
            else
                progressDialog.setMessage("请先选择项目，谢谢！");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {
            boolean state = false;
            if(StringUtil.isNotBlank(loginParams.getProjectId())) {
                // Both the project id and the flag stored as projectTag are sent, so the tag must
                // come from the same index as the id.
                String versions = Cp4ServerUtil.getChooiseVersion(loginParams.getProjectId(), loginParams.getProjectTag());
                try {
                    JSONArray JSON_VERSIONS = new JSONArray(versions);
                    if(JSON_VERSIONS.length() > 0) {
                        versionNames = new String[JSON_VERSIONS.length()];
                        versionIds = new String[JSON_VERSIONS.length()];
                        for(int i=0;i<JSON_VERSIONS.length();i++){
                            JSONObject version = JSON_VERSIONS.getJSONObject(i);
                            versionNames[i] = version.getString("name");
                            versionIds[i] = version.getString("id");
                        }
                        state = true;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty or unparsable reply, or no project chosen, empties both version arrays and
            // returns "error".
            if(!state) {
                versionNames = new String[]{};
                versionIds = new String[]{};
                return "error";
            }else {
                LogUtil.d(logTag, "--->loadingVersionData...........");
                return "success";
            }
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(logTag, "--->showChiooseVersionAlertDialog...........");
            // The version dialog opens only after a successful load. Otherwise the progress dialog
            // stays showing the "no versions" message.
            if("success".equals(result)) {
                showVersionDialog();
                progressDialog.dismiss();
            }else {
                progressDialog.setMessage("此项目下面没有版本，请联系项目经理！");
            }
        }
    }

}
