package com.melviren.fuelPushManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stands for the game, the host program that this project does not have: through MyServiceTest's
 * helpers it stores the six counters in "TimeToNotify" and starts MyService, sets StopService before
 * the second stopAt, and prints what each second leaves. Not a test: it asserts nothing, and the
 * ordinary test run leaves it out.
 * mvn -B -q test -Dtest=GameExample -Dtimers=2500,3,4,5,6,7 -Dseconds=10 -DstopAt=4
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	@Test
	public void run() {
		MyServiceTest game = new MyServiceTest();
		String[] timers = System.getProperty("timers", "2500,3,4,5,6,7").split(",");
		int[] values = new int[timers.length];
		for (int i = 0; i < timers.length; i++)
			values[i] = Integer.parseInt(timers[i].trim());
		game.start(values);
		Notification[] seen = new Notification[7];
		for (int second = 1; second <= Integer.getInteger("seconds", 10); second++) {
			if (second == Integer.getInteger("stopAt", 0))
				MyService.StopService = true;
			game.tick(1000);
			String line = "second " + second + ":";
			for (String key : MyServiceTest.KEYS)
				line += " " + key + "=" + game.prefs.getInt(key, 0);
			System.out.println(line);
			for (int id = 1; id <= 6; id++) {
				Notification notification = game.notifications.getNotification(id);
				if (notification != null && notification != seen[id]) {
					seen[id] = notification;
					System.out.println("  posted " + id + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
							+ " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " | tap opens "
							+ shadowOf(notification.contentIntent).getSavedIntent().getComponent().flattenToShortString());
				}
			}
			System.out.println("  stopped: " + shadowOf(game.service).isStoppedBySelf());
		}
	}
}
