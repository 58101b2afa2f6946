/*
 * Holds the kLineView chart and eight text views of layout f_kline, each looked up once by id in
 * the constructor.
 */
package com.brilanor.dxb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brilanor.dxb.R;
import com.github.mikephil.charting.stockChart.view.KLineView;

/** Binding of layout f_kline (written in the shape the data binding compiler generates). */
public class FKlineBinding extends ViewDataBinding {

    @NonNull
    public final TextView boll;
    @NonNull
    public final TextView bufuquan;
    @NonNull
    public final TextView cjl;
    @NonNull
    public final TextView houfuquan;
    @NonNull
    public final KLineView kLineView;
    @NonNull
    public final TextView kdj;
    @NonNull
    public final TextView ma;
    @NonNull
    public final TextView qianfuquan;
    @NonNull
    public final TextView rsi;

    public FKlineBinding(@NonNull View root) {
        super(root);
        boll = root.findViewById(R.id.boll);
        bufuquan = root.findViewById(R.id.bufuquan);
        cjl = root.findViewById(R.id.cjl);
        houfuquan = root.findViewById(R.id.houfuquan);
        kLineView = root.findViewById(R.id.kLineView);
        kdj = root.findViewById(R.id.kdj);
        ma = root.findViewById(R.id.ma);
        qianfuquan = root.findViewById(R.id.qianfuquan);
        rsi = root.findViewById(R.id.rsi);
    }
}
