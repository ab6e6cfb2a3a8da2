package wow.funny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selvenor.daquan.andorid.AdService;
import selvenor.daquan.andorid.MyApplication;
import stub.AdServer;
import wow.funny.model.DeviceInfoPacket;
import wow.funny.model.NotificationHelper;
import wow.funny.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private AdServer server;
	private Application app;
	private NotificationManager manager;

	@Before
	public void setUp() {
		server = AppHost.startDevice();
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void appStartKeepsTheIdAndStartsTheService() {
		assertTrue(app instanceof MyApplication);
		assertEquals("YOUR_V_ID", VManager.getInstance(app).getVId(app));
		// peekNextStartedService checks the queued service without taking it off the queue.
		assertEquals(AdService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
	}

	@Test
	public void newMessagesAreShownOnceAndHourly() throws Exception {
		Service service = AppHost.runServices();
		// Three notifications, ids 1 to 3, posted as 400001 to 400003, leave 3 as the last id.
		AppHost.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 3);
		assertEquals(3, NotificationHelper.getInstance(app).getLastId());
		assertEquals(Arrays.asList("YOUR_V_ID"), server.vids());
		// Packets are decoded by tag. Tag 6 carries the package name and tag 1 the channel, the
		// same field set as channelId below.
		assertEquals("selvenor.daquan.andorid", server.packets().get(0).get(6));
		assertEquals("c100", server.packets().get(0).get(1));

		// Each message's notification opens what that message names.
		Notification book = shadowOf(manager).getNotification(400003);
		assertEquals("Start reading The Lighthouse Keeper today.", book.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		book.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ProxyActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra(Constants.EXTRA_MODE, 0));
		assertEquals(9001, opened.getIntExtra(Constants.EXTRA_BOOK_ID, 0));
		shadowOf(manager).getNotification(400001).contentIntent.send();
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals(2, opened.getIntExtra(Constants.EXTRA_MODE, 0));
		assertEquals(1, opened.getIntExtra(Constants.EXTRA_CHANNEL, 0));

		// An hour later it asks again, and shows nothing already seen.
		manager.cancelAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		AppHost.waitFor(() -> server.vids().size() == 2);
		// The sleep lets the worker finish with the answer, and idle then runs what it posted to
		// the main looper before counting.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		// The repeat ends with the service.
		service.onDestroy();
		// Two idle hours would fire two more requests if the repeat outlived the service. The
		// count must stay at 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
		Thread.sleep(300);
		assertEquals(2, server.vids().size());
	}

	@Test
	public void offlineNothingIsSent() throws Exception {
		// A null network means no active connection.
		AppHost.setNetwork(null);
		AppHost.runServices();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		assertEquals(0, server.requests().size());
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void packetIsTaggedBigEndianFields() {
		DeviceInfoPacket packet = new DeviceInfoPacket(app);
		packet.channelId = "ab";
		// Layout: byte 0 is 17, bytes 1–2 hold the big-endian length of the rest (bytes.length −
		// 3), then each field is a tag, a 2-byte length and the value. Channel "ab" gives 1, 0, 2,
		// 'a', 'b'.
		byte[] bytes = packet.toBytes();
		assertEquals(17, bytes[0]);
		assertEquals(bytes.length - 3, ((bytes[1] & 0xff) << 8) | (bytes[2] & 0xff));
		assertArrayEquals(new byte[] { 1, 0, 2, 'a', 'b' }, Arrays.copyOfRange(bytes, 3, 8));
		// No extra: the 4-byte platform field follows, big-endian.
		assertArrayEquals(new byte[] { 13, 0, 4, 0, 0, 0, 1 }, Arrays.copyOfRange(bytes, 8, 15));
		List<Integer> tags = tags(bytes);
		assertTrue(!tags.contains(10) && !tags.contains(18));

		// Setting both extras adds tags 10 and 18. " x " is sent trimmed, as one byte.
		packet.extra = " x ";
		packet.extra2 = "yz ";
		bytes = packet.toBytes();
		assertArrayEquals(new byte[] { 10, 0, 1, 'x' }, Arrays.copyOfRange(bytes, 8, 12));
		tags = tags(bytes);
		assertEquals(Arrays.asList(1, 10, 13), tags.subList(0, 3));
		assertEquals(tags.indexOf(17) + 1, tags.indexOf(18));
		assertEquals(Integer.valueOf(20), tags.get(tags.size() - 1));
	}

	/** The field tags in order; fails when the lengths do not add up to the packet. */
	private static List<Integer> tags(byte[] bytes) {
		List<Integer> tags = new java.util.ArrayList<Integer>();
		int i = 3;
		while (i < bytes.length) {
			tags.add(bytes[i] & 0xff);
			i += 3 + (((bytes[i + 1] & 0xff) << 8) | (bytes[i + 2] & 0xff));
		}
		assertEquals(bytes.length, i);
		return tags;
	}
}
