/*
 * Repeatedly downloads team state on a java.util.Timer. Start replaces any earlier timer and
 * schedules a first task after one second. Each task downloads, unless the controller's stop flag
 * is set, and then schedules the next task after the controller's fetch interval. Stop clears the
 * timer under the class lock, which ends the chain.
 */
package com.ellaza.android.teamlocation.control;

import android.app.AlarmManager;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultFetchPolicy implements IFetchPolicy {
	private Timer timer;
	TeamLocationController controller;
	AlarmManager am;
	@Override
	public void startFetchTeamData(Context context, TeamLocationController controller) {
		synchronized (DefaultFetchPolicy.class) {
			this.controller = controller;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new MyFetchLoopTimerTask(), 1000);
		}
	}

	@Override
	public void stopFetchTeamData(Context context) {
		synchronized (DefaultFetchPolicy.class) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	public class MyFetchLoopTimerTask extends TimerTask {
		/**
		 * Set when the task is built, which only happens while the timer field holds the timer the
		 * task is scheduled on, so a task left from a replaced loop does not reschedule.
		 */
		private final Timer owner = timer;
		@Override
		public void run() {
			if (controller != null) {
				if(!TeamLocationController.isStopDownData)
					controller.downloadTeamState(TeamLocationController.friend_tonke, TeamLocationController.self_smsFloag, TeamLocationController.needUpdateTime);
				if (timer != null) {
					synchronized (DefaultFetchPolicy.class) {
						// Checked again under the lock so a stop between the outer check and here
						// ends the loop, and a restart leaves the newer loop to its own timer.
						if (timer != null && timer == owner) {
							timer.schedule(new MyFetchLoopTimerTask(), controller.getFetch_location_timelong());
						}
					}
				}
			}
		}
	}
}
