package wow.funny.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wow.funny.util.AppUtils;

/**
 * The one store of events (an item id and a kind) kept until ReportService sends them.
 */
public class EventTracker {
	private static final String KEY_EVENTS = "events";
	private static EventTracker instance;

	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	/**
	 * Read, append and write happen under one lock, so two calls cannot overwrite each other's
	 * event.
	 */
	public synchronized void trackEvent(Context context, int id, int kind) {
		JSONArray events = getEvents(context);
		try {
			events.put(new JSONObject().put("id", id).put("kind", kind));
		} catch (JSONException e) {
			return;
		}
		AppUtils.getPreferences(context).edit().putString(KEY_EVENTS, events.toString()).commit();
	}

	public synchronized JSONArray getEvents(Context context) {
		try {
			// Kept as one JSON text. A missing or unparsable value reads as an empty list.
			return new JSONArray(AppUtils.getPreferences(context).getString(KEY_EVENTS, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * Drops the first count events, the ones that were sent; later ones stay.
	 */
	public synchronized void removeEvents(Context context, int count) {
		JSONArray events = getEvents(context);
		JSONArray rest = new JSONArray();
		// A count past the length keeps nothing. For example, with 5 stored and 3 sent, the events
		// at 3 and 4 stay.
		for (int i = count; i < events.length(); i++) {
			rest.put(events.opt(i));
		}
		SharedPreferences.Editor editor = AppUtils.getPreferences(context).edit();
		editor.putString(KEY_EVENTS, rest.toString()).commit();
	}
}
