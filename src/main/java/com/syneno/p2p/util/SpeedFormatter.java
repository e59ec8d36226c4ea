package com.syneno.p2p.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

/** The app's download speed since the previous call, as text such as "12.5 KB/s". */
public class SpeedFormatter {
    private long lastBytes = -1;
    private long lastTime;

    public String getSpeedText(Context context) {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        long now = SystemClock.elapsedRealtime();
        double speed = lastBytes < 0 || now <= lastTime ? 0 : (bytes - lastBytes) * 1000.0 / (now - lastTime) / 1024;
        lastBytes = bytes;
        lastTime = now;
        return String.format("%.1f KB/s", Math.max(speed, 0));
    }
}
