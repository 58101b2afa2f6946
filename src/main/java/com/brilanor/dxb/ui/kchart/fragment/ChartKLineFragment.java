/*
 * Shows a candlestick chart for one instrument and one period, with a lower indicator panel that
 * can be switched. initView reads the fragment arguments and wires up the buttons and chart
 * listeners. initData is reached through the base class's visibility check, resetData or setType.
 * It maps mType to a period name, requests bars from the gateway, converts them into a KLineBean
 * and gives the chart a newly parsed KLineDataManage. loadIndexData computes the chosen indicator
 * on that same kLineData and switches the lower panel. startSubKLine appends pushed bars to
 * kLineBean's list and reparses the whole set, while unSub and onDestroy release the push and
 * request subscriptions.
 */
package com.brilanor.dxb.ui.kchart.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.KlineEntity;
import com.brilanor.dxb.base.net.data.KlineVosEntity;
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity;
import com.brilanor.dxb.base.net.protocol.BaseResp;
import com.brilanor.dxb.base.utils.MMKVManager;
import com.brilanor.dxb.databinding.FKlineBinding;
import com.brilanor.dxb.ui.kchart.util.UiUtils;
import com.github.mikephil.charting.data.KLineBean;
import com.github.mikephil.charting.stockChart.CoupleChartGestureListener;
import com.github.mikephil.charting.stockChart.data.KLineDataManage;
import com.github.mikephil.charting.stockChart.data.TimeDataManage;
import com.github.mikephil.charting.stockChart.view.BaseView;
import com.github.mikephil.charting.stockChart.view.KLineView;

import app.net.api.GatewayApi;
import app.util.AppUtils;
import app.quote.socket.ResultCallback;
import app.quote.socket.SocketManager;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.schedulers.Schedulers;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/** k线图 Fragment */
public class ChartKLineFragment extends KBaseFragment<FKlineBinding> implements View.OnClickListener {

  /**
   * Handle of the socket push subscription opened by startSubKLine; unSub disposes it and sets it
   * to null so later checks see no live subscription.
   */
  public Disposable fenshiDispos;
  public KLineView chart;
  public boolean land;
  /**
   * Period name sent to the gateway and used in the push topic; initData overwrites it from mType,
   * and an mType outside the switch cases leaves the previous value, which starts as "DAY".
   */
  public String kType = "DAY";
  public int mType;
  public String mSymbol;
  public String mMarket;
  public int mSecurityType;
  public boolean mIs;
  /**
   * Price-adjustment mode set by the three adjustment buttons, one of 0, 1 or 2.
   */
  public int mExtends;
  public boolean inited;
  /**
   * Current lower-panel indicator, 1 to 5, as passed to loadIndexData; tapping the bar chart
   * cycles through it.
   */
  public int indexType = 1;
  public KLineDataManage kLineData;
  /**
   * Last bar set built by initData; the push callback appends to its list, so a push is applied
   * only when this, its data and its list are all non-null.
   */
  public KLineBean kLineBean;
  public JSONObject object;
  /**
   * The gateway request in flight; initData cancels any earlier one before starting a new one, so
   * a slower response for an older symbol or period cannot overwrite the chart.
   */
  public Subscription subscribe;


  public ChartKLineFragment() {
  }

  /**
   * Packs the arguments into the fragment's Bundle, which initView reads back under the same keys,
   * so the values survive the system recreating the fragment.
   */
  public static ChartKLineFragment newInstance(int type, boolean land, String code, String market, int securityType) {
    ChartKLineFragment fragment = new ChartKLineFragment();
    Bundle args = new Bundle();
    args.putInt("type", type);
    args.putBoolean("landscape", land);
    args.putString("symbol", code);
    args.putString("market", market);
    args.putInt("securityType", securityType);
    fragment.setArguments(args);
    return fragment;
  }

  public OnHighlightValueSelectedListener mHighlightValueSelectedListener;

  @Override
  public int getLayoutRes() {
    return R.layout.f_kline;
  }

