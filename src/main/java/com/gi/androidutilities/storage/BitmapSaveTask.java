package com.gi.androidutilities.storage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.gi.androidutilities.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;

/**
 * This task runs in the background to save a Bitmap to a specified location, showing a progress dialog meanwhile.
 * Example:
 * <br><code>new BitmapSaveTask(this, bitmap, directory, fileName, "png", CompressFormat.PNG).execute();</code>
 * Subclasses override {@link #onSaveSucceeded()} and {@link #onSaveFailed()} to act on the result.
 *
 */
public class BitmapSaveTask extends AsyncTask {
	private Context context;
	private Bitmap bitmap;
	private String directory;
	private String fileName;
	private String extension;
	private Bitmap.CompressFormat format;
	protected String outputPath;
	private ProgressDialog progressDialog = null;

	/**
	 * Creates a new BitmapSave task with the specified parameters.
	 * @param aContext The context used to show the progress dialog
	 * @param aBitmap The Bitmap to be saved
	 * @param aDirectory The directory where it is to be saved
	 * @param aFileName The name of the file
	 * @param aExtension The file extension it is to be saved with
	 * @param aFormat The format of the bitmap
	 */
	public BitmapSaveTask(final Context aContext, final Bitmap aBitmap, final String aDirectory, final String aFileName,
			final String aExtension, final Bitmap.CompressFormat aFormat) {
		this.context = aContext;
		this.bitmap = aBitmap;
		this.directory = aDirectory;
		this.fileName = aFileName;
		this.extension = aExtension;
		this.format = aFormat;
		this.outputPath = null;
	}

	@Override
    protected void onPreExecute() {
    	// Created here on the UI thread; the dialog cannot be cancelled, so it stays until
    	// onSaveFinished dismisses it.
    	progressDialog = new ProgressDialog(context);
    	progressDialog.setTitle(context.getString(ResourceIds.StringIds.secondString));
		progressDialog.setMessage(context.getString(ResourceIds.StringIds.firstString));
		progressDialog.setCancelable(false);
		progressDialog.show();
    }

	/**
	 * Save the bitmap stored in this task to the location stored in this task, then recycle the bitmap.
	 * After calling this function, test {@link #outputPath} for success.
	 * @param intents Unused.
	 * @return Success of the save. This function will finish trying to save, regardless of the outcome.
	 */
	protected Boolean saveBitmap(final Intent... intents) {
		try {
			final File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The extension is lower-cased, so "PNG" gives a name ending in ".png"; the format
			// argument is used as given.
			outputPath = directory + "/" + fileName + '.' + extension.toLowerCase();
			final FileOutputStream fos = new FileOutputStream(new File(outputPath));
			// Quality 100; PNG ignores this value, lossy formats use it.
			bitmap.compress(format, 100, fos);
			fos.flush();
			fos.close();
			// The bitmap is recycled only after a successful write, so callers must not draw it
			// afterwards; on failure it is left usable.
			bitmap.recycle();
		} catch (final Exception e) {
			// Cleared so outputPath is non-null only after success.
			outputPath = null;
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Calls {@link #onSaveSucceeded()} or {@link #onSaveFailed()} and dismisses the progress dialog.
	 * @param result Success of the save.
	 */
	protected void onSaveFinished(final Boolean result) {
		super.onPostExecute(result);
		if (result) {
			onSaveSucceeded();
		} else {
			onSaveFailed();
		}
		// The dialog is dismissed after the subclass callback, so that callback runs while it is
		// still showing.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Called after the bitmap was saved. Subclasses override it to act on success.
	 */
	protected void onSaveSucceeded() {}

	/**
	 * Called after saving the bitmap failed. Subclasses override it to act on failure.
	 */
	protected void onSaveFailed() {}

	@Override
	protected Object doInBackground(final Object[] params) {
		// The params are unused: execute() on this raw task hands in an Object[], not an Intent[].
		return saveBitmap();
	}

	@Override
	protected void onPostExecute(final Object result) {
		onSaveFinished((Boolean) result);
	}
}
