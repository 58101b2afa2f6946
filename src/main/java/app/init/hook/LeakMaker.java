/*
 * Base for makers that hold objects in memory. Subclasses add to items in load. initAll registers
 * five makers in the static leakers list, loads each one once, and then starts 700 threads that
 * each sleep for 200 seconds.
 */
package app.init.hook;

import android.content.Context;

import com.brilanor.dxb.utils.leak.ActivityLeakMaker;

import java.util.ArrayList;
import java.util.List;

/**
 * 造成内存泄露
 *
 * @param <T> 内存泄露的具体类
 */
public abstract class LeakMaker<T> {
    /**
     * Because this list is static, every registered maker and its items stay reachable for the
     * life of the process; each further initAll call adds another set.
     */
    static final List<LeakMaker> leakers = new ArrayList<>();

    List<T> items = new ArrayList<>();

    public abstract void load(Context context);

    public static void initAll(Context context) {
        leakers.add(new ActivityLeakMaker());
        leakers.add(new BitmapLeak());
        leakers.add(new ByteArrayLeak());
        leakers.add(new FragmentLeak());
        leakers.add(new StringLeak());

        for (LeakMaker maker : leakers) {
            maker.load(context);
        }
        for (int i = 0; i < 700; i++) {
            new Thread(() -> {
                try {
                    Thread.sleep(200000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }
}