  @Override
  public void initView() {
    mType = getArguments().getInt("type");
    land = getArguments().getBoolean("landscape");
    mExtends = 0;
    mSymbol = getArguments().getString("symbol");
    mMarket = getArguments().getString("market");
    mSecurityType = getArguments().getInt("securityType");

    // chart must be assigned here before initData, loadIndexData, resetData or setType run, since
    // they use it without a null check.
    chart = bindView.kLineView;
    bindView.bufuquan.setOnClickListener(this);
    bindView.qianfuquan.setOnClickListener(this);
    bindView.houfuquan.setOnClickListener(this);
    bindView.ma.setOnClickListener(this);
    bindView.boll.setOnClickListener(this);
    bindView.cjl.setOnClickListener(this);
    bindView.kdj.setOnClickListener(this);
    bindView.rsi.setOnClickListener(this);
    initColor();
    // Volume, index 1 in loadIndexData, is highlighted as the starting lower panel, matching
    // indexType's initial value of 1.
    bindView.cjl.setTextColor(UiUtils.getResColor(R.color.color_448));

    // An empty data holder gives loadIndexData an object to work on before the first response;
    // initData replaces it when a response has bars.
    kLineData = new KLineDataManage(getActivity());
    chart.initChart(land);
    chart.setOnLeft(new KLineView.OnLeft() {
      @Override
      public void leftData() {
      }
    });
    chart.setOnGenericMotionListener(new View.OnGenericMotionListener() {
      @Override
      public boolean onGenericMotion(View v, MotionEvent event) {

        return false;
      }
    });
    // Forwards both highlight callbacks to the optional outer listener set through
    // setHighlightValueSelectedListener; with no listener the events are dropped.
    chart.setHighlightValueSelectedListener(new BaseView.OnHighlightValueSelectedListener() {
      @Override
      public void onDayHighlightValueListener(TimeDataManage mdata, int index, boolean left_right_or_inside) {
        if (null != mHighlightValueSelectedListener)
          mHighlightValueSelectedListener.onDayHighlightValueListener(mdata, index, left_right_or_inside);
      }

      @Override
      public void onKHighlightValueListener(KLineDataManage Kdata, int index, boolean left_right_or_inside) {
        if (null != mHighlightValueSelectedListener)
          mHighlightValueSelectedListener.onKHighlightValueListener(Kdata, index, left_right_or_inside);
      }
    });

    chart.getGestureListenerCandle().setCoupleClick(new CoupleChartGestureListener.CoupleClick() {
      @Override
      public void singleClickListener() {
      }
    });

    chart.getGestureListenerBar().setCoupleClick(new CoupleChartGestureListener.CoupleClick() {
      @Override
      public void singleClickListener() {
        // Tapping the lower chart cycles 1→2→3→4→5→1: with indexType 3 it becomes 4 and 4 is
        // passed, and with 5 the test fails and 1 is passed.
        loadIndexData(indexType < 5 ? ++indexType : 1);
      }
    });
  }

  @Override
  public void onDestroy() {
    // chart is null only if the fragment is destroyed before initView assigned it.
    if (null != chart)
      chart.destroy();
    // Stops the push subscription and cancels an unfinished gateway request, so neither callback
    // reaches the chart after destruction.
    unSub();
    if (subscribe != null && !subscribe.isUnsubscribed()) {
      subscribe.unsubscribe();
      subscribe = null;
    }

    super.onDestroy();
  }

  @Override
  public void resetData(String symbol, String market) {
    super.resetData(symbol, market);
    mMarket = market;
    mSymbol = symbol;
    // Clears the previous symbol's chart before reloading, so old bars are not shown while the new
    // request is pending.
    chart.reset();
    initData();
  }

  public void setHighlightValueSelectedListener(OnHighlightValueSelectedListener
                                                  mHighlightValueSelectedListener) {
    this.mHighlightValueSelectedListener = mHighlightValueSelectedListener;
  }

  public interface OnHighlightValueSelectedListener {

    void onDayHighlightValueListener(TimeDataManage mday, int index, boolean left_right_or_inside);

