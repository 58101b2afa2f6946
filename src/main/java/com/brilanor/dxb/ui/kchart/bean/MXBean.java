/*
 * Gson-mapped trade-detail response whose data.list holds one row per trade, with the JSON key
 * "time" mapped to the timeX field.
 */
package com.brilanor.dxb.ui.kchart.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MXBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String tradeTime;
            public double tradePrice;
            public double tradeVolume;
            public String direction;
            @SerializedName("time")
            public String timeX;
        }
    }
}
