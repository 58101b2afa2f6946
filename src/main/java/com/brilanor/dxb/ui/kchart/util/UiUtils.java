/*
 * Static helpers for the app's UI code, built around one global Context that initUtils stores in
 * sContext. Resource lookups without a Context, the resource-id toast, the delayed keyboard
 * helpers and getStatusBarHeight all read that Context, so initUtils must run first. Number
 * helpers either round with BigDecimal, built from the printed decimal form of a double, or format
 * with DecimalFormat patterns, mostly HALF_UP. Several of them build on each other: mul on
 * double6Point, formateTBM and baifen on format0 and format2, and formatNumber on
 * formatNumberWithMarkSplit. Other groups map integer and market codes to strings and resources,
 * handle views, keyboards and images, probe device traits by reflection, and build websocket
 * field-name lists and price-step bands. The only fields written are sContext and sSsid, which
 * getInNetIp sets.
 */
package com.brilanor.dxb.ui.kchart.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.dxb.R;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.internal.$Gson$Preconditions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * UI
 */
public class UiUtils {

    public static final String TAG = "UiUtils";

    /**
     * Set by initUtils; each later call replaces it. It is null until then, so anything reading it
     * through getResources throws NullPointerException.
     */
    public static Context sContext;
    /**
     * Network name from the last getInNetIp call; it stays null until that method has run.
     */
    public static String sSsid;

    /**
     * 初始化，保存全局 Context
     *
     * @param context
     */
    public static void initUtils(Context context) {
        sContext = context;
    }

    /**
     * 自定义Toast
     */
    public static TipsToast mToast;

    /**
     * IP 查询地址
     */
    public final static String[] platforms = new String[]{
            "http://pv.sohu.com/cityjson",
            "http://pv.sohu.com/cityjson?ie=utf-8",
            "http://ip.chinaz.com/getip.aspx",
    };


    /**
     * Returns null before initUtils has been called.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 获取 Resources 对象
     *
     * @return Resources
     */
    public static Resources getResources() {
        // Every lookup without a Context goes through here, so calling any of them before
        // initUtils throws NullPointerException.
        return sContext.getResources();
    }

    /**
     * 获取字符串
     *
     * @param resId string 资源id
     * @return String
     */
    public static String getResString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    /**
     * A null context falls back to the global one from initUtils. A non-null one is used directly,
     * so its own configuration and locale apply.
     */
    public static String getResString(Context context, @StringRes int resId) {
        if(context != null){
            return context.getResources().getString(resId);
        }else{
            return getResources().getString(resId);
        }

    }


    /**
     * 获取color
     *
     * @param resId color 资源id
     * @return int
     */
    public static int getResColor(@ColorRes int resId) {
        // Reads the base color directly and does not go through the skin library; getSkinResColor
        // is the skin-aware variant.
        return getResources().getColor(resId);
    }

    /**
     * Unlike the String overload, there is no null fallback here: a null context throws
     * NullPointerException.
     */
    public static int getResColor(Context context, @ColorRes int resId) {
        return context.getResources().getColor(resId);
    }