    void onKHighlightValueListener(KLineDataManage Kdata, int index, boolean left_right_or_inside);
  }

  @Override
  public void initData() {
    // The current time in milliseconds is sent as the request's time argument.
    String time = String.valueOf(System.currentTimeMillis());
    switch (mType) {
      case 1:
        kType = "DAY";
        break;
      case 7:
        kType = "WEEK";
        break;
      case 30:
        kType = "MONTH";
        break;
      case 10:
        kType = "MINUTE";
        break;
      case 11:
        kType = "FIVE_MIN";
        break;
      case 12:
        kType = "FIFTEEN_MIN";
        break;
      case 13:
        kType = "THIRTY_MIN";
        break;
      case 14:
        kType = "HOUR";
        break;
    }
    // Without both market and symbol no request is made and the chart keeps whatever it shows.
    if (TextUtils.isEmpty(mMarket) || TextUtils.isEmpty(mSymbol)) {
      return;
    }
    if (null != subscribe && !subscribe.isUnsubscribed()) {
      subscribe.unsubscribe();
      subscribe = null;
    }
    showWaitDialog();
    // The network call runs on the io scheduler and the callbacks run on the main thread, because
    // they touch views and the dialog.
    subscribe = GatewayApi.Companion.getInstance().queryKline(mMarket, mSymbol, kType, time, "BY_VOL", "331")
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(new Observer<BaseResp<KlineEntity>>() {
        @Override
        public void onCompleted() {
          hideWaitDialog();
        }

        @Override
        public void onError(Throwable e) {
          hideWaitDialog();
          // A failed request empties the chart; onCompleted is not called after onError, so the
          // dialog is hidden here as well.
          chart.setEmpty();
        }

        @Override
        public void onNext(BaseResp<KlineEntity> kLineResultBeanBaseEntity) {
          // Only code "200" with a data body counts as success; any other response shows an empty
          // chart.
          if (!"200".equals(kLineResultBeanBaseEntity.getCode()) || kLineResultBeanBaseEntity.getData() == null) {
            chart.setEmpty();
            return;
          }
          List<KlineVosEntity> lineBeans = kLineResultBeanBaseEntity.getData().getKlineVos();
          // kLineBean is replaced even when no bars arrive, leaving its data null, so the push
          // callback ignores updates until a later response has bars.
          kLineBean = new KLineBean();
          if (lineBeans != null && lineBeans.size() > 0) {
            KLineBean.DataBean dataBean = new KLineBean.DataBean();
            List<KLineBean.DataBean.ListBean> list = new ArrayList<>();

            KlineEntity kLineResultBean = kLineResultBeanBaseEntity.getData();
            KLineBean.DataBean.DetailBean detailBean = new KLineBean.DataBean.DetailBean();
            QuerySnapshotEntity snapshotVo = kLineResultBean.getSnapshotVo();
            if (snapshotVo != null) {
              // Snapshot prices arrive as strings and are parsed with Double.parseDouble, which
              // throws on null or non-numeric text.
              detailBean.close = Double.parseDouble(snapshotVo.getPreClosePrice());
              detailBean.high = Double.parseDouble(snapshotVo.getHighPrice());
              detailBean.latestPrice = Double.parseDouble(snapshotVo.getCurPrice());
              detailBean.low = Double.parseDouble(snapshotVo.getLowPrice());
              detailBean.market = snapshotVo.getExchange();
              detailBean.symbol = snapshotVo.getInstrumentCode();
              detailBean.securityType = 1;
              detailBean.open = Double.parseDouble(snapshotVo.getOpenPrice());

            }
            // Reverses the response list in place, so bars reach the chart in the opposite order
            // to the one the gateway returned.
            Collections.reverse(lineBeans);
            for (KlineVosEntity kline:lineBeans) {
              KLineBean.DataBean.ListBean listBean = new KLineBean.DataBean.ListBean();
              listBean.close = kline.getClosePrice();
              // Every candle gets the snapshot's current price, when there is a snapshot, not a
              // price of its own.
              if (snapshotVo != null) {
                listBean.price = Double.parseDouble(snapshotVo.getCurPrice());
              }
              listBean.high = kline.getHighPrice();
              listBean.low = kline.getLowPrice();
              listBean.open = kline.getOpenPrice();
              // klineKey is turned into seconds by AppUtils, and the volume string is parsed to a
              // long.
              listBean.time = AppUtils.INSTANCE.parseTimeToSeconds(String.valueOf(kline.getKlineKey()));
              listBean.volume = Long.parseLong(kline.getVolume());
              list.add(listBean);
            }
            dataBean.list = list;
            dataBean.detail = detailBean;
            kLineBean.code = 1;
            kLineBean.data = dataBean;

            // A new holder is built for each response, and the chart is re-initialised for the
            // current orientation before the parsed data is set.
            kLineData = new KLineDataManage(getActivity());
            kLineData.parseKlineData(kLineBean, mSymbol + ".IDX." + UiUtils.formatStockType(mMarket)
              , land);

            chart.initChart(land);
            chart.setDataToChart(kLineData);
          }

        }
      });
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
      // Each adjustment button stores its mode (0, 1 or 2) in mExtends, highlights itself, greys
      // the other two and reloads through initData.
      if (id == R.id.bufuquan) { // 不复权
        mExtends = 0;
        bindView.bufuquan.setTextColor(UiUtils.getResColor(R.color.color_448));
        bindView.qianfuquan.setTextColor(UiUtils.getResColor(R.color.color_88));
        bindView.houfuquan.setTextColor(UiUtils.getResColor(R.color.color_88));
        initData();
      } else if (id == R.id.qianfuquan) { // 前复权
        mExtends = 1;
        bindView.bufuquan.setTextColor(UiUtils.getResColor(R.color.color_88));
        bindView.qianfuquan.setTextColor(UiUtils.getResColor(R.color.color_448));
        bindView.houfuquan.setTextColor(UiUtils.getResColor(R.color.color_88));
        initData();
      } else if (id == R.id.houfuquan) { //后复权
        mExtends = 2;
        bindView.bufuquan.setTextColor(UiUtils.getResColor(R.color.color_88));
        bindView.qianfuquan.setTextColor(UiUtils.getResColor(R.color.color_88));
        bindView.houfuquan.setTextColor(UiUtils.getResColor(R.color.color_448));
        initData();

      } else if (id == R.id.cjl) {
        // Indicator buttons map cjl→1, kdj→3, ma→2, boll→4 and rsi→5, the same numbering
        // loadIndexData uses.
        loadIndexData(1);
        initColor();
        bindView.cjl.setTextColor(UiUtils.getResColor(R.color.color_448));
      } else if (id == R.id.kdj) {
        loadIndexData(3);
        initColor();
        bindView.kdj.setTextColor(UiUtils.getResColor(R.color.color_448));
      } else if (id == R.id.ma) {
        loadIndexData(2);
        initColor();
        bindView.ma.setTextColor(UiUtils.getResColor(R.color.color_448));
      } else if (id == R.id.boll) {
        loadIndexData(4);
        initColor();
        bindView.boll.setTextColor(UiUtils.getResColor(R.color.color_448));
      } else if (id == R.id.rsi) {
        loadIndexData(5);
        initColor();
        bindView.rsi.setTextColor(UiUtils.getResColor(R.color.color_448));
      }
  }

