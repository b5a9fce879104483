/*
 * Tests MyService under Robolectric by doing the game's part. start stores six counters in the
 * "TimeToNotify" preferences and starts the service. tick advances the paused main looper by
 * simulated time, and assertStored reads the counters back. Each test starts, ticks, then checks
 * the stored counters, the posted notifications or whether the service stopped itself.
 */
package com.melviren.fuelPushManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest
{
	/**
	 * The order here is the argument order of start and assertStored. Index 0 counts in
	 * milliseconds and the rest in seconds: one tick takes 5000 to 4000 but 5 to 4.
	 */
	static final String[] KEYS = {"TimeInMilis", "ReminderCallDuration", "healthTimer",
			"dailyLeaderBoardTimer", "weaklyLeaderBoardTimer", "MonthlyLeaderBoardTimer"};

	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TimeToNotify", Context.MODE_PRIVATE);
	ShadowNotificationManager notifications = shadowOf((NotificationManager)RuntimeEnvironment.getApplication()
			.getSystemService(Context.NOTIFICATION_SERVICE));
	MyService service;

	// Does the game's part: stores the counters and starts the service.
	void start(int... timers) {
		SharedPreferences.Editor edit = prefs.edit();
		// The timers argument needs at least six values, or this loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < KEYS.length; i++)
			edit.putInt(KEYS[i], timers[i]);
		// commit writes synchronously, so the counters are stored before the service is built.
		edit.commit();
		service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
	}

	void tick(long millis) {
		// Runs every main-looper task that falls due within the given span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void assertStored(int... timers) {
		for (int i = 0; i < KEYS.length; i++)
			assertEquals(KEYS[i], timers[i], prefs.getInt(KEYS[i], 99));
	}

	@Test
	public void startTicksOneSecondAfterCreate() {
		start(5000, 5, 5, 5, 5, 5);
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
		assertNull(service.onBind(null));
		// At 999 ms nothing has ticked yet, and the last millisecond brings the first tick.
		tick(999);
		assertStored(5000, 5, 5, 5, 5, 5);
		tick(1);
		assertStored(4000, 4, 4, 4, 4, 4);
	}

	@Test
	public void countdownStoresAllSixEachSecond() {
		start(10000, 10, 20, 30, 40, 50);
		tick(3000);
		assertStored(7000, 7, 17, 27, 37, 47);
	}

	@Test
	public void eachCounterPostsItsNotificationThatOpensTheGame() {
		start(2500, 3, 4, 5, 6, 7);
		// Energy goes from 2500 to -500 at second 3. Counter k, holding k+1, goes negative at
		// second k+2. So exactly one new notification appears each second.
		tick(2000);
		assertEquals(0, notifications.size());
		Notification[] posted = new Notification[7];
		for (int id = 1; id <= 6; id++) {
			tick(1000);
			assertEquals(id, notifications.size());
			Notification notification = posted[id] = notifications.getNotification(id);
			assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
			assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
			assertEquals(service.getApplicationInfo().icon, notification.getSmallIcon().getResId());
			assertEquals("com.aag.furious.train.sniper.GameActivity",
					shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		// No notification is replaced by a later tick.
		for (int id = 1; id <= 6; id++)
			assertSame(posted[id], notifications.getNotification(id));
		assertEquals("Energy is Full", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("Monthly competition has ended",
				notifications.getNotification(6).extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	@Test
	public void stopServiceClearsCountersAndStops() {
		start(10000, 10, 10, 10, 10, 10);
		tick(1000);
		// The flag is set between ticks, so the next tick writes -1 everywhere and stops the
		// service.
		MyService.StopService = true;
		tick(1000);
		assertStored(-1, -1, -1, -1, -1, -1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		tick(5000);
		assertStored(-1, -1, -1, -1, -1, -1);
		// Started again with nothing new stored: posts nothing.
		service = Robolectric.buildService(MyService.class).create().get();
		tick(2000);
		assertEquals(0, notifications.size());
	}

	@Test
	public void stopsOnceEveryCounterHasRunOut() {
		start(0, 0, 0, 0, 0, 0);
		tick(1000);
		// At second 1 the values are -1000 and -1, and the service is still running. It stops at
		// second 2, and later ticks change nothing.
		assertFalse(shadowOf(service).isStoppedBySelf());
		tick(1000);
		assertTrue(shadowOf(service).isStoppedBySelf());
		tick(5000);
		assertStored(-2000, -2, -2, -2, -2, -2);
	}

	@Test
	public void energyFiresBelowZeroNotAtZero() {
		start(3000, 99, 99, 99, 99, 99);
		// A counter reaching exactly zero at second 3 posts nothing, while -1000 at second 4 does.
		tick(3000);
		assertNull(notifications.getNotification(1));
		tick(1000);
		assertNotNull(notifications.getNotification(1));
	}
}
