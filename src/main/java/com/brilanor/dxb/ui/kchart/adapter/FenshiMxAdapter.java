/*
 * Binds trade-detail rows (time, price, direction code, volume) into item_fenshimx views.
 * Direction text is colored by its code: "S" and "B" get the two market colors, and anything else
 * gets neutral. Price text is colored by comparing it with the reference close in mClose. The row
 * at layout position 0 also gets a background chosen by direction and a short flash. updateClose
 * swaps the reference close and rebinds every row.
 */
package com.brilanor.dxb.ui.kchart.adapter;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.brilanor.dxb.R;
import com.brilanor.dxb.ui.kchart.bean.MXBean;
import com.brilanor.dxb.ui.kchart.util.KDateUtil;
import com.brilanor.dxb.ui.kchart.util.UiUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FenshiMxAdapter extends BaseQuickAdapter<MXBean.DataBean.ListBean, BaseViewHolder> {
    public final String mMarket;
    public final int mPrecision;
    /**
     * Reference price for the up/down coloring in convert; it is mutable and only changed through
     * updateClose.
     */
    public double mClose;

    /**
     * Handed out by DiffMingxCallback.getChangePayload as the change payload.
     */
    public static final int PAYLOAD = 120;

    public FenshiMxAdapter(@Nullable List<MXBean.DataBean.ListBean> data, String mMarket,double close,int mPrecision) {
        super(R.layout.item_fenshimx, data);
        this.mMarket = mMarket;
        this.mClose = close;
        this.mPrecision = mPrecision;
    }

    /**
     * Fades the view's alpha to 1 over 300 ms with a linear curve, then forces alpha back to 0 on
     * end or cancel, so the background shows briefly and then disappears; withLayer renders on a
     * hardware layer during the fade.
     */
    private void setFlickerAnimation(final FrameLayout iv_chat_head) {
        ViewCompat.animate(iv_chat_head).setDuration(300).setInterpolator(new LinearInterpolator()).alpha(1).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                iv_chat_head.setAlpha(0f);
            }

            @Override
            public void onAnimationCancel(View view) {
                iv_chat_head.setAlpha(0f);
            }
        }).withLayer().start();
    }

    /**
     * Every row's price color depends on mClose, so the whole list is rebound instead of single
     * items.
     */
    public void updateClose(double close){
        mClose = close;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, MXBean.DataBean.ListBean item) {
        if ("S".equals(item.direction)) {
            helper.setTextColor(R.id.direction, UiUtils.getSkinResColor(UiUtils.getContext(),R.color.color_die));
        } else if ("B".equals(item.direction)) {
            helper.setTextColor(R.id.direction, UiUtils.getSkinResColor(UiUtils.getContext(),R.color.color_zhang));
        } else {
            helper.setTextColor(R.id.direction, UiUtils.getSkinResColor(UiUtils.getContext(),R.color.color_afb0));
        }

        // Example with mClose 10.00: a price of 10.05 uses color_zhang, 9.95 uses color_die, and
        // exactly 10.00 uses the neutral color_afb0.
        if (item.tradePrice > mClose) {
            helper.setTextColor(R.id.tv2, UiUtils.getSkinResColor(UiUtils.getContext(),R.color.color_zhang));
        } else if (item.tradePrice < mClose) {
            helper.setTextColor(R.id.tv2, UiUtils.getSkinResColor(UiUtils.getContext(),R.color.color_die));
        } else {
            helper.setTextColor(R.id.tv2, UiUtils.getSkinResColor(UiUtils.getContext(),R.color.color_afb0));
        }
        //动画效果 - 闪烁
        if (helper.getLayoutPosition() == 0) {
            if ("S".equals(item.direction)) {
                helper.setBackgroundRes(R.id.bg, R.drawable.btn_0a_0f);
            } else if ("B".equals(item.direction)) {
                helper.setBackgroundRes(R.id.bg, R.drawable.btn_0a_ac);
            } else {
                helper.setBackgroundRes(R.id.bg, R.drawable.btn_66_ac);
            }
            setFlickerAnimation(helper.getView(R.id.bg));
        }
        // 美股使用美国时区格式化时间
        if("US".equals(mMarket)){
            // Appending "000" multiplies the second-based string by 1000, giving milliseconds (for
            // example "1700000000" becomes 1700000000000). A null or non-numeric tradeTime makes
            // Long.parseLong throw.
            helper.setText(R.id.tv1, KDateUtil.longToDateUS(Long.parseLong(item.tradeTime + "000"), "HH:mm"));
        }else {
            helper.setText(R.id.tv1, KDateUtil.longToString(Long.parseLong(item.tradeTime + "000"), "HH:mm"));
        }

        // Price text is formatted to mPrecision decimals, and the direction view shows the raw
        // code.
        helper.setText(R.id.tv2, UiUtils.formatPrecision(item.tradePrice, mPrecision)).setText(R.id.direction, item.direction);
        helper.setText(R.id.tv3, UiUtils.formateTBM(UiUtils.getContext(),item.tradeVolume));
    }

}
