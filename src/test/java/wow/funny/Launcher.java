package wow.funny;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.AdServer;

/**
 * Starts the app under Robolectric as a device would: the stand-in server, the services the app
 * starts, an hour's Handler time, then a tap on the notification of a message (-Dmessage=N, 1 by default), and
 * prints what the screen shows; target/screen.png is a picture of it. Run:
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		AdServer server = AppHost.startDevice();
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted so the app may read the device id, which is set to a fixed
		// value.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("Ad server stand-in at " + server.getBaseUrl());

		AppHost.runServices();
		AppHost.waitFor(() -> shadowOf(manager).getAllNotifications().size() > 0);
		// The wait stops at the first notification, and this pause lets the rest of the batch post
		// before printing.
		Thread.sleep(500);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " - "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}

		// Notifications are numbered 400000 plus the message id.
		shadowOf(manager).getNotification(400000 + Integer.getInteger("message", 1)).contentIntent.send();
		Intent intent = shadowOf(app).getNextStartedActivity();
		ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
		View screen = activity.getWindow().getDecorView();
		final List<String> texts = new ArrayList<String>();
		AppHost.waitFor(() -> {
			texts.clear();
			AppHost.collectTexts(screen, texts);
			return texts.size() > 3;
		});
		// After more than three texts show, a second pause and another pass give late loads time
		// to land before the final read.
		Thread.sleep(1000);
		AppHost.waitFor(() -> true);
		texts.clear();
		AppHost.collectTexts(screen, texts);
		System.out.println("Screen:");
		for (String text : texts) {
			System.out.println("  " + text);
		}
		// The decor view must already be laid out, because its width and height size the bitmap.
		// PNG is lossless, so the quality argument of 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the project root under Maven.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		server.stop();
	}
}
