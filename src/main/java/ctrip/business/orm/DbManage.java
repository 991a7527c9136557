/*
 * Gives access to the app's SQLite databases, with one cached DbManage per DBType. Writes and
 * queries refer to statements by name: bind looks the name up in SQLS, replaces each :name with ?
 * and collects values from a Map, or from a bean's public fields, in order of appearance. Queries
 * return rows as column-name to text maps, or copy them into new objects of a given class.
 * getDatabase opens through DBHelper with the context given to setContext, or
 * FoundationContextHolder.context when none was set.
 */
package ctrip.business.orm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ctrip.foundation.FoundationContextHolder;

/**
 * 数据库访问: 每个库一个实例. 命名语句里的 :参数名 按 Map 绑定; 查询结果的每行是 列名 -> 文本值.
 */
public class DbManage {

    /**
     * Each constant names the database file DbManage opens for it.
     */
    public enum DBType {
        ctripBusiness("ctrip.db"), ctripUserInfo("ctrip_userinfo.db");

        private String dbName;

        DBType(String dbName) {
            this.dbName = dbName;
        }

        public String getDbName() {
            return dbName;
        }
    }

    /**
     * Matches a named parameter such as :nationID; group 1 is the name without the colon.
     */
    private static final Pattern PARAM = Pattern.compile(":([A-Za-z_][A-Za-z0-9_]*)");

    /** 命名语句 */
    private static final HashMap<String, String> SQLS = new HashMap<String, String>();

    static {
        // INSERT OR REPLACE overwrites a row that conflicts on a unique key instead of failing.
        SQLS.put("insertnation", "INSERT OR REPLACE INTO nation(nationID, nationSCode, nationName, nationNameEN, dataVersion) VALUES(:nationID, :nationSCode, :nationName, :nationNameEN, :dataVersion)");
        SQLS.put("updatenation", "UPDATE nation SET nationSCode = :nationSCode, nationName = :nationName, nationNameEN = :nationNameEN, dataVersion = :dataVersion WHERE nationID = :nationID");
        SQLS.put("deletenation", "DELETE FROM nation WHERE nationID = :nationID");
        SQLS.put("insertcanton", "INSERT OR REPLACE INTO canton(cantonId, cantonName, cityId, cityName, provinceId, dataVersion) VALUES(:cantonId, :cantonName, :cityId, :cityName, :provinceId, :dataVersion)");
        SQLS.put("updatecanton", "UPDATE canton SET cantonName = :cantonName, cityId = :cityId, cityName = :cityName, provinceId = :provinceId, dataVersion = :dataVersion WHERE cantonId = :cantonId");
        SQLS.put("deletecanton", "DELETE FROM canton WHERE cantonId = :cantonId");
        SQLS.put("deleteAdActivityInfo", "DELETE FROM other_ad_activityinfo WHERE ADID = :ADID");
        SQLS.put("insertAdActivityInfo", "INSERT INTO other_ad_activityinfo(ADID, StartTime, EndTime, BusinessBitMap, SubBusinessType, CalcType, Price, PageCodeBitMap, ADType, IsNeedCalc, ADTitle, ADRemark, ActionURL)"
                + " VALUES(:ADID, :StartTime, :EndTime, :BusinessBitMap, :SubBusinessType, :CalcType, :Price, :PageCodeBitMap, :ADType, :IsNeedCalc, :ADTitle, :ADRemark, :ActionURL)");
        // Each parameter appears twice, so bind adds its value twice. selectListByBindsParams
        // binds arguments as text, so the right side is cast to INTEGER to compare with the
        // integer result of &. With BusinessBitMap 4, a row holding 6 matches (6 & 4 = 4) and a
        // row holding 2 does not.
        SQLS.put("getAdActivityInfoModelByVariousType", "SELECT * FROM other_ad_activityinfo WHERE (BusinessBitMap & :BusinessBitMap) = CAST(:BusinessBitMap AS INTEGER)"
                + " AND SubBusinessType = :SubBusinessType AND (PageCodeBitMap & :PageCodeBitMap) = CAST(:PageCodeBitMap AS INTEGER) ORDER BY ADID");
        SQLS.put("getGlobalADManageModel", "SELECT * FROM global_ad_manage WHERE BusinessType = :BusinessType AND PageCode = :PageCode ORDER BY ADNumber");
    }

    /**
     * One instance per DBType, created on first request and kept for the life of the process.
     */
    private static final HashMap<DBType, DbManage> instances = new HashMap<DBType, DbManage>();
    /**
     * Shared by every instance.
     */
    private static Context context;

    private DBType dbType;

    private DbManage(DBType dbType) {
        this.dbType = dbType;
    }

    public static synchronized DbManage getInstance(DBType dbType) {
        DbManage manage = instances.get(dbType);
        if (manage == null) {
            manage = new DbManage(dbType);
            instances.put(dbType, manage);
        }
        return manage;
    }

    /** 打开数据库用的 Context(应用启动时设置) */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    public SQLiteDatabase getDatabase() {
        Context ctx = context != null ? context : FoundationContextHolder.context;
        // Version is always 1 here; a new DBProp is built on each call, but DBHelper returns its
        // cached helper for the same file name.
        return DBHelper.getInstant(ctx, new DBProp(dbType.getDbName(), 1)).getSQLiteDatabase();
    }

