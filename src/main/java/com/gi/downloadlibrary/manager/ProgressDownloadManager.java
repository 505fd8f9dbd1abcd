/*
 * Shows the progress of the downloads run by DownloadService. onStart binds to the service through
 * the application context, and the connection copies the service's downloads into a list and an id
 * map, calls onDownloadsChanged, and starts a ProgressUpdateTask that polls the current download.
 * onResume registers receivers for the new, finished and error broadcasts, and onPause unregisters
 * them and cancels the task. Subclasses supply the progress bar, the optional layout and the
 * callbacks for changes, completion and errors.
 */
package com.gi.downloadlibrary.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilitiesretro.CustomFragmentActivity;
import com.gi.downloadlibrary.service.DownloadService;
import com.gi.downloadlibrary.ui.DownloadProgessBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity que visualiza el progreso de las descargas del DownloadService
 */
public abstract class ProgressDownloadManager extends CustomFragmentActivity {

	private static final String TAG = ProgressDownloadManager.class.getSimpleName();
	private DownloadFinishedReceiver finishedReceiver;
	private DownloadErrorReceiver errorReceiver;
	private NewDownloadAddedReceiver newDownloadReceiver;
	private DownloadService downloadService;
	private DownloadService.LocalBinder binder;
	/**
	 * Rebuilt from the list by refreshDownloads, keyed by each download's getDownloadId; a
	 * repeated id keeps the later entry.
	 */
	protected HashMap<Long, FileDownloader> downloadsById;
	private DownloadProgessBar progressBar;
	private ProgressUpdateTask progressTask;
	/**
	 * Set only after downloadService is assigned, and cleared whenever the service is unbound, so
	 * each connection is unbound once.
	 */
	private boolean bound;

	private ArrayList<FileDownloader> downloads;

