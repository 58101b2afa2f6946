/*
 * Holds the containerLayout, oneDayView and recyclerView of layout f_onedaynew, found by id once
 * when the binding is built.
 */
package com.brilanor.dxb.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.dxb.R;
import com.github.mikephil.charting.stockChart.view.OneDayView;

/** Binding of layout f_onedaynew (written in the shape the data binding compiler generates). */
public class FOnedaynewBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final OneDayView oneDayView;
    @NonNull
    public final RecyclerView recyclerView;

    public FOnedaynewBinding(@NonNull View root) {
        super(root);
        containerLayout = root.findViewById(R.id.containerLayout);
        oneDayView = root.findViewById(R.id.oneDayView);
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
