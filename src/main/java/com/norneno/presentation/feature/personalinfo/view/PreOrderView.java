/*
 * Lets the user turn on a deferred order and pick its date and time, keeping the chosen moment in
 * one shared Calendar. After inflation the view looks up its children, moves the Calendar two
 * hours past the current time and shows it. The checkbox toggles the picker group. Each picker
 * edits a copy of the Calendar that is committed only if the interval check passes. The same check
 * shows a snackbar for the first rule that fails, and it is exposed so callers can recheck the
 * time before submitting.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norneno.R;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PreOrderView extends LinearLayout {

    /**
     * Upper bound on how far ahead a pre-order may be: seven days, or 604,800,000 ms, measured
     * from the moment of each check.
     */
    private static final long MAX_INTERVAL = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Minimum lead time of two hours (7,200,000 ms); also the offset added to the initial time in
     * onFinishInflate.
     */
    private static final long MIN_INTERVAL = 2 * 60 * 60 * 1000L;

    private CheckBox isEnabledCheckBox;
    private TextView timeTextView;
    private TextView dateTextView;
    private View dateTimeGroup;

    /**
     * The selected delivery moment. It is set to the construction time, shifted by MIN_INTERVAL
     * after inflation, replaced only after a passing check, and handed out as-is by
     * getCurrentDateTime.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.getDefault());
    private DeliveryManager deliveryManager = new DeliveryManager();

    public PreOrderView(Context context) {
        super(context);
    }

    public PreOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreOrderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeTextView = (TextView) findViewById(R.id.pre_order_time_select);
        dateTextView = (TextView) findViewById(R.id.pre_order_date_select);
        dateTimeGroup = findViewById(R.id.pre_order_data_time_group);
        isEnabledCheckBox = (CheckBox) findViewById(R.id.pre_order_enabled_checkbox);
        // Checking the box logs an analytics event and reveals the pickers; unchecking only hides
        // them and keeps the chosen time.
        isEnabledCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    OrderEvents.chosenPreOrder(getContext());
                }
                dateTimeGroup.setVisibility(isChecked ? VISIBLE : GONE);
            }
        });
        timeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        dateTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        // Default choice is now plus the minimum lead: opened at 10:15, the fields show 12:15 and
        // today's date.
        currentCalendar.setTimeInMillis(currentCalendar.getTimeInMillis() + MIN_INTERVAL);
        updateTextField();
    }

    private void showTimePickerDialog() {
        TimePickerDialog dialog = new TimePickerDialog(getContext(), getDialogStyle(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Works on a copy so a rejected time leaves currentCalendar untouched;
                        // only hour and minute change, and the chosen date is kept.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(currentCalendar.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        if (checkCorrectIntervalAndShowMessage(calendar.getTimeInMillis())) {
                            currentCalendar.setTime(calendar.getTime());
                            updateTextField();
                        }
                    }
                }, currentCalendar.get(Calendar.HOUR_OF_DAY), currentCalendar.get(Calendar.MINUTE),
                true);
        dialog.show();
    }

    private void showDatePickerDialog() {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), getDialogStyle(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same copy-then-commit pattern as the time picker; the hour and minute
                        // already chosen survive a date change.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(currentCalendar.getTime());
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (checkCorrectIntervalAndShowMessage(calendar.getTimeInMillis())) {
                            currentCalendar.setTime(calendar.getTime());
                            updateTextField();
                        }
                    }
                }, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.show();
    }

    private int getDialogStyle() {
        // On older API levels 0 passes no explicit theme, so the dialog uses the context's
        // default.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.style.DialogStyle : 0;
    }

    private void updateTextField() {
        timeTextView.setText(formatTime.format(currentCalendar.getTime()));
        dateTextView.setText(dateFormat.format(currentCalendar.getTime()));
    }

    /**
     * Reports the checkbox state rather than the View's own enabled flag, so callers read whether
     * pre-order is switched on.
     */
    @Override
    public boolean isEnabled() {
        return isEnabledCheckBox.isChecked();
    }

    /**
     * Returns the live Calendar, not a copy, so later picks are visible through the same
     * reference.
     */
    public Calendar getCurrentDateTime() {
        return currentCalendar;
    }


    /**
     * Rechecks against the current clock, since a time that was valid when picked can fall under
     * the two-hour minimum later.
     */
    public boolean checkCorrectTimePreOrder() {
        return checkCorrectIntervalAndShowMessage(currentCalendar.getTimeInMillis());
    }

    /**
     * Rules run in order and the first failure shows its message and returns false. With now at
     * 10:00: 09:30 is in the past; 11:30 fails the minimum because 11:30 minus 2h is 09:30, which
     * is before 10:00; 12:00 passes it; anything more than seven days ahead fails the maximum.
     * Otherwise the delivery manager's check decides, and a true result rejects the time.
     */
    private boolean checkCorrectIntervalAndShowMessage(long selectedTime) {
        boolean isCorrect = false;
        long currentTime = System.currentTimeMillis();
        if (selectedTime < currentTime) {
            showMessage(R.string.pre_order_error_time_before);
        } else if (selectedTime - MIN_INTERVAL < currentTime) {
            showMessage(R.string.pre_order_error_min_interval);
        } else if (selectedTime > currentTime + MAX_INTERVAL) {
            showMessage(R.string.pre_order_error_max_interval);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedTime);
            if (deliveryManager.checkInNotWork(getContext(), calendar)) {
                showMessage(R.string.pre_order_error_check_is_work);
            } else {
                isCorrect = true;
            }
        }
        return isCorrect;
    }

    private void showMessage(int resId) {
        // Anchored on the picker group, so that view must exist, which onFinishInflate guarantees.
        ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(dateTimeGroup,
                getContext().getString(resId), Snackbar.LENGTH_SHORT);
        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }
}