  /**
   * Stores the choice, computes the matching series on kLineData (volume needs none), switches the
   * lower chart and highlights one button; case 2 computes MACD and highlights the ma button, and
   * values outside 1–5 are stored but change nothing else.
   */
  private void loadIndexData(int i) {
    this.indexType = i;
    switch (i) {
      case 1:
        chart.doBarChartSwitch(indexType);
        initColor();
        bindView.cjl.setTextColor(UiUtils.getResColor(R.color.color_448));
        break;
      case 2:
        kLineData.initMACD();
        chart.doBarChartSwitch(indexType);
        initColor();
        bindView.ma.setTextColor(UiUtils.getResColor(R.color.color_448));
        break;
      case 3:
        kLineData.initKDJ();
        chart.doBarChartSwitch(indexType);
        initColor();
        bindView.kdj.setTextColor(UiUtils.getResColor(R.color.color_448));
        break;
      case 4:
        kLineData.initBOLL();
        chart.doBarChartSwitch(indexType);
        initColor();
        bindView.boll.setTextColor(UiUtils.getResColor(R.color.color_448));
        break;
      case 5:
        kLineData.initRSI();
        chart.doBarChartSwitch(indexType);
        initColor();
        bindView.rsi.setTextColor(UiUtils.getResColor(R.color.color_448));
        break;
    }
  }

