package app.net.core.http;

import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.core.request.page.lifecycle.activity.RequestHelper;

/**
 * Holds the request helpers of the open screens: a screen attaches its helper and registers it, and the
 * helper is detached when its activity is destroyed.
 */
public class HttpHelper {
    private static final HttpHelper instance = new HttpHelper();
    /**
     * The list is copy-on-write, so the DESTROY callback can remove a helper while another thread
     * iterates the list.
     */
    public final List<RequestHelper> requestHelpers = new CopyOnWriteArrayList<>();

    public static HttpHelper getInstance() {
        return instance;
    }

    /**
     * There is no duplicate check: attaching twice keeps two entries, and one DESTROY removes only
     * one of them.
     */
    public RequestHelper attach(RequestHelper requestHelper) {
        requestHelpers.add(requestHelper);
        return requestHelper;
    }

    /**
     * Ties an attached helper to its activity's lifecycle: on DESTROY it leaves the HTTP helper.
     */
    public static void register(RequestHelper requestHelper) {
        // first() ends the subscription after DESTROY, so each call removes its helper once and
        // then lets go of the lifecycle.
        requestHelper.lifecycleProvider.lifecycle()
                .filter(event -> event == ActivityEvent.DESTROY)
                .first()
                .subscribe(event -> getInstance().requestHelpers.remove(requestHelper));
    }
}
