/*
 * Reports each download result of the base service as a broadcast. onHandleIntent reads optional
 * custom action names from the intent and then lets the base class download; the base class calls
 * onDownloadComplete or onDownloadFailed, which send an intent carrying the item id and, on
 * success, its folder, name, extension and storage type. Without a custom action, the extra key
 * string itself is used as the action.
 */
package com.gi.downloadlibrary.service;

import android.content.Intent;

import com.gi.androidutilities.logging.Logger;

public class BroadcastDownloadService extends DownloadIntentService {

    private String downloadedAction;
    private String failedAction;

    public BroadcastDownloadService() {
        super("BroadcastDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read before super.onHandleIntent because the callbacks it triggers use these fields.
        downloadedAction =  intent.getExtras().getString("Broadcast_Item_Downloaded");
        failedAction = intent.getExtras().getString("Broadcast_Item_Not_Downloaded");
        super.onHandleIntent(intent);
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("DownloadLibrary", "BroadcastDownloadService",
                "Servicio de descarga de descarga broadcast destruido");
        // Stops the Downloader the base class started in onStartCommand.
        downloader.stop();
        super.onDestroy();
    }


    @Override
    protected void onDownloadComplete(int storage) {
        broadcastItemDownloaded(storage);
    }

    @Override
    protected void onDownloadFailed() {
        broadcastItemFailed();
    }

    private void broadcastItemDownloaded(int storage) {
        Logger.logDebug("DownloadLibrary", "BroadcastDownloadService",
                "Notificando item " + itemId + "descargado correctamente");
        Intent intent = new Intent(downloadedAction != null ? downloadedAction : "Broadcast_Item_Downloaded");
        intent.putExtra("downloadServiceId", itemId);
        intent.putExtra("downloadServiceDownloadFolder", downloadFolder);
        intent.putExtra("downloadServiceName", name);
        intent.putExtra("downloadServiceExtension", extension);
        // 0 for external storage, 1 for the cache, as passed by the base class.
        intent.putExtra("downloadServiceLocation", storage);
        sendBroadcast(intent);
    }

    private void broadcastItemFailed() {
        Logger.logDebug("DownloadLibrary", "BroadcastDownloadService",
                "Notificando error al descargar item" + itemId);
        Intent intent = new Intent(failedAction != null ? failedAction : "Broadcast_Item_Not_Downloaded");
        intent.putExtra("downloadServiceId", itemId);
        sendBroadcast(intent);
    }

}
