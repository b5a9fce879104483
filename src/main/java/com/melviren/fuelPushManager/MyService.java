/*
 * Runs six countdown timers, one tick per second, and posts a notification that opens another app
 * when a timer crosses zero. onCreate schedules the mUpdateTime runnable on a Handler, and each
 * run calls updateTime. On the first tick, guarded by the static isServiceActive flag, updateTime
 * loads the counters from the "TimeToNotify" preferences. Each tick then decrements and saves
 * every counter, calls showPush for counters that just went negative, and reschedules itself until
 * all have passed their window. Setting the static StopService flag makes the next tick mark every
 * counter run out and stop the service.
 */
package com.melviren.fuelPushManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service 
{
	/**
	 * The package whose icon and launch intent every notification uses.
	 */
	public final String PackageName = "com.aag.furious.train.sniper";// package name
	
	/**
	 * Counted in milliseconds, dropping by 1000 per tick; the five counters below drop by one per
	 * tick.
	 */
	int energyPushTimeLeft;
	int reminderTimeLeft;
	int healthTimeLeft;
	int dailyTimeLeft;
	int weaklyTimeLeft;
	int monthlyTimeLeft;
	
	private final Handler mHandler = new Handler();
	/**
	 * Static and shared with other code: false makes the next tick reload all counters from
	 * preferences.
	 */
	public static boolean isServiceActive = false;
	public static boolean StopService=false;
	public static String ReminderText;
	public static String EnergyText;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate(); 
		// Both flags are reset so the first tick reloads the saved counters; stopTimer clears any
		// callback still pending before the first tick is posted one second later.
		isServiceActive=false;
		StopService = false;
		this.stopTimer();
		Log.e("", " Service Start");
		mHandler.postDelayed(mUpdateTime, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then resumes from the saved counters.
		return START_STICKY ;
	}
	void showPush(CharSequence contentTitle,CharSequence contentText, int what)
	{
		Log.e("showPush", contentTitle.toString());
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = getResources();
		int id;
		try {
			id = getPackageManager().getApplicationInfo(PackageName, 0).icon;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to a drawable named app_icon, looked up under the target package name.
			id = res.getIdentifier("app_icon", "drawable", PackageName);
			e.printStackTrace();
		}
		Notification notification = new Notification(id, contentTitle, System.currentTimeMillis());
		Intent intent=getPackageManager().getLaunchIntentForPackage(PackageName);
		// `what` is both the request code and the notification id, so each of the six kinds
		// replaces only its own earlier notification.
		PendingIntent contentIntent = PendingIntent.getActivity(this, what,intent,Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		// Tapping the notification dismisses it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		if(notificationManager != null)
			notificationManager.notify(what,notification);
	}

	public void stopTimer() {
		try {
			mHandler.removeCallbacks(mUpdateTime);
		} catch (Exception e) {

		}
	}
	Runnable mUpdateTime = new Runnable() 
	{
		@Override
		public void run() 
		{
			try 
			{
				updateTime();
			} catch (Exception e) {
				// An exception ends the service, because the next tick is only posted at the end
				// of updateTime.
				stopSelf();
			}
		}
	};
	void updateTime() {
		
		Log.e("", " timer started ");
		if(StopService){
			mHandler.removeCallbacks(mUpdateTime);
			Log.e("", " pause service called");
			// Stores every counter as run out (-1, past its firing window) before stopping, so a later
			// start posts nothing for them.
			SharedPreferences.Editor edit=getApplicationContext().getSharedPreferences("TimeToNotify", Context.MODE_PRIVATE).edit();
			edit.putInt("TimeInMilis", -1);
			edit.commit();
			edit.putInt("ReminderCallDuration", -1);
			edit.commit();
			edit.putInt("healthTimer", -1);
			edit.commit();
			edit.putInt("dailyLeaderBoardTimer", -1);
			edit.commit();
			edit.putInt("weaklyLeaderBoardTimer", -1);
			edit.commit();
			edit.putInt("MonthlyLeaderBoardTimer", -1);
			edit.commit();
			isServiceActive=false;
			stopSelf();
		}
		else{
			// Missing keys default to 0, so an absent counter fires on the first tick: 0 becomes
			// -1, or -1000 for energy, which falls inside the firing window.
			if(!isServiceActive){
				isServiceActive=true;
				SharedPreferences sharedPreferences=getSharedPreferences("TimeToNotify", Context.MODE_PRIVATE);
				energyPushTimeLeft=sharedPreferences.getInt("TimeInMilis", 0);
				Log.e("", " energyPushTime = "+energyPushTimeLeft);
				reminderTimeLeft=sharedPreferences.getInt("ReminderCallDuration", 0);
				Log.e("", " timeReminder = "+reminderTimeLeft);
			
				healthTimeLeft=sharedPreferences.getInt("healthTimer", 0);
				dailyTimeLeft=sharedPreferences.getInt("dailyLeaderBoardTimer", 0);
				weaklyTimeLeft=sharedPreferences.getInt("weaklyLeaderBoardTimer", 0);
				monthlyTimeLeft=sharedPreferences.getInt("MonthlyLeaderBoardTimer", 0);
			
	 		}
			energyPushTimeLeft-=1000;
			Log.e("", "" + energyPushTimeLeft);
			// Each counter is written back every tick, so a recreated service resumes from the
			// last saved value.
			SharedPreferences.Editor edit=getApplicationContext().getSharedPreferences("TimeToNotify", Context.MODE_PRIVATE).edit();
			edit.putInt("TimeInMilis", energyPushTimeLeft);
			edit.commit();
			reminderTimeLeft--;
			Log.e("", "" + reminderTimeLeft);
			edit.putInt("ReminderCallDuration", reminderTimeLeft);
			edit.commit();
			healthTimeLeft -= 1;
			Log.e("Health Time Left", "" +healthTimeLeft);
			edit.putInt("healthTimer", healthTimeLeft);
			edit.commit();
			
			dailyTimeLeft -= 1;
			Log.e("Daily Time Left",""+dailyTimeLeft);
			edit.putInt("dailyLeaderBoardTimer", dailyTimeLeft);
			edit.commit();
			
			weaklyTimeLeft -= 1;
			Log.e("Weekly Time Left",""+weaklyTimeLeft);
			edit.putInt("weaklyLeaderBoardTimer", weaklyTimeLeft);
			edit.commit();
			
			monthlyTimeLeft -= 1;
			Log.e("Monthly Time Left",""+monthlyTimeLeft);
			edit.putInt("MonthlyLeaderBoardTimer", monthlyTimeLeft);
			edit.commit();
			
			
			// The energy window covers one 1000 ms step: 500 drops to -500 and fires once, and the
			// next tick reaches -1500 and stays silent. The other counters fire only when they
			// land exactly on -1.
			if(energyPushTimeLeft < 0 && energyPushTimeLeft >= -1000){
				showPush("Energy is Full", "Your Energy is now Full!!\nCome back and continue your sniping quest.", 1);
			} 
			
			if(reminderTimeLeft < 0 && reminderTimeLeft >= -1){
				showPush("Come Back!", "The word about your sniping is spreading. Come and continue your quest.", 2);
			}
			
			if(healthTimeLeft < 0 && healthTimeLeft >= -1){
				showPush("Your purchase is complete", "Your purchase is complete", 3);
			}
			
			if(dailyTimeLeft < 0 && dailyTimeLeft >= -1){
				showPush("Your upgrade is complete", "Your upgrade is complete", 4);
			}
			
			if(weaklyTimeLeft < 0 && weaklyTimeLeft >= -1){
				showPush("Weekly competition has ended", "Click to Claim Your Rewards", 5);
			}
			
			if(monthlyTimeLeft < 0 && monthlyTimeLeft >= -1){
				showPush("Monthly competition has ended", "Click to Claim Your Rewards", 6);
			}
			
			// stop once every timer has run out, otherwise tick again in a second
			if(monthlyTimeLeft < -1 && weaklyTimeLeft < -1 && dailyTimeLeft < -1 &&
					healthTimeLeft < -1 && reminderTimeLeft < -1 && energyPushTimeLeft < -1000){
				Log.e("", " Stopping Service ");
				stopSelf();
			}
			else{
				mHandler.postDelayed(mUpdateTime, 1000);
			}
		}
	}

}
