/*
 * Drives the app from the command line. main hands the step list to a JUnit run of Walk through a
 * system property. Walk opens the launcher activity under Robolectric, then performs each step and
 * settles after it. Walk keeps its own back stack in three parallel lists (the activities, their
 * controllers and the intents that started them), always pushed and popped together. settle is the
 * hub: it advances the main looper, opens any activity the app started, pops finished ones and
 * hands their results back, and reports whether the screen changed. When a step leaves the screen
 * unchanged, show prints and photographs it.
 */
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonParser;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as a phone's launcher does (the MAIN/LAUNCHER activity of the manifest),
 * under Robolectric, with the stubs/ shop server. It prints each screen (view tree with texts, dialogs,
 * toasts), writes a PNG of it to target/screens, follows the activities the app starts, and runs the
 * steps given as arguments:
 *   type:ID=TEXT   type TEXT into the view with id ID (popup window, dialog, then the screen)
 *   click:ID       click the view with id ID (android ids such as button1 work for dialogs)
 *   swipe:ID       swipe the pager with id ID to its next page
 *   text:LABEL     click the shown view whose text is LABEL (or the row or clickable view holding it)
 *   item:ID=N      click row N (as the list counts, headers included) of the list with id ID; in another view
 *                  with id ID, its Nth shown clickable view (from 0), e.g. a check box made in code
 *   hold:ID[=N]    long-press the view with id ID (or row N of that list)
 *   tap:ID=F       touch the view with id ID as a finger does, at fraction F of its width, e.g. a rating bar's star
 *   js:NAME.METHOD=A,B  call METHOD(A, B) of the JS interface NAME of the shown web view, as its page would
 *                  (each argument converted to the method's parameter type)
 *   start:CLASS    start the activity CLASS (relative to the app package) directly, as `am start` does
 *   launch         start the app again from the launcher
 *   back[*N]       press the back key (N times in quick succession) on the dialog on top, else on the screen
 *   wait:MS        let the app run MS milliseconds
 * In type:ID=TEXT, a TEXT of $NAME.KEY is what the stand-in server sent out of band (e.g. $sms.MOBILE: the SMS code).
 * mvn -q test-compile exec:java -Dexec.mainClass=cn.com.britevel.vicrc.StartApp -Dexec.args="click:login_btn"
 */
public class StartApp {

	public static void main(String[] args) {
		ShopServer.start();
		// -Dstartapp.serverVersion=2.2.0: the stand-in server offers that app version (the update job)
		if (System.getProperty("startapp.serverVersion") != null) {
			ShopServer.appVersion("{\"appVersion\":\"" + System.getProperty("startapp.serverVersion") + "\"}");
		}
		// JUnit builds Walk itself and passes it no arguments, so the steps travel in a system
		// property, one per line.
		System.setProperty("startapp.steps", String.join("\n", args));
		Result result = JUnitCore.runClasses(Walk.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// Failure traces are printed first; the exit status is 0 only when the walk passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Native graphics lets root.draw paint real pixels for the PNGs that show writes.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Walk {
		/**
		 * Index-aligned with controllers and starts; the last entry is the screen on top.
		 */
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
				// back*N takes a single digit: "back*3" has '3' at index 5 and presses three
				// times, and plain "back" presses once.
				if (step.matches("back(\\*\\d)?")) {
					for (int i = step.length() > 4 ? step.charAt(5) - '0' : 1; i > 0; i--) {
						Dialog dialog = dialog(top);
						// The dialog is looked up again before each press, since the previous
						// press may have closed it; the screen stays the one captured before the
						// loop.
						Window window = dialog != null ? dialog.getWindow() : top.getWindow();
						window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
						// This only idles the looper, so finished screens are popped by the settle
						// after the step, not between presses.
						shadowOf(Looper.getMainLooper()).idle();
					}
				} else if (step.startsWith("wait:")) {
					settle(Integer.parseInt(step.substring(5)));
				} else if (step.equals("launch")) {
					top.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
				} else if (step.startsWith("start:")) {
					// The class name is the app package, a dot, then the step's argument.
					top.startActivity(new Intent().setClassName(top, top.getPackageName() + "." + step.substring(6)));
				} else {
					// For "item:list=2", target is "list=2", id is "list" and value is "2".
					// Without '=', id is the whole target and value is empty, because the
					// substring start is clamped to the target's length.
					String target = step.substring(step.indexOf(':') + 1);
					String id = target.contains("=") ? target.substring(0, target.indexOf('=')) : target;
					String value = target.substring(Math.min(target.length(), id.length() + 1));
					// text: compares the whole target, including any '=', and js: takes the first
					// shown web view; every other step looks its id up.
					View view = step.startsWith("text:") ? find(top, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(target))
							: step.startsWith("js:") ? find(top, v -> v instanceof WebView) : find(top, id);
					if (view == null) throw new IllegalArgumentException("no view " + target + " on " + top);
					// The first matching prefix wins. A value given with any other prefix means a
					// row on a list, but on any other view it is always a click of its Nth shown
					// clickable view, even for hold:.
					if (step.startsWith("type:")) ((EditText) view).setText(value.matches("\\$\\w+\\..+") ? outOfBand(value) : value);
					else if (step.startsWith("swipe:")) ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1);
					else if (step.startsWith("text:")) clickHolder(view);
					else if (step.startsWith("js:")) callJs((WebView) view, id, value.isEmpty() ? new String[0] : value.split(",", -1));
					else if (step.startsWith("tap:")) {
						// Touch events with zero times, at fraction F of the width and half the
						// height: F 0.9 on a 500 px view touches x 450.
						for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
							view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() * Float.parseFloat(value), view.getHeight() / 2f, 0));
					}
					else if (!value.isEmpty() && !(view instanceof AdapterView)) clickables(view, new ArrayList<>()).get(Integer.parseInt(value)).performClick();
					else if (!value.isEmpty()) row((AdapterView<?>) view, Integer.parseInt(value), step.startsWith("hold:"));
					else if (step.startsWith("hold:")) view.performLongClick();
					else view.performClick();
				}
				// A step that changed the screen has already printed the new one through open or
				// back.
				if (!settle(1500)) show(top());
			}
		}

		private void open(Intent intent) throws Exception {
			// A finishing top is not paused here, because back will tear it down.
			if (!stack.isEmpty() && !top().isFinishing()) {
				controllers.get(controllers.size() - 1).pause().stop();
			}
			// Only intents with a component reach here; settle merely prints the others.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			stack.add(controller.get());
			controllers.add(controller);
			starts.add(intent);
			// settle may open yet another activity, which then prints itself; otherwise this one
			// is shown.
			if (!settle(1500)) show(controller.get());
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
			// Bounded by wall time. Each turn runs 50 ms of the app's clock and then sleeps 20 ms
			// of real time, letting real threads progress between turns.
			for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				// Handles one started intent per turn; an intent without a component goes to
				// another app and is only printed.
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					open(next);
					return true;
				}
				if (next != null) System.out.println("--- hands on to another app: " + next);
				// The bottom screen is never popped, so a finishing launcher activity stays and is
				// printed as finishing.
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
			// Only the screen that finished has its controller destroyed.
			controllers.remove(controllers.size() - 1).pause().stop().destroy();
			Intent start = starts.remove(starts.size() - 1);
			// Screens below that are finishing too are dropped from all three lists, until a
			// running screen or the bottom one is on top.
			while (stack.size() > 1 && top().isFinishing()) {
				stack.remove(stack.size() - 1);
				controllers.remove(controllers.size() - 1);
				starts.remove(starts.size() - 1);
			}
			try {
				// Robolectric matches the intent that started the finished screen against a
				// startActivityForResult call of the new top and delivers the result code and
				// data; with no match it throws.
				shadowOf(top()).receiveResult(start, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			} catch (RuntimeException notForResult) {
				// started without startActivityForResult: nothing to hand back
			}
			// The returning screen goes through restart and resume, as on a real back navigation.
			controllers.get(controllers.size() - 1).restart().resume();
			if (!settle(1500) && !top().isFinishing()) show(top());
		}

		/** The shown view with that id, in the popup window or dialog on top first, then on the screen. */
		private View find(Activity activity, String name) {
			// App ids come first, then the platform's, such as button1 of an AlertDialog.
			int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
			if (id == 0) id = activity.getResources().getIdentifier(name, "id", "android");
			final int wanted = id;
			return find(activity, v -> v.getId() == wanted);
		}

		private View find(Activity activity, Predicate<View> wanted) {
			View popup = popup(activity);
			// Search order is the showing popup window, then the top dialog, then the screen;
			// within each, the first shown match in depth-first order wins.
			View view = popup != null ? shown(popup, wanted) : null;
			Dialog dialog = dialog(activity);
			view = dialog != null && view == null ? shown(dialog.getWindow().getDecorView(), wanted) : view;
			return view != null ? view : shown(activity.getWindow().getDecorView(), wanted);
		}

		/** The last shown dialog of that screen still showing, or null. */
		private Dialog dialog(Activity activity) {
			// Robolectric also lists dialogs already dismissed, so each is checked with isShowing,
			// newest first; a dialog without an owner activity counts for every screen.
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				Activity owner = shown.get(i).getOwnerActivity();
				if (shown.get(i).isShowing() && (owner == null || owner == activity)) return shown.get(i);
			}
			return null;
		}

		/** The root view of the popup window showing over the screen, or null. */
		private View popup(Activity activity) {
			PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null;
		}

		private View shown(View view, Predicate<View> wanted) {
			// isShown also checks the ancestors, so a hidden subtree is skipped whole.
			if (!view.isShown()) return null;
			if (wanted.test(view)) return view;
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View found = shown(((ViewGroup) view).getChildAt(i), wanted);
					if (found != null) return found;
				}
			}
			return null;
		}

		/** Clicks the view or, when it takes no clicks, the clickable view or list row holding it. */
		private void clickHolder(View view) {
			while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
			// Climbing stops at a row's root view, whose parent is the list; if that row root
			// takes no clicks, it is clicked as a list item at its position.
			if (!view.isClickable() && view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				row(list, list.getPositionForView(view), false);
			} else {
				view.performClick();
			}
		}

		private List<View> clickables(View view, List<View> found) {
			// Preorder, so a clickable container comes before the clickable views inside it; N
			// counts from 0 in that order.
			if (view.isShown() && view.isClickable()) found.add(view);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickables(((ViewGroup) view).getChildAt(i), found);
			}
			return found;
		}

		private void row(AdapterView<?> list, int n, boolean hold) {
			// Only rows laid out on screen exist as children: with first visible position 4, row 6
			// is child 2.
			View row = list.getChildAt(n - list.getFirstVisiblePosition());
			// A row with its own click listener is clicked directly; otherwise the list's item
			// click gets the position and id. Long presses prefer the list's long-click listener.
			if (!hold && row.hasOnClickListeners()) row.performClick();
			else if (!hold) list.performItemClick(row, n, list.getItemIdAtPosition(n));
			else if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, row, n, list.getItemIdAtPosition(n));
			else row.performLongClick();
		}

		private void callJs(WebView web, String name, String[] args) throws Exception {
			Object js = shadowOf(web).getJavascriptInterface(name.substring(0, name.indexOf('.')));
			for (Method method : js.getClass().getMethods()) {
				// The first public method with that name and argument count wins; overloads with
				// the same count are not told apart.
				if (method.getName().equals(name.substring(name.indexOf('.') + 1)) && method.getParameterCount() == args.length) {
					// setAccessible lets invoke reach a public method declared in a non-public
					// class.
					method.setAccessible(true);
					// each argument as the method's parameter type, e.g. "0" for an int
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						// wrap turns a primitive into its box: an int parameter becomes Integer,
						// so "3" goes through Integer.valueOf, while String arguments pass
						// unchanged.
						Class<?> type = MethodType.methodType(method.getParameterTypes()[i]).wrap().returnType();
						values[i] = type == String.class ? args[i] : type.getMethod("valueOf", String.class).invoke(null, args[i]);
					}
					method.invoke(js, values);
					return;
				}
			}
			throw new IllegalArgumentException("no JS method " + name + " with " + args.length + " arguments");
		}

		/** $NAME.KEY: the KEY entry of the stand-in server's NAME record (what it sent out of band). */
		private String outOfBand(String value) {
			// "$sms.MOBILE" gives the name "sms" and the key from index 5, "MOBILE"; peek's record
			// is parsed as a JSON object.
			String name = value.substring(1, value.indexOf('.'));
			return JsonParser.parseString(ShopServer.peek(name)).getAsJsonObject().get(value.substring(name.length() + 2)).getAsString();
		}

		private void show(Activity activity) throws Exception {
			System.out.println("\n=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
			View root = activity.getWindow().getDecorView();
			dump(root, "  ");
			Dialog dialog = dialog(activity);
			if (dialog != null) {
				System.out.println("--- dialog");
				dump(dialog.getWindow().getDecorView(), "  ");
			}
			if (popup(activity) != null) {
				System.out.println("--- popup");
				dump(popup(activity), "  ");
			}
			String toast = ShadowToast.getTextOfLatestToast();
			// A toast is printed once; the same text is not repeated when the next screen is
			// printed.
			if (toast != null && !toast.equals(lastToast)) System.out.println("--- toast: " + toast);
			lastToast = toast;
			// Only a laid-out window can be drawn. File numbers count up across the whole run, so
			// the third picture is 03 followed by the activity's simple name.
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
			// GONE and INVISIBLE views are left out together with their children.
			if (view.getVisibility() != View.VISIBLE) return;
			StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
			if (view.getId() > 0) {
				// Ids made in code have no resource name; the lookup's exception is caught and the
				// name is simply left off.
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
