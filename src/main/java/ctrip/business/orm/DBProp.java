/*
 * Pair of database file name and schema version passed to DBHelper, which keys its helper cache by
 * the name alone.
 */
package ctrip.business.orm;

/**
 * 数据库文件名和版本
 */
public class DBProp {

    private String dbName;
    private int version;

    public DBProp(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }
}