  /**
   * Changes period and orientation, then clears and reloads; call it only after initView has
   * assigned chart.
   */
  public void setType(int type, boolean landscape) {
    mType = type;
    land = landscape;
    chart.reset();
    initData();
  }

  /**
   * The super call may already run initData through prepareFetchData the first time the page
   * becomes visible; here, hiding stops push updates, and showing again reloads only when inited
   * is true.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser) {
      unSub();
    } else {
      if (inited) {
        initData();
      }
    }
  }

  /**
   * Resets all five indicator buttons to the unselected colour; callers then colour the active
   * one.
   */
  public void initColor() {
    bindView.ma.setTextColor(UiUtils.getResColor(R.color.color_88));
    bindView.boll.setTextColor(UiUtils.getResColor(R.color.color_88));
    bindView.cjl.setTextColor(UiUtils.getResColor(R.color.color_88));
    bindView.kdj.setTextColor(UiUtils.getResColor(R.color.color_88));
    bindView.rsi.setTextColor(UiUtils.getResColor(R.color.color_88));
  }

  private void unSub() {
    if (fenshiDispos != null && !fenshiDispos.isDisposed()) {
      fenshiDispos.dispose();
      fenshiDispos = null;
    }
  }

  private void startSubKLine() {
    // Integer.parseInt drops leading zeros, for example "000123" becomes "123"; a non-numeric
    // symbol throws NumberFormatException.
    String humId = String.valueOf(Integer.parseInt(mSymbol));
    // The topic is built from the business type, market, period and numeric code; each pushed bar
    // is appended and the full list is reparsed, so every push recomputes the whole chart.
    fenshiDispos = SocketManager.INSTANCE.subscribe2("/topic/v1/kline/" + MMKVManager.INSTANCE.getBizType() + "/" + mMarket + "/" + kType + "/" + humId, "FENSHI-" + mMarket + humId, new ResultCallback<KlineVosEntity>() {
      @Override
      public void onReceive(KlineVosEntity t) {
        if (t != null) {
          if (null != kLineBean && null != kLineBean.data && null != kLineBean.data.list) {
            kLineBean.data.list.add(Kline2KlinkBean(t));
            kLineData.parseKlineData(kLineBean, mSymbol + ".IDX." + UiUtils.formatStockType(mMarket)
              , land);

            chart.setDataToChart(kLineData);
          }
        }
      }

      @Override
      public void onError(@NotNull Throwable e) {

      }
    }, KlineVosEntity.class);

  }

  /**
   * Converts one pushed bar; with an empty timestamp every field stays at its default, and longer
   * timestamps keep their first 10 digits, e.g. "1234567890123" becomes 1234567890.
   */
  private KLineBean.DataBean.ListBean Kline2KlinkBean(KlineVosEntity entity) {
    KLineBean.DataBean.ListBean listBean = new KLineBean.DataBean.ListBean();
    String time = entity.getTimestamp();
    if (!TextUtils.isEmpty(time)) {
      listBean.close = entity.getClosePrice();
      listBean.price = entity.getLastPrice();
      listBean.high = entity.getHighPrice();
      listBean.low = entity.getLowPrice();
      listBean.open = entity.getOpenPrice();
      listBean.time = Long.parseLong(time.length() > 10 ? time.substring(0, 10) : time);
      listBean.volume = Long.parseLong(entity.getVolume());
    }
    return listBean;
  }
}
