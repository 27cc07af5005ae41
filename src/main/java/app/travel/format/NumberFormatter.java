/*
 * Rounds doubles to two decimals and holds static device and app version values.
 */
package app.travel.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatter
{
    public static String deviceId = null;
    public static int versionCode = 0;
    public static String deviceInfo = null;
    public static String versionName = null;

    public static double roundTwoDecimals(double d)
    {
        // Locale.US fixes '.' as the separator, so Double.valueOf can parse the text; e.g. 3.14159
        // formats as "3.14".
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }
}
