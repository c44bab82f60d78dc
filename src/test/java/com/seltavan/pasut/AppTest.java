/*
 * Base for the Robolectric tests. Before each test it copies stubs/server-data into a fresh temp
 * directory and starts TideServer on that copy. It then sets the JVM proxy settings so the app's
 * HTTP requests, for any host, reach that server. Tests can edit the copy with write, or use
 * serveRaw to switch to a server that returns one fixed body. Screens opened through start or
 * launch are recorded, so stopAll can tear them down before it stops the servers. idleUntil and
 * dialogShown pump the main looper until work the app posted has finished.
 */
package com.seltavan.pasut;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tideserver.TideServer;

/**
 * Shared by the app's tests: the stand-in server on a copy of the sample data (reached through the
 * JVM's proxy settings), screens started as the app starts them, and the main looper.
 */
public abstract class AppTest {
    /**
     * Holds every controller made by launch, including those made through start, so stopAll can
     * pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    Path data;
    TideServer server;
    private HttpServer raw;

    @Before
    public void startServer() throws Exception {
        data = Files.createTempDirectory("tide");
        Path sample = Paths.get("stubs/server-data");
        // Files.walk returns a directory before its contents, so createDirectories runs before any
        // file inside it is copied. The root maps to data itself, which already exists.
        for (Path from : (Iterable<Path>) Files.walk(sample)::iterator) {
            Path to = data.resolve(sample.relativize(from).toString());
            if (Files.isDirectory(from)) {
                Files.createDirectories(to);
            } else {
                Files.copy(from, to);
            }
        }
        server = new TideServer(0, data);
        // TideServer was started with port 0, so the real port is read back before the proxy is
        // pointed at it.
        proxyTo(server.port());
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // raw is set only in tests that called serveRaw.
        if (raw != null) {
            raw.stop(0);
        }
    }

    /**
     * These are JVM-wide: HttpURLConnection then sends plain HTTP requests for any host to
     * localhost on this port, and a later call replaces an earlier one.
     */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * The socket is closed when the method returns, so nothing listens on the returned port and
     * connections to it fail.
     */
    static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Answers every request with this body instead of the server. */
    void serveRaw(String body) throws Exception {
        // The system picks a free port, and proxyTo then sends the app here instead of to
        // TideServer for the rest of the test.
        raw = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        raw.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes());
            }
        });
        raw.start();
        proxyTo(raw.getAddress().getPort());
    }

    void write(String file, String... lines) throws Exception {
        Files.write(data.resolve(file), Arrays.asList(lines));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        return launch(screen, intent).get();
    }

    <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        // setup() runs the create, start, resume and visible steps, so the screen is in the
        // foreground when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    /**
     * Returns the oldest started-activity intent not yet taken. Each call removes one, and the
     * result is null when none is left.
     */
    static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The app's start with the storage permission granted, as the user would. */
    SplashActivity splash() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start(SplashActivity.class, new Intent());
    }

    /** The app's start through to the map screen: the intent that opens it. */
    Intent splashToMain() throws Exception {
        SplashActivity splash = splash();
        // Splash finishing is treated as the point where the intent for its next screen has been
        // recorded.
        idleUntil(splash::isFinishing);
        return next();
    }

    static AlertDialog dialogShown() throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idle runs the tasks already due on the main looper, and the 10 ms sleep gives
            // background threads time to post their results. A condition that never holds fails
            // the assertion after 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * getDeclaredField does not search superclasses, so owner must be the class that declares the
     * field.
     */
    static Object field(Class<?> owner, Object object, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
