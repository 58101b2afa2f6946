/*
 * Shows a full-width sheet at the bottom of the screen that lists PropsEntity items as checkable
 * rows. Tapping a row makes it the only checked entry, reports it to TradeTypeListener and closes
 * the dialog. The constructor copies the given list into types, and the adapter renders that list
 * directly. The close icon dismisses the dialog without any callback.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.PropsEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的订单类型选择框，选中后回调并关闭
 **/
public class TradeTypeDialog extends Dialog {
    private final Context context;
    private final TradeTypeListener listener;
    private TradeTypeAdapter adapter;
    private PropsEntity selected;
    private final ArrayList<PropsEntity> types = new ArrayList<>();

    public TradeTypeDialog(Context context, ArrayList<PropsEntity> types, TradeTypeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // addAll copies only references, so the checked flags written on a row click also change
        // the entities the caller passed in.
        this.types.addAll(types);
        initView();
    }

    private void submitSelection() {
        if(listener != null) {
            // The listener gets selected, which the row click assigns just before calling this
            // method, so a click never passes the initial null.
            listener.onSelect(selected);
        }
        dismiss();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.dialog_choose_type, null);
        view.findViewById(R.id.mIvCloseChooseTypeDialog).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = view.findViewById(R.id.mTradeTypeRecyclerview);
        TextView title = view.findViewById(R.id.mChooseDialogTitle);
        title.setText("选择订单类型");
        adapter = new TradeTypeAdapter(R.layout.item_my_trade_type, types);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity, the menu_dialog_ainm window animation, a transparent background and the
        // full screen width place the list along the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.menu_dialog_ainm);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = AppUtils.INSTANCE.getScreenWidth();
        getWindow().setAttributes(attributes);
    }

    public interface TradeTypeListener {
        void onSelect(PropsEntity selected);
    }

    private class TradeTypeAdapter extends BaseQuickAdapter<PropsEntity, BaseViewHolder> {

        TradeTypeAdapter(int layoutResId, @Nullable List<PropsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, PropsEntity item) {
            holder.setText(R.id.mTvItemTradeType, item.name)
                    .setChecked(R.id.mCbItemTradeType, item.checked)
                    .addOnClickListener(R.id.mRlTradeTypeRoot);

            // The position is captured when the row is bound. notifyDataSetChanged rebinds every
            // row, so each click handler is rebuilt with a current position.
            int position = holder.getAdapterPosition();
            holder.itemView.findViewById(R.id.mRlTradeTypeRoot).setOnClickListener(v-> {
                holder.setChecked(R.id.mCbItemTradeType, true);
                // Exactly one entry stays checked. With three types and a tap on position 1, the
                // flags become false, true, false, and notifyDataSetChanged redraws every checkbox
                // from them.
                for(int i=0;i<types.size();i++) {
                    types.get(i).checked = i == position;
                }
                notifyDataSetChanged();
                selected = item;
                submitSelection();
            });
        }
    }
}
