package com.gi.downloadlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.gi.downloadlibrary.manager.ProgressDownloadManager;
import com.gi.downloadlibrary.service.DownloadService;
import com.gi.downloadlibrary.ui.DownloadProgessBar;
import com.gi.testsupport.LoopbackServer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Example of the download library: a ProgressDownloadManager screen starts downloads from a loopback
 * server through DownloadService, shows the progress in its DownloadProgessBar and hears of the
 * finished and the failed one; then the DownloadLibrary activity starts.
 * Run: ./run com.gi.downloadlibrary.DownloadExample
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

	/** The progress screen: one bar, and what its receivers reported. */
	public static class Progress extends ProgressDownloadManager {
		/**
		 * Set in getProgressBar, which the base screen calls. await reads it afterwards.
		 */
		public DownloadProgessBar bar;
		public final List<String> events = new ArrayList<String>();

		@Override
		protected DownloadProgessBar getProgressBar() {
			// The horizontal style gives a determinate bar, so getProgress reflects the download.
			bar = new DownloadProgessBar(this, null, android.R.attr.progressBarStyleHorizontal);
			setContentView(bar);
			return bar;
		}

		@Override
		public boolean handleAction(int action) {
			return false;
		}

		@Override
		protected void onDownloadsChanged() {
			events.add("downloads changed");
		}

		@Override
		protected void onDownloadFinished(Long downloadId) {
			events.add("finished " + downloadId);
		}

		@Override
		protected void onDownloadError(Long downloadId) {
			events.add("error " + downloadId);
		}

		/** Starts the download of a file into a folder (a path ending in a separator). */
		public void download(long id, String url, String folder, String name) {
			// The extra keys must match those DownloadService reads. The folder has to end in a
			// separator.
			startService(new Intent(this, DownloadService.class).putExtra("download_id", id).putExtra("downloadUrl", url)
					.putExtra("download_folder_path", folder).putExtra("downloadName", name).putExtra("version", "1"));
		}
	}

	/**
	 * The device side: external storage with 400 MB free, and one running DownloadService that
	 * bindService connects to and that gets the intents startService sent.
	 */
	public static ServiceController<DownloadService> startDevice() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 102400 blocks of 4096 bytes are 419,430,400 bytes, 400 MB, all free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 102400, 102400, 102400);
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		// bindService hands back this service's binder, so the screen and startService reach the
		// same instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.get().onBind(null));
		return service;
	}

	/**
	 * Hands the intents started since the last call to the service, which runs them on its thread
	 * (Robolectric records bindService intents there too: they have no extras).
	 */
	public static void deliver(ServiceController<DownloadService> service) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (intent.getExtras() != null)
				service.get().onStartCommand(intent, 0, 1);
	}

	/** Runs the main looper until the screen reports the event, noting the bar's progress meanwhile. */
	public static Set<Integer> await(Progress screen, String event) throws InterruptedException {
		Set<Integer> progress = new LinkedHashSet<Integer>();
		// At most 10000 rounds of 1 ms plus idling. The screen never failing to report the event
		// is not checked here.
		for (int i = 0; i < 10000 && !screen.events.contains(event); i++) {
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idle();
			// LinkedHashSet keeps the first-seen order of progress values and drops repeats.
			progress.add(screen.bar.getProgress());
		}
		return progress;
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(DownloadExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ServiceController<DownloadService> service = startDevice();
		String folder = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/books/";
		try (LoopbackServer server = new LoopbackServer()) {
			// 16 << 20 = 16,777,216 zero bytes, large enough that several progress values are
			// seen.
			server.answer("/book.zip", 200, "application/zip", new byte[16 << 20]);
			Progress screen = Robolectric.buildActivity(Progress.class).setup().get();
			// Lets the work the screen posted during setup run before the first download starts.
			shadowOf(Looper.getMainLooper()).idle();

			screen.download(1, server.url() + "/book.zip", folder, "book.zip");
			deliver(service);
			System.out.println("bar progress seen: " + await(screen, "finished 1"));
			System.out.println("file: " + new java.io.File(folder, "book.zip").length() + " bytes");
			// /missing.zip was never answered, so download 2 ends in the error receiver.
			screen.download(2, server.url() + "/missing.zip", folder, "missing.zip");
			deliver(service);
			await(screen, "error 2");
			System.out.println("receivers: " + screen.events);
		}
		Activity library = Robolectric.buildActivity(DownloadLibrary.class).setup().get();
		System.out.println("DownloadLibrary started: " + library.getClass().getName() + ", finishing=" + library.isFinishing());
	}
}
