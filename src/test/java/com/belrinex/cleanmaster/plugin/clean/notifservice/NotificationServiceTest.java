package com.belrinex.cleanmaster.plugin.clean.notifservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearHelper;
import com.belrinex.cleanmaster.plugin.clean.ui.*;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private View shown() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void awaitScan(IClear clear) throws InterruptedException {
        for (int i = 0; i < 500 && !clear.isScanFinished(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanButtonRescansAndTheNotificationShowsTheSizeOtherButtonsOpenTheirPages() throws Exception {
        // Started by CleanApplication at launch.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!NotificationService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started.getBooleanExtra("isNewMin", false));

        ClearSDKUtils.setAuthorizedForTest(true);
        CleanPage page = new CleanPage();
        IClear clear = TrashClearHelper.obtainClear(app, "test");
        awaitScan(clear);
        assertEquals("0", text(shown(), R.id.notif_clean_num));

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.maps/cache/tiles.bin");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[3 << 20]);
        }
        // The notification's scan button reaches the clean page, whose new scan updates it.
        shown().findViewById(R.id.notif_clean_scan).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("phoneScan", scan.getStringExtra("tag"));
        page.controller.newIntent(scan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        awaitScan(clear);
        String[] size = FormatUtils.getFormatSizeSource(clear.getResultInfo().size);
        assertNotEquals("0", size[0]);
        View view = shown();
        assertEquals(size[0], text(view, R.id.notif_clean_num));
        assertEquals(size[1], text(view, R.id.notif_clean_unit));

        int[] buttons = {R.id.notif_mem_clean, R.id.notif_wx_clean, R.id.notif_shengdian, R.id.notif_phone_clean};
        String[] tags = {"memClean", "wx", "sd", "phoneClean"};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(tags[i], opened.getStringExtra("tag"));
        }
        clear.destroy("test");
        ClearSDKUtils.setAuthorizedForTest(false);
    }
}
