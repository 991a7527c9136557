/*
 * Reads one contact's details from the contacts provider. getCurrentContacterId maps a picked
 * contact URI to its id. Every other getter filters the Data table by that id and a MIME type
 * through queryRows and picks or formats values from the returned string rows. A missing context,
 * a negative id or a failed query produces an empty result, so the -1 from a failed id lookup
 * yields "" or empty lists further on.
 */
package ctrip.base.core.util;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

/**
 * 读取通讯录中一个联系人的姓名, 电话, 邮箱, 生日
 */
public class ContactsUtil {

	public static class Phone {
		public String NUMBER;
		public String LABEL;

		@Override
		public String toString() {
			// Formats as label then number, for example "Mobile:123".
			return LABEL + ":" + NUMBER;
		}
	}

	public static class Email {
		public String DATA;
		public String LABEL;

		@Override
		public String toString() {
			return LABEL + ":" + DATA;
		}
	}

	/**
	 * 选择联系人返回的uri对应的联系人id, 没有时为-1
	 */
	public static long getCurrentContacterId(Context context, Uri contactData) {
		// -1 is also the value that makes queryRows return no rows.
		long id = -1;
		if (context == null || contactData == null) {
			return id;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(contactData, new String[] { ContactsContract.Contacts._ID }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	public static String getContacterName(Context context, long contactId) {
		return queryData(context, contactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME);
	}

	public static String getContacterFamilyName(Context context, long contactId) {
		return queryData(context, contactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.FAMILY_NAME);
	}

	public static String getContacterGivenName(Context context, long contactId) {
		return queryData(context, contactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.GIVEN_NAME);
	}

	/**
	 * 生日(通讯录中保存的原样, 如1990-01-05)
	 */
	public static String getContacterBirthday(Context context, long contactId) {
		// Reads each event's date and type and returns the date of the first birthday-type row.
		List<String[]> rows = queryRows(context, contactId, CommonDataKinds.Event.CONTENT_ITEM_TYPE,
				new String[] { CommonDataKinds.Event.START_DATE, CommonDataKinds.Event.TYPE });
		for (String[] row : rows) {
			// The type column arrives as a string, so the birthday constant is compared in string
			// form.
			if (String.valueOf(CommonDataKinds.Event.TYPE_BIRTHDAY).equals(row[1])) {
				return row[0];
			}
		}
		return "";
	}

	/**
	 * 主号码, 没有设置主号码时为第一个号码
	 */
	public static String getContacterPrimaryPhoneNumber(Context context, long contactId) {
		List<String[]> rows = queryRows(context, contactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.IS_PRIMARY });
		for (String[] row : rows) {
			// A non-null, non-"0" IS_PRIMARY marks the primary row; when none is marked the first
			// row is used and "" when there are no rows.
			if (!"0".equals(row[1]) && row[1] != null) {
				return row[0];
			}
		}
		return rows.isEmpty() ? "" : rows.get(0)[0];
	}

	/**
	 * 主地址(没有主地址时为第一个)的{街道, 邮编}, 没有地址时为null
	 */
	public static String[] getContacterPrimaryAddressAndPostCode(Context context, long contactId) {
		List<String[]> rows = queryRows(context, contactId, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
				new String[] { CommonDataKinds.StructuredPostal.STREET, CommonDataKinds.StructuredPostal.POSTCODE,
						CommonDataKinds.StructuredPostal.IS_PRIMARY });
		if (rows.isEmpty()) {
			return null;
		}
		// Starts from the first row so an address is returned even when none is marked primary.
		String[] chosen = rows.get(0);
		for (String[] row : rows) {
			if (row[2] != null && !"0".equals(row[2])) {
				chosen = row;
				break;
			}
		}
		// Null street or postcode becomes "".
		return new String[] { chosen[0] == null ? "" : chosen[0], chosen[1] == null ? "" : chosen[1] };
	}

	public static List<Phone> getContacterPhoneNumbers(Context context, long contactId) {
		List<Phone> phones = new ArrayList<Phone>();
		for (String[] row : queryRows(context, contactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL })) {
			Phone phone = new Phone();
			phone.NUMBER = row[0];
			// The label is localised from the type code, or taken from the custom label column
			// when the type is custom.
			phone.LABEL = label(context, row, true);
			phones.add(phone);
		}
		return phones;
	}

	public static List<Email> getContacterEmails(Context context, long contactId) {
		List<Email> emails = new ArrayList<Email>();
		for (String[] row : queryRows(context, contactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE,
				new String[] { CommonDataKinds.Email.ADDRESS, CommonDataKinds.Email.TYPE, CommonDataKinds.Email.LABEL })) {
			Email email = new Email();
			email.DATA = row[0];
			email.LABEL = label(context, row, false);
			emails.add(email);
		}
		return emails;
	}

	private static String label(Context context, String[] row, boolean phone) {
		int type = 0;
		try {
			// An unparsable or null type leaves type at 0, which is then passed to getTypeLabel as
			// is.
			type = Integer.parseInt(row[1]);
		} catch (Exception e) {
		}
		// Column order here must match the NUMBER or ADDRESS, TYPE, LABEL projection used by the
		// two callers.
		CharSequence label = phone ? CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, row[2])
				: CommonDataKinds.Email.getTypeLabel(context.getResources(), type, row[2]);
		return label == null ? "" : label.toString();
	}

	private static String queryData(Context context, long contactId, String mimeType, String column) {
		List<String[]> rows = queryRows(context, contactId, mimeType, new String[] { column });
		// Takes only the first matching row; no rows or a null value give "".
		return rows.isEmpty() || rows.get(0)[0] == null ? "" : rows.get(0)[0];
	}

	private static List<String[]> queryRows(Context context, long contactId, String mimeType, String[] columns) {
		List<String[]> rows = new ArrayList<String[]>();
		if (context == null || contactId < 0) {
			return rows;
		}
		Cursor cursor = null;
		try {
			// Filters Data rows by contact id and MIME type, with both passed as selection
			// arguments.
			cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns,
					ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
					new String[] { String.valueOf(contactId), mimeType }, null);
			while (cursor != null && cursor.moveToNext()) {
				// Each row holds the requested columns' string values in projection order, so
				// callers index by column position.
				String[] row = new String[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = cursor.getString(i);
				}
				rows.add(row);
			}
		} catch (Exception e) {
			// On an exception, rows read before the failure are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}
}
