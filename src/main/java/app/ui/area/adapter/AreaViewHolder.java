/*
 * Displays one plain area row, without a header. bind fills in the name and the bracketed code,
 * and tags the row layout with the area entity so the click listener can read which area was
 * tapped.
 */
package app.ui.area.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.common.BaseApplication;
import com.brilanor.dxb.ui.entity.AreaEntity;
import com.brilanor.dxb.ui.entity.IndexEntityWrapper;

public class AreaViewHolder extends IndexViewHolder {

    public final RelativeLayout lineLayout;
    public final TextView nameText;
    public final TextView codeText;

    public AreaViewHolder(@NonNull View itemView) {
        super(itemView);

        lineLayout = itemView.findViewById(R.id.rl_text_line_item);
        nameText = itemView.findViewById(com.mukesh.R.id.text);
        codeText = itemView.findViewById(R.id.code);
    }

    @Override
    public void bind(IndexEntityWrapper wrapper) {
        nameText.setText(((AreaEntity) wrapper.data).getFieldIndexBy());
        // The code string is formatted with the application context, not with the view's own
        // context as the header holder does.
        codeText.setText(BaseApplication.appContext.getString(R.string.login_choose_area_code_brackets, ((AreaEntity) wrapper.data).getCodeShow()));
        lineLayout.setTag(wrapper.data);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        lineLayout.setOnClickListener(listener);
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the name text last written by bind, which makes a logged holder readable.
        return nameText.getText().toString();
    }
}
