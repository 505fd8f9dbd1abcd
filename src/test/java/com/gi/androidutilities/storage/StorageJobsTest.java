/*
 * Exercises file handling end to end: FileUtils downloads from a local server, ZipExtractor meets
 * an entry that climbs out of its output folder, and BitmapSaveTask saves in the background behind
 * a progress dialog. The network tests use real loopback sockets. The bitmap test polls the main
 * looper because the save runs on another thread.
 */
package com.gi.androidutilities.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.gi.androidutilities.exceptions.EncodingException;
import com.gi.androidutilities.util.zip.ZipExtractor;
import com.gi.testsupport.LoopbackServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Files: a download to the cache, zip extraction kept inside its folder, a bitmap saved in the background. */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {

	@Test
	public void downloadToCacheWritesTheBodyOrGivesNull() throws Exception {
		byte[] data = "some bytes".getBytes(StandardCharsets.UTF_8);
		try (LoopbackServer server = new LoopbackServer()) {
			server.answer("/a.bin", 200, "application/octet-stream", data);
			// The folder is taken under the app's cache directory, so "/dl" and "a.bin" give
			// cacheDir/dl/a.bin.
			File file = FileUtils.downloadToCache(RuntimeEnvironment.getApplication(), server.url() + "/a.bin", "/dl", "a.bin");
			assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/a.bin"), file);
			assertArrayEquals(data, Files.readAllBytes(file.toPath()));
			// A path the server was not told to answer gives null instead of a file.
			assertNull(FileUtils.downloadToCache(RuntimeEnvironment.getApplication(), server.url() + "/b.bin", "/dl", "b.bin"));
		}
	}

	/** The connection drops part-way through the body: no truncated file is left for later lookups. */
	@Test
	public void downloadCutShortLeavesNoFile() throws Exception {
		// A bare socket is used here so the test controls exactly which bytes are sent. Port 0
		// picks a free port on the loopback address, and the backlog is 1.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket socket = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Reads and discards the request headers up to the blank line.
					for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
					}
					// Sends a chunked response with one chunk of size hex a (10 bytes) holding
					// "some bytes", but never the terminating zero-length chunk. Closing the
					// socket then cuts the body short.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\nsome bytes\r\n"
							.getBytes(StandardCharsets.US_ASCII));
				} catch (IOException e) {
				}
			}).start();
			// The cut-short download returns null, and getExternalFile must not find a partial
			// a.bin left behind.
			assertNull(FileUtils.downloadToExternalStorage("http://127.0.0.1:" + server.getLocalPort() + "/a.bin", "/dl", "a.bin"));
			assertNull(FileUtils.getExternalFile("/dl", "a.bin"));
		}
	}

	@Test
	public void zipEntryLeavingTheTargetFolderIsRejected() throws Exception {
		File dir = Files.createTempDirectory("zip").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "evil.zip")))) {
			// Relative to the out folder, "../evil" resolves to dir/evil, one level up; the last
			// assertion checks that this file was never written.
			zip.putNextEntry(new ZipEntry("../evil"));
			zip.write(1);
			zip.closeEntry();
		}
		try {
			// The arguments are the archive's name, the folder holding it, and the output folder.
			ZipExtractor.extractZip("evil.zip", dir + "/", dir + "/out");
			fail("no EncodingException");
		} catch (EncodingException expected) {
		}
		assertFalse(new File(dir, "evil").exists());
	}

	@Test
	public void bitmapSaveTaskSavesBehindItsProgressDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		String dir = activity.getCacheDir() + "/shots";
		// The one-element array lets the anonymous subclass report success back to the test.
		final boolean[] succeeded = new boolean[1];
		BitmapSaveTask task = new BitmapSaveTask(activity, bitmap, dir, "shot", "PNG", Bitmap.CompressFormat.PNG) {
			@Override
			protected void onSaveSucceeded() {
				succeeded[0] = true;
			}
		};
		task.execute();
		// The progress dialog is already showing when execute returns.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Saving", shadowOf(dialog).getTitle());
		// The save runs on a background thread, so the test sleeps and idles the main looper until
		// the success callback lands or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; !succeeded[0] && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(succeeded[0]);
		assertFalse(dialog.isShowing());
		assertTrue(new File(dir, "shot.png").length() > 0);
		assertTrue(bitmap.isRecycled());
	}
}
