/*
 * Schedules a game reminder per kind with AlarmManager and, when one goes off, turns it into a
 * notification that opens GameApp. A kind is used three ways: as the PendingIntent request code,
 * as the row of TEXTS and as the notification id. So kinds stay apart, and a kind registered or
 * fired again replaces only its own alarm or notification.
 */
package com.valberia.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evnotec.cn.oceanmania.GameApp;
import com.evnotec.cn.oceanmania.qihu.R;

/**
 * The game's reminders. Each kind is one alarm; registering a kind again replaces its alarm. When an
 * alarm goes off it starts this service, which posts that kind's notification.
 */
public class GameService extends Service {

	private static final String EXTRA_KIND = "kind";
	/**
	 * Must stay 0 to 3 in step with the rows of TEXTS, which onStartCommand indexes directly.
	 */
	private static final int KIND_LIFE = 0;
	private static final int KIND_FISH = 1;
	private static final int KIND_SEVEN_DAYS = 2;
	private static final int KIND_TOMORROW = 3;

	// title and text of each kind, by kind
	private static final int[][] TEXTS = {
			{ R.string.alarm_life_title, R.string.alarm_life_desc },
			{ R.string.alarm_fish_title, R.string.alarm_fish_desc },
			{ R.string.alarm_7days_title, R.string.alarm_7days_desc },
			{ R.string.alarm_tomorrow_title, R.string.alarm_tomorrow_desc }, };

	public static void registerLifeTimer(Context context, int seconds) {
		registerTimer(context, KIND_LIFE, seconds);
	}

	public static void registerFishHungryTimer(Context context, int seconds) {
		registerTimer(context, KIND_FISH, seconds);
	}

	/**
	 * Takes a long, unlike the others; ints from the other methods widen to long.
	 */
	public static void registerSevenDayTimer(Context context, long seconds) {
		registerTimer(context, KIND_SEVEN_DAYS, seconds);
	}

	public static void registerTomorrowTimer(Context context, int seconds) {
		registerTimer(context, KIND_TOMORROW, seconds);
	}

	/**
	 * seconds * 1000 is computed in long, so large delays don't overflow: 60 gives now + 60000 ms,
	 * 604800 gives now + 604800000 ms.
	 */
	private static void registerTimer(Context context, int kind, long seconds) {
		Intent intent = new Intent(context, GameService.class);
		intent.putExtra(EXTRA_KIND, kind);
		// one request code a kind: the same kind replaces its alarm, the others stay
		PendingIntent operation = PendingIntent.getService(context, kind, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Wall-clock time, and the alarm wakes the device when it is due; a second set with the
		// same PendingIntent replaces the first.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000, operation);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An intent without the extra is treated as KIND_LIFE.
		int kind = intent.getIntExtra(EXTRA_KIND, KIND_LIFE);
		// Every kind shares request code 0 here, so all notifications hold the same PendingIntent
		// that opens GameApp.
		PendingIntent openGame = PendingIntent.getActivity(this, 0, new Intent(this, GameApp.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(TEXTS[kind][0]))
				.setContentText(getString(TEXTS[kind][1]))
				.setContentIntent(openGame)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The kind as id means a second firing of the same kind replaces its notification instead
		// of adding one.
		notificationManager.notify(kind, notification);
		// stopSelf(startId) stops the service only if no newer start has arrived since this one.
		stopSelf(startId);
		// If the process is killed, the service is not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
