package com.app.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The stored date form, as the date pickers write it, e.g. "05-Mar-2024".
     */
    public static final String DATE_FORMAT = "dd-MMM-yyyy";
    /**
     * The stored time form, e.g. "10:21:51 PM".
     */
    public static final String TIME_FORMAT = "hh:mm:ss a";
    public static final String DISPLAY_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Forms a server date may come in: the app's own "date time", ISO, and .NET's "M/d/yyyy".
     */
    private static final String[] SERVER_DATE_FORMATS = {DATE_FORMAT + " " + TIME_FORMAT,
            "yyyy-MM-dd'T'HH:mm:ss", "M/d/yyyy h:mm:ss a", DATE_FORMAT};

    public static String getCurDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    public static String getCurTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * Whole minutes from the given getCurTime() time of day until now; a time later than now is
     * taken as yesterday's. An unreadable time gives 0.
     */
    public static int TimeDifference(String time) {
        try {
            Calendar then = Calendar.getInstance();
            then.setTime(new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).parse(time));
            Calendar now = Calendar.getInstance();
            int minutes = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))
                    - (then.get(Calendar.HOUR_OF_DAY) * 60 + then.get(Calendar.MINUTE));
            int seconds = now.get(Calendar.SECOND) - then.get(Calendar.SECOND);
            int total = minutes * 60 + seconds;
            if (total < 0) {
                total += 24 * 60 * 60;
            }
            return total / 60;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Turns a stored "dd-MMM-yyyy" date into the display form "dd/MM/yyyy"; other text comes back
     * unchanged.
     */
    public static String convertDateFormat(String date) {
        try {
            Date parsed = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Formats a date sent by the server in the given pattern; text in no known form comes back
     * unchanged.
     */
    public static String getDate(String date, String format) {
        if (date == null) {
            return "";
        }
        for (String serverFormat : SERVER_DATE_FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(serverFormat, Locale.ENGLISH);
            parser.setLenient(false);
            try {
                Date parsed = parser.parse(date.trim());
                return new SimpleDateFormat(format, Locale.ENGLISH).format(parsed);
            } catch (ParseException ignored) {
            }
        }
        return date;
    }
}
