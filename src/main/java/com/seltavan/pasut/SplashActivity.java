package com.seltavan.pasut;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.seltavan.pasut.db.DBHelper;
import com.seltavan.pasut.obj.Pelabuhan;
import com.seltavan.pasut.service.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the port list, seeds the notification table and starts the Notification service. It then
 * passes the raw response to MainActivity and finishes.
 */
public class SplashActivity extends AppCompatActivity {
    private ArrayList<Pelabuhan> daftarPelabuhan;
    private static final String TAG_DB = "station";
    private static final String TAG_UNREAD_NOTIF = "unreadnotification";
    private DBHelper db;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        db = new DBHelper(this);
        daftarPelabuhan = new ArrayList<>();
        permisi();
    }

    /**
     * From API 23, WRITE_EXTERNAL_STORAGE must be granted at runtime before loading. Denying it
     * closes the splash. Older versions grant it at install.
     */
    private void permisi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionListener permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    getData();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    Toast.makeText(SplashActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
            };

            new TedPermission(this)
                    .setPermissionListener(permissionlistener)
                    .setRationaleMessage("We need permission to keep files on your device")
                    .setDeniedMessage("If you reject permission, you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                    .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        } else {
            getData();
        }

    }

    /**
     * Volley delivers both callbacks on the main thread, so showing dialogs and starting
     * activities there is allowed.
     */
    private void getData() {
        Log.d("get data", "starting");
        final Gson gson = new Gson();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://marine-lab.example/includes/app-daftarPelabuhan.php?f=list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("get data", "response: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Getting JSON Array node
                            JSONArray pelabuhan = jsonObject.getJSONArray("pelabuhan");

                            for (int i = 0; i < pelabuhan.length(); i++) {
                                JSONObject c = pelabuhan.getJSONObject(i);

                                Pelabuhan p = gson.fromJson(c.toString(), Pelabuhan.class);
                                daftarPelabuhan.add(p);
                            }
                            // The unparsed response string is passed on, not the list.
                            // MainActivity parses it again.
                            olahData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body is handled like a network failure, with the same
                            // retry dialog.
                            errorConn();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorConn();
                    }
                });

        // Each attempt has a 30 s timeout. Volley's default single retry with backoff 1 doubles
        // that: 30 s, then 60 s, so about 90 s can pass before errorConn.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // The first call creates the request queue; retries reuse it, and onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void olahData(String response) {
        // A valid but empty list counts as a connection failure, so MainActivity never starts
        // without ports.
        if (daftarPelabuhan.size() > 0) {
            prepareDB(response);
        } else {
            errorConn();
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. The user must either retry, which calls
     * getData again, or exit.
     */
    public void errorConn() {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage("Sambungan data bermasalah.")
                .setPositiveButton("Coba lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        getData();
                    }
                })
                .setNegativeButton("Keluar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setCancelable(false).show();
    }

    public void prepareDB(String array) {
        // The "station" row is created only once; an existing value is kept.
        if (db.cekAda(TAG_DB) == 0) {
            db.addNotif(TAG_DB, 0, 0);
        }
        // Starts the service only when no running service has this class name.
        if (!isNotifServiceRunning(Notification.class)) {
            startService(new Intent(this, Notification.class));
        }
        // The unread counter is reset to 0 on every launch.
        if (db.cekAda(TAG_UNREAD_NOTIF) == 0) {
            db.addNotif(TAG_UNREAD_NOTIF, 0, 0);
        } else {
            db.updateNotif(TAG_UNREAD_NOTIF, 0);
        }

        for (int t = 0; t < daftarPelabuhan.size(); t++) {
            // Ids must parse as integers. Ids already present are not inserted again.
            if (db.cekAdaByID(Integer.valueOf(daftarPelabuhan.get(t).getId())) == 0) {
                db.addNotif(daftarPelabuhan.get(t).getTitle(), 0, Integer.valueOf(daftarPelabuhan.get(t).getId()));
            } else {
                db.updateNotifValue(daftarPelabuhan.get(t).getTitle(), Integer.valueOf(daftarPelabuhan.get(t).getId()));
            }
        }
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any shown notification posted with id 100.
        notifManager.cancel(100);
        Intent main = new Intent(this, MainActivity.class);
        main.putExtra("station", array);
        startActivity(main);
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    private boolean isNotifServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares by class name. From Android 8.0, getRunningServices lists only this app's own
        // services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
