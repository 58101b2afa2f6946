/*
 * Base for the chart fragments: it inflates a shared frame layout with the subclass layout inside
 * it, and runs the subclass's initData lazily, once the view exists and the page is visible.
 * onCreateView builds bindView and the loading dialog, and onViewCreated calls initView.
 * onActivityCreated and setUserVisibleHint both go through prepareFetchData, which loads once
 * unless forced. The class also provides intent helpers and forwards EventBus messages to upData.
 */
package com.brilanor.dxb.ui.kchart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brilanor.dxb.R;
import com.brilanor.dxb.databinding.FBaseBinding;
import com.brilanor.dxb.ui.kchart.util.EventMessage;
import com.trello.rxlifecycle.components.support.RxFragment;

import app.ui.helper.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

/**
 * A simple base {@link Fragment} subclass.
 */
public abstract class KBaseFragment<SV extends ViewDataBinding> extends RxFragment {

    public LoadingDialog dialog;
    /**
     * These three flags gate prepareFetchData; isDataInitiated stays true after the first load, so
     * later visibility changes do not reload unless the update is forced.
     */
    public boolean isViewInitiated;
    public boolean isDataInitiated;
    public boolean isVisibleToUser;
    public SV bindView;
    public FBaseBinding fBaseBinding;

    public KBaseFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fBaseBinding = DataBindingUtil.inflate(inflater, R.layout.f_base, null, false);
        // The subclass layout is attached inside the base layout's rootLayout; subclasses work
        // through bindView, while the base root is what gets returned.
        bindView = DataBindingUtil.inflate(inflater, getLayoutRes(), fBaseBinding.rootLayout, true); //把子Layout添加到父布局
        // The dialog is created here, so showWaitDialog and hideWaitDialog work only after
        // onCreateView.
        dialog = new LoadingDialog();
        return fBaseBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An IOException from initView is printed and then swallowed, and the fragment carries on
        // with whatever initView had set before it failed.
        try {
            initView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            prepareFetchData();
        }
    }

    public void prepareFetchData() {
        prepareFetchData(false);
    }

    public void resetData(String code, String market) {
    }

    public void prepareFetchData(boolean forceUpdate) {
        // For example, with the view ready, visible and not yet loaded, initData runs and the flag
        // is set; a second call does nothing, and forceUpdate true loads again.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            initData();
            isDataInitiated = true;
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showWaitDialog() {
        dialog.showLoading(getActivity(), 0);
    }

    public void hideWaitDialog() {
        dialog.dismissLoading();
    }

    public abstract int getLayoutRes();

    public abstract void initView() throws IOException;

    public abstract void initData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage message) {
        upData(message);
    }

    public void upData(EventMessage message) { }

    public void stopSub(){ }
}
