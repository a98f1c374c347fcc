/*
 * Keeps a stack of weak references to live activities plus a weak reference to the resumed one, so
 * screens can be found and finished by class without the application keeping them alive.
 * Activities push themselves when created and remove themselves when destroyed, and the stack size
 * tells callers when the first one arrives or the last one leaves. onCreate builds a DebugBus, and
 * its isDebuggable answer, read through isReady, decides the logger settings.
 */
package com.jaltavia.app;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.Stack;

import unnamed.DebugBus;
import unnamed.DebugTimingLogger;
import unnamed.DebugLogger;

/**
 * 应用程序基类
 */
public class BaseApplication extends Application {

	/**
	 * Record activities
	 */
	private Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();
	private WeakReference<Activity> currentActivity;
	private DebugBus contextTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// contextTracker must be set before isReady runs, because isReady dereferences it with no
		// null check.
		contextTracker = new DebugBus(this);

		// DebugLogger is enabled and DebugTimingLogger disabled only when isReady returns false.
		if (!isReady()) {
			DebugLogger.enable();
			DebugTimingLogger.disable();
		}
	}

	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public int hashCode() {
		return super.hashCode();
	}

	public String toString() {
		return super.toString();
	}

	public void onAppForeground() {
	}

	public void onAppBackground() {
	}

	public void pushActivity(Activity activity) {
		activityStack.push(new WeakReference<Activity>(activity));
	}

	public boolean removeActivity(Activity activity) {
		// Searches from the top and removes only the first entry holding this exact instance. The
		// result counts entries whose referent was already collected.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			WeakReference<Activity> w = activityStack.get(i);
			if (w != null && w.get() == activity) {
				activityStack.remove(i);
				break;
			}
		}
		return !activityStack.isEmpty();
	}

	public void finishActivity(Class<?> cls) {
		Activity activity = findActivity(cls);
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	private Activity findActivity(Class<?> cls) {
		Activity activity = null;
		// Needs an exact class match, so subclasses don't match. The topmost live entry wins.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			WeakReference<Activity> w = activityStack.get(i);
			if (w != null && w.get() != null && w.get().getClass().equals(cls)) {
				activity = w.get();
				break;
			}
		}
		return activity;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = new WeakReference<Activity>(activity);
	}

	public Activity getCurrentActivity() {
		// Null both before the first set and after setCurrentActivity(null).
		return this.currentActivity == null ? null : this.currentActivity.get();
	}

	public int getActivityCount() {
		return activityStack.size();
	}

	public boolean isReady() {
		return contextTracker.isDebuggable();
	}
}
