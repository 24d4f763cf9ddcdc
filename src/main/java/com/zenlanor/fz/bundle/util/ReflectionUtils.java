/*
 * Calls methods by name through reflection, searching the object's class and then each superclass,
 * so private and inherited methods are found.
 */
package com.zenlanor.fz.bundle.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具.
 */
public class ReflectionUtils {
	private static final String LOG_TAG = ReflectionUtils.class.getName();

	/**
	 * 调用对象的方法, 包括私有方法和父类中的方法.
	 * 
	 * @param object 对象
	 * @param methodName 方法名
	 * @param parameterTypes 参数类型
	 * @param parameters 参数
	 * @return 方法的返回值; 找不到方法时返回null
	 */
	public static Object invokeMethod(Object object, String methodName,
			Class<?>[] parameterTypes, Object[] parameters) {
		Method method = getDeclaredMethod(object, methodName, parameterTypes);
		if (method == null) {
			Log.w(LOG_TAG, "no method " + methodName + " in "
					+ object.getClass().getName());
			return null;
		}
		// Needed to call private and protected methods declared in other classes.
		method.setAccessible(true);
		try {
			return method.invoke(object, parameters);
		} catch (IllegalAccessException e) {
			// Checked reflection failures become unchecked; InvocationTargetException is unwrapped
			// so callers see the exception the method itself threw.
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	/**
	 * 从对象的类起逐级向父类查找方法.
	 */
	private static Method getDeclaredMethod(Object object, String methodName,
			Class<?>[] parameterTypes) {
		for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz
				.getSuperclass()) {
			try {
				// Parameter types must match the declaration exactly, e.g. int.class and
				// Integer.class differ. The first class that declares a match wins, so an override
				// is found before the method it overrides.
				return clazz.getDeclaredMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException e) {
				// 继续查找父类
			}
		}
		return null;
	}
}
