/*
 * Builds the picker's day, hour and minute lists from a TimeRange. Each list is cut at the range's
 * start and end only when the wheels' current selection falls on the start or end day and hour.
 * Example, start 22:40 and end next day 08:15: days are the two dates; the first day has hours
 * "22","23", the second "00" to "08". Hour 22 on the first day has minutes "40" to "59".
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget.wheelview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds the day, hour and minute lists of a time picker within a TimeRange: days as
 * yyyy-MM-dd, hours and minutes as two digits. The first and last day (and hour) are cut at the
 * range's start and end.
 */
public class Common {

    private static String day(Date date) {
        // These day strings are both the wheel labels and the keys compared against the range's
        // start and end days.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Two digits with a leading zero, e.g. 5 gives "05"; Integer.parseInt reads it back in
            // buildMinutesByDayHour.
            list.add(String.format(Locale.CHINA, "%02d", i));
        }
        return list;
    }

    public static List<String> buildDays(TimeRange timeRange) {
        List<String> days = new ArrayList<>();
        String last = day(timeRange.getEnd_time());
        Calendar calendar = calendar(timeRange.getStart_time());
        while (true) {
            String day = day(calendar.getTime());
            days.add(day);
            // The loop stops only on reaching the end's day, so the end must not fall on an
            // earlier day than the start.
            if (day.equals(last)) {
                return days;
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    public static List<String> buildHoursByDay(WheelView wvDay, TimeRange timeRange) {
        String day = wvDay.getSelectedItem();
        int from = day.equals(day(timeRange.getStart_time())) ? calendar(timeRange.getStart_time()).get(Calendar.HOUR_OF_DAY) : 0;
        int to = day.equals(day(timeRange.getEnd_time())) ? calendar(timeRange.getEnd_time()).get(Calendar.HOUR_OF_DAY) : 23;
        return numbers(from, to);
    }

    public static List<String> buildMinutesByDayHour(WheelView wvDay, WheelView wvHour, TimeRange timeRange) {
        String day = wvDay.getSelectedItem();
        int hour = Integer.parseInt(wvHour.getSelectedItem());
        Calendar start = calendar(timeRange.getStart_time());
        Calendar end = calendar(timeRange.getEnd_time());
        // The minute cut needs both the day and the hour to match; the start's hour on any other
        // day gives the full 00 to 59.
        int from = day.equals(day(timeRange.getStart_time())) && hour == start.get(Calendar.HOUR_OF_DAY) ? start.get(Calendar.MINUTE) : 0;
        int to = day.equals(day(timeRange.getEnd_time())) && hour == end.get(Calendar.HOUR_OF_DAY) ? end.get(Calendar.MINUTE) : 59;
        return numbers(from, to);
    }
}
