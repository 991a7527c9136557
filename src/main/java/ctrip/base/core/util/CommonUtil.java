/*
 * Helpers for showing toasts from any thread and for reading a contact's first email or phone
 * number through the contacts provider. All of them use the shared foundation context and return
 * quietly, or return "", when that context is missing or a query fails.
 */
package ctrip.base.core.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Toast;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

/**
 * 通用工具: toast, 联系人的邮箱和电话
 */
public class CommonUtil {

	/**
	 * 短toast, 任何线程都可调用
	 */
	public static void showToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示时间长的toast(调试信息用)
	 */
	public static void showMoreToast(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	/**
	 * Does nothing when there is no context or the message is empty or null.
	 */
	private static void show(final String msg, final int duration) {
		final Context context = FoundationContextHolder.context;
		if (context == null || StringUtil.emptyOrNull(msg)) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		};
		// On the main thread the toast shows at once; from other threads it is posted to the main
		// looper, because toasts need a looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * 联系人的第一个邮箱, 没有时为""
	 */
	public static String getEmail(int contactId) {
		return queryFirst(ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID, contactId);
	}

	/**
	 * 联系人的第一个电话号码(去掉空格和-), hasPhone为0时为""
	 */
	public static String getPhoneNumber(int hasPhone, int contactId) {
		if (hasPhone <= 0) {
			return "";
		}
		String number = queryFirst(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
		// Strips spaces and dashes, so "12-34 56" becomes "123456".
		return number.replace(" ", "").replace("-", "");
	}

	/**
	 * Queries a single column for the given contact id and returns the first row's value, or ""
	 * when there is no row, the value is null, or the query throws.
	 */
	private static String queryFirst(android.net.Uri uri, String column, String idColumn, int contactId) {
		String value = "";
		if (FoundationContextHolder.context == null) {
			return value;
		}
		Cursor cursor = null;
		try {
			// The id goes in as a selection argument instead of being joined into the SQL text.
			cursor = FoundationContextHolder.context.getContentResolver().query(uri, new String[] { column },
					idColumn + " = ?", new String[] { String.valueOf(contactId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				String s = cursor.getString(0);
				if (s != null) {
					value = s;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}
}
