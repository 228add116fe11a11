/*
 * Validates, formats and parses numeric config values given either as numbers or as strings with
 * one decimal place.
 */
package dev.fenmevan;

final class DecimalSetting {
    private DecimalSetting() {
    }

    static boolean valid(Object value, int max) {
        if (value instanceof Number number) {
            double numeric = number.doubleValue();
            return Double.isFinite(numeric) && numeric >= 0 && numeric <= max;
        }
        // A string needs one or two digits, a dot, one digit, must not exceed max, and cannot have
        // a leading zero in the two-digit form: "2.5" and "12.0" pass, "02.5" fails.
        return value instanceof String text
                && (text.matches("[0-9]{1,2}\\.[0-9]")
                && Double.parseDouble(text) <= max
                && (text.length() == 3 || text.charAt(0) != '0'));
    }

    static String normalize(Number value) {
        long tenths = Math.round(value.doubleValue() * 10.0);
        // Rounds to tenths: 1.26 becomes 13 tenths and then "1.3".
        return tenths / 10 + "." + tenths % 10;
    }

    static double multiplier(Object value) {
        // Numbers are rounded to tenths before parsing, so both forms give the same precision.
        return Double.parseDouble(value instanceof Number number ? normalize(number) : (String) value);
    }
}
