/*
 * Shows a countdown as minutes, seconds and hundredths. beginRun starts two loops that share time,
 * strTime and run. A background thread subtracts 10 ms from time and formats it into strTime;
 * meanwhile run() reposts itself on the UI thread every 10 ms to display strTime. Clearing run,
 * through stopRun or once time drops below zero, ends both loops, and the next UI tick shows the
 * placeholder text.
 */
package com.zallerel.douyibao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeText extends TextView implements Runnable {

	Date formatDate = new Date();
	private long time;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss:SSS");
	{
		// UTC makes the date format act as a plain duration, with no local offset added.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	private volatile String strTime;
	private volatile boolean run = false;
	public TimeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeText(Context context) {
		super(context);
	}
	
	/**
	 * 是否在计时
	 * 
	 * @return
	 */
	public boolean isRun() {
		return run;
	}

	/**
	 * Sets the milliseconds left, from which beginRun counts down.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	/***
	 * 开始计时
	 */
	public void beginRun() {
		run = true;
		// 在参与此次计时之前开始计时
		run();
		new Thread() {
			public void run() {
				while (run) {
					// 计算时间
					format();
				}
			}
		}.start();
	}

	/**
	 * 格式化时间为 分：秒：毫秒 计时形式
	 */
	private void format() {
		if (time <= -1) {

			stopRun();
		} else {

			try {
				time = time - 10;
				formatDate.setTime(time);
				strTime = simpleDateFormat.format(formatDate);
				// Drops the last millisecond digit: 65430 ms formats as "01:05:430" and is shown
				// as "01:05:43".
				strTime = strTime.substring(0, strTime.length() - 1);
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 此方法不是停止计时，是暂停。
	 */
	public void stopRun() {
		run = false;
	}
	
	@Override
	public void run() {
		if (run==true) {
			this.setText(strTime);
			postDelayed(this, 10);

		} else {
			this.setText("正在计算中...");
			removeCallbacks(this);
		}

	}

}