	@Override
	protected void onStart() {
		super.onStart();
		//Binding service
		Intent intent = new Intent(this, DownloadService.class);
		// Bound through the application context, so the binding is not tied to this activity and
		// is unbound in onStop or on disconnect.
		getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);					    

	}

	@Override
	protected void onStop() {
		if (bound) {
			getApplicationContext().unbindService(serviceConnection);
			bound = false;
		}
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);					 

		downloads = new ArrayList<FileDownloader>();
		downloadsById = new HashMap<Long, FileDownloader>();

		if (getContentLayoutId() != null) {
			setContentView(getContentLayoutId());
		}

		progressBar = this.getProgressBar();

	}

	protected abstract DownloadProgessBar getProgressBar();

	@Override
	protected void onResume() {
		//Register receiver
		IntentFilter intentFilter = new IntentFilter("New_Download_Added");
		this.newDownloadReceiver = new NewDownloadAddedReceiver();
		registerReceiver(this.newDownloadReceiver, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter("Download_Finished");
		this.finishedReceiver = new DownloadFinishedReceiver();
		registerReceiver(this.finishedReceiver, intentFilter2);			    
		IntentFilter intentFilter3 = new IntentFilter("Download_Error");
		this.errorReceiver = new DownloadErrorReceiver();
		registerReceiver(this.errorReceiver, intentFilter3);

		// Covers a return from pause while the service is still bound, when onServiceConnected
		// will not run again.
		if (bound && downloadService != null) {

			this.refreshDownloads();

		}

		// Cancels any earlier task first, so only one poll loop runs for the current download.
		if (downloadService != null && downloadService.getCurrentDownload() != null) {
			if (this.progressTask != null) {
				this.progressTask.cancel(true);
			}
			this.progressTask = new ProgressUpdateTask();
			this.progressTask.execute(downloadService.getCurrentDownload());
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// The receivers registered in onResume are unregistered here, keeping the two calls
		// paired.
		this.unregisterReceiver(newDownloadReceiver);
		this.unregisterReceiver(finishedReceiver);
		this.unregisterReceiver(errorReceiver);

		if (this.progressTask != null) {
			this.progressTask.cancel(true);
		}


		super.onPause();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			binder = (DownloadService.LocalBinder) service;
			downloadService = binder.getService();
			bound = true;

			refreshDownloads();
			onDownloadsChanged();

			// The current download loses its progress bar, so the new task polls without updating
			// any bar until a new-download broadcast attaches this screen's bar. With no current
			// download, the task gets null and returns at once.
			if (downloadService.getCurrentDownload() != null) {

				downloadService.getCurrentDownload().setProgressBar(null);

			}

			if (progressTask != null) {
				progressTask.cancel(true);
			}

			progressTask = new ProgressUpdateTask();

			progressTask.execute(downloadService.getCurrentDownload());

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (bound) {
				// The service was bound through the application context
				getApplicationContext().unbindService(serviceConnection);
				bound = false;
			}

		}
	};

	/**
	 * Refills the list from the service's downloads while bound; otherwise it leaves an empty new
	 * list. The id map is then rebuilt from whichever list results, so both always describe the
	 * same downloads after this call.
	 */
	protected void refreshDownloads() {

		downloads.clear();

		if (bound && downloadService.getDownloads() != null) {
			downloads.addAll(downloadService.getDownloads().values());
		} else {
			downloads = new ArrayList<FileDownloader>();
		}

		downloadsById.clear();
		for (FileDownloader download : downloads) {
			downloadsById.put(download.getDownloadId(), download);
		}


	}

	public class NewDownloadAddedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {  
			//Se refrescan las descargas, descartando la actual para añadir la nueva				

			if (downloads != null) {

				// Only the list is refilled here; downloadsById keeps its previous entries until
				// refreshDownloads runs.
				downloads.clear();

				if (downloadService != null && downloadService.getDownloads() != null && downloadService.getDownloads().values() != null) {

					downloads.addAll(downloadService.getDownloads().values());

				}

			}

			onDownloadsChanged();

			if (progressTask != null) {
				progressTask.cancel(true);
			} 

			// Read once: the service's thread clears it when the download ends.
			FileDownloader current = downloadService != null ? downloadService.getCurrentDownload() : null;
			if (current != null) {

				// The bar is reset to 0, made to listen to the new download and attached to it
				// before the new task starts, so the task's polling drives this bar.
				progressBar.setProgress(0);
				progressBar.setListener(current);

				progressBar.invalidate();

				current.setProgressBar(progressBar);
				progressTask = new ProgressUpdateTask();
				progressTask.execute(current);

			}				 

		}

	}

	protected abstract void onDownloadsChanged();

	public class DownloadFinishedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {

			// Bundle.getLong returns 0 when the "publicationId" extra is absent.
			Long downloadId = intent.getExtras().getLong("publicationId");
			Logger.logDebug(TAG, "Descarga completada de " + downloadId);
			refreshDownloads();
			onDownloadFinished(downloadId);		

		}

	}

	protected abstract void onDownloadFinished(final Long downloadId);

	public class DownloadErrorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {

			Long downloadId = intent.getExtras().getLong("publicationId");
			Logger.logDebug(TAG, "Descarga erronea de " + downloadId);

			refreshDownloads();
			onDownloadError(downloadId);

		}

	}

	protected abstract void onDownloadError(final Long downloadId);

	private class ProgressUpdateTask extends AsyncTask<FileDownloader, Integer, String> {

		@Override
		protected String doInBackground(FileDownloader... downloads) {
			return updateProgress(downloads);   
		}


		/**
		 * Only the first argument is used. The loop polls without pausing while progress is at
		 * most 100, state is 0 and the task is not cancelled. At progress 100 with state still 0
		 * it keeps looping, so it ends only through a state change or cancel.
		 */
		protected String updateProgress(final FileDownloader... downloads) {

			if (downloads != null && downloads[0] != null){

				while(downloads[0].getProgress() <= 100 && downloads[0].getState() == 0 && !this.isCancelled()) {
					if (downloads[0].getProgressBar() != null) {
						int progress = downloads[0].getProgress().intValue();

						downloads[0].getProgressBar().setProgress(progress);
					}
				}
			}			

			return "";

		}

		@Override
		protected void onPostExecute(String value) {
			logFinished(value);
		}

		protected void logFinished(String value) {
			Logger.logInfo(TAG, "Terminada barra de progeso");
		}			


	}

	protected Integer getContentLayoutId() {
		return null;

	}
}
