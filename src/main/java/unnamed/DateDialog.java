package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Picks a date (a birthday); the month is told from 1 to 12.
 */
public class DateDialog {

    public interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day);
    }

    private final Context context;
    private int year = 1985;
    private int month = 1;
    private int day = 1;
    private OnDateSelectedListener listener;

    public DateDialog(Context context) {
        this.context = context;
    }

    /** The date the picker starts on; month from 1 to 12. */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                year = y;
                month = m + 1;
                day = d;
                if (listener != null) {
                    listener.onDateSelected(String.valueOf(y), String.valueOf(m + 1), String.valueOf(d));
                }
            }
        }, year, month - 1, day).show();
    }
}
