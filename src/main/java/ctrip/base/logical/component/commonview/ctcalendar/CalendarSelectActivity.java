/*
 * Hosts a calendar fragment and turns the user's pick into the activity's result. onCreate reads a
 * CtripCalendarModel from the exchange model's extra bundle, initFragment creates the single- or
 * double-select fragment and registers this activity as its listener, and the fragment is then
 * attached under its tag name. A single pick goes to an optional callback or, without one, into
 * the result intent; a double pick always goes into the result intent. Both paths finish the
 * activity, and onDestroy recycles the fragment's bitmaps.
 */
package ctrip.base.logical.component.commonview.ctcalendar;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class CalendarSelectActivity extends CtripBaseActivityV2 implements CtripCalendarViewBase.OnCalendarDoubleSelectListener, CtripCalendarViewBase.OnCalendarSingleSelectListener{
	
	/**
	 * Extra-bundle key under which the caller places the CtripCalendarModel that onCreate reads.
	 */
	public static final String KEY_CALENDAR_MODEL = "key_CtripCalendarModel";
	public static final String KEY_CALENDAR_JUMPFIRST = "key_calendar_jumpfirst";
	private CtripCalendarViewBase calendarView;
	private CtripCalendarModel.OnCalendarSelectCallBackListener callBackListener;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mCtripBussinessExchangeModel != null){
			Bundle bundle = mCtripBussinessExchangeModel.getExtraBundle();
			if(bundle != null && bundle.get(KEY_CALENDAR_MODEL) != null){
				CtripCalendarModel calendarModel = (CtripCalendarModel) bundle.get(KEY_CALENDAR_MODEL);
				if(calendarModel !=null){
					int type = calendarModel.getCalendarType();
					// The depart/arrive types, as CtripCalendarManager lists them, get the
					// double-select view; every other type gets the single-select one.
					initFragment(calendarModel, type != 8194 && type != 8225 && type != 8226);
				}
				
				// The callback is read only when the bundle carries a calendar model; when
				// present, single selections bypass the result intent.
				callBackListener = (CtripCalendarModel.OnCalendarSelectCallBackListener) mExtraData.getSerializable("callback_calendar");
			}
		}
			// Attaching is skipped when no model was supplied or the fragment could not be
			// created, so the activity then shows no calendar.
			if(calendarView != null && getSupportFragmentManager() != null)
				CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), calendarView, calendarView.getTagName());
		}
	
	public void initFragment(CtripCalendarModel calendarExchangeModel,boolean isSingle){
		if(calendarExchangeModel != null){
			// A fragment class named by the model takes priority; it must extend
			// CtripCalendarViewBase and have an accessible no-argument constructor for
			// newInstance.
			Class calendarFragment = calendarExchangeModel.getCalendarFragment();
			if( calendarFragment == null){
				calendarFragment = isSingle? CtripCalendarViewForSingle.class :CtripCalendarViewForDouble.class ;
			}
			try {
				calendarView =  (CtripCalendarViewBase) calendarFragment.newInstance();
				calendarView.setArguments(savedInstanceState);
				if(isSingle){
					calendarView.setCalendarSingleSelectListener(this);
				}else{
					calendarView.setCalendarDoubleSelectListener(this);						
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(calendarView!=null){
			// Each of the four bitmaps is checked on its own, so a missing or already recycled one
			// does not stop the others from being recycled.
			if(calendarView.getSelectBitmap() != null && !calendarView.getSelectBitmap().isRecycled()){
				calendarView.getSelectBitmap().recycle();
			}
			if(calendarView.getDuringBitmap() != null && !calendarView.getDuringBitmap().isRecycled()){
				calendarView.getDuringBitmap().recycle();
			}
			if(calendarView.getNormalBitmap() != null && !calendarView.getNormalBitmap().isRecycled()){
				calendarView.getNormalBitmap().recycle();
			}
			if(calendarView.getSelectBackBitmap() != null && !calendarView.getSelectBackBitmap().isRecycled()){
				calendarView.getSelectBackBitmap().recycle();
			}
		}
	}

	@Override
	public void onCalendarSingleSelected(Calendar calendar) {
		CtripActionLogUtil.logTrace("o_widget_calendar_selected", "calendar: "+DateUtil.getCalendarStrBySimpleDateFormat(calendar, 7));
		//如果有callback，直接执行callback，不走Activity返回数据的方式。
		if(callBackListener != null){
			callBackListener.onCalendarCallBack(calendar,this);
			//回调和原有返回数据保持一致。
			setResult(RESULT_OK);
		}else{
			Intent intent = new Intent();
			intent.putExtra("key_calendar_single_date", calendar);
			setResult(RESULT_OK, intent);
		}
		
		finish();
	}

	@Override
	public void onCalendarDoubleSelected(Calendar departCalendar, Calendar arriveCalendar) {
		CtripActionLogUtil.logTrace("o_widget_calendar_selected", "calendar: "+DateUtil.getCalendarStrBySimpleDateFormat(departCalendar, 7)+DateUtil.getCalendarStrBySimpleDateFormat(arriveCalendar, 7));
		Intent intent = new Intent();
		intent.putExtra("key_calendar_depart_date", departCalendar);
		intent.putExtra("key_calendar_arrive_date", arriveCalendar);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void finish() {
		// The fragment's finish animation is started after super.finish(), once the result has
		// been set by the selection handlers above.
		super.finish();
		if(calendarView != null){
			calendarView.finishAnimation();
		}
	}
	
}
