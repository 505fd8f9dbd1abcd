/*
 * Starts DownloadService, BroadcastDownloadService and ZipDownloadService with intents carrying
 * the extras the app uses, lets each fetch from a local server on its IntentService worker thread,
 * and checks the broadcasts, files and preferences left behind. setUp fakes a mounted SD card and
 * free space on both partitions and registers one receiver that adds every broadcast with the four
 * watched actions to the shared received list, which tests clear between runs. The run helper
 * keeps the needed order: create and start the service, wait for stopSelf, drain the main looper
 * so broadcasts arrive, then destroy.
 */
package com.gi.downloadlibrary.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.gi.downloadlibrary.manager.DownloadPreferences;
import com.gi.testsupport.LoopbackServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The download services started as the app starts them (an Intent with their extras), fetching
 * from the loopback server on the IntentService worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

	/**
	 * Payload for the successful fetches; its 11-byte length is the size the finished broadcast
	 * must report.
	 */
	private static final byte[] DATA = "cover bytes".getBytes(StandardCharsets.UTF_8);

	private LoopbackServer server;
	private Application app;
	/**
	 * Filled on the main looper by the receiver from setUp, so it stays empty until run idles the
	 * looper after a service stops.
	 */
	private final List<Intent> received = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
		app = RuntimeEnvironment.getApplication();
		// A mounted SD card with room on it, and room on the data partition
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Arguments are total, free and available blocks; 500000 free blocks give the services
		// room on both the SD card and the data partition.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "Download_Finished", "Download_Error", "Broadcast_Item_Downloaded",
				"Broadcast_Item_Not_Downloaded" }) {
			filter.addAction(action);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Starts the service, waits for its worker to call stopSelf, delivers the broadcasts, destroys it. */
	private <S extends IntentService> S run(Class<S> type, Intent intent) throws InterruptedException {
		// IntentService hands the intent to its worker thread and returns at once, so the result
		// must be waited for below.
		ServiceController<S> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
		// Gives the worker at most 20 seconds; on timeout the assertion fails instead of the test
		// hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue("worker finished", shadowOf(controller.get()).isStoppedBySelf());
		// Broadcasts sent from the worker are dispatched on the main looper, so received stays
		// empty until it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		controller.destroy();
		return controller.get();
	}

	private Intent publication(long id, String path) {
		Intent intent = new Intent(app, DownloadService.class);
		intent.putExtra("download_id", id);
		intent.putExtra("downloadUrl", server.url() + path);
		// The folder path ends in a separator and the name is the id plus .pdf, so id 9 is stored
		// as pubs/9.pdf under the cache dir.
		intent.putExtra("download_folder_path", app.getCacheDir() + "/pubs/");
		intent.putExtra("downloadName", id + ".pdf");
		intent.putExtra("version", "3");
		return intent;
	}

	@Test
	public void downloadServiceFetchesAndBroadcastsFinishedOrError() throws Exception {
		server.answer("/pub/9.pdf", 200, "application/pdf", DATA);
		run(DownloadService.class, publication(9L, "/pub/9.pdf"));
		assertEquals(1, received.size());
		assertEquals("Download_Finished", received.get(0).getAction());
		assertEquals(9L, received.get(0).getLongExtra("publicationId", 0));
		assertEquals(DATA.length, received.get(0).getIntExtra("size", 0));
		assertArrayEquals(DATA, Files.readAllBytes(new File(app.getCacheDir(), "pubs/9.pdf").toPath()));
		// DownloadService records the version extra keyed by the publication id, here "3" under
		// "9".
		assertEquals("3", app.getSharedPreferences("shared_preferences_download_version", 0).getString("9", null));

		received.clear();
		// No answer is set up for this path, so the fetch fails and only Download_Error is
		// broadcast for id 10.
		run(DownloadService.class, publication(10L, "/pub/missing.pdf"));
		assertEquals(1, received.size());
		assertEquals("Download_Error", received.get(0).getAction());
		assertEquals(10L, received.get(0).getLongExtra("publicationId", 0));
	}

	@Test
	public void downloadServiceReportsAnErrorWhenTheConnectionEndsBeforeTheFile() throws Exception {
		// The server announces twice the bytes it sends, then closes the connection
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = socket.accept()) {
					s.getInputStream().read(new byte[4096]);
					// Content-Length announces 22 bytes while only the 11 of DATA follow before
					// the socket closes.
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + DATA.length * 2 + "\r\n\r\n")
							.getBytes(StandardCharsets.US_ASCII));
					s.getOutputStream().write(DATA);
				} catch (IOException ignored) {
				}
			}).start();
			// The URL extra is replaced so this run talks to the hand-written socket server
			// instead of the LoopbackServer.
			run(DownloadService.class, publication(11L, "/pub/11.pdf").putExtra("downloadUrl",
					"http://127.0.0.1:" + socket.getLocalPort() + "/pub/11.pdf"));
		}
		assertEquals(1, received.size());
		assertEquals("Download_Error", received.get(0).getAction());
	}

	private Intent item(Class<?> service, long id, String path, String extension) {
		Intent intent = new Intent(app, service);
		intent.putExtra("downloadServiceUrl", server.url() + path);
		intent.putExtra("downloadServiceId", Long.valueOf(id));
		intent.putExtra("downloadServiceName", Long.toString(id));
		intent.putExtra("downloadServiceDownloadFolder", "/.HomeCollection/covers");
		intent.putExtra("downloadServiceExtension", extension);
		return intent;
	}

	@Test
	public void broadcastServiceFetchesWithTheGivenExtension() throws Exception {
		// The URL's extension is replaced by the one asked for
		server.answer("/covers/7.jpg", 200, "image/jpeg", DATA);
		// The intent asks for 7.png with extension .jpg, and only 7.jpg is served: the service
		// must swap the extension, fetch 7.jpg and save it as covers/7.jpg.
		run(BroadcastDownloadService.class, item(BroadcastDownloadService.class, 7L, "/covers/7.png", ".jpg"));
		assertEquals(1, received.size());
		Intent done = received.get(0);
		assertEquals("Broadcast_Item_Downloaded", done.getAction());
		assertEquals(7L, done.getLongExtra("downloadServiceId", 0));
		assertEquals(0, done.getIntExtra("downloadServiceLocation", -1));
		File file = new File(Environment.getExternalStorageDirectory(), ".HomeCollection/covers/7.jpg");
		assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));

		received.clear();
		// With extension .png the URL stays 8.png, which the server does not answer, so the
		// service reports Broadcast_Item_Not_Downloaded.
		run(BroadcastDownloadService.class, item(BroadcastDownloadService.class, 8L, "/covers/8.png", ".png"));
		assertEquals(1, received.size());
		assertEquals("Broadcast_Item_Not_Downloaded", received.get(0).getAction());
		assertEquals(8L, received.get(0).getLongExtra("downloadServiceId", 0));
	}

	@Test
	public void zipServiceChecksTheMd5AndExtracts() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("book/page1.txt"));
			zip.write("page one".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		byte[] zip = bytes.toByteArray();
		// Hex MD5 of the zip bytes, zero-padded to 32 digits because BigInteger drops leading
		// zeros.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
		server.answer("/books/5.zip", 200, "application/zip", zip).answer("/books/6.zip", 200, "application/zip", zip);
		File sd = Environment.getExternalStorageDirectory();

		Intent intent = item(ZipDownloadService.class, 5L, "/books/5.zip", ".zip");
		intent.putExtra("downloadServiceVersion", "2");
		intent.putExtra("downloadServiceUnzipFolder", "/books");
		intent.putExtra("md5", md5);
		run(ZipDownloadService.class, intent);
		// The extraction target is the unzip folder, then the id, then the version, books/5/2,
		// holding the zip's own book/page1.txt entry.
		File page = new File(sd, "books/5/2/book/page1.txt");
		assertEquals("page one", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
		// DownloadPreferences for id 5 and version 2 keep the absolute extraction folder as
		// download_location.
		assertEquals(new File(sd, "books/5/2").getAbsolutePath(),
				DownloadPreferences.getPreferences(app, 5L, "2").getString("download_location", null));

		// A zip whose MD5 differs is deleted and not extracted
		intent = item(ZipDownloadService.class, 6L, "/books/6.zip", ".zip");
		intent.putExtra("downloadServiceVersion", "2");
		intent.putExtra("downloadServiceUnzipFolder", "/books");
		// A well-formed 32-digit MD5 that does not match the zip's.
		intent.putExtra("md5", "0123456789abcdef0123456789abcdef");
		run(ZipDownloadService.class, intent);
		// The zip would sit in the download folder named by id and extension, as 7.jpg did above;
		// its absence shows it was removed.
		assertFalse(new File(sd, ".HomeCollection/covers/6.zip").exists());
		assertFalse(new File(sd, "books/6").exists());
	}
}
