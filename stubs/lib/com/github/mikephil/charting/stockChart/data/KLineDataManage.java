// Stand-in for the charting fork's KLineDataManage (com.github.mikephil.charting.stockChart, a
// private fork): not served. Parses a KLineBean into candles, moving averages and volumes, and
// computes the lower-chart indicators (MACD, KDJ, BOLL, RSI) on request.
package com.github.mikephil.charting.stockChart.data;

import android.content.Context;

import com.github.mikephil.charting.data.KLineBean;

import java.util.ArrayList;
import java.util.List;

public class KLineDataManage {
    private String assetId;
    private List<KLineBean.DataBean.ListBean> candles = new ArrayList<>();
    private double[] close = new double[0];
    private double[] volumes = new double[0];
    private double max;
    private double min;
    private double volMax;
    /** MA5, MA10, MA20 of the close; NaN until a window is full. */
    private double[][] ma = new double[3][0];
    /** Each indicator stays null until its init method runs; a later parse recomputes it. */
    private double[][] macd;
    private double[][] kdj;
    private double[][] boll;
    private double[][] rsi;

    public KLineDataManage(Context context) {
    }

    /** Takes the candles in list order (oldest first); land is the view's business, not kept. */
    public void parseKlineData(KLineBean bean, String assetId, boolean land) {
        this.assetId = assetId;
        candles = bean == null || bean.data == null || bean.data.list == null
                ? new ArrayList<>() : new ArrayList<>(bean.data.list);
        int n = candles.size();
        close = new double[n];
        volumes = new double[n];
        max = n == 0 ? 0 : -Double.MAX_VALUE;
        min = n == 0 ? 0 : Double.MAX_VALUE;
        volMax = 0;
        for (int i = 0; i < n; i++) {
            KLineBean.DataBean.ListBean candle = candles.get(i);
            close[i] = candle.close;
            volumes[i] = candle.volume;
            max = Math.max(max, candle.high);
            min = Math.min(min, candle.low);
            volMax = Math.max(volMax, candle.volume);
        }
        ma = new double[][]{average(close, 5), average(close, 10), average(close, 20)};
        if (macd != null) initMACD();
        if (kdj != null) initKDJ();
        if (boll != null) initBOLL();
        if (rsi != null) initRSI();
    }

    /** DIF = EMA12 - EMA26, DEA = EMA9 of DIF, MACD bar = 2 * (DIF - DEA). */
    public void initMACD() {
        double[] dif = new double[close.length];
        double[] dea = new double[close.length];
        double[] bar = new double[close.length];
        double ema12 = 0, ema26 = 0;
        for (int i = 0; i < close.length; i++) {
            ema12 = i == 0 ? close[i] : ema12 * 11 / 13 + close[i] * 2 / 13;
            ema26 = i == 0 ? close[i] : ema26 * 25 / 27 + close[i] * 2 / 27;
            dif[i] = ema12 - ema26;
            dea[i] = i == 0 ? dif[i] : dea[i - 1] * 8 / 10 + dif[i] * 2 / 10;
            bar[i] = 2 * (dif[i] - dea[i]);
        }
        macd = new double[][]{dif, dea, bar};
    }

    /** KDJ(9,3,3): RSV over the last 9 candles, K and D smoothed by 1/3 from 50, J = 3K - 2D. */
    public void initKDJ() {
        double[] k = new double[close.length];
        double[] d = new double[close.length];
        double[] j = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            double high = -Double.MAX_VALUE, low = Double.MAX_VALUE;
            for (int w = Math.max(0, i - 8); w <= i; w++) {
                high = Math.max(high, candles.get(w).high);
                low = Math.min(low, candles.get(w).low);
            }
            double rsv = high > low ? (close[i] - low) / (high - low) * 100 : 50;
            k[i] = (i == 0 ? 50 : k[i - 1]) * 2 / 3 + rsv / 3;
            d[i] = (i == 0 ? 50 : d[i - 1]) * 2 / 3 + k[i] / 3;
            j[i] = 3 * k[i] - 2 * d[i];
        }
        kdj = new double[][]{k, d, j};
    }

    /** BOLL(20,2): middle = MA20, bands at two standard deviations; NaN until 20 candles. */
    public void initBOLL() {
        double[] mid = average(close, 20);
        double[] up = new double[close.length];
        double[] dn = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            double sum = Double.isNaN(mid[i]) ? Double.NaN : 0;
            for (int w = Math.max(0, i - 19); w <= i; w++) {
                sum += (close[w] - mid[i]) * (close[w] - mid[i]);
            }
            double sd = Math.sqrt(sum / 20);
            up[i] = mid[i] + 2 * sd;
            dn[i] = mid[i] - 2 * sd;
        }
        boll = new double[][]{up, mid, dn};
    }

    /** RSI 6, 12 and 24: smoothed gains over smoothed absolute changes, in percent. */
    public void initRSI() {
        rsi = new double[][]{strength(6), strength(12), strength(24)};
    }

    private double[] strength(int n) {
        double[] out = new double[close.length];
        double gain = 0, change = 0;
        for (int i = 0; i < close.length; i++) {
            if (i == 0) {
                out[i] = Double.NaN;
                continue;
            }
            double delta = close[i] - close[i - 1];
            gain = (gain * (n - 1) + Math.max(delta, 0)) / n;
            change = (change * (n - 1) + Math.abs(delta)) / n;
            out[i] = change == 0 ? 50 : gain / change * 100;
        }
        return out;
    }

    private static double[] average(double[] values, int n) {
        double[] out = new double[values.length];
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= n) sum -= values[i - n];
            out[i] = i >= n - 1 ? sum / n : Double.NaN;
        }
        return out;
    }

    public String getAssetId() {
        return assetId;
    }

    public List<KLineBean.DataBean.ListBean> getCandles() {
        return candles;
    }

    public double[] getVolumes() {
        return volumes;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public double getVolMax() {
        return volMax;
    }

    public double[][] getMa() {
        return ma;
    }

    /** {DIF, DEA, MACD bar}, or null before initMACD. */
    public double[][] getMacd() {
        return macd;
    }

    /** {K, D, J}, or null before initKDJ. */
    public double[][] getKdj() {
        return kdj;
    }

    /** {upper, middle, lower}, or null before initBOLL. */
    public double[][] getBoll() {
        return boll;
    }

    /** {RSI6, RSI12, RSI24}, or null before initRSI. */
    public double[][] getRsi() {
        return rsi;
    }
}
