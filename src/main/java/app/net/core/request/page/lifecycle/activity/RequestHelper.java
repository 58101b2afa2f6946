package app.net.core.request.page.lifecycle.activity;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * A screen's request helper, bound to the activity's lifecycle: it lasts until the activity is destroyed.
 */
public class RequestHelper {
    /**
     * This is public so HttpHelper.register can watch the activity for DESTROY.
     */
    public final LifecycleProvider<ActivityEvent> lifecycleProvider;

    /**
     * The constructor is private, so helpers are made only through create.
     */
    private RequestHelper(LifecycleProvider<ActivityEvent> lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    public static RequestHelper create(LifecycleProvider<ActivityEvent> activity) {
        return new RequestHelper(activity);
    }
}
