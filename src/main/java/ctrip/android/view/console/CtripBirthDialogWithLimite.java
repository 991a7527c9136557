/*
 * Test page that only hosts a birth-date picker: it shows the dialog limited to 1 January 1900
 * through today, toasts the chosen date, and finishes when the dialog closes.
 */
package ctrip.android.view.console;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import ctrip.base.core.util.CommonUtil;

import java.util.Calendar;

/**
 * 生日选择弹框测试: 只能选1900年1月1日到今天之间的日期
 */
public class CtripBirthDialogWithLimite extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar today = Calendar.getInstance();
        // Starts on today's month and day thirty years back.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based, so March arrives as 2 and is shown as 3.
                CommonUtil.showToast(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, today.get(Calendar.YEAR) - 30, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Calendar minDate = Calendar.getInstance();
        // set keeps the current time of day, so the minimum is that time on 1 January 1900.
        minDate.set(1900, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }
}
