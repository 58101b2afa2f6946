/*
 * Shows a stock's intraday time-share chart and a live list of trade ticks for one symbol and
 * market. initData clears old state, fetches the time-share snapshot and the recent ticks over the
 * gateway, and draws them. It then opens socket subscriptions that merge pushed points into the
 * shared fenshiBean and append pushed ticks to mList. Those subscriptions are kept in
 * disposableMap under fixed keys, so stopSub can dispose them. Visibility changes, market-open
 * messages and resetData all go through stopSub and initData to tear down and rebuild this state.
 */
package com.brilanor.dxb.ui.kchart.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity;
import com.brilanor.dxb.base.net.data.QueryTradeTickEntity;
import com.brilanor.dxb.base.net.data.SubMsgEntity;
import com.brilanor.dxb.base.net.data.TickEntity;
import com.brilanor.dxb.base.net.data.TimeShareEntity;
import com.brilanor.dxb.base.net.data.TimeShareVosEntity;
import com.brilanor.dxb.base.net.protocol.BaseResp;
import com.brilanor.dxb.base.utils.MMKVManager;
import com.brilanor.dxb.databinding.FOnedaynewBinding;
import com.brilanor.dxb.ui.kchart.adapter.FenshiMxAdapter;
import com.brilanor.dxb.ui.kchart.bean.MXBean;
import com.brilanor.dxb.ui.kchart.util.OneDayFenshiDataManager;
import com.brilanor.dxb.ui.kchart.util.SmoothScrollLayoutManager;
import com.brilanor.dxb.ui.kchart.util.UiUtils;
import com.github.mikephil.charting.data.FenshiBean;
import com.github.mikephil.charting.stockChart.data.TimeDataManage;
import com.github.mikephil.charting.stockChart.view.OneDayView;

import app.net.api.GatewayApi;
import app.util.AppUtils;
import app.quote.socket.ResultCallback;
import app.quote.socket.SocketManager;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 分时
 */
public class OneDayFragment extends KBaseFragment<FOnedaynewBinding> {
    public double mClose;//收盘，price
    public int mCurrentPosition;
    public String mSymbol;
    public String mMarket;
    public int mPrecision;
    public int mSecurityType;
    public long mOldTime;
    public long mOne;
    public boolean land;
    public Context mContext;
    public FenshiBean fenshiBean;
    public double mLatestPrice;
    public TimeDataManage kTimeData;
    public SmoothScrollLayoutManager mManager;
    public OneDayView chart;
    public List<MXBean.DataBean.ListBean> mList;
    public FenshiMxAdapter mAdapter;
    public Subscription subscribe;
    private Subscription mxSubscribe;
    /**
     * Holds the live socket subscriptions under the keys "FENSHI"+mSymbol, "TICKER"+mSymbol and
     * "msg". stopSub looks them up by the same keys. onDestroy sets the map to null, which the
     * null checks in stopSub and reSubAll rely on.
     */
    public ConcurrentHashMap<String, Disposable> disposableMap = new ConcurrentHashMap<>();
    /**
     * Set on the first onNext of the time-share request, whatever its response code.
     * setUserVisibleHint reloads only once this is true.
     */
    public boolean inited;

    @Override
    public int getLayoutRes() {
        return R.layout.f_onedaynew;
    }

    /**
     * Packs the display options into the argument bundle. The keys must match the ones initView
     * reads back, since the fields are set only there.
     */
    public static OneDayFragment newInstance(boolean land,
                                             String symbol,
                                             String market,
                                             int securityType,
                                             int precision) {
        OneDayFragment chart1 = new OneDayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("landscape", land);
        bundle.putString("symbol", symbol);
        bundle.putString("market", market);
        bundle.putInt("securityType", securityType);
        bundle.putInt("precision", precision);
        chart1.setArguments(bundle);
        return chart1;
    }

