package com.belrinex.cleanmaster.plugin.clean.notifservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private View shownNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheJunkSizeTheCleanPageSendsAndItsButtonsOpenTheirPages() {
        // The service CleanApplication started at launch, then bound as MainFragment binds it.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !NotificationService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertTrue(started.getBooleanExtra("isNewMin", false));
        ServiceController<NotificationService> controller =
                Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        NotificationService service = ((NotificationService.LocalBinder) controller.get().onBind(started)).getService();
        assertEquals("0", text(shownNotification(), R.id.notif_clean_num));

        Intent update = new Intent();
        update.putExtra("notifCleanNum", "36.5");
        update.putExtra("notifCleanUnit", "MB");
        service.updateNotification(update);
        View view = shownNotification();
        assertEquals("36.5", text(view, R.id.notif_clean_num));
        assertEquals("MB", text(view, R.id.notif_clean_unit));

        int[] buttons = {R.id.notif_mem_clean, R.id.notif_wx_clean, R.id.notif_shengdian,
                R.id.notif_phone_clean, R.id.notif_clean_scan};
        String[] tags = {"memClean", "wx", "sd", "phoneClean", "phoneScan"};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(tags[i], opened.getStringExtra("tag"));
        }

        controller.destroy();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID));
    }
}
