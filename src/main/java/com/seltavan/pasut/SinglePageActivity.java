package com.seltavan.pasut;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows fixed HTML in a WebView. The "page" extra selects the content: "about", "disclaimer", or
 * an error page for anything else.
 */
public class SinglePageActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private String text, page;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_page);

        // Callers must pass "page", because the comparison below dereferences it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            page = extras.getString("page");
        }

        //set toolbar as your action bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View viewActionBar = getLayoutInflater().inflate(R.layout.toolbar_layout, null);
        // The title is centred and wraps its content here. The main screen uses a left-aligned,
        // full-height title.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        TextView txv = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        ab.setCustomView(viewActionBar, params);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        // Matching ignores case. An unknown value shows an error message rather than failing.
        if (page.equalsIgnoreCase("disclaimer")) {
            txv.setText("Disclaimer");
            text = "<html><body><p style=\"padding:5px 5px 0px 5px; font-size:15px;font-weight: bold;\" align=\"center\">Penyanggahan (Disclaimer)</p>" +
                    "<p style=\"padding:5px 5px 0px 5px; font-size:13px;\" align=\"justify\">Prakiraan pasut ini digunakan sebagai rujukan/referensi ketinggian muka/paras air laut di lokasi Pelabuhan Perikanan untuk kepentingan operasi keluar dan masuknya kapal. Informasi tentang kedalaman batimetri dan kondisi dasar perairan lokasi tersebut tidak disediakan pada aplikasi ini.</p></body></html>";
        } else if (page.equalsIgnoreCase("about")) {
            txv.setText("About");
            text = "<html><body>" +
                    "<p style=\"padding:5px 5px 0px 5px; font-size:13px;\" align=\"justify\">Informasi Prakiraan Pasang Surut (Pasut) di Pelabuhan Perikanan telah dikembangkan sejak 2011 oleh Laboratorium Data laut dan Pesisir (<i>Marine &amp; Coastal Data Laboratory</i>) Pusat Riset Kelautan (Pusriskel), Badan Riset &amp; Sumber Daya Manusia (BRSDM) Kementerian Kelautan &amp; Perikanan. Semula informasi prakiraan hanya dilakukan berdasarkan 18 Pelabuhan Perikanan dan dikirimkan langsung ke administrator Pelabuhan Perikanan. Sejak pertengahan tahun 2012, informasi prakiraan pasut tersebut didiseminasikan ke publik melalui website <a href=\"http://coastal-lab.example\">www.marine-lab.example</a>. Pada tahun 2015, dilakukan pengembangan diseminasi lebih lanjut melalui aplikasi berbasis teknologi informasi pada ekosistem Android untuk 21 Pelabuhan Perikanan yang tersebar di Wilayah Pengelolaan Perikanan (WPP).</p><p style=\"padding:5px 5px 0px 5px; font-size:13px;\" align=\"justify\">Informasi prakiraan pasut disajikan dalam bentuk grafik dan data tabel untuk 14 hari kedepan, dengan resolusi temporal per jam dengan pemutakhiran (update) informasi per 14 hari. Info prakiraan pasut ini adalah hasil peramalan menggunakan 11 Komponen Harmonik, yakni 4 Komponen Semidiurnal (M2, S2, N2, K2), 4 Komponen Diurnal (K1, O1, P1, Q1), dan 3 Komponen turunan dari Semidiurnal (MF, MM, M4). Seluruh komponen tersebut adalah turunan dari data satelit altimetry Topex/Poseidon (Egbert &amp; Erofeeva, 2002). Peramalan dilakukan terhadap koordinat-koordinat Pelabuhan Perikanan yang dikelola oleh Direktorat Jenderal Perikanan Tangkap, Kementerian Kelautan dan Perikanan Republik Indonesia (DGCF, 2009). Sedangkan verifikasi hasil peramalan terhadap data pengukuran/observasi telah dilakukan dengan hasil cukup memuaskan (Ramdhan, 2011; Pranowo &amp; Wirasantosa, 2011).</p><p style=\"padding:5px 5px 0px 5px; font-size:14px;\" align=\"justify\"><b>Referensi:</b><ol style=\"padding-right:5px; font-size:13px;\"><li style=\"text-align:justify;\">DJCF. 2009. Indonesian Fishing Ports 2009. <i>Guideline Book</i>. Directorate General of Capture Fisheries, Ministry of Marine Affairs & Fisheries of The Republic of Indonesia & Japan International Cooperation Agency.pp.113.</li><li style=\"text-align:justify;\">Egbert, G.D. & S.Y. Erofeeva. 2002. Efficient Inverse Modeling of Barotropic Ocean Tides. <i>Am. Met. Soc</i>., (19), p.183-204.</li><li style=\"text-align:justify;\">Pranowo, W.S. & S. Wirasantosa. 2011. Tidal Regims of Arafura and Timor Sea. <i>J. Marine Research in Indonesia</i>, Vol. 36 (1). p.21-28.</li><li style=\"text-align:justify;\">Ramdhan, M. 2011. Komparasi Hasil Pengamatan Pasang Surut di Perairan Pulau Pramuka dan Kabupaten Pati dengan Prediksi Pasang Surut Tide Model Driver. <i>J. Segara</i>, Vol.7 (1), p.1-10.</li></ol></p>" +
                    "</body></html>";
        } else {
            txv.setText("Error");
            text = "<html><body><p style=\"padding:5px 5px 0px 5px; font-size:13px;\" align=\"center\"><br>Maaf, kesalahan halaman.</p></body></html>";
        }

        mWebView = (WebView) findViewById(R.id.webview);
        // loadData treats the string as data-URL content. Adding '#' or '%' to these pages would
        // need encoding or loadDataWithBaseURL.
        mWebView.loadData(text, "text/html", "utf-8");
    }

    /**
     * The toolbar up arrow behaves like the back button and finishes this page. The call to super
     * still runs afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle presses on the action bar item
        switch (item.getItemId()) {
            case android.R.id.home:
                // this takes the user 'back', as if they pressed the left-facing triangle icon on the main android toolbar.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so back simply finishes the activity.
        super.onBackPressed();
    }
}
