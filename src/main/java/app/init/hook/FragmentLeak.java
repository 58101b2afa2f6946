/*
 * A registered maker whose load does nothing, so its items list stays empty.
 */
package app.init.hook;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class FragmentLeak extends LeakMaker<Fragment> {
    @Override
    public void load(Context context) {
    }
}
