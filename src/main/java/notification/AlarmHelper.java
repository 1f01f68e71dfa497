package notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets the daily reminder alarm, which AlarmReceiver turns into a notification.
 */
public class AlarmHelper {
    /**
     * One request code for every start, so a new alarm replaces the one set before.
     */
    private static final int REQUEST_CODE = 100;

    private Context context;

    public AlarmHelper(Context context) {
        this.context = context;
    }

    /**
     * The next time of day hour:minute on the 12-hour clock: today, or tomorrow once it has
     * passed. (1, 0, "pm") is 13:00.
     */
    public Calendar setAlarmTime(int hour, int minute, String amPm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour % 12 + ("pm".equalsIgnoreCase(amPm) ? 12 : 0));
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }

    /**
     * Repeats the alarm every day from the given time.
     */
    public void setAlarmEveryDay(Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
