/*
 * Shows a full-width sheet at the bottom of the screen with checkable PropsEntity rows. A tap
 * checks only that row, reports it to TradeTypeSelectListener and dismisses the dialog. It sets no
 * title text, and it adds refreshTypes, which swaps the list contents while the dialog exists. The
 * adapter is built on the types field itself, so refreshTypes must change that list in place
 * rather than replace it; otherwise the adapter would not see the new data.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
 * 底部弹出的类型选择框，列表可刷新，选中后回调并关闭
 **/
public class TradeTypeSelectDialog extends Dialog {
    private final Context context;
    private final TradeTypeSelectListener listener;
    private TradeTypeSelectAdapter adapter;
    private PropsEntity selected;
    private final ArrayList<PropsEntity> types = new ArrayList<>();

    public TradeTypeSelectDialog(Context context, ArrayList<PropsEntity> types, TradeTypeSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // addAll copies only references, so the checked flags written on a click change the
        // caller's entities as well.
        this.types.addAll(types);
        initView();
    }

    private void submitSelection() {
        // Unlike TradeTypeDialog, a null selection is not reported to the listener, but the dialog
        // is still dismissed.
        if(listener != null && selected != null) {
            listener.onSelect(selected);
        }
        dismiss();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.dialog_choose_type, null);
        view.findViewById(R.id.mIvCloseChooseTypeDialog).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = view.findViewById(R.id.mTradeTypeRecyclerview);
        adapter = new TradeTypeSelectAdapter(R.layout.item_my_trade_type, types);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    /**
     * Clears and refills the same list object the adapter holds, then tells the adapter to rebind.
     * For example, refreshing from three entries to two leaves two rows, and their checkboxes come
     * from the checked flags of the new entities. A null argument makes addAll throw
     * NullPointerException.
     */
    public void refreshTypes(ArrayList<PropsEntity> types){
        if(this.types.size() > 0){
            this.types.clear();
        }
        this.types.addAll(types);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity, the menu_dialog_ainm animation, a transparent background and the full
        // screen width keep the list along the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.menu_dialog_ainm);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = AppUtils.INSTANCE.getScreenWidth();
        getWindow().setAttributes(attributes);
    }

    public interface TradeTypeSelectListener {
        void onSelect(PropsEntity selected);
    }

    private class TradeTypeSelectAdapter extends BaseQuickAdapter<PropsEntity, BaseViewHolder> {

        TradeTypeSelectAdapter(int layoutResId, @Nullable List<PropsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, PropsEntity item) {
            holder.setText(R.id.mTvItemTradeType, item.name)
                    .setChecked(R.id.mCbItemTradeType, item.checked)
                    .addOnClickListener(R.id.mRlTradeTypeRoot);

            // The position is captured when the row is bound. Both a row click and refreshTypes
            // trigger notifyDataSetChanged, which rebinds every row, so the handlers always use
            // current positions.
            int position = holder.getAdapterPosition();
            holder.itemView.findViewById(R.id.mRlTradeTypeRoot).setOnClickListener(v-> {
                holder.setChecked(R.id.mCbItemTradeType, true);
                // Only the tapped index stays checked. With four types and a tap on position 2,
                // the flags become false, false, true, false before every row is redrawn.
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
