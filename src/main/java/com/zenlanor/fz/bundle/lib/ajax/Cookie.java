/*
 * Keeps cookie name-value pairs in insertion order and exposes them through getAll as a live view;
 * setting an existing name replaces its value but keeps its first position.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * cookie的name=value集合, 保持加入顺序
 */
public class Cookie {

	private final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

	public void set(String name, String value) {
		mValues.put(name, value);
	}

	public Set<Map.Entry<String, String>> getAll() {
		return mValues.entrySet();
	}
}
