/*
 * Tests DateUtils' static converters with the default zone fixed to Europe/Madrid and the default
 * locale to US, both restored after each test. Inputs are mostly "yyyy-MM-dd HH:mm:ss" strings.
 * Zulu inputs are read as UTC and shown in the Madrid zone.
 */
package com.lorrelio.com.paiporta;

import static com.lorrelio.com.paiporta.utils.main.DateUtils.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtilsTest extends AppTest {
    private static final String D = "2017-05-07 12:35:00";
    /**
     * JUnit builds a fresh instance for each test, so these fields capture the JVM defaults before
     * fixZone replaces them, and restoreZone can put them back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @Before
    public void fixZone() {
        // Madrid is UTC+2 in May. So 10:35Z shows as 12:35, and 23:30Z moves to 01:30 on the next
        // day, giving "08/05/2017".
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
        // The event detail format ends in " h " with a trailing space.
        assertEquals("07/05/2017 12:35 h ", convertToEventDate(D));
        assertEquals("07/05/2017 12:35", convertToIncidenceDate(D));
        String now = getDateTimeNow();
        assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The pattern has no zone, so it parses in the default zone. This shows that
        // getDateTimeNow writes local time within 5 s of the clock.
        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now).getTime();
        assertTrue(now, Math.abs(System.currentTimeMillis() - t) < 5000);
    }

    /** Unparseable input gives "" ({""} for getEventsDate). */
    @Test
    public void unparseableInputGivesEmpty() {
        // Besides garbage and null, this covers a date with no time and a date in day/month order.
        for (String bad : new String[]{"", "garbage", "07/05/2017 12:35", "2017-05-07", null}) {
            String all = convertToEdictDate(bad) + convertToEventDate(bad) + convertToIncidenceDate(bad)
                    + getEventsTime(bad) + convertToFacebookDate(bad) + convertFromFacebookDateToDatabaseTimesTamp(bad)
                    + convertFromZuluDate(bad) + getDate(bad) + getHours(bad);
            assertEquals("for " + bad, "", all);
            assertArrayEquals("for " + bad, new String[]{""}, getEventsDate(bad));
        }
        assertEquals("", convertEventHeaderDateFormat("garbage") + convertDateFormat(""));
    }

    /** A Zulu ('Z') time is UTC, shown in the device's zone. */
    @Test
    public void zuluTimesAreUtc() {
        assertEquals("07/05/2017 12:35 h ", convertFromZuluDate("2017-05-07T10:35:00.000Z"));
        assertEquals("08/05/2017", convertFacebookPhotoAlbumDate("2017-05-07T23:30:00.000Z"));
        SimpleDateFormat zulu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        zulu.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The time is two hours before Robolectric's clock. The expected text comes from Android's
        // own relative formatter, so the test does not depend on its wording.
        long t = ShadowSystem.currentTimeMillis() - 7_200_000L;
        assertEquals(android.text.format.DateUtils.getRelativeTimeSpanString(t).toString(),
                convertFromZuluDateToRelativeDate(zulu.format(new Date(t))));
    }
}
