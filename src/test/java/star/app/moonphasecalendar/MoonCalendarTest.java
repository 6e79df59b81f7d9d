/*
 * Robolectric tests of the moon screen and of MoonCalc. The tests pin the default time zone to
 * UTC, build MainActivity and read its views back. For the current moon and a picked date, the
 * expected texts and images come from the same MoonCalc and MainActivity methods the screen uses,
 * so those tests check how the pickers, card and texts are wired together. The tests for Julian
 * days, phase names, image bands, rounding and the time format compare against fixed values.
 */
package star.app.moonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoonCalendarTest {

    @Before
    public void utc() {
        // Calendar.getInstance and the utc helper both use the default zone, so without this the
        // expected "(UTC)" labels and picked times would change with the machine running the
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    private static Calendar utc(int year, int month, int day, int hour, int minute) {
        // clear() zeroes seconds and milliseconds, so the result sits exactly on the minute; the
        // month is the zero-based Calendar constant, and the zone is UTC only because of the
        // @Before method.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day, hour, minute);
        return cal;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(MainActivity activity, int id) {
        // Gives the resource id that Robolectric recorded when the drawable was built, so it can
        // be compared with an R.drawable id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String moonText(MainActivity activity, Calendar cal) {
        // The calendar goes through the activity's toLocalCalendar before MoonCalc sees it, so the
        // expected text and the shown text start from the same calendar: description, newline and
        // space, then illumination in percent to two places.
        Calendar local = activity.toLocalCalendar(cal);
        return MoonCalc.getPhaseDescription(local) + "\n "
                + MainActivity.roundTo(MoonCalc.getIllumination(local) * 100.0, 2) + "%";
    }

    @Test
    public void showsTheCurrentMoon() {
        // The activity reads the clock between these two reads, so its text must match one of
        // them, even if setup crosses a minute boundary.
        Calendar before = Calendar.getInstance();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Calendar after = Calendar.getInstance();

        assertTrue(Arrays.asList(moonText(activity, before), moonText(activity, after))
                .contains(text(activity, R.id.textMoonData)));
        assertTrue(Arrays.asList(activity.formatDateTime(before), activity.formatDateTime(after))
                .contains(text(activity, R.id.textDateTime)));
        ImageView expected = new ImageView(activity);
        // The expected image is set on a fresh ImageView through the same setPhaseImage call, here
        // for the later of the two times.
        activity.setPhaseImage(MoonCalc.getIllumination(activity.toLocalCalendar(after)) * 100.0, expected);
        assertEquals(shadowOf(expected.getDrawable()).getCreatedFromResId(), image(activity, R.id.moonPhaseImage));
        // The card stays hidden until a date is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.cardPhasefromDate).getVisibility());
    }

    @Test
    public void pickedDateShowsItsPhaseInTheCard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // New moon: 2024-09-03 01:55 UTC
        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(2024, Calendar.SEPTEMBER, 3);

        // Calling updateDate alone shows the card and the time picker and fills the card, with the
        // time at midnight.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardPhasefromDate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timepicker).getVisibility());
        assertEquals(moonText(activity, utc(2024, Calendar.SEPTEMBER, 3, 0, 0)), text(activity, R.id.textMoonData1));
        assertTrue(text(activity, R.id.textMoonData1).startsWith("New Moon\n"));
        assertEquals("Tuesday, September 3, 2024 12:00 AM (UTC)", text(activity, R.id.textDateTime1));
        // a18 is the drawable that imageBandsFollowIllumination expects for the lowest value it
        // tries (0.4), which fits a moon about two hours before new.
        assertEquals(R.drawable.a18, image(activity, R.id.moonPhaseImage1));
    }

    @Test
    public void pickedTimeUpdatesTheCard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Full moon: 2024-06-22 01:08 UTC
        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(2024, Calendar.JUNE, 21);
        // At midnight on June 21 the full moon is still about a day away, so the name is still
        // waxing gibbous.
        assertTrue(text(activity, R.id.textMoonData1).startsWith("Waxing Gibbous Moon\n"));

        ((TimePicker) activity.findViewById(R.id.timepicker)).setHour(23);

        // At 23:00 the full moon is about two hours off, which is close enough for "Full Moon" and
        // a1, the drawable for 100 percent.
        assertTrue(text(activity, R.id.textMoonData1).startsWith("Full Moon\n"));
        assertEquals("Friday, June 21, 2024 11:00 PM (UTC)", text(activity, R.id.textDateTime1));
        assertEquals(R.drawable.a1, image(activity, R.id.moonPhaseImage1));

        // Another date keeps the picked time
        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(2024, Calendar.JUNE, 22);
        assertEquals("Saturday, June 22, 2024 11:00 PM (UTC)", text(activity, R.id.textDateTime1));
    }

    @Test
    public void julianDayMatchesPublishedValues() {
        // Meeus, Astronomical Algorithms, chapter 7: January counts as month 13 of the year before
        assertEquals(2451545.0, MoonCalc.toJulianDay(utc(2000, Calendar.JANUARY, 1, 12, 0)), 1e-9);
        // The 1e-9 tolerance needs the calendar to hold exactly noon, which the helper's clear()
        // ensures.
        assertEquals(2446966.0, MoonCalc.toJulianDay(utc(1987, Calendar.JUNE, 19, 12, 0)), 1e-9);
    }

    @Test
    public void phaseNamesTellWaxingFromWaning() {
        assertEquals("New Moon", MoonCalc.getPhaseDescription(utc(2024, Calendar.SEPTEMBER, 3, 0, 0)));
        assertEquals("Waxing Crescent Moon", MoonCalc.getPhaseDescription(utc(2024, Calendar.SEPTEMBER, 6, 0, 0)));
        // This line checks getPhaseName rather than getPhaseDescription, for a time near first
        // quarter.
        assertEquals("Half Moon", MoonCalc.getPhaseName(utc(2024, Calendar.SEPTEMBER, 11, 6, 0)));
        assertEquals("Full Moon", MoonCalc.getPhaseDescription(utc(2024, Calendar.SEPTEMBER, 18, 2, 0)));
        assertEquals("Waning Gibbous Moon", MoonCalc.getPhaseDescription(utc(2024, Calendar.SEPTEMBER, 21, 0, 0)));
    }

    @Test
    public void imageBandsFollowIllumination() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        ImageView view = new ImageView(activity);
        // The pairs mark band edges: 0.4 gives a18 but 0.5 already gives a17, then 50 gives a10
        // and 100 gives a1.
        double[] illumination = {0.4, 0.5, 50.0, 100.0};
        int[] images = {R.drawable.a18, R.drawable.a17, R.drawable.a10, R.drawable.a1};
        for (int i = 0; i < images.length; i++) {
            // The same view is reused, so each call must replace the drawable; the loop ends with
            // a1, which the check on the out-of-range value relies on.
            activity.setPhaseImage(illumination[i], view);
            assertEquals(images[i], shadowOf(view.getDrawable()).getCreatedFromResId());
        }
        // Out of range: the image stays
        activity.setPhaseImage(100.5, view);
        assertEquals(R.drawable.a1, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void roundToRoundsHalfUpAndKeepsSpecialValues() {
        assertEquals(12.35, MainActivity.roundTo(12.345, 2), 0.0);
        // Compared bit for bit because a delta comparison treats -0.0 and 0.0 as equal: -0.001
        // must round to negative zero.
        assertEquals(Double.doubleToLongBits(-0.0), Double.doubleToLongBits(MainActivity.roundTo(-0.001, 2)));
        // NaN and infinity must come back unchanged rather than turn into a number.
        assertTrue(Double.isNaN(MainActivity.roundTo(Double.NaN, 2)));
        assertEquals(Double.POSITIVE_INFINITY, MainActivity.roundTo(Double.POSITIVE_INFINITY, 2), 0.0);
    }

    @Test
    public void formatDateTimeShowsTwelveHourClock() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // 14:05 is shown as 2:05 PM, and 0:07 as 12:07 AM, so the midnight hour is shown as 12,
        // not 0.
        assertEquals("Monday, January 1, 2024 2:05 PM (UTC)",
                activity.formatDateTime(utc(2024, Calendar.JANUARY, 1, 14, 5)));
        assertEquals("Monday, January 1, 2024 12:07 AM (UTC)",
                activity.formatDateTime(utc(2024, Calendar.JANUARY, 1, 0, 7)));
    }
}
