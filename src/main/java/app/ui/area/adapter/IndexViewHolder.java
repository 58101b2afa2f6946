/*
 * Base holder for the area list: an adapter calls bind to fill a row from its wrapper and
 * setOnClickListener to wire clicks.
 */
package app.ui.area.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.dxb.ui.entity.IndexEntityWrapper;

public abstract class IndexViewHolder extends RecyclerView.ViewHolder {

    public IndexViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(IndexEntityWrapper wrapper);

    public abstract void setOnClickListener(View.OnClickListener listener);
}
