package com.lorrelio.com.paiporta.utils.main;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Every method builds a new SimpleDateFormat per call because that class is not thread-safe, so
 * sharing one instance across threads could garble results. Parsing and formatting use the
 * device's default time zone and locale, except that a time ending in a literal 'Z' is parsed as
 * UTC.
 */
@SuppressWarnings("all")
public class DateUtils {

    /**
     * INSTAGRAM POST FORMAT
     * @return
     */
    @NonNull
    public static String convertFromInstagramDate(long timestamp) {

        // The timestamp is in seconds and Date needs milliseconds, e.g. 1500000000 becomes
        // 1500000000000. The long arithmetic avoids int overflow.
        Date time = new Date(timestamp*1000);

        String result = "";
        try {
            // 'h' is a quoted literal and the pattern ends in a space, e.g. "07/05/2017 12:35 h ".
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm 'h' ");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }
    /**
     * Muestra la fecha de creación de publicación según formato europeo dd/MM/yyyy HH:mm
     * @param mysqlDate
     * @return
     */
    @NonNull
    public static String convertToPostDate(String mysqlDate) {

        // On unparseable input the catch leaves result empty, so this returns "" rather than
        // throwing.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time = null;

        String result = "";
        try {
            time = formater.parse(mysqlDate);
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm 'h' ");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Muestra la fecha del evento según formato europeo dd/MM/yyyy HH:mm
     * @param mysqlDate
     * @return
     */
    @NonNull
    public static String convertToEventDate(String mysqlDate) {

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time = null;

        String result = "";
        try {
            time = formater.parse(mysqlDate);
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm 'h' ");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Muestra la fecha de emisión de edicto según formato europeo dd/MM/yyyy
     * @param mysqlDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String convertToEdictDate(String mysqlDate) {

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time = null;

        String result = "";
        try {
            time = formater.parse(mysqlDate);
            // Only the date part is kept, and the time of day is discarded.
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Muestra la fecha 04/05 -> DIA / MES
     * @param mysqlDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String convertToShortNumericDate(String mysqlDate) {

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time = null;

        String result = "";
        try {
            time = formater.parse(mysqlDate);
            // Day and month are both zero-padded, e.g. "2017-05-04 10:00:00" gives "04/05".
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * FACEBOOK POST FORMAT
     * @return
     */
    @NonNull
    public static String convertToFacebookDate(String mysqlDate) {


        // An unquoted Z expects an RFC 822 offset, e.g. "2017-05-07T12:35:00+0000". The result is
        // shown in the default time zone.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        Date time = null;

        try {
            time = formater.parse(mysqlDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm 'h' ");

        return time == null ? "" : outputFmt.format(time);

    }

    /**
     * INSERTAR FACEBOOK POST TO DATABASE
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String convertFromFacebookDateToDatabaseTimesTamp(String mysqlDate) {

        // Same input pattern as convertToFacebookDate. The offset is applied, so the stored text
        // is in the device's local time.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        Date time = null;

        try {
            time = formater.parse(mysqlDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return time == null ? "" : outputFmt.format(time);

    }

    /**
     * FACEBOOK PHOTO ALBUM DATE FORMAT
     * @param mysqlDate
     * @return
     */
    @NonNull
    public static String convertFacebookPhotoAlbumDate(String mysqlDate) {


        SimpleDateFormat formater;
        Date time = null;

        try {
            formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                time = formater.parse(mysqlDate);
            } catch (Exception e) {
                e.printStackTrace();
                // Passed on to the outer catch, which tries the second pattern.
                throw e;
            }

        } catch (Exception e) {

            formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formater.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                time = formater.parse(mysqlDate);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy");

        String result;

        // If parsing left time null, format throws and the raw input string is returned unchanged.
        try {
            result = outputFmt.format(time);
        } catch (Exception e) {
            result = mysqlDate;
        }

        return result;

    }

    /**
     * FORMAT ZULU FORMAT
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String convertFromZuluDate(String mysqlDate) {


        // 'Z' is quoted, so it is only matched as a literal. The parsed time is read as UTC and
        // shown in the default time zone.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formater.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date time = null;

        try {
            time = formater.parse(mysqlDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm 'h' ");

        return time == null ? "" : outputFmt.format(time);

    }

    /**
     * FORMAT EVENT HEADER DATE
     * DATE FORMAT = EEEE dd/MM/yyyy
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String convertEventHeaderDateFormat(String mysqlDate) {

        // Parsing stops after the date, so trailing time text is ignored. EEEE gives the full
        // weekday name in the default locale.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");

        Date time = null;

        try {
            time = formater.parse(mysqlDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputFmt = new SimpleDateFormat("EEEE dd/MM/yyyy");

        return time == null ? "" : outputFmt.format(time);

    }

    /**
     * FORMAT DATE
     * DATE FORMAT = 07/05/2017
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String getDate(String mysqlDate) {


        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time = null;

        try {
            time = formater.parse(mysqlDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy");

        return time == null ? "" : outputFmt.format(time);

    }

    /**
     * FORMAT DATE
     * DATE FORMAT = 12:35 h
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String getHours(String mysqlDate) {


        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time = null;

        try {
            time = formater.parse(mysqlDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This yields only the time with the literal suffix and trailing space, e.g. "12:35 h ".
        SimpleDateFormat outputFmt = new SimpleDateFormat("HH:mm 'h' ");

        return time == null ? "" : outputFmt.format(time);

    }

    /**
     * FORMAT DATETIME NOW
     * DATE FORMAT = yyyy-MM-dd HH:mm:ss
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String getDateTimeNow() {

        Date time = new Date();

        // The output uses the same pattern the other methods parse, so the result can be fed back
        // into them.
        SimpleDateFormat outputFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return outputFmt.format(time);
    }

    /**
     * FORMAT DATETIME NOW
     * DATE FORMAT = dd/MM/yyyy HH:mm:ss
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String getDateTimeNowEUFormat() {

        Date time = new Date();

        SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        return outputFmt.format(time);
    }


    /**
     * FORMAT DATETIME NOW
     * DATE FORMAT = yyyy-MM-dd
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String getDateNow() {

        Date time = new Date();

        SimpleDateFormat outputFmt = new SimpleDateFormat("yyyy-MM-dd");

        return outputFmt.format(time);
    }

    /**
     * FORMAT DATETIME NOW
     * DATE FORMAT = HH:mm
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String getTimeNow() {

        Date time = new Date();

        SimpleDateFormat outputFmt = new SimpleDateFormat("HH:mm");

        return outputFmt.format(time);
    }

    /**
     * FORMAT DATETIME NOW
     * DATE FORMAT = mm
     * @return
     */
    @NonNull
    public static String getMinutesNow() {

        Date time = new Date();

        SimpleDateFormat outputFmt = new SimpleDateFormat("mm");

        return outputFmt.format(time);
    }

    /**
     * FORMAT DATETIME NOW - 15m
     * DATE FORMAT = HH:mm
     * @return
     */
    @NonNull
    public static String getMinutesNowMinusFifteen() {

        Calendar cals = Calendar.getInstance();
        // Adding -900 seconds (15 minutes) moves the time back, e.g. 10:05 gives "09:50"; across
        // midnight, 00:05 gives "23:50".
        cals.add(Calendar.SECOND, -900);

        Date time = cals.getTime();

        SimpleDateFormat outputFmt = new SimpleDateFormat("HH:mm");

        return outputFmt.format(time);
    }

    /**
     * FORMAT DATETIME NOW
     * DATE FORMAT = HH
     * @return
     */
    @NonNull
    public static String getHourNow() {

        Date time = new Date();

        SimpleDateFormat outputFmt = new SimpleDateFormat("HH");

        return outputFmt.format(time);
    }

    /**
     * CONVERT DATE
     * FROM yyyy-MM-dd
     * TO yyyy-MM-dd
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String convertDateFormat(String mysqlDate) {


        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");

        Date time = null;

        try {
            time = formater.parse(mysqlDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This re-formats with the same lenient pattern, so out-of-range fields are normalised,
        // e.g. "2017-02-30" gives "2017-03-02". Text after the date is dropped, e.g. "2017-05-07
        // 12:00" gives "2017-05-07".
        return time == null ? "" : formater.format(time);

    }

    /**
     * CONVERT DATE DOTS
     * DATE FORMAT = dd/MM/yyyy HH:mm
     * @return
     */
    @NonNull
    public static String convertToNotificationDate(String mysqlDate) {

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time = null;

        String result = "";
        try {
            time = formater.parse(mysqlDate);
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * CONVERT INCIDENCE DATE DOTS
     * DATE FORMAT = dd/MM/yyyy HH:mm
     * @return
     */
    @NonNull
    public static String convertToIncidenceDate(String mysqlDate) {

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time = null;

        String result = "";
        try {
            time = formater.parse(mysqlDate);
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * CONVERT POINTS FORMAT DATE DOTS
     * DATE FORMAT = dd/MM/yyyy HH:mm
     * @return
     */
    @NonNull
    public static String convertFromPointsFormat(String mysqlDate) {

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time;

        String result = "";
        try {
            time = formater.parse(mysqlDate);
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * FORMAT DATETIME NOW MINUS ONE MONTH
     * DATE FORMAT = yyyy-MM-dd 00:00:00
     * @return
     */
    @NonNull
    public static String getDateTimeNowMinusOneMonth() {

        Date time = new Date();


        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        // Calendar.add clamps the day to the target month's length, so 31 March gives 28 or 29
        // February.
        cal.add(Calendar.MONTH, -1);
        Date newDate = cal.getTime();

        SimpleDateFormat outputFmt = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

        return outputFmt.format(newDate);
    }

    /**
     * FORMAT DATETIME NOW MINUS N OPTION
     * DATE FORMAT = yyyy-MM-dd 00:00:00
     * @return
     */
    @NonNull
    public static String getDateTimeNowMinus(int option, int n) {

        Date time = new Date();


        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        // The option is a Calendar field constant and n is added as given, so n must be negative
        // to go back, e.g. (Calendar.DAY_OF_MONTH, -7).
        cal.add(option, n);
        Date newDate = cal.getTime();

        // The digits and colons are not pattern letters, so the time is always the literal text
        // "00:00:00", e.g. "2017-05-07 00:00:00".
        SimpleDateFormat outputFmt = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

        return outputFmt.format(newDate);
    }

    /**
     * CONVERT DATE
     * TO RELATIVE DATE (e.g. yesterday, today, hour ago, 15 minutes ago etc)
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String convertFromZuluDateToRelativeDate(String mysqlDate) {


        // 'Z' is quoted, so it is matched as a literal character. No offset is read from the text,
        // and the time is taken as UTC.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formater.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date time = null;

        String result;

        try {
            time = formater.parse(mysqlDate);
            // The span is relative to the current time. Any parse or cast failure falls to the
            // catch and returns an empty string.
            result = (String) android.text.format.DateUtils.getRelativeTimeSpanString(time.getTime());
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }

        return result;

    }

    /**
     * CONVERT DATE
     * TO NEWS DATE (e.g 15 Abril 2016)
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String convertToNewsDate(String mysqlDate) {


        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time;

        String result = "";
        try {
            time = formater.parse(mysqlDate);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(time);


            // The day and year come from the same Calendar, so both are in the default time zone.
            result = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH))
                    + " "
                    + getMonth((mCalendar.get(Calendar.MONTH) + 1))
                    + " "
                    + mCalendar.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * GET MONTH INT
     * RETURN MONTH STRING VALUE (e.g 1 = January)
     * @return
     */
    @NonNull
    public static String getMonth(int index) {

        DateFormatSymbols dfs = new DateFormatSymbols();
        // The index is 1-based, so 1 gives the first month name in the default locale. An index of
        // 0 or below throws ArrayIndexOutOfBoundsException.
        return dfs.getMonths()[index - 1];
    }

    /**
     * GET EVENT FULL DATE
     * e.g 16/01/2017 16:00
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String getEventFullDate(String date) {


        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time;

        String result = "";
        try {
            time = formater.parse(date);
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * GET EVENT DATE
     * e.g 14/10
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String[] getEventsDate(String date) {


        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time;

        String result = "";
        try {
            time = formater.parse(date);
            SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "14/10" splits into {"14", "10"}. On a parse failure "" splits into a one-element array
        // {""}.
        return result.split("/");

    }

    /**
     * GET EVENT TIME
     * e.g 16:00
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public static String getEventsTime(String date) {

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date time;

        String result = "";
        try {
            time = formater.parse(date);
            SimpleDateFormat outputFmt = new SimpleDateFormat("HH:mm");
            result = outputFmt.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }


}
