package com.melviren.fuelPushManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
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

/**
 * Stands for the game, the host program that this project does not have: it stores the six counters
 * in "TimeToNotify", starts MyService, sets StopService before the second stopAt, and prints what
 * each second leaves. Not a test: it asserts nothing, and the ordinary test run leaves it out.
 * mvn -B -q test -Dtest=GameExample -Dtimers=2500,3,4,5,6,7 -Dseconds=10 -DstopAt=4
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = context.getSharedPreferences("TimeToNotify", 0);
		String[] timers = System.getProperty("timers", "2500,3,4,5,6,7").split(",");
		SharedPreferences.Editor edit = prefs.edit();
		for (int i = 0; i < MyServiceTest.KEYS.length; i++)
			edit.putInt(MyServiceTest.KEYS[i], Integer.parseInt(timers[i].trim()));
		edit.commit();
		ShadowNotificationManager notifications = shadowOf((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE));
		MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
		Notification[] seen = new Notification[7];
		for (int second = 1; second <= Integer.getInteger("seconds", 10); second++) {
			if (second == Integer.getInteger("stopAt", 0))
				MyService.StopService = true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			String line = "second " + second + ":";
			for (String key : MyServiceTest.KEYS)
				line += " " + key + "=" + prefs.getInt(key, 0);
			System.out.println(line);
			for (int id = 1; id <= 6; id++) {
				Notification notification = notifications.getNotification(id);
				if (notification != null && notification != seen[id]) {
					seen[id] = notification;
					System.out.println("  posted " + id + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
							+ " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " | tap opens "
							+ shadowOf(notification.contentIntent).getSavedIntent().getComponent().flattenToShortString());
				}
			}
			System.out.println("  stopped: " + shadowOf(service).isStoppedBySelf());
		}
	}
}
