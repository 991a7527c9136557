/*
 * Hosts one calendar fragment and returns the user's choice to the calling screen. onCreate reads
 * a calendar type from the model in the exchange model's extra bundle, creates the matching
 * calendar view, and registers this activity as its single- or double-date listener. Each
 * selection callback puts the chosen values into an Intent, sets RESULT_OK and finishes. onDestroy
 * recycles the bitmaps the calendar view holds.
 */
package ctrip.base.logical.component.commonview.calender;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.ViewModel;
import ctrip.business.bus.Bus;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class CalendarSelectActivity extends CtripBaseActivityV2 implements CtripCalendarViewBase.OnCalendarAbroadHotelDetailSelectListener,
		CtripCalendarViewBase.OnCalendarDoubleSelectListener, CtripCalendarViewBase.OnCalendarHotelDetailSelectListener, CtripCalendarViewBase.OnCalendarSingleModelSelectListener, CtripCalendarViewBase.OnCalendarSingleSelectListener {

	/**
	 * Remains null when the type matches no case; then no fragment is attached and onDestroy skips
	 * recycling.
	 */
	private CtripCalendarViewBase calendarView = null;
	public final static String KEY_CALENDAR_JUMPFIRST = "key_calendar_jumpfirst";
    /**
     * Extra-bundle key under which the calendar model carrying the calendar type is stored.
     */
    public final static String KEY_CALENDAR_MODEL = "key_CtripCalendarModel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 日历页的参数（含 CtripBussinessExchangeModel）随 intent 传入，交给日历 fragment
		savedInstanceState = getIntent().getExtras();
		// Stays -1 when there is no exchange model, no bundle or no calendar model. No case
		// matches, so the activity shows no calendar.
		int type = -1;
		if (mCtripBussinessExchangeModel != null) {
			Bundle bundle = mCtripBussinessExchangeModel.getExtraBundle();
			if (bundle != null && (null != bundle.get(KEY_CALENDAR_MODEL))) {
				CtripCalendarModel calendarModel = (CtripCalendarModel) bundle.get(KEY_CALENDAR_MODEL);
				if (calendarModel != null)
					type = calendarModel.getCalendarType();
			}
		}
		// The type selects both the view class and the listener setter. Three types use the
		// two-date listener and the rest use the single-date listener, and each view receives the
		// intent extras as its arguments.
		switch (type) {
		case 8194:
			calendarView = CtripCalendarViewForDouble.newInstance(savedInstanceState);
			calendarView.setCalendarDoubleSelectListener(this);
			break;
		case 8225:
			calendarView = CtripCalendarViewForDoubleFlightInland.newInstance(savedInstanceState);
			calendarView.setCalendarDoubleSelectListener(this);
			break;
		case 8226:
			calendarView = CtripCalendarViewForDoubleFlightGlobal.newInstance(savedInstanceState);
			calendarView.setCalendarDoubleSelectListener(this);
			break;
		case 8228:
			// This view is obtained by path through Bus rather than constructed here, and the
			// result is cast to the calendar base type.
			calendarView = (CtripCalendarViewBase) Bus.callData(this, "flight/getNinetyCalendarFragment", savedInstanceState);
			calendarView.setCalendarSingleSelectListener(this);
			break;
		case 8200:
			calendarView = CtripCalendarViewForSingleShowboard.newInstance(savedInstanceState);
			calendarView.setCalendarSingleSelectListener(this);
			break;
		case 8198:
			calendarView = CtripCalendarViewForSingleFlight.newInstance(savedInstanceState);
			calendarView.setCalendarSingleSelectListener(this);
			break;
		case 8199:
			calendarView = CtripCalendarViewForSingleTrain.newInstance(savedInstanceState);
			calendarView.setCalendarSingleSelectListener(this);
			break;
		case 12289:
			calendarView = CtripCalendarViewForSingleGS.newInstance(savedInstanceState);
			calendarView.setCalendarSingleSelectListener(this);
			break;
		}
		// Adds the chosen fragment under its own tag name through the exchange controller.
		if (calendarView != null && getSupportFragmentManager() != null) {
			CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), calendarView, calendarView.getTagName());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(calendarView != null){
			// Each of the six bitmaps is recycled only if it exists and has not already been
			// recycled.
			if (calendarView.getSelectBitmap() != null && !calendarView.getSelectBitmap().isRecycled()) {
				calendarView.getSelectBitmap().recycle();
			}
			if (calendarView.getDuringBitmap() != null && !calendarView.getDuringBitmap().isRecycled()) {
				calendarView.getDuringBitmap().recycle();
			}
			if (calendarView.getNormalBitmap() != null && !calendarView.getNormalBitmap().isRecycled()) {
				calendarView.getNormalBitmap().recycle();
			}
			if (calendarView.getSelectBackBitmap() != null && !calendarView.getSelectBackBitmap().isRecycled()) {
				calendarView.getSelectBackBitmap().recycle();
			}
			if (calendarView.getMonthBgBitmap() != null && !calendarView.getMonthBgBitmap().isRecycled()) {
				calendarView.getMonthBgBitmap().recycle();
			}
			if (calendarView.getWeekBgBitmap() != null && !calendarView.getWeekBgBitmap().isRecycled()) {
				calendarView.getWeekBgBitmap().recycle();
			}
		}
	}

	@Override
	public void onCalendarSingleSelected(Calendar date) {
		// Logs a trace of the picked date before returning it, as the date-returning callbacks
		// below also do.
		CtripActionLogUtil.logTrace("o_widget_calendar_selected", "calendar: " + DateUtil.getCalendarStrBySimpleDateFormat(date, 7));
		Intent data = new Intent();
		// The caller reads the chosen date from this extra key in its activity result.
		data.putExtra("key_calendar_single_date", date);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCalendarDoubleSelected(Calendar departDate, Calendar arriveDate) {
		// The depart and arrive date strings are joined with no separator in the trace text.
		CtripActionLogUtil.logTrace(
				"o_widget_calendar_selected",
				"calendar: " + DateUtil.getCalendarStrBySimpleDateFormat(departDate, 7)
						+ DateUtil.getCalendarStrBySimpleDateFormat(arriveDate, 7));
		Intent data = new Intent();
		data.putExtra("key_calendar_depart_date", departDate);
		data.putExtra("key_calendar_arrive_date", arriveDate);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCalendarHotelDetailSelected(Calendar date, boolean isDirectNeedUpdate, int nightCount) {
		CtripActionLogUtil.logTrace("o_widget_calendar_selected", "calendar: " + DateUtil.getCalendarStrBySimpleDateFormat(date, 7));
		Intent data = new Intent();
		data.putExtra("key_calendar_single_date", date);
		// The isDirectNeedUpdate flag is returned under the "key_calendar_isTodayMidnight" key.
		data.putExtra("key_calendar_isTodayMidnight", isDirectNeedUpdate);
		data.putExtra("key_calendar_night", nightCount);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCalendarAbroadHotelDetailSelected(Calendar date, int nightCount, int nums, boolean isToday) {
		CtripActionLogUtil.logTrace("o_widget_calendar_selected", "calendar: " + DateUtil.getCalendarStrBySimpleDateFormat(date, 7));
		Intent data = new Intent();
		data.putExtra("key_calendar_single_date", date);
		data.putExtra("key_calendar_night", nightCount);
		// The room count is returned together with the date, the night count and the today flag.
		data.putExtra("key_calendar_room_number", nums);
		data.putExtra("key_calendar_isTodayMidnight", isToday);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCalendarSingleModelSelected(ViewModel model) {
		Intent data = new Intent();
		data.putExtra("key_calendar_model", model);
		setResult(RESULT_OK, data);
		finish();

	}
}
