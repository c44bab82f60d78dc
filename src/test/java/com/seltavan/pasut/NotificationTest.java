/*
 * Tests the polling service by running its updateTask by hand. The service's own Timer is
 * cancelled right after create, so only the test's poll.run() calls poll. startAndPollOnce lets
 * the splash screen seed the database, sets the package of the front task, and runs one poll that
 * must record the totals without flagging or notifying anything. Each test then edits the server's
 * ports or charts file and polls again, checking DBHelper flags, the unread count and notification
 * 100.
 */
package com.seltavan.pasut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.seltavan.pasut.db.DBHelper;
import com.seltavan.pasut.service.Notification;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** service.Notification polling the server, its own timer task run by hand between data changes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {
    DBHelper db;
    NotificationManager notifications;
    ServiceController<Notification> service;
    Runnable poll;

    /** The app's start seeds the table; then the service's first poll records the totals. */
    void startAndPollOnce(String frontPackage) throws Exception {
        splashToMain();
        db = new DBHelper(app());
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The package of the front task decides how the poll notifies: the launcher counts as the
        // app being in the background, and the app's own package as it being in front.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(frontPackage, frontPackage + ".Screen");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
        // After create, the service's Timer is cancelled so it cannot run polls alongside the ones
        // the test runs by hand.
        service = Robolectric.buildService(Notification.class).create();
        ((Timer) field(Notification.class, service.get(), "timer")).cancel();
        poll = (Runnable) field(Notification.class, service.get(), "updateTask");
        poll.run();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, db.cekNotif("station"));
    }

    @Test
    public void newPortOrChartSetsItsFlagAndNotifiesNothingWithoutNetwork() throws Exception {
        startAndPollOnce("com.android.launcher");
        // A fourth port is added to the three in the sample data.
        write("ports.txt", "1|PPS Nizam Zachman|-6.1|106.8", "2|PPN Pelabuhan Ratu|-6.9|106.5", "3|PPI Muara Angke|-6.1|106.7", "4|PPI Baru|-7|110");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the poll should change nothing. The old network info is kept so
        // it can be restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        poll.run();
        assertEquals(0, db.cekNotif("station"));
        assertEquals(0, shadowOf(notifications).size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        poll.run();
        assertEquals(1, db.cekNotif("station"));
        assertEquals(1, db.cekNotif("unreadnotification"));
        // The same id 100 is read again after the chart change, so the new text replaces the old
        // notice, while number and the unread count both track unread notices.
        android.app.Notification posted = shadowOf(notifications).getNotification(100);
        assertEquals("Tersedia pelabuhan baru.", shadowOf(posted).getContentText().toString());
        assertEquals(1, posted.number);
        Intent[] tap = shadowOf(posted.contentIntent).getSavedIntents();
        // The last saved intent of the tap's PendingIntent should open SplashActivity.
        assertEquals(SplashActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());

        // A new chart row for port 2 should flag only that port and raise the unread count to 2.
        Files.write(data.resolve("charts.txt"), "\n22|2|201504|PPN_Ratu|pasut-ppnratu-apr2015a|8|img/21.png".getBytes(),
                java.nio.file.StandardOpenOption.APPEND);
        poll.run();
        assertEquals(1, db.cekNotifByID(2));
        assertEquals(0, db.cekNotifByID(1));
        assertEquals(0, db.cekNotifByID(3));
        assertEquals(2, db.cekNotif("unreadnotification"));
        assertEquals("Tersedia data pasang surut baru.", shadowOf(shadowOf(notifications).getNotification(100)).getContentText().toString());
        service.destroy();
    }

    @Test
    public void withTheAppInFrontTheNotificationGoesTwoSecondsLater() throws Exception {
        startAndPollOnce(app().getPackageName());
        write("ports.txt", "1|PPS Nizam Zachman|-6.1|106.8");
        write("charts.txt", "11|1|201503|PPS_1|pasut-pps-mar2015a|7|img/11.png", "13|1|201504|PPS_2|pasut-pps-apr2015a|7|img/12.png",
                "14|1|201505|PPS_3|pasut-pps-mei2015a|7|img/12.png");
        // One port with three charts now: the notice is posted at once, then after two seconds of
        // looper time it should be gone and the unread count reset, while port 1 stays flagged.
        poll.run();
        assertEquals(1, shadowOf(notifications).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(notifications).getNotification(100));
        assertEquals(0, db.cekNotif("unreadnotification"));
        assertEquals(1, db.cekNotifByID(1));
        service.destroy();
    }

    @Test
    public void stoppingTheServiceStopsItsTimer() throws Exception {
        Robolectric.buildService(Notification.class).create().destroy();
        // The timer's thread is named NotificationTimer; waiting until no such thread is left
        // shows that destroy cancelled it.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("NotificationTimer")));
    }
}
