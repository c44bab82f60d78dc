/*
 * Starts the splash screen under Robolectric with the app's requests going to the local tide
 * server, then checks each way the start can end. The normal start must open MainActivity, fill
 * the database and start the notification service. The other tests cover a denied permission, no
 * answer and then a retry, an empty port list, and a body that is not JSON. The first test starts
 * the splash twice, rewriting ports.txt in between, and relies on the tide server reading its data
 * folder again on every request.
 */
package com.seltavan.pasut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.seltavan.pasut.db.DBHelper;
import com.seltavan.pasut.service.Notification;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SplashActivity: the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void startFetchesPortsSeedsFlagsStartsServiceAndOpensMap() throws Exception {
        Intent main = splashToMain();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The station extra is JSON text, matched only by substring, so field order and the other
        // ports do not affect the check.
        assertTrue(main.getStringExtra("station").contains("\"title\":\"PPN Pelabuhan Ratu\""));
        DBHelper db = new DBHelper(app());
        assertEquals(1, db.cekAda("station"));
        assertEquals(1, db.cekAda("unreadnotification"));
        // After one start the database gives the three port ids 1, 2 and 3, in that order.
        assertEquals(Arrays.asList(1, 2, 3), db.getAllDataPasut());
        assertEquals(Notification.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // a port renamed on the server keeps its row under the new title
        write("ports.txt", "1|PPS Jakarta|-6.1|106.8", "2|PPN Pelabuhan Ratu|-6.9|106.5", "3|PPI Muara Angke|-6.1|106.7");
        splashToMain();
        assertEquals(1, db.cekAda("PPS Jakarta"));
        // Still exactly ids 1 to 3, so the rename did not add a fourth row.
        assertEquals(Arrays.asList(1, 2, 3), db.getAllDataPasut());
    }

    @Test
    public void deniedPermissionToastsAndFinishes() {
        // The TedPermission stub asks nothing and only reads permissions already granted, so this
        // start, with none granted, takes the denied path.
        SplashActivity splash = start(SplashActivity.class, new Intent());
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noAnswerShowsDialogAndRetryGoesOnOnceServerAnswers() throws Exception {
        proxyTo(closedPort());
        SplashActivity splash = splash();
        AlertDialog dialog = dialogShown();
        assertEquals("Sambungan data bermasalah.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The proxy goes back to the running server before retry is pressed, so only the retry can
        // succeed.
        proxyTo(server.port());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing is waited for rather than asserted at once.
        idleUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void emptyListShowsDialogAndExitFinishes() throws Exception {
        // With no rows, the list request answers {"pelabuhan":[]}.
        write("ports.txt");
        SplashActivity splash = splash();
        dialogShown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(splash::isFinishing);
        // Exit opens no next activity.
        assertEquals(null, next());
    }

    @Test
    public void malformedBodyShowsDialog() throws Exception {
        serveRaw("<html>busy</html>");
        SplashActivity splash = splash();
        assertTrue(dialogShown().isShowing());
        // Unlike the exit path, a bad body leaves the splash open behind its dialog.
        assertTrue(!splash.isFinishing());
    }
}
