/* Stand-in for cocos2d-android's CCScheduler: calls update(float) on scheduleUpdate targets and
 * named selectors (a method taking one float) at their intervals, by reflection, and steps the
 * action manager. tick(dt) is driven by CCDirector. Exceptions from the called methods propagate. */
package org.cocos2d.actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CCScheduler {
	private static final class Entry {
		final Object target;
		final String selector;
		final Method method;
		final int priority;
		float interval, elapsed;
		boolean paused, removed;

		Entry(Object target, String selector, int priority, float interval, boolean paused) {
			this.target = target;
			this.selector = selector;
			this.method = find(target.getClass(), selector);
			this.priority = priority;
			this.interval = interval;
			this.paused = paused;
		}

		void call(float dt) {
			if (method == null)
				return;
			try {
				method.invoke(target, dt);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException)
					throw (RuntimeException) cause;
				if (cause instanceof Error)
					throw (Error) cause;
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static CCScheduler instance;

	private final ArrayList<Entry> updates = new ArrayList<Entry>();
	private final ArrayList<Entry> timers = new ArrayList<Entry>();

	public static CCScheduler sharedScheduler() {
		if (instance == null)
			instance = new CCScheduler();
		return instance;
	}

	public static void purgeSharedScheduler() {
		instance = null;
	}

	/** Calls target.update(float) every tick; lower priorities run first. */
	public void scheduleUpdate(Object target, int priority, boolean paused) {
		if (indexOf(updates, target, "update") >= 0)
			return;
		Entry entry = new Entry(target, "update", priority, 0, paused);
		int i = 0;
		while (i < updates.size() && updates.get(i).priority <= priority)
			i++;
		updates.add(i, entry);
	}

	public void unscheduleUpdate(Object target) {
		remove(updates, target, null);
	}

	/** Calls target.selector(float elapsed) every interval seconds (every tick for 0). */
	public void schedule(String selector, Object target, float interval, boolean paused) {
		int i = indexOf(timers, target, selector);
		if (i >= 0)
			timers.get(i).interval = interval;
		else
			timers.add(new Entry(target, selector, 0, interval, paused));
	}

	public void unschedule(String selector, Object target) {
		remove(timers, target, selector);
	}

	public void unscheduleAllSelectors(Object target) {
		remove(updates, target, null);
		remove(timers, target, null);
	}

	public void pauseTarget(Object target) {
		setPaused(target, true);
	}

	public void resumeTarget(Object target) {
		setPaused(target, false);
	}

	/** Advances everything by dt seconds: running actions, update targets, then timed selectors. */
	public void tick(float dt) {
		CCActionManager.sharedManager().update(dt);
		for (Entry e : new ArrayList<Entry>(updates))
			if (!e.removed && !e.paused)
				e.call(dt);
		for (Entry e : new ArrayList<Entry>(timers)) {
			if (e.removed || e.paused)
				continue;
			e.elapsed += dt;
			if (e.elapsed >= e.interval) {
				float elapsed = e.elapsed;
				e.elapsed = 0;
				e.call(elapsed);
			}
		}
	}

	private void setPaused(Object target, boolean paused) {
		for (Entry e : updates)
			if (e.target == target)
				e.paused = paused;
		for (Entry e : timers)
			if (e.target == target)
				e.paused = paused;
	}

	private static int indexOf(ArrayList<Entry> list, Object target, String selector) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).target == target && list.get(i).selector.equals(selector))
				return i;
		return -1;
	}

	private static void remove(ArrayList<Entry> list, Object target, String selector) {
		for (int i = list.size() - 1; i >= 0; i--) {
			Entry e = list.get(i);
			if (e.target == target && (selector == null || e.selector.equals(selector))) {
				e.removed = true;
				list.remove(i);
			}
		}
	}

	/**
	 * The method name(float) on the class or a superclass, or null (then the entry does nothing; a
	 * scheduleUpdate target without update, such as the games menus, gets no calls and no warning).
	 */
	private static Method find(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, float.class);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException ignored) {
			}
		}
		if (!name.equals("update"))
			System.err.println("CCScheduler: " + type.getName() + " has no " + name + "(float); nothing will be called");
		return null;
	}
}
