/*
 * Collects diagnostic records into one process-wide JSON object, keyed by caller-chosen ids, and
 * renders it as indented text on request. Callers get the single instance from getInstance and
 * record values, events or exceptions under an id. Each record call then fires the registered
 * listener, even when the JSON write failed. Later writes to an id replace the earlier entry,
 * except addEvent, which appends.
 */
package com.zenberix.scanditsdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanditSDKDiagnostics {
	
	private static ScanditSDKDiagnostics sInstance = null;
	/**
	 * Maps each id to its latest entry: an object for values and exceptions, an array for events.
	 */
	private JSONObject mRoot = new JSONObject();

	public interface OnNewEventListener {
		void newEventAdded();
	}
	
	/**
	 * Only one listener is held; setting a new one replaces the old, and null turns notification
	 * off.
	 */
	private OnNewEventListener mListener = null; 
	
	private ScanditSDKDiagnostics() {}
	
	public static ScanditSDKDiagnostics getInstance() {
		if (sInstance == null) {
			sInstance = new ScanditSDKDiagnostics();
		}
		return sInstance;
	}
	
	public void setOnNewEventListener(OnNewEventListener listener) {
		mListener = listener;
	}
	
	private void notifyListener() {
		if (mListener != null) mListener.newEventAdded();
	}
	
	public void addValue(String id, String value) {
		JSONObject json = new JSONObject();
		try {
			json.put("value", value);
			json.put("time", System.currentTimeMillis());
			mRoot.put(id, json);
		} catch (JSONException e) {}
		
		notifyListener();
	}
	
	public void addValue(String id, int value) {
		JSONObject json = new JSONObject();
		try {
			json.put("value", value);
			json.put("time", System.currentTimeMillis());
			mRoot.put(id, json);
		} catch (JSONException e) {}
		
		notifyListener();
	}
	
	public void addValue(String id, boolean value) {
		JSONObject json = new JSONObject();
		try {
			json.put("value", value);
			json.put("time", System.currentTimeMillis());
			mRoot.put(id, json);
		} catch (JSONException e) {}
		
		notifyListener();
	}
	
	/**
	 * Unlike the scalar overloads, this entry stores the id and a 'content' array with no
	 * timestamp; a null array throws NullPointerException before the listener fires.
	 */
	public void addValue(String id, int[] values) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			JSONArray array = new JSONArray();
			for (int value : values) {
				array.put(value);
			}
			json.put("content", array);
			mRoot.put(id, json);
		} catch (JSONException e) {}
		
		notifyListener();
	}
	
	public void addValue(String id, String[] values) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			JSONArray array = new JSONArray();
			for (String value : values) {
				array.put(value);
			}
			json.put("content", array);
			mRoot.put(id, json);
		} catch (JSONException e) {}
		
		notifyListener();
	}
	
	/**
	 * Nests one inner array per row, so {{1,2},{3}} is stored as [[1,2],[3]].
	 */
	public void addValue(String id, int[][] values) {
		JSONObject json = new JSONObject(); 
		try {
			JSONArray array = new JSONArray();
			for (int[] row : values) {
				JSONArray rowArray = new JSONArray();
				for (int cell : row) {
					rowArray.put(cell);
				}
				array.put(rowArray);
			}
			json.put("value", array);
			json.put("time", System.currentTimeMillis());
			mRoot.put(id, json);
		} catch (JSONException e) {}
		
		notifyListener();
	}
	
	/**
	 * If id holds no array yet, or holds an object from addValue, getJSONArray throws and a fresh
	 * array is started, so the old entry is replaced rather than extended.
	 */
	public void addEvent(String id, String value) {
		JSONArray events;
		try {
			events = mRoot.getJSONArray(id);
		} catch (JSONException e) {
			events = new JSONArray();
		}
		try {
			JSONObject json = new JSONObject();
			json.put("value", value);
			json.put("time", System.currentTimeMillis());
			events.put(json);
			mRoot.put(id, events);
		} catch (JSONException e) {}
		
		notifyListener();
	}
	
	public void addException(String id, Exception e) {
		Writer w = new StringWriter();
        PrintWriter p = new PrintWriter(w);
        e.printStackTrace(p);

        JSONObject json = new JSONObject();
        try {
        	json.put("value", w.toString());
			json.put("time", System.currentTimeMillis());
			mRoot.put(id, json);
		} catch (JSONException e1) {}
		
		notifyListener();
	}
	
	/**
	 * Indents each level by two spaces; returns null if serialisation fails.
	 */
	public String getPlaintext() {
		String ret = null;
		try {
			ret = mRoot.toString(2);
		} catch (JSONException e) {}
		
		return ret;
	}
	
	/**
	 * Empties the record without notifying the listener.
	 */
	public void clean() {
		mRoot = new JSONObject();
	}
}
