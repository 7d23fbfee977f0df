/*
 * The layout is set up in onCreate, which runs on the first show, so the listener may be set
 * before or after construction. OK reads the picker's year, month and day, closes the dialog, and
 * then calls the listener.
 */
package cn.com.dranomex.sva.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import cn.com.dranomex.sva.R;

import java.util.Calendar;

/**
 * Date picker with an OK button that hands the picked date, as a Calendar, to the listener.
 */
public class DatePickerDialog extends Dialog {

    public interface OnOkClickListener {
        void onClick(Calendar calendar);
    }

    private OnOkClickListener onOkClickListener;

    public DatePickerDialog(Context context) {
        super(context);
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker);
        final DatePicker picker = (DatePicker) findViewById(R.id.date_picker);
        findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Only year, month and day are set, so the hour, minute and second stay those of
                // the moment OK was pressed. DatePicker months are 0-based like Calendar's, so no
                // shift is needed.
                calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                dismiss();
                if (onOkClickListener != null) {
                    onOkClickListener.onClick(calendar);
                }
            }
        });
    }
}
