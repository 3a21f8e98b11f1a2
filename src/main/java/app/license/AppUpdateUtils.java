/*
 * Plans the next background check. scheduleNextCheck picks a wall-clock time 5 to 10 days ahead,
 * arms an alarm that starts VersionCheckService at that time, and saves the same time in the
 * default shared preferences. createLaunchIntent builds a launcher-style intent for the app's own
 * entry activity, which the service uses for its notification.
 */
package app.license;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * 次回のアップデートチェックを設定.
 */
public class AppUpdateUtils
{
    private static void scheduleAlarm(Context context, long nextCheckMillis)
    {
        // アラームのPendingIntentを取得
        Intent intent = new Intent(context, VersionCheckService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent on each call,
        // so the alarm set below replaces any earlier one instead of adding a second.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // アラームをセット
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, nextCheckMillis, sender);
    }

    private static void saveNextCheckTime(Context context, long nextCheckMillis)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong("BVC_PREF_BACKGROUND_VERSION_CHECK_MILLIS", nextCheckMillis).apply();
    }

    public static void scheduleNextCheck(Context context)
    {
        // 5日後から10日後の間でランダムに決める
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Math.random() lies in [0, 1), so the cast gives 0 to 5; for example 0.99 * 6 = 5.94
        // truncates to 5, which means 10 days.
        calendar.add(Calendar.DATE, 5 + (int)(Math.random() * 6));
        long timeMillis = calendar.getTimeInMillis();
        scheduleAlarm(context, timeMillis);
        saveNextCheckTime(context, timeMillis);
    }

    static Intent createLaunchIntent(Context context)
    {
        // If the package has no launch intent, getLaunchIntentForPackage returns null and
        // getComponent throws; the catch then makes the method return null.
        try {
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launchIntent.getComponent();

            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setComponent(component);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
