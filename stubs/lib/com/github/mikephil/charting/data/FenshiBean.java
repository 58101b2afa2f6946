// Stand-in for the charting fork's FenshiBean (com.github.mikephil.charting, private stockChart
// fork): not served. The time-share bean the kchart fragments fill and hand to TimeDataManage.
package com.github.mikephil.charting.data;

import java.util.List;

public class FenshiBean {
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

        /** One minute: klineKey is yyyyMMddHHmm, timeLine its yyyyMMdd day (five-day only). */
        public static class ListBean {
            public long klineKey;
            public long timeLine;
            public long time;
            public long volume;
            public double avgPrice;
            public double price;
        }
    }
}
