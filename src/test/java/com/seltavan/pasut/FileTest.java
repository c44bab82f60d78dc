/*
 * Tests the month's chart-list screen and the single-chart screen against the sample data. files
 * builds the extras that the month list sends: the listing url plus the port, month and year.
 * detail opens one chart from its file name and download url. The list test reads the adapter's
 * map rows through the title and alamat keys and then checks the intent sent on a tap. The error
 * test runs three failure cases in order: a month with no charts, a refused connection and a
 * truncated body. Each later case changes the proxy, so the order matters.
 */
package com.seltavan.pasut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The chart files of a month, and one chart. */
@RunWith(RobolectricTestRunner.class)
public class FileTest extends AppTest {
    /**
     * File name of the first chart; the expected cache image name and download name are built from
     * it.
     */
    static final String NAME = "PPS_Nizam_Zachman_1-14_Maret_2015";
    /**
     * Download link the list is expected to build for the first chart, and the url the detail
     * screen loads.
     */
    static final String CHART = "http://tide-portal.example/index.php/en/data/prediksi-pasang-surut/category/"
            + "7-mar-2015a?download=11%3Apasut-ppsnizamzachman-mar2015a";

    DaftarFileActivity files(String url) {
        return start(DaftarFileActivity.class, new Intent().putExtra("url", url)
                .putExtra("nama", "PPS Nizam Zachman").putExtra("bulan", "Maret").putExtra("tahun", "2015"));
    }

    FileDetailActivity detail(String url) {
        return start(FileDetailActivity.class, new Intent().putExtra("file", NAME).putExtra("url", url));
    }

    @Test
    public void fileListShowsTheMonthsChartsAndTapOpensDetail() throws Exception {
        ListView list = ListsTest.list(files(ListsTest.FILES_URL));
        // The list turning visible is taken as the sign that the fetch has filled the adapter.
        idleUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals(NAME, first.get("title"));
        assertEquals(CHART, first.get("alamat"));
        shadowOf(list).performItemClick(0);
        Intent detail = next();
        assertEquals(FileDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(NAME, detail.getStringExtra("file"));
        assertEquals(CHART, detail.getStringExtra("url"));
    }

    @Test
    public void monthWithoutChartsSaysNoDataAndMalformedBodyToastsAndNoServerSaysSo() throws Exception {
        // Querying the next month, for which the sample data has no charts, should show the
        // no-data notice.
        TextView notice = (TextView) files(ListsTest.FILES_URL.replace("201503", "201504")).findViewById(R.id.nonedata);
        idleUntil(() -> notice.getText().toString().equals("Belum ada data."));

        // With the proxy on a closed port the request fails, so the screen should show the
        // connection-problem notice and hide the progress bar.
        proxyTo(closedPort());
        DaftarFileActivity offline = files(ListsTest.FILES_URL);
        TextView offlineNotice = (TextView) offline.findViewById(R.id.nonedata);
        idleUntil(() -> offlineNotice.getText().toString().equals("Sambungan data bermasalah."));
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());

        // A 200 answer with cut-off JSON gets through the connection but cannot be parsed, and the
        // test expects that to show as a toast.
        serveRaw("{\"success\":");
        files(ListsTest.FILES_URL);
        idleUntil(() -> "Sambungan data bermasalah.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailShowsZoomableCachedChartAndSharesAndDownloadsIt() throws Exception {
        FileDetailActivity detail = detail(CHART);
        ImageView img = (ImageView) detail.findViewById(R.id.img);
        // The image loads off the main thread, so the test waits for a drawable to appear on the
        // view.
        idleUntil(() -> img.getDrawable() != null);
        assertEquals(ImageView.ScaleType.MATRIX, img.getScaleType());
        // Expected cache file: the file name plus .jpg under the app's img_cache directory on
        // external storage.
        File cached = new File(Environment.getExternalStorageDirectory(), "Android/data/com.seltavan.pasut/img_cache/" + NAME + ".jpg");
        assertTrue(cached.length() > 0);

        // Share should open a chooser around a send intent whose text is the chart url and whose
        // stream is the cached file.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(CHART, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(cached), send.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(detail).clickMenuItem(R.id.action_download);
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request is expected, for the chart url, saved in the public
        // downloads directory under the file name.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse(CHART), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/" + NAME));
    }

    @Test
    public void chartTheServerLacksShowsNetworkErrorAndShareWaits() throws Exception {
        // The server has no chart for this download id, so loading should fail with the
        // network-error text.
        FileDetailActivity detail = detail(CHART.replace("download=11", "download=99"));
        TextView error = (TextView) detail.findViewById(R.id.errornya);
        idleUntil(() -> error.getText().toString().equals("Kesalahan Jaringan."));
        // No image was loaded, so share should only show the wait toast and start nothing, which
        // makes next() return null.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        assertEquals("Tunggu memuat data.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
    }
}
