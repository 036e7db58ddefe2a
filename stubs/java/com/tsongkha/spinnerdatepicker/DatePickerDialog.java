package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

/**
 * Stand-in for the unserved SpinnerDatePicker library (com.tsongkha.spinnerdatepicker): a dialog holding a spinner
 * DatePicker. OK reports the picked date to the OnDateSetListener (month zero-based); Cancel reports nothing.
 */
public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;

    DatePickerDialog(Context context, int theme, final OnDateSetListener callback, int year, int monthOfYear,
                     int dayOfMonth) {
        super(context);
        Context pickerContext = theme != 0 ? new ContextThemeWrapper(context, theme) : context;
        datePicker = new DatePicker(pickerContext);
        datePicker.init(year, monthOfYear, dayOfMonth);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    datePicker.clearFocus();
                    callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
    }
}
