/*
 * Formats doubles with shared DecimalFormat patterns chosen by an integer code, turns numbers into
 * percentages and Chinese magnitude words, reshapes date strings, and parses numeric text with a
 * fallback instead of an exception. formatString chains parseDouble into formatNumber, so bad text
 * is formatted as zero. The parse helpers catch any exception, including the NullPointerException
 * from a null string, and return the default.
 */
package app.util;

import android.annotation.SuppressLint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class NumberUtils2 {
    public static final int FORMAT_THOUSANDS = 1; // #,###
    public static final int FORMAT_INTEGER = 2;   // #
    public static final int FORMAT_CURRENCY = 16; // #,##0.00
    public static final int FORMAT_TWO_DECIMALS = 32; // 0.00
    public static final int FORMAT_ONE_DECIMAL = 128;   // 0.0
    public static final int FORMAT_THREE_DECIMALS = 64; // 0.000
    public static final int FLAG_NONE = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_5 = 5;
    public static final int FLAG_6 = 6;
    /**
     * DecimalFormat rounds half-even and uses the default locale's symbols. With comma grouping,
     * 1234.5 becomes "1,234.50" here and "1,234" in GROUPED_FORMAT, the .5 going to the even 4.
     */
    public static final NumberFormat CURRENCY_FORMAT = new DecimalFormat("#,##0.00");
    public static final NumberFormat GROUPED_FORMAT = new DecimalFormat("#,###");
    public static final NumberFormat TWO_DECIMAL_FORMAT = new DecimalFormat("0.00");
    public static final NumberFormat ONE_DECIMAL_FORMAT = new DecimalFormat("0.0");
    public static final NumberFormat THREE_DECIMAL_FORMAT = new DecimalFormat("0.000");
    public static final NumberFormat INTEGER_FORMAT = new DecimalFormat("#");

    /**
     * 小数转百分数
     *
     * @param value 需要转换的数值
     */
    public static double toPercent(double value) {
        // Going through Double.toString multiplies the shortest decimal form, so 1.1 gives exactly
        // 110.0, where 1.1 * 100 in double arithmetic gives 110.00000000000001.
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(value));
        BigDecimal b100 = new BigDecimal(Double.toString(100));
        return bigDecimal1.multiply(b100).doubleValue();
    }

    /**
     * 将数字转换为需要的格式
     */
    public static String formatNumber(double number, @NumberFormatMode int format) {
        // Unknown codes fall through to the currency pattern: two decimals with grouping.
        switch (format) {
            case FORMAT_THOUSANDS:
                return GROUPED_FORMAT.format(number);
            case FORMAT_INTEGER:
                return INTEGER_FORMAT.format(number);
            case FORMAT_CURRENCY:
                return CURRENCY_FORMAT.format(number);
            case FORMAT_TWO_DECIMALS:
                return TWO_DECIMAL_FORMAT.format(number);
            case FORMAT_THREE_DECIMALS:
                return THREE_DECIMAL_FORMAT.format(number);
            case FORMAT_ONE_DECIMAL:
                return ONE_DECIMAL_FORMAT.format(number);
            default:
                return CURRENCY_FORMAT.format(number);
        }
    }

    public static String formatString(String number, @NumberFormatMode int format) {
        // Unparseable or null text becomes 0, so FORMAT_CURRENCY yields "0.00".
        double formatted = parseDouble(number);
        return formatNumber(formatted, format);
    }

    public static String toChineseUnit(BigDecimal decimal) {
        String result = "";
        // longValue drops the fraction, so 99.9 counts as 99 and gets "十". The unit follows the
        // digit count: 12345 has five digits and gets "万".
        long price = decimal.longValue();

        if (0 <= price && price < 10) {
            result = "个";
        } else if (10 <= price && price < 100) {
            result = "十";
        } else if (100 <= price && price < 1000) {
            result = "百";
        } else if (1000 <= price && price < 10000) {
            result = "千";
        } else if (10000 <= price && price < 100000) {
            result = "万";
        } else if (100000 <= price && price < 1000000) {
            result = "十万";
        } else if (1000000 <= price && price < 10000000) {
            result = "百万";
        } else if (10000000 <= price && price < 100000000) {
            result = "千万";
        } else if (100000000 <= price && price < 1000000000) {
            result = "亿";
        } else if (1000000000 <= price && price < 10000000000L) {
            result = "十亿";
        } else if (10000000000L <= price && price < 100000000000L) {
            result = "百亿";
        } else if (100000000000L <= price && price < 1000000000000L) {
            result = "千亿";
        }

        // Negative values, and values of 10^12 or more, match no range and return the empty
        // string.
        return result;
    }

    /**
     * 时间格式转换
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(String time) {
        // parse reads a leading match and ignores trailing text. Any failure, including null
        // input, returns the string "0" rather than null. The output drops the year and the
        // seconds, keeping month-day hour:minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createtime = "0";

        try {
            Date d = sdf.parse(time);
            long l = d.getTime();
            @SuppressLint("SimpleDateFormat") String str = new SimpleDateFormat("MM-dd HH:mm").format(new Date(l));
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return createtime;
    }

    /**
     * 时间格式转换
     */
    @SuppressLint("SimpleDateFormat")

    public static String formatDate(String time) {
        // Same scheme as formatDateTime: a yyyy-MM-dd prefix becomes MM-dd, and any failure gives
        // "0".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String createtime = "0";

        try {
            Date d = sdf.parse(time);
            long l = d.getTime();
            @SuppressLint("SimpleDateFormat") String str = new SimpleDateFormat("MM-dd").format(new Date(l));
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return createtime;
    }

    public static double parseDouble(String s) {
        return parseDoubleOrDefault(s, FLAG_NONE);
    }

    /**
     * The int default is widened to double; FLAG_NONE makes parseDouble fall back to 0.0.
     */
    public static double parseDoubleOrDefault(String s, int defaultValue) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String s) {
        return parseFloatOrDefault(s, 0);
    }

    public static float parseFloatOrDefault(String s, float defaultValue) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String s) {
        return parseIntOrDefault(s, 0);
    }

    /**
     * Decimal text such as "12.5" throws NumberFormatException here and returns the default, as
     * does text outside the int range.
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * With SOURCE retention the annotation leaves no trace at run time, and it lists no allowed
     * values.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface NumberFormatMode {

    }
}
