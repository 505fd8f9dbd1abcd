/*
 * Runs FileDownloader jobs one intent at a time on the IntentService worker thread and broadcasts
 * how each one ended. downloads keeps one FileDownloader per id across intents, so a repeated id
 * resumes the same object through restart() unless it last ended in error, in which case a fresh
 * downloader replaces it. The download call blocks, and its final state picks the broadcast; a
 * completed one also records its version in preferences. A connectivity receiver keeps connected
 * current and marks the running download as errored when the network drops, which ends its read
 * loop. Bound clients reach downloads and currentDownload through LocalBinder.
 */
package com.gi.downloadlibrary.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.gi.androidutilities.network.NetworkUtils;
import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilitiesretro.notification.NotificationHelper;
import com.gi.downloadlibrary.manager.FileDownloader;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends IntentService {

    /**
     * Returned from onBind so clients in the same process can get this service instance.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Created on the first intent; getDownloads() returns null before that.
     */
    private Map<Long, FileDownloader> downloads;
    private FileDownloader currentDownload;
    private PhoneStateMonitor phoneListener;
    private NetworkStateReceiver networkReceiver;
    /**
     * Set in onCreate and then by NetworkStateReceiver, and read before each download starts.
     */
    private boolean connected;

    public DownloadService() {
        super("DownloadService");
    }

    public class LocalBinder extends Binder{
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initial value, so the first intent does not depend on a connectivity broadcast having
        // arrived.
        connected = NetworkUtils.isNetworkAvailable(getApplicationContext());

        IntentFilter filters = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkStateReceiver();
        registerReceiver(networkReceiver, filters);
        phoneListener = new PhoneStateMonitor();
        registerPhoneListener();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("DownloadService", "Servicio de descarga inicializado");
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // Bundle.getLong yields 0 when the extra is absent; the value is boxed to serve as the map
        // key.
        final Long downloadId = intent.getExtras().getLong("download_id");
        final String downloadUrl = intent.getExtras().getString("downloadUrl");
        final String folderPath = intent.getExtras().getString("download_folder_path");
        final String downloadName = intent.getExtras().getString("downloadName");
        final String version = intent.getExtras().getString("version");

        Logger.logDebug("DownloadService", "Descargando la publicación " + downloadId);

        try {

            if(downloads == null) downloads = new HashMap<Long, FileDownloader>();

            // Start a new download unless a previous one exists that did not fail
            if(!downloads.containsKey(downloadId) || downloads.get(downloadId).getState() == 4){

                currentDownload = new FileDownloader(downloadId, parseUrl(downloadUrl), folderPath);
                currentDownload.setFileName(downloadName);
                downloads.put(downloadId, currentDownload);

                // Sent before downloading, so a new downloader reports size -1 and a reused one
                // its earlier fileSize.
                broadcastNewDownload();

                if(connected){
                    // Blocks until the read loop ends; the state is examined afterwards.
                    currentDownload.download();
                }else{
                    // With no network nothing is fetched and the job is reported as an error.
                    currentDownload.markError();
                }

            }else{

                FileDownloader download = downloads.get(downloadId);
                download.setProgressBar(null);
                currentDownload = download;

                broadcastNewDownload();

                if(connected){
                    currentDownload.restart();
                }else{
                    currentDownload.markError();
                }
            }

            Logger.logDebug("DownloadService", "Descarga detenida de " + downloadId + " con estado " + currentDownload.getState());

            // State 2 takes the success path; every other value, including 0 and 1, sends
            // Download_Error.
            switch (currentDownload.getState()){
                case 0:
                    Logger.logDebug("DownloadService", "Descargando " + downloadId);
                    broadcastError();
                    break;

                case 1:
                    Logger.logDebug("DownloadService", "Pausada " + downloadId);
                    broadcastError();
                    break;

                case 2:
                    Logger.logDebug("DownloadService", "Completada " + downloadId);

                    // Maps the id text to the version, e.g. id 42 with version "3" stores "42" ->
                    // "3"; commit() writes synchronously before the finished broadcast.
                    final SharedPreferences sharedPrefs = getSharedPreferences("shared_preferences_download_version", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(Long.toString(downloadId), version);
                    editor.commit();

                    broadcastFinished();
                    break;

                case 3:
                    Logger.logDebug("DownloadService", "Cancelada " + downloadId);
                    broadcastError();
                    break;

                case 4:
                    Logger.logDebug("DownloadService", "Error " + downloadId);
                    broadcastError();
                    break;

                case 5:
                    Logger.logDebug("DownloadService", "Error " + downloadId);
                    broadcastError();
                    break;
            }
            // Cleared so onDestroy and the network receiver stop acting on a job that has ended.
            currentDownload = null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("DownloadService", "Servicio de descarga de publicaciones destruido");

        // Sets state 3 on a running job so its read loop exits.
        if(currentDownload != null) currentDownload.cancel();
        if(networkReceiver != null) unregisterReceiver(networkReceiver);

        unregisterPhoneListener();
        super.onDestroy();
    }



    private void broadcastNewDownload() {
        Intent intent = new Intent("New_Download_Added");
        intent.putExtra("publicationId", currentDownload.getDownloadId());
        intent.putExtra("size", currentDownload.getFileSize());
        sendBroadcast(intent);
    }

    private void broadcastFinished() {
        Intent intent = new Intent("Download_Finished");
        intent.putExtra("publicationId", currentDownload.getDownloadId());
        intent.putExtra("size", currentDownload.getFileSize());
        sendBroadcast(intent);
        showNotification();
    }

    private void broadcastError() {
        Intent intent = new Intent("Download_Error");
        intent.putExtra("publicationId", currentDownload.getDownloadId());
        sendBroadcast(intent);
    }


    private void showNotification() {

        // A notification is shown only when a subclass overrides getNotificationClass(); the
        // default null shows none.
        if(getNotificationClass() != null) {
            NotificationHelper.showNotification(getApplicationContext(), getNotificationClass(), android.R.drawable.ic_btn_speak_now, 500L,
                    currentDownload.getFileName(), currentDownload.getFileName());
        }

    }

    /**
     * Subclasses return the class the notification should target.
     */
    protected Class<?> getNotificationClass() {
        return null;
    }



    /**
     * The listener only logs data connection state changes; it does not touch downloads.
     */
    private void registerPhoneListener() {
        ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
                PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    private void unregisterPhoneListener() {
        ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
                PhoneStateListener.LISTEN_NONE);
    }

    private URL parseUrl(String spec) throws MalformedURLException, URISyntaxException, UnsupportedEncodingException {
        spec = URLDecoder.decode(spec, "UTF-8");
        URL url = new URL(spec);
        // Rebuild through URI so that the parts get properly encoded
        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
        return uri.toURL();
    }

    public Map<Long, FileDownloader> getDownloads() {
        return downloads;
    }

    public FileDownloader getCurrentDownload() {
        return currentDownload;
    }


    /**
     * Turns the data connection state code into a label for the log.
     */
    private class PhoneStateMonitor extends PhoneStateListener {

        @Override
        public void onDataConnectionStateChanged(int state) {
            String desc;

            switch (state) {
                case TelephonyManager.DATA_CONNECTED:
                    desc = "Connected";
                    break;
                case TelephonyManager.DATA_CONNECTING:
                    desc = "Connecting";
                    break;
                case TelephonyManager.DATA_DISCONNECTED:
                    desc = "Disconnected";
                    break;
                case TelephonyManager.DATA_SUSPENDED:
                    desc = "Suspended";
                    break;
                default:
                    desc = "Unknown: " + state;
                    break;
            }

            Logger.logDebug("DownloadService", "onDataConnectionStateChanged " + desc);
            super.onDataConnectionStateChanged(state);
        }


    }

    public class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            connected = NetworkUtils.isNetworkAvailable(context);
            // markError sets state 4, so the worker's loop exits after its current read and
            // onHandleIntent then sends Download_Error.
            if(!connected && currentDownload != null) currentDownload.markError();
            Logger.logInfo("DownloadService", NetworkStateReceiver.class.getSimpleName(), "action: " + intent.getAction() + " hay conexion -> " + connected);
        }
    }

}
