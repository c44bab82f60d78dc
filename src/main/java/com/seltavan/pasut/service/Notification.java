/*
 * Runs as a started service that polls a web endpoint every two minutes for the number of stations
 * and, for each station web id stored in the database, the number of tide records, comparing each
 * number with the one seen on the previous poll. A rise over a nonzero baseline flags the matching
 * database row, increments the unread counter kept in the "unreadnotification" row, and posts one
 * system notification showing that counter. Baselines live only in fields, so they restart at zero
 * whenever the service is created and the first poll only records them.
 */
package com.seltavan.pasut.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.seltavan.pasut.R;
import com.seltavan.pasut.SplashActivity;
import com.seltavan.pasut.db.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends Service {
    private Timer timer;
    /**
     * Station count from the previous poll; zero means no baseline yet, which suppresses
     * notifying.
     */
    private int lastStation = 0;
    private int newStation = 0;
    /**
     * Parallel lists indexed by position in the id list read from the database, not by web id;
     * cekSemuaData grows them so cekUpdatePasut can set by index.
     */
    private  ArrayList<Integer> lastDataPasut = new ArrayList<Integer>();
    private  ArrayList<Integer> newDataPasut = new ArrayList<Integer>();
    /**
     * Fixed id, so each new notification replaces the one already shown instead of stacking.
     */
    private int notificationID = 100;
    /**
     * Unread count read back from the database before each notification and shown as its number.
     */
    private int numMessages = 0;
    private ArrayList<Integer> totalId = new ArrayList<Integer>();

    private static final String TAG_UNREAD_NOTIF = "unreadnotification";
    private static final String TAG_DB = "station";
    private static final String TAG_PACKAGE = "com.seltavan.pasut";
    private static final String NEW_STATION = "Tersedia pelabuhan baru.";
    private static final String NEW_DATA = "Tersedia data pasang surut baru.";
    /**
     * Bound to the looper of the thread that constructs the service, not to the timer thread.
     */
    final Handler handler = new Handler();
    private Runnable refresh;
    DBHelper db;
    private Uri soundNotif;
    private NotificationManager mNotificationManager;
    private static final String TAG_PELABUHAN = "pelabuhan";
    private static final String TAG_TOTAL = "total";
    private static final String TAG_PASUT = "pasut";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be started, not bound.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        db = new DBHelper(this);
        timer = new Timer("NotificationTimer");
        // First poll one second after creation, then every 120000 ms (two minutes), on the timer's
        // own thread, so the blocking network calls stay off the main thread.
        timer.schedule(updateTask, 1000L,120000L);

    }
    /** Stop the update timer */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops future polls; a run already in progress is not interrupted.
        timer.cancel();
        timer = null;
    }
    private TimerTask updateTask = new TimerTask() {
        @Override
        public void run() {
               // Set Melody
                soundNotif = Uri.parse("android.resource://" + getPackageName() + "/raw/notif");
                // With no connected network, the poll is skipped and the baselines stay as they were.
                if (cekKoneksi()) {
                    Log.i("notif", "Cek update");
                    // The station count is checked first, then each stored station's data count,
                    // all within one timer run.
                    cekUpdateStation();
                    cekSemuaData();
                }
            }

    };
    private void cekUpdateStation(){
        ServiceHandler sh = new ServiceHandler();

        // Making a request to url and getting response
        String url = "http://data.example/includes/app-daftarPelabuhan.php?f=cek";
        String jsonStr = sh.makeServiceCall(url, 1);
        if (jsonStr != null) {
            try {

                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray nData = jsonObject.getJSONArray(TAG_PELABUHAN);
                for (int i = 0; i < nData.length(); i++) {
                    JSONObject json = nData.getJSONObject(i);


                    String total = json.getString(TAG_TOTAL);
                    newStation =  Integer.parseInt(total);
                    // Example: baseline 0 and reply 5 only stores 5; a later reply of 6 passes
                    // both tests and notifies. A drop, say 6 to 4, just lowers the baseline.
                    if (lastStation < newStation) {
                        Log.i("notif", "ADA UPDATE!");
                        if (lastStation > 0) {
                            // The database update must come before the notification so numMessages
                            // already holds the incremented count when the builder reads it.
                            adaPembaruan(TAG_PELABUHAN,0);
                            displayNotification(NEW_STATION);
                        }
                    }
                    lastStation = newStation;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

    }
    private void cekUpdatePasut(int id,int index){
        ServiceHandler sh = new ServiceHandler();

        // Making a request to url and getting response
        String url = "http://data.example/includes/app-cekDataPasut.php?f="+id;
        String jsonStr = sh.makeServiceCall(url, 1);
        if (jsonStr != null) {
            try {

                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray nData = jsonObject.getJSONArray(TAG_PASUT);
                for (int i = 0; i < nData.length(); i++) {
                    JSONObject json = nData.getJSONObject(i);
                    String total = json.getString(TAG_TOTAL);
                    // Same baseline rule as the station count, kept separately for the station at
                    // this list index.
                    newDataPasut.set(index,Integer.parseInt(total));
                    if (lastDataPasut.get(index) < newDataPasut.get(index)) {
                        Log.i("notif", "ADA UPDATE!");
                        if (lastDataPasut.get(index) > 0) {
                            // Passes the web id, so adaPembaruan flags that station's row through
                            // its webid column.
                            adaPembaruan(TAG_PASUT,id);
                            displayNotification(NEW_DATA);

                        }
                    }
                    lastDataPasut.set(index,newDataPasut.get(index));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

    }
    private void adaPembaruan(String type, int id){
        // Station updates flag the row titled "station"; data updates flag the row with this web
        // id; both set its count to 1.
        if (type.equals(TAG_PELABUHAN) && id==0) {
            db.updateNotif(TAG_DB, 1);
        }
        if (type.equals(TAG_PASUT) && id!=0){
            db.updateNotifById(id, 1);
        }
        // Reads the count column of the "unreadnotification" row, adds one and writes it back; a
        // stored 2 becomes 3.
        numMessages = db.cekNotif(TAG_UNREAD_NOTIF);
        numMessages+=1;
        db.updateNotif(TAG_UNREAD_NOTIF,numMessages);
    }
    private boolean cekKoneksi(){
        ConnectivityManager cm =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        else {
            return false;
        }

    }

    private void cekSemuaData(){
        // Ids come from rows whose webid is nonzero, in the order the query returns them.
        totalId = db.getAllDataPasut();
        for (int x =0;x<totalId.size();x++){
            // Appends a zero baseline only when both lists end exactly at x, so a station seen for
            // the first time gets no baseline and does not notify on its first reply.
            if (lastDataPasut.size()== x && newDataPasut.size()== x ){
                lastDataPasut.add(0);
                newDataPasut.add(0);
            }
            cekUpdatePasut(totalId.get(x),x);

        }
    }
    private void displayNotification(String pesan) {


        Log.i("Start", "notification");

        /* Invoking the default notification service */
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);

        mBuilder.setContentTitle("Prakiraan Pasut");
        mBuilder.setContentText(pesan);
        mBuilder.setTicker("Tersedia data baru.");
        mBuilder.setSmallIcon(R.drawable.ic_stat_newstation);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mBuilder.setSound(soundNotif);
        mBuilder.setNumber(numMessages);



        // Tapping opens SplashActivity with its declared parent stack behind it;
        // FLAG_UPDATE_CURRENT reuses request code 0 for every notification, and auto-cancel
        // removes it once tapped.
        Intent resultIntent = new Intent(this, SplashActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        mBuilder.setAutoCancel(true);

        /* notificationID allows you to update the notification later on. */
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationID, mBuilder.build());
        // When the app is on screen, the notification is withdrawn after a delay and the unread
        // counter is reset.
        if (isForeground(TAG_PACKAGE)){
            cancelNotification();
        }
    }
    private boolean isForeground(String myPackage) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the most recent task.
        List< ActivityManager.RunningTaskInfo > runningTaskInfo = manager.getRunningTasks(1);
        ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
        return componentInfo.getPackageName().equals(myPackage);
    }
    private void cancelNotification() {
        Log.i("Cancel", "notification");
        refresh = new Runnable() {
            public void run() {
                // This repost is removed by removeCallbacks at the end of the run, so each
                // scheduled runnable runs once.
                handler.postDelayed(refresh, 2000);
                mNotificationManager.cancel(notificationID);
                DBHelper db = new DBHelper(getApplicationContext());
                // Resets the unread counter to zero through a fresh helper on the application
                // context.
                db.updateNotif(TAG_UNREAD_NOTIF,0);
                handler.removeCallbacks(refresh);
            }
        };
        // Waits two seconds, so the notification is shown briefly before being cancelled.
        handler.postDelayed(refresh, 2000);
    }

}
