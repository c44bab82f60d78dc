/*
 * Offers a fixed list of years for one port and passes the chosen year on to the month list. The
 * port name, its code and a caller tag arrive as extras. The name becomes the toolbar title, and
 * the name and code are forwarded unchanged together with the year. The caller tag only decides
 * whether going back plays the reverse slide.
 */
package com.seltavan.pasut;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DaftarTahunActivity extends AppCompatActivity {

    /**
     * from is "list" when this screen is opened from the port list; any other value skips the back
     * slide.
     */
    private String nama, pelabuhan, from;
    private Toolbar toolbar;
    private ListView listTahun;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getString("from");
            nama = extras.getString("nama");
            pelabuhan = extras.getString("pelabuhan");
        }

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
        // Unlike the other screens, the title is the port name as given, not upper-cased.
        txtTitle.setText(nama);

        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        ab.setCustomView(viewActionBar, params);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        // custom actionbar end

        listTahun = (ListView) findViewById(android.R.id.list) ;
        // Eleven consecutive years starting at 2014, so entries run from 2014 to 2024; the array
        // length sets the range.
        String[] valuesTahun = new String[11];

        int tahunrange = 2014;
        for(int x = 0; x < valuesTahun.length; x++) {
            valuesTahun[x] = String.valueOf(tahunrange);
            tahunrange++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DaftarTahunActivity.this, R.layout.waktu_item, R.id.waktu, valuesTahun);
        listTahun.setAdapter(adapter);

        listTahun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The year is read from the tapped row's text, which equals valuesTahun[position].
                String tahun = ((TextView) view.findViewById(R.id.waktu)).getText().toString();

                keBulan(nama, pelabuhan, tahun);

            }
        });
    }

    /**
     * Starts the month list with the port name, code and year string; there, the year and the
     * padded month join into the w parameter.
     */
    public void keBulan(String nama, String pelabuhan, String tahun) {
        Intent listbulan = new Intent(getApplicationContext(), DaftarBulanActivity.class);
        listbulan.putExtra("nama", nama);
        listbulan.putExtra("pelabuhan", pelabuhan);
        listbulan.putExtra("tahun", tahun);
        startActivity(listbulan);
        overridePendingTransition( R.animator.slide_in, R.animator.slide_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.daftar_pelabuhan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;

        int id = item.getItemId();


        // The glossary, about and disclaimer pages open as on the other screens. Home routes
        // through onBackPressed so the caller check applies.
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

        super.onBackPressed();

        // The transition is overridden only for the list caller, after super has begun finishing
        // the activity.
        if (from.equals("list")) {
            overridePendingTransition(R.animator.slide_in_back, R.animator.slide_out_back);
        }
    }
}
