/* Stand-in for cocos2d-android's CCCallFunc: calls a no-argument method of a target object by
 * reflection when the action runs. Exceptions thrown by that method propagate to the caller. */
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CCCallFunc extends CCInstantAction {
	protected final Object targetCallback;
	protected final String selector;
	private Method method;

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	protected CCCallFunc(Object target, String selector) {
		this.targetCallback = target;
		this.selector = selector;
	}

	@Override
	public void update(float t) {
		execute();
	}

	public void execute() {
		if (targetCallback == null)
			return;
		try {
			if (method == null)
				method = find(targetCallback.getClass(), selector);
			method.invoke(targetCallback);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("CCCallFunc: cannot call " + selector + "() on " + targetCallback.getClass().getName(), e);
		}
	}

	private static Method find(Class<?> type, String name) throws NoSuchMethodException {
		try {
			Method m = type.getMethod(name);
			m.setAccessible(true);
			return m;
		} catch (NoSuchMethodException e) {
			// Non-public methods are found too, unlike cocos2d-android, which uses getMethod
			// alone.
			for (Class<?> c = type; c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod(name);
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException ignored) {
				}
			}
			throw e;
		}
	}
}
