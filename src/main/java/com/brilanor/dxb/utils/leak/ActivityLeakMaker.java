package com.brilanor.dxb.utils.leak;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.init.hook.LeakMaker;

/**
 * Keeps the activity it is loaded with, so it is never released (a sibling of the makers in
 * app.init.hook; LeakMaker's own list is package-private, hence the list here).
 */
public class ActivityLeakMaker extends LeakMaker<Activity> {

    /**
     * Holds a strong reference to each loaded activity. Entries are never removed.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void load(Context context) {
        // Any other context, such as the application, is ignored.
        if (context instanceof Activity) {
            activities.add((Activity) context);
        }
    }
}
