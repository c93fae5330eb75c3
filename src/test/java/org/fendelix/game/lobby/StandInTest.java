package org.fendelix.game.lobby;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.fendelix.game.standin.PlayHubServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * Runs the app under Robolectric against the PlayHub API stand-in, started for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected static PlayHubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PlayHubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Screens of earlier tests stay registered on the default EventBus: each test starts a new one. */
	@Before
	public void newEventBus() throws Exception {
		Field instance = EventBus.class.getDeclaredField("defaultInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The threads of the java.util.Timers running now: the banners' auto-scroll. */
	public static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	/** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
