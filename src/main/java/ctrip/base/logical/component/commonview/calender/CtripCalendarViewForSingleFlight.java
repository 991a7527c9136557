/*
 * A single-date picker that shows the model's title text in mTitleView; date limits and selection
 * come from CtripCalendarViewForSingle.
 */
package ctrip.base.logical.component.commonview.calender;

import android.os.Bundle;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.foundation.util.StringUtil;

public class CtripCalendarViewForSingleFlight extends
        CtripCalendarViewForSingle {
    public static CtripCalendarViewForSingleFlight newInstance(Bundle bundle) {
        CtripCalendarViewForSingleFlight fragment = new CtripCalendarViewForSingleFlight();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The title is set before super.initView, and only when mTitleStr is non-empty and mTitleView
     * exists.
     */
    @Override
    protected void initView() {
        if (!StringUtil.emptyOrNull(mTitleStr) && mTitleView != null) {
            mTitleView.setTitleText(mTitleStr);
        }
        super.initView();
    }

    /**
     * Defers all range checks, storage and listener calls to the parent.
     */
    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel selModel) {
        super.onDateSelected(selModel);
        if (!StringUtil.emptyOrNull(mClassName)) {
        }
    }
}
