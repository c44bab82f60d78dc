/*
 * Lists the ports received as JSON in the "station" extra and marks those whose update flag is set
 * in the local database. onCreate parses the extra into daftarPelabuhan once. cekUpdate then
 * rebuilds the adapter's rows from that list and the per-port flags, and a handler re-runs it
 * every two seconds while the screen is in front. Tapping a port clears its flag and opens the
 * year list with the port's name and a space-free code.
 */
package com.seltavan.pasut;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltavan.pasut.adapter.AdapterPelabuhan;
import com.seltavan.pasut.db.DBHelper;
import com.seltavan.pasut.obj.Pelabuhan;
import com.seltavan.pasut.obj.StationNew;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaftarPelabuhanActivity extends AppCompatActivity {

    private ListView listPelabuhan;
    private DBHelper db;
    /**
     * Backing list of the adapter; cekUpdate replaces its contents on each refresh.
     */
    private ArrayList<StationNew> populateStation;
    private String station;
    /**
     * Ports parsed from the extra, unchanged after onCreate; its order sets the row order.
     */
    private ArrayList<Pelabuhan> daftarPelabuhan;
    private Gson gson;
    private AdapterPelabuhan adapters;
    /**
     * Per-port icon flags, one map per port at the same index as daftarPelabuhan, rebuilt on every
     * refresh.
     */
    private ArrayList<HashMap<String, Boolean>> baru;
    private Runnable refresh;
    private Toolbar toolbar;

    private static final String TAG_ICO = "ico";

    /**
     * Created during construction on the main thread, so posted refreshes run there and may touch
     * the adapter.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);

        daftarPelabuhan = new ArrayList<>();
        gson = new Gson();
        db = new DBHelper(DaftarPelabuhanActivity.this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // custom actionbar start
        View viewActionBar = getLayoutInflater().inflate(R.layout.toolbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        TextView txtTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        txtTitle.setText("Daftar Pelabuhan".toUpperCase());

        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        ab.setCustomView(viewActionBar, params);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        // custom actionbar end

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            station = extras.getString("station");

            try {
                // Expects an object with a "pelabuhan" array. On a parse error the loop stops,
                // ports already added stay, and the screen lists only those.
                JSONObject json = new JSONObject(station);
                JSONArray pelabuhanArray = json.getJSONArray("pelabuhan");
                for (int i = 0; i < pelabuhanArray.length(); i++) {
                    JSONObject pelabuhanObject = pelabuhanArray.getJSONObject(i);
                    Pelabuhan pelabuhan = gson.fromJson(pelabuhanObject.toString(), Pelabuhan.class);
                    daftarPelabuhan.add(pelabuhan);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        baru = new ArrayList<HashMap<String, Boolean>>();

        listPelabuhan = (ListView) findViewById(android.R.id.list);
        populateStation = new ArrayList<StationNew>();

        // The adapter wraps populateStation. cekUpdate fills it through the adapter before it is
        // attached.
        adapters = new AdapterPelabuhan(DaftarPelabuhanActivity.this, populateStation);
        cekUpdate();

        listPelabuhan.setAdapter(adapters);

        // The runnable reposts itself, so it repeats until removed in onPause or onBackPressed;
        // onResume posts it again.
        refresh = new Runnable(){
            @Override
            public void run(){
                cekUpdate();
                handler.postDelayed(this, 2000);
            }
        };

        handler.postDelayed(refresh, 2000);

        listPelabuhan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // clearUpdate looks the flag up by this shown name, while cekUpdate reads flags by
                // port id.
                String namapelabuhan = ((TextView) view.findViewById(R.id.namapelabuhan)).getText().toString();

                clearUpdate(namapelabuhan);

                // The name is only trimmed, while the code also drops all inner whitespace, so
                // "Teluk Bayur" becomes "TelukBayur". That code later becomes the t parameter of
                // the data query.
                keTahun(namapelabuhan.trim(), namapelabuhan.trim().replaceAll("\\s+",""));
            }
        });
    }

    public void keTahun(String nama, String pelabuhan) {
        Intent listtahun = new Intent(DaftarPelabuhanActivity.this, DaftarTahunActivity.class);
        listtahun.putExtra("nama", nama);
        listtahun.putExtra("pelabuhan", pelabuhan);
        listtahun.putExtra("from", "list");
        startActivity(listtahun);
        overridePendingTransition( R.animator.slide_in, R.animator.slide_out);
    }

    /**
     * Resets the flag to 0 only when it reads exactly 1; other values are left unchanged.
     */
    private void clearUpdate(String target) {

        if (db.cekNotif(target) == 1) {
            db.updateNotif(target, 0);
        }

    }

    /**
     * Works in two passes. The first reads the flag per port id, where 0 means no update and any
     * other value means update. The second adds one row per port, pairing its title with that
     * flag. Clearing the adapter first keeps rows from piling up across refreshes.
     */
    private void cekUpdate() {
        adapters.clear();
        baru.clear();

        for (int x=0; x<daftarPelabuhan.size(); x++) {
            HashMap<String, Boolean> dataIcon = new HashMap<String, Boolean>();
            int caridata = Integer.valueOf(daftarPelabuhan.get(x).getId());

            int up = db.cekNotifByID(caridata);

            if (up == 0) {
                dataIcon.put(TAG_ICO, false);
            } else {
                dataIcon.put(TAG_ICO, true);
            }
            baru.add(dataIcon);
        }

        for (int x=0; x<daftarPelabuhan.size(); x++) {
            StationNew pelabuhanAll = new StationNew(daftarPelabuhan.get(x).getTitle(), baru.get(x).get(TAG_ICO));
            adapters.add(pelabuhanAll);
        }

        adapters.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.daftar_pelabuhan, menu);
        return true;
    }

    /**
     * Menu routing matches the other list screens; home goes through onBackPressed so the refresh
     * is stopped there.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;

        int id = item.getItemId();


        if (id == R.id.kamus) {
            Intent glosary = new Intent(DaftarPelabuhanActivity.this, GlosariumActivity.class);
            startActivity(glosary);
            status = true;
        } else if (id == R.id.about) {
            Intent about = new Intent(DaftarPelabuhanActivity.this, SinglePageActivity.class);
            about.putExtra("page","about");
            startActivity(about);
            status = true;
        } else if (id == R.id.disclaimer) {
            Intent disclaimer = new Intent(DaftarPelabuhanActivity.this, SinglePageActivity.class);
            disclaimer.putExtra("page","disclaimer");
            startActivity(disclaimer);
            status = true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            status = true;
        } else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        // Removed before finishing so the two-second refresh stops querying the database for a
        // closing screen.
        handler.removeCallbacks(refresh);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Stops the refresh whenever the screen leaves the foreground, for example when a port's
        // year list opens on top.
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the refresh that onPause removed, without doubling the one onCreate posted.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, 2000);
    }
}
