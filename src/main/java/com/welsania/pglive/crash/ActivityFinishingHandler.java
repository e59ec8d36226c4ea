/*
 * Keeps a list of the activities created after construction by registering application lifecycle
 * callbacks, and on an uncaught exception finishes each listed activity before passing the thread
 * and throwable to the handler given at construction. Activities are added in onActivityCreated
 * and removed in onActivityDestroyed, so the list holds those created and not yet destroyed. The
 * list is a CopyOnWriteArrayList, so the crash path can iterate it while callbacks add or remove
 * entries.
 */
package com.welsania.pglive.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityFinishingHandler implements Thread.UncaughtExceptionHandler {
    Thread.UncaughtExceptionHandler defaultHandler;
    List<Activity> activities = new CopyOnWriteArrayList<>();
    public ActivityFinishingHandler(Application application, Thread.UncaughtExceptionHandler defaultHandler){
        this.defaultHandler = defaultHandler;
        registerLifecycleCallbacks(application);
    }

    private void registerLifecycleCallbacks(Application application) {
        // Lifecycle callbacks exist only from API level 14; below that nothing is tracked and
        // finishAllActivities finishes nothing.
        if(Build.VERSION.SDK_INT>=14) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activities.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activities == null && activities.isEmpty()) {
                        return;
                    }
                    if (activities.contains(activity)) {
                        activities.remove(activity);
                    }
                }
            });
        }
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null) activity.finish();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Activities are finished first and the earlier handler runs afterwards; with no earlier
        // handler, handling ends here.
        finishAllActivities();
        if(defaultHandler!=null){
            defaultHandler.uncaughtException(t,e);
        }
    }
}
