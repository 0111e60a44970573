/*
 * Runs a sleep timer as an Android service that clients can bind to or control through broadcasts.
 * On creation it registers two receivers. A start broadcast carries a minute count and hands it to
 * setTimer, and a stop broadcast cancels the timer. When a countdown finishes, the service
 * broadcasts a stop-music-player action and clears the timer field. The receivers are unregistered
 * in onDestroy. The field timer is the only shared state, and it is null whenever no countdown is
 * running.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

public class TimerService extends Service {

    public static final String BROADCAST_START_TIMER = "start_broadcast_timer_mp3juice_rowan";
    public static final String BROADCAST_STOP_TIMER = "stop_broadcast_timer_mp3juice_rowan";
    public static final String TIMER_MINUTE_VALUE = "timer_minute_value_mp3juice_rowan";


    public CountDownTimer timer;

    /**
     * Binding clients receive this binder and call getService to invoke setTimer or
     * stopTimerAction directly, without broadcasts.
     */
    public final IBinder mBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class MyBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        register_startTimer();
        register_stopTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it, and any running countdown is
        // lost.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, for example when
        // registration failed in onCreate. Each call is guarded on its own so that one failure
        // does not stop the other.
        try {
            unregisterReceiver(startTimer);
        } catch (Exception ignored) {

        }
        try {
            unregisterReceiver(stopTimer);
        } catch (Exception ignored) {

        }
    }


    public BroadcastReceiver startTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra gives 0 minutes, so the timer finishes almost at once and stops
                // the player.
                int minute = intent.getIntExtra(TIMER_MINUTE_VALUE, 0);
                setTimer(minute);
            } catch (Exception ignored) {

            }
        }
    };

    public BroadcastReceiver stopTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                stopTimerAction();
            } catch (Exception ignored) {

            }
        }
    };

    private void register_startTimer(){
        try {
            registerReceiver(startTimer, new IntentFilter(BROADCAST_START_TIMER));
        } catch (Exception ignored) {
        }
    }


    private void register_stopTimer(){
        try {
            registerReceiver(stopTimer, new IntentFilter(BROADCAST_STOP_TIMER));
        } catch (Exception ignored) {
        }
    }


    public void setTimer(int minute){
        // Converts minutes to milliseconds, so 30 minutes becomes 1,800,000 ms.
        int millisInFuture = minute*60*1000;
        // A new timer replaces a running one.
        if (timer != null) timer.cancel();
        // Ticks every second, but onTick does nothing; only onFinish has an effect.
        timer = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                sendBroadcastStopMusicPlayer();
                // Clearing the field means a later stop request finds no timer and shows no toast.
                timer = null;
            }
        }.start();
    }


    public void stopTimerAction(){
        // The "Timer is OFF" toast appears only when a countdown was actually running.
        if (timer != null) {
            timer.cancel();
            timer = null;
            Toast.makeText(this, "Timer is OFF", Toast.LENGTH_SHORT).show();
        }
    }


    private void sendBroadcastStopMusicPlayer() {
        Intent intent = new Intent();
        intent.setAction("stop_music_player_mp3downloader_mp3juice_rowan");
        sendBroadcast(intent);
    }
}
