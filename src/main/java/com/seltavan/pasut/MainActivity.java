package com.seltavan.pasut;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.seltavan.pasut.db.DBHelper;
import com.seltavan.pasut.obj.Pelabuhan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen built from the port JSON in the "station" extra. It also polls the notification table
 * every 2000 ms to swap the port-list icon.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {
    final Handler handler = new Handler();
    private GoogleMap googleMap;
    private MarkerOptions option;
    private SupportMapFragment mapFragment;
    private ImageButton lnkPelabuhan;
    private ArrayList<Pelabuhan> daftarPelabuhan;
    private Toolbar toolbar;
    private DBHelper db;
    private static final String TAG_DB = "station";
    private static final String TAG_PPS = "PPS";
    private static final String TAG_PPN = "PPN";
    private static final String TAG_PPI = "PPI";
    private static final String TAG_CPP = "CPP";
    private static final String TAG_PPP = "PPP";
    private Boolean adaYangBaru;
    private String station;
    private Gson gson;
    private Runnable refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db = new DBHelper(this);
        daftarPelabuhan = new ArrayList<>();
        gson = new Gson();

        lnkPelabuhan = (ImageButton) findViewById(R.id.btnPelabuhan);

        // The raw JSON string is kept in station so it can be passed unchanged to
        // DaftarPelabuhanActivity. If parsing fails, the list stays empty: no markers are drawn
        // and polling checks only the "station" row.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            station = extras.getString("station");
            try {
                JSONObject jsonObject = new JSONObject(station);
                // Getting JSON Array node
                JSONArray pelabuhan = jsonObject.getJSONArray("pelabuhan");

                for (int i = 0; i < pelabuhan.length(); i++) {
                    JSONObject c = pelabuhan.getJSONObject(i);

                    // Each element is parsed again through Gson, so the JSON keys must match the
                    // Pelabuhan fields.
                    Pelabuhan p = gson.fromJson(c.toString(), Pelabuhan.class);
                    daftarPelabuhan.add(p);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The runnable posts itself again after each check, so polling continues until
        // removeCallbacks in onPause or onBackPressed; onResume posts it again. It runs on the main
        // thread, where the Handler was created, so it can touch views.
        refresh = new Runnable() {
            public void run() {
                cekPembaruan();
                handler.postDelayed(this, 2000); // schedule next update
            }
        };
        // The first check runs after 2000 ms, not at once.
        handler.postDelayed(refresh, 2000);

        //set toolbar as your action bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View viewActionBar = getLayoutInflater().inflate(R.layout.toolbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);

        TextView txv = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        txv.setText("Prakiraan Pasut WPP RI");

        ActionBar ab = getSupportActionBar();
        ab.setCustomView(viewActionBar, params);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setIcon(R.drawable.ic_launcher);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives later, after daftarPelabuhan has been filled above.
        mapFragment.getMapAsync(this);
    }

    /**
     * Clears one port's flag by title. This is the same title SplashActivity.prepareDB stores. It
     * writes only when the flag is 1.
     */
    private void clearUpdate(String target) {
        if (db.cekNotif(target) == 1) {
            db.updateNotif(target, 0);
        }
    }

    /**
     * The icon shows "new" if any port id or the "station" row has flag 1. The loop does not stop
     * early, so every id is queried. Ids must be numeric strings, or Integer.valueOf throws.
     */
    public void cekPembaruan() {
        adaYangBaru = false;
        for (int x = 0; x < daftarPelabuhan.size(); x++) {
            if (db.cekNotifByID(Integer.valueOf(daftarPelabuhan.get(x).getId())) == 1) {
                adaYangBaru = true;
            }
        }

        if (db.cekNotif(TAG_DB) == 1) {
            adaYangBaru = true;
        }

        if (adaYangBaru == true) {
            lnkPelabuhan.setImageResource(R.drawable.ic_placemain_new);
        } else if (adaYangBaru == false) {
            lnkPelabuhan.setImageResource(R.drawable.ic_placemain);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        for (int in = 0; in < daftarPelabuhan.size(); in++) {
            option = new MarkerOptions();
            // Line breaks and outer spaces are removed first. The rest must be a decimal number,
            // or parseDouble throws NumberFormatException.
            String slat = daftarPelabuhan.get(in).getLat().replaceAll("\r", "").replaceAll("\n", "").trim();
            String slng = daftarPelabuhan.get(in).getLng().replaceAll("\r", "").replaceAll("\n", "").trim();
            Double la = Double.parseDouble(slat);
            Double ln = Double.parseDouble(slng);
            option.position(new LatLng(la, ln))
                    .title(daftarPelabuhan.get(in).getTitle())
                    .snippet("Tap here.");
            // Marker hue comes from the first three letters of the title, ignoring case. For
            // example, "ppn X" gives red, and an unknown prefix gives magenta. Titles need at
            // least three characters, or substring throws.
            if (daftarPelabuhan.get(in).getTitle().substring(0, 3).equalsIgnoreCase(TAG_PPS)) {
                option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            } else if (daftarPelabuhan.get(in).getTitle().substring(0, 3).equalsIgnoreCase(TAG_PPN)) {
                option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            } else if (daftarPelabuhan.get(in).getTitle().substring(0, 3).equalsIgnoreCase(TAG_PPI)) {
                option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            } else if (daftarPelabuhan.get(in).getTitle().substring(0, 3).equalsIgnoreCase(TAG_CPP)) {
                option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
            } else if (daftarPelabuhan.get(in).getTitle().substring(0, 3).equalsIgnoreCase(TAG_PPP)) {
                option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
            } else {
                option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
            }
            googleMap.addMarker(option);
        }
        // The marker title is the only link back to the port. It is sent as "pelabuhan" with all
        // whitespace removed ("PPS A B" becomes "PPSAB") and as "nama" trimmed.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                clearUpdate(marker.getTitle());
                Intent listtahun = new Intent(getApplicationContext(), DaftarTahunActivity.class);
                listtahun.putExtra("pelabuhan", marker.getTitle().trim().replaceAll("\\s+", ""));
                listtahun.putExtra("nama", marker.getTitle().trim());
                listtahun.putExtra("from", "main");
                startActivity(listtahun);
            }
        });

        //Position the map's camera over Indonesia.
        CameraPosition INDONESIA = new CameraPosition.Builder()
                .target(new LatLng(-2.5, 118))
                .zoom(3).build();

        // The camera jumps without animation to (-2.5, 118) at zoom 3.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(INDONESIA));
    }

    /**
     * Layout click handler. Two view ids share each branch.
     */
    public void action(View v) {
        switch (v.getId()) {
            // Tombol Pelabuhan
            case R.id.btn_pelabuhan:
            case R.id.btnPelabuhan:
                // The "station" flag is cleared before opening the list, so the next poll resets
                // the icon.
                if (db.cekNotif(TAG_DB) == 1) {
                    db.updateNotif(TAG_DB, 0);
                }
                Intent listpelabuhan = new Intent(this, DaftarPelabuhanActivity.class);
                // Forwards the raw JSON string. It is null if the activity started without extras.
                listpelabuhan.putExtra("station", station);
                startActivity(listpelabuhan);
                break;
            // Tombol Glosarium
            case R.id.btn_glosarium:
            case R.id.btnGlosarium:
                Intent glosary = new Intent(this, GlosariumActivity.class);
                startActivity(glosary);
                break;
            // Tombol About
            case R.id.btn_about:
            case R.id.btnAbout:
                Intent about = new Intent(this, SinglePageActivity.class);
                about.putExtra("page", "about");
                startActivity(about);
                break;
            // Tombol Disclaimer
            case R.id.btn_disclaimer:
            case R.id.btnDisclaimer:
                Intent disclaimer = new Intent(this, SinglePageActivity.class);
                disclaimer.putExtra("page", "disclaimer");
                startActivity(disclaimer);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the polling loop before leaving.
        handler.removeCallbacks(refresh);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Ends the self-rescheduling refresh while the screen is not visible.
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the polling that onPause ended, without doubling the one onCreate posted.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, 2000);
    }
}
