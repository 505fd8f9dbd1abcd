/*
 * Drives the screen that makes sure the expansion files are present and intact before remote info
 * is loaded. onCreate finds the views through the splash state and keeps the subclass's file list.
 * It then either starts the downloader service and shows a progress dialog, or goes straight to
 * validation when every file is already on disk. ValidationTask checks each file's size and MD5
 * against a value remembered in ExpansionFileStore and counts passed files in validatedCount.
 * continueLoading starts the superclass's remote info task only once that count covers every file,
 * or when there is no file list.
 */
package com.gi.expansionfileslibrary;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gi.androidutilities.exception.FileNameUtils;
import com.gi.expansionfileslibrary.cache.ExpansionFileStore;
import com.gi.expansionfileslibrary.metadata.ExpansionFileInfo;
import com.gi.remoteconfig.app.LoadRemoteInfoFragmentActivity;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.IOException;

abstract public class DownloaderActivity extends LoadRemoteInfoFragmentActivity implements IDownloaderClient {
	/**
	 * States of the download and validation screen
	 */
	public enum DownloadState{
		SPLASH_CHARGE,
		DIALOG_DOWNLOAD_NO_VISIBLE,
		DIALOG_DOWNLOAD_VISIBLE,
		VALIDATION_COMPLETED,
		VALIDATION_FAILED,
		VALIDATION_IN_PROGRESS,
	}
	
	public static final String TAG = DownloaderActivity.class.getSimpleName();
	
	/**
	 * Static so getPublicKey can return it without an activity instance; it stays null until
	 * onCreate asks the subclass for it, and each new activity instance overwrites it.
	 */
	private static String publicKey;
	private ExpansionFileInfo[] expansionFiles;
	
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView titleText;
    private TextView messageText;
    private TextView sizeText;
    private TextView speedText;
    private LinearLayout dialogContainer;
    private View progressPanel;
    private View splashView;
    private View contentPanel;
    private Button primaryButton;
    private Button secondaryButton;
    private Button settingsButton;

    /**
     * Receives service messages for this activity; it exists only once the download dialog state
     * has run, so onStart, onStop and the retry button check it for null.
     */
    private IStub clientStub;
    /**
     * Proxy for sending commands to the download service; it stays null until onServiceConnected,
     * which is why the pause and cancel buttons ignore taps before then.
     */
    private IDownloaderService downloaderClient;
    
