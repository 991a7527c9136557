/*
 * Supplies the cells of a cyclic scrolling view from a list of CalendarModel entries, showing each
 * entry's colorless text in a holiday item layout. getView builds a new cell and bindView refills
 * an existing one, and both write the same holiday_text field, so they must stay in step when the
 * shown text changes.
 */
package ctrip.base.logical.component.commonview.ctcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.base.logical.component.commonview.ctcalendar.CalendarSelectViewHelper.CalendarModel;
import ctrip.base.logical.component.widget.CycleScrollAdapter;
import ctrip.base.logical.component.widget.CycleScrollView;
import ctrip.business.R;

import java.util.List;

public class AppCycleScrollAdapter extends CycleScrollAdapter<CalendarModel> {

	
	public AppCycleScrollAdapter(List<CalendarModel> list,
			CycleScrollView<CalendarModel> cycleScrollView, Context ctx) {
		super(list, cycleScrollView, ctx);
	}

	protected void initView(List<CalendarModel> list) {
		super.initView(list);
	}

	/**
	 * the abstract method for filling in the data and style
	 */
	public void bindView(View view, CalendarModel object) {
		TextView holidayText = (TextView) view.findViewById(R.id.holiday_text);
		holidayText.setText(object.getColorlessText());

	}

	/**
	 * the abstract method for creating inner view
	 */
	public View getView(CalendarModel object) {
		// Passing the scroll view as parent with false for attach gives the frame that parent's
		// layout parameters, while adding the view is left to the scroll view.
		FrameLayout innerView = (FrameLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.common_holiday_item, mCycleScrollView, false);

		TextView holidayText = (TextView) innerView
				.findViewById(R.id.holiday_text);
		holidayText.setText(object.getColorlessText());
		return innerView;
	}

}
