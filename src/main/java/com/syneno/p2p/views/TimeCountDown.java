/*
 * A text view that shows a whole-second value as hours, minutes and seconds and advances it once
 * per second. startCountDown starts a Timer whose task fires at once and then every second,
 * posting each value to a Handler. The handler calls setValue on the thread that built the view.
 * reset stops the timer and its task and drops any pending posts.
 */
package com.syneno.p2p.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCountDown extends AppCompatTextView {

    private int value;
    private CountDownTask timerTask;
    private Timer timer;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setValue(((Integer) msg.obj));
        }
    };

    public TimeCountDown(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setText("");
        if (timerTask != null) timerTask.cancel();
        if (timer != null) timer.cancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public int getValue() {
        return value;
    }

    public String formatTime(int val) {

        // For 3725 the hour is 1 and the remainder 125 gives 2 minutes and 5 seconds, shown as 01
        // : 02 : 05; an hour count above 99 prints all its digits.
        int hour = val / 3600;
        String shour = hour > 9 ? hour + "" : ("0" + hour);
        val = val % 3600;
        int min = val / 60;
        String smin = min > 9 ? min + "" : ("0" + min);
        int sec = val % 60;
        String ssec = sec > 9 ? sec + "" : ("0" + sec);

        return shour + " : " + smin + " : " + ssec;
    }
    public void startCountDown() {
        if (timer != null) timer.cancel();
        timer = new Timer();
        timerTask = new CountDownTask(getValue());
        timer.schedule(timerTask, 0, 1000);
    }

    public void setValue(int value) {
        this.value = value;
        setText(formatTime(value));
    }

    class CountDownTask extends TimerTask {

        private int i;

        public CountDownTask(int i) {
            this.i = i;
        }

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            // Posts the current value and then adds one, so the shown value rises by one per tick
            // from the value held at start.
            msg.obj = i++;
            handler.sendMessage(msg);
        }
    }
}
