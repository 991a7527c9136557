/*
 * Keeps local records of hybrid web packages in the business SQLite database. The h5_packages
 * table queues packages waiting to be downloaded, h5_history records downloaded ones with their
 * local file name, and a SharedPreferences entry holds the highest incremental data version.
 * saveToDownloadHybridPackageModelList queues server packages whose URL is not already in history.
 * getToDownloadHybridPackageModelList returns the pending queue, with hotfix packages first and
 * sorted by version. The update and save methods then mark a row downloaded and add it to history.
 * Writes are SQL strings, with text values passed through escapeLiteral, run in single
 * transactions; read errors are printed and give an empty list or null.
 */
package ctrip.android.view.h5.pkg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;

import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.service.H5PackageModel;
import ctrip.android.view.h5.util.H5LogUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbManage.DBType;
import ctrip.business.orm.SqliteException;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * h5包管理的数据库操作类
 * 
 */
public class H5DBUtil {
    /**
     * Preference key for the stored maximum version, suffixed with the app version. A new app
     * version therefore starts with no stored value, and getMaxHybridModelDataVersion falls back
     * to the database. The key is computed once, when the class is first loaded, so the
     * application instance must exist by then.
     */
    private static final String maxVersionKey = "h5_db_max_"+H5UtilPlugin.getAppVersion(CtripBaseApplication.getInstance());

