// Stand-in for the charting fork's KLineBean (com.github.mikephil.charting, private stockChart
// fork): not served. The candle bean the K-line fragment fills and hands to KLineDataManage.
package com.github.mikephil.charting.data;

import java.util.List;

public class KLineBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;
        public DetailBean detail;

        public static class DetailBean {
            public double close;
            public double high;
            public double latestPrice;
            public double low;
            public double open;
            public String market;
            public String symbol;
            public int securityType;
        }

        /** One candle, oldest first in the list. */
        public static class ListBean {
            public double close;
            public double price;
            public double high;
            public double low;
            public double open;
            public long time;
            public long volume;
        }
    }
}
