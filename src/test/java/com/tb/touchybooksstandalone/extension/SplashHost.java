package com.tb.touchybooksstandalone.extension;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gi.expansionfileslibrary.ExpansionResources;
import com.gi.expansionfileslibrary.ExtendDownloaderService;
import com.google.android.vending.expansion.downloader.Helpers;
import com.tb.touchybooksstandalone.BookHost;
import com.tb.touchybooksstandalone.launchers.ExpansionSplashLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The Android host's part for the expansion-file splash under Robolectric: puts the expansion file
 * in the app's OBB dir, starts the splash, runs the download service it starts and binds it, holds
 * the splash's background tasks until {@link #settle()} so the screen in between can be seen, and
 * opens the book the splash hands over to (through {@link BookHost}).
 */
public class SplashHost {

	/** Holds the AsyncTasks' background work until settle() runs it. */
	private static class Held implements Executor {
		final List<Runnable> tasks = new ArrayList<>();

		/**
		 * Synchronized because tasks can be queued from the threads settle() runs them on, while
		 * settle() copies the list under the same lock.
		 */
		public synchronized void execute(Runnable r) {
			tasks.add(r);
		}
	}

	private final Held held = new Held();
	public final ActivityController<? extends ExpansionSplashLauncher> controller;
	public final ExpansionSplashLauncher splash;
	public ServiceController<ExtendDownloaderService> service;
	public BookHost book;

	/** obb: "good" (the sample file), "bad" (its size, one byte changed) or "none". */
	public SplashHost(String obb) throws IOException {
		this(obb, ExpansionSplashLauncher.class);
	}

	public SplashHost(String obb, Class<? extends ExpansionSplashLauncher> launcher) throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The shared storage the OBB dir is on (the platform finds none on this host otherwise).
		ShadowEnvironment.addExternalDir(RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard").toString());
		if (!"none".equals(obb)) {
			byte[] data;
			// The resource is looked up next to this class. If it is missing, the stream is null
			// and readAllBytes throws NullPointerException.
			try (InputStream in = SplashHost.class.getResourceAsStream("main.1.obb")) {
				data = in.readAllBytes();
			}
			if ("bad".equals(obb)) {
				// Flipping the lowest bit of the last byte keeps the length but changes the MD5,
				// so a size check passes and a hash check fails. An empty resource would throw
				// here.
				data[data.length - 1] ^= 1;
			}
			// This is the OBB-dir path of the main expansion file, version 1, which the splash
			// looks for.
			File file = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 1)));
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			}
		}
		// The executor is replaced before create() so that tasks the splash starts while being
		// created are held too.
		ShadowPausedAsyncTask.overrideExecutor(held);
		controller = Robolectric.buildActivity(launcher).create();
		splash = controller.get();
		// Runs between create() and start(), so a bind from the splash's later lifecycle steps
		// gets this service's binder.
		startedService();
		controller.start().postCreate(null).resume().visible();
	}

	/** Clicks a button of the splash, as a user would, then lets the service do what it was asked. */
	public void click(int id) {
		splash.findViewById(id).performClick();
		startedService();
		idle();
	}

	/** Runs the held background work, lets the results arrive, and opens the book once handed over. */
	public void settle() {
		// Three rounds, because results arriving on the looper can queue more background work.
		// Work queued after the third round stays held.
		for (int round = 0; round < 3; round++) {
			List<Runnable> tasks;
			synchronized (held) {
				tasks = new ArrayList<>(held.tasks);
				held.tasks.clear();
			}
			for (Runnable r : tasks) {
				// Tasks run one at a time in queue order, off the main looper. The join keeps them
				// sequential.
				Thread t = new Thread(r);
				t.start();
				try {
					t.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			idle();
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The book is opened only once, even if settle() runs again.
		if (next != null && book == null) {
			// AsyncTasks stop going to held before the book starts, or the book's own work would
			// wait for a settle() that never comes.
			ShadowPausedAsyncTask.overrideExecutor(null);
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				book = new BookHost(cls);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The system's part: runs the service the splash started and lets the splash bind to it. */
	private void startedService() {
		Intent started = shadowOf(splash).getNextStartedService();
		if (started == null) {
			return;
		}
		// The service is built and registered for binding once. Later starts reuse it with the new
		// intent.
		if (service == null) {
			service = Robolectric.buildService(ExtendDownloaderService.class, started).create();
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					started.getComponent(), service.get().onBind(started));
		}
		// Every start uses flags 0 and start id 1.
		service.withIntent(started).startCommand(0, 1);
	}

	private void idle() {
		// The main looper is idled several times over, since handling a message may post more.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
		}
	}

	/** What the splash shows: its status, whether progress shows, its buttons. */
	public String describe() {
		StringBuilder out = new StringBuilder("splash: ");
		out.append(splash.isFinishing() ? "finished" : "showing");
		// A finishing splash, or one with its dialog hidden, is described by its state alone.
		if (!splash.isFinishing() && shown(ExpansionResources.Ids.dialogContainer)) {
			out.append(", status \"").append(((TextView) splash.findViewById(ExpansionResources.Ids.statusText)).getText()).append('"');
			out.append(", progress ").append(shown(ExpansionResources.Ids.progressPanel) ? "shown" : "hidden");
			out.append(", buttons");
			buttons(splash.findViewById(ExpansionResources.Ids.dialogContainer), out);
		}
		// Reports the service once it has been built, whatever happened to it since.
		out.append(service != null ? ", download service started" : "").append('\n');
		return out.toString();
	}

	private boolean shown(int id) {
		return splash.findViewById(id).isShown();
	}

	private static void buttons(View v, StringBuilder out) {
		// Hidden views and everything under them are skipped, so only visible buttons are listed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof Button) {
			out.append(" [").append(((Button) v).getText()).append(']');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				buttons(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
