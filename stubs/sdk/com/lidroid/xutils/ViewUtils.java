// Stand-in for the xUtils SDK (not served by any registry): view injection by reflection.
// inject(Activity) and inject(holder, View) fill every @ViewInject(id) field with findViewById(id)
// of the activity / the view, and set every @OnClick(ids) method (public void m(View)) as the
// OnClickListener of those views. Fields and methods are taken from the class and its superclasses,
// up to but excluding android.* and java.* classes.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object holder, View view) {
		inject(holder, new Finder() {
			@Override
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	private interface Finder {
		View find(int id);
	}

	private static void inject(final Object target, Finder finder) {
		for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(target, finder.find(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException("ViewInject " + field, e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(target, v);
						} catch (IllegalAccessException e) {
							throw new RuntimeException("OnClick " + method, e);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							if (cause instanceof RuntimeException) {
								throw (RuntimeException) cause;
							}
							if (cause instanceof Error) {
								throw (Error) cause;
							}
							throw new RuntimeException(cause);
						}
					}
				};
				for (int id : onClick.value()) {
					View v = finder.find(id);
					// A missing view gets no listener, as a missing @ViewInject view leaves its field null.
					if (v != null) {
						v.setOnClickListener(listener);
					}
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
