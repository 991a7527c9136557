/*
 * Stores DownloadInfo records in the download_info SQLite table, using each record's url as its
 * key. Every public method opens its own database through getConnection, runs one statement, and
 * closes the database in a finally block, so no connection is held between calls. Failures are
 * logged and swallowed: lookups then return null or an empty list and writes do nothing.
 * insertDownloadInfo acts as an upsert by first looking the url up and updating instead when a row
 * exists.
 */
package ctrip.android.view.pluginload.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import ctrip.android.view.pluginload.beans.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoDAO {
	
	private DownloadInfoDAO(Context context) {
		this.context = context;
	}

	/**
	 * One shared instance keeps the Context from the first getInstance call; later calls ignore
	 * their argument.
	 */
	private static DownloadInfoDAO instance = null;

	private Context context = null;

	/**
	 * DownloadInfoDAO 单例模式
	 * @return
	 */
	public synchronized static DownloadInfoDAO getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadInfoDAO(context);
		}
		return instance;
	}

	/**
	 * 获取SQLiteDatabase
	 * @return
	 */
	public SQLiteDatabase getConnection() {
		// Opens a fresh helper on each call and returns null if opening fails, which callers then
		// hit inside their own try block.
		SQLiteDatabase database = null;
		try {
			database = new DBHelper(context).getReadableDatabase();
		} catch (Exception e) {
			Log.e("DownloadInfoDAO", e.getMessage());
		}

		return database;
	}

	/**
	 * 插入一条DownloadInfo记录
	 * @param downloadInfo
	 */
	public void insertDownloadInfo(DownloadInfo downloadInfo) {
		if(downloadInfo != null){
			// The url works as the key: when a row for the same url exists, the record is
			// rewritten by update rather than added twice.
			DownloadInfo findedInfo = getDownloadInfoByUrl(downloadInfo.getUrl());
			if(findedInfo != null){//如果缓存中有这条数据更新
				updateDownloadInfo(downloadInfo);
				return;
			}

			SQLiteDatabase mSQLiteDatabase = getConnection();
			try {
				// step 1. sql语句
				String sql = "insert into download_info(name, url, download_size, status) values (?,?,?,?)";

				// step 2. 执行查询
				mSQLiteDatabase.execSQL(sql,new Object[] {downloadInfo.getName(), downloadInfo.getUrl(), downloadInfo.getDownloadSize(), downloadInfo.getStatus().getValue()});
			} catch (Exception e) {
				Log.e("DownloadInfoDAO", e.getMessage());
			} finally {
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();
			}
		}
	}

	/**
	 * 根据downlaodUrl获取一条DownloadInfo记录
	 * @param downlaodUrl
	 * @return
	 */
	public DownloadInfo getDownloadInfoByUrl(String downlaodUrl) {
		DownloadInfo downloadInfo = null;
		// An empty or null url returns null without opening the database.
		if(!TextUtils.isEmpty(downlaodUrl)){
			SQLiteDatabase mSQLiteDatabase = getConnection();
			Cursor cursor = null;
			try {
				// step 1. sql语句
				String sql = "select * from download_info where url=?";

				// step 2. 执行查询
				cursor = mSQLiteDatabase.rawQuery(sql, new String[] {downlaodUrl});

				// step 3. 封装对象
				if (cursor.moveToNext()) {
					// Columns are read by position, so the table must keep name, url,
					// download_size and status at indexes 1 to 4; status goes through getByValue,
					// so an unknown stored value comes back as PENDING.
					downloadInfo = new DownloadInfo(cursor.getString(1), cursor.getString(2));
					downloadInfo.setDownloadSize(cursor.getInt(3));
					downloadInfo.setStatus(DownloadInfo.Status.getByValue(cursor.getInt(4)));
				}
			} catch (Exception e) {
				Log.e("DownloadInfoDAO", e.getMessage());
			} finally {
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();

				if (cursor != null)
					cursor.close();
			}
		}
		// step 4. 结果
		return downloadInfo;
	}

	/**
	 * 根据downlaodUrl更新一条DownloadInfo记录
	 * @param downloadInfo
	 */
	public void updateDownloadInfo(DownloadInfo downloadInfo) {

		if(downloadInfo != null){
			SQLiteDatabase mSQLiteDatabase = getConnection();
			// The url is both set and matched, so the key never changes; a record with no matching
			// row changes nothing.
			try {
				// step 1. sql语句
				String sql = "update download_info set name=?, url=?, download_size=?, status=? where url=?";

				// step 2. 执行查询
				mSQLiteDatabase.execSQL(sql,new Object[] {downloadInfo.getName(), downloadInfo.getUrl(),downloadInfo.getDownloadSize(), downloadInfo.getStatus().getValue(), downloadInfo.getUrl()});

			} catch (Exception e) {
				Log.e("DownloadInfoDAO", e.getMessage());
			} finally {
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();
			}
		}

	}

	/**
	 * 获取所有DownloadInfo记录
	 * @return
	 */
	public List<DownloadInfo> getAll() {
		Cursor cursor = null ;
		SQLiteDatabase mSQLiteDatabase = getConnection();
		// The list is created before the query, so an empty table or a failed query still yields
		// an empty list, never null.
		List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
		try {
			// step 1. sql语句
			String sql = "select * from download_info";

			// step 2. 执行查询
			cursor = mSQLiteDatabase.rawQuery(sql, null);

			// step 3. 封装对象
			while (cursor.moveToNext()) {
				DownloadInfo downloadInfo = new DownloadInfo(cursor.getString(1), cursor.getString(2));
				downloadInfo.setDownloadSize(cursor.getInt(3));
				downloadInfo.setStatus(DownloadInfo.Status.getByValue(cursor.getInt(4)));
				downloadInfos.add(downloadInfo);
			}
		} catch (Exception e) {
			Log.e("DownloadInfoDAO", e.getMessage());
		} finally {
			if (mSQLiteDatabase != null)
				mSQLiteDatabase.close();

			if (cursor != null)
				cursor.close();
		}

		// step 4. 结果
		return downloadInfos;
	}
	
	/**
	 * 根据Url删除一条DownloadInfo记录
	 * @param url
	 */
	public void delByUrl(String url){
		// An empty or null url leaves the table untouched.
		if(!TextUtils.isEmpty(url)){
			SQLiteDatabase mSQLiteDatabase = getConnection();
			try {
				// step 1. sql语句
				String sql = "delete from download_info where url=?";

				// step 2. 执行查询
				mSQLiteDatabase.execSQL(sql, new Object[] {url});
			} catch (Exception e) {
				Log.e("DownloadInfoDAO", e.getMessage());
			} finally {
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();
			}
		}
	}

}
