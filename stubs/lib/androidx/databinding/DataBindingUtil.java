/*
 * Stand-in for the data binding runtime (androidx.databinding:databinding-runtime is not served).
 * inflate() makes the binding of a layout the way the generated code names it: layout
 * res/layout/f_base.xml of package p is bound by class p.databinding.FBaseBinding, which extends
 * ViewDataBinding and has a public constructor taking the layout's root view.
 */
package androidx.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class DataBindingUtil {

    private static final Map<Integer, Constructor<?>> BINDINGS = new HashMap<>();

    private DataBindingUtil() {
    }

    /** Inflates the layout (into parent when attachToParent) and returns its binding. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        int firstNew = parent != null ? parent.getChildCount() : 0;
        View inflated = inflater.inflate(layoutId, parent, attachToParent);
        // attached, inflate() returns the parent; the layout's root is the first child it added
        View root = attachToParent && parent != null ? parent.getChildAt(firstNew) : inflated;
        try {
            return (T) binding(inflater.getContext().getResources(), layoutId).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot bind layout " + layoutId, e);
        }
    }

    private static synchronized Constructor<?> binding(Resources resources, int layoutId)
            throws ReflectiveOperationException {
        Constructor<?> constructor = BINDINGS.get(layoutId);
        if (constructor == null) {
            // The class is found by name, unlike the data binding library, which asks its
            // generated mapper for the binding.
            String className = resources.getResourcePackageName(layoutId) + ".databinding."
                    + bindingName(resources.getResourceEntryName(layoutId));
            constructor = Class.forName(className).getConstructor(View.class);
            BINDINGS.put(layoutId, constructor);
        }
        return constructor;
    }

    /** f_onedaynew -> FOnedaynewBinding, fragment_five_day -> FragmentFiveDayBinding. */
    private static String bindingName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}
