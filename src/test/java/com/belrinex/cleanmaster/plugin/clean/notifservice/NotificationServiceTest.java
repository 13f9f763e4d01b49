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
import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private View shown() {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NotificationHelper.NOTIFICATION_ID);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void theScanButtonRescansTheNotificationShowsTheSizeTheOtherButtonsOpenTheirPages() throws Exception {
        Intent started; // started by CleanApplication at launch
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!NotificationService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started.getBooleanExtra("isNewMin", false));

        ClearSDKUtils.setAuthorizedForTest(true);
        CleanPage page = new CleanPage();
        IClear clear = TrashClearHelper.obtainClear(app, "test");
        TrashFixture.awaitScan(clear); // the first open's scan, which may end before the service is bound
        new TrashFixture();
        // The notification's scan button reaches the clean page, whose new scan updates it.
        shown().findViewById(R.id.notif_clean_scan).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("phoneScan", scan.getStringExtra("tag"));
        page.controller.newIntent(scan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TrashFixture.awaitScan(clear);
        String[] size = FormatUtils.getFormatSizeSource(clear.getResultInfo().size);
        assertNotEquals("0", size[0]);
        View view = shown();
        assertEquals(size[0], ((TextView) view.findViewById(R.id.notif_clean_num)).getText().toString());
        assertEquals(size[1], ((TextView) view.findViewById(R.id.notif_clean_unit)).getText().toString());

        int[] buttons = {R.id.notif_mem_clean, R.id.notif_wx_clean, R.id.notif_shengdian, R.id.notif_phone_clean};
        String[] tags = {"memClean", "wx", "sd", "phoneClean"};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            assertEquals(tags[i], shadowOf(app).getNextStartedActivity().getStringExtra("tag"));
        }
        clear.destroy("test");
        ClearSDKUtils.setAuthorizedForTest(false);
    }
}
