/*
 * Checks the ongoing notification end to end in one test. It finds the service started at launch
 * and triggers a scan from the notification's scan button, then checks that the size shown matches
 * the scan result. Each remaining button must start a page carrying its tag. The last of these
 * intents opens a new main screen whose clean page cleans the fixture files, and a final rescan
 * from that page must show only the big file. shown() inflates the current notification each time,
 * so every call reflects the latest update.
 */
package com.belrinex.cleanmaster.plugin.clean.notifservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.*;
import com.belrinex.cleanmaster.plugin.clean.ui.*;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails if the notification with NotificationHelper's id is not ongoing. Its RemoteViews are
     * applied into a throwaway FrameLayout so the views can be read and clicked.
     */
    private View shown() {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NotificationHelper.NOTIFICATION_ID);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void theScanButtonRescansTheNotificationShowsTheSizeTheOtherButtonsOpenTheirPages() throws Exception {
        Intent started; // started by CleanApplication at launch
        // Skips other services started at launch until NotificationService's start is found.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!NotificationService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started.getBooleanExtra("isNewMin", false));

        ClearSDKUtils.setAuthorizedForTest(true);
        CleanPage page = new CleanPage();
        IClear clear = TrashClearHelper.obtainClear(app, "test");
        TrashFixture.awaitScan(clear); // the first open's scan, which may end before the service is bound
        // Made after the first scan ends, so only the scan started from the notification can find
        // them.
        TrashFixture files = new TrashFixture();
        // The notification's scan button reaches the clean page, whose new scan updates it.
        shown().findViewById(R.id.notif_clean_scan).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("phoneScan", scan.getStringExtra("tag"));
        // The intent is delivered to the existing main screen as a new intent rather than building
        // a second activity.
        page.controller.newIntent(scan);
        // 300 ms of clock lets delayed posts run before waiting on the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TrashFixture.awaitScan(clear);
        // getFormatSizeSource splits a byte count into a number string and a unit, and the two are
        // compared with the two text views.
        String[] size = FormatUtils.getFormatSizeSource(clear.getResultInfo().size);
        // A nonzero number keeps the match with the notification from passing on an empty result.
        assertNotEquals("0", size[0]);
        View view = shown();
        assertEquals(size[0], ((TextView) view.findViewById(R.id.notif_clean_num)).getText().toString());
        assertEquals(size[1], ((TextView) view.findViewById(R.id.notif_clean_unit)).getText().toString());

        // buttons and tags pair by index. When the loop ends, junk holds the intent from the last
        // button, which is used below.
        int[] buttons = {R.id.notif_mem_clean, R.id.notif_wx_clean, R.id.notif_shengdian, R.id.notif_phone_clean};
        String[] tags = {"memClean", "wx", "sd", "phoneClean"};
        Intent junk = null;
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            junk = shadowOf(app).getNextStartedActivity();
            assertEquals(tags[i], junk.getStringExtra("tag"));
        }
        // Released here. The later rescan obtains a new instance under the same tag.
        clear.destroy("test");

        // The junk button starts the main screen anew; Android destroys the old one after the new one is
        // made. The new clean page opens the clean screen on the finished scan, which frees the selection.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, junk).setup();
        page.controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Intent clean;
        // Skips the new screen's other starts until the CleanActivity intent is found.
        do {
            clean = shadowOf(again.get()).getNextStartedActivity();
        } while (!CleanActivity.class.getName().equals(clean.getComponent().getClassName()));
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class, clean).setup().get();
        // Cleaning finishes off the main thread, so this polls up to 500 times, 10 ms apart (about
        // 5 s), and idles the looper each pass until the done view shows.
        for (int i = 0; i < 500 && activity.findViewById(R.id.clean_done).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(new File(files.cache, "thumbs.db").exists() || files.apk.exists());

        // Back on the new page, a scan still runs to its result (the big file is left).
        shadowOf(again.get()).receiveResult(clean, Activity.RESULT_OK, null);
        View home = again.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_main + ":3").getView();
        home.findViewById(R.id.btn).performClick();
        // Obtained again after the tap because the earlier instance was destroyed.
        clear = TrashClearHelper.obtainClear(app, "test");
        TrashFixture.awaitScan(clear);
        // Only the big file is left, so the number shown must equal its size formatted the same
        // way.
        assertEquals(FormatUtils.getFormatSizeSource(files.big.length())[0],
                ((TextView) home.findViewById(R.id.num)).getText().toString());
        // The button no longer shows the stop-scan label, which means the scan has ended.
        assertNotEquals(app.getString(R.string.clear_sdk_stop_scan), ((TextView) home.findViewById(R.id.btn)).getText().toString());
        clear.destroy("test");
        // This class has no @After, so authorisation is reset inline.
        ClearSDKUtils.setAuthorizedForTest(false);
    }
}
