/*
 * Displays one area row that also starts an index group. bind writes the wrapper's index into the
 * header text and the area's name and bracketed code into the row. It also tags the row layout
 * with the area entity, so a listener passed to setOnClickListener can read the tapped area from
 * the clicked view's tag.
 */
package app.ui.area.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilanor.dxb.R;
import com.brilanor.dxb.ui.entity.AreaEntity;
import com.brilanor.dxb.ui.entity.IndexEntityWrapper;

public class AreaHeaderViewHolder extends IndexViewHolder {

    public final View root;
    public final RelativeLayout lineLayout;
    public final TextView nameText;
    public final TextView codeText;
    public final TextView headerText;

    public AreaHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        root = itemView;
        lineLayout = root.findViewById(R.id.rl_header_item);
        // This id comes from a different R class than the other views in this holder.
        nameText = root.findViewById(com.mukesh.R.id.text);
        codeText = root.findViewById(R.id.code);
        headerText = root.findViewById(R.id.text_header);
    }

    @Override
    public void bind(IndexEntityWrapper wrapper) {
        headerText.setText(wrapper.index);
        // The casts assume wrapper.data is an AreaEntity; any other type throws ClassCastException
        // here.
        nameText.setText(((AreaEntity) wrapper.data).getFieldIndexBy());
        codeText.setText(root.getContext().getString(R.string.login_choose_area_code_brackets, ((AreaEntity) wrapper.data).getCodeShow()));
        lineLayout.setTag(wrapper.data);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        lineLayout.setOnClickListener(listener);
    }

}
