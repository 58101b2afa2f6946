/*
 * Shows a scrollable, letter-indexed list of dialling codes and returns the row the user taps to
 * the calling activity. initData reads a JSON string from MMKVManager, parses it with Gson into
 * CountryCodeBean, and turns its all and often lists into AreaEntity objects. initView sets up the
 * fast-scroll RecyclerView and hands those two lists to AreaAdapter, which builds the indexed
 * rows. A tap on a tagged row puts the tag into the result Intent under "country" and finishes
 * with RESULT_OK.
 */
package com.brilanor.dxb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.CountryCodeBean;
import com.brilanor.dxb.base.net.data.CountryItemBean;
import com.brilanor.dxb.base.ui.activity.BaseActivity;
import com.brilanor.dxb.base.utils.MMKVManager;
import com.brilanor.dxb.ui.adapter.AreaAdapter;
import com.brilanor.dxb.ui.entity.AreaEntity;
import com.brilanor.dxb.widgets.FastScrollRecyclerView;
import com.google.gson.Gson;

import app.net.core.http.HttpHelper;
import app.net.core.request.page.lifecycle.activity.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every entry of the cached all list, in cached order; AreaAdapter groups these under letter
     * sections.
     */
    public List<AreaEntity> allAreas;
    /**
     * Entries of the cached often list; when non-empty, AreaAdapter shows them as one common block
     * above the letter groups.
     */
    public List<AreaEntity> oftenAreas;


    public AreaAdapter areaAdapter;
    public FastScrollRecyclerView recyclerView;
    public TextView letterOverlayView;
    public Gson gson;

    @Override
    public void initData() {
        gson = new Gson();
        allAreas = new ArrayList<>();
        oftenAreas = new ArrayList<>();
        String info = MMKVManager.INSTANCE.getCountryInfo();
        CountryCodeBean countryCodeBean = null;
        // Any Gson failure, such as malformed JSON, is swallowed and leaves countryCodeBean null,
        // so the method returns with both lists empty; Gson also returns null for a null string.
        try {
            countryCodeBean = gson.fromJson(info, CountryCodeBean.class);
        } catch (Exception e) {
        }
        if (countryCodeBean == null) return;
        if (countryCodeBean.all != null && countryCodeBean.all.size() > 0) {
            for (CountryItemBean itemBean : countryCodeBean.all) {
                // phoneCode fills code directly and codeShow through the
                // login_choose_area_code_show format string; pinyin starts empty and is filled
                // later by AreaAdapter during indexing.
                AreaEntity areaEntity = new AreaEntity(itemBean.name, itemBean.phoneCode, getString(R.string.login_choose_area_code_show, itemBean.phoneCode), itemBean.countryCode, "");
                allAreas.add(areaEntity);
            }

        }
        if (countryCodeBean.often != null && countryCodeBean.often.size() > 0) {
            for (CountryItemBean itemBean : countryCodeBean.often) {
                AreaEntity areaEntity = new AreaEntity(itemBean.name, itemBean.phoneCode, getString(R.string.login_choose_area_code_show, itemBean.phoneCode), itemBean.countryCode, "");
                oftenAreas.add(areaEntity);
            }
        }
    }

    @Override
    public void initView() {
        setImmersionBar(true);
        ((TextView) findViewById(com.brilanor.dxb.base.R.id.tvTitle)).setText(getString(R.string.login_choose_area_code));
        // The back button finishes without setResult, so the caller gets RESULT_CANCELED and no
        // data.
        findViewById(R.id.c_back).setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        letterOverlayView = (TextView) findViewById(R.id.tv_letter_overlay);
        recyclerView.setLetterOverlay(letterOverlayView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        HttpHelper.register(HttpHelper.getInstance().attach(RequestHelper.create(this)));
        areaAdapter = new AreaAdapter(this);
        areaAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(areaAdapter);
        areaAdapter.updateData(allAreas, oftenAreas);
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only RelativeLayout rows carrying a tag count as a pick; the tag is cast to Parcelable,
        // so a tag of any other type throws ClassCastException here.
        if (v instanceof RelativeLayout && v.getTag() != null) {
            Intent intent = new Intent();
            intent.putExtra("country", (Parcelable) v.getTag());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_area_select;
    }
}
