/*
 * Bottom popup with three wheels for day, hour and minute, spanning now to 30 days ahead,
 * reporting confirm or cancel to a listener. createView inflates the frame, wraps it in a
 * full-screen PopupWindow, builds the wheel view and places it in the container. The wheels are
 * chained: a new day rebuilds hours and then minutes, and a new hour rebuilds minutes, each trying
 * to keep the previous selection by its text. Nothing appears until showFromBottom, and callers
 * read the choice through getmSelectDate and getmSelectTime.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.wheelview.Common;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.wheelview.TimeRange;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.wheelview.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSelectorPopWindow implements View.OnClickListener {
    private Context mContext;
    private PopupWindow popupWindow;
    private PopupWindowOnClickListener listener;
    private View containerView;
    private LinearLayout container;
    private TextView titleTextView;
    private Button cancel, sure;
    private View obserTimeView;
    private WheelView wvDate, wvHour, wvMin, wvType;

    public TimeSelectorPopWindow(Context mContext, PopupWindowOnClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        createView();
    }

    private void createView() {
        containerView = LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_popwindow, null);
        cancel = containerView.findViewById(R.id.cancel);
        sure = containerView.findViewById(R.id.sure);
        titleTextView = containerView.findViewById(R.id.title);
        container = (LinearLayout) containerView.findViewById(R.id.container);
        // Tapping the background only dismisses; the listener is not told.
        containerView.findViewById(R.id.pop_background).setOnClickListener(this);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        popupWindow = new PopupWindow(containerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        creatObserTimeView();
        addObserTimeView();
    }

    private void creatObserTimeView() {
        obserTimeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_date_time, null);
        wvDate = obserTimeView.findViewById(R.id.wv1);
        wvHour = obserTimeView.findViewById(R.id.wv2);
        wvMin = obserTimeView.findViewById(R.id.wv3);


        // The range is computed once here and captured by both listeners, so it does not move
        // while the popup lives.
        TimeRange timeRange = getTimeRange();

        wvDate.setItems(Common.buildDays(timeRange), 0);

        Date dateEnd = timeRange.getEnd_time();
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(dateEnd);
        // The initial hour index is the end time's hour of day, which equals the current hour
        // because the end is exactly 30 days after now; at 14:25 this gives hour index 14 and
        // minute index 25.
        int hourEnd = calendarEnd.get(Calendar.HOUR_OF_DAY);

        List<String> hourStrList = Common.buildHoursByDay(wvDate, timeRange);
        wvHour.setItems(hourStrList, hourEnd);


        List<String> minStrList = Common.buildMinutesByDayHour(wvDate, wvHour, timeRange);
        int newIndexMin = calendarEnd.get(Calendar.MINUTE);

        wvMin.setItems(minStrList, newIndexMin);

        wvDate.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                List<String> hourStrList = Common.buildHoursByDay(wvDate, timeRange);

                // indexOf gives -1 when the old hour text is absent from the new list, and that
                // value is passed to setItems unchanged.
                int newIndexHour = hourStrList.indexOf(wvHour.getSelectedItem());
                wvHour.setItems(hourStrList, newIndexHour);

                // Minutes are rebuilt only after the hour wheel is reset, because the minute list
                // depends on both wheels.
                List<String> minStrList = Common.buildMinutesByDayHour(wvDate, wvHour, timeRange);

                int newIndexMin = minStrList.indexOf(wvMin.getSelectedItem());
                wvMin.setItems(minStrList, newIndexMin);
            }
        });

        wvHour.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                List<String> minStrList = Common.buildMinutesByDayHour(wvDate, wvHour, timeRange);

                int newIndexMin = minStrList.indexOf(wvMin.getSelectedItem());
                wvMin.setItems(minStrList, newIndexMin);
            }
        });

    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public String getmSelectDate() {
        return wvDate.getSelectedItem();
    }

    public int getmSelectedTypePosition() {
        return wvType.getSelectedPosition();
    }

    /**
     * The selected hour and minute items joined by a colon, in whatever text form the wheels hold.
     */
    public String getmSelectTime() {
        return wvHour.getSelectedItem() + ":" + wvMin.getSelectedItem();
    }

    public String getInitTime() {
        // Day, a space, then hour:minute, all taken from the first entries. get(0) throws if
        // any wheel list is empty.
        return ((String) wvDate.getItems().get(0)) + " " + ((String) wvHour.getItems().get(0)) + ":" + ((String) wvMin.getItems().get(0));
    }

    public void addObserTimeView() {
        setContentView(obserTimeView);
    }

    /**
     * Replaces anything already in the container with the given view.
     */
    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
    }


    public void showFromBottom() {
        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
    }

    public void dissMisss() {
        popupWindow.dismiss();
    }


    // 从今天起往后 30 天
    private TimeRange getTimeRange() {
        Calendar c1 = Calendar.getInstance();
        // Adding zero days leaves the start at the current instant, not at midnight.
        c1.add(Calendar.DAY_OF_YEAR, 0);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.add(Calendar.DAY_OF_YEAR, 30);

        TimeRange timeRange = new TimeRange();
        timeRange.setStart_time(c1.getTime());
        timeRange.setEnd_time(calendarEnd.getTime());
        return timeRange;
    }

    /**
     * Both buttons dismiss before notifying the listener, and the wheel views still hold their
     * selection afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dissMisss();
                listener.onCancel();
                break;
            case R.id.pop_background:
                dissMisss();
                break;
            case R.id.sure:
                dissMisss();
                listener.onSure();
                break;
        }
    }
}
