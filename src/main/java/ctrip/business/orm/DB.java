/*
 * Holds IDoInTx, the callback DbManage.doInOneTx runs with the database while one transaction is
 * open.
 */
package ctrip.business.orm;

import android.database.sqlite.SQLiteDatabase;

public class DB {

    /** 在一个事务里执行的操作 */
    public interface IDoInTx {
        public void doInTx(SQLiteDatabase tx) throws SqliteException;
    }
}