    private boolean cancelled;
    private boolean paused;
    /**
     * Number of files that passed validation; continueLoading compares it to
     * expansionFiles.length.
     */
    private int validatedCount;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ExpansionResources.Layouts.downloaderLayout);
		context = this;
		// SPLASH_CHARGE must run before any other state, because it is the step that finds the
		// views the other states show and hide.
		setState(DownloadState.SPLASH_CHARGE);
		expansionFiles = getExpansionFiles();
		publicKey = createPublicKey();
		ExpansionFileStore.save(context, expansionFiles);
		checkAndDownload();
	}
	
	@Override
	protected void onStart() {
		// The stub is created during onCreate when a download starts, so the first onStart already
		// finds it and connects; later starts reconnect after onStop has disconnected.
		if (null != clientStub) {
			clientStub.connect(this);
		}
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		if (null != clientStub) {
			clientStub.disconnect(this);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}
	
	/**
	 * This determines whether or not the dialog should be shown
	 * if validation is specified and validation passes.
	 * If this is true, the dialog will be shown indicating to the
	 * user that validation passed, and will enable the ok button
	 * to continue. Otherwise, it will continue with the process.
	 */
	protected boolean needsValidationDialog(){
		return false;
	}
	
	/**
	 * Check if the files are downloaded and the file size of the file matches the file size of the expansion file.
	 * If not, download; otherwise validate them.
	 */
	private void checkAndDownload(){
		// A null file list counts as present here, so control falls through to validation, which
		// also accepts it.
		if(!expansionFilesExist()){
			// Launch download
			setState(DownloadState.DIALOG_DOWNLOAD_VISIBLE);
			try {
				final Intent intent = getIntent();
				// The notification's pending intent relaunches this same activity class with the
				// original action and categories; CLEAR_TOP brings an existing instance forward
				// instead of stacking another one.
				final Intent notifierIntent = new Intent(this, getClass());
				notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notifierIntent.setAction(intent.getAction());
				if (intent.getCategories() != null) {
					for (String category : intent.getCategories()) {
						notifierIntent.addCategory(category);
					}
				}

				// A result of 0 means the service found nothing to fetch; any other value leaves
				// the dialog up, and progress then arrives through the stub created in the
				// DIALOG_DOWNLOAD_VISIBLE state.
				final PendingIntent pendingIntent = PendingIntent.getActivity(
						this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Starts the downloader service if a download is required
				int result = com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
				.startDownloadServiceIfRequired(this, pendingIntent, ExtendDownloaderService.class);

				// result == 0, no need to download
				if (result == 0) {
					// Update UI
					setState(DownloadState.DIALOG_DOWNLOAD_NO_VISIBLE);
					// Validate the files the service says are there
					startValidation();
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("LVLDownloader", "Cannot find own package! MAYDAY!");
				e.printStackTrace();
			}
		}else{
			// Launch Validation
			startValidation();
		}
	}
	
	/**
	 * Each case reuses the views found in SPLASH_CHARGE and rebinds primaryButton's listener and
	 * label, so whichever state ran last decides what that button does.
	 */
	private void setState(DownloadState state){
		switch(state){
		case SPLASH_CHARGE:
			// A splash layout id of 0 means no splash; otherwise the layout is inflated and added
			// at index 0, so it is drawn beneath the container's other children.
			if(getSplashLayoutId()!=0){
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				splashView = inflater.inflate(
						getSplashLayoutId(),
						null, true);
				FrameLayout layout = (FrameLayout) findViewById(ExpansionResources.Ids.splashContainer);
				layout.addView(splashView, 0);
			}
			dialogContainer = (LinearLayout) findViewById(ExpansionResources.Ids.dialogContainer);
			progressBar = (ProgressBar) findViewById(ExpansionResources.Ids.progressBar);
			statusText = (TextView) findViewById(ExpansionResources.Ids.statusText);
			titleText = (TextView) findViewById(ExpansionResources.Ids.titleText);
			messageText = (TextView) findViewById(ExpansionResources.Ids.messageText);
			sizeText = (TextView) findViewById(ExpansionResources.Ids.sizeText);
			speedText = (TextView) findViewById(ExpansionResources.Ids.speedText);
			progressPanel = findViewById(ExpansionResources.Ids.progressPanel);
			contentPanel = findViewById(ExpansionResources.Ids.resourceId);
			primaryButton = (Button) findViewById(ExpansionResources.Ids.primaryButton);
			secondaryButton = (Button) findViewById(ExpansionResources.Ids.secondaryButton);
			settingsButton = (Button) findViewById(ExpansionResources.Ids.settingsButton);
			// The dialog starts hidden, and each later state decides whether to show it.
			dialogContainer.setVisibility(View.GONE);
			break;
		case DIALOG_DOWNLOAD_VISIBLE:
			dialogContainer.setVisibility(View.VISIBLE);
			progressPanel.setVisibility(View.VISIBLE);
			contentPanel.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);
			// Creating the stub here, before onStart runs, is what lets onStart connect it to the
			// service.
			clientStub = com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
			.CreateStub(this, ExtendDownloaderService.class);
			setButtonBackground(primaryButton, getButtonBackground());
			primaryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View p1) {
					// downloaderClient is set only once the service connects, so a tap before that
					// does nothing.
					if (null == downloaderClient) {
						return;
					}
					// paused mirrors what this button last asked for: a tap sends the opposite
					// request, then updatePauseButton flips the flag and swaps the label between
					// pause and resume.
					if (paused) {
						downloaderClient.requestContinueDownload();
					} else {
						downloaderClient.requestPauseDownload();
					}
					updatePauseButton(!paused);
				}
			});
			setButtonBackground(settingsButton, getButtonBackground());
			settingsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
			});
			Button cancelButton = (Button) findViewById(ExpansionResources.Ids.cancelButton);
			setButtonBackground(cancelButton, getButtonBackground());
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View p1) {
					if (null == downloaderClient) {
						return;
					}
					downloaderClient.setDownloadFlags(1);
					downloaderClient.requestContinueDownload();
					contentPanel.setVisibility(View.GONE);
				}
			});
			break;
		case DIALOG_DOWNLOAD_NO_VISIBLE:
			dialogContainer.setVisibility(View.GONE);
			break;
		case VALIDATION_IN_PROGRESS:
			dialogContainer.setVisibility(View.VISIBLE);
			progressPanel.setVisibility(View.VISIBLE);
			contentPanel.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);

			contentPanel.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);
			statusText.setText(ExpansionResources.Strings.validating);
			// While validation runs, primaryButton acts as a cancel button, and its tap only sets
			// the cancelled flag.
			primaryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					cancelled = true;
				}
			});
			primaryButton.setText(ExpansionResources.Strings.cancel);
			break;
		case VALIDATION_COMPLETED:
			// Each time this state is shown, validatedCount also goes up by one, on top of the
			// per-file counts added by ValidationTask.
			validatedCount++;
			dialogContainer.setVisibility(View.VISIBLE);
			progressPanel.setVisibility(View.GONE);
			contentPanel.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);
			statusText.setText(ExpansionResources.Strings.validationComplete);
			primaryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View p1) {
					// OK goes through continueLoading, which still requires validatedCount to
					// cover every file.
					continueLoading();
				}
			});
			primaryButton.setText(android.R.string.ok);
			break;
		case VALIDATION_FAILED:
			dialogContainer.setVisibility(View.VISIBLE);
			progressPanel.setVisibility(View.GONE);
			contentPanel.setVisibility(View.GONE);
			statusText.setText(ExpansionResources.Strings.validationFailed);
			secondaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View p1) {
					finish();
				}
			});
			primaryButton.setText(ExpansionResources.Strings.retry);
			primaryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Checks the files again and reconnects the downloader stub.
					runOnUiThread(new Runnable() {
						public void run() {
							checkAndDownload();
							if (null != clientStub) {
								clientStub.connect(DownloaderActivity.this);
							}
						}
					});
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts loading the remote info once all expansion files are validated.
	 */
	private void continueLoading(){
		// Starts the remote info task at most once, because the null check on loadRemoteInfoTask
		// blocks a second launch from the OK button or a later validation. Example: with three
		// files and validatedCount 2 nothing happens; at 3 the task executes. A null file list
		// passes the count check.
		if((this.expansionFiles==null || this.validatedCount>=expansionFiles.length) && this.loadRemoteInfoTask == null){
			loadRemoteInfoTask = new LoadRemoteInfoFragmentActivity.LoadRemoteInfoTask();
			loadRemoteInfoTask.execute();
		}
	}
	
	/**
	 * Continue loading on a new thread
	 */
	private void startDownloadThread(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				onExpansionFilesReady();
				continueLoading();
			}
		}.start();
	}
	
	/**
	 * A drawable id of 0 leaves the button's own background in place.
	 */
	private void setButtonBackground(Button button, int drawableId){
		if(drawableId != 0){
			button.setBackgroundResource(drawableId);
		}
	}
	
	/**
	 * Returns true if all expansion files are downloaded
	 */
	boolean expansionFilesExist(){
		boolean success = true;
		if(expansionFiles!=null){
			for(ExpansionFileInfo expansionFile: expansionFiles){
				// Each file is looked up by the name built from its enabled flag and version and
				// must match the declared size; the loop stops at the first file that fails.
				String fileName = Helpers.getExpansionAPKFileName(this, expansionFile.enabled, expansionFile.version);
				if(!Helpers.doesFileExist(this, fileName, expansionFile.fileSize, false)){
					success = false;
					break;
				}
			}
		}
		return success;
	}
	
	/**
	 * Launch ValidationTask
	 */
	void startValidation(){
		// Every call runs a new ValidationTask, whose onPreExecute switches the screen to the
		// validating state.
		new ValidationTask().execute(new Object());
	}
	
	private void updatePauseButton(boolean bool) {
		paused = bool;
		int stringResourceID = paused ? ExpansionResources.Strings.resume : ExpansionResources.Strings.pause;
		primaryButton.setText(stringResourceID);
	}

	public static String getPublicKey(){
		return publicKey;
	}

	/**
	 * Called once every expansion file is there and valid, on a worker thread.
	 */
	protected void onExpansionFilesReady(){
	}

	public void onServiceConnected(Messenger m) {
		// Wraps the service's messenger in a proxy, then gives the service this activity's stub
		// messenger so state and progress callbacks come back here; from then on the pause and
		// cancel buttons act.
		downloaderClient = DownloaderServiceMarshaller.CreateProxy(m);
		downloaderClient.onClientUpdated(clientStub.getMessenger());
	}

	public void onDownloadStateChanged(int newState) {
		// Only three service states change the screen and the rest are ignored. A finished
		// download goes through the same MD5 validation as files found at startup.
		switch (newState) {
		case STATE_FETCHING_URL:
			statusText.setText(ExpansionResources.Strings.fetchingUrl);
			break;
		case STATE_COMPLETED:
			startValidation();
			break;
		case STATE_FAILED_UNLICENSED:
			// The retry/exit choice of a failed check, with the licence server's refusal as status.
			setState(DownloadState.VALIDATION_FAILED);
			statusText.setText(ExpansionResources.Strings.unlicensed);
			break;
		default:
			break;
		}
	}

	public void onDownloadProgress(DownloadProgressInfo progress) {
		progressBar.setMax(100);
		// Progress is scaled to 0–100 by integer division, and a zero total shows 0 instead of
		// dividing by zero. Example: 5,242,880 of 10,485,760 bytes gives 50, and the size line
		// reads 5120 / 10240 KB.
		progressBar.setProgress(progress.overallTotal > 0 ? (int) (progress.overallProgress * 100 / progress.overallTotal) : 0);
		sizeText.setText(progress.overallProgress / 1024 + " / " + progress.overallTotal / 1024 + " KB");
		// Example: a currentSpeed of 2.048 becomes 2.048 × 1000 / 1024 = 2.0, shown as 2.0 KB/s.
		speedText.setText(String.format("%.1f KB/s", progress.currentSpeed * 1000 / 1024));
	}
	
	/**
	 * AyncTask for calculate and check md5 values for the expansion files
	 */
	protected class ValidationTask extends AsyncTask<Object, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Object... params) {
			return validateFiles(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onValidationResult(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onValidationProgress(values);
		}
		
		/**
		 * Runs on the UI thread before the check: shows the validation in progress.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			setState(DownloadState.VALIDATION_IN_PROGRESS);
		}

		
		/**
		 * Calculate and compare md5 values
		 */
		protected Boolean validateFiles(Object... params){
			// Stops at the first file that is missing, has the wrong size, has no MD5 or differs
			// from its stored hash. On the first run a file has no stored hash, so its MD5 is
			// saved as the stored entry's name and accepted; later runs compare against that saved
			// value, ignoring case.
			Boolean success = true;
			if(expansionFiles!=null){
				for(ExpansionFileInfo expansionFile : expansionFiles){
					String expansionFileName = Helpers.getExpansionAPKFileName(DownloaderActivity.this, expansionFile.enabled, expansionFile.version);
					// Check for the file exists
					boolean fileExists = Helpers.doesFileExist(DownloaderActivity.this, expansionFileName, expansionFile.fileSize, false);
					if(!fileExists){
						success = false;
						break;
					}
					// Check MD5
					try {
						// The MD5 is taken over the file's full save path, built by
						// Helpers.generateSaveFileName.
						String md5 = FileNameUtils.md5(Helpers.generateSaveFileName(context, expansionFileName));
						ExpansionFileInfo storedExpansionFile = ExpansionFileStore.load(context, ExpansionFileStore.keyOf(expansionFile));
						if(md5 != null){
							if(storedExpansionFile != null && storedExpansionFile.getName() != null){
								if(!md5.equalsIgnoreCase(storedExpansionFile.getName())){
									success = false;
									break;
								}
								validatedCount ++;
							}else{
								expansionFile.setName(md5);
								ExpansionFileStore.save(context, expansionFile);
								validatedCount ++;
							}
						}else{
							success = false;
							break;
						}
					} catch (IOException e) {
						// An IOException marks the run as failed, but the loop goes on to the next
						// file.
						success = false;
						e.printStackTrace();
					}
				}
				if(success){
					// Publishing progress hands a step to the UI thread, which hides the dialog,
					// while onExpansionFilesReady runs here on the worker thread before the result
					// is delivered.
					publishProgress((Integer)0);
					onExpansionFilesReady();
				}
				return success;
			}
			// With no file list nothing is checked and the result is true.
			return success;
		}
		
		/**
		 * Hides the download dialog
		 */
		protected void onValidationProgress(Integer... values){
			setState(DownloadState.DIALOG_DOWNLOAD_NO_VISIBLE);
			super.onProgressUpdate(values);
		}

		/**
		 * Continue the loading flow if validation is success
		 */
		protected void onValidationResult(Boolean result) {
			// On success, the default needsValidationDialog returns false, so loading continues at
			// once; a subclass that returns true gets an OK dialog first. On failure, the
			// retry/exit dialog appears.
			if(result){
				// Check if we have to show the validation completed dialog
				if(needsValidationDialog()){
					setState(DownloadState.VALIDATION_COMPLETED);
				}else{
					// just continue loading
					continueLoading();
				}
			}else{
				// Launch failed dialog
				setState(DownloadState.VALIDATION_FAILED);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Returns your expansion file details
	 */
	abstract public ExpansionFileInfo[] getExpansionFiles();
	
	/**
	 * Return the splash layout id to be shown while downloading/validating, or 0 for none
	 */
	abstract public int getSplashLayoutId();
	
	/**
	 * The button background
	 */
	abstract public int getButtonBackground();
	
	/**
	 * Returns the public key.
	 */
	abstract public String createPublicKey();
}
