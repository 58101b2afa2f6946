/*
 * Shows the title row of the common areas section; the row ignores clicks.
 */
package app.ui.area.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilanor.dxb.ui.entity.IndexEntityWrapper;
import com.mukesh.R;

public class CommonHeaderViewHolder extends IndexViewHolder {

    public final TextView titleText;

    public CommonHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.text);
    }

    @Override
    public void bind(IndexEntityWrapper wrapper) {
        // The title is set only for the common header wrapper; any other wrapper leaves whatever
        // text the view already holds.
        if (wrapper.isCommonHeader()) {
            titleText.setText("常用地区");
        }
    }

    @NonNull
    @Override
    public String toString() {
        return titleText.getText().toString();
    }

    /**
     * Intentionally empty: this row does not respond to clicks.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {

    }
}