    @Override
    public void initData() {
        // clearData runs stopSub first, so subscriptions and requests from an earlier load are
        // cancelled before new ones are stored in the same fields and map keys.
        clearData();
        // The current millisecond time goes into the request as a string, so every call sends a
        // different stamp value.
        String stamp = String.valueOf(System.currentTimeMillis());

        showWaitDialog();
        // Observed on the main thread because onNext touches the chart and adapter directly.
        subscribe = GatewayApi.Companion.getInstance().queryTimeShare(mMarket, mSymbol, stamp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResp<TimeShareEntity>>() {
                    @Override
                    public void onCompleted() {
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideWaitDialog();
                        AppUtils.INSTANCE.showShortToast("无分时数据");
                        // The live time-share subscription starts even after a failure. Its
                        // callback drops pushes while fenshiBean is still null, so nothing is
                        // drawn until a load succeeds.
                        startSubFenshi();
                    }

                    @Override
                    public void onNext(BaseResp<TimeShareEntity> timeShareEntityBaseResp) {
                        // Marked before the code check, so a reply with a non-200 code still lets
                        // later visibility changes reload.
                        inited = true;
                        if ("200".equals(timeShareEntityBaseResp.getCode()) &&
                                timeShareEntityBaseResp.getData() != null) {

                            List<TimeShareVosEntity> timeShareVos =
                                    timeShareEntityBaseResp.getData()
                                            .getTimeShareVos();
                            FenshiBean.DataBean dataBean = new FenshiBean.DataBean();
                            FenshiBean.DataBean.DetailBean detailBean = new FenshiBean.DataBean.DetailBean();

                            QuerySnapshotEntity snapshotVo =
                                    timeShareEntityBaseResp.getData()
                                            .getSnapshotVo();

                            if (snapshotVo != null) {

                                if (mAdapter != null) {
                                    // The tick adapter gets the snapshot's closing price, while
                                    // the chart detail below uses the previous close as its
                                    // reference line.
                                    mAdapter.updateClose(Double.parseDouble(snapshotVo.getClosePrice()));
                                }

                                detailBean.close = Double.parseDouble(snapshotVo.getPreClosePrice());
                                detailBean.high = Double.parseDouble(snapshotVo.getHighPrice());
                                detailBean.latestPrice = Double.parseDouble(snapshotVo.getCurPrice());
                                detailBean.low = Double.parseDouble(snapshotVo.getLowPrice());
                                detailBean.market = snapshotVo.getExchange();
                                detailBean.symbol = snapshotVo.getInstrumentCode();
                                // The security type in the chart detail is fixed at 1 here,
                                // separate from mSecurityType read from the arguments.
                                detailBean.securityType = 1;
                                detailBean.open = Double.parseDouble(snapshotVo.getOpenPrice());
                            }

                            fenshiBean = new FenshiBean();
                            List<FenshiBean.DataBean.ListBean> temp = new ArrayList<>();

                            // Each server point is merged by klineKey, so a repeated key
                            // overwrites the earlier entry instead of adding a second one.
                            // OneDayFenshiDataManager.completeData then processes the merged list.
                            if (timeShareVos != null && timeShareVos.size() > 0) {
                                for (TimeShareVosEntity bean : timeShareVos) {
                                    fenshiCheckAndUpdate(temp, bean);
                                }
                                temp = OneDayFenshiDataManager.completeData(temp);
                            } else if (snapshotVo != null) {
                                FenshiBean.DataBean.ListBean listBean =
                                        new FenshiBean.DataBean.ListBean();
                                listBean.klineKey = OneDayFenshiDataManager.get900();
                                listBean.avgPrice =
                                        Double.parseDouble(snapshotVo.getPreClosePrice());
                                listBean.price =
                                        Double.parseDouble(snapshotVo.getPreClosePrice());
                                listBean.time =
                                        AppUtils.INSTANCE.parseTimeToSeconds(String.valueOf(listBean.klineKey));
                                listBean.volume = 0L;
                                temp.add(listBean);
                            }

                            dataBean.list = temp;
                            dataBean.detail = detailBean;
                            // The bean is built by hand in the shape TimeDataManage.parseTimeData
                            // consumes, with code 1 and the merged list plus detail.
                            fenshiBean.code = 1;
                            fenshiBean.data = dataBean;
                            kTimeData = new TimeDataManage();
                            // The chart id joins the symbol, ".IDX." and the formatted market. For
                            // example, symbol "00700" gives "00700.IDX." followed by what
                            // UiUtils.formatStockType returns for mMarket. The previous close is
                            // passed as the base price.
                            kTimeData.parseTimeData(fenshiBean, mSymbol + ".IDX." + UiUtils.formatStockType(mMarket),
                                    fenshiBean.data.detail.close);
                            chart.setDataToChart(kTimeData);
                        } else {
                            AppUtils.INSTANCE.showShortToast("无分时数据");
                        }
                        // Reached for both a 200 response and any other code, so live updates are
                        // requested either way.
                        startSubFenshi();

                    }
                });


        // The tick request starts right away and does not wait for the time-share reply.
        initMxData();
    }

