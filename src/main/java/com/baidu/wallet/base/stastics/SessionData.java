/*
 * Holds the pages of the current session and turns them into the JSON sent as a session report. A
 * session is identified by the time it was created or last reset. addPage appends PageRecord
 * entries in order, and toJson copies them into the "dim_sess_pv" array. reset starts a new
 * session, while clearPages keeps the old one.
 */
package com.baidu.wallet.base.stastics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 用于保存 session上报数据，包含多个 page 信息
 * 
 */
class SessionData {
	/**
	 * Milliseconds since the epoch; toJson writes it as both the session id and the session start
	 * time.
	 */
	private long sessionTime = 0;

	List pages = new ArrayList();

	public SessionData() {
		setSessionTime(System.currentTimeMillis());
	}

	public void reset() {
		pages.clear();

		setSessionTime(System.currentTimeMillis());
	}

	public void setSessionTime(long time) {
		sessionTime = time;
	}

	public void addPage(long pageId, String pageName, long duration,
			long startTime, long endTime, String expNo, String orderNo,
			String internalNo) {
		// The arguments are stored unchanged; SessionTracker passes the page start time as pageId.
		PageRecord page = new PageRecord(pageId, pageName, duration, startTime,
				endTime, expNo, orderNo, internalNo);

		pages.add(page);
	}

	public void clearPages() {
		pages.clear();
	}

	public JSONObject toJson() {
		JSONObject sessionObj = new JSONObject();
		JSONArray pageJsonArray = new JSONArray();

		try {
			// The id is the start time itself, so two sessions begun in the same millisecond share
			// an id.
			sessionObj.put("dim_sess_id", sessionTime);

			sessionObj.put("dim_sess_st_time", sessionTime);

			for (int i = 0; i < pages.size(); i++) {
				JSONObject pageObj = new JSONObject();
				pageObj.put("dim_page_id", ((PageRecord) pages.get(i))
						.getPageId());
				pageObj.put("dim_page_name", ((PageRecord) pages.get(i))
						.getPageName());
				pageObj.put("dim_page_dur", ((PageRecord) pages.get(i))
						.getDuration());
				pageObj.put("dim_page_st_time",
						((PageRecord) pages.get(i)).getStartTime());
				pageObj.put("dim_page_end_time",
						((PageRecord) pages.get(i)).getEndTime());
				pageObj.put("dim_page_exp_no",
						((PageRecord) pages.get(i)).getExpNo());
				pageObj.put("dim_page_order_no",
						((PageRecord) pages.get(i)).getOrderNo());
				pageObj.put("dim_page_internal_no",
						((PageRecord) pages.get(i)).getInternalNo());

				pageJsonArray.put(pageObj);
			}

			sessionObj.put("dim_sess_pv", pageJsonArray);
		} catch (JSONException e) {
		}

		return sessionObj;
	}

	/**
	 * 
	 * 单个page的信息
	 * 
	 */
	class PageRecord {
		private long pageId;
		private String pageName;
		private long duration;
		private long startTime;
		private long endTime;
		private String expNo;
		private String orderNo;
		private String internalNo;

		public PageRecord(long pageId, String pageName, long duration,
				long startTime, long endTime, String expNo, String orderNo,
				String internalNo) {
			this.pageId = 0;
			this.pageName = "";
			this.duration = 0;

			this.startTime = 0;
			this.endTime = 0;
			this.expNo = null;
			this.orderNo = null;

			this.internalNo = null;

			// These assignments follow the defaults above, so every field ends up holding its
			// constructor argument, nulls included.
			this.pageId = pageId;
			this.pageName = pageName;
			this.duration = duration;

			this.startTime = startTime;
			this.endTime = endTime;
			this.expNo = expNo;
			this.orderNo = orderNo;

			this.internalNo = internalNo;
		}

		public long getPageId() {
			return pageId;
		}

		public String getPageName() {
			return pageName;
		}

		public long getDuration() {
			return duration;
		}

		public long getStartTime() {
			return startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public String getExpNo() {
			return expNo;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public String getInternalNo() {
			return internalNo;
		}
	}
}
