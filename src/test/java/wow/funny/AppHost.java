package wow.funny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.AdServer;
import wow.funny.download.NotificationUtil;
import wow.funny.model.NotificationHelper;
import wow.funny.util.AppUtils;

/**
 * The host's part for tests and the launcher: a device with Wi-Fi and storage, the stand-in
 * server, running the services the app starts, and letting the main looper work.
 */
public class AppHost {
	/**
	 * Call first in each test. It resets the singletons, points the app at a new server, mounts
	 * storage and connects Wi-Fi.
	 */
	public static AdServer startDevice() {
		// Each test has a new application: singletons of an earlier one go.
		ReflectionHelpers.setStaticField(NotificationUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
		AdServer server = new AdServer(0);
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		// getServerUrl reads this on every call, so later requests go to this server.
		AppUtils.getPreferences(app).edit().putString(AppUtils.KEY_SERVER_URL, server.getBaseUrl()).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork("WIFI");
		return server;
	}

	/** A connected Wi-Fi network, or none for null. */
	public static void setNetwork(String typeName) {
		// -1 means no active network.
		setNetwork(typeName == null ? -1 : ConnectivityManager.TYPE_WIFI, typeName, null);
	}

	/** A connected network of that type (none for -1), type name and access point name. */
	public static void setNetwork(int type, String typeName, String apn) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (type >= 0) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
					true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", typeName);
			shadowOf(info).setExtraInfo(apn);
		}
		shadowOf(cm).setActiveNetworkInfo(info);
		// A lookup by Wi-Fi type finds the network only when it is Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info : null);
	}

	/** Runs every service intent that the app recorded; the last service run, or null. */
	public static Service runServices() throws Exception {
		Service last = null;
		Intent intent;
		// Services started by other services run too, until none are left.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class cls = Class.forName(intent.getComponent().getClassName());
			// Only create and one start command run; the service is never destroyed.
			last = (Service) Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		}
		return last;
	}

	/** Lets the main looper and the services work until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked after each pass, so it runs at least once before the timeout.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// A frame's time, so that layout passes run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			runServices();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// A real sleep gives download threads time to work.
			Thread.sleep(20);
		}
	}

	/** Every text shown under the view, in order. */
	public static void collectTexts(View view, List<String> texts) {
		// Hidden views and everything under them are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The first view of that class under root, or null. */
	public static <T extends View> T find(View root, Class<T> cls) {
		// A hidden match is passed over, but its children are still searched.
		if (cls.isInstance(root) && root.getVisibility() == View.VISIBLE) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown TextView with that text under root, or null. */
	public static TextView findText(View root, String text) {
		// Unlike find, a hidden view hides its whole subtree.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
