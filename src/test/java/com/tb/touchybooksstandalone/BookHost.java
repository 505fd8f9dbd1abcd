package com.tb.touchybooksstandalone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gi.pushlibrary.PushManager;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.managers.SoundItem;
import com.gi.touchybooksmotor.managers.TBMSoundManager;
import com.gi.touchybooksmotor.sound.SoundPlayerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.CCRenderTexture;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Android host's part for the book app under Robolectric: starts a launcher, hands on the
 * activities it starts for a result, turns typed steps into keys, clicks and touches, and tells
 * what the screen shows. Used by the start command ({@link BookRunner}) and the tests.
 */
public class BookHost {

	/** Lets the options menu's TabActivity run its real tab host (Robolectric's default gives a detached one). */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/**
	 * Starts a tab's activity as the menu's child, as the platform's LocalActivityManager does,
	 * through Robolectric's controller (the platform path needs a full activity thread).
	 */
	@Implements(LocalActivityManager.class)
	public static class TabChildren {
		/**
		 * Robolectric fills this field with the manager this shadow stands for.
		 */
		@RealObject
		private LocalActivityManager real;
		/**
		 * Each manager has its own children, keyed by tab id.
		 */
		private final java.util.Map<String, Activity> children = new java.util.HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// A tab shown again reuses its activity, so returning to a tab keeps that activity's
			// state.
			Activity child = children.get(id);
			if (child == null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
					ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
					// The child goes through create, start, postCreate and resume. It is not made
					// visible, because the menu's window holds its views.
					child = c.create().start().postCreate(null).resume().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				children.put(id, child);
			}
			return child.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.get(id);
		}

