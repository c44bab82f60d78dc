/*
 * Tests the map screen, started with the intent the splash screen hands on. The marker test
 * rewrites the server's port list before starting. It expects one marker per port, read as a child
 * view of the map fragment's view, with the colour as the background and the name as the text. The
 * icon test changes one port flag and the station flag in DBHelper, and expects the port-list
 * button to show the new icon while either flag is set, including after a pause and resume. The
 * button test checks eight buttons, two for each target screen.
 */
package com.seltavan.pasut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.seltavan.pasut.db.DBHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainActivity: the map of ports, its "new" icon and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTest {

    MainActivity map() throws Exception {
        return start(MainActivity.class, splashToMain());
    }

    @Test
    public void markerPerPortByPrefixHueCameraOverIndonesiaAndTapOpensYears() throws Exception {
        // Each line holds id, name, lat and lng separated by |. The second name is lower case and
        // the last latitude has spaces around it, yet each line must still give a marker.
        write("ports.txt", "1|PPS Nizam Zachman|-6.1|106.8", "2|ppn Ratu|-6.9|106.5", "3|PPI Muara Angke|-6.1|106.7",
                "4|CPP Sendang|-8.1|111.7", "5|PPP Tegalsari|-6.8|109.1", "6|Dermaga Baru| -7.0 |110.4");
        MainActivity main = map();
        SupportMapFragment fragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map);
        ViewGroup markers = (ViewGroup) fragment.getView();
        // Expected marker colours in row order. The fifth is hue 270 at full saturation and value,
        // and the sixth port, with none of the other prefixes, should be magenta.
        int[] hues = {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW, Color.HSVToColor(new float[]{270, 1, 1}), Color.MAGENTA};
        assertEquals(hues.length, markers.getChildCount());
        for (int i = 0; i < hues.length; i++) {
            assertEquals(hues[i], ((ColorDrawable) markers.getChildAt(i).getBackground()).getColor());
        }
        assertEquals("ppn Ratu", ((TextView) markers.getChildAt(1)).getText().toString());
        CameraPosition[] camera = new CameraPosition[1];
        // The callback must have run before the next line reads camera[0]. The one-element array
        // lets the lambda store its result.
        fragment.getMapAsync(map -> camera[0] = map.getCameraPosition());
        assertEquals(-2.5, camera[0].target.latitude, 0);
        assertEquals(118, camera[0].target.longitude, 0);
        assertEquals(3, camera[0].zoom, 0);

        DBHelper db = new DBHelper(app());
        // The flag is set first so that the marker tap can be seen clearing it.
        db.updateNotif("PPS Nizam Zachman", 1);
        markers.getChildAt(0).performClick();
        Intent years = next();
        assertEquals(DaftarTahunActivity.class.getName(), years.getComponent().getClassName());
        assertEquals("PPSNizamZachman", years.getStringExtra("pelabuhan"));
        assertEquals("PPS Nizam Zachman", years.getStringExtra("nama"));
        assertEquals("main", years.getStringExtra("from"));
        assertEquals(0, db.cekNotif("PPS Nizam Zachman"));
    }

    @Test
    public void portListIconShowsNewWhileAPortOrStationFlagIsSet() throws Exception {
        ActivityController<MainActivity> screen = launch(MainActivity.class, splashToMain());
        ImageButton button = (ImageButton) screen.get().findViewById(R.id.btnPelabuhan);
        DBHelper db = new DBHelper(app());
        // Each step sets port 2's flag and the station flag, then gives the expected icon. Either
        // flag set gives ic_placemain_new; both cleared gives ic_placemain.
        int[][] steps = {{1, 0, R.drawable.ic_placemain_new}, {0, 1, R.drawable.ic_placemain_new}, {0, 0, R.drawable.ic_placemain}};
        for (int[] step : steps) {
            db.updateNotifById(2, step[0]);
            db.updateNotif("station", step[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(step[2], shadowOf(button.getDrawable()).getCreatedFromResId());
        }

        // Setting the flag while paused checks that resume refreshes the icon.
        screen.pause();
        db.updateNotif("station", 1);
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_placemain_new, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void buttonsOpenPortListGlossaryAboutAndDisclaimer() throws Exception {
        MainActivity main = map();
        DBHelper db = new DBHelper(app());
        // Each row gives a button id, the screen it should open and the expected page extra, which
        // is null for screens that take none.
        Object[][] buttons = {{R.id.btn_pelabuhan, DaftarPelabuhanActivity.class, null}, {R.id.btnPelabuhan, DaftarPelabuhanActivity.class, null},
                {R.id.btn_glosarium, GlosariumActivity.class, null}, {R.id.btnGlosarium, GlosariumActivity.class, null},
                {R.id.btn_about, SinglePageActivity.class, "about"}, {R.id.btnAbout, SinglePageActivity.class, "about"},
                {R.id.btn_disclaimer, SinglePageActivity.class, "disclaimer"}, {R.id.btnDisclaimer, SinglePageActivity.class, "disclaimer"}};
        for (Object[] button : buttons) {
            // The station flag is set again before every click, so each port-list button can be
            // checked for clearing it and for passing on the station extra.
            db.updateNotif("station", 1);
            main.findViewById((Integer) button[0]).performClick();
            Intent opened = next();
            assertEquals(((Class<?>) button[1]).getName(), opened.getComponent().getClassName());
            assertEquals(button[2], opened.getStringExtra("page"));
            if (button[1] == DaftarPelabuhanActivity.class) {
                assertEquals(main.getIntent().getStringExtra("station"), opened.getStringExtra("station"));
                assertEquals(0, db.cekNotif("station"));
            }
        }
    }
}
