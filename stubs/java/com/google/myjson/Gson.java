// Hand-on to the served Gson (com.google.gson.Gson) under the name the code imports
package com.google.myjson;

public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
