/*
 * Registers the reminders through EzAppUtils, then fires each alarm as Android would: the alarm
 * starts GameService, the service is run by hand, and the notification it posts is checked for its
 * title and the activity it opens. A second test checks that registering a kind again replaces
 * only that kind's alarm.
 */
package com.valberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evnotec.cn.oceanmania.GameApp;
import com.valberia.helper.EzAppUtils;
import com.valberia.service.GameService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The reminders that the native game registers, fired as Android fires them. */
public class GameServiceTest extends GameTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Registration happens between before and after, so any correct trigger time lies in that
     * inclusive window plus the delay.
     */
    private static void assertAt(long from, long to, long actual) {
        assertTrue(actual + " in [" + from + ", " + to + "]", from <= actual && actual <= to);
    }

    @Test
    public void firedTimersPostTheirNotifications() {
        long before = System.currentTimeMillis();
        EzAppUtils.registerLifeTimer(60);
        EzAppUtils.registerFishHungryTimer(120);
        // registerDaysTimer takes no delay: it stores the current time as days_timestamp and
        // schedules the 604800 s alarm.
        EzAppUtils.registerDaysTimer();
        EzAppUtils.registerTomorrowTimer(3600);
        long after = System.currentTimeMillis();
        assertAt(before, after,
                app.getSharedPreferences("game", Context.MODE_PRIVATE).getLong("days_timestamp", 0));

        // in the order they go off
        String[] titles = { "体力已满", "鱼儿饿了", "新的一天", "好久不见" };
        // Sorted ascending, so peekNextScheduledAlarm returns them in this order: life, fish,
        // tomorrow, seven days.
        long[] seconds = { 60, 120, 3600, 604800 };
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // One alarm per kind, since each kind has its own request code.
        assertEquals(4, alarms().getScheduledAlarms().size());
        for (int i = 0; i < 4; i++) {
            ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
            assertAt(before + seconds[i] * 1000, after + seconds[i] * 1000, alarm.triggerAtTime);
            alarms().fireAlarm(alarm);
            Intent started = shadowOf(app).getNextStartedService();
            // Flags 0 and startId 1; the service reads the kind from the intent the alarm started.
            Robolectric.buildService(GameService.class, started).create().startCommand(0, 1);

            List<Notification> posted = shadowOf(notifications).getAllNotifications();
            // Notifications pile up, one more per alarm, because each kind posts under its own id.
            assertEquals(i + 1, posted.size());
            Notification notification = null;
            // Searched by title because the order of getAllNotifications isn't relied on.
            for (Notification n : posted) {
                if (titles[i].equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                    notification = n;
                }
            }
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(GameApp.class.getName(), opens.getComponent().getClassName());
        }
    }

    @Test
    public void aKindReplacesOnlyItsOwnAlarm() {
        long before = System.currentTimeMillis();
        EzAppUtils.registerLifeTimer(60);
        EzAppUtils.registerFishHungryTimer(120);
        EzAppUtils.registerLifeTimer(300);
        long after = System.currentTimeMillis();
        // Two, not three: the second life timer replaced the first.
        assertEquals(2, alarms().getScheduledAlarms().size());
        // getNextScheduledAlarm removes what it returns, so the second call gives the later alarm:
        // fish at 120 s, then life at 300 s, the 60 s alarm gone.
        assertAt(before + 120000, after + 120000, alarms().getNextScheduledAlarm().triggerAtTime);
        assertAt(before + 300000, after + 300000, alarms().getNextScheduledAlarm().triggerAtTime);
    }
}
