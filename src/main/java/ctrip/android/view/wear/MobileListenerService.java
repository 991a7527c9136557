/*
 * Receives watch messages on the phone and dispatches on the message path. A schedule request
 * starts a TravelSchedule task, an open request launches the boot activity with a watch action,
 * and a contact message has its payload decoded to text.
 */
package ctrip.android.view.wear;

import android.content.Intent;
import android.os.AsyncTask;

import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import ctrip.android.view.home.CtripBootActivity;
import ctrip.base.logical.component.CtripBaseApplication;

public class MobileListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        String event = messageEvent.getPath();
        if(event.equals(Path.TRAVEL_SCHEDULE_INFO)){
            TravelSchedule task = new TravelSchedule(getApplicationContext());
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // queueing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{""});
        }

        //用车
        else if (event.equals(Path.CAR_RENTAL)) {
        }


        /*抵离地图*/
        else if (event.equals(Path.HOTEL_MAP)) {

        }

        /*手表启动手机app*/
        else if (event.equals(Path.TRAVEL_SCHEDULE_OPEN) || event.equals(Path.HOTEL_OPEN)) {
            LogCatUtil.d("open_travel", "open_1");
            Intent intent = new Intent(CtripBaseApplication.getInstance(), CtripBootActivity.class);
            intent.setAction("TRAVEL_SCHEDULE_WATCH");
            // Required because the activity is started from a service, which has no task of its
            // own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        //关于客服
        else if(event.equals(Path.TRAVEL_SCHEDULE_CONTACT)) {
            byte[] data = messageEvent.getData();
            String content = null;
            if (data != null) {
               // Decoded with the platform default charset.
               content = new String(data);
            }
        }
    }
}
