/*
 * Bottom-sheet list of holdings. Tapping a row makes it the only checked entry, reports it to the
 * listener and closes at once, with no separate confirm step. initView binds a BaseQuickAdapter to
 * the list given in the constructor. refreshPositions swaps that list's contents in place. Checked
 * flags are stored on the entities themselves, so they remain in the caller's objects after the
 * dialog closes.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.PositionListEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util.AppUtils;

import java.util.List;

public class PositionSelectDialog extends Dialog {
    private final List<PositionListEntity> positions;
    private final Context context;
    private final PositionSelectListener listener;

    /**
     * Built in initView during construction, so refreshPositions may be called even before show().
     */
    private PositionAdapter adapter;
    private PositionListEntity selectedPosition;

    public interface PositionSelectListener {
        void onPositionSelected(PositionListEntity position);
    }

    public PositionSelectDialog(Context context, List<PositionListEntity> positions, PositionSelectListener listener) {
        super(context);
        this.context = context;
        this.positions = positions;
        this.listener = listener;
        initView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menu_dialog_ainm);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AppUtils.INSTANCE.getScreenWidth();
        window.setAttributes(lp);
    }

    private void initView() {
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_my_position, null);

        ImageView closeButton = view.findViewById(R.id.mIvCloseMyPositionDialog);
        closeButton.setOnClickListener(v -> dismiss());

        RecyclerView positionList = view.findViewById(R.id.mPositionRecyclerview);
        adapter = new PositionAdapter(R.layout.item_my_position, positions);
        positionList.setLayoutManager(new LinearLayoutManager(context));
        positionList.setAdapter(adapter);
        // Has to precede setContentView for the feature request to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    /**
     * Empties the constructor's list, adds the new entries to it and redraws all rows. The
     * constructor's list must therefore support clear and addAll.
     */
    public void refreshPositions(List<PositionListEntity> positions) {
        if (this.positions.size() > 0) {
            this.positions.clear();
        }
        this.positions.addAll(positions);
        adapter.notifyDataSetChanged();
    }

    public class PositionAdapter extends BaseQuickAdapter<PositionListEntity, BaseViewHolder> {
        public PositionAdapter(int layoutResId, @Nullable List<PositionListEntity> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, final PositionListEntity item) {
            helper.setText(R.id.mTvPositionName, item.securityName)
                    .setText(R.id.mTvPositionCode, item.securityCodeTitle)
                    .setChecked(R.id.mCbPosition, item.checked)
                    .addOnClickListener(R.id.mRlPosition);
            // The position is captured when the row is bound; each rebind after
            // notifyDataSetChanged captures it again.
            final int pos = helper.getAdapterPosition();
            View mRlPosition = helper.itemView.findViewById(R.id.mRlPosition);
            mRlPosition.setOnClickListener(v -> {
                helper.setChecked(R.id.mCbPosition, true);
                // Clears every flag except the tapped one. Tapping row 2 of four leaves false,
                // false, true, false.
                for (int i = 0; i < positions.size(); i++) {
                    positions.get(i).checked = (i == pos);
                }
                notifyDataSetChanged();
                selectedPosition = item;
                confirmSelection();
            });
        }
    }

    /**
     * From a row tap, selectedPosition is always the tapped entity. The dialog dismisses even when
     * no listener is set.
     */
    private void confirmSelection() {
        if (listener != null) {
            listener.onPositionSelected(selectedPosition);
        }
        dismiss();
    }
}
