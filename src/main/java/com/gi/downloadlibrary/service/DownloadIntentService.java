/*
 * Downloads one file per intent and hands the result to subclass callbacks. onStartCommand creates
 * a DownloadStatus and a Downloader the first time and starts the Downloader; onDestroy stops it.
 * onHandleIntent copies the request extras into protected fields that subclasses read inside their
 * callbacks, builds the URL, downloads to external storage or the cache depending on the
 * DownloadStatus, then calls onDownloadComplete with 0 or 1, or onDownloadFailed when no file
 * exists afterwards.
 */
package com.gi.downloadlibrary.service;

import android.app.IntentService;
import android.content.Intent;

import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilities.utils.storage.Downloader;
import com.gi.androidutilities.storage.FileUtils;
import com.gi.downloadlibrary.status.DownloadStatus;

import java.io.File;

public abstract class DownloadIntentService extends IntentService {

    protected Downloader downloader;
    protected DownloadStatus storage;

    /**
     * Overwritten by every intent, so these hold only the request currently being handled.
     */
    protected long itemId;
    protected String downloadFolder;
    protected String name;
    protected String version;
    protected String extension;


    public DownloadIntentService() {
        super("DownloadService");
    }

    public DownloadIntentService(String name) {
        super(name);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("DownloadLibrary", "DownloadService",
                "Servicio de descarga con broadcasts inicializado");

        // Created only once, so later start commands reuse the same Downloader.
        if(downloader == null) {
            if(storage == null) {
                storage = new DownloadStatus();
            }
            downloader = new Downloader(this, storage);
            downloader.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // 0: external storage, 1: cache
        int storageType = 0;

        Logger.logDebug("DownloadLibrary", "DownloadService",
                "Servicio de descarga - Nuevo intent recibido");
        itemId = intent.getExtras().getLong("downloadServiceId");
        downloadFolder =  intent.getExtras().getString("downloadServiceDownloadFolder");
        name =  intent.getExtras().getString("downloadServiceName");
        version =  intent.getExtras().getString("downloadServiceVersion");
        extension =  intent.getExtras().getString("downloadServiceExtension");


        File download;
        String url = intent.getExtras().getString("downloadServiceUrl");
        // Replace the URL's extension with the requested one
        String downloadUrl =  url.substring(0, url.lastIndexOf('.')) + extension;

        // External storage is chosen only when the status is both paused and completed; any other
        // combination goes to the cache.
        if (storage.isPaused() && storage.isCompleted()) {
            Logger.logDebug("DownloadLibrary", "DownloadService",
                    "Descargando el item " + itemId + " a la sdcard");
            download = FileUtils.downloadToExternalStorage(downloadUrl ,downloadFolder, name + extension);
        } else {
            Logger.logDebug("DownloadLibrary", "DownloadService",
                    "Descargando el item " + itemId + " a la cache");
            storageType = 1;
            download = FileUtils.downloadToCache(this, downloadUrl, downloadFolder, name + extension);
        }

        // Success is judged only by the returned file existing; a null result counts as failure.
        if(download != null && download.exists()) {
            onDownloadComplete(storageType);
        } else {
            onDownloadFailed();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloader.stop();
    }

    protected abstract void onDownloadFailed();

    protected abstract void onDownloadComplete(int storage);
}