    public static Drawable getResDrawable(@DrawableRes int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     * Resolves through SkinCompatResources, so the drawable follows the active skin, whereas the
     * overload without a Context reads the base resources.
     */
    public static Drawable getResDrawable(Context context, @DrawableRes int resId) {
        return SkinCompatResources.getDrawable(context, resId);
    }


    /**
     * Returns whole pixels, rounded, and at least 1 for any nonzero size.
     */
    public static int getResDimensionPixelSize(@DimenRes int resId) {
        return getResources().getDimensionPixelSize(resId);
    }


    /**
     * Returns the unrounded pixel value as a float.
     */
    public static float getResDimension(@DimenRes int resId) {
        return getResources().getDimension(resId);
    }

    /**
     * 获取Drawable
     *
     * @param resId
     * @return
     */
    public static int getDrawable(Context context, int resId) {
        // resId here is an index from 0 to 9, not a resource id, and each index picks one oval
        // drawable. Any other value returns 0, which names no resource. The context argument is
        // not read.
        int type = 0;
        switch (resId) {
            case 0:
                type = R.drawable.oval_0a5;
                break;
            case 1:
                type = R.drawable.oval_127;
                break;
            case 2:
                type = R.drawable.oval_be7;
                break;
            case 3:
                type = R.drawable.oval_ff9;
                break;
            case 4:
                type = R.drawable.oval_ffa;
                break;
            case 5:
                type = R.drawable.oval_ffb;
                break;
            case 6:
                type = R.drawable.oval_ffc;
                break;
            case 7:
                type = R.drawable.oval_ffe;
                break;
            case 8:
                type = R.drawable.oval_aaf;
                break;
            case 9:
                type = R.drawable.oval_aaff;
                break;
        }
        return type;
    }

    /**
     * 获取字符串数组
     *
     * @return String[]
     */
    public static String[] getResStringArray(@ArrayRes int resId) {
        return getResources().getStringArray(resId);
    }

    /**
     * 获取皮肤颜色
     *
     * @param context
     * @param resId   color 资源id
     * @return int
     */
    public static int getSkinResColor(Context context, @ColorRes int resId) {
        // Goes through SkinCompatResources, so the color follows the active skin.
        return SkinCompatResources.getColor(context, resId);
    }

    public static String formatNum(String num) {
        // count is the number of characters after the first '.'. For "12.345" the length is 6 and
        // '.' sits at 2, so 6 - 2 - 1 = 3 and the pattern keeps three decimals. Without a '.',
        // indexOf returns -1 and count becomes the whole length, so "12" gives 2 and formats as
        // "12.00".
        int count = num.length() - num.indexOf(".") - 1;
        DecimalFormat f = null;
        String str = "";
        switch (count) {
            case 2:
                str = "#####0.00";
                break;
            case 3:
                str = "#####0.000";
                break;
            case 4:
                str = "#####0.0000";
                break;
            default:
                str = "";
                break;
        }
        f = new DecimalFormat(str);
        f.setRoundingMode(RoundingMode.HALF_UP);
        // Non-numeric text throws NumberFormatException here; a null num has already failed on
        // num.length() above.
        return f.format(Double.parseDouble(num));
    }

    /**
     * 获取单个资源
     *
     * @param context
     * @param resId
     * @param format
     * @return
     */
    public static String getResString(Context context, @StringRes int resId, Object... format) {
        // The arguments fill the placeholders of the string resource the way String.format does. A
        // null context throws NullPointerException.
        return context.getResources().getString(resId, format);
    }


    public static void showToast(String message) {
        ToastUtils.showShort(message);
    }


    public static void showToast(@StringRes int resId) {
        // Resolves the text through the global Context, so initUtils must have run.
        showToast(UiUtils.getResString(resId));
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {
        //去除空格输入
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an inserted chunk equal to a single space is dropped, because returning ""
                // replaces it. Pasted text such as "a b" is not equal to " " and passes through.
                // Returning null keeps the input unchanged.
                if (" ".equals(source)) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the whole filter array, so any filter set earlier on this EditText,
        // such as a length limit, is gone afterwards.
        editText.setFilters(new InputFilter[]{filter});
    }

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId) {
        // checkNotNull throws NullPointerException on a null argument, so it fails before any
        // transaction is begun.
        $Gson$Preconditions.checkNotNull(fragmentManager);
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit runs the transaction asynchronously. Calling it after the host activity has saved
        // its state throws IllegalStateException.
        transaction.commit();
    }

    public static void addLayer(ViewGroup group, View view) {
        // If either argument is null, nothing changes. Otherwise the group ends with exactly this
        // one child. addView throws IllegalStateException if view is still attached to another
        // parent.
        if (group != null && view != null) {
            group.removeAllViews();
            group.addView(view);
        }
    }

    /**
     * 由订单状态值获取名称
     *
     * @param enumType
     * @return
     */
    public static String getOrderStatus(Context context, int enumType) {
        // Codes 0 through 12 each map to one string resource; any other code returns the empty
        // string.
        String name = "";
        switch (enumType) {
            case 0:
                name = getResString(context, R.string.s_wtz);
                break;
            case 1:
                name = getResString(context, R.string.s_wtcg);
                break;
            case 2:
                name = getResString(context, R.string.s_wtsb);
                break;
            case 3:
                name = getResString(context, R.string.s_cdz);
                break;
            case 4:
                name = getResString(context, R.string.s_cdcg);
                break;
            case 5:
                name = getResString(context, R.string.s_bfcj);
                break;
            case 6:
                name = getResString(context, R.string.s_jywc);
                break;
            case 7:
                name = getResString(context, R.string.s_jysb);
                break;
            case 8:
                name = getResString(context, R.string.s_ddgq);
                break;
            case 9:
                name = getResString(context, R.string.s_xtch);
                break;
            case 10:
                name = getResString(context, R.string.s_bcbc);
                break;
            case 11:
                name = getResString(context, R.string.s_gdz);
                break;
            case 12:
                name = getResString(context, R.string.s_fd);
                break;
        }
        return name;
    }

    /**
     * 由申购状态值获取名称
     *
     * @param enumType
     * @return
     */
    public static String getSubscirbeStatus(Context context, int enumType) {
        // Codes 0 to 4 map to resources; the order of the cases does not affect the result. Any
        // other code gives "".
        String name = "";
        switch (enumType) {
            case 1:
                name = getResString(context, R.string.s_shz);
                break;
            case 0:
                name = getResString(context, R.string.s_yrg);
                break;
            case 2:
                name = getResString(context, R.string.s_dgb);
                break;
            case 3:
                name = getResString(context, R.string.s_yzq);
                break;
            case 4:
                name = getResString(context, R.string.s_wzq);
                break;
        }
        return name;
    }

    /**
     * 由银行类型码获取名称
     *
     * @param enumType
     * @return
     */
    public static String getBankArea(Context context, int enumType) {
        // Codes 1 to 4 map to resources; 0 and any other code give "".
        String name = "";
        switch (enumType) {
            case 1:
                name = getResString(context, R.string.s_xg1);
                break;
            case 2:
                name = getResString(context, R.string.s_zgnd);
                break;
            case 3:
                name = getResString(context, R.string.s_mg);
                break;
            case 4:
                name = getResString(context, R.string.s_qtgjdq);
                break;
        }
        return name;
    }

    /**
     * 由风险等级类型枚举值获取风险等级名称
     *
     * @param enumType
     * @return
     */
    public static String getFundsRiskLevel(Context context, int enumType) {
        // Codes 1 to 5 map to resources; any other code gives "".
        String name = "";
        switch (enumType) {
            case 1:
                name = getResString(context, R.string.s_dfx);
                break;
            case 2:
                name = getResString(context, R.string.s_zdfx);
                break;
            case 3:
                name = getResString(context, R.string.s_zfx);
                break;
            case 4:
                name = getResString(context, R.string.s_zgfx);
                break;
            case 5:
                name = getResString(context, R.string.s_gfx);
                break;
        }
        return name;
    }

    /**
     * 由交易流水类型枚举值获取类型名称
     *
     * @param enumType
     * @return
     */
    public static String getFundsTradeRecordStatus(Context context, int enumType) {
        // Codes 0 and 1 both resolve to s_jxz; codes outside 0 to 4 give "".
        String name = "";
        switch (enumType) {
            case 0:
                name = getResString(context, R.string.s_jxz);
                break;
            case 1:
                name = getResString(context, R.string.s_jxz);
                break;
            case 2:
                name = getResString(context, R.string.s_ywc);
                break;
            case 3:
                name = getResString(context, R.string.s_xtcx);
                break;
            case 4:
                name = getResString(context, R.string.s_sdcx);
                break;
        }
        return name;
    }

    /**
     * 由帐户类型枚举值获取帐户类型名称
     *
     * @param enumType
     * @return
     */
    public static String getFundsType(Context context, int enumType) {
        // Code 4 returns the literal "FOF" instead of a resource, so it is the same in every
        // locale. Codes outside 1 to 4 give "".
        String name = "";
        switch (enumType) {
            case 1:
                name = getResString(context, R.string.s_gpx);
                break;
            case 2:
                name = getResString(context, R.string.s_hhx);
                break;
            case 3:
                name = getResString(context, R.string.s_zqx);
                break;
            case 4:
                name = "FOF";
                break;
        }
        return name;
    }

    /**
     * 资金详情中获取证券持仓类型
     *
     * @param enumType
     * @return
     */
    public static String getSecurityTypePositions(Context context, int enumType) {
        // Unlike the lookups above, any code outside 1 to 4 reaches default and gets s_qt instead
        // of "".
        String name = "";
        switch (enumType) {
            case 1:
                name = getResString(context, R.string.s_gp);
                break;
            case 2:
                name = getResString(context, R.string.s_jj);
                break;
            case 3:
                name = getResString(context, R.string.s_zq);
                break;
            case 4:
                name = getResString(context, R.string.s_ysp1);
                break;
            default:
                name = getResString(context, R.string.s_qt);
                break;
        }
        return name;
    }


    public static boolean getIsNum(String quantity) {
        // Only emptiness and the placement of '.' are checked. "1.5" passes, while ".5", "5." and
        // "1..5" fail. Characters other than '.' are not examined.
        return !(TextUtils.isEmpty(quantity) || quantity.endsWith(".") || quantity.contains("..") || quantity.startsWith("."));
    }

    /**
     * 加法
     *
     * @param newValue
     * @param oldValue
     * @return
     */
    public static String add(String newValue, double oldValue) {
        // count is the number of digits after '.' in oldValue's own printed form, and the sum is
        // rounded HALF_UP to that scale. For add("2.25", 1.5) the sum is 3.75, and scale 1 from
        // "1.5" gives "3.8". A whole double such as 2.0 prints as "2.0", which gives scale 1.
        // Non-numeric newValue throws NumberFormatException.
        int count = String.valueOf(oldValue).length() - String.valueOf(oldValue).indexOf(".") - 1;
        return new BigDecimal(newValue).add(new BigDecimal(Double.toString(oldValue))).setScale(count, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 减法
     *
     * @param newValue
     * @param oldValue
     * @return
     */
    public static String sub(String newValue, double oldValue) {
        // Scale comes from oldValue the same way as in add. For sub("2.25", 0.5): 2.25 - 0.5 =
        // 1.75, and scale 1 from "0.5" gives "1.8".
        int count = String.valueOf(oldValue).length() - String.valueOf(oldValue).indexOf(".") - 1;
        return new BigDecimal(newValue).subtract(new BigDecimal(Double.toString(oldValue))).setScale(count, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static double sub1(double v1, double v2) {
        // Double.toString yields the shortest decimal that round-trips, so 0.1 becomes exactly 0.1
        // rather than its binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // divideAndRemainder returns {quotient, remainder}, and index 1 is the remainder:
        // sub1(7.5, 2) = 1.5. A zero v2 throws ArithmeticException.
        return b1.divideAndRemainder(b2)[1].doubleValue();
    }


    /**
     * 乘法 结果保留4位小数
     *
     * @param v1
     * @param v2
     * @return
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The exact product is rounded to four places HALF_UP through double6Point: 1.23456 × 2 =
        // 2.46912, which becomes 2.4691.
        return double6Point(b1.multiply(b2).doubleValue());
    }

    /**
     * 乘法 保留原有数据不做变动
     *
     * @param v1
     * @param v2
     * @return
     */
    public static double mul1(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The exact decimal product is converted back to double with no rounding step. mul1(0.1,
        // 3) gives 0.3, whereas 0.1 * 3 in plain double arithmetic gives 0.30000000000000004.
        return b1.multiply(b2).doubleValue();
    }


    /**
     * 除法 结果小数位数与被除数相同
     *
     * @param v1
     * @param v2
     * @return
     */
    public static double div(String v1, double v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The int 4 is BigDecimal.ROUND_HALF_UP, not a scale. This overload keeps b1's scale, so
        // div("10.00", 3) gives 3.33 and div("10", 3) gives 3. A zero v2 throws
        // ArithmeticException.
        return b1.divide(b2, 4).doubleValue();
    }

    /**
     * double数据保留2位小数
     */
    public static double double2Point2(double value) {
        // Building from String.valueOf keeps the digits as printed: 1.005 becomes "1.005" and
        // rounds to 1.01.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getCurrency(String market) {
        // "SEHK" maps to HKD and "US" to USD. Every other value, null included, maps to CNY.
        String currency = "";
        if ("SEHK".equals(market)) {
            currency = "HKD";
        } else if ("US".equals(market)) {
            currency = "USD";
        } else {
            currency = "CNY";
        }
        return currency;
    }

    public static String getCurrencyCN(Context context, String currency) {
        // Anything other than "HKD" or "USD", null included, gets s_rmb.
        if ("HKD".equals(currency)) {
            return getResString(context, R.string.s_hkd);
        } else if ("USD".equals(currency)) {
            return getResString(context, R.string.s_usd);
        }
        return getResString(context, R.string.s_rmb);
    }

    public static String getMarket(String market) {
        // "HKD" maps to HKEX and "USD" to US. Every other value, null included, maps to SZSE.
        String type = "";
        if ("HKD".equals(market)) {
            type = "HKEX";
        } else if ("USD".equals(market)) {
            type = "US";
        } else {
            type = "SZSE";
        }
        return type;
    }

    /**
     * double数据保留4位小数
     */
    public static double double6Point(double value) {
        // Scale 4, HALF_UP, from the printed decimal: 2.46912 gives 2.4691, and 0.00005 (printed
        // "5.0E-5") gives 1.0E-4.
        return new BigDecimal(String.valueOf(value)).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * String数据保留2位小数
     */
    public static double string2Point2(String value) {
        // The text is parsed as given, so "3.14159" gives 3.14. A null value becomes the text
        // "null" and, like any non-numeric text, throws NumberFormatException.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 千位分隔符
     *
     * @param num
     * @return
     */
    public static String formatNumber(double num) {
        // Builds the pattern "###,##0.00" through formatNumberWithMarkSplit, so 1234567.891 gives
        // "1,234,567.89".
        return formatNumberWithMarkSplit(num, ",", 3, 2);
    }

    /**
     * 按万、亿为单位格式化，最多保留两位小数
     *
     * @param tNumber 数值
     * @return
     */
    public static String formateTBM(Context context, double tNumber) {
        boolean isNaV = false;
        // Negatives are formatted on their absolute value and "-" is put back at the end, so the
        // unit logic below only sees values of 0 or more.
        if (tNumber < 0.00) {
            isNaV = true;
            tNumber = Math.abs(tNumber);
        }
        String formatNumber;
        // Values from 10 000 up to just below 100 000 000 are divided by 10 000 and get s_w. From
        // 100 000 000 up they are divided by 100 000 000 and get s_y. Smaller values get no unit.
        if (tNumber >= 10000) {

            if (tNumber < 100000000) {
                double k = 0;
                k = tNumber / 10000;
                // A whole quotient prints with no decimals, any other with exactly two. 120000
                // gives 12, so "12" + s_w; 123456 gives 12.3456, so "12.35" + s_w. At the top of
                // the range, 99 999 999 gives 9999.9999, which rounds to "10000.00" + s_w.
                if (k % 1.0 == 0) {
                    formatNumber = format0(k) + UiUtils.getResString(context, R.string.s_w);
                } else {
                    formatNumber = format2(k) + UiUtils.getResString(context, R.string.s_w);
                }
            } else {
                double k = 0;
                k = tNumber / 100000000;
                if (k % 1.0 == 0) {
                    formatNumber = format0(k) + UiUtils.getResString(context, R.string.s_y);
                } else {
                    formatNumber = format2(k) + UiUtils.getResString(context, R.string.s_y);
                }
            }
        } else {
            // 1234.0 gives "1234", and 0.125 gives "0.13" under HALF_UP.
            if (tNumber % 1.0 == 0) {
                formatNumber = format0(tNumber);
            } else {
                formatNumber = format2(tNumber);
            }
        }

        // -123456 comes back as "-12.35" + s_w.
        return isNaV ? "-" + formatNumber : formatNumber;
    }

    /**
     * 按亿为单位格式化，最多保留两位小数
     *
     * @param num 数值
     * @return
     */
    public static String formateY(Context context, double num) {
        boolean isNaV = false;
        if (num < 0.00) {
            isNaV = true;
            num = Math.abs(num);
        }
        String formatNumber;

        // Always divides by 100 000 000 and appends no unit text. 250 000 000 gives 2.5, so
        // "2.50"; 300 000 000 gives "3"; 12 345 gives 0.00012345, so "0.00".
        double value = num / 100000000;
        if (value % 1.0 == 0) {
            formatNumber = format0(value);
        } else {
            formatNumber = format2(value);
        }
        // -12 345 formats to "0.00" and is returned as "-0.00".
        return isNaV ? "-" + formatNumber : formatNumber;
    }

    /**
     * 千位分隔符
     *
     * @param certainNum     数值
     * @param markSplitStr   分隔符 形如, #格式
     * @param useMarkSpliNum 每隔几位加分隔符 如千分位 为3
     * @param decimalPlace   小数位数
     * @return
     */
    public static String formatNumberWithMarkSplit(double certainNum, String markSplitStr, int useMarkSpliNum, int decimalPlace) {
        StringBuilder sf = new StringBuilder();
        // sf is useMarkSpliNum '#' characters. The pattern is sf, then the separator, then one '#'
        // fewer, then "0." and decimalPlace zeros. With 3 and 2 this is "###,##0.00".
        // DecimalFormat takes the group size from the digits after the last separator, which here
        // is 3.
        for (int i = 0; i < useMarkSpliNum; i++) {
            sf.append("#");
        }
        // useMarkSpliNum must be at least 1: with 0, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        StringBuilder format = new StringBuilder(sf + markSplitStr + sf.substring(0, useMarkSpliNum - 1) + "0.");
        for (int i = 0; i < decimalPlace; i++) {
            format.append("0");
        }
        // No rounding mode is set, so DecimalFormat's default HALF_EVEN applies. 0.125 with two
        // places gives "0.12", where the HALF_UP helpers below give "0.13". The grouping and
        // decimal symbols come from the default locale.
        DecimalFormat df = new DecimalFormat(format.toString());
        return df.format(certainNum);
    }

    /**
     * string 转 list  | 分割
     *
     * @param str
     * @return
     */
    public static List<String> stringToList(String str) {
        // The '|' is escaped because split takes a regular expression, and a bare | would split
        // between every character. Arrays.asList returns a fixed-size list backed by the array, so
        // add and remove throw UnsupportedOperationException. Trailing empty strings are dropped:
        // "a|b|" gives [a, b], while "" gives one empty element.
        return Arrays.asList(str.split("\\|"));
    }

    /**
     * string 转list  逗号分割
     *
     * @param str
     * @return
     */
    public static List<String> stringToList1(String str) {
        String[] tempLabel = str.split(",");
        // Copying into an ArrayList makes the result growable, unlike stringToList. "a,b," gives
        // [a, b].
        List<String> list = new ArrayList<>(Arrays.asList(tempLabel));
        return list;
    }

    /**
     * list to string
     *
     * @param list
     * @return
     */
    public static String listToString(List<String> list) {
        // Joins the items with ',' and adds no trailing separator. A null or empty list gives "",
        // and null elements are written as "null". For items that contain no comma, this reverses
        // stringToList1.
        if (list == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String item : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(item);
        }
        return result.toString();
    }

    /**
     * 截取string类 分割 |
     *
     * @param list
     * @return
     */
    public static String[] stringToArray(String list) {

        // Same escaped '|' split as stringToList, returned as a plain array. A null argument
        // throws NullPointerException.
        String[] array = list.split("\\|");
        return array;
    }

    public static boolean isEmpty(TextView myet) {
        // The text is trimmed first, so a view showing only spaces counts as empty.
        if (TextUtils.isEmpty(myet.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        // Besides null and "", the exact text "0" counts as empty; "0.0" and " 0" do not.
        if (TextUtils.isEmpty(str) || "0".equals(str)) {
            return true;
        }
        return false;

    }

    public static String baifen(double value) {
        // Whole values print with no decimals and others with exactly two, HALF_UP: 12.0 gives
        // "12", 0.125 gives "0.13".
        if (value % 1.0 == 0) {
            return format0(value);
        } else {
            return format2(value);
        }
    }

    public static String formatAbleNum(double value) {
        // Zero, including -0.0, returns "0" directly. Whole values go through formatT (1234567.0
        // gives "1,234,567"), and others through formatT2 (1234.5 gives "1,234.50").
        if (value == 0) {
            return "0";
        }
        if (value % 1.0 == 0) {
            return formatT(value);
        } else {
            return formatT2(value);
        }
    }

    public static String formatDef(String value, int num) {
        // num selects 2 to 6 decimals; any other num, 1 included, falls back to three.
        // formatDef("1.5", 4) gives "1.5000".
        String patten = "";
        switch (num) {
            case 4:
                patten = "#####0.0000";
                break;
            case 2:
                patten = "#####0.00";
                break;
            case 3:
                patten = "#####0.000";
                break;
            case 5:
                patten = "#####0.00000";
                break;
            case 6:
                patten = "#####0.000000";
                break;
            default:
                patten ="#####0.000";
                break;
        }
        DecimalFormat f = new DecimalFormat(patten);
        f.setRoundingMode(RoundingMode.HALF_UP);
        // Non-numeric value throws NumberFormatException, and null throws NullPointerException.
        return f.format(Double.parseDouble(value));
    }

    public static String format(Object value) {
        // DecimalFormat.format(Object) accepts only a Number; any other object, null included,
        // throws IllegalArgumentException. The pattern has no grouping, at least one integer digit
        // and two decimals, the same as format2.
        DecimalFormat df = new DecimalFormat("#####0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    public static String format0(Object value) {
        // HALF_UP to a whole number: 0.5 gives "1", 2.5 gives "3".
        DecimalFormat df = new DecimalFormat("#####0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    public static String format2(Object value) {
        DecimalFormat df = new DecimalFormat("#####0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    public static String format3(Object value) {
        // Three decimals, HALF_UP: 0.0625 gives "0.063".
        DecimalFormat df = new DecimalFormat("#####0.000");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    public static String format4(Object value) {
        // Four decimals, HALF_UP: 0.03125 gives "0.0313".
        DecimalFormat df = new DecimalFormat("#####0.0000");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    /**
     * 有千位分割符 不保留小数
     *
     * @param value
     * @return
     */
    public static String formatT(Object value) {
        // Groups digits by three: 1234567.6 gives "1,234,568". The grouping symbol follows the
        // default locale.
        DecimalFormat df = new DecimalFormat("#,##0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    public static String formatT2(Object value) {
        // Same grouping with two decimals: 1234567.125 gives "1,234,567.13".
        DecimalFormat df = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        return df.format(value);
    }

    public static String formatT4(Object value) {
        // Same grouping with four decimals: 1234.03125 gives "1,234.0313".
        DecimalFormat df = new DecimalFormat("#,##0.0000");
        df.setRoundingMode(RoundingMode.HALF_UP);

        return df.format(value);
    }

    /**
     * 去掉千位分隔符
     *
     * @param tr
     * @return
     */
    public static String formatTto(String tr) {
        // Only ',' characters are removed, so "1,234.50" becomes "1234.50". A null tr throws
        // NullPointerException at isEmpty.
        if (!tr.isEmpty()) {
            String result = tr.replaceAll(",", "");
            return result;
        } else {
            return "";
        }
    }

    public static String formatNo(Object value) {
        // No rounding mode is set, so HALF_EVEN applies, and the integer digit is optional: 0.25
        // gives ".2", 12.34 gives "12.3", and 0 gives ".0".
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(value);
    }

    /**
     * 按精度保留小数
     *
     * @param value
     * @param num
     * @return
     */
    public static String formatPrecision(double value, int num) {
        // Same table as formatDef plus one decimal for num 1; num outside 1 to 6 falls back to
        // three. formatPrecision(0.125, 2) gives "0.13".
        String patten = "";
        switch (num) {
            case 4:
                patten = "#####0.0000";
                break;
            case 2:
                patten = "#####0.00";
                break;
            case 3:
                patten = "#####0.000";
                break;
            case 5:
                patten = "#####0.00000";
                break;
            case 6:
                patten = "#####0.000000";
                break;
            case 1:
                patten = "#####0.0";
                break;
            default:
                patten = "#####0.000";
                break;
        }
        DecimalFormat f = new DecimalFormat(patten);
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(value);
    }

    public static String formatPrecision(float value, int num) {
        // The float is widened to double before formatting, so the exact binary value of the float
        // is what gets rounded: 0.1f is slightly above 0.1 and prints as "0.100000" with six
        // places.
        String patten = "";
        switch (num) {
            case 4:
                patten = "#####0.0000";
                break;
            case 2:
                patten = "#####0.00";
                break;
            case 3:
                patten = "#####0.000";
                break;
            case 5:
                patten = "#####0.00000";
                break;
            case 6:
                patten = "#####0.000000";
                break;
            case 1:
                patten = "#####0.0";
                break;
            default:
                patten = "#####0.000";
                break;
        }
        DecimalFormat f = new DecimalFormat(patten);
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(value);
    }

    public static String getAddSub(double value) {
        // Only strictly positive values get "+". Zero, negatives (which already print their own
        // "-") and NaN get "".
        if (value > 0) {
            return "+";
        } else {
            return "";
        }
    }

    public static String getAddSub(float value) {
        if (value > 0) {
            return "+";
        } else {
            return "";
        }
    }

    public static int dp2px(float dpValue) {
        // Uses the system display density instead of a Context, so it works before initUtils.
        // Adding 0.5 before the int cast rounds positive results: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     *
     * @param pxValue
     * @return
     */
    public static int px2dp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Rounds the same way as dp2px: 28 px at density 2.75 gives 10.18 + 0.5, so 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setPicture(Context context, ImageView imageView, String url, @DrawableRes int placeHolder, int width, int height) {
        // A null ImageView is ignored. The image is resized to width × height and center-cropped,
        // and DiskCacheStrategy.ALL caches both the source and the transformed image on disk.
        // placeHolder is shown while loading and again on failure.
        if (imageView == null) {
            return;
        }
        Glide.with(context).load(url)
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeHolder)
                .placeholder(placeHolder)
                .into(imageView);
    }

    public static void setPicture(Context context, ImageView imageView, File file, @DrawableRes int placeHolder, int width, int height) {
        // Same request shape for a local file, except that DiskCacheStrategy.NONE writes nothing
        // to Glide's disk cache, while skipMemoryCache(false) keeps the memory cache in use.
        if (imageView == null) {
            return;
        }
        Glide.with(context).load(file)
                .override(width, height)
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(placeHolder)
                .placeholder(placeHolder)
                .into(imageView);
    }

    public static void setRV(RecyclerView recyclerView) {
        // setHasFixedSize declares that adapter changes do not change the view's own size.
        // Disabling nested scrolling stops it sending nested scroll events to a scrolling parent.
        // Making it not focusable keeps it from taking focus.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
    }

    public static void notDataView(View rv, View no_data_view, int lists) {
        // If either view is null, both are left untouched. lists is an item count, not a view id.
        if (rv == null || no_data_view == null) {
            return;
        }
        // Zero or a negative count shows no_data_view and hides rv; a positive count does the
        // opposite.
        if (lists <= 0) {
            rv.setVisibility(View.GONE);
            no_data_view.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            no_data_view.setVisibility(View.GONE);
        }

    }

    /**
     * 按原始宽高读取图片
     *
     * @param path
     * @return
     */
    public static Bitmap revitionImageSize(String path) {
        // A null path returns null. A missing or undecodable file, any Exception and an
        // OutOfMemoryError also end in null.
        if (path == null) {
            return null;
        }
        try {
            // 获得图片的宽高
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes this first pass fill only outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Second, full decode of the same file. decodeFile returns null when the file cannot
            // be decoded, and then the branch below is skipped and null is returned.
            WeakReference<Bitmap> bitmapWeakReference = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path));
            Bitmap bitmap = null;
            if (bitmapWeakReference.get() != null) {
                // Scaled to the bounds read in the first pass, which match the decoded size, so
                // the image keeps its original width and height. filter true selects bilinear
                // filtering.
                bitmap = Bitmap.createScaledBitmap(
                        bitmapWeakReference.get(), options.outWidth,
                        options.outHeight, true);
                if (bitmap != null) {
                    // A zero-degree rotation matrix, so createBitmap produces a bitmap with the
                    // same content and size.
                    Matrix matrix = new Matrix();
                    matrix.setRotate(0);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bitmap To Bytes
     *
     * @param bitmap
     * @return
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes as JPEG at the maximum quality of 100 into memory; JPEG stores no alpha
            // channel. A null bitmap throws NullPointerException, which is caught and returned as
            // null, as is an OutOfMemoryError.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            if (bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return baos.toByteArray();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void showOrHideKeyboard(EditText et) {
        Context context = et.getContext();
        // toggleSoftInput with show flags 0 and HIDE_NOT_ALWAYS opens the keyboard when it is
        // hidden, and hides it when it is shown unless it was forced open. The EditText then takes
        // focus in either case.
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);

        et.setFocusableInTouchMode(true);
        et.setFocusable(true);
        et.requestFocus();
    }

    public static void hideKeyBoard(View et) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. The runnable runs 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                // Reads the global sContext, so initUtils must have run. If et is not attached to
                // a window, its token is null and no keyboard is hidden.
                InputMethodManager inputMethodManager = (InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        }, 100);
    }

    /**
     * 隐藏键盘
     *
     * @param et
     */
    public static void hideKeyBoard(EditText et) {
        // Same steps as the View overload; Java picks this overload when the argument's static
        // type is EditText.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                InputMethodManager inputMethodManager = (InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        }, 100);
    }

    public static void mustShowKeyBoard(EditText et) {
        // After the same 100 ms delay on the caller's Looper, asks the input method to show the
        // keyboard for et with no flags, using the global sContext.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                InputMethodManager inputMethodManager = (InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et, 0);
            }
        }, 100);

    }


    /**
     * 判断日夜间模式
     *
     * @param context
     * @return
     */
    public static boolean getDarkModeStatus(Context context) {
        // Night mode lives in the UI_MODE_NIGHT_MASK bits of uiMode. Only UI_MODE_NIGHT_YES
        // counts, so both NO and UNDEFINED give false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }


    /**
     * 判断是否显示虚拟导航栏，系统属性 qemu.hw.mainkeys 优先于资源配置
     *
     * @param context
     * @return
     */
    public static boolean isNavigationBarShow(Context context) {
        Resources rs = context.getResources();
        // Looks up the framework bool config_showNavigationBar by name. An id of 0 means it was
        // not found, and the default false is kept.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. get
            // is static, so the class object passed as receiver is ignored. Any value other than
            // "1" or "0", and any reflection failure, leave the resource-based answer.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public static int getNavigationBarHeight(Context context) {
        // Reads the framework dimen navigation_bar_height, and returns 0 when it is missing.
        final int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            try {
                // getDimensionPixelSize rounds to whole pixels. The value is the configured height
                // whether or not the bar is currently shown; isNavigationBarShow answers that.
                return context.getResources().getDimensionPixelSize(id);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * 反射获取状态栏高度，失败时返回 38
     *
     * @return
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int height = 0;
        try {
            // The internal R$dimen class holds status_bar_height as an int resource id. The field
            // value is turned into text, parsed back to int and resolved to pixels through the
            // global Resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            height = Integer.parseInt(field.get(obj).toString());
            result = UiUtils.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure lands here, including blocked reflection, a missing field, or
            // initUtils not yet called (the NullPointerException is an Exception). 38 is a raw
            // pixel count, not scaled by density.
            result = 38;
        }
        return result;
    }


    public static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 获取设备Wifi下的内网Ip
     *
     * @param context
     * @return
     */
    public static String getInNetIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        sSsid = wifiInfo.getSSID();
        Log.e("getSSID", sSsid);
        String ip = intToIp(ipAddress);
        return ip;
    }


    public static int getMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0 for January, so adding 1 gives 1–12 in the default time
        // zone.
        return calendar.get(Calendar.MONTH) + 1;
    }


    public static int getColor(Context context, int resId) {
        // resId here is an index from 0 to 9, each mapped to one color read through
        // getResColor(context, …), so context must be non-null. Any other index returns 0, the
        // fully transparent color int.
        int type = 0;
        switch (resId) {
            case 0:
                type = getResColor(context, R.color.color_0a5);
                break;
            case 1:
                type = getResColor(context, R.color.color_127);
                break;
            case 2:
                type = getResColor(context, R.color.color_be7);
                break;
            case 3:
                type = getResColor(context, R.color.color_ff93);
                break;
            case 4:
                type = getResColor(context, R.color.color_ff8);
                break;
            case 5:
                type = getResColor(context, R.color.color_ffbb);
                break;
            case 6:
                type = getResColor(context, R.color.color_ffc);
                break;
            case 7:
                type = getResColor(context, R.color.color_ffe3);
                break;
            case 8:
                type = getResColor(context, R.color.color_aaf);
                break;
            case 9:
                type = getResColor(context, R.color.color_aaff);
                break;
        }
        return type;
    }

    public static void setColor(Context context, double value, TextView tv_price) {
        // Positive values get color_zhang and negative values color_die. Zero and NaN, for which
        // both comparisons are false, get white. All three are read through the skin, so they
        // follow the active skin.
        if (0 < value) {
            tv_price.setTextColor(getSkinResColor(context, R.color.color_zhang));
        } else if (0 > value) {
            tv_price.setTextColor(getSkinResColor(context, R.color.color_die));
        } else {
            tv_price.setTextColor(getSkinResColor(context, R.color.white));
        }
    }

    public static void setAlias(TextView textView, int alias) {
        // setFlags replaces every paint flag with alias, and anti-aliasing is then switched back
        // on. For example, Paint.STRIKE_THRU_TEXT_FLAG gives struck-through, anti-aliased text.
        textView.getPaint().setFlags(alias);
        textView.getPaint().setAntiAlias(true);
    }


    /**
     * synchronized locks on the UiUtils class, so calls to this method never overlap. With no
     * visible item, both positions are RecyclerView.NO_POSITION (-1), and any n of 0 or more takes
     * the last branch.
     */
    public static synchronized void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);

        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            // getChildAt takes an index among the attached children, so n - firstItem turns the
            // adapter position into that index (n = 7 and firstItem = 5 give child 2). Scrolling
            // by its top offset then moves that row to the top edge.
            mRecyclerView.scrollBy(0, top);

        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);

        }
    }


    public static List<String> getWebSocketDP() {
        // Each call builds a new, mutable list of 11 field names. getWebSocketGlobalName and
        // getWebSocketSSEName build the same 11 names in the same order, so any caller that looks
        // names up by index depends on this order.
        List<String> list = new ArrayList<>();
        list.add("market");
        list.add("securityType");
        list.add("latestTime");
        list.add("symbol");
        list.add("latestPrice");
        list.add("high");
        list.add("open");
        list.add("low");
        list.add("close");
        list.add("volume");
        list.add("amount");
        return list;
    }

    public static List<String> getWebSocketGlobalName() {
        // Same 11 names, in the same order, as getWebSocketDP.
        List<String> list = new ArrayList<>();
        list.add("market");
        list.add("securityType");
        list.add("latestTime");
        list.add("symbol");
        list.add("latestPrice");
        list.add("high");
        list.add("open");
        list.add("low");
        list.add("close");
        list.add("volume");
        list.add("amount");
        return list;
    }

    /**
     * 十档盘口字段：卖一至卖十，买一至买十
     *
     * @return
     */
    public static List<String> getWebSocketHKEXorSSEName() {
        // Four header names, using orderTime instead of latestTime, then 10 ask levels and 10 bid
        // levels of three names each: 64 entries. The names are grouped per level: askPrice1,
        // askNo1, askVol1, askPrice2, and so on.
        List<String> list = new ArrayList<>();
        list.add("market");
        list.add("securityType");
        list.add("orderTime");
        list.add("symbol");
        for (int i = 1; i <= 10; i++) {
            list.add("askPrice" + i);
            list.add("askNo" + i);
            list.add("askVol" + i);
        }
        for (int i = 1; i <= 10; i++) {
            list.add("bidPrice" + i);
            list.add("bidNo" + i);
            list.add("bidVol" + i);
        }
        return list;
    }

    public static List<String> getWebSocketHKName() {
        // The 11 quote names of getWebSocketDP followed by VWAP, 12 in all.
        List<String> list = new ArrayList<>();
        list.add("market");
        list.add("securityType");
        list.add("latestTime");
        list.add("symbol");
        list.add("latestPrice");
        list.add("high");
        list.add("open");
        list.add("low");
        list.add("close");
        list.add("volume");
        list.add("amount");
        list.add("VWAP");
        return list;
    }

    public static List<String> getWebSocketMxName() {
        // Seven names: the four headers, then latestPrice, volume and direction.
        List<String> list = new ArrayList<>();
        list.add("market");
        list.add("securityType");
        list.add("latestTime");
        list.add("symbol");
        list.add("latestPrice");
        list.add("volume");
        list.add("direction");
        return list;
    }

    public static List<String> getWebSocketSSEName() {
        // Same 11 names, in the same order, as getWebSocketDP.
        List<String> list = new ArrayList<>();
        list.add("market");
        list.add("securityType");
        list.add("latestTime");
        list.add("symbol");
        list.add("latestPrice");
        list.add("high");
        list.add("open");
        list.add("low");
        list.add("close");
        list.add("volume");
        list.add("amount");
        return list;
    }

    public static List<String> getWebSocketUSName() {
        // The 11 quote names, then chg and eight bidding fields, 20 in all.
        List<String> list = new ArrayList<>();
        list.add("market");
        list.add("securityType");
        list.add("latestTime");
        list.add("symbol");
        list.add("latestPrice");
        list.add("high");
        list.add("open");
        list.add("low");
        list.add("close");
        list.add("volume");
        list.add("amount");
        list.add("chg");
        list.add("biddingPrice");
        list.add("biddingChg");
        list.add("biddingGain");
        list.add("biddingHigh");
        list.add("biddingLow");
        list.add("biddingVolume");
        list.add("biddingAmount");
        list.add("biddingTime");
        return list;
    }

    public static List<String> getWebSocketUSPankouName() {
        // Eight names: four headers with orderTime, then only the first ask level and the first
        // bid level.
        List<String> list = new ArrayList<>();
        list.add("market");
        list.add("securityType");
        list.add("orderTime");
        list.add("symbol");
        list.add("askPrice1");
        list.add("askVol1");
        list.add("bidPrice1");
        list.add("bidVol1");
        return list;
    }

    /**
     * Loads a device-specific feature class by name and calls its static isFeatureSupport with
     * NOTCH_IN_SCREEN_VOIO. Where that class is absent, the result is false. Because finally
     * returns ret, any Throwable, caught or not, is discarded, and either false or the value
     * fetched so far is returned.
     */
    public static boolean hasNotchInScreenAtVoio(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();

            Class FtFeature = cl.loadClass("com.util.FtFeature");

            Method get = FtFeature.getMethod("isFeatureSupport", int.class);

            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Flag value that hasNotchInScreenAtVoio passes to isFeatureSupport.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;

    //获取刘海屏手机是否有刘海
    //针对oppo
    public static boolean hasNotchInOppo(Context context) {
        // hasSystemFeature is true only when the device declares this feature name; no reflection
        // is involved and nothing can be caught.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //针对华为
    public static boolean hasNotchInHUAWEI(Context context) {
        // Same reflective pattern with a vendor utility class and its static no-argument
        // hasNotchInScreen. The result is false when the class or method is absent, and the return
        // in finally discards any exception.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    //获取刘海屏手机刘海宽高
    //针对华为
    public static int[] getNotchSize(Context context) {
        // Starts as {0, 0} and is replaced by whatever the vendor getNotchSize returns, a null
        // result included. Any failure leaves {0, 0}.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 报价条   行情步长列表
     *
     * @return
     */
    public static List<Double> getMinPirceList(double price) {
        // Returns [lower bound, upper bound, step] of the band containing price; the lower bound
        // is inclusive and the upper exclusive. 15 gives [10.0, 20.0, 0.02]. Below 0.01 and from
        // 9995 up the list is empty, so callers must check its size before get(0).
        List<Double> lists = new ArrayList<>();
        if (price >= 0.01 && price < 0.25) {
            lists.add(0.01);
            lists.add(0.25);
            lists.add(0.001);
        } else if (price >= 0.25 && price < 0.5) {
            lists.add(0.25);
            lists.add(0.5);
            lists.add(0.005);
        } else if (price >= 0.5 && price < 10) {
            lists.add(0.5);
            lists.add(10.0);
            lists.add(0.01);
        } else if (price >= 10 && price < 20) {
            lists.add(10.0);
            lists.add(20.0);
            lists.add(0.02);
        } else if (price >= 20 && price < 100) {
            lists.add(20.0);
            lists.add(100.0);
            lists.add(0.05);
        } else if (price >= 100 && price < 200) {
            lists.add(100.0);
            lists.add(200.0);
            lists.add(0.1);
        } else if (price >= 200 && price < 500) {
            lists.add(200.0);
            lists.add(500.0);
            lists.add(0.2);
        } else if (price >= 500 && price < 1000) {
            lists.add(500.0);
            lists.add(1000.0);
            lists.add(0.5);
        } else if (price >= 1000 && price < 2000) {
            lists.add(1000.0);
            lists.add(2000.0);
            lists.add(1.0);
        } else if (price >= 2000 && price < 5000) {
            lists.add(2000.0);
            lists.add(5000.0);
            lists.add(2.0);
        } else if (price >= 5000 && price < 9995) {
            lists.add(5000.0);
            lists.add(9995.0);
            lists.add(5.0);
        }
        return lists;
    }

    /**
     * 报价条   行情步长价格
     *
     * @return
     */
    public static double getMinPirce(double pirce) {
        // Same bands and steps as getMinPirceList, so within [0.01, 9995) the result equals
        // getMinPirceList(p).get(2). Below 0.01 it returns 0.001. From 9995 up, and for NaN, which
        // fails every comparison, it returns 5.0.
        if (pirce >= 0.01 && pirce < 0.25) {
            return 0.001;
        } else if (pirce >= 0.25 && pirce < 0.5) {
            return 0.005;
        } else if (pirce >= 0.5 && pirce < 10) {
            return 0.01;
        } else if (pirce >= 10 && pirce < 20) {
            return 0.02;
        } else if (pirce >= 20 && pirce < 100) {
            return 0.05;
        } else if (pirce >= 100 && pirce < 200) {
            return 0.1;
        } else if (pirce >= 200 && pirce < 500) {
            return 0.2;
        } else if (pirce >= 500 && pirce < 1000) {
            return 0.5;
        } else if (pirce >= 1000 && pirce < 2000) {
            return 1.0;
        } else if (pirce >= 2000 && pirce < 5000) {
            return 2.0;
        } else if (pirce >= 5000 && pirce < 9995) {
            return 5.0;
        } else if (pirce < 0.01) {
            return 0.001;
        } else {
            return 5.0;
        }
    }


    public static boolean isInteger(double str) {
        // x % 1.0 is 0 only for whole values: 3.0 is true and 3.5 is false. Infinities and NaN
        // give NaN, so they are false.
        if (str % 1.0 == 0) {
            return true;
        }
        return false;
    }

    public static String formatStockType(String StockType) {
        // Empty input gives "" and null throws NullPointerException. SEHK maps to HK, SZSE to SZ,
        // SSE to SH, US to US and SGX to SG; any other code is returned unchanged.
        if (StockType.isEmpty()) {
            return "";
        }
        if (StockType.equals("SEHK")) {
            return "HK";
        }
        if (StockType.equals("SZSE")) {
            return "SZ";
        }
        if (StockType.equals("SSE")) {
            return "SH";
        }
        if (StockType.equals("US")) {
            return "US";
        }
        if (StockType.equals("SGX")) {
            return "SG";
        } else {
            return StockType;
        }
    }

    public static String formatStockCode(String StockType) {
        // Drops a leading "SZ" or "SH" only, so "SH123" gives "123". Codes with any other prefix
        // come back as given, "" gives "", and null throws NullPointerException.
        if (StockType.isEmpty()) {
            return "";
        }
        if (!StockType.startsWith("SZ") && !StockType.startsWith("SH")) {
            return StockType;
        }
        return StockType.substring(2);
    }


    public static String doubleTrans1(double num) {
        // Whole values lose the ".0" through a long cast, so 5.0 gives "5". Other values use
        // Double.toString: 5.5 gives "5.5", and very small values come out in E notation, for
        // example 0.0001 gives "1.0E-4".
        if (num % 1.0 == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    public enum GlideType {
        CENTER,
    }

    public static double getCutPirce(double pirce) {
        // Each band here excludes its lower bound and includes its upper bound, the reverse of
        // getMinPirce, so a price exactly on a boundary gets the lower band's step: 10 gives 0.01
        // here but 0.02 from getMinPirce. Any price not inside (0.01, 5000], 0.01 itself included,
        // returns 5.
        if (pirce > 0.01 && pirce <= 0.25) {  //0.01  0.25   0.001
            return 0.001;
        } else if (pirce > 0.25 && pirce <= 0.5) {   //0.25   0.5  0.005
            return 0.005;
        } else if (pirce > 0.5 && pirce <= 10) {   //0.5  10  0.01
            return 0.01;
        } else if (pirce > 10 && pirce <= 20) {   //10  20   0.02
            return 0.02;
        } else if (pirce > 20 && pirce <= 100) {   //20  100   0.05
            return 0.05;
        } else if (pirce > 100 && pirce <= 200) {   //100  200   0.1
            return 0.1;
        } else if (pirce > 200 && pirce <= 500) {   //200  500   0.2
            return 0.2;
        } else if (pirce > 500 && pirce <= 1000) {   //500  1000   0.5
            return 0.5;
        } else if (pirce > 1000 && pirce <= 2000) {   //1000  2000   1
            return 1;
        } else if (pirce > 2000 && pirce <= 5000) {   //2000  5000   2
            return 2;
        } else {
            return 5;
        }

    }
}
