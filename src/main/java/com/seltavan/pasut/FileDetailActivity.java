/*
 * Shows one remote image full-screen with pinch zoom and lets the user share or download it.
 * onCreate reads the file name and URL from the launching intent, sets a centered custom toolbar
 * title, and starts LoadImage, which fetches and decodes the image off the UI thread. On success,
 * onPostExecute displays the image, attaches zooming and writes a JPEG copy to external storage.
 * The result of that write gates shareContent, which attaches the same path. The options menu
 * leads to a DownloadManager download, sharing, and other screens, and leaving plays a slide-back
 * animation.
 */
package com.seltavan.pasut;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FileDetailActivity extends AppCompatActivity {
    private PhotoViewAttacher mAttacher;
    private ProgressBar loaddata;
    private Toolbar toolbar;
    private TextView pesanerror;
    private LinearLayout loadingdata;

    /**
     * namafile is the "file" extra, reused as the toolbar title, the cache file base name and the
     * download file name; alamatfile is the "url" extra that is fetched, shared as text and
     * downloaded.
     */
    private String namafile, alamatfile;

    private ImageView img;
    /**
     * Written by the background thread and returned from doInBackground; a failed fetch leaves it
     * unchanged, which is null unless an earlier decode succeeded.
     */
    private Bitmap bitmap;
    private Boolean siapshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail);

        // The code after this block needs the "file" extra: the title line calls replaceAll on
        // namafile, so launching without it throws there.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            namafile = extras.getString("file");
            alamatfile = extras.getString("url");
            Log.d("url", alamatfile);
        }

        // Stays false until an image has been decoded and cached; shareContent checks it before
        // attaching the cached file.
        siapshare = false;

        loadingdata = (LinearLayout)findViewById(R.id.data_loding);
        pesanerror = (TextView)findViewById(R.id.errornya);
        loaddata = (ProgressBar)findViewById(R.id.progressBar);
        img = (ImageView) findViewById(R.id.img);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View viewActionBar = getLayoutInflater().inflate(R.layout.toolbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView txtTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        // Underscores become spaces and the whole name is upper-cased, so "peta_pasut_jan" is
        // shown as "PETA PASUT JAN".
        txtTitle.setText(namafile.replaceAll("_", " ").toUpperCase());
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        ab.setCustomView(viewActionBar, params);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        // Runs after every view field is assigned, because onPreExecute and onPostExecute use
        // those fields on the UI thread.
        new LoadImage().execute(alamatfile);
    }

    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingdata.setVisibility(View.VISIBLE);
        }

        /**
         * Any exception from a malformed URL, the network or the cast is caught and printed, so
         * the caller sees only the returned bitmap; BitmapFactory.decodeStream returns null for
         * data it cannot decode.
         */
        protected Bitmap doInBackground(String... args) {
            try {
                InputStream stream = (InputStream) new URL(args[0]).getContent();
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * On failure only the spinner is hidden and the error text set; the loading panel is left
         * visible, and siapshare stays false so sharing keeps showing the wait message.
         */
        protected void onPostExecute(Bitmap image) {
            if (image != null) {
                img.setImageBitmap(image);
                loadingdata.setVisibility(View.GONE);
                // siapshare is raised only when the file was written, because shareContent
                // attaches it by the same path.
                siapshare = storeImage(image, namafile);

                // The attacher is created after setImageBitmap so it works with the image already
                // in the view; zoom is capped at five times.
                mAttacher = new PhotoViewAttacher(img);
                mAttacher.setMaximumScale(5f);
            } else {
                loaddata.setVisibility(View.GONE);
                pesanerror.setText("Kesalahan Jaringan.");
            }
        }
    }

    /**
     * Writes <external storage>/Android/data/com.seltavan.pasut/img_cache/<filename>.jpg at JPEG
     * quality 100, replacing any file with that name. Returns true only if compress, flush and
     * close all complete.
     */
    private boolean storeImage(Bitmap imageData, String filename) {
        boolean stored = false;
        // shareContent rebuilds this same folder string, so the two must change together or
        // sharing points at a file that was never written.
        String alamat_folder = Environment.getExternalStorageDirectory() + "/Android/data/com.seltavan.pasut/img_cache/";
        File alamat_file = new File(alamat_folder);
        // The boolean result is ignored; a folder that cannot be created shows up as
        // FileNotFoundException when the stream is opened.
        alamat_file.mkdirs();

        try {
            String alamat_gambar = alamat_file.toString()+"/"+filename+".jpg";
            FileOutputStream fileOutputStream = new FileOutputStream(alamat_gambar);
            BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream);
            try {
                imageData.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
                buffer.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws; stored
                // is set only after close returns.
                buffer.close();
            }
            stored = true;
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
        return stored;
    }

    /**
     * Sends the cached JPEG as EXTRA_STREAM with a file URI, plus the source URL as text, through
     * a chooser titled "Bagikan".
     */
    public void shareContent() {
        if(siapshare) {

            String alamat_folder = Environment.getExternalStorageDirectory() + "/Android/data/com.seltavan.pasut/img_cache/";
            File alamat_file = new File(alamat_folder);
            String alamat_gambar = alamat_file.toString()+"/"+namafile+".jpg";
            File imgshr = new File(alamat_gambar);

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpg");

            intent.putExtra(Intent.EXTRA_TEXT, alamatfile);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgshr));

            startActivity(Intent.createChooser(intent, "Bagikan"));

        } else if(!siapshare) {
            // Reached before the load finishes, after a failed load, or when the cache write
            // failed.
            Toast.makeText(this, "Tunggu memuat data.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works apart from the cached copy: DownloadManager fetches the URL again and saves it in the
     * public Downloads folder under namafile as given, without the ".jpg" suffix the cache adds.
     */
    public void downloadFile() {
        Toast.makeText(this, "Mengunduh data.", Toast.LENGTH_SHORT).show();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(alamatfile));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, namafile);

        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.file_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.kamus) {
            Intent glosary = new Intent(FileDetailActivity.this, GlosariumActivity.class);
            startActivity(glosary);
        } else if (id == R.id.about) {
            Intent about = new Intent(FileDetailActivity.this, SinglePageActivity.class);
            about.putExtra("page", "about");
            startActivity(about);
        } else if (id == R.id.disclaimer) {
            Intent disclaimer = new Intent(FileDetailActivity.this, SinglePageActivity.class);
            disclaimer.putExtra("page", "disclaimer");
            startActivity(disclaimer);
        }
        else if (id == android.R.id.home) {
            // Home goes through onBackPressed so it gets the same slide-back transition as the
            // back key.
            onBackPressed();
        } else if (id == R.id.action_download) {
            downloadFile();
        } else if (id == R.id.action_share) {
            shareContent();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the animation applies to the transition that
        // finishing starts.
        overridePendingTransition(R.animator.slide_in_back, R.animator.slide_out_back);
    }
}
