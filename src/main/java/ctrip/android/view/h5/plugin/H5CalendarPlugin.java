/*
 * Lets page script add an event, with an optional reminder, to the device calendar through the
 * calendar content provider. addCalendarEvent stores the parsed command in the inherited
 * urlCommand field and asks the fragment for the write-calendar permission.
 * addCalendarAfterPermission posts the work to mHandler, reads the event fields from the command
 * and calls addEvent. addEvent looks up a calendar id, validates the fields, inserts the event row
 * and, when asked, a reminder row tied to the new event id. Outcomes go back to the page through
 * callBackToH5 as a JSON object whose result is 1 or 0, with a message.
 */
package ctrip.android.view.h5.plugin;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.LogUtil;

import java.util.TimeZone;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class H5CalendarPlugin extends H5Plugin {
    public static final String TAG = "Calendar_a";
    /**
     * The provider URIs are assigned once by the static block at class load, so they are set
     * before any instance method can use them.
     */
    private static String CalendarURL = "";
    private static String CalendarEventURL = "";
    private static String CalendarReminderURL = "";

    static {
        // Froyo (API 8) and later use the com.android.calendar authority, and older releases use
        // the bare calendar authority. Build.VERSION.SDK is the string form of the API level, so
        // it is parsed to an int before comparing.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
            CalendarURL = "content://com.android.calendar/calendars";
            CalendarEventURL = "content://com.android.calendar/events";
            CalendarReminderURL = "content://com.android.calendar/reminders";
        } else {
            CalendarURL = "content://calendar/calendars";
            CalendarEventURL = "content://calendar/events";
            CalendarReminderURL = "content://calendar/reminders";
        }
    }

    public H5CalendarPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5CalendarPlugin() {
    }

    /**
     * Called from JavaScript. It only records the command and requests the permission; the
     * calendar is written later in addCalendarAfterPermission, which receives the command as its
     * argument.
     */
    @JavascriptInterface
    public void addCalendarEvent(String command) {
        writeLog(command);
        urlCommand = new H5URLCommand(command);
        h5Fragment.checkPermissions(REQUEST_CODE_WRITE_CALENDAR, new String[]{"android.permission.WRITE_CALENDAR"});
    }

    public void addCalendarAfterPermission(final H5URLCommand urlCommand) {
        // The provider work runs inside a Runnable posted to mHandler rather than on the calling
        // thread. Missing fields default to "" or 0, which addEvent rejects; hasAlarm defaults to
        // false and remindMinutes to 10.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = urlCommand.getArgumentsDict();
                    JSONObject event = data.optJSONObject("event");
                    JSONObject ret = null;
                    // When the arguments have no "event" object, the calendar is not touched and
                    // the page gets result 0 with "Invalid arguments!".
                    if (event == null) {
                        ret = getJSONObjectResult(0, "Invalid arguments!");
                    } else {
                        String title = event.optString("title", "");
                        String desc = event.optString("desc", "");
                        String location = event.optString("location", "");
                        long start = event.optLong("start", 0);
                        long end = event.optLong("end", 0);
                        boolean hasAlarm = event.optBoolean("hasAlarm", false);
                        int remindMinutes = event.optInt("remindMinutes", 10);
                        ret = addEvent(title, desc, location, start, end, hasAlarm, remindMinutes);
                    }
                    callBackToH5(urlCommand.getCallbackTagName(), ret);
                } catch (Exception e) {
                    LogUtil.e(TAG, "addCalendarEvent", e);
                    callBackToH5(urlCommand.getCallbackTagName(), getJSONObjectResult(0, "Server error!"));
                }
            }
        });
    }

    /**
     * Checks run in this order: calendar account, title, start, end. The first check that fails
     * returns result 0 with its own message, and nothing is inserted. Start and end are stored
     * unchanged as dtstart and dtend.
     */
    private JSONObject addEvent(String title, String desc, String location, long starttime, long endtime, boolean hasAlarm, int remindMinutes) {
        String calId = this.getCalendarId();
        if (TextUtils.isEmpty(calId)) {
            return getJSONObjectResult(0, "No account!");
        }

        if (TextUtils.isEmpty(title)) {
            return getJSONObjectResult(0, "Title required!");
        }

        if (starttime <= 0) {
            return getJSONObjectResult(0, "Start required!");
        }
        if (endtime <= 0) {
            return getJSONObjectResult(0, "End required!");
        }

        ContentValues event = new ContentValues();
        event.put("calendar_id", calId);
        event.put("title", title);
        event.put("description", desc);
        event.put("eventLocation", location);
        // The event uses the device's default time zone ID, for example "Asia/Shanghai".
        event.put("eventTimezone", TimeZone.getDefault().getID());
        event.put("dtstart", starttime);
        event.put("dtend", endtime);
        event.put("hasAlarm", hasAlarm ? 1 : 0);

        Uri newEvent = mContext.getContentResolver().insert(Uri.parse(CalendarEventURL), event);

        // A remindMinutes of -1 suppresses the reminder even when hasAlarm is true. Otherwise the
        // reminder row uses the id from the last path segment of the returned URI, so
        // ".../events/42" gives event_id 42.
        if (hasAlarm && remindMinutes != -1) {
            long id = Long.parseLong(newEvent.getLastPathSegment());
            ContentValues values = new ContentValues();
            values.put("event_id", id);
            values.put("minutes", remindMinutes);
            mContext.getContentResolver().insert(Uri.parse(CalendarReminderURL), values);
        }

        return getJSONObjectResult(1, "");
    }

    /**
     * Returns the _id of the first row of the calendars table as a string. When there are no
     * calendars it returns "", which addEvent reports as "No account!".
     */
    private String getCalendarId() {
        String id = "";
        // 获取日历账户
        Cursor userCursor = mContext.getContentResolver().query(Uri.parse(CalendarURL), null, null, null, null);
        if (userCursor.getCount() > 0) {
            userCursor.moveToFirst();
            id = userCursor.getString(userCursor.getColumnIndex("_id"));
        }
        userCursor.close();
        return id;
    }

    /**
     * Builds the {result, message} reply used for every outcome. A failure in put is only logged,
     * and the object built so far is still returned.
     */
    private JSONObject getJSONObjectResult(int successCode, String description) {
        JSONObject returnData = new JSONObject();
        try {
            returnData.put("result", successCode);
            returnData.put("message", description);
        } catch (Exception e) {
            LogUtil.e(TAG, "getJSONObjectResult", e);
        }
        return returnData;
    }
}