    public static void closeAllDB() {
        DBHelper.closeAll();
    }

    public void doInOneTx(DB.IDoInTx task) throws SqliteException {
        // setTransactionSuccessful is reached only if the task returns normally, so endTransaction
        // in finally commits in that case and rolls back on any exception.
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            task.doInTx(db);
            db.setTransactionSuccessful();
        } catch (SqliteException e) {
            throw e;
        } catch (Exception e) {
            throw new SqliteException("transaction failed", e);
        } finally {
            db.endTransaction();
        }
    }

    public void excuteBySql(SQLiteDatabase db, String sql) throws SqliteException {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            throw new SqliteException(sql, e);
        }
    }

    /** 执行命名语句 */
    public boolean excuteBySqlAndMapNoTx(SQLiteDatabase db, String sqlName, Map<String, Object> params) throws SqliteException {
        // Runs on the database the caller passes and opens no transaction of its own; returns true
        // on success and throws rather than returning false.
        ArrayList<Object> args = new ArrayList<Object>();
        String sql = bind(sqlName, params, args);
        try {
            db.execSQL(sql, args.toArray());
            return true;
        } catch (Exception e) {
            throw new SqliteException(sqlName, e);
        }
    }

    public boolean excuteBySqlAndBeanNoTx(SQLiteDatabase db, String sqlName, Object bean) throws SqliteException {
        // The bean's public instance fields become parameters by name; a parameter with no
        // matching field binds null.
        return excuteBySqlAndMapNoTx(db, sqlName, DbModelUtil.getPropMap(bean));
    }

    /** 执行命名查询; 每行为 HashMap(列名 -> 文本), 或按列名填公共字段的 clz 对象 */
    public ArrayList selectListByBindsParams(String sqlName, Class<?> clz, Map<String, Object> params) throws SqliteException {
        ArrayList<Object> args = new ArrayList<Object>();
        String sql = bind(sqlName, params, args);
        String[] textArgs = new String[args.size()];
        // Arguments are bound as strings: null stays null, a Boolean becomes 1 or 0, and anything
        // else goes through String.valueOf, so 42 binds as "42".
        for (int i = 0; i < textArgs.length; i++) {
            textArgs[i] = args.get(i) == null ? null : String.valueOf(args.get(i) instanceof Boolean ? ((Boolean) args.get(i) ? 1 : 0) : args.get(i));
        }
        ArrayList<HashMap<String, String>> rows = query(sql, textArgs);
        // When clz is a Map type the raw rows are returned and no objects are built.
        if (Map.class.isAssignableFrom(clz)) {
            return rows;
        }
        ArrayList<Object> result = new ArrayList<Object>();
        try {
            for (HashMap<String, String> row : rows) {
                // clz needs an accessible no-argument constructor; failures to create it are
                // wrapped in SqliteException.
                Object item = clz.newInstance();
                for (Field field : clz.getFields()) {
                    // Only public String and int fields are filled: a String field takes the
                    // column's text even when it is null, an int field is parsed only when the
                    // value is non-null, and fields of other types or without a matching column
                    // keep their initial values. Text that is not an integer, such as "1.5", makes
                    // parseInt throw and fails the whole query.
                    if (row.containsKey(field.getName()) && field.getType() == String.class) {
                        field.set(item, row.get(field.getName()));
                    } else if (row.get(field.getName()) != null && field.getType() == int.class) {
                        field.setInt(item, Integer.parseInt(row.get(field.getName())));
                    }
                }
                result.add(item);
            }
        } catch (Exception e) {
            throw new SqliteException(sqlName, e);
        }
        return result;
    }

    public ArrayList<HashMap<String, String>> queryBySql(String sql) throws SqliteException {
        // Runs sql as given with no bound arguments.
        return query(sql, null);
    }

    /** 带 ? 参数的查询 */
    public ArrayList<HashMap<String, String>> query(String sql, String[] args) throws SqliteException {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        Cursor cursor = null;
        try {
            // Always opens through getDatabase, not through a database handed in by the caller.
            cursor = getDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every value is read as text through getString and BLOB columns map to null;
                    // if two columns share a name, the later one overwrites the earlier in the row
                    // map.
                    row.put(cursor.getColumnName(i), cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? null : cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            throw new SqliteException(sql, e);
        } finally {
            // The cursor is closed whether reading the rows succeeds or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    private static String bind(String sqlName, Map<String, Object> params, ArrayList<Object> args) throws SqliteException {
        // An unknown name fails before anything is executed.
        String sql = SQLS.get(sqlName);
        if (sql == null) {
            throw new SqliteException("no statement " + sqlName, null);
        }
        Matcher matcher = PARAM.matcher(sql);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            // A missing key or null params binds null rather than failing, and an enum binds by
            // its name. For example, deletenation with {nationID=86} becomes "DELETE FROM nation
            // WHERE nationID = ?" with arguments [86].
            Object value = params == null ? null : params.get(matcher.group(1));
            args.add(value instanceof Enum ? ((Enum<?>) value).name() : value);
            // A "?" has no special meaning in a replacement string, so it is inserted as is;
            // appendTail then adds the text after the last match.
            matcher.appendReplacement(out, "?");
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
