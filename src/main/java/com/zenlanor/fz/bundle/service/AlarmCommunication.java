/*
 * Schedules and cancels a repeating wake-up alarm that starts AlarmService. start() anchors the
 * first trigger at today's TRIGGER_HOUR:TRIGGER_MINUTE and repeats every HEARTBEAT_INTERVAL.
 * cancel() builds an equal PendingIntent so the alarm manager can match and remove it.
 */
package com.zenlanor.fz.bundle.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 通过AlarmManager定时器实现通讯
 * 
 */
public class AlarmCommunication {

	/**
	 * 1000 * 60 * 5 = 300000 ms, so once running the alarm starts the service every five minutes.
	 */
	public static long HEARTBEAT_INTERVAL = 1000 * 60 * 5;// 休眠时间：（毫秒）

	public static int TRIGGER_HOUR = 19;// 触发开始时间
	public static int TRIGGER_MINUTE = 00;// 触发开始时间

	public static void start(Context context) {
		// 获取系统的定时器服务
		AlarmManager mAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 设置一个PendingIntent对象，启动服务
		PendingIntent mPendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, AlarmService.class), 0);

		// 获取触发开始时间
		long triggerTime = getTriggerTime();
		// 设置定时器按间隔重复执行
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
				HEARTBEAT_INTERVAL, mPendingIntent);
	}

	/** 停止定时器流程 */
	public static void cancel(Context context) {
		AlarmManager mAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent mPendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, AlarmService.class), 0);
		mAlarmManager.cancel(mPendingIntent);
	}

	/** 获取定时器触发时间 */
	private static long getTriggerTime() {
		// Keeps today's date with the time set to TRIGGER_HOUR:TRIGGER_MINUTE:00.000 and never
		// moves it to tomorrow. Calling start at 20:30 therefore gives a time already past, and
		// AlarmManager fires such an alarm immediately.
		Calendar triggerCalendar = Calendar.getInstance();
		triggerCalendar.setTimeInMillis(System.currentTimeMillis());
		triggerCalendar.set(Calendar.HOUR_OF_DAY, TRIGGER_HOUR);
		triggerCalendar.set(Calendar.MINUTE, TRIGGER_MINUTE);
		triggerCalendar.set(Calendar.SECOND, 0);
		triggerCalendar.set(Calendar.MILLISECOND, 0);
		return triggerCalendar.getTimeInMillis();
	}
}
