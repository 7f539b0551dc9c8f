package com.lorrelio.com.paiporta;

import static com.lorrelio.com.paiporta.utils.main.DateUtils.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtilsTest extends AppTest {
    private static final String D = "2017-05-07 12:35:00";
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @Before
    public void fixZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /** Formats the app uses: edict, event list/details, incidence, stored "now". */
    @Test
    public void formatsTheAppUses() throws Exception {
        assertEquals("07/05/2017", convertToEdictDate(D));
        assertArrayEquals(new String[]{"07", "05"}, getEventsDate(D));
        assertEquals("12:35", getEventsTime(D));
        assertEquals("07/05/2017 12:35 h ", convertToEventDate(D));
        assertEquals("07/05/2017 12:35", convertToIncidenceDate(D));
        String now = getDateTimeNow();
        assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now).getTime();
        assertTrue(now, Math.abs(System.currentTimeMillis() - t) < 5000);
    }

    /** Other formats, in the default zone and locale. */
    @Test
    public void otherFormats() {
        String h = "07/05/2017 12:35 h ", fb = "2017-05-07T10:35:00+0000";
        assertEquals(h + h + D + h + "Sunday 07/05/2017|2017-03-02|07/05|12:35 h |7 May 2017|January",
                convertFromInstagramDate(1494153300L) + convertToFacebookDate(fb) + convertFromFacebookDateToDatabaseTimesTamp(fb)
                + convertFromZuluDate("2017-05-07T12:35:00.000Z") + convertEventHeaderDateFormat(D) + "|" + convertDateFormat("2017-02-30")
                + "|" + convertToShortNumericDate(D) + "|" + getHours(D) + "|" + convertToNewsDate(D) + "|" + getMonth(1));
        assertTrue(getDateTimeNowMinus(java.util.Calendar.DAY_OF_MONTH, -7).endsWith(" 00:00:00"));
    }

    /** Unparseable input gives "" ({""} for getEventsDate); the album date echoes it. */
    @Test
    public void unparseableInputGivesEmpty() {
        for (String bad : new String[]{"", "garbage", "07/05/2017 12:35", "2017-05-07", null}) {
            String all = convertToEdictDate(bad) + convertToEventDate(bad) + convertToIncidenceDate(bad)
                    + getEventsTime(bad) + convertToPostDate(bad) + convertToShortNumericDate(bad)
                    + convertToNotificationDate(bad) + getEventFullDate(bad) + convertToNewsDate(bad)
                    + convertFromZuluDateToRelativeDate(bad);
            assertEquals("for " + bad, "", all);
            assertArrayEquals("for " + bad, new String[]{""}, getEventsDate(bad));
        }
        assertEquals("garbage", convertFacebookPhotoAlbumDate("garbage"));
    }
}
