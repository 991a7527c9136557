/*
 * Singleton store for statistics records: sessions, events and exceptions live in three in-memory
 * JSON arrays, and each is locked on the array object while it is read or copied. The
 * put...WithFlush methods add a record and rewrite the session/event cache file through saveCache,
 * which asks LogSender to send instead once the content reaches the size cap. loadStatData and
 * loadExceptionData refill the arrays from their cache files, keeping only records younger than
 * seven days. getSendData joins the shared header with either the exceptions or the sessions and
 * events, and clearCacheAndFlush empties the chosen side and rewrites its file.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCore {

	/**
	 * Header fields shared by every payload. HeaderService refills them on each getSendData, and
	 * each payload starts from a copy of them.
	 */
	private static JSONObject headerJson = new JSONObject();
	private static DataCore instance = new DataCore();
	private JSONArray sessions = new JSONArray();
	private JSONArray exceptions = new JSONArray();
	private JSONArray events = new JSONArray();
	/**
	 * Byte length of the cache content last written or loaded. The WithFlush methods add a new
	 * record's size to it to decide whether to drop the record, and it is left unchanged when
	 * saveCache skips writing.
	 */
	private int cacheSize = 0;

	public static DataCore getInstance() {
		return instance;
	}

	private DataCore() {

	}

	public boolean isNormalLogEmpty() {
		if (sessions.length() == 0 && events.length() == 0) {
			return true;
		}
		return false;
	}

	public boolean isExceptionLogEmpty() {
		return exceptions.length() == 0;
	}

	/**
	 * Serialises {session: [...], events: [...]} from copies of the live arrays. At 204,800 bytes
	 * or more, the file is left as is and a normal send is queued on LogSender, so the file is
	 * only written while under the cap.
	 */
	private void saveCache(Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			// toString followed by a re-parse gives a separate copy, so the snapshot does not
			// change once the lock is released.
			synchronized (sessions) {
				jsonObject.put(Config.SESSION_PART, new JSONArray(
						sessions.toString()));
			}
			synchronized (events) {
				jsonObject.put(Config.EVENTS_PART, new JSONArray(events
						.toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String content = jsonObject.toString();

		// This is a size in bytes in the default charset, not a character count; a character
		// outside ASCII counts for more than one.
		int fileLenth = content.getBytes().length;
		// if returns, wait sending.
		if (fileLenth >= Config.MAX_CACHE_JSON_CAPACITY) {
			LogSender.getInstance().onSend(context, Config.LOG_TYPE_NORMAL);
			return;
		}
		cacheSize = fileLenth;
		AdUtil.write(Config.CACHE_EXT, context, Config.STAT_CACHE_FILE_NAME,
				content, false);
	}

	/**
	 * Exception entries come back only when the file is non-empty, at most 2 * 5 * 1024 = 10,240
	 * bytes, and accepted by AdUtil.isWalletCrash. Loaded entries are appended to the existing
	 * array without a duplicate check.
	 */
	public void loadExceptionData(Context context) {
		String exceptCache = null;
		if (AdUtil.exists(context, Config.CACHE_EXT, Config.EXCEPT_FILE_NAME)) {
			exceptCache = AdUtil.read(Config.CACHE_EXT, context,
					Config.EXCEPT_FILE_NAME);
		}

		if (TextUtils.isEmpty(exceptCache)) {
			return;
		}

		if (exceptCache != null && exceptCache.getBytes().length > 2 * 5 * 1024) {// 缓存10K
			return;
		}

		if (AdUtil.isWalletCrash(context, exceptCache)) {
			try {
				if (exceptCache.getBytes().length > Config.MAX_CACHE_JSON_CAPACIT_EXCEPTION) {
					byte[] sub = new byte[Config.MAX_CACHE_JSON_CAPACIT_EXCEPTION];
					// This getBytes overload copies the low byte of each of the first 5,120 chars.
					// If the cut leaves invalid JSON, the JSONArray constructor below throws and
					// the catch loads nothing.
					exceptCache.getBytes(
							0,
							Config.MAX_CACHE_JSON_CAPACIT_EXCEPTION, sub, 0);
					exceptCache = new String(sub);// 截断
				}
			} catch (Exception e) {
				
			}
			JSONArray exceptionData = null;
			JSONObject exceptionObject = null;
			try {
				exceptionData = new JSONArray(exceptCache);
				long now = System.currentTimeMillis();
				for (int i = 0; i < exceptionData.length(); i++) {
					exceptionObject = (JSONObject) exceptionData.get(i);
					// Keeps entries at most 604,800,000 ms old, so an entry stamped eight days ago
					// is skipped. An entry without EXCEPTION_TIME throws, which ends the loop but
					// keeps the entries already added.
					if (now
							- exceptionObject
									.getLong(Config.EXCEPTION_TIME) <= Config.MAX_LOG_DATA_EXSIT_TIME) {
						getInstance().putException(exceptionObject);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refills sessions and events from the cache file. The file is ignored when empty or over 5 *
	 * 80 * 1024 = 409,600 bytes, and cacheSize is set to the file's size before parsing.
	 */
	public void loadStatData(Context context) {
		if (context == null) {
			return;
		}

		if (!AdUtil.exists(context, Config.CACHE_EXT,
				Config.STAT_CACHE_FILE_NAME)) {
			return;
		}
		String jsonStr = AdUtil.read(Config.CACHE_EXT, context,
				Config.STAT_CACHE_FILE_NAME);

		if (jsonStr.equals("")) {
			return;
		}
		if (jsonStr.getBytes().length > 5 * 80 * 1024) {
			return;
		}
		try {
			cacheSize = jsonStr.getBytes().length;

			JSONObject jsonObject = new JSONObject(jsonStr);

			long now = System.currentTimeMillis();
			JSONArray sessionArray = jsonObject
					.getJSONArray(Config.SESSION_PART);
			for (int i = 0; i < sessionArray.length(); i++) {
				JSONObject obj = sessionArray.getJSONObject(i);
				if (now
						- obj.getLong(Config.SESSTION_START_TIME) <= Config.MAX_LOG_DATA_EXSIT_TIME) {
					// putSession merges by session id, so reloading replaces sessions with the
					// same id. Events below are appended as they are, so a second load would
					// repeat them.
					putSession(obj.toString());
				}
			}

			JSONArray eventArray = jsonObject.getJSONArray(Config.EVENTS_PART);
			for (int i = 0; i < eventArray.length(); i++) {
				JSONObject obj = eventArray.getJSONObject(i);
				if (now
						- obj.getLong(Config.EVENT_START_TIME) <= Config.MAX_LOG_DATA_EXSIT_TIME) {
					putEvent(obj);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* 记录Session各个字段 */
	public void putSession(String jsonStr) {
		if (jsonStr.equals("{}"))
			return;
		if (jsonStr.equals("")) {
			return;
		}
		synchronized (sessions) {
			// Rebuilds the array, swapping in the new session where SESSTION_ID matches and
			// appending it otherwise. With ids [1, 2], a new id 2 gives [1, new 2] and id 3 gives
			// [1, 2, 3]. A missing id throws and leaves the array unchanged.
			boolean isUpdated = false;
			try {
				JSONObject newSession = new JSONObject(jsonStr);
				JSONArray newArray = new JSONArray();
				for (int i = 0; i < sessions.length(); i++) {
					JSONObject sessionObj = sessions.getJSONObject(i);
					if (sessionObj.getLong(Config.SESSTION_ID) == newSession
							.getLong(Config.SESSTION_ID)) {
						newArray.put(newSession);
						isUpdated = true;
					} else {
						newArray.put(sessionObj);
					}
				}
				if (!isUpdated) {
					newArray.put(newSession);
				}
				sessions = new JSONArray(newArray.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * The size check counts the whole new session, even when it replaces one with the same id.
	 * With cacheSize 204,000, a 900-byte session gives 204,900 > 204,800 and is dropped without
	 * saving. A parse error skips the put but still reaches saveCache.
	 */
	public void putSessionWithFlush(Context context, String jsonStr) {
		if (jsonStr.equals("{}"))
			return;
		if (jsonStr.equals("")) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null
					&& (jsonObject.toString().getBytes().length + cacheSize > Config.MAX_CACHE_JSON_CAPACITY)) {
				return;
			}
			putSession(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		saveCache(context);
		return;
	}

	public void putException(JSONObject jsonObject) {
		synchronized (exceptions) {
			int index = exceptions.length();
			try {
				exceptions.put(index, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void putEvent(JSONObject jsonObject) {
		synchronized (events) {
			int index = events.length();
			try {
				events.put(index, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The event's PAGE_ID holds the current session start time, which ties the event to that
	 * session. The same cap check as in putSessionWithFlush applies, and the cache is saved only
	 * when the event was added.
	 */
	public void putEventWithFlush(Context context, String event_id,
			String event_label, String event_value,
			long dim_event_st_time, long dim_event_dur) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(Config.EVENT_ID, event_id);
			jsonObject.put(Config.EVENT_LABEL,
					event_label);
			jsonObject.put(Config.EVENT_VALUE, event_value);
			jsonObject.put(Config.EVENT_START_TIME, dim_event_st_time);
			jsonObject.put(Config.EVENT_DURATION,
					dim_event_dur);
			// 事件与session相关联
			jsonObject.put(Config.PAGE_ID, SessionTracker.getInstance().getSessionStartTime());
			if (jsonObject.toString().getBytes().length + cacheSize > Config.MAX_CACHE_JSON_CAPACITY) {
				return;
			}
			putEvent(jsonObject);
			saveCache(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public synchronized void installHeader(Context context) {
		HeaderService.getInstance().installHeader(context, headerJson);
	}

	/**
	 * Returns null when a copy fails. A crash payload is also written to a
	 * wallet_log_crash_<yyyyMMddHHmmss>.log file through AdUtil.writeExt before it is returned.
	 */
	public JSONObject getSendData(Context context, String forWhat) {
		HeaderService.getInstance().installHeader(context, headerJson);
		JSONObject sendContent = new JSONObject();
		synchronized (headerJson) {
			try {
				sendContent = new JSONObject(headerJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			// A null, empty or unknown forWhat takes the normal branch.
			if (!TextUtils.isEmpty(forWhat)
					&& forWhat.equals(Config.LOG_TYPE_CRASH)) {
				synchronized (exceptions) {
					try {
						sendContent.put(Config.EXCEPTION_PART, new JSONArray(
							exceptions.toString()));
					} catch (Exception e) {
						return null;
					}
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String sendContentString = sendContent.toString();
					String writeFileStr = dateFormat.format(new Date(System
							.currentTimeMillis()))
							+ "\r\nsendContent: " + sendContentString;
					AdUtil.writeExt(
							context,
							"wallet_log_crash_"
									+ dateFormat.format(new Date(System
											.currentTimeMillis())) + ".log",
							writeFileStr, false);
				}
			} else {
				// Locks sessions and then events, the same nesting as in clearCacheAndFlush.
				synchronized (sessions) {
					try {
						sendContent.put(Config.SESSION_PART, new JSONArray(
								sessions.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
					synchronized (events) {
						try {
							sendContent.put(Config.EVENTS_PART, new JSONArray(
									events.toString()));
						} catch (JSONException e) {
							e.printStackTrace();
							return null;
						}
					}
				}
			}
		}
		return sendContent;
	}

	/**
	 * The crash type clears exceptions and writes an empty array to its file. Any other type
	 * flushes SessionTracker first, empties both arrays in place, and rewrites the cache with
	 * empty arrays. It then stores the current time as the last send time, which
	 * LogSender.shouldSend compares against.
	 */
	public void clearCacheAndFlush(Context context, String analysisType) {
		if (analysisType.equals(Config.LOG_TYPE_CRASH)) {
			exceptions = new JSONArray();
			AdUtil.write(Config.CACHE_EXT, context, Config.EXCEPT_FILE_NAME,
					new JSONArray().toString(), false);
		} else {
			SessionTracker.getInstance().flush();
			synchronized (sessions) {
				synchronized (events) {
					// Removes from the end so that each index stays valid; JSONArray.remove needs
					// API level 19.
					while (events.length() > 0) {
						events.remove(events.length() - 1);
					}
					while (sessions.length() > 0) {
						sessions.remove(sessions.length() - 1);
					}
				}
			}
			saveCache(context);
			LogSender.getInstance().logSendSuccessRemind(context);
		}
	}
}
