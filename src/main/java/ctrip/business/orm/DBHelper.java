/*
 * Opens SQLite databases through SQLiteOpenHelper, keeping one helper per database file name in a
 * static map. When a database file is first created, onCreate runs the asset script db/<name>.sql
 * statement by statement. DbManage reaches it through getInstant and getSQLiteDatabase, and
 * closeAll closes every cached helper at once.
 */
package ctrip.business.orm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开数据库; 第一次打开时执行随应用发布的 assets/db/<库名>.sql (建表和基础数据)
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final HashMap<String, DBHelper> helpers = new HashMap<String, DBHelper>();
    private Context context;
    private DBProp prop;

    private DBHelper(Context context, DBProp prop) {
        super(context, prop.getDbName(), null, prop.getVersion());
        this.context = context;
        this.prop = prop;
    }

    public static synchronized DBHelper getInstant(Context context, DBProp prop) {
        DBHelper helper = helpers.get(prop.getDbName());
        // A cached helper is replaced when its context is not the same object as the application
        // context; since helpers are built with the application context, later calls from any
        // component of the app reuse it.
        if (helper == null || helper.context != context.getApplicationContext()) {
            helper = new DBHelper(context.getApplicationContext(), prop);
            helpers.put(prop.getDbName(), helper);
        }
        return helper;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Splits on a semicolon followed by optional whitespace and a newline, so a semicolon
        // inside a line does not end a statement; blank pieces are skipped.
        for (String statement : readScript("db/" + prop.getDbName() + ".sql").split(";\\s*\n")) {
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String readScript(String path) {
        try {
            InputStream in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure to read the script, including a missing asset, becomes an
            // IllegalStateException naming the path, which propagates out of onCreate.
            throw new IllegalStateException("no database script " + path, e);
        }
    }

    static synchronized void closeAll() {
        // Helpers stay in the map after being closed.
        for (DBHelper helper : helpers.values()) {
            helper.close();
        }
    }
}
