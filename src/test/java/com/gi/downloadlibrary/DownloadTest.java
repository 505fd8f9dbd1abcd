/*
 * Runs the DownloadExample flow as assertions: a 16 MiB file from the loopback server is
 * downloaded through DownloadService, the Progress bar rises above zero, the screen hears
 * "finished 1" and the file lands complete in the cache folder, while a path the server does not
 * answer yields "error 2". startDevice must come first so storage and the bound service exist, and
 * deliver must follow each download call, since started intents reach the service only through it.
 */
package com.gi.downloadlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gi.downloadlibrary.DownloadExample.Progress;
import com.gi.downloadlibrary.service.DownloadService;
import com.gi.testsupport.LoopbackServer;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void progressScreenShowsTheDownloadAndHearsOfItsEnd() throws Exception {
		ServiceController<DownloadService> service = DownloadExample.startDevice();
		String folder = RuntimeEnvironment.getApplication().getCacheDir() + "/dl/";
		try (LoopbackServer server = new LoopbackServer()) {
			// 16 << 20 is 16,777,216 bytes; the same number is the expected file length below.
			server.answer("/b.zip", 200, "application/zip", new byte[16 << 20]);
			Progress screen = Robolectric.buildActivity(Progress.class).setup().get();
			screen.download(1, server.url() + "/b.zip", folder, "b.zip");
			DownloadExample.deliver(service);
			Set<Integer> progress = DownloadExample.await(screen, "finished 1");
			assertTrue(screen.events.toString(), screen.events.contains("finished 1"));
			assertTrue(progress.toString(), Collections.max(progress) > 0);
			assertEquals(16 << 20, new File(folder, "b.zip").length());
			screen.download(2, server.url() + "/none.zip", folder, "none.zip");
			DownloadExample.deliver(service);
			DownloadExample.await(screen, "error 2");
			assertTrue(screen.events.toString(), screen.events.contains("error 2"));
		}
		assertTrue(Robolectric.buildActivity(DownloadLibrary.class).setup().get().getWindow() != null);
	}
}