		@Implementation
		protected Window destroyActivity(String id, boolean finish) {
			Activity child = children.remove(id);
			// Null for an id with no started child.
			return child == null ? null : child.getWindow();
		}
	}

	/** Turns System.exit into an exception the host reports, so an exit path does not end the run. */
	public static class ExitGuard extends SecurityManager {
		/**
		 * The status of the last exit asked for; null while none was.
		 */
		public Integer status;

		@Override
		public void checkExit(int status) {
			this.status = status;
			// Throwing stops the exit. The code that called System.exit gets the SecurityException
			// instead.
			throw new SecurityException("System.exit(" + status + ") asked for");
		}

		/**
		 * Every other permission is allowed, so installing this manager changes nothing but exit.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}
	}

	public final ExitGuard exits = new ExitGuard();
	public final ActivityController<? extends Activity> controller;
	public final Activity book;
	/** The options menu while it is open, and the intent that started it. */
	public Activity menu;
	private Intent menuIntent;
	private final java.util.Set<String> reported = new java.util.HashSet<>();

	@SuppressWarnings("removal")
	public BookHost(Class<? extends Activity> launcher) {
		// The guard is installed before the launcher is built, so an exit during onCreate is
		// caught too. setSecurityManager is deprecated for removal, which is why the warning is
		// suppressed.
		System.setSecurityManager(exits);
		// Every media source reports a 60 000 ms length and no preparation delay. Without
		// registered info, Robolectric's media player cannot load the book's sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(launcher).setup();
		book = controller.get();
	}

	/** Runs the main looper for the given time, in steps, so the engine's ticks and tasks run. */
	public void waitFor(long millis) {
		// Time runs in 50 ms steps, rounded up: 120 ms runs three steps, 150 ms in all.
		for (long t = 0; t < millis; t += 50) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			SystemClock.sleep(0);
		}
	}

	/** Runs the main looper, up to the given real time, until done holds (server answers come from other threads). */
	public boolean await(java.util.function.BooleanSupplier done, long millis) {
		// The deadline is real time, because the looper's clock moves only when the loop idles it.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) {
				return true;
			}
			SystemClock.sleep(0);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait and reports false.
				return false;
			}
		}
		return false;
	}

	/** Sends the book to the background (pause) or back to the front (resume). */
	public void pause(boolean pause) {
		if (pause) {
			controller.pause();
		} else {
			controller.resume();
		}
		// The pause lets the book's reactions to the lifecycle change run.
		waitFor(400);
	}

	/** Turns the device's network off or on. */
	public void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) book.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the device reports that it is offline.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Waits (up to 20 s of real time) until the book has loaded and its cover has faded. */
	public boolean waitForBook() {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			waitFor(100);
			// The book counts as open only when a scene is current and the cover dialog has gone.
			if (SceneManager.getInstance().getCurrentScene() != null && coverGone()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	private boolean coverGone() {
		for (Dialog d : openDialogs()) {
			if (d.findViewById(75) != null) {
				return false;
			}
		}
		return true;
	}

	public List<Dialog> openDialogs() {
		List<Dialog> open = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				open.add(d);
			}
		}
		return open;
	}

	public void key(int keyCode) {
		// While the menu is open it receives the keys, as the top activity would.
		Activity top = menu != null ? menu : book;
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// A key may start the menu. It is opened before the wait, so the wait runs the menu too.
		openStartedMenu();
		waitFor(400);
	}

	/** Clicks the view with the given id in the open dialog, or else in the top activity. */
	public boolean click(int id) {
		List<Dialog> dialogs = openDialogs();
		View v = null;
		// Dialogs are searched from the latest one back, so the top-most dialog wins.
		for (int i = dialogs.size() - 1; i >= 0 && v == null; i--) {
			v = dialogs.get(i).findViewById(id);
		}
		if (v == null) {
			v = (menu != null ? menu : book).findViewById(id);
		}
		// Returns false when no view has the id or the view has no click listener.
		boolean clicked = v != null && v.performClick();
		openStartedMenu();
		waitFor(400);
		return clicked;
	}

	/** Touches the engine's view at x,y (book coordinates, origin at the bottom left). */
	public void touch(float x, float y) {
		CCGLSurfaceView view = (CCGLSurfaceView) TouchyEngine.getInstance().getOverlayView().getChildAt(0);
		// The engine's window height, which it flips y with (the view may not be laid out yet).
		float screenY = CCDirector.sharedDirector().winSize().height - y;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, screenY, 0));
		// DOWN and UP share a down time and are 50 ms apart, which makes a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, screenY, 0));
		waitFor(100);
	}

	/** Drags on the engine's view from x1,y1 to x2,y2 (book coordinates), in a few moves. */
	public void drag(float x1, float y1, float x2, float y2) {
		drag(x1, y1, x2, y2, 0);
	}

	/** A drag whose moves are {@code pauseMs} apart in real time (the engine times flings by the clock). */
	public void drag(float x1, float y1, float x2, float y2, long pauseMs) {
		CCGLSurfaceView view = (CCGLSurfaceView) TouchyEngine.getInstance().getOverlayView().getChildAt(0);
		float h = CCDirector.sharedDirector().winSize().height;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, h - y1, 0));
		// The engine takes the first move as the start of the drag, so it comes at the start point.
		for (int i = 0; i <= 4; i++) {
			// There are five moves at quarter steps; for 0 to 100 they fall at 0, 25, 50, 75 and
			// 100.
			float x = x1 + (x2 - x1) * i / 4, y = y1 + (y2 - y1) * i / 4;
			// The first move comes straight after the DOWN; the later moves wait pauseMs each.
			sleep(i > 0 ? pauseMs : 0);
			// Event times step 20 ms per move, whatever the real pause between them.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, h - y, 0));
		}
		sleep(pauseMs); // the release comes a pause after the last move
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x2, h - y2, 0));
		waitFor(100);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is set again, so a caller can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/** Goes to a scene by name (a page, or a game of the book's games), as the engine's scene links do. */
	public void goTo(String scene) {
		TouchyEngine.getInstance().playMusicFile(scene);
		waitFor(1000);
	}

	/** Opens the activity the book started for a result, the options menu, as the system would. */
	private void openStartedMenu() {
		// This drains the intents started for a result until one opens the menu. Link intents
		// carry no component and are dropped.
		while (menu == null && shadowOf(book).peekNextStartedActivityForResult() != null) {
			// Each get removes the intent, so the loop ends when none are left.
			menuIntent = shadowOf(book).getNextStartedActivityForResult().intent;
			if (menuIntent.getComponent() == null) {
				continue; // a view intent (a link), not the menu
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(menuIntent.getComponent().getClassName());
				menu = Robolectric.buildActivity(cls, menuIntent).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// If the key or click already finished the menu, its result goes back to the book.
		finishedMenu();
	}

	/** The book's window loses (false) or gets back (true) its focus, e.g. under another app's dialog. */
	public void focus(boolean on) {
		book.onWindowFocusChanged(on);
		waitFor(400);
	}

	/** The screen goes off or comes on: the system's broadcast. */
	public void screen(boolean on) {
		book.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
		waitFor(400);
	}

	/** Picks a menu tab: tabs with an action on their icon get a click there, the others are shown. */
	public void tab(String tag) {
		TabHost host = ((TabActivity) menu).getTabHost();
		int index = indexOfTab(host, tag);
		View indicator = host.getTabWidget().getChildTabViewAt(index);
		View icon = indicator.findViewById(R.id.tab_icon);
		// Tabs with an action on their icon react only to a click. Only selecting them would skip
		// that action.
		if (icon != null && icon.hasOnClickListeners()) {
			icon.performClick();
		} else {
			host.setCurrentTabByTag(tag);
		}
		// A tab's action may finish the menu.
		finishedMenu();
		waitFor(400);
	}

	private int indexOfTab(TabHost host, String tag) {
		// Each tab's tag is read by selecting the tab, so the tab shown before is selected again
		// afterwards. It is not restored when the tag is missing.
		int current = host.getCurrentTab();
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			host.setCurrentTab(i);
			if (tag.equals(host.getCurrentTabTag())) {
				host.setCurrentTab(current);
				return i;
			}
		}
		throw new IllegalArgumentException("no tab " + tag);
	}

	public List<String> tabs() {
		List<String> tags = new ArrayList<>();
		TabHost host = ((TabActivity) menu).getTabHost();
		int current = host.getCurrentTab();
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			host.setCurrentTab(i);
			tags.add(host.getCurrentTabTag());
		}
		host.setCurrentTab(current);
		return tags;
	}

	/**
	 * Picks scene N (from 0) in the shown scenes grid as a user does: presses the grid's Next or Prev
	 * button until the cell numbered N + 1 is on the shown page, then taps that cell.
	 */
	public void scene(int n) {
		// The grid is read only once no view is sliding, so cells are shown at their final places.
		settleMenu();
		Activity scenes = ((TabActivity) menu).getLocalActivityManager().getActivity("escenas");
		GridView grid = scenes == null ? null : (GridView) scenes.findViewById(R.id.scenes_grid);
		if (grid == null || !grid.isShown()) {
			throw new IllegalStateException("the scenes grid is not shown");
		}
		// The scenes activity's parent is set both in its shadow and in the field, so calls it
		// makes through its parent reach the menu.
		shadowOf(scenes).setParent(menu);
		ReflectionHelpers.setField(Activity.class, scenes, "mParent", menu);
		View cell = null;
		// page holds the numbers shown before the last Next or Prev. If the shown page does not
		// change, the scene is not in the grid.
		for (String page = null; cell == null; ) {
			StringBuilder shown = new StringBuilder();
			int last = 0;
			for (int i = 0; i < grid.getChildCount(); i++) {
				View c = grid.getChildAt(i);
				if (c.isShown()) {
					int number = Integer.parseInt(((TextView) c.findViewById(R.id.scene_number)).getText().toString());
					shown.append(number).append(' ');
					last = number;
					// Cells are numbered from 1, so scene n is the cell numbered n + 1.
					cell = number == n + 1 ? c : cell;
				}
			}
			if (cell == null) {
				if (shown.toString().equals(page)) {
					throw new IllegalStateException("scene " + n + " is not in the scenes grid (shown: " + shown.toString().trim() + ")");
				}
				page = shown.toString();
				// The button is Next when the wanted number lies past the last shown one, and Prev
				// otherwise. With 1 to 6 shown, scene 8 (cell 9) presses Next.
				tapView(scenes.findViewById(n + 1 > last ? R.id.next_page : R.id.previous_page));
			}
		}
		tapView(cell);
		if (scenes.isFinishing() && !menu.isFinishing()) {
			// A tab's activity finishing ends its parent, as the platform's activity group does.
			menu.finishFromChild(scenes);
		}
		finishedMenu();
		waitFor(400);
	}

	/** Taps the middle of a view shown in the menu's window, as a finger does. */
	private void tapView(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The point is in window coordinates, since it goes to the menu's window.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(400);
	}

	/** Draws the menu's window as the screen does, until none of its shown views is sliding any more. */
	private void settleMenu() {
		View root = menu.getWindow().getDecorView();
		// Width and height are at least 1, because a view not yet laid out has size 0 and
		// createBitmap rejects that.
		Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
		// Drawing is what moves view animations on. The window is drawn at least once, then again
		// while something slides, for up to 60 rounds of 50 ms.
		for (int i = 0; i < 60 && (i == 0 || sliding(root)); i++) {
			waitFor(50);
			root.draw(screen);
		}
	}

	private static boolean sliding(View v) {
		if (!v.isShown()) {
			return false;
		}
		// An animation that is set and has not ended counts as sliding.
		boolean sliding = v.getAnimation() != null && !v.getAnimation().hasEnded();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount() && !sliding; i++) {
			sliding = sliding(((ViewGroup) v).getChildAt(i));
		}
		return sliding;
	}

	/** Hands the result of a finished menu back to the book, as the system would. */
	private void finishedMenu() {
		if (menu != null && menu.isFinishing()) {
			// The result goes back with the intent that started the menu, so the book's shadow can
			// match it to the request.
			shadowOf(book).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
			menu = null;
		}
	}

	/** What the screen shows: the top activity, open dialogs and their buttons, menu tabs, the scene. */
	public String describe() {
		StringBuilder out = new StringBuilder();
		if (exits.status != null) {
			out.append("exit: System.exit(").append(exits.status).append(") asked for; the app ends here\n");
		}
		out.append("activity: ").append(book.getClass().getSimpleName()).append(book.isFinishing() ? " (finishing)" : "").append('\n');
		out.append("window: keep screen on ").append((book.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)
				.append(", book ").append(CCDirector.sharedDirector().isPaused() ? "paused" : "running")
				.append(PushManager.getInstance().isRegistered(book) ? ", push registered" : "").append('\n');
		// A link opened from the menu is only peeked, so it stays for later calls to see.
		Intent opened = menu == null ? null : shadowOf(menu).peekNextStartedActivity();
		if (opened != null && Intent.ACTION_VIEW.equals(opened.getAction())) {
			out.append("opened: ").append(opened.getData()).append('\n');
		}
		// The book's started activities are drained, so each one is reported once.
		for (Intent i = shadowOf(book).getNextStartedActivity(); i != null; i = shadowOf(book).getNextStartedActivity()) {
			out.append("started: ").append(i.getAction() != null ? i.getAction() + " " : "")
					.append(i.getData() != null ? i.getDataString() : i.getComponent().getShortClassName()).append('\n');
		}
		savedFiles(Environment.getExternalStorageDirectory(), out);
		for (Dialog d : openDialogs()) {
			out.append("dialog:");
			if (d.findViewById(75) != null) {
				out.append(" cover");
			}
			texts(d.getWindow().getDecorView(), out);
			out.append('\n');
		}
		if (menu != null) {
			TabHost host = ((TabActivity) menu).getTabHost();
			out.append("menu: tabs ").append(tabs()).append(", showing ").append(host.getCurrentTabTag())
					.append(", sound effects ").append(TouchyEngine.getInstance().isSoundEffectsEnabled() ? "on" : "off").append('\n');
			// The exit dialog is the latest dialog, and only while it is showing and holds
			// exit_yes.
			Dialog exitDialog = ShadowDialog.getLatestDialog();
			if (exitDialog != null && exitDialog.isShowing() && exitDialog.findViewById(R.id.exit_yes) != null) {
				out.append("menu dialog:");
				texts(exitDialog.getWindow().getDecorView(), out);
				out.append('\n');
			}
		}
		String event = gameEvent();
		if (event != null) {
			out.append("game event: ").append(event).append('\n');
		}
		// The vibrator's shadow reports the milliseconds asked for; nothing prints when that is 0.
		long vibrated = shadowOf((android.os.Vibrator) book.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
		if (vibrated > 0) {
			out.append("vibrator: vibrated ").append(vibrated).append(" ms\n");
		}
		SceneActor scene = SceneManager.getInstance().getCurrentScene();
		if (scene != null) {
			out.append("scene: ").append(SceneManager.getInstance().getCurrentSceneName()).append(" (page ")
					.append(SceneManager.getInstance().getCurrentIndex()).append(")\n");
			for (Actor a : scene.getChildren()) {
				describe(a, "  ", out);
			}
			sound(out);
		}
		return out.toString();
	}

	/** The last event a mini-game sent the app (its win), as the app logs it; null for none. */
	public String gameEvent() {
		String event = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Standalone")) {
			if (item.msg.startsWith("game event: ")) {
				// The loop keeps the last matching log line, so the latest event wins.
				event = item.msg.substring("game event: ".length());
			}
		}
		return event;
	}

	/** The sound line: the music and its volume, then each voice and effect with its volume. */
	private static void sound(StringBuilder out) {
		TBMSoundManager sm = TBMSoundManager.sharedSoundManager();
		SoundPlayerManager player = SoundPlayerManager.getInstance();
		out.append("sound: music ").append(sm.getCurrentBgMusic() == null ? "none" : new java.io.File(sm.getCurrentBgMusic()).getName())
				.append(player.isBackgroundPlaying() ? String.format(" playing at %.2f", player.getBgVolume()) : " not playing");
		for (String kind : new String[] {"voice_", "effect"}) {
			out.append(kind.equals("voice_") ? "; voices" : "; effects");
			for (SoundItem i : sm.storageForSoundFile(kind)) {
				out.append(String.format(" %s at %.2f", new java.io.File(i.getSoundPath()).getName(), i.getVolume()));
			}
		}
		out.append('\n');
	}

	private static void describe(Actor a, String indent, StringBuilder out) {
		if (a.getNode() != null) {
			out.append(indent).append(a.getName()).append(String.format(" at %.0f,%.0f", a.getNode().getPosition().x, a.getNode().getPosition().y))
					.append(" z ").append(a.getNode().getZOrder());
			CCNode n = a.getNode().getCcNode();
			if (n instanceof CCRenderTexture) {
				out.append(" paints ").append(colours(((CCRenderTexture) n).getTexture().getBitmap()));
				for (CCNode child : n.getChildren()) {
					if (child != ((CCRenderTexture) n).getSprite() && child instanceof CCSprite) {
						out.append(", over it ").append(colours(((CCSprite) child).getTexture().getBitmap()));
					}
				}
			} else if (n instanceof org.cocos2d.particlesystem.CCParticleSystem) {
				org.cocos2d.particlesystem.CCParticleSystem p = (org.cocos2d.particlesystem.CCParticleSystem) n;
				out.append(p.isActive() ? " emitting" : " stopped").append(String.format(" particle size %.0f", p.getStartSize()));
			} else if (n instanceof CCLabel) {
				out.append(" text \"").append(((CCLabel) n).getString()).append('"');
			} else if (n instanceof CCSprite && ((CCSprite) n).getTexture() != null && ((CCSprite) n).getTexture().getBitmap() != null) {
				Bitmap b = ((CCSprite) n).getTexture().getBitmap();
				// The centre pixel's colour, with alpha masked off.
				out.append(String.format(" shows #%06X", b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF));
			}
			if (n instanceof CCSprite && ((CCSprite) n).getOpacity() < 255) {
				out.append(" opacity ").append(((CCSprite) n).getOpacity());
			}
			// Scale and rotation are printed only when the scale is off 1, or the rotation off 0,
			// by more than 0.01.
			if (Math.abs(n.getScaleX() - 1) > 0.01f || Math.abs(n.getRotation()) > 0.01f) {
				out.append(String.format(" scale %.1f rotation %.0f", n.getScaleX(), n.getRotation()));
			}
			if (n.getContentSize() != null) out.append(String.format(" size %.0fx%.0f", n.getContentSize().width, n.getContentSize().height));
			if (!n.getVisible()) out.append(" hidden");
			if (!"default".equals(a.getState())) out.append(" state ").append(a.getState());
			if (n instanceof com.gi.touchybooksmotor.nodes.cc2d.GISprite && ((com.gi.touchybooksmotor.nodes.cc2d.GISprite) n).getCcNodeTBMExtensions().needsHighlight())
				out.append(" highlighted");
			out.append(a.getActive() ? "" : " inactive").append('\n');
		}
		for (Actor c : a.getChildren()) {
			describe(c, indent + "  ", out);
		}
	}

	/** The five most used opaque colours of a bitmap, with their pixel counts. */
	private static String colours(Bitmap b) {
		java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				// Only fully opaque pixels are counted; any alpha below 0xFF drops the pixel.
				if ((c >>> 24) == 0xFF) {
					counts.merge(c & 0xFFFFFF, 1, Integer::sum);
				}
			}
		}
		StringBuilder out = new StringBuilder();
		// Colours are sorted by count, highest first. Ties come in the HashMap's order.
		counts.entrySet().stream().sorted((a, c) -> c.getValue() - a.getValue()).limit(5)
				.forEach(e -> out.append(String.format("#%06X x%d ", e.getKey(), e.getValue())));
		return out.toString().trim();
	}

	/** Reports each file written under external storage once. */
	private void savedFiles(File dir, StringBuilder out) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				savedFiles(files[i], out);
			} else if (reported.add(files[i].getPath())) {
				out.append("saved: ").append(files[i].getPath()).append(" (").append(files[i].length()).append(" bytes)\n");
			}
		}
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Clickable texts show in brackets, other texts in quotes.
			out.append(v.isClickable() ? " [" : " \"").append(((TextView) v).getText()).append(v.isClickable() ? "]" : "\"");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}

	/** Writes a PNG of the top window, with its open dialogs drawn over it. */
	public void shot(String path) throws IOException {
		if (menu != null) {
			// The menu is settled so the shot shows its views at rest.
			settleMenu();
		}
		View root = (menu != null ? menu : book).getWindow().getDecorView();
		int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		android.graphics.drawable.Drawable background = root.getBackground();
		if (menu == null && SceneManager.getInstance().getCurrentScene() != null) {
			// The scene, as the software GL reads it back, under the book's views.
			CCGLSurfaceView view = (CCGLSurfaceView) TouchyEngine.getInstance().getOverlayView().getChildAt(0);
			int sw = Math.max(1, view.getWidth()), sh = Math.max(1, view.getHeight());
			java.nio.IntBuffer rgba = java.nio.IntBuffer.allocate(sw * sh);
			// GL returns rows from the bottom up, as RGBA bytes.
			CCDirector.gl.glReadPixels(0, 0, sw, sh, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
			int[] argb = new int[sw * sh];
			for (int i = 0; i < argb.length; i++) {
				int v = rgba.get(i);
				// Row i / sw moves to row sh - 1 - i / sw, flipping the image. The red and blue
				// bytes swap, turning the read-back ints into Android's ARGB.
				argb[(sh - 1 - i / sw) * sw + i % sw] = (v & 0xff00ff00) | ((v >> 16) & 0xff) | ((v & 0xff) << 16);
			}
			int[] at = new int[2];
			view.getLocationInWindow(at);
			canvas.drawBitmap(Bitmap.createBitmap(argb, sw, sh, Bitmap.Config.ARGB_8888), at[0], at[1], null);
			// The window's background would paint over the scene, so it is left out of this draw
			// and set back after it.
			root.setBackground(null);
		}
		root.draw(canvas);
		root.setBackground(background);
		for (Dialog d : openDialogs()) {
			// Each dialog's window is drawn at the canvas origin, over the top window.
			d.getWindow().getDecorView().draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
