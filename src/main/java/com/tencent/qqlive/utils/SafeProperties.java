/*
 * A Properties subclass whose put skips entries with a null key or value and returns null, so
 * neither is ever stored.
 */
package com.tencent.qqlive.utils;

import java.util.Properties;

/**
 * 忽略 null 键或 null 值的 Properties。
 */
public class SafeProperties extends Properties {
	public SafeProperties() {
		super();
	}
	public SafeProperties(Properties defaultValues) {
		super(defaultValues);
	}
	
	@Override
	public synchronized Object put(Object key, Object value) {
		if ((key != null) && (value != null)) {
			return super.put(key, value);
		}
		return null;
	}
}
