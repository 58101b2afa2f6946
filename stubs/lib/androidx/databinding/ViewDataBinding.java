/*
 * Stand-in for the data binding runtime (androidx.databinding:databinding-runtime is not served). A
 * binding holds the root of an inflated layout; subclasses keep the views they expose as fields, looked
 * up in their (View root) constructor.
 */
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(@NonNull View root) {
        this.root = root;
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
