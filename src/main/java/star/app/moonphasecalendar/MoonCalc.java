/*
 * Estimates the moon's phase for a Calendar with polynomial and sine approximations. Data flows
 * from toJulianDay to julianCenturies, then to three mean angles, which moonLongitude combines
 * into one angle in degrees. getIllumination turns that angle into a 0–1 fraction, getPhaseName
 * buckets it as a percent, and getPhaseDescription adds Waxing or Waning. All methods are static
 * and hold no state.
 */
package star.app.moonphasecalendar;

import java.util.Calendar;

public class MoonCalc {
    /**
     * Java's % keeps the sign of the dividend, so a negative angle needs +360 to land in [0, 360):
     * -30 % 360 is -30, which becomes 330. The other angle methods reduce the same way.
     */
    public static double moonElongation(double JC) {
        double cube = JC * JC * JC;
        double D = 445267.1114034D * JC + 297.8501921D - 0.0018819D * JC * JC + cube / 545868.0D - cube * JC / 113065000.0D;
        D %= 360.0D;
        if (D < 0.0D) {
            D += 360.0D;
        }

        return D;
    }

    /**
     * Compares illumination now with illumination two hours later on a clone, leaving cal
     * unchanged. A drop means Waning, and a rise or no change means Waxing. New Moon and Full Moon
     * get no prefix.
     */
    public static String getPhaseDescription(Calendar cal) {
        double percentage = getIllumination(cal);

        Calendar twoHoursAfter = (Calendar) cal.clone();
        twoHoursAfter.add(Calendar.HOUR_OF_DAY, 2);

        double percentagePlusTwoHours = getIllumination(twoHoursAfter);

        if (!getPhaseName(cal).equals("New Moon") && !getPhaseName(cal).equals("Full Moon")) {
            if (percentage > percentagePlusTwoHours) {
                return "Waning " + getPhaseName(cal);
            }
            return "Waxing " + getPhaseName(cal);
        }

        return getPhaseName(cal);
    }

    public static double sunMeanAnomaly(double JC) {
        double M = 35999.0502909D * JC + 357.5291092D - 1.536E-4D * JC * JC + JC * JC * JC / 24490000.0D;
        M %= 360.0D;
        if (M < 0.0D) {
            M += 360.0D;
        }

        return M;
    }

    /**
     * The angle maps so that 0° gives 1, 90° gives 0.5 and 180° gives 0; for any finite angle the
     * result lies in [0, 1].
     */
    public static double getIllumination(Calendar cal) {
        double longitude = moonLongitude(julianCenturies(toJulianDay(cal)));
        return (Math.cos(Math.toRadians(longitude)) + 1.0D) / 2.0D;
    }

    public static double moonMeanAnomaly(double JC) {
        double cube = JC * JC * JC;
        double M = 477198.8675055D * JC + 134.9633964D + 0.0087414D * JC * JC + cube / 69699.0D - cube * JC / 14712000.0D;
        M %= 360.0D;
        if (M < 0.0D) {
            M += 360.0D;
        }

        return M;
    }

    // Julian day of the calendar's date and time
    public static double toJulianDay(Calendar cal) {
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        // The fractional day comes from hour and minute only; seconds and milliseconds are
        // dropped, so 18:00 adds 0.75.
        double D = cal.get(Calendar.DATE) + (cal.get(Calendar.HOUR_OF_DAY) * 60.0D * 60.0D + cal.get(Calendar.MINUTE) * 60.0D) / 86400.0D;
        // January and February count as months 13 and 14 of the year before, which puts any leap
        // day at the end of the counted year.
        if (m == 1 || m == 2) {
            --y;
            m += 12;
        }

        int A = y / 100;
        // Gregorian correction, applied to every date; integer division makes y = 1999 give A = 19
        // and B = 2 - 19 + 4 = -13.
        int B = 2 - A + A / 4;
        return (int) (365.25D * (y + 4716)) + (int) (30.6001D * (m + 1)) + D + B - 1524.5D;
    }

    /**
     * A Julian day 36525 days after 2451545.0 gives 1.0; earlier days give negative values.
     */
    public static double julianCenturies(double JD) {
        return (JD - 2451545.0D) / 36525.0D;
    }

    /**
     * Only the narrow bands 0–0.4, 49.7–50.4 and 99.7–100 give New, Half and Full. Anything else
     * is Crescent below 49.7 or Gibbous above 50.4. Since getIllumination stays in [0, 1], the
     * empty string is returned only for NaN.
     */
    public static String getPhaseName(Calendar cal) {
        double illumination = getIllumination(cal) * 100.0D;
        if (illumination >= 0.0D && illumination <= 0.4D) {
            return "New Moon";
        }
        if (illumination > 0.4D && illumination <= 5.0D) {
            return "Crescent Moon";
        }
        if (illumination > 5.0D && illumination <= 10.0D) {
            return "Crescent Moon";
        }
        if (illumination > 10.0D && illumination <= 20.0D) {
            return "Crescent Moon";
        }
        if (illumination > 20.0D && illumination <= 30.0D) {
            return "Crescent Moon";
        }
        if (illumination > 30.0D && illumination <= 40.0D) {
            return "Crescent Moon";
        }
        if (illumination > 40.0D && illumination <= 45.0D) {
            return "Crescent Moon";
        }
        if (illumination > 45.0D && illumination <= 49.7D) {
            return "Crescent Moon";
        }
        if (illumination > 49.7D && illumination <= 50.4D) {
            return "Half Moon";
        }
        if (illumination > 50.4D && illumination <= 55.0D) {
            return "Gibbous Moon";
        }
        if (illumination > 55.0D && illumination <= 60.0D) {
            return "Gibbous Moon";
        }
        if (illumination > 60.0D && illumination <= 65.0D) {
            return "Gibbous Moon";
        }
        if (illumination > 65.0D && illumination <= 70.0D) {
            return "Gibbous Moon";
        }
        if (illumination > 70.0D && illumination <= 75.0D) {
            return "Gibbous Moon";
        }
        if (illumination > 75.0D && illumination <= 85.0D) {
            return "Gibbous Moon";
        }
        if (illumination > 85.0D && illumination <= 95.0D) {
            return "Gibbous Moon";
        }
        if (illumination > 95.0D && illumination <= 99.7D) {
            return "Gibbous Moon";
        }
        if (!(illumination <= 99.7D) && !(illumination > 100.0D)) {
            return "Full Moon";
        }
        return "";
    }

    /**
     * Takes 180° minus the elongation, adds six sine correction terms in degrees, then reduces the
     * result to [0, 360). Each helper is recomputed for every term that uses it.
     */
    public static double moonLongitude(double JC) {
        double longitude = 180.0D - moonElongation(JC) - 6.289D * Math.sin(Math.toRadians(moonMeanAnomaly(JC))) + 2.1D * Math.sin(Math.toRadians(sunMeanAnomaly(JC))) - 1.274D * Math.sin(Math.toRadians(2.0D * moonElongation(JC)) - Math.toRadians(moonMeanAnomaly(JC))) - 0.658D * Math.sin(Math.toRadians(2.0D * moonElongation(JC))) - 0.214D * Math.sin(Math.toRadians(2.0D * moonMeanAnomaly(JC))) - 0.11D * Math.sin(Math.toRadians(moonElongation(JC)));
        longitude %= 360.0D;
        if (longitude < 0.0D) {
            longitude += 360.0D;
        }

        return longitude;
    }


}
