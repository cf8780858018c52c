/*
 * Keeps one shared object per key in a synchronized map, building it by reflection on first
 * request and returning that same object afterwards. Keys are the class name, or, when constructor
 * arguments are given, the class name plus each argument's toString joined by "|". A failed
 * construction is logged and yields null, which is not stored, so a later call tries again.
 */
package com.zenrenix.donkey.controller.threadpool;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 类实例缓存池</br>
 * 用户预读类实例，缓存在{@link Map<Object>}中，用于从{@link Map<Object>}中获取实例
 * 
 */
public class InstanceCache {

	private static final String TAG = InstanceCache.class.getSimpleName();
	private static Map<String, Object> instances = Collections
			.synchronizedMap(new HashMap<String, Object>());

	/**
	 * 从缓存中获得类，如果缓存中不存在该类，则立即新建
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> clazz) {
		synchronized (InstanceCache.class) {
			if (instances == null) {
				instances = Collections
						.synchronizedMap(new HashMap<String, Object>());
			}
		}
		T t;
		synchronized (instances) {
			// The class name is the key, so each class has one cached no-arg instance shared by
			// all callers; creation happens inside the lock so two racing callers cannot build
			// two.
			t = (T) instances.get(clazz.getName());
			if (t == null) {
				t = createInstance(clazz);
				if (t != null) {
					instances.put(clazz.getName(), t);
				}
			}
		}
		return t;
	}

	/**
	 * 从缓存中获得类，如果缓存中不存在该类，则立即新建
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getInstanceWithArgs(Class<T> clazz,
			Class<?>[] paramSignArr, Object[] paramValueArr) {

		String key = clazz.getName();

		synchronized (InstanceCache.class) {
			if (instances == null) {
				instances = Collections
						.synchronizedMap(new HashMap<String, Object>());
			}
		}
		T t;

		synchronized (instances) {
			// Distinct argument values give distinct cached objects: Foo with arguments 3 and "a"
			// is keyed com.x.Foo|3|a. The types in paramSignArr are not part of the key.
			if (paramValueArr != null) {
				for (int nIndex = 0; nIndex < paramValueArr.length; ++nIndex) {
					key += "|";
					key += paramValueArr[nIndex].toString();
				}
			}
			t = (T) instances.get(key);
			if (t == null) {
				t = createInstanceWithArgs(clazz, paramSignArr, paramValueArr);
				if (t != null) {
					instances.put(key, t);
				}
			}
		}
		return t;
	}

	/**
	 * 创建不带参数的类实例
	 */
	private static <T> T createInstance(Class<T> clazz) {
		T t = null;
		try {
			// Class.newInstance needs an accessible no-argument constructor; otherwise the
			// exception is logged and null is returned.
			t = clazz.newInstance();
		} catch (InstantiationException e) {
			Log.e(TAG, "创建对象实例失败!" + e.toString());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "创建对象实例失败!" + e.toString());
		}
		return t;
	}

	/**
	 * 创建带参数的类实例
	 */
	@SuppressWarnings("unchecked")
	private static <T> T createInstanceWithArgs(Class<T> clazz,
			Class<?>[] paramSignArr, Object[] paramValueArr) {
		T t = null;
		try {
			// getConstructor finds only a public constructor whose parameter types match
			// paramSignArr exactly; any failure, including one thrown by the constructor, is
			// logged and yields null.
			Constructor<?> con = clazz.getConstructor(paramSignArr);
			t = (T) con.newInstance(paramValueArr);
		} catch (InstantiationException e) {
			Log.e(TAG, "创建对象实例失败!" + e.toString());
		} catch (Exception e) {
			Log.e(TAG, "创建对象实例失败!" + e.toString());
		}
		return t;
	}

	/**
	 * 清除映射关系
	 */
	public static void clear() {
		if (instances != null)
			instances.clear();
	}

	@Override
	protected void finalize() throws Throwable {
		clear();
		super.finalize();
	}
}
