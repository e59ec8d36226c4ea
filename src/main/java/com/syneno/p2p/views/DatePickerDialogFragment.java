/*
 * A bottom dialog for choosing a date range, with a start and an end DatePicker that are shown one
 * at a time. Tapping the start or end label selects it and shows its picker, and each picker
 * writes its date back into its label. The confirm button turns both picks into a whole-day range
 * for the listener. The static show method creates the fragment and sets the listener; onCreate
 * sets the style, onCreateView inflates the layout, onViewCreated wires the views, and onStart
 * places the window.
 */
package com.syneno.p2p.views;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.syneno.p2p.Ids;
import com.syneno.p2p.Layouts;
import com.syneno.p2p.ThemeIds;
import com.welsania.pglive.util.DateFormatter;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends androidx.fragment.app.DialogFragment {

    private DatePicker startPicker;
    private DatePicker endPicker;
    private TextView startText;
    private TextView endText;
    private DateRangeListener listener;

    /**
     * Marks the start label selected and swaps visibility so only the start picker shows;
     * INVISIBLE keeps the hidden picker's space reserved.
     */
    private void selectStart(View view) {
        startText.setSelected(true);
        endText.setSelected(false);
        startPicker.setVisibility(View.VISIBLE);
        endPicker.setVisibility(View.INVISIBLE);
    }

    private void selectEnd(View view) {
        startText.setSelected(false);
        endText.setSelected(true);
        startPicker.setVisibility(View.INVISIBLE);
        endPicker.setVisibility(View.VISIBLE);
    }

    private void confirm(View view) {
        int year1 = startPicker.getYear();
        int month1 = startPicker.getMonth();
        int day1 = startPicker.getDayOfMonth();
        Calendar startDt = Calendar.getInstance();
        // Start is pinned to 00:00:00 and end to 23:59:59, so picking the same day on both pickers
        // still gives a valid one-day range.
        startDt.set(year1, month1, day1, 0, 0, 0);
        Log.i("Test", "start:" + DateFormatter.formatCalendar(startDt));

        int year2 = endPicker.getYear();
        int month2 = endPicker.getMonth();
        int day2 = endPicker.getDayOfMonth();
        Calendar endDt = Calendar.getInstance();
        endDt.set(year2, month2, day2, 23, 59, 59);
        Log.i("Test", "end:" + DateFormatter.formatCalendar(endDt));

        // If the end day is before the start day, say start on the 10th and end on the 9th, then
        // start falls after end, so a toast is shown and the dialog stays open.
        if (startDt.before(endDt)) {
            if (getListener() != null) {
                getListener().onDateRangeSelected(startDt, endDt);
            }
            dismiss();
        } else {
            Toast.makeText(getContext(), "开始时间不能晚于结束时间", Toast.LENGTH_LONG).show();
        }
    }

    private void onStartDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are 0-based, so January arrives as 0 and is shown as 1.
        showStartDate(year, monthOfYear + 1, dayOfMonth);
    }

    private void onEndDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        showEndDate(year, monthOfYear + 1, dayOfMonth);
    }

    private void showEndDate(int year, int month, int day) {
        // Shows year, month and day, each followed by its Chinese unit character; callers pass a
        // 1-based month.
        endText.setText(year + "年" + month + "月" + day + "日");
    }

    private void showStartDate(int year, int month, int day) {
        startText.setText(year + "年" + month + "月" + day + "日");
    }

    public static void show(androidx.fragment.app.FragmentActivity activity, DateRangeListener listener) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setListener(listener);
        fragment.show(transaction, "tag");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted here because the dialog and its window exist by onStart; it is
        // pinned to the bottom edge at full width and uses the bottom animation.
        Window dialogWindow = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = ThemeIds.bottomAnimation;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        startText = view.findViewById(Ids.tvStart);
        endText = view.findViewById(Ids.tvEnd);
        // Both labels show today before the pickers are wired, matching the initial date that init
        // sets on each picker below.
        showStartDate(year, month + 1, day);
        showEndDate(year, month + 1, day);

        startText.setOnClickListener(this::selectStart);
        endText.setOnClickListener(this::selectEnd);
        view.findViewById(Ids.btnConfirm).setOnClickListener(this::confirm);
        startPicker = view.findViewById(Ids.dpStart);
        endPicker = view.findViewById(Ids.dpEnd);

        startText.setSelected(true);
        endText.setSelected(false);
        endPicker.setVisibility(View.INVISIBLE);
        startPicker.init(year, month, day, this::onStartDateChanged);
        endPicker.init(year, month, day, this::onEndDateChanged);

        // Capping both pickers at the current time keeps future days from being picked.
        startPicker.setMaxDate(new Date().getTime());
        endPicker.setMaxDate(new Date().getTime());
    }

    public DateRangeListener getListener() {
        return listener;
    }

    public void setListener(DateRangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ThemeIds.dateDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialogDatePicker, container, false);
    }

    public interface DateRangeListener {
        void onDateRangeSelected(Calendar startTime, Calendar endTime);
    }
}