    /**
     * 转义SQL字符串字面量中的单引号
     *
     * @param value
     * @return
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote so the value can sit inside '...' in SQL; for example, O'Neil
        // becomes O''Neil. A null passes through unchanged and is then concatenated as the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * 在一个事务中执行数据库操作
     * 
     * @param sql
     * @return
     */
    private static boolean executeInTx(final String sql) {
        // Returns true only when the transaction completes without throwing. An empty or null sql
        // is not run and gives false, and exceptions are printed rather than rethrown, so callers
        // see only the boolean.
        boolean isSuccess = false;
        if (!StringUtil.emptyOrNull(sql)) {
            DB.IDoInTx txTask = new DB.IDoInTx() { // 创建事务回调任务
                @Override
                public void doInTx(SQLiteDatabase db) throws SqliteException {
                    // Runs on the db handle that doInOneTx passes in, so the statement is part of
                    // that transaction.
                    DbManage.getInstance(DBType.ctripBusiness).excuteBySql(db, sql);
                }
            };
            try {
                DbManage.getInstance(DBType.ctripBusiness).doInOneTx(txTask);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 保存h5包Model
     * 
     * @param responseList
     * @return
     */
    public static boolean saveToDownloadHybridPackageModelList(final ArrayList<H5PackageModel> responseList) {
        boolean isSuccess = false;
        // A null or empty list returns false without touching the database. Otherwise the result
        // stays true unless the transaction throws.
        if (responseList != null && responseList.size() != 0) {
            isSuccess = true;
            // History is read once, before the transaction, so every package can be checked
            // against it without running a query per item.
            final ArrayList<H5DownloadedPackageModel> downloadedList = getDownloadedHistoryList();
            DB.IDoInTx txTask = new DB.IDoInTx() { // 创建事务回调任务
                @Override
                public void doInTx(SQLiteDatabase db) throws SqliteException {
                    int count = responseList.size();
                    for (int i = 0; i < count; i++) {
                        H5PackageModel packageModel = responseList.get(i);
                        boolean isDownloaded = false; // 已经在history中的，不再一次考虑
                        if (downloadedList != null && downloadedList.size() > 0) {
                            for (H5DownloadedPackageModel downloadedModel : downloadedList) {
                                // URLs are compared ignoring case. A package already in history is
                                // skipped, so sending the same server list again does not re-queue
                                // finished downloads.
                                if (downloadedModel.pkgURL.equalsIgnoreCase(packageModel.pkgURL)) {
                                    isDownloaded = true;
                                    break;
                                }
                            }
                        }
                        if (isDownloaded) {
                            continue;
                        }

                        // replace into lets a row that conflicts on a unique key of h5_packages be
                        // replaced instead of raising an error. Text columns are quoted and
                        // escaped, numbers are inserted as they are, and isDownloaded starts at 0
                        // so getToDownloadHybridPackageModelList will pick the row up.
                        String sql = "replace into h5_packages("
                                + "productId, productName, productNameCN, pkgURL"
                                + ",priorityLevel,pkgDataVersion,pkgId,pkgSize,pkgType,signCode,isForce,pkgDescription"
                                + ",isDownloaded) " + "values(" + "'" + escapeLiteral(packageModel.productId) + "'" // productId
                                + ",'" + escapeLiteral(packageModel.productName) + "'" // productName
                                + ",'" + StringUtil.escapeSql(packageModel.productNameCN) + "'" // productNameCN
                                + ",'" + escapeLiteral(packageModel.pkgURL) + "'" // pkgURL
                                + ", " + packageModel.priorityLevel // priorityLevel
                                + "," + packageModel.pkgDataVersion // pkgDataVersion
                                + ",'" + escapeLiteral(packageModel.pkgId) + "'" // pkgId
                                + "," + packageModel.pkgSize // pkgSize
                                + ",'" + escapeLiteral(packageModel.pkgType) + "'" // pkgType
                                + ",'" + escapeLiteral(packageModel.signCode) + "'" // signCode
                                + "," + packageModel.isForce // isForce
                                + ",'" + StringUtil.escapeSql(packageModel.pkgDescription) + "'" // pkgDescription
                                + ", 0" // isDownloaded
                                + ")";
                        DbManage.getInstance(DBType.ctripBusiness).excuteBySql(db, sql);
                    }
                }
            }; // 包含多条sql的事务
            // All statements run in one doInOneTx call. An exception from any of them is printed
            // and makes the method return false.
            try {
                DbManage.getInstance(DBType.ctripBusiness).doInOneTx(txTask);
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    public static void saveHybridMaxDBVersion(ArrayList<H5PackageModel> packageModelList) {
        // Null or empty input leaves the stored version unchanged.
        if (packageModelList==null||packageModelList.size()==0) return;
        int maxVersion = 0;
        for(H5PackageModel h5model:packageModelList){
            // Keeps the largest pkgDataVersion seen; for example, versions 3, 7 and 5 give 7.
            maxVersion = maxVersion<h5model.pkgDataVersion?h5model.pkgDataVersion:maxVersion;
        }
        // A result of 0, reached when no version is above zero, is not saved.
        if(maxVersion!=0){
            H5LogUtil.xlgLog("保存本地增量版本:"+maxVersion);
            saveMaxHybridModelDataVersion(maxVersion);
        }
    }

    /**
     * 获取需要下载的h5包Model数组
     * 
     * @return
     */
    public static ArrayList<H5PackageModel> getToDownloadHybridPackageModelList() {
        ArrayList<H5PackageModel> pkgModelList = new ArrayList<H5PackageModel>();
        try {
            // Fetches only rows still marked isDownloaded=0, ordered by priorityLevel ascending.
            // The non-hotfix group keeps that order.
            String sql = "select productId, productName, productNameCN, pkgURL,priorityLevel,pkgDataVersion,pkgId,pkgSize,pkgType,signCode,isForce,pkgDescription from "
                    + " h5_packages where isDownloaded=0 ORDER BY priorityLevel asc;";
            ArrayList<?> modelList = DbManage.getInstance(DBType.ctripBusiness).queryBySql(sql);
            if (modelList != null) {
                // 分表模型
                ArrayList<H5PackageModel> hotfixPkgList = new ArrayList<H5PackageModel>();
                ArrayList<H5PackageModel> otherPkgList = new ArrayList<H5PackageModel>();
                for (Object object : modelList) {
                    // Each row comes back as a HashMap of column name to value, which the
                    // H5PackageModel constructor reads.
                    HashMap model = (HashMap) object;
                    H5PackageModel pkgModel = new H5PackageModel(model);
                    // Rows are split by pkgType, ignoring case. Hotfix rows go to one list, Plugin
                    // rows are dropped, and anything else goes to the other list.
                    if ("Hotfix".equalsIgnoreCase(pkgModel.pkgType)){
                        hotfixPkgList.add(pkgModel);
                    } else if("Plugin".equalsIgnoreCase(pkgModel.pkgType)){
                        // Plugins Type Ignored
                    }else {
                        otherPkgList.add(pkgModel);
                    }
                }
                // 对于Hotfix包，增量版本升序排序
                int hotfixCount = hotfixPkgList.size();
                // The sort is skipped for zero or one item. Collections.sort is stable, so
                // hotfixes with equal versions keep their priorityLevel order.
                if (hotfixCount>1) {
                    Collections.sort(hotfixPkgList, new Comparator<H5PackageModel>() {
                        @Override
                        public int compare(H5PackageModel lhs, H5PackageModel rhs) {
                            int vl = lhs.pkgDataVersion;
                            int vr = rhs.pkgDataVersion;
                            // Ascending by pkgDataVersion; for example, versions 12, 10 and 11
                            // come out as 10, 11, 12.
                            return vl > vr ? 1 : (vl == vr ? 0 : -1);
                        }
                    });// 按照pkgDataVersion升序排序，保证增量Hotfix包由低到高的顺序处理;
                }
                // Hotfixes come first, followed by the other packages, giving hotfixes by version
                // and then the rest by priority. If the query fails, the empty list created at the
                // start is returned instead.
                pkgModelList = hotfixPkgList;
                pkgModelList.addAll(otherPkgList);
            }
        } catch (SqliteException e1) {
            e1.printStackTrace();
        }
        return pkgModelList;
    }

    /**
     * 更新一条h5包的下载与否信息
     * 
     * @param model
     * @return
     */
    public static boolean updateHybridPackageModelIsDownloadStatusByProductName(H5PackageModel model) {
        boolean isSuccess = false;
        if (model != null) {
            // Marks every row with this productName as downloaded, which takes them out of the
            // pending queue. A null model returns false without running SQL.
            String sql = "update h5_packages set isDownloaded=1 where productName = '" + escapeLiteral(model.productName) + "';";
            isSuccess = executeInTx(sql);
        }
        return isSuccess;
    }

    /**
     * 获取一条待下载的H5定义
     * @param productName
     * @return
     */
    public static H5PackageModel getPluginHybridPackageModelByProductName(String productName){
        if(!StringUtil.emptyOrNull(productName)){
            // Returns the first pending row the query yields for this name. It returns null when
            // the name is empty, nothing matches or the query fails.
            String sql = "select productId, productName, productNameCN, pkgURL,priorityLevel,pkgDataVersion,pkgId,pkgSize,pkgType,signCode,isForce,pkgDescription from "
                    + " h5_packages where productName='"+escapeLiteral(productName)+"' and isDownloaded=0;";
            try {
                ArrayList<?> models = DbManage.getInstance(DBType.ctripBusiness).queryBySql(sql);
                if(models!=null&&models.size()>=1){
                    HashMap modelMap = (HashMap)models.get(0);
                    return new H5PackageModel(modelMap);
                }
            } catch (SqliteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * 保存下载成功的h5包历史
     * 
     * @param model
     * @return
     */
    public static boolean saveDownloadedHybridPackageModel(H5DownloadedPackageModel model) {
        boolean isSuccess = false;
        if (model != null) {
            // productName lets the per-product history queries below find this row, and
            // localFileName ties the row to its file on disk.
            String sql = "replace into h5_history(productName, pkgURL, localFileName, pkgDataVersion, pkgId) values('"
                    + escapeLiteral(model.productName) + "','" + escapeLiteral(model.pkgURL) + "','" + escapeLiteral(model.localFileName) + "'," + model.pkgDataVersion + ",'"
                    + escapeLiteral(model.pkgId) + "')";
            isSuccess = executeInTx(sql);
        }
        return isSuccess;
    }

    /**
     * 根据本地文件名，删除对应的历史记录
     * 
     * @param localFileName
     * @return
     */
    public static boolean deleteDownloadedHybridModelByLocalFileName(String localFileName) {
        // Starts as true, so an empty or null file name counts as success without running any SQL.
        boolean isSuccess = true;
        if (!StringUtil.emptyOrNull(localFileName)) {
            String sql = "delete from h5_history where localFileName = '" + escapeLiteral(localFileName) + "'";
            isSuccess = executeInTx(sql);
        }
        return isSuccess;
    }

    /**
     * 根据本地文件名，清空对应历史记录中的本地文件路径
     * 
     * @param localFileName
     * @return
     */
    public static boolean cleanDownloadedHybridPackageLocalFileName(String localFileName) {
        boolean isSuccess = true;
        if (!StringUtil.emptyOrNull(localFileName)) {
            // Keeps the history row but blanks its file name.
            // getDownloadedHybridPackageModelByProductName skips rows with an empty localFileName,
            // but the row's pkgURL still counts in saveToDownloadHybridPackageModelList's history
            // check.
            String sql = "update  h5_history set localFileName = '' where localFileName = '" + escapeLiteral(localFileName) + "'";
            isSuccess = executeInTx(sql);
        }
        return isSuccess;
    }

    /**
     * 根据产品包名称，获取对应的下载历史Model数组
     * 
     * @param productName
     * @return
     */
    public static ArrayList<H5DownloadedPackageModel> getDownloadedHistoryModelListByProductName(String productName) {
        // Returns null for an empty name. It returns an empty list when the query matches nothing
        // or fails.
        ArrayList<H5DownloadedPackageModel> downloadedModelList = null;
        if (!StringUtil.emptyOrNull(productName)) {
            String sql = "select pkgURL,localFileName,pkgDataVersion, pkgId from h5_history where productName = '" + escapeLiteral(productName) + "'";
            downloadedModelList = new ArrayList<H5DownloadedPackageModel>();
            try {
                ArrayList<?> modelList = DbManage.getInstance(DBType.ctripBusiness).queryBySql(sql);
                if (modelList != null) {
                    for (Object object : modelList) {
                        HashMap model = (HashMap) object;
                        H5DownloadedPackageModel packageModel = new H5DownloadedPackageModel(model);
                        // The select does not fetch productName, so each model gets it from the
                        // argument.
                        packageModel.productName = productName;
                        downloadedModelList.add(packageModel);
                    }
                }
            } catch (SqliteException e) {
                e.printStackTrace();
            }
        }
        return downloadedModelList;
    }

    /**
     *获取已经下载的H5Model数组
     * 
     * @return
     */
    private static ArrayList<H5DownloadedPackageModel> getDownloadedHistoryList() {
        // Returns a list in every case, empty on a query error, so
        // saveToDownloadHybridPackageModelList can loop over it directly.
        ArrayList<H5DownloadedPackageModel> downloadedModelList = new ArrayList<H5DownloadedPackageModel>();
        try {
            String sql = "select pkgURL, localFileName,pkgDataVersion, pkgId from h5_history";
            ArrayList<?> modelList = DbManage.getInstance(DBType.ctripBusiness).queryBySql(sql);
            if (modelList != null) {
                for (Object object : modelList) {
                    HashMap model = (HashMap) object;
                    H5DownloadedPackageModel packageModel = new H5DownloadedPackageModel(model);
                    downloadedModelList.add(packageModel);
                }
            }
        } catch (SqliteException e) {
            e.printStackTrace();
        }
        return downloadedModelList;
    }

    /**
     * 根据产品包名称，获取对应在最新的一条下载历史Model
     * 
     * @param productName
     * @return
     */
    public static H5DownloadedPackageModel getDownloadedHybridPackageModelByProductName(String productName) {
        H5DownloadedPackageModel downloadedModel = null;
        if (!StringUtil.emptyOrNull(productName)) {
            // Rows with a cleared file name are excluded and the highest pkgDataVersion comes
            // first, so the loop below keeps only that newest row. For example, with versions 4
            // and 6 present, the row for 6 is returned.
            String sql = "select pkgURL, localFileName,pkgDataVersion, pkgId from h5_history where productName='" + escapeLiteral(productName)
                    + "' and localFileName<>'' order by pkgDataVersion desc";
            try {
                ArrayList<?> modelList = DbManage.getInstance(DBType.ctripBusiness).queryBySql(sql);
                // 查询对应产品包ProductName的历史下载Model，数量大于0则取第一个;
                if (modelList != null) {
                    for (Object object : modelList) {
                        HashMap model = (HashMap) object;
                        downloadedModel = new H5DownloadedPackageModel(model);
                        downloadedModel.productName = productName;
                        break;
                    }
                }
            } catch (SqliteException e) {
                e.printStackTrace();
            }
        }
        return downloadedModel;
    }

    /**
     * 获取h5包增量版本号
     * 
     * @return
     */
    public static int getMaxHybridModelDataVersion() {
        Context context = CtripBaseApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("h5_version_key", Context.MODE_PRIVATE);
        // A value of 0 means nothing has been stored under the current app version's key.
        int version = sp.getInt(maxVersionKey, 0);
        // Fallback when nothing is stored: reads the version column of the citylistversion row
        // with versionKey 17 and parses it from a String. If the cast or parse throws, the error
        // is printed and 0 is returned.
        if (version==0){
            try{
                String sql = "select version from citylistversion where versionKey=17;";
                ArrayList<?> modelList = DbManage.getInstance(DBType.ctripBusiness).queryBySql(sql);
                // 未保存增量版本时，读取citylistversion表中的第一条记录
                if (modelList != null&&modelList.size()>0) {
                    HashMap model = (HashMap)modelList.get(0);
                    version = Integer.parseInt((String)model.get("version"));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * 存储最大增量版本
     * 
     * @param version
     */
    public static void saveMaxHybridModelDataVersion(int version) {
        // Negative versions are ignored. A stored 0 reads back as "nothing stored" in
        // getMaxHybridModelDataVersion and triggers its database fallback.
        if(version>=0){
            Context context = CtripBaseApplication.getInstance();
            SharedPreferences sharedPref = context.getSharedPreferences("h5_version_key", Context.MODE_PRIVATE);
            Editor editor = sharedPref.edit();
            editor.putInt(maxVersionKey, version);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this sees the new version.
            editor.apply();
        }
    }
}
