package wow.funny;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import wow.funny.model.BookItem;
import wow.funny.model.DeviceInfoPacket;
import wow.funny.model.NetworkUtil;
import wow.funny.model.NotificationHelper;
import wow.funny.util.AppUtils;

/**
 * Keeps the V id, fetches the server's messages and shows the new ones as notifications.
 */
public class VManager {
	private static final String KEY_VID = "vid";
	private static VManager instance;

	/**
	 * Synchronized so concurrent first calls share one instance. The context is not used.
	 */
	public static synchronized VManager getInstance(Context context) {
		if (instance == null) {
			instance = new VManager();
		}
		return instance;
	}

	public void setVId(Context context, String id) {
		// commit writes synchronously, so a getVId right after sees the new id.
		AppUtils.getPreferences(context).edit().putString(KEY_VID, id).commit();
	}

	public String getVId(Context context) {
		return AppUtils.getPreferences(context).getString(KEY_VID, "");
	}

	/**
	 * Off the calling thread: sends the V id and the device packet, then shows each message newer
	 * than the last one shown (every message when all is true). Offline, nothing is sent.
	 */
	public void getMessage(final Context context, final boolean all) {
		if (!AppUtils.isOnline(context)) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				showMessages(context, all);
			}
		}).start();
	}

	void showMessages(Context context, boolean all) {
		byte[] packet = new DeviceInfoPacket(context).toBytes();
		// Uri.encode escapes the id for the query. The non-null packet makes this a POST.
		String answer = request(context, "/message?vid=" + Uri.encode(getVId(context)), packet);
		if (answer == null) {
			return;
		}
		NotificationHelper helper = NotificationHelper.getInstance(context);
		int lastId = helper.getLastId();
		// Math.max never lets the stored id move back, even when all shows older messages.
		int newest = lastId;
		try {
			JSONArray messages = new JSONObject(answer).getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				BookItem item = BookItem.fromJson(message);
				if (all || item.id > lastId) {
					NetworkUtil.showNotification(context, android.R.drawable.stat_notify_chat, item.title, item.id,
							Notification.FLAG_AUTO_CANCEL, ProxyActivity.createIntent(context, item,
									message.optInt("mode", 2), message.optInt("channel", 1)),
							message.optString("text"), -1);
					newest = Math.max(newest, item.id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also runs after a parse error, saving the highest id shown before it, so those messages
		// are not shown again.
		helper.setLastId(newest);
	}

	public static Class getMainChildService(Context context) {
		return ReportService.class;
	}

	/**
	 * Asks the server for path (a POST when there is a body); the answer's text, or null when
	 * offline or on a failure.
	 */
	public static String request(Context context, String path, byte[] body) {
		// No client means offline, so no request is made.
		HttpClient client = NetworkUtil.createHttpClient(context);
		if (client == null) {
			return null;
		}
		String url = AppUtils.getServerUrl(context) + path;
		HttpUriRequest request = new HttpGet(url);
		// Any body, even an empty one, turns the GET into a POST.
		if (body != null) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new ByteArrayEntity(body));
			request = post;
		}
		try {
			HttpResponse response = client.execute(request);
			// Any status but 200 counts as a failure, other 2xx codes included.
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Each call makes a fresh client and shuts it down afterwards, so no connection
			// carries over between requests.
			client.getConnectionManager().shutdown();
		}
	}
}
