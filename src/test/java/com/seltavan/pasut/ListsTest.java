/*
 * Tests the list screens that lead to a month's charts, and the menu they share. The port list is
 * built from the station extra in the intent that splashToMain returns. Each row shows a flag icon
 * that comes from DBHelper. The test changes flags in the database and runs two seconds of
 * main-looper time so the screen can pick up the change, both while running and across a pause and
 * resume. The year and month tests check the list contents, and check that each tap passes on the
 * port name and code together with the chosen year or month.
 */
package com.seltavan.pasut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavan.pasut.db.DBHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The list screens: ports, years, months, and their menu. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {
    /**
     * Listing query the month screen should build for the third month: year and month are joined
     * in w, and the port code goes in t. FileTest reuses it.
     */
    static final String FILES_URL = "http://tide-portal.example/includes/app-dataAPI.php?w=201503&t=PPSNizamZachman";

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    /**
     * Passing no recycled row makes the adapter build a fresh row, so the result reflects the
     * adapter's current data rather than the row on screen.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void portListMarksFlaggedPortsAndTapOpensItsYears() throws Exception {
        Intent main = splashToMain();
        ActivityController<DaftarPelabuhanActivity> screen = launch(DaftarPelabuhanActivity.class,
                new Intent().putExtra("station", main.getStringExtra("station")));
        DaftarPelabuhanActivity ports = screen.get();
        ListView list = list(ports);
        // The sample data has three ports. The row at position 1 is port id 2, whose flag starts
        // cleared.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imageView2).getVisibility());
        DBHelper db = new DBHelper(app());
        db.updateNotifById(2, 1);
        // Runs two seconds of main-looper time so any delayed refresh the screen has posted can
        // run and show the new flag on row 1 only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageView2).getVisibility());

        // The tap should clear that port's flag and open its years with from set to list and a
        // slide_in enter animation.
        shadowOf(list).performItemClick(1);
        assertEquals(0, db.cekNotifByID(2));
        Intent years = next();
        assertEquals(DaftarTahunActivity.class.getName(), years.getComponent().getClassName());
        assertEquals("PPN Pelabuhan Ratu", years.getStringExtra("nama"));
        assertEquals("PPNPelabuhanRatu", years.getStringExtra("pelabuhan"));
        assertEquals("list", years.getStringExtra("from"));
        assertEquals(R.animator.slide_in, shadowOf(ports).getPendingTransitionEnterAnimationResourceId());

        // The flag is set while the screen is paused, which checks that resuming reads the flags
        // again.
        screen.pause();
        db.updateNotifById(1, 1);
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageView2).getVisibility());
    }

    @Test
    public void yearsRunFrom2014To2024AndTapOpensMonthsOfThatYear() {
        DaftarTahunActivity years = start(DaftarTahunActivity.class, new Intent()
                .putExtra("nama", "PPS Nizam Zachman").putExtra("pelabuhan", "PPSNizamZachman").putExtra("from", "main"));
        ListView list = list(years);
        // Eleven years are expected; the tap at position 1 should pass the second year on.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("2014", list.getAdapter().getItem(0));
        assertEquals("2024", list.getAdapter().getItem(10));
        shadowOf(list).performItemClick(1);
        Intent months = next();
        assertEquals(DaftarBulanActivity.class.getName(), months.getComponent().getClassName());
        assertEquals("2015", months.getStringExtra("tahun"));
        assertEquals("PPSNizamZachman", months.getStringExtra("pelabuhan"));
        assertEquals("PPS Nizam Zachman", months.getStringExtra("nama"));
    }

    @Test
    public void monthsShowTheirIconsAndTapOpensTheMonthsFiles() {
        DaftarBulanActivity months = start(DaftarBulanActivity.class, new Intent()
                .putExtra("nama", "PPS Nizam Zachman").putExtra("pelabuhan", "PPSNizamZachman").putExtra("tahun", "2015"));
        ListView list = list(months);
        assertEquals(12, list.getAdapter().getCount());
        View march = row(list, 2);
        assertEquals("Maret", ((TextView) march.findViewById(R.id.bulan)).getText().toString());
        // The third row should carry calendar_system_3, so icon numbers run one ahead of
        // positions.
        assertEquals(R.drawable.calendar_system_3, shadowOf(((ImageView) march.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        shadowOf(list).performItemClick(2);
        Intent files = next();
        assertEquals(DaftarFileActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(FILES_URL, files.getStringExtra("url"));
        assertEquals("Maret", files.getStringExtra("bulan"));
        // Position 10 is the eleventh month, which should appear as two digits inside w.
        shadowOf(list).performItemClick(10);
        assertTrue(next().getStringExtra("url").contains("w=201511&"));
    }

    @Test
    public void listMenusOpenGlossaryAboutDisclaimerAndGoUp() {
        // One intent carries every extra that any of the four screens reads, and each screen gets
        // its own copy.
        Intent extras = new Intent().putExtra("station", "{\"pelabuhan\":[]}").putExtra("nama", "PPS Nizam Zachman")
                .putExtra("pelabuhan", "PPSNizamZachman").putExtra("from", "list").putExtra("tahun", "2015")
                .putExtra("bulan", "Maret").putExtra("url", FILES_URL);
        // The second column is the expected enter animation after Up: -1 means the port list sets
        // none, and slide_in_back applies to the others.
        Object[][] screens = {{DaftarPelabuhanActivity.class, -1}, {DaftarTahunActivity.class, R.animator.slide_in_back},
                {DaftarBulanActivity.class, R.animator.slide_in_back}, {DaftarFileActivity.class, R.animator.slide_in_back}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) screen[0], new Intent(extras));
            shadowOf(activity).clickMenuItem(R.id.kamus);
            assertEquals(GlosariumActivity.class.getName(), next().getComponent().getClassName());
            shadowOf(activity).clickMenuItem(R.id.about);
            assertEquals("about", next().getStringExtra("page"));
            shadowOf(activity).clickMenuItem(R.id.disclaimer);
            assertEquals("disclaimer", next().getStringExtra("page"));
            // Up should finish the screen, checked on the next line.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
            assertEquals(screen[1], shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        }
    }
}
