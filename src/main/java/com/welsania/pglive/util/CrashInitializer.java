/*
 * Sets up crash handling. When LogUtil reports that logging is disabled, it configures and starts
 * Bugly CrashReport with ANR, main-thread stall and native crash monitoring and with stacks for
 * all threads. It then always installs ActivityFinishingHandler as the default uncaught exception
 * handler, wrapping the handler that was installed before.
 */
package com.welsania.pglive.util;

import android.content.Context;

import com.welsania.pglive.App;
import com.welsania.pglive.crash.ActivityFinishingHandler;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashInitializer {
    public static void init(Context context) {
        System.out.println("bugly init.");
            // The result of isEnabled is also stored in LogUtil.enabled as a side effect, so the
            // flag is set on every call whether or not reporting starts.
            if (!(LogUtil.enabled= LogUtil.isEnabled(context))){
                CrashReport.UserStrategy userStrategy=new CrashReport.UserStrategy(context);
                // 开启捕获anr
                userStrategy.setEnableCatchAnrTrace(true);
                // 开启主线程卡顿检测
                userStrategy.setEnableRecordAnrMainStack(true);
                userStrategy.setEnableCatchAnrTrace(true);
                // 设置是否开启native监控
                userStrategy.setEnableNativeCrashMonitor(true);
                // 设置ANR监控开关
                userStrategy.setEnableANRCrashMonitor(true);

                // 开启获取所有线程的栈信息
                CrashReport.setAllThreadStackEnable(context,true,true);
                CrashReport.initCrashReport(context,"YOUR_BUGLY_APP_ID",true,userStrategy);
            }
            //未捕获异常时先关闭所有Activity，再交给原有的处理器
        Thread.setDefaultUncaughtExceptionHandler(new ActivityFinishingHandler(App.instance, Thread.getDefaultUncaughtExceptionHandler()));
    }
}
