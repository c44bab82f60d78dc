/*
 * Shows a fixed glossary of tide and fisheries terms as a scrolling list. onCreate sets a centered
 * custom toolbar title, pairs two parallel string arrays into one map per row, and binds the rows
 * to the ListView through a SimpleAdapter. A scroll listener compares the first visible row with
 * the last recorded one, hiding the section header when moving down and showing it when moving up.
 * The toolbar's home button leaves through onBackPressed.
 */
package com.seltavan.pasut;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class GlosariumActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Header view whose visibility is changed only by the scroll listener.
     */
    private LinearLayout section;
    private ListView lv;
    /**
     * First visible row at the last change of direction; starting at 0 matches the list opening at
     * its top.
     */
    private int lastFirstVisibleItem = 0;

    /**
     * One map per row, keyed by TAG_ISTILAH and TAG_KETERANGAN; filled once in onCreate and then
     * handed to the adapter without later changes.
     */
    private ArrayList<HashMap<String, String>> dataIstilah;

    /**
     * These keys link the row maps to the adapter's from-array; renaming one without the other
     * makes SimpleAdapter find no value and bind an empty string to that TextView.
     */
    private static final String TAG_ISTILAH = "istilah";
    private static final String TAG_KETERANGAN = "keterangan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glosarium);

        section = (LinearLayout)findViewById(R.id.section);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View viewActionBar = getLayoutInflater().inflate(R.layout.toolbar_layout, null);
        // Unlike FileDetailActivity, the title view here wraps its content in height as well as
        // width, centered.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        TextView txtTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        txtTitle.setText("Glosarium");
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        ab.setCustomView(viewActionBar, params);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        dataIstilah = new ArrayList<HashMap<String, String>>();

        // The 43 terms are shown in array order. Each term is paired by index with
        // valuesKeterangan, so a term added or moved here needs its description at the same index
        // there.
        String[] valuesIstilah = new String[] { "Air Naik", "Air Rendah", "Air Tinggi", "Air Turun", "Amplitudo Pasut", "Altimetri", "Deklinasi",
                "Diurnal Tide", "Efek Sentrifugal", "Elevasi Air Laut", "Frekuensi", "Garis Lintang", "Garis Bujur", "Gaya Coriolis",
                "Gelombang", "K1", "K2", "Koordinat", "M2", "M4", "Mean Sea Level (MSL)", "Mixed Tide", "Mm", "Msf", "N2", "Neap Tide",
                "O1", "P1", "Pasang Surut", "Periode", "PPN", "PPP", "PPS", "Prediksi", "S2", "Satelit", "Satelit Altimetri",
                "Satelit Altimetri\nTOPEX/Poseidon", "Semi Diurnal Tide", "Sring Tide", "Tunggang pasut", "Q1", "WPP" };

        // The 43 descriptions match the terms one to one. A "\n" inside an entry puts the text
        // after it on a new line in the row, and "+" joins split literals into one entry, not two.
        String[] valuesKeterangan = new String[] { "Periode selama permukaan laut naik dari rendah ke tinggi\n(Saat menuju pasang)",
                "Keadaan dimana permukaan laut pd kedudukan terendah\n(Saat surut)",
                "Keadaan dimana permukaan laut pd kedudukan tertinggi\n(Saat pasang)",
                "Periode selama permukaan laut naik dari tinggi ke rendah\n(Saat menuju surut)",
                "Beda Tinggi absolut air tinggi atau air rendah terhadap muka pasut menengah\n(Dalam perhitungan dapat ditentukan sebesar setengah dari simpangan pasut)",
                "Sebuah teknik untuk mengukur tinggi",
                "Sudut antara sumbu rotasi bumi dan bidang orbital bulan dan Matahari",
                "Pasang Surut Harian Tunggal Beraturan\n(Terjadi dalam waktu sehari semalam, satu kali air tinggi dan satu kali air rendah)",
                "Dorongan ke arah luar pusat rotasi (bumi)",
                "Ketinggian air laut yang diukur berdasarkan dari permukaan laut",
                "Banyaknya siklus yang dibentuk dalam 1 satuan waktu terdefinisi",
                "Garis vertikal yang mengukur sudut antara suatu titik dengan garis katulistiwa.\n" +
                        "(Titik di utara garis katulistiwa dinamakan Lintang Utara sedangkan titik di selatan katulistiwa dinamakan Lintang Selatan)",
                "Garis horizontal yang mengukur sudut antara suatu titik dengan titik nol di Bumi\n" +
                        "(Titik di barat bujur 0° dinamakan Bujur Barat sedangkan titik di timur 0° dinamakan Bujur Timur)",
                "Gaya yang membelokkan arah arus yang berasal dari tenaga rotasi bumi\n(Pembelokan itu akan mengarah kekanan di belahan bumi utara dan mengarah kekiri di belahan bumi selatan",
                "Suatu gejala terjadinya perambatan suatu gangguan (disturbance) melewati suatu medium dimana setelah gangguan ini lewat keadaan medium akan kembali ke keadaan semula seperti sebelum gangguan itu datang",
                "Deklinasi bulan dan deklinasi Matahari",
                "Perubahan  jarak akibat lintasan bulan berbentuk elips",
                "Digunakan untuk menunjukkan suatu titik di Bumi berdasarkan garis lintang dan garis bujur",
                "Gaya tarik bulan",
                "Distorsi perempat harian dari gelombang maju",
                "Rata-rata pembacaan muka laut tiap jam untuk sekurang-kurangnya satu hari, atau lebih baik selama sebulan, atau lebih baik selama sebulan, atau lebih baik 6 bulan, atau yang terbaik adalah 18,6 tahun (1 siklus node bulan)",
                "Pasang Surut Campuran\n(Pasang surut yang memiliki karakter harian ganda dan harian tunggal, dan dapat terjadi secara " +
                        "cenderung diurnal ataupun cenderung semi diurnal)",
                "Variasi Bulanan",
                "Variasi Setengah Bulanan",
                "Perubahan jarak akibat lintasan bulan berbentuk elips",
                "Pasang yang terjadi saat seperempat bulan pertama dan ketiga\n" +
                        "(Ketinggian air lebih kecil daari rata-rata ketika gaya tarik matahari berada 90° dari gaya tarik bulan, neap tide juga sering disebut sebagai Pasang Perbani)",
                "Deklinasi bulan",
                "Deklinasi matahari",
                "Gerakan naik turun vertikal air laut secara periodik akibat pengaruh gaya tarik benda-benda angkasa dan gaya sentrifugal",
                "Waktu yang diperlukan untuk membuat 1 siklus, satuan yang dapat dipakai dapat jam, hari, bulan, atau tahun",
                "Pelabuhan Perikanan Nusantara",
                "Pelabuhan Perikanan Pantai",
                "Pelabuhan Perikanan Samudera",
                "Berkaitan dengan yang akan terjadi dapat dilihat dalam waktu sebelum terjadinya",
                "Gaya tarik matahari",
                "Benda yang mengorbit benda lain dengan periode revolusi dan rotasi tertentu",
                "Satelit yang digunakan untuk melakukan pengukuran ketinggian permukaan laut relatif terhadap referensi tinggi",
                "Suatu jenis satelit yang dirancang untukmembuat pengukuran yang lebih akurat diperlukan untuk mengamati sirkulasi perukaan lautan permanen, gelombang (waktu rata-rata), dan variabilitas arus",
                "Pasang Surut Harian Ganda Beraturan\n(Terjadi dalam waktu sehari semalam, dua kali air tinggi dan dua kali air rendah)",
                "Pasang yag terjadisaat bulan baru dan bulan penuh/purnama\n" +
                        "(Ketinggian air terbesar dari rata-rata ketika gaya tarik bulan dan matahari arah sama, spring tide juga sering disebut juga sebagai Pasang Purnama)",
                "Beda tinggi air tinggi dengan air rendah sebelum atau sesudahnya",
                "Perubahan jarak bulan ke bumi pada komponen O1",
                "Wilayah Pengelolaan Perikanan\n" +
                        "Wilayah pengelolaan perikanan untuk penagkapan ikan, konservasi, penelitian, dan pengembangan perikanan yang meliputi perairan pedalaman, perairan kepulauan, laut territorial, zona tambahan, dan zona ekonomi eksklusif Indonesia (ZEEI)"
        };

        // Bounded by the term array: a shorter description array throws
        // ArrayIndexOutOfBoundsException here, while extra descriptions are ignored. A fresh map
        // is needed for each row because the list keeps a reference to every map.
        for (int i=0;i<valuesIstilah.length;i++) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put(TAG_ISTILAH, valuesIstilah[i]);
            data.put(TAG_KETERANGAN, valuesKeterangan[i]);
            dataIstilah.add(data);
        }

        // The layout must declare a ListView with android.R.id.list, or lv is null and setAdapter
        // throws.
        lv = (ListView) findViewById(android.R.id.list);

        // SimpleAdapter binds from-keys to view ids by position: the term goes to R.id.istilah and
        // its description to R.id.keterangan in each istilah_item row.
        ListAdapter adapter = new SimpleAdapter(GlosariumActivity.this, dataIstilah,
                R.layout.istilah_item,
                new String[]{ TAG_ISTILAH, TAG_KETERANGAN }, new int[] {
                R.id.istilah, R.id.keterangan });

        lv.setAdapter(adapter);

        // Hide the section header while scrolling down, show it again when scrolling up
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Logs the first visible index, the visible count and the total count on every
                // callback.
                Log.d("scroll", "v: "+firstVisibleItem +" - "+visibleItemCount +" - "+totalItemCount);

                // Direction is judged per whole row, not per pixel. With lastFirstVisibleItem=0,
                // reaching row 3 hides the header and sets lastFirstVisibleItem=3; returning to
                // row 2 shows it and sets lastFirstVisibleItem=2.
                // Movement within the same first row changes nothing. The visibility checks skip
                // redundant calls, since onScroll fires on every frame of a scroll.
                if(lastFirstVisibleItem < firstVisibleItem) {
                    if(section.getVisibility() == View.VISIBLE) {
                        section.setVisibility(View.GONE);
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                } else if(lastFirstVisibleItem > firstVisibleItem) {
                    if(section.getVisibility() == View.GONE) {
                        section.setVisibility(View.VISIBLE);
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers onBackPressed, and then every id, home included, still falls through to
        // the superclass call, whose result is returned.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default: break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only delegates, so leaving here uses the default transition rather than the slide-back one
     * that FileDetailActivity sets.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
