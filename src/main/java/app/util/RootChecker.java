/*
 * Looks for signs of a rooted device: test-keys in the build tags, a Superuser APK, or an
 * executable su found in fixed system folders, along PATH, or through which. It also reads the
 * class name of the front task's top activity and matches it against the activity the app last
 * resumed. The file probes catch their own exceptions and answer false.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.brilanor.dxb.base.BaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RootChecker {
    public static final String TAG = "d.a.a.d.l.o";

    /**
     * The checks stop at the first hit and end with the which probe.
     */
    public static boolean isRootedByAnyCheck() {
        if (isTestBuild()) return true;
        if (hasSuperuserApk()) return true;
        return hasSuBinaryShell();
    }

    public static boolean isTestBuild() {
        String tags = Build.TAGS;
        // Build.TAGS can be null, hence the null test before contains.
        return tags != null && tags.contains("test-keys");
    }

    public static boolean hasSuperuserApk() {
        try {
            File file = new File("/system/app/Superuser.apk");
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasSuBinaryInPaths() {
        return hasSuInSystemDirs() || hasSuInPathEnv();
    }

    public static boolean hasSuInSystemDirs() {
        // Each entry ends in a slash, so appending "su" gives a full path such as /system/xbin/su.
        // A file counts only when it exists and is executable.
        final String[] dirs = {
                "/system/bin/",
                "/system/xbin/",
                "/system/sbin/",
                "/sbin/",
                "/vendor/bin/"
        };
        try {
            for (String dir : dirs) {
                File file = new File(dir + "su");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasSuInPathEnv() {
        List<String> pathDirs = getPathDirs();
        try {
            for (String path : pathDirs) {
                // File(parent, child) inserts the separator, so PATH entries without a trailing
                // slash still resolve.
                File file = new File(path, "su");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasSuBinaryShell() {

        boolean foundSuBinary = false;

        ShellExecutor st = new ShellExecutor();

        // runCommand returns null only when exec itself throws, so true here means the which
        // program could be started, whatever lines it printed.
        ArrayList<String> result = st.runCommand(ShellExecutor.ShellCommand.check_su_binary);

        if (result != null) {
            foundSuBinary = true;
        }

        return foundSuBinary;

    }

    public static List<String> getPathDirs() {
        String pathEnv = System.getenv("PATH");
        // A PATH of "/sbin:/system/bin" yields two entries.
        return Arrays.asList(pathEnv.split(":"));
    }

    /**
     * 获取顶层 Activity 类实例
     *
     * @param context context
     * @return 返回顶层 Activity 或 null
     */
    public static Activity getTopActivityInstance(Context context) {
        Activity topInstance = null;
        String className = getTopActivityClassName(context);

        try {
            Class<?> childActivityClass = Class.forName(className);
            // The running Activity the app last resumed, when it is of the top task's class; a null
            // class name makes forName throw and null is returned.
            Activity current = BaseApp.getInstance().getCurrentActivity();
            if (childActivityClass.isInstance(current)) topInstance = current;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topInstance;
    }

    /**
     * 获取顶层 Activity 类名
     *
     * @param context context
     * @return 返回顶层 Activity 类名或 null
     */
    public static String getTopActivityClassName(Context context) {
        String className = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested, the one in front. A null list leaves the class name null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;

            String pkName = topActivity.getPackageName();
            className = topActivity.getClassName();

            String fullName = topActivity.toString();
        }
        return className;
    }
}
