/*
 * Shows a five-day intraday chart for one symbol and keeps it live. initView reads the arguments
 * set by newInstance and prepares the chart. initData then fetches five days of time-share points
 * and builds a FenshiBean from them, taking reference prices from the snapshot. Points are merged
 * by klineKey, parsed into a TimeDataManage, drawn, and a socket subscription is opened. Each
 * pushed point is appended to the shared fenshiBean list and the whole series is reparsed and
 * redrawn. onDestroy releases both the HTTP and socket subscriptions.
 */
package com.brilanor.dxb.ui.kchart.fragment;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity;
import com.brilanor.dxb.base.net.data.TimeShareEntity;
import com.brilanor.dxb.base.net.data.TimeShareVosEntity;
import com.brilanor.dxb.base.net.protocol.BaseResp;
import com.brilanor.dxb.base.utils.MMKVManager;
import com.brilanor.dxb.databinding.FragmentFiveDayBinding;
import com.brilanor.dxb.ui.kchart.util.FiveDayFenshiDataManager;
import com.brilanor.dxb.ui.kchart.util.UiUtils;
import com.github.mikephil.charting.data.FenshiBean;
import com.github.mikephil.charting.stockChart.data.KLineDataManage;
import com.github.mikephil.charting.stockChart.data.TimeDataManage;
import com.github.mikephil.charting.stockChart.view.BaseView;
import com.github.mikephil.charting.stockChart.view.FiveDayView;

import app.net.api.GatewayApi;
import app.util.AppUtils;
import app.quote.socket.ResultCallback;
import app.quote.socket.SocketManager;

