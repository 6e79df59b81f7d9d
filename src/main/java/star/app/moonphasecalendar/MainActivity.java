/*
 * Shows the moon's phase for the current moment in a top card, and for a user-chosen date and time
 * in a second card. Both cards follow the same steps: shift a copy of the calendar by the zone's
 * raw offset, ask MoonCalc for illumination and a phase description, round the percent to two
 * places, pick one of 18 images by percent, and format the unshifted time. A date picker and a
 * time picker write into one shared Calendar, and each change redraws the second card. onResume
 * redraws the top card from a fresh calendar.
 */
package star.app.moonphasecalendar;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {
    /**
     * Top views show the current moon; the views named with "picked" show the moon for the
     * pickers' date and time.
     */
    ImageView moonPhaseImage, pickedMoonPhaseImage;
    TextView moonDataText, dateTimeText, pickedMoonDataText, pickedDateTimeText;
    DatePicker datePicker;
    TimePicker timePicker;
    CardView phaseCard;


    public static double roundTo(double value, int places) {
        // Half up, so 12.345 becomes 12.35 at two places.
        return roundTo(value, places, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Builds the BigDecimal from Double.toString so the shortest decimal form is rounded, not the
     * exact binary value. This way 2.675 rounds to 2.68, while new BigDecimal(2.675) would hold
     * 2.67499… and give 2.67.
     */
    public static double roundTo(double value, int places, int roundingMode) {
        try {
            BigDecimal decimal = new BigDecimal(Double.toString(value));
            decimal = decimal.setScale(places, roundingMode);
            double valueRounded = decimal.doubleValue();
            // A result that rounds to zero becomes value * 0.0, which keeps the input's sign:
            // -0.001 at two places gives -0.0.
            return valueRounded == 0.0D ? value * 0.0D : valueRounded;
        } catch (NumberFormatException ex) {
            // Double.toString gives "NaN" or "Infinity" for those values, which BigDecimal
            // rejects; infinities come back unchanged and NaN stays NaN.
            return Double.isInfinite(value) ? value : Double.NaN;
        }
    }

    // Shifts a copy of the calendar by the default time zone's raw offset
    public Calendar toLocalCalendar(Calendar cal) {
        // Cloning leaves the caller's calendar, which the picker listeners keep changing, as it
        // is.
        Calendar clonedCal = (Calendar) cal.clone();
        TimeZone tz = TimeZone.getDefault();
        // The raw offset ignores daylight saving; in a UTC+2 zone this moves the copy back by
        // 7,200,000 ms. The calendar's own millisecond field is added as well.
        clonedCal.add(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND) - tz.getRawOffset());
        // The copy's fields, which MoonCalc.toJulianDay reads, then hold UTC time in standard
        // time; during daylight saving they stay ahead of UTC by the daylight-saving amount.
        return clonedCal;
    }

    /**
     * Picks one of 18 drawables for an illumination percent, using the same band edges as
     * MoonCalc.getPhaseName so image and name agree. Each band includes its upper edge, so 50.4
     * gives a10 and 50.41 gives a9. A NaN or out-of-range value matches no branch and leaves the
     * current image.
     */
    public void setPhaseImage(double getIllumination, ImageView moonPhaseImage) {
        if (getIllumination >= 0.0 && getIllumination <= 0.4)
            moonPhaseImage.setImageResource(R.drawable.a18);
        else if (getIllumination > 0.4 && getIllumination <= 5.0)
            moonPhaseImage.setImageResource(R.drawable.a17);
        else if (getIllumination > 5.0 && getIllumination <= 10.0)
            moonPhaseImage.setImageResource(R.drawable.a16);
        else if (getIllumination > 10.0 && getIllumination <= 20.0)
            moonPhaseImage.setImageResource(R.drawable.a15);
        else if (getIllumination > 20.0 && getIllumination <= 30.0)
            moonPhaseImage.setImageResource(R.drawable.a14);
        else if (getIllumination > 30.0 && getIllumination <= 40.0)
            moonPhaseImage.setImageResource(R.drawable.a13);
        else if (getIllumination > 40.0 && getIllumination <= 45.0)
            moonPhaseImage.setImageResource(R.drawable.a12);
        else if (getIllumination > 45.0 && getIllumination <= 49.7)
            moonPhaseImage.setImageResource(R.drawable.a11);
        else if (getIllumination > 49.7 && getIllumination <= 50.4)
            moonPhaseImage.setImageResource(R.drawable.a10);
        else if (getIllumination > 50.4 && getIllumination <= 55.0)
            moonPhaseImage.setImageResource(R.drawable.a9);
        else if (getIllumination > 55.0 && getIllumination <= 60.0)
            moonPhaseImage.setImageResource(R.drawable.a8);
        else if (getIllumination > 60.0 && getIllumination <= 65.0)
            moonPhaseImage.setImageResource(R.drawable.a7);
        else if (getIllumination > 65.0 && getIllumination <= 70.0)
            moonPhaseImage.setImageResource(R.drawable.a6);
        else if (getIllumination > 70.0 && getIllumination <= 75.0)
            moonPhaseImage.setImageResource(R.drawable.a5);
        else if (getIllumination > 75.0 && getIllumination <= 85.0)
            moonPhaseImage.setImageResource(R.drawable.a4);
        else if (getIllumination > 85.0 && getIllumination <= 95.0)
            moonPhaseImage.setImageResource(R.drawable.a3);
        else if (getIllumination > 95.0 && getIllumination <= 99.7)
            moonPhaseImage.setImageResource(R.drawable.a2);
        else if (getIllumination > 99.7 && getIllumination <= 100.0)
            moonPhaseImage.setImageResource(R.drawable.a1);
    }

    /**
     * Gives text shaped as "weekday, month day, year h:mm AM (zone)", with names in the device
     * locale but fixed English AM/PM. The zone name is the default zone's short standard-time
     * name, even during daylight saving. Callers pass the unshifted calendar, so the shown time is
     * local.
     */
    public String formatDateTime(Calendar cal) {
        String TimeZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
        String dayofweek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String year = String.valueOf(cal.get(Calendar.YEAR));
        // 12-hour clock beside AM/PM: 14:05 shows as "2:05 PM", and noon and midnight as 12.
        String hour = Integer.toString(cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR));
        // Locale.US keeps ASCII digits, and minute 7 shows as 07.
        String min = String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE));
        String amPm = cal.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM";

        return dayofweek + ", " + month + " " + day + ", " + year + " " + hour + ":" + min + " " + amPm + " (" + TimeZoneName + ")";
    }

    /**
     * Views are looked up before use. timePicker is assigned after datePicker.init, which works
     * because the date listener reads it only when the user changes the date, after onCreate has
     * returned.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        moonPhaseImage = (ImageView) findViewById(R.id.moonPhaseImage);
        moonDataText = (TextView) findViewById(R.id.textMoonData);
        dateTimeText = (TextView) findViewById(R.id.textDateTime);
        pickedMoonPhaseImage = (ImageView) findViewById(R.id.moonPhaseImage1);
        pickedMoonDataText = (TextView) findViewById(R.id.textMoonData1);
        pickedDateTimeText = (TextView) findViewById(R.id.textDateTime1);
        phaseCard = (CardView)findViewById(R.id.cardPhasefromDate);
        // Hidden until the user picks a date or time.
        phaseCard.setVisibility(View.GONE);

        // Loaded once and captured by both picker listeners.
        final Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");

        // One calendar serves the top card here and is then shared by both listeners, which change
        // it in place; after a pick it no longer holds the current time.
        final Calendar cal = Calendar.getInstance();
        // getIllumination returns a fraction from 0 to 1; times 100 and rounded, 0.734567 becomes
        // 73.46.
        moonDataText.setText(MoonCalc.getPhaseDescription(toLocalCalendar(cal)) + "\n "
                + Double.toString(roundTo(MoonCalc.getIllumination(toLocalCalendar(cal)) * 100.0, 2)) + "%");
        moonDataText.setTypeface(customFont);
        dateTimeText.setText(formatDateTime(cal));
        dateTimeText.setTypeface(customFont);
        setPhaseImage(MoonCalc.getIllumination(toLocalCalendar(cal)) * 100.0, moonPhaseImage);

        datePicker = (DatePicker) findViewById(R.id.datePicker);
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged
        // and the picker opens on today.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                        // Takes the time shown by the time picker, 00:00 until the user picks
                        // one; seconds are left as they were.
                        cal.set(year, monthOfYear, dayOfMonth, timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute());

                        // Reveals the second card and the time picker once a date is chosen.
                        phaseCard.setVisibility(View.VISIBLE);
                        timePicker.setVisibility(View.VISIBLE);
                        setPhaseImage(MoonCalc.getIllumination(toLocalCalendar(cal)) * 100.0, pickedMoonPhaseImage);
                        pickedMoonDataText.setText(MoonCalc.getPhaseDescription(toLocalCalendar(cal)) + "\n "
                          + Double.toString(roundTo(MoonCalc.getIllumination(toLocalCalendar(cal)) * 100.0, 2)) + "%");
                        pickedMoonDataText.setTypeface(customFont);
                        pickedDateTimeText.setText(formatDateTime(cal));
                        pickedDateTimeText.setTypeface(customFont);
                    }
                });

        timePicker = (TimePicker) findViewById(R.id.timepicker);
        // setHour and setMinute exist from API 23, and older versions use the deprecated setters.
        // Both start the picker at 00:00 before the listener is attached, so these calls don't
        // redraw the second card.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(0);
            timePicker.setMinute(0);
        } else {
            timePicker.setCurrentMinute(0);
            timePicker.setCurrentHour(0);
        }

        // Recompute the picked moon phase when the time changes
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int min) {
                // HOUR_OF_DAY because the picker reports 0–23; the date part of cal stays as last
                // picked, or today if none was.
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, min);
                phaseCard.setVisibility(View.VISIBLE);
                setPhaseImage(MoonCalc.getIllumination(toLocalCalendar(cal)) * 100.0, pickedMoonPhaseImage);
                pickedMoonDataText.setText(MoonCalc.getPhaseDescription(toLocalCalendar(cal)) + "\n "
                        + Double.toString(roundTo(MoonCalc.getIllumination(toLocalCalendar(cal)) * 100.0, 2)) + "%");
                pickedMoonDataText.setTypeface(customFont);
                pickedDateTimeText.setText(formatDateTime(cal));
                pickedDateTimeText.setTypeface(customFont);
            }
        });

    }

    /**
     * Redraws only the top card, from a fresh Calendar.getInstance, so returning to the app shows
     * the present moon; the picked card and the shared calendar are left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();

        moonPhaseImage = (ImageView) findViewById(R.id.moonPhaseImage);
        moonDataText = (TextView) findViewById(R.id.textMoonData);
        dateTimeText = (TextView) findViewById(R.id.textDateTime);

        final Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");

        final Calendar cal = Calendar.getInstance();
        moonDataText.setText(MoonCalc.getPhaseDescription(toLocalCalendar(cal)) + "\n "
                + Double.toString(roundTo(MoonCalc.getIllumination(toLocalCalendar(cal)) * 100.0, 2)) + "%");
        moonDataText.setTypeface(customFont);
        dateTimeText.setText(formatDateTime(cal));
        dateTimeText.setTypeface(customFont);
        setPhaseImage(MoonCalc.getIllumination(toLocalCalendar(cal)) * 100.0, moonPhaseImage);
    }


}
