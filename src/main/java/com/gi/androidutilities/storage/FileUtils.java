package com.gi.androidutilities.storage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Utility class to help file operations couldn't be achieved with java.io.File;
 */
public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * Downloads file from given url to external storage. Creates all needed
	 * directories. Runs on the calling thread, so call this method on a background thread.
	 * @param url - given url to download data
	 * @param filePath - relative path under external storage
	 * @param name - name of file to save
	 * @return File that represents downloaded file, null - if the download failed
	 */
	public static File downloadToExternalStorage(final String url, final String filePath, final String name) {
		File fileToReturn = null;
		try {
			InputStream in = null;
			in = openUrlStream(url);
			if (in != null) {
				// filePath is appended directly, so it must start with a separator, for example
				// "/images".
				File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filePath + File.separator
						+ name);
				// Any IOException here, or in opening the stream, is swallowed by the catch below
				// and reported only as a null result.
				try {
					file = writeStreamToFile(file, in);
				} catch (final IOException e) {
					deleteFile(file);
					throw e;
				}
				fileToReturn = file;
			} else {
				fileToReturn = null;
			}
		} catch (final Exception e) {
			fileToReturn = null;
		}
		return fileToReturn;
	}

	/**
	 * Downloads file from given url to application cache folder. Creates all needed
	 * directories. Runs on the calling thread, so call this method on a background thread.
	 * @param context - application context
	 * @param url - given url to download data
	 * @param filePath - relative path from cache folder of application
	 * @param name - name of file to save
	 * @return File that represents downloaded file, null - if the download failed
	 */
	public static File downloadToCache(final Context context, final String url, final String filePath, final String name) {
		File fileToReturn = null;
		try {
			InputStream in = null;
			in = openUrlStream(url);
			if (in != null) {
				// filePath must start with a separator, as the cache path is joined without one.
				File file = new File(context.getCacheDir().getAbsolutePath() + filePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(context.getCacheDir().getAbsolutePath() + filePath + File.separator + name);
				try {
					file = writeStreamToFile(file, in);
				} catch (final IOException e) {
					deleteFile(file);
					throw e;
				}
				fileToReturn = file;
			} else {
				fileToReturn = null;
			}
		} catch (final Exception e) {
			fileToReturn = null;
		}
		return fileToReturn;
	}

	/**
	 * Returns <code>File</code> object from external storage of given path and name
	 * @param filePath - relative path under external storage
	 * @param name - name of file
	 * @return <code>File</code> from external storage, if not exists - return <code>null</code>
	 */
	public static File getExternalFile(final String filePath, final String name) {
		// Returns null rather than a File for a path that does not exist.
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filePath + File.separator + name);
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	/**
	 * Returns <code>File</code> object from cache of given path and name
	 * @param context - {@link Context} object
	 * @param filePath - relative path from cache folder of application
	 * @param name - name of file
	 * @return <code>File</code> from cache, if not exists - return <code>null</code>
	 */
	public static File getCacheFile(final Activity context, final String filePath, final String name) {
		File file = new File(context.getCacheDir().getAbsoluteFile() + filePath + File.separator + name);
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	/**
	 * Returns <code>File</code> object from cache of given path and name
	 * @param context - application context
	 * @param filePath - relative path from cache folder of application
	 * @param name - name of file
	 * @return <code>File</code> from cache, if not exists - return <code>null</code>
	 */
	public static File getCacheFile(final Context context, final String filePath, final String name) {
		File file = new File(context.getCacheDir().getAbsoluteFile() + filePath + File.separator + name);
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	/**
	 * This method decodes given resource to bitmap, with given options if they are not null.
	 * @param res - resources to obtain input stream
	 * @param resId - id of resource to get
	 * @param opts - {@link BitmapFactory.Options} options
	 * @return decoded <code>Bitmap</code>
	 */
	public static Bitmap decodeResource(final Resources res, final int resId, final BitmapFactory.Options opts) {
		Bitmap toReturn = null;
		// A null opts falls back to the overload without options.
		if (opts == null) {
			toReturn = BitmapFactory.decodeResource(res, resId);
		} else {
			toReturn = BitmapFactory.decodeResource(res, resId, opts);
		}
		return toReturn;
	}

	/**
	 * This method decodes given resource to bitmap with size same as screen size.
	 * @param res - resources to obtain input stream
	 * @param resId - id of resource to get
	 * @param context - application context
	 * @return Decoded <code>Bitmap</code>
	 */
	public static Bitmap decodeResourceForScreen(final Resources res, final int resId, final Context context) {
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		// Samples against the full display size, so the bitmap is at most as large as the screen
		// in each dimension.
		final Bitmap bm = decodeSampledResource(res, resId, display.getWidth(), display.getHeight());
		return bm;
	}

	/**
	 * This method decodes resource with given width and height 
	 * @param res - resource to decode
	 * @param resId - id of resource to get
	 * @param reqWidth - requested width
	 * @param reqHeight - requested height
	 * @return decoded <code>Bitmap</code>
	 */
	public static Bitmap decodeSampledResource(final Resources res, final int resId, final int reqWidth, final int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Decode bitmap with inSampleSize set
		int ratioH = (int) Math.ceil(options.outHeight / (float) reqHeight);
		int ratioW = (int) Math.ceil(options.outWidth / (float) reqWidth);
		if (ratioH > 1 || ratioW > 1) {
			if (ratioH > ratioW) {
				options.inSampleSize = ratioH;
			} else {
				options.inSampleSize = ratioW;
			}
		}
		// Equal source and target density cancel density scaling, so only the sample size changes
		// the size.
		options.inDensity = options.inTargetDensity = res.getDisplayMetrics().densityDpi;
		options.inScaled = true;
		options.inJustDecodeBounds = false;
		final Bitmap src = BitmapFactory.decodeResource(res, resId, options);
		return src;
	}

	/**
	 * This method decodes a stream with given width and height 
	 * @param res - resources whose display density is used
	 * @param in - stream to decode
	 * @param reqWidth - requested width
	 * @param reqHeight - requested height
	 * @return decoded <code>Bitmap</code>
	 */
	public static Bitmap decodeSampledStream(final Resources res, final InputStream in, final int reqWidth, final int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The stream is read twice: marked here and reset after the bounds pass, so the second
		// decode starts from the beginning again.
		final InputStream stream = in.markSupported() ? in : new BufferedInputStream(in);
		stream.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(stream, null, options);
		try {
			stream.reset();
		} catch (IOException e) {
			return null;
		}

		// Decode bitmap with inSampleSize set
		final int ratioH = (int) Math.ceil(options.outHeight / (float) reqHeight);
		final int ratioW = (int) Math.ceil(options.outWidth / (float) reqWidth);
		if (ratioH > 1 || ratioW > 1) {
			if (ratioH > ratioW) {
				options.inSampleSize = ratioH;
			} else {
				options.inSampleSize = ratioW;
			}
		}
		options.inDensity = options.inTargetDensity = res.getDisplayMetrics().densityDpi;
		options.inScaled = true;
		options.inJustDecodeBounds = false;
		final Bitmap src = BitmapFactory.decodeStream(stream, null, options);
		return src;
	}

	/**
	 * Returns <code>InputStream</code> object of http url
	 * @param aUrl - url to request with GET
	 * @return stream of the response body, <code>null</code> if the response code is not 200
	 * @throws IOException
	 */
	private static InputStream openUrlStream(final String aUrl) throws IOException {
		InputStream in = null;
		final HttpURLConnection httpURLConnection;
		final URL url = new URL(aUrl);
		final URLConnection urlConnection = url.openConnection();
		// Only the connect timeout is set; reading the body has no timeout here.
		urlConnection.setConnectTimeout(4500);
		httpURLConnection = (HttpURLConnection) urlConnection;
		httpURLConnection.setRequestMethod("GET");
		httpURLConnection.connect();

		// Any status but 200, redirects included, yields null and callers treat it as a failed
		// download.
		if (HttpURLConnection.HTTP_OK == httpURLConnection.getResponseCode()) {
			in = httpURLConnection.getInputStream();
		}
		return in;
	}

	/**
	 * Writes given input from stream to given file 
	 * @param file - the file to write to
	 * @param in - stream to read from
	 * @throws IOException
	 */
	private static File writeStreamToFile(final File file, final InputStream in) throws IOException {
		final FileOutputStream fout = new FileOutputStream(file);
		final byte[] buf = new byte[1024];
		int read = in.read(buf);
		// read returns -1 for an empty body, never 0 with a non-empty buffer, so an empty response
		// writes an empty file instead of reaching this branch.
		if (read == 0) {
			deleteFile(file);
			throw new IOException("No bites url");
		}
		while (read > 0) {
			fout.write(buf, 0, read);
			read = in.read(buf);
		}
		// Streams are closed only on the normal path; an exception while copying leaves both open.
		fout.close();
		in.close();

		return file;
	}

	/**
	 * Deletes given file or folder with all elements in it.
	 * @param rootFile file to delete
	 */
	public static void deleteRecursively(final File rootFile) {
		if (rootFile != null) {
			if (rootFile.isDirectory()) {
				// listFiles can return null for an unreadable directory, which makes the loop
				// throw.
				final File[] containingFiles = rootFile.listFiles();
				for (final File file : containingFiles) {
					deleteRecursively(file);
				}
			}
			deleteFile(rootFile);
		}
	}

	/**
	 * Delete given file. Checks it on existence before
	 * @param file file to delete
	 * @return <code>true</code> if file was deleted.
	 */
	public static boolean deleteFile(final File file) {
		boolean toReturn = false;
		// A missing file returns false without trying to delete.
		if (file.exists()) {
			toReturn = file.delete();
		}
		return toReturn;
	}
}