    private void clearData() {
        stopSub();
        // The adapter is notified only when there was something to remove, so an empty list causes
        // no redraw.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The chart is wiped even before new data arrives, so a failed reload leaves it empty.
        chart.cleanData();
    }

    private void initMxData() {
        String stamp = String.valueOf(System.currentTimeMillis());
        // Fetches the recent trade ticks that fill the detail list beside the chart. Each callback
        // runs on the main thread.
        mxSubscribe = GatewayApi.Companion.getInstance().queryTicks(mMarket, mSymbol, stamp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResp<TickEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResp<TickEntity> tickEntityBaseResp) {
                        if ("200".equals(tickEntityBaseResp.getCode()) &&
                                tickEntityBaseResp.getData() != null) {
                            if (tickEntityBaseResp.getData().getTickerVos() != null &&
                                    tickEntityBaseResp.getData().getTickerVos().size() > 0) {
                                // The tick panel is shown only when the reply has code 200 and at
                                // least one tick. Every other reply hides it.
                                bindView.containerLayout.setVisibility(
                                        View.VISIBLE);
                                List<QueryTradeTickEntity> list =
                                        tickEntityBaseResp.getData().getTickerVos();

                                if (mList == null) {
                                    mList = new ArrayList<>();
                                }
                                // Any earlier ticks are dropped, so the list holds exactly this
                                // reply's ticks, converted one by one by tic2Mxbean.
                                mList.clear();
                                for (QueryTradeTickEntity statement : list) {
                                    mList.add(tic2Mxbean(statement));
                                }

                                if (mList != null && mList.size() > 0) {
                                    mAdapter.replaceData(mList);
                                }
                                // With more than 10 rows the list jumps to the newest tick at the
                                // end. Shorter lists stay at the top.
                                if (mList.size() > 10) {
                                    bindView.recyclerView.scrollToPosition(mAdapter.getItemCount() -
                                            1);
                                }

                                // The live ticker feed is subscribed only after a non-empty
                                // successful reply, so an empty market gets no tick pushes from
                                // this path.
                                startSubTic();


                            } else {
                                bindView.containerLayout.setVisibility(
                                        View.GONE);
                            }
                        } else {
                            bindView.containerLayout.setVisibility(
                                    View.GONE);
                        }
                    }
                });
        // The market-message subscription is set up right after the request is issued, without
        // waiting for its result.
        startSubMsg();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() throws IOException {
        // Arguments are read here and not in the constructor. getArguments must hold the bundle
        // from newInstance, or these calls fail on null.
        this.land = getArguments().getBoolean("landscape");
        mSymbol = getArguments().getString("symbol");
        mMarket = getArguments().getString("market");
        mSecurityType = getArguments().getInt("securityType");
        mPrecision = getArguments().getInt("precision");
        chart = bindView.oneDayView;
        chart.initChart(land);
        chart.setIndex(mSecurityType);

        mManager = new SmoothScrollLayoutManager(mContext);
        bindView.recyclerView.setLayoutManager(mManager);
        // The adapter starts without rows. Its list comes later from replaceData in initMxData and
        // in the ticker callback.
        mAdapter = new FenshiMxAdapter(null, mMarket, mClose, mPrecision);
        bindView.recyclerView.setAdapter(mAdapter);
        // Returning true consumes only ACTION_UP. Down and move events still reach the
        // RecyclerView, so scrolling keeps working.
        bindView.recyclerView.setOnTouchListener((v, event) ->
                event.getAction() == MotionEvent.ACTION_UP);
        bindView.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    //获取屏幕的第一项位置
                    try {
                        // Records the adapter position of the top visible row after each
                        // scroll-state change. A failed cast or lookup is ignored and keeps the
                        // last value.
                        mCurrentPosition = ((RecyclerView.LayoutParams) recyclerView.getChildAt(0)
                                .getLayoutParams()).getViewAdapterPosition();
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * Reports whether the visible extent plus the scroll offset reaches the full scroll range. For
     * example, extent 800 plus offset 1200 against range 2000 gives true, while a range of 2500
     * gives false. A null view gives false.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * Converts one socket or gateway tick into a list row. The raw side constant becomes one
     * letter: BID becomes "S", ASK becomes "B", NEUTRAL becomes "N", and UNKNOWN or any other
     * string keeps the default "U".
     */
    private MXBean.DataBean.ListBean tic2Mxbean(QueryTradeTickEntity statement) {
        MXBean.DataBean.ListBean bean = new MXBean.DataBean.ListBean();

        bean.tradePrice = statement.getPrice();
        String direction = "U";
        switch (statement.getSide()) {
            case "TICKER_DIRECTION_UNKNOWN":
                direction = "U";
                break;
            case "TICKER_DIRECTION_NEUTRAL":
                direction = "N";
                break;
            case "TICKER_DIRECTION_BID":
                direction = "S";
                break;
            case "TICKER_DIRECTION_ASK":
                direction = "B";
                break;
        }
        bean.direction = direction;
        String tradetime = statement.getTradeTime();
        // timeX keeps the full trade time, while tradeTime is cut to its first 10 characters. A
        // 13-character value keeps characters 0 to 9, and a value of 10 or fewer characters is
        // kept whole.
        bean.timeX = statement.getTradeTime();
        if (!TextUtils.isEmpty(tradetime) && tradetime.length() > 10) {
            tradetime = tradetime.substring(0, 10);
        }

        bean.tradeTime = tradetime;
        bean.tradeVolume = statement.getVolume();
        return bean;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is stored here so initView can build the layout manager. It is only
        // available once the fragment is attached.
        mContext = context;
    }

    @Override
    public void onDestroy() {
        if (chart != null) {
            // The chart's event bus registration is released before the subscriptions are stopped.
            chart.eventBusUnregister();
        }

        stopSub();

        if (disposableMap != null) {
            // The map is cleared and then set to null, so the null checks in stopSub and reSubAll
            // skip it after destruction.
            disposableMap.clear();
            disposableMap = null;
        }

        super.onDestroy();
    }

    private void startSubTic() {
        // put replaces any entry with the same key, so the map keeps one ticker disposable per
        // symbol.
        disposableMap.put("TICKER" + mSymbol, subMix());
    }


    private void startSubFenshi() {
        disposableMap.put("FENSHI" + mSymbol, subFenshi());
    }

    private void startSubMsg() {
        disposableMap.put("msg", subMsg());
    }

    /**
     * Integer.parseInt strips leading zeros for the topic, so "00700" becomes "700". A symbol that
     * is not a plain integer throws NumberFormatException here.
     */
    private Disposable subFenshi() {
        String tmp_symbol = String.valueOf(Integer.parseInt(mSymbol));
        return SocketManager.INSTANCE.subscribe2("/topic/v1/timeshare/" + MMKVManager.INSTANCE.getBizType() + "/" + mMarket + "/" + tmp_symbol,
                "FENSHI-" + mMarket + tmp_symbol, new ResultCallback<TimeShareVosEntity>() {
                    @Override
                    public void onReceive(TimeShareVosEntity timeShareVosEntity) {
                        if (timeShareVosEntity != null) {
                            // Pushes that arrive before the first successful load are dropped,
                            // because there is no list to merge into yet.
                            if (fenshiBean == null || fenshiBean.data == null || fenshiBean.data.list == null)
                                return;
                            fenshiCheckAndUpdate(timeShareVosEntity);
                            if (kTimeData == null) {
                                kTimeData = new TimeDataManage();
                            }
                            List<FenshiBean.DataBean.ListBean> list =
                                    OneDayFenshiDataManager.completeData(fenshiBean.data.list);
                            fenshiBean.data.list = list;
                            kTimeData.parseTimeData(fenshiBean, mSymbol + ".IDX." + UiUtils.formatStockType(mMarket),
                                    fenshiBean.data.detail.close);
                            chart.setDataToChart(kTimeData);

                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                    }
                }, TimeShareVosEntity.class);
    }

    /**
     * Merges one point into a list that is still being built. A point whose klineKey matches an
     * entry replaces it, and every matching entry is overwritten. Otherwise the point is appended.
     * For example, keys 930 and 931 with an incoming 931 replace index 1, while an incoming 932
     * makes three entries.
     */
    private void fenshiCheckAndUpdate(List<FenshiBean.DataBean.ListBean> temp, TimeShareVosEntity timeShareVosEntity) {
        if (temp.size() == 0) {
            temp.add(timeShare2FenshiBean(timeShareVosEntity));
        } else {
            boolean contain = false;
            for (int i = 0; i < temp.size(); i++) {
                if (timeShareVosEntity.getKlineKey() ==
                        temp.get(i).klineKey) {
                    temp.set(i,
                            timeShare2FenshiBean(timeShareVosEntity));
                    contain = true;
                }
            }

            if (!contain) {
                temp.add(timeShare2FenshiBean(timeShareVosEntity));
            }
        }
    }

    /**
     * Does the same merge against the live fenshiBean list, so a socket update for a minute
     * already shown replaces that point instead of adding a new one.
     */
    private void fenshiCheckAndUpdate(TimeShareVosEntity timeShareVosEntity) {
        boolean contain = false;
        for (int i = 0; i < fenshiBean.data.list.size(); i++) {
            if (timeShareVosEntity.getKlineKey() ==
                    fenshiBean.data.list.get(i).klineKey) {
                fenshiBean.data.list.set(i, timeShare2FenshiBean(timeShareVosEntity));
                contain = true;
            }
        }
        if (!contain) {
            fenshiBean.data.list.add(timeShare2FenshiBean(timeShareVosEntity));
        }
    }

    private FenshiBean.DataBean.ListBean timeShare2FenshiBean(TimeShareVosEntity timeShareVosEntity) {
        String timeTmp = String.valueOf(timeShareVosEntity.getKlineKey());
        FenshiBean.DataBean.ListBean listBean = new FenshiBean.DataBean.ListBean();
        listBean.klineKey = timeShareVosEntity.getKlineKey();
        listBean.avgPrice = timeShareVosEntity.getAveragePrice();
        listBean.price = timeShareVosEntity.getLastPrice();
        listBean.time = AppUtils.INSTANCE.parseTimeToSeconds(timeTmp);
        // The volume arrives as a string and is parsed to a long. A value that is not an integer
        // throws NumberFormatException.
        listBean.volume = Long.parseLong(timeShareVosEntity.getVolume());
        return listBean;
    }

    /**
     * Disposes the current subscriptions, then opens all three feeds again under the same keys. It
     * does nothing once onDestroy has set the map to null.
     */
    private void reSubAll() {
        if (disposableMap != null) {
            stopSub();
            disposableMap.put("FENSHI" + mSymbol, subFenshi());
            disposableMap.put("TICKER" + mSymbol, subMix());
            disposableMap.put("msg", subMsg());

        }
    }

    private Disposable subMix() {
        String tmp_symbol = String.valueOf(Integer.parseInt(mSymbol));
        return SocketManager.INSTANCE.subscribe2("/topic/v1/ticker/" + MMKVManager.INSTANCE.getBizType() + "/" + mMarket + "/" + tmp_symbol,
                "TICKER-" + mMarket + tmp_symbol, new ResultCallback<QueryTradeTickEntity>() {
                    @Override
                    public void onReceive(QueryTradeTickEntity statement) {
                        if (statement != null) {
                            if (mList == null) mList = new ArrayList<>();
                            // The item count and last visible position are read before the new
                            // tick is added, so the follow decision reflects the view the user was
                            // looking at.
                            int total = mManager.getItemCount();
                            int lastVisibleItem = mManager.findLastVisibleItemPosition();
                            // follow new ticks only while the list is scrolled near its end
                            boolean isRefreshing = lastVisibleItem + 5 >= total;
                            // Caps the list at 200 ticks by dropping the oldest one first. A full
                            // list of 200 loses index 0 and gains the new tick, so it stays at
                            // 200.
                            if (mList.size() >= 200) {
                                mList.remove(0);
                            }
                            mList.add(tic2Mxbean(statement));
                            // The whole list is handed back to the adapter on every tick.
                            mAdapter.replaceData(mList);
                            if (mList.size() > 0) {
                                if (isRefreshing) {
                                    bindView.recyclerView.smoothScrollToPosition(mList.size());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                    }
                }, QueryTradeTickEntity.class);
    }

    private Disposable subMsg() {
        return SocketManager.INSTANCE.subscribe2("/topic/v1/event/message",
                "msg",
                new ResultCallback<SubMsgEntity>() {
                    @Override
                    public void onReceive(SubMsgEntity statement) {
                        if (statement != null) {
                            // A pre-market or open-market event triggers a full reload, so the
                            // chart and ticks start fresh for the new session.
                            if ("PRE_MARKET".equals(statement.getWsMessageType()) ||
                                    "OPEN_MARKET".equals(statement.getWsMessageType())) {
                                stopSub();
                                // initData runs stopSub again through clearData and, through
                                // initMxData, subscribes this message feed again.
                                initData();
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                    }
                }, SubMsgEntity.class);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page cancels all feeds and requests. Showing it again reloads everything, but
        // only after a first time-share reply has arrived.
        if (!isVisibleToUser) {
            stopSub();
        } else {
            if (inited) {
                initData();
            }
        }
    }

    @Override
    public void stopSub() {
        if (disposableMap != null) {
            // Each feed is disposed only if present and still active. The entries stay in the map
            // until they are overwritten.
            Disposable dis = disposableMap.get("FENSHI" + mSymbol);
            if (dis != null && !dis.isDisposed()) {
                dis.dispose();
            }
            dis = disposableMap.get("TICKER" + mSymbol);
            if (dis != null && !dis.isDisposed()) {
                dis.dispose();
            }
            dis = disposableMap.get("msg");
            if (dis != null && !dis.isDisposed()) {
                dis.dispose();
            }
        }
        // The running gateway requests are cancelled and the fields are cleared, so that a
        // finished or cancelled request is never unsubscribed twice.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        if (mxSubscribe != null && !mxSubscribe.isUnsubscribed()) {
            mxSubscribe.unsubscribe();
            mxSubscribe = null;
        }

        // Runs after this class has released its own feeds and requests.
        super.stopSub();
    }

    @Override
    public void resetData(String symbol, String market) {
        super.resetData(symbol, market);
        // The fields are updated before initData, so the new requests and topics use the new
        // symbol and market.
        this.mMarket = market;
        this.mSymbol = symbol;
        initData();
    }
}
