package com.brilanor.dxb.ui.kchart.util;

/**
 * Flat market quote pushed over the websocket. Price levels 1 to 10 for each side are kept as
 * separate fields.
 */
public class WebSocketBean {

    public double chg;
    public String market;
    public double amount;
    public double pe2;
    public double open;
    public double volume;
    public String symbol;
    public double pe1;
    public double close;
    public String securityType;
    public double high;
    public double low;
    public String direction;
    public double biddingPrice;
    public double biddingVolume;
    public double biddingAmount;
    public double biddingHigh;
    public double biddingLow;
    public double biddingChg;
    public double biddingGain;
    public double latestPrice;	//最新价
    public String status;	//状态
    public double priceUpLimit;	//涨停价
    public double priceDownLimit;	//跌停价
    public String latestTime;
    public String orderTime;
    public double avgBidPrice;	//平均买入价
    public double avgAskPrice;	//平均卖出价
    public double askPrice1;	//卖1价位
    public double askVol1;	//卖1申报量
    /**
     * Volume on the ask side, separate from askVol1 to askVol10.
     */
    public double askVolume;
    public double askNo1;	//卖1委托笔数
    public double askPrice2;	//卖2价位
    public double askVol2;	//卖2申报量
    public double askNo2;	//卖2委托笔数
    public double askPrice3;	//卖3价位
    public double askVol3;	//卖3申报量
    public double askNo3;	//卖3委托笔数
    public double askPrice4;	//卖4价位
    public double askVol4;	//卖4申报量
    public double askNo4;	//卖4委托笔数
    public double askPrice5;	//卖5价位
    public double askVol5;	//卖5申报量
    public double askNo5;	//卖5委托笔数
    public double askPrice6;	//卖6价位
    public double askVol6;	//卖6申报量
    public double askNo6;	//卖6委托笔数
    public double askPrice7;	//卖7价位
    public double askVol7;	//卖7申报量
    public double askNo7;	//卖7委托笔数
    public double askPrice8;	//卖8价位
    public double askVol8;	//卖8申报量
    public double askNo8;	//卖8委托笔数
    public double askPrice9;	//卖9价位
    public double askVol9;	//卖9申报量
    public double askNo9;	//卖9委托笔数
    public double askPrice10;	//卖10价位
    public double askVol10;	//卖10申报量
    public double askNo10;	//卖10委托笔数
    public double bidPrice1;	//买1价位
    public double bidVol1;	//买1申报量
    /**
     * Volume on the bid side, separate from bidVol1 to bidVol10.
     */
    public double bidVolume;
    public double bidNo1;	//买1委托笔数
    public double bidPrice2;	//买2价位
    public double bidVol2;	//买2申报量
    public double bidNo2;	//买2委托笔数
    public double bidPrice3;	//买3价位
    public double bidVol3;	//买3申报量
    public double bidNo3;	//买3委托笔数
    public double bidPrice4;	//买4价位
    public double bidVol4;	//买4申报量
    public double bidNo4;	//买4委托笔数
    public double bidPrice5;	//买5价位
    public double bidVol5;	//买5申报量
    public double bidNo5;	//买5委托笔数
    public double bidPrice6;	//买6价位
    public double bidVol6;	//买6申报量
    public double bidNo6;	//买6委托笔数
    public double bidPrice7;	//买7价位
    public double bidVol7;	//买7申报量
    public double bidNo7;	//买7委托笔数
    public double bidPrice8;	//买8价位
    public double bidVol8;	//买8申报量
    public double bidNo8;	//买8委托笔数
    public double bidPrice9;	//买9价位
    public double bidVol9;	//买9申报量
    public double bidNo9;	//买9委托笔数
    public double bidPrice10;	//买10价位
    public double bidVol10;	//买10申报量
    public double bidNo10;	//买10委托笔数
    public long biddingTime;	//集合竞价时间

    public double getAmount() {
        return amount;
    }

    /**
     * Returns the same amount as getAmount.
     */
    public double getAmount1() {
        return amount;
    }
}
