/*
 * Before the test, a separate JVM serves HTTP on a free local port, and its base URL goes into the
 * stub.server system property. start then resolves the launcher activity and builds it in
 * Robolectric. It keeps building whatever activity the current one starts until none is started.
 * It waits a few real seconds while draining the main looper so request callbacks can land, then
 * walks the view tree and draws the root view into a bitmap. The server process is destroyed after
 * all tests.
 */
package com.belrinex.cleanmaster.plugin.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/**
 * Starts the app (not a test): launches the manifest's launcher activity in Robolectric, follows
 * the pages it opens, prints the texts the screen shows and writes screenshot.png.
 * Run: mvn -B -q test -Dtest=StartApp   (the name ends in no "Test", so the normal test run skips it)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static Process server;

    /** The stand-in server (stubs/server) on a free port of this machine, before the app starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        // Binding to port 0 gets a free port from the system; the socket is closed so the child
        // process can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The java launcher runs the single source file directly, and inheritIO mixes the server's
        // output into this run's.
        server = new ProcessBuilder("java", "stubs/server/StubServer.java", String.valueOf(port))
                .inheritIO().start();
        // Polls for up to 300 × 100 ms = 30 s; if the server never listens, the run goes on and
        // its requests fail.
        for (int i = 0; i < 300 && !listening(port); i++) {
            Thread.sleep(100);
        }
        // Set only after the wait and before the app is built, so code in this JVM that reads it
        // sees a live server.
        System.setProperty("stub.server", "http://127.0.0.1:" + port + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * A successful connect counts as listening, and the socket is closed at once.
     */
    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // queryIntentActivities resolves from the manifest; only the first match is used, and
        // get(0) throws if there is none.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);

        // setup() drives the activity through create, start, post-create, resume and becoming
        // visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        idle();
        // Follow the pages each one opens until one stays.
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each round builds the page the
        // previous one opened; earlier pages stay alive.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("open " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            idle();
        }
        // Let the pages' requests to the server come back.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(200);
            idle();
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView().getRootView();
        printTexts(root);

        // The view may never have been measured, in which case a 320×480 default is used.
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first, so areas no view paints don't come out transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // Written to the working directory, replacing any earlier screenshot.
        try (FileOutputStream out = new FileOutputStream("screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot.png " + w + "x" + h);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints each text on screen: shown and at least partly inside the window. */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, which skips the whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // getGlobalVisibleRect is false when the view lies wholly outside the visible area, so
            // scrolled-out text is left out.
            if (text != null && text.length() > 0 && view.getGlobalVisibleRect(new Rect())) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
