package cn.com.britevel.vicrc;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as a phone's launcher does (the MAIN/LAUNCHER activity of the manifest),
 * under Robolectric, with the stubs/ shop server. It prints each screen (view tree with texts, dialogs,
 * toasts), writes a PNG of it to target/screens, follows the activities the app starts, and runs the
 * steps given as arguments:
 *   type:ID=TEXT   type TEXT into the view with id ID (dialog first, then the screen)
 *   click:ID       click the view with id ID (android ids such as button1 work for dialogs)
 *   swipe:ID       swipe the pager with id ID to its next page
 *   back           press back
 *   wait:MS        let the app run MS milliseconds
 * mvn -q test-compile exec:java -Dexec.mainClass=cn.com.britevel.vicrc.StartApp -Dexec.args="click:login_btn"
 */
public class StartApp {

	public static void main(String[] args) {
		ShopServer.start();
		System.setProperty("startapp.steps", String.join("\n", args));
		Result result = JUnitCore.runClasses(Walk.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Walk {
		private final List<Activity> stack = new ArrayList<>();
		private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
		private final List<Intent> starts = new ArrayList<>();
		private int shot;
		private String lastToast;

		@Test
		public void walk() throws Exception {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
			open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			for (String step : System.getProperty("startapp.steps", "").split("\n")) {
				if (step.isEmpty()) continue;
				System.out.println("\n>>> " + step);
				Activity top = top();
				if (step.equals("back")) {
					top.onBackPressed();
				} else if (step.startsWith("wait:")) {
					settle(Integer.parseInt(step.substring(5)));
				} else {
					String target = step.substring(step.indexOf(':') + 1);
					String id = target.contains("=") ? target.substring(0, target.indexOf('=')) : target;
					View view = find(top, id);
					if (view == null) throw new IllegalArgumentException("no view with id " + id + " on " + top);
					if (step.startsWith("type:")) ((EditText) view).setText(target.substring(id.length() + 1));
					else if (step.startsWith("swipe:")) ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1);
					else view.performClick();
				}
				if (!settle(1500)) show(top());
			}
		}

		private void open(Intent intent) throws Exception {
			if (!stack.isEmpty() && !top().isFinishing()) {
				controllers.get(controllers.size() - 1).pause().stop();
			}
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			stack.add(controller.get());
			controllers.add(controller);
			starts.add(intent);
			show(controller.get());
			settle(1500);
		}

		private Activity top() {
			return stack.get(stack.size() - 1);
		}

		/**
		 * Lets the main looper and the background tasks run; opens what the app starts; when the screen on top
		 * finishes, hands its result to the one below, which comes back to the front. True when the screen changed.
		 */
		private boolean settle(int millis) throws Exception {
			Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
			for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					open(next);
					return true;
				}
				if (top().isFinishing() && stack.size() > 1) {
					back();
					return true;
				}
				Thread.sleep(20);
			}
			return false;
		}

		private void back() throws Exception {
			Activity done = stack.remove(stack.size() - 1);
			controllers.remove(controllers.size() - 1).pause().stop().destroy();
			Intent start = starts.remove(starts.size() - 1);
			while (stack.size() > 1 && top().isFinishing()) {
				stack.remove(stack.size() - 1);
				controllers.remove(controllers.size() - 1);
				starts.remove(starts.size() - 1);
			}
			try {
				shadowOf(top()).receiveResult(start, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			} catch (RuntimeException notForResult) {
				// started without startActivityForResult: nothing to hand back
			}
			controllers.get(controllers.size() - 1).restart().resume();
			if (!top().isFinishing()) show(top());
			settle(1500);
		}

		/** The shown view with that id, in the dialog on top first, then on the screen. */
		private View find(Activity activity, String name) {
			int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
			if (id == 0) id = activity.getResources().getIdentifier(name, "id", "android");
			Dialog dialog = ShadowDialog.getLatestDialog();
			View view = dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView(), id) : null;
			return view != null ? view : shown(activity.getWindow().getDecorView(), id);
		}

		private View shown(View view, int id) {
			if (!view.isShown()) return null;
			if (view.getId() == id) return view;
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View found = shown(((ViewGroup) view).getChildAt(i), id);
					if (found != null) return found;
				}
			}
			return null;
		}

		private void show(Activity activity) throws Exception {
			System.out.println("\n=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
			View root = activity.getWindow().getDecorView();
			dump(root, "  ");
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("--- dialog");
				dump(dialog.getWindow().getDecorView(), "  ");
			}
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && !toast.equals(lastToast)) System.out.println("--- toast: " + toast);
			lastToast = toast;
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				File file = new File("target/screens", String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("--- screen: " + file);
			}
		}

		private void dump(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) return;
			StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
			if (view.getId() > 0) {
				try {
					line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
				} catch (RuntimeException ignored) {
				}
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" \"").append(((TextView) view).getText()).append('"');
			System.out.println(line);
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