import app.ui.widget.Holder;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChartFiveDayFragment extends KBaseFragment<FragmentFiveDayBinding> {
    /**
     * Stays null until the first successful load; the socket callback drops pushes until this and
     * its data list exist.
     */
    public FenshiBean fenshiBean;
    public FiveDayView chart;
    public String mSymbol;
    public String mMarket;
    public int mSecurityType;
    /**
     * Set to true on the first successful response; nothing in this class reads it.
     */
    public boolean inited;

    public Holder object;
    public TimeDataManage kTimeData;
    public boolean land;
    public ChartKLineFragment.OnHighlightValueSelectedListener mHighlightValueSelectedListener;
    /**
     * Live socket subscription, replaced on each successful load and disposed in unSub.
     */
    public Disposable fenshiDispos;
    /**
     * Pending HTTP request for the five-day data, cancelled in onDestroy.
     */
    public Subscription subscribe;

    /**
     * Merges one point into the list by klineKey. Each entry with a matching key is replaced, and
     * a point with no match is appended. For example, with keys [A, B], a new B replaces index 1,
     * while a new C is appended as the newest point.
     */
    private void fenshiCheckAndUpdate(List<FenshiBean.DataBean.ListBean> list, TimeShareVosEntity entity) {
        boolean isExist = false;

        if (list.size() == 0) {
            //第一次
            list.add(timeShare2FenshiBean(entity));
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (entity.getKlineKey() == (list.get(i).klineKey)) {
                    list.set(i, timeShare2FenshiBean(entity));
                    isExist = true;
                }
            }
            // 不存在，即为最新一条
            if (!isExist) {
                list.add(timeShare2FenshiBean(entity));
            }
        }
    }

    public ChartFiveDayFragment() {
    }

    /**
     * The bundle keys must match the ones initView reads back.
     */
    public static ChartFiveDayFragment newInstance(boolean isLandscape, String mSymbol, String mMarket, int mSecurityType) {
        ChartFiveDayFragment fragment = new ChartFiveDayFragment();
        Bundle args = new Bundle();
        args.putBoolean("landscape", isLandscape);
        args.putString("symbol", mSymbol);
        args.putString("market", mMarket);
        args.putInt("securityType", mSecurityType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setHighlightValueSelectedListener(ChartKLineFragment.OnHighlightValueSelectedListener mHighlightValueSelectedListener) {
        this.mHighlightValueSelectedListener = mHighlightValueSelectedListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_five_day;
    }

    private void startSubFenshi() {
        // Parsing and re-stringifying drops leading zeros, so "00700" becomes "700". A non-numeric
        // symbol throws NumberFormatException here.
        String mSymbol = String.valueOf(Integer.parseInt(ChartFiveDayFragment.this.mSymbol));
        String fenshiStompTag = "FENSHI-" + mMarket + mSymbol;
        fenshiDispos = SocketManager.INSTANCE.subscribe2("/topic/v1/timeshare/" + MMKVManager.INSTANCE.getBizType() + "/" + ChartFiveDayFragment.this.mMarket + "/" + mSymbol, fenshiStompTag, new ResultCallback<TimeShareVosEntity>() {

            @Override
            public void onReceive(TimeShareVosEntity data) {
                // Pushes that arrive before the initial load has built fenshiBean are ignored.
                if (data == null) return;
                if (fenshiBean == null || fenshiBean.data == null || fenshiBean.data.list == null)
                    return;

                // Pushed points are appended as they arrive, without the klineKey merge used
                // during the initial load.
                fenshiBean.data.list.add(timeShare2FenshiBean(data));
                if (kTimeData == null) {
                    kTimeData = new TimeDataManage();
                }
                // The entire series is reparsed on every push, using the previous close from the
                // initial load as the reference price.
                kTimeData.parseTimeData(fenshiBean, ChartFiveDayFragment.this.mSymbol + ".IDX." + UiUtils.formatStockType(mMarket), fenshiBean.data.detail.close);
                chart.setDataToChart(kTimeData);
            }

            @Override
            public void onError(@NotNull Throwable e) {

            }
        },TimeShareVosEntity.class);
    }

    /**
     * The time field is derived from the klineKey string, and timeLine is the formatted date of
     * the same key. Long.parseLong throws if the volume string is null or not numeric.
     */
    private FenshiBean.DataBean.ListBean timeShare2FenshiBean(TimeShareVosEntity data) {
        String filterTime = String.valueOf(data.getKlineKey());

        FenshiBean.DataBean.ListBean listBean = new FenshiBean.DataBean.ListBean();
        listBean.klineKey = data.getKlineKey();
        listBean.timeLine = FiveDayFenshiDataManager.formatYMD(data.getKlineKey());
        listBean.avgPrice = data.getAveragePrice();
        listBean.price = data.getLastPrice();
        listBean.time = AppUtils.INSTANCE.parseTimeToSeconds(filterTime);
        listBean.volume = Long.parseLong(data.getVolume());
        return listBean;
    }

    /**
     * Disposes the subscription once and clears the field, so repeated calls do nothing.
     */
    private void unSub() {
        if (fenshiDispos != null && !fenshiDispos.isDisposed()) {
            fenshiDispos.dispose();
            fenshiDispos = null;
        }
    }

    @Override
    public void initData() {

        // The dialog is hidden again in onCompleted or onError.
        showWaitDialog();
        String currentTimeStamp = String.valueOf(System.currentTimeMillis());
        Observable<BaseResp<TimeShareEntity>> fsObservable = GatewayApi.Companion.getInstance().queryTimeShareFiveDays(mMarket, mSymbol, currentTimeStamp);
        // The request runs on the io scheduler, and results are delivered on the main thread
        // because onNext draws to the chart.
        subscribe = fsObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<BaseResp<TimeShareEntity>>() {
            @Override
            public void onCompleted() {
                hideWaitDialog();
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onNext(BaseResp<TimeShareEntity> resp) {
                // Only code "200" with non-null data rebuilds the chart. Any other response leaves
                // the chart as it was and opens no socket subscription.
                if ("200".equals(resp.getCode()) && resp.getData() != null) {
                    // 数据加载成功，记初始化flag
                    inited = true;

                    List<TimeShareVosEntity> list = resp.getData().getTimeShareVos();

                    fenshiBean = new FenshiBean();
                    FenshiBean.DataBean dataBean = new FenshiBean.DataBean();
                    ArrayList<FenshiBean.DataBean.ListBean> timeList = new ArrayList<>();
                    FenshiBean.DataBean.DetailBean detailBean = new FenshiBean.DataBean.DetailBean();

                    // With an empty or null point list, the detail keeps its default zero values
                    // and an empty list is passed on.
                    if (list != null && list.size() > 0) {
                        QuerySnapshotEntity snapshotVo = resp.getData().getSnapshotVo();
                        if (snapshotVo != null) {
                            // Double.parseDouble throws on a null or non-numeric snapshot field,
                            // and the exception reaches the subscriber.
                            detailBean.close = Double.parseDouble(snapshotVo.getPreClosePrice());
                            detailBean.high = Double.parseDouble(snapshotVo.getHighPrice());
                            detailBean.latestPrice = Double.parseDouble(snapshotVo.getCurPrice());
                            detailBean.low = Double.parseDouble(snapshotVo.getLowPrice());
                            detailBean.market = snapshotVo.getExchange();
                            detailBean.symbol = snapshotVo.getInstrumentCode();
                            detailBean.securityType = 1;
                            detailBean.open = Double.parseDouble(snapshotVo.getOpenPrice());
                        }

                        for (int i = 0; i < list.size(); i++) {
                            // Only indices 0 to 10 are checked, and the last positive previous
                            // close among them overrides the snapshot close. For example, 10.2 at
                            // index 0 and 10.5 at index 5 leave close at 10.5.
                            if (i <= 10 && list.get(i).getPreClosePrice() > 0) {
                                detailBean.close = list.get(i).getPreClosePrice();
                            }
                            fenshiCheckAndUpdate(timeList, list.get(i));
                        }
                    }

                    dataBean.list = FiveDayFenshiDataManager.completeData(timeList);
                    dataBean.detail = detailBean;
                    fenshiBean.code = 1;
                    fenshiBean.data = dataBean;

                    kTimeData = new TimeDataManage();
                    kTimeData.parseTimeData(fenshiBean, mSymbol + ".IDX." + UiUtils.formatStockType(mMarket), fenshiBean.data.detail.close);
                    chart.setDataToChart(kTimeData);
                    // The old socket subscription is dropped before a new one starts, so a reload
                    // through resetData leaves one live topic.
                    unSub();
                    startSubFenshi();
                }
            }

            @Override
            public void onError(Throwable e) {
                hideWaitDialog();
            }
        });
    }

    @Override
    public void initView() {
        // getArguments must be non-null, which newInstance guarantees.
        land = getArguments().getBoolean("landscape");
        mSymbol = getArguments().getString("symbol");
        mMarket = getArguments().getString("market");
        mSecurityType = getArguments().getInt("securityType");
        chart = bindView.chart;
        chart.initChart(land);
        // Only day-chart highlights are forwarded to the outer listener; K-line highlights are
        // ignored.
        chart.setHighlightValueSelectedListener(new BaseView.OnHighlightValueSelectedListener() {
            @Override
            public void onKHighlightValueListener(KLineDataManage kLineData, int pos, boolean isUp) {

            }

            @Override
            public void onDayHighlightValueListener(TimeDataManage timeData, int pos, boolean isUp) {
                if (mHighlightValueSelectedListener != null) {
                    mHighlightValueSelectedListener.onDayHighlightValueListener(timeData, pos, isUp);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Chart event-bus listeners, the socket subscription and the HTTP request are all released
        // before the base teardown.
        if (chart != null) {
            chart.eventBusUnregister();
        }
        unSub();
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        super.onDestroy();
    }

    @Override
    public void resetData(String mSymbol, String mMarket) {
        super.resetData(mSymbol, mMarket);
        this.mMarket = mMarket;
        this.mSymbol = mSymbol;
        bindView.chart.cleanData();
        initData();
    }

    public interface OnHighlightValueSelectedListener {
        void onKHighlightValueListener(KLineDataManage kLineData, int pos, boolean isUp);

        void onDayHighlightValueListener(TimeDataManage timeData, int pos, boolean isUp);
    }
}
