/*
 * Checked exception DbManage throws for failed statements, queries and transactions, keeping the
 * cause.
 */
package ctrip.business.orm;

/**
 * 数据库操作失败
 */
public class SqliteException extends Exception {

    public SqliteException(String message, Throwable cause) {
        super(message, cause);
    }
}
