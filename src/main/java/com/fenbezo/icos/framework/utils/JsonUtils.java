/*
 * Converts between JSON text and Java objects through one shared Gson instance.
 */
package com.fenbezo.icos.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public final class JsonUtils {
	
	private static final String TAG = JsonUtils.class.getSimpleName();
	
	private static Gson sGson = new Gson();
	
	public static <T> T parseJson(String jsonData, Type clsss) {
		T data = null;
    	try {
    		// Malformed JSON is logged and yields null; T is unchecked and is fixed by the
    		// caller's assignment.
    		data = sGson.fromJson(jsonData, clsss);
		} catch (JsonSyntaxException e) {
			LogUtils.d(TAG, e.toString());
		}
		return data;
	}
	
	public static String toJson(Object src) {
		return sGson.toJson(src);
	}
}
