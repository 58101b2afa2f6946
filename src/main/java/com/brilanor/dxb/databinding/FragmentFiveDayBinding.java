package com.brilanor.dxb.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brilanor.dxb.R;
import com.github.mikephil.charting.stockChart.view.FiveDayView;

/** Binding of layout fragment_five_day (written in the shape the data binding compiler generates). */
public class FragmentFiveDayBinding extends ViewDataBinding {

    @NonNull
    public final FiveDayView chart;

    /**
     * The chart id must be a FiveDayView under root; otherwise the field is null or the cast
     * fails.
     */
    public FragmentFiveDayBinding(@NonNull View root) {
        super(root);
        chart = root.findViewById(R.id.chart);
    }
}
