/*
 * Runs a test service that initializes the push SDK and then logs "tick" once a second on its own
 * thread; when the service is destroyed, interrupting the thread ends the loop.
 */
package ctrip.android.pushsdk.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ctrip.android.pushsdk.PushLog;
import ctrip.android.pushsdk.PushSDK;

public class TickService extends Service {
    Thread tickThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // An interrupt before or during this sleep throws InterruptedException, which
                    // is the thread's only way out of the loop.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                PushLog.d("tick", "tick");
            }
        }
    });

    @Override
    public void onCreate() {
        // Initializes the SDK before the tick thread starts logging through PushLog.
        PushSDK.getInstance(this);
        PushLog.d("tick", "TickService.onCreate()");
        super.onCreate();
        this.tickThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushLog.d("tick", "TickService.onStartCommand()");
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        PushLog.d("tick", "TickService.onDestroy()");
        this.tickThread.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
