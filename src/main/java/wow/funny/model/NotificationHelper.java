package wow.funny.model;

import android.content.Context;

import wow.funny.util.AppUtils;

/**
 * Keeps the id of the last message shown, and hands each batch of items to the listener.
 */
public class NotificationHelper {
	private static final String KEY_LAST_ID = "last_message_id";
	private static NotificationHelper instance;
	/**
	 * Static, so a callback set before getInstance still receives items.
	 */
	private static MessagesCallback listener;
	private Context context;

	private NotificationHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	public static void setListener(MessagesCallback callback) {
		listener = callback;
	}

	public void deliver(BookItem[] items) {
		// Read once, so a setListener(null) in between cannot lead to a call on null.
		MessagesCallback callback = listener;
		if (callback != null) {
			callback.onMessages(items);
		}
	}

	public int getLastId() {
		// 0 before any message has been recorded.
		return AppUtils.getPreferences(context).getInt(KEY_LAST_ID, 0);
	}

	public void setLastId(int id) {
		AppUtils.getPreferences(context).edit().putInt(KEY_LAST_ID, id).commit();
	}
}
