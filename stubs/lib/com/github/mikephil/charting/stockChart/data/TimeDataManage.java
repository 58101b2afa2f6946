// Stand-in for the charting fork's TimeDataManage (com.github.mikephil.charting.stockChart, a
// private fork): not served. Parses a FenshiBean into the series the time-share views draw.
package com.github.mikephil.charting.stockChart.data;

import com.github.mikephil.charting.data.FenshiBean;

import java.util.ArrayList;
import java.util.List;

public class TimeDataManage {
    private String assetId;
    private double preClose;
    private double[] prices = new double[0];
    private double[] averages = new double[0];
    private double[] volumes = new double[0];
    /** Index of the first point of each day (one entry for one day, up to five for five days). */
    private final List<Integer> dayStarts = new ArrayList<>();
    private double max;
    private double min;
    private double volMax;

    /**
     * Takes the bean's points in order. The price range is centred on preClose when there is one,
     * so the reference line sits in the middle; a new day starts wherever timeLine changes.
     */
    public void parseTimeData(FenshiBean bean, String assetId, double preClose) {
        this.assetId = assetId;
        this.preClose = preClose;
        List<FenshiBean.DataBean.ListBean> list = bean == null || bean.data == null || bean.data.list == null
                ? new ArrayList<>() : bean.data.list;
        int n = list.size();
        prices = new double[n];
        averages = new double[n];
        volumes = new double[n];
        dayStarts.clear();
        double high = preClose > 0 ? preClose : -Double.MAX_VALUE;
        double low = preClose > 0 ? preClose : Double.MAX_VALUE;
        volMax = 0;
        for (int i = 0; i < n; i++) {
            FenshiBean.DataBean.ListBean point = list.get(i);
            prices[i] = point.price;
            averages[i] = point.avgPrice;
            volumes[i] = point.volume;
            high = Math.max(high, Math.max(point.price, point.avgPrice));
            low = Math.min(low, Math.min(point.price, point.avgPrice));
            volMax = Math.max(volMax, point.volume);
            if (i == 0 || point.timeLine != list.get(i - 1).timeLine) {
                dayStarts.add(i);
            }
        }
        if (high < low) {
            high = low = 0;
        }
        if (preClose > 0) {
            double spread = Math.max(high - preClose, preClose - low);
            max = preClose + spread;
            min = preClose - spread;
        } else {
            max = high;
            min = low;
        }
    }

    public String getAssetId() {
        return assetId;
    }

    public double getPreClose() {
        return preClose;
    }

    public double[] getPrices() {
        return prices;
    }

    public double[] getAverages() {
        return averages;
    }

    public double[] getVolumes() {
        return volumes;
    }

    public List<Integer> getDayStarts() {
        return dayStarts;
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
}
