/*
 * Parses JSON into an instance of the given class with a fresh Gson; on any exception it prints
 * the trace and returns null.
 */
package com.elvevan.utils;

import com.google.gson.Gson;

public class GsonUtils {

	
	public static <T>T jsonToBean(String jsonResult,Class<T> clz)
	{
		T bean = null;

		try {
			Gson gson = new Gson();
			bean = gson.fromJson(jsonResult, clz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
