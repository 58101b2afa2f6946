/*
 * Builds a row of area entries inside its LinearLayout item view from the wrapper's CommonAreas
 * list. bind inflates one child per area, tags each child's layout with its AreaEntity and keeps
 * the layouts in a list. setOnClickListener both stores the listener and attaches it to every kept
 * layout. This works whichever call comes first: bind reapplies the stored listener to the layouts
 * it has just created.
 */
package app.ui.area.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilanor.dxb.R;
import com.brilanor.dxb.ui.entity.AreaEntity;
import com.brilanor.dxb.ui.entity.CommonAreas;
import com.brilanor.dxb.ui.entity.IndexEntityWrapper;

import java.util.ArrayList;
import java.util.List;

public class CommonAreasViewHolder extends IndexViewHolder {

    public final View container;
    public List<RelativeLayout> layouts;
    public View.OnClickListener listener;

    public CommonAreasViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView;
        layouts = new ArrayList<>();
    }

    @Override
    public void bind(IndexEntityWrapper wrapper) {
        List<AreaEntity> areaList = ((CommonAreas) wrapper.data).areaList;
        // Children are built only once per holder, so a later bind with a different list leaves
        // the first set of entries on screen; an empty list builds nothing and lets the next bind
        // try again.
        if (layouts.size() != 0) return;

        for (int i = 0; i < areaList.size(); i++) {
            // Inflating with a null parent drops the layout root's XML layout params, so params
            // are supplied explicitly in addView below.
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.text_area_item, null);
            TextView nameText = itemView.findViewById(com.mukesh.R.id.text);
            TextView codeText = itemView.findViewById(R.id.code);
            RelativeLayout lineLayout = itemView.findViewById(R.id.rl_text_area_item);

            layouts.add(lineLayout);

            nameText.setText(areaList.get(i).getName());
            codeText.setText(container.getContext().getString(R.string.login_choose_area_code_brackets, areaList.get(i).getCodeShow()));
            lineLayout.setTag(areaList.get(i));

            // A weight of 1 for each child gives them equal shares of the leftover space; for
            // example, three areas each get a third.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.CENTER_VERTICAL;
            ((LinearLayout) container).addView(itemView, params);
        }

        // A listener set before bind, while layouts was still empty, reached no view; this
        // attaches it to the new children.
        setOnClickListener(listener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        for (RelativeLayout layout : layouts) {
            layout.setOnClickListener(listener);
        }
    }
}
