package com.brilanor.dxb.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brilanor.dxb.R;

/** Binding of layout f_base (written in the shape the data binding compiler generates). */
public class FBaseBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout rootLayout;

    public FBaseBinding(@NonNull View root) {
        super(root);
        rootLayout = root.findViewById(R.id.rootLayout);
    }
}
