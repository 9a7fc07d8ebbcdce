/*
 * Keeps one process-wide list of activities in push order, so the newest one or all of them can be
 * finished. Every list method is synchronized on the single instance.
 */
package com.sdk.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
	private static ActivityStack instance;
	private static byte[] LOCK = new byte[0];
	private List<Activity> activities = new LinkedList<Activity>();

	private ActivityStack() {}

	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized(LOCK) {
				if(instance==null) {
					instance = new ActivityStack();
				}
			}
		}
        return instance;
	}

	public synchronized void push(Activity act) {
		activities.add(act);
	}

	public synchronized void remove(Activity act) {
		if(activities==null)
			return;
		// The method returns right after removing, so the for-each never steps over the changed
		// list; only the first equal entry is removed.
		for(Activity ac : activities) {
			if(ac.equals(act)) {
				activities.remove(act);
				return;
			}
		}
	}

	public synchronized void pop() {
		if(activities.size()>0) {
			Activity act = activities.get(activities.size()-1);
			remove(act);
			act.finish();
		}
	}

	public synchronized void finishAll() {
		List<Activity> copyActivities = activities;
		// While the loop runs the field is null, so a remove call made on this thread returns
		// early instead of changing the list being iterated.
		activities = null;
		for(Activity act : copyActivities) {
			act.finish();
		}
		copyActivities.clear();
		activities = copyActivities;
	}
}
