/*
 * Base of the Robolectric job tests. Before each test, the shop server is started and returned to
 * its seed data, external storage reads as mounted, AsyncTask background work runs at once on the
 * calling thread, and no member is logged in. Results the tasks post to the main looper run only
 * when a test calls settle, which start does after bringing an activity through setup.
 */
package cn.com.britevel.vicrc;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.util.Constants;
import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every job test shares: the stubs/ shop server at its seed, a phone with its SD card, the app's
 * AsyncTasks run in order on the main thread so a test sees their result after settle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	public static final String MOBILE = "13800000000";
	public static final String PASSWORD = "123456";

	@Before
	public void setUpShop() {
		ShopServer.start();
		// Runs after start, so every test begins from the same seed data whether or not the server
		// was already running.
		ShopServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// doInBackground runs inline, but the paused main looper still holds the post-execute step
		// until settle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clears a login left by an earlier test, since this static field outlives each test.
		Constants.member_info = null;
	}

	/** Runs what the app posted, delayed messages included, for two seconds of the app's clock. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Logs the seeded member in as the app does after its login call. */
	protected static Member signIn() {
		// Takes the SUCCESS entry of the login result and stores it where the app looks for the
		// logged-in member.
		Member member = new DataServiceImpl().memberLogin(MOBILE, PASSWORD, "B2E", "", "", "").get("SUCCESS");
		Constants.member_info = member;
		return member;
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		// Takes the intent off Robolectric's queue, so each call returns the next one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
