/*
 * Handles a finished zip download: records the version, compares the file's MD5 with the expected
 * hash from the intent, and extracts it when enough space is free. onHandleIntent stores the unzip
 * folder and the hash before the base class downloads, because onDownloadComplete needs them. A
 * hash mismatch deletes the file; a match with enough room extracts to unzipFolder/itemId/version
 * under the same root as the zip and stores the zip path, the extraction path and its modification
 * time in the per-item, per-version preferences from DownloadPreferences.
 */
package com.gi.downloadlibrary.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.gi.androidutilities.exceptions.EncodingException;
import com.gi.androidutilities.exception.FileNameUtils;
import com.gi.androidutilities.storage.FileUtils;
import com.gi.androidutilities.storage.StorageInfo;
import com.gi.androidutilities.util.zip.ZipExtractor;
import com.gi.androidutilities.logging.Logger;
import com.gi.downloadlibrary.manager.DownloadPreferences;

import java.io.File;
import java.io.IOException;

public class ZipDownloadService extends DownloadIntentService {

    private String unzipFolder;
    private String md5;
	
	@Override
	protected void onHandleIntent(Intent intent) {
        unzipFolder = intent.getExtras().getString("downloadServiceUnzipFolder");
        md5 = intent.getExtras().getString("md5");
		super.onHandleIntent(intent);
	}

    @Override
    protected void onDownloadComplete(int storage) {
        // Runs before the hash check, so the version is recorded even when the file is then
        // deleted or not extracted.
        saveVersion();
        // storage is 0 for external storage or 1 for the cache, as passed by the base class.
        File download = storage == 0 ?
                FileUtils.getExternalFile(downloadFolder, name + extension):
                FileUtils.getCacheFile(getApplicationContext(), downloadFolder, name + extension);

        if(download.exists()){

            try {
                String fileMd5 = FileNameUtils.computeMd5(download.getAbsolutePath());
                // A missing expected hash makes equals false, so the file is deleted; the
                // comparison is case sensitive.
                if(fileMd5.equals(md5)){
                    boolean enoughSpace = false;
                    String dirpath = "";

                    // Extracting needs some room beyond the zip's own size
                    if (storage == 0){
                        // Needs 15% above the zip's length, truncated: a 1000-byte zip requires
                        // the converted free space to be at least 1150.
                        if(StorageInfo.convertBytes(StorageInfo.getExternalAvailableBytes(), 3) < new Double(download.length() * 1.15).longValue()){
                            enoughSpace = false;
                        } else {
                            enoughSpace = true;
                            dirpath = Environment.getExternalStorageDirectory().getAbsoluteFile().toString();
                        }
                    } else {
                        // Cache downloads are checked against free space on the data partition and
                        // extracted under the app cache directory.
                        if(StorageInfo.convertBytes(StorageInfo.getDataAvailableBytes(), 3) < new Double(download.length() * 1.15).longValue()){
                            enoughSpace = false;
                        } else {
                            enoughSpace = true;
                            dirpath = getApplicationContext().getCacheDir().getAbsolutePath();
                        }
                    }

                    if(enoughSpace){
                        try {
                            String name =  this.name + extension;
                            String pathname = dirpath+ downloadFolder + File.separator;
                            // With root "/r", unzipFolder "/u", itemId 5 and version "2" the
                            // destination is "/r/u/5/2".
                            String destination = dirpath + unzipFolder + File.separator + itemId + File.separator + version;
                            ZipExtractor.extractZip(name, pathname, destination);
                            File unzipFile = new File(destination);
                            SharedPreferences sharedPref = DownloadPreferences.getPreferences(getApplicationContext(),
                                    itemId, version);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("zip_location", pathname + name);
                            editor.putString("download_location", unzipFile.getAbsolutePath());
                            editor.putLong("lastMod", unzipFile.lastModified());
                            editor.commit();

                            Logger.logDebug("DownloadLibrary", "ZipDownloadService",
                                    "Decomprimido");

                        } catch (EncodingException e) {}
                    }
                } else {
                    // A hash mismatch removes the file, so it is not kept for later use.
                    download.delete();
                }
            } catch (IOException e) {
                // An IOException from hashing is only printed.
                System.out.println(e);
            }
        }
    }

    @Override
    protected void onDownloadFailed() {
    }

    /**
     * For itemId 5, earlier history "1" and version "2", stores "version_5" = "2" and
     * "version_history_5" = "1###2"; a repeated version is appended again.
     */
    public void saveVersion() {
        SharedPreferences sharedPref = this.getSharedPreferences("shared_preferences_zip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("version_" + itemId, version);
        String history = sharedPref.getString("version_history_" + itemId, null);
        if (history != null) {
            editor.putString("version_history_" + itemId, history + "###" + version);
        } else {
            editor.putString("version_history_" + itemId, version);
        }
        editor.commit();

    }
	
}
