/*
 * Downloads the list of tide data files for one port and month from the URL handed over in the
 * intent, and lists them by title. onCreate reads the extras, sets the toolbar title and hides the
 * list, then getData queues a single Volley GET. The response handler parses each entry into a
 * Station kept in daftarFile, builds a title and link map in dataList, and sets the shared data
 * flag. olahData then reads that flag to show either the list or a no-data notice, and tapping a
 * row passes the row's title and link to the detail screen.
 */
package com.seltavan.pasut;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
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
import com.seltavan.pasut.obj.Station;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaftarFileActivity extends AppCompatActivity {

    private ListView lv;
    private ProgressBar loaddata;
    private TextView notice;
    private LinearLayout loadingdata;
    /**
     * Parsed entries in response order; dataList holds the matching display maps at the same
     * indices.
     */
    private ArrayList<Station> daftarFile;
    /**
     * Set by the response handler and read by olahData to choose between the list and the notice.
     * It is true only when success is 1 and at least one entry arrived.
     */
    private Boolean data = false;
    private ArrayList<HashMap<String, String>> dataList;
    private Toolbar toolbar;
    private String url,nama,bulan,tahun;
    private RequestQueue requestQueue;

    /**
     * Keys shared by the row maps and the SimpleAdapter column mapping in olahData.
     */
    private static final String TAG_TITLE = "title";
    private static final String TAG_ALAMAT = "alamat";

    /**
     * Prefix for each file link; getData appends the category, the rebuilt alias key and the
     * download query.
     */
    private static final String TAG_BASE_ALAMAT = "http://tide-portal.example/index.php/en/data/prediksi-pasang-surut/category/";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_file);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            nama = extras.getString("nama");
            bulan = extras.getString("bulan");
            tahun = extras.getString("tahun");
            Log.d("url",url);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // custom actionbar start
        View viewActionBar = getLayoutInflater().inflate(R.layout.toolbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView txtTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        txtTitle.setText((nama+" "+bulan+" "+tahun).toUpperCase());

        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        ab.setCustomView(viewActionBar, params);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        // custom actionbar end

        data = false;
        daftarFile = new ArrayList<Station>();
        dataList = new ArrayList<HashMap<String, String>>();

        loadingdata = (LinearLayout) findViewById(R.id.data_loding);
        lv = (ListView) findViewById(android.R.id.list);
        // Stays hidden until olahData has rows to show; the loading layout is shown meanwhile.
        lv.setVisibility(View.INVISIBLE);
        notice = (TextView) findViewById(R.id.nonedata);
        loaddata = (ProgressBar) findViewById(R.id.progressBar);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Title and link are read back from the row's views rather than from dataList, so
                // R.id.alamat must stay in file_item and stay bound by the adapter.
                String namafile = ((TextView) view.findViewById(R.id.judul)).getText().toString();
                String alamat = ((TextView) view.findViewById(R.id.alamat)).getText().toString();

                Intent filedetail = new Intent(DaftarFileActivity.this, FileDetailActivity.class);
                filedetail.putExtra("file", namafile);
                filedetail.putExtra("url", alamat);
                startActivity(filedetail);
                overridePendingTransition( R.animator.slide_in, R.animator.slide_out );
            }
        });

        getData();
    }

    private void getData() {
        Log.d("get data", "starting");
        Gson gson = new Gson();
        // Volley delivers both callbacks on the main thread, so they update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, this.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("get data", "response: " + response);

                try {
                    JSONObject json = new JSONObject(response);
                    // Only a success value of 1 counts. Any other value, or an empty datas array,
                    // leaves data false and ends in the no-data notice.
                    if (json.getInt("success") == 1) {
                        JSONArray fileArray = json.getJSONArray("datas");

                        if (fileArray.length() > 0) {
                            data = true;

                            for (int i = 0; i < fileArray.length(); i++) {
                                JSONObject fileObject = fileArray.getJSONObject(i);
                                Station file = gson.fromJson(fileObject.toString(), Station.class);
                                daftarFile.add(file);

                                // The third dash-separated part of the alias is split after its
                                // first three characters, so alias "a-b-abc0316" gives key
                                // "abc-0316". The alias therefore needs at least three parts, and
                                // the third part at least three characters.
                                String[] aliasParts = file.getAlias().split("-");
                                String key = aliasParts[2].substring(0, 3) + "-" + aliasParts[2].substring(3, aliasParts[2].length());

                                HashMap<String, String> dataItem = new HashMap<String, String>();
                                dataItem.put(TAG_TITLE, file.getTitle());
                                // The link is base + catid + "-" + key + "?download=" + id + "%3A"
                                // + alias, where %3A is an encoded colon. For example, catid 5,
                                // key abc-0316, id 12 and alias a-b-abc0316 end in
                                // 5-abc-0316?download=12%3Aa-b-abc0316.
                                dataItem.put(TAG_ALAMAT, TAG_BASE_ALAMAT+file.getCatid()+"-"+key+"?download="+file.getId()+"%3A"+file.getAlias());
                                dataList.add(dataItem);
                            }
                        } else {
                            data = false;
                        }
                    } else {
                        data = false;
                    }

                    // Runs for every parsed response, including the no-data cases; a JSONException
                    // skips it and only shows a toast.
                    olahData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DaftarFileActivity.this, "Sambungan data bermasalah.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // A network failure hides only the progress bar and puts the error text in the
                // notice; the list stays hidden.
                loaddata.setVisibility(View.GONE);
                notice.setText("Sambungan data bermasalah.");
            }
        });

        // Thirty-second timeout with one retry. With a backoff multiplier of 1, Volley adds the
        // current timeout to itself, so the retry may wait 60 seconds.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        stringRequest.setRetryPolicy(policy);

        // A new queue is created for this activity and kept in a field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatchers of the queue created in getData before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * With data, binds dataList to the row layout, mapping title to R.id.judul and link to
     * R.id.alamat, then swaps the loading layout for the list. Without data, hides just the
     * progress bar and shows the no-data text in the notice.
     */
    private void olahData() {
        if (data) {

            ListAdapter adapter = new SimpleAdapter(this, dataList, R.layout.file_item, new String[]{TAG_TITLE, TAG_ALAMAT}, new int[]{R.id.judul, R.id.alamat});
            lv.setAdapter(adapter);

            loadingdata.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);

        }

        if (!data) {
            loaddata.setVisibility(View.GONE);
            notice.setText("Belum ada data.");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.daftar_pelabuhan, menu);
        return true;
    }

    /**
     * Same routing as the other list screens: the glossary, and the about and disclaimer pages
     * keyed by the "page" extra. Home goes through onBackPressed for the reverse slide.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;

        int id = item.getItemId();

        if (id == R.id.kamus) {
            Intent glosary = new Intent(this, GlosariumActivity.class);
            startActivity(glosary);
            status = true;
        } else if (id == R.id.about) {
            Intent about = new Intent(this, SinglePageActivity.class);
            about.putExtra("page","about");
            startActivity(about);
            status = true;
        } else if (id == R.id.disclaimer) {
            Intent disclaimer = new Intent(this, SinglePageActivity.class);
            disclaimer.putExtra("page", "disclaimer");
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
        // The back transition is set after super so it replaces the default exit animation.
        super.onBackPressed();
        overridePendingTransition( R.animator.slide_in_back, R.animator.slide_out_back);
    }
}
