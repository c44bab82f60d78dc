/*
 * Shows the twelve months for the port and year passed in by the previous screen, and on a tap
 * builds a data-API query for that month and opens the file list. The name, year and port code
 * arrive as intent extras in onCreate, feed the toolbar title, and are held in fields so the item
 * listener can pass them on through keFile. The options menu opens the glossary or a single page
 * by key, and both the up button and back play slide-back transitions.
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
import android.widget.ListView;
import android.widget.TextView;

import com.seltavan.pasut.adapter.AdapterBulan;

public class DaftarBulanActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private String nama;
    private String tahun;
    private String pelabuhan;
    private ListView listBulan;
    /**
     * Base of the query; keFile appends the w and t parameters straight after the trailing
     * question mark.
     */
    private final String urlApiData = "http://tide-portal.example/includes/app-dataAPI.php?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nama = extras.getString("nama");
            tahun = extras.getString("tahun");
            pelabuhan = extras.getString("pelabuhan");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // custom actionbar start
        View viewActionBar = getLayoutInflater().inflate(R.layout.toolbar_layout, null);
        // The custom view replaces the default title and is centred by these layout params.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        TextView txtTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        // The title is the port name and year joined by a space, in upper case.
        txtTitle.setText((nama+" "+tahun).toUpperCase());

        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        ab.setCustomView(viewActionBar, params);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        // custom actionbar end

        listBulan = (ListView) findViewById(android.R.id.list) ;
        // Month names and icons are parallel arrays indexed by list position, so both must keep
        // twelve entries in January-to-December order.
        final String[] valuesBulan = new String[] {"Januari","Febuari","Maret","April","Mei","Juni","Juli","Agustus","September","Oktober","November","Desember"};
        final Integer[] imgid={
                R.drawable.calendar_system_1,
                R.drawable.calendar_system_2,
                R.drawable.calendar_system_3,
                R.drawable.calendar_system_4,
                R.drawable.calendar_system_5,
                R.drawable.calendar_system_6,
                R.drawable.calendar_system_7,
                R.drawable.calendar_system_8,
                R.drawable.calendar_system_9,
                R.drawable.calendar_system_10,
                R.drawable.calendar_system_11,
                R.drawable.calendar_system_12,
        };
        AdapterBulan adapter = new AdapterBulan(DaftarBulanActivity.this, valuesBulan, imgid);
        listBulan.setAdapter(adapter);

        listBulan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Position 0 is January, so the month number is position plus one, zero-padded to
                // two digits: position 2 gives 3 and then "03", while position 10 gives "11"
                // unchanged.
                String month = valuesBulan[position];
                int nomorBulan = position+1;
                String bulan = String.valueOf(nomorBulan);
                if (nomorBulan < 10) {
                    bulan = "0" + bulan;
                }

                keFile(urlApiData, nama, tahun, bulan, month, pelabuhan);

            }
        });
    }

    /**
     * Builds the file-list URL as year followed by month; for example, tahun "2016" and bulan "03"
     * give w=201603, with the port code as t. The month name and year go along for the next
     * toolbar title.
     */
    public void keFile(String base, String nama, String tahun, String bulan, String month, String pelabuhan) {
        Intent listfile = new Intent(DaftarBulanActivity.this, DaftarFileActivity.class);
        listfile.putExtra("url", base+"w="+tahun+bulan+"&t="+pelabuhan);
        listfile.putExtra("nama", nama);
        listfile.putExtra("bulan", month);
        listfile.putExtra("tahun",tahun);
        startActivity(listfile);
        // Applied right after startActivity so the forward slide replaces the default transition.
        overridePendingTransition( R.animator.slide_in, R.animator.slide_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.daftar_pelabuhan, menu);
        return true;
    }

    /**
     * Menu items open the glossary, or the about or disclaimer page chosen by the "page" extra.
     * Home acts as back so it gets the same reverse slide, and unknown items fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;

        int id = item.getItemId();

        if (id == R.id.kamus) {
            Intent glosary = new Intent(DaftarBulanActivity.this, GlosariumActivity.class);
            startActivity(glosary);
            status = true;
        } else if (id == R.id.about) {
            Intent about = new Intent(DaftarBulanActivity.this, SinglePageActivity.class);
            about.putExtra("page","about");
            startActivity(about);
            status = true;
        } else if (id == R.id.disclaimer) {
            Intent disclaimer = new Intent(DaftarBulanActivity.this, SinglePageActivity.class);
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
        // The reverse slide runs after super starts finishing, mirroring the forward slide used to
        // open this screen.
        overridePendingTransition( R.animator.slide_in_back, R.animator.slide_out_back);
    }
}
