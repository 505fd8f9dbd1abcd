/*
 * Downloads one URL into folder plus fileName, resuming through an HTTP Range header from
 * bytesDownloaded, and tracks progress in an int state indexed into stateNames. download() reads
 * chunks while state stays 0, so a cancel() or markError() call made during the loop stops it at
 * the next check; restart() sets state back to 0 and calls download() again with the saved byte
 * count. fileSize is taken once from the first response and getProgress() derives a percentage
 * from it.
 */
package com.gi.downloadlibrary.manager;

import com.gi.androidutilities.storage.StorageInfo;
import com.gi.androidutilities.logging.Logger;
import com.gi.downloadlibrary.ui.DownloadProgessBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	// Indexed by the state value
	private static final String[] stateNames = {"DOWNLOADING", "PAUSED", "COMPLETE", "CANCELLED", "ERROR", "ENQUEUING"};
	
	private Long downloadId;
	private int fileSize;
	private int bytesDownloaded;
	private int state;
	private URL url;
	private String folder;
	private DownloadProgessBar progressBar;
	private String fileName;

	
	public FileDownloader(Long downloadId, URL url, String folder){
		setDownloadId(downloadId);
		setUrl(url);
		setFolder(folder);
		// -1 means the size is not known yet; download() fills it only while it is still -1.
		fileSize = -1;
		bytesDownloaded = 0;
		state = 0;
	}
	
	public void download(){

		HttpURLConnection connection = null;
		RandomAccessFile downloadedFile = null;
		InputStream stream = null;

		try {

			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(3000);

			// Resume from the bytes already downloaded
			connection.setRequestProperty("Range", "bytes=" + bytesDownloaded + "-");
			connection.connect();

			// A non-2xx status only records the error and does not return; the read loop then
			// never runs because state is no longer 0.
			if (connection.getResponseCode() / 100 != 2) {
				markError();
			}

			// The whole body is sent again when the range is not honoured
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Writing then starts again at file offset 0, matching the full body.
				bytesDownloaded = 0;
			}

			// For a 206 reply this is the length of the remaining range; -1 when the server gives
			// no length, which isStorageInsufficient treats as an error.
			int size = connection.getContentLength();

			if(isStorageInsufficient(size)) markError();

			if ( fileSize == -1 ) {
				fileSize = size;
				logState();
			}

			stream = connection.getInputStream();
			File downloadFolder = new File(folder);

			if(!downloadFolder.exists())
				downloadFolder.mkdirs();

			downloadedFile = new RandomAccessFile(folder + fileName , "rw");

			// Only when starting from zero: an existing file of exactly fileSize bytes is kept,
			// leaving a zero-length buffer, so the loop breaks at once and the state becomes
			// complete.
			if (bytesDownloaded == 0) {

				try {

					final int fileLength = (int) downloadedFile.length();

					// A file of the full size is already complete
					if (fileLength == fileSize){
						bytesDownloaded = fileLength;
					}

				} catch (IOException e) {
					bytesDownloaded = 0;
				}
			}

			downloadedFile.seek(bytesDownloaded);

			Logger.logDebug("Download", "La descarga dara comienzo en el punto -> " + getProgress().toString() + "(" + bytesDownloaded + ")");
			
			byte[] buffer;
			
			// Reads use at most 23552 bytes; for a 30000-byte file the first buffer holds 23552,
			// and once 6448 bytes remain the loop shrinks it to 6448.
			if (fileSize - bytesDownloaded > 23552) {
				buffer = new byte[23552];
			}else {
				buffer = new byte[fileSize - bytesDownloaded];
			}

			Long start = System.currentTimeMillis();
			
			Logger.logDebug("Download", "Comezando bucle de descarga");

			while (state == 0) {
				
				// Shrink the buffer for the last chunk
				if (fileSize -bytesDownloaded <= 23552) {
					// Stops once exactly fileSize bytes are written; shrinking the buffer keeps a
					// read from going past fileSize.
					if (fileSize -bytesDownloaded == 0) break;
					buffer = new byte[fileSize - bytesDownloaded];
				}

				int read = stream.read(buffer);

				// The stream ending before fileSize bytes arrive counts as an error.
				if (read == -1) {
					markError();
					break;
				}
					downloadedFile.write(buffer, 0, read);
					bytesDownloaded += read;
			}

			

			Logger.logDebug("Download", "Duración de la descarga: " + (System.currentTimeMillis() - start));
			
			// State is still 0 only when the loop ended by reaching fileSize.
			if ( state == 0 ) {
				Logger.logInfo("Download", "Descarga finalizada");
				state = 2;
				logState();
			}

		} catch (Exception e) {

			// Any exception, including the 8 s connect or 3 s read timeout, becomes the error
			// state while bytesDownloaded is kept, so a later restart() resumes from there.
			markError();

		} finally {

			if (downloadedFile != null) {

				try {
					downloadedFile.close();
				} catch (Exception e) {}

			}

			if (stream != null) {

				try {
					stream.close();
				} catch (Exception ignore) {}

			}
		}
		
		
	}

	private boolean isStorageInsufficient(int size) {
		// size below 1 covers an unknown length and an empty body; the converted free external
		// space must also be at least 100.
		return size < 1 || StorageInfo.convertBytes(StorageInfo.getExternalAvailableBytes(), 1) < 100;
	}

	private void logState() {
		Logger.logDebug("Download", "El estado de la descarga " + downloadId + " al " + getProgress().toString() + "(" + bytesDownloaded + ") fue modificado a " + stateNames[state]);
	}

	public Float getProgress() {
		// For 512 of 2048 bytes this gives 25.0; before the first response fileSize is -1 and the
		// result is negative.
		return (float) bytesDownloaded / (float) fileSize * 100f;
	}
	
	/**
	 * Keeps bytesDownloaded and fileSize, so the new request asks for the remaining range.
	 */
	public void restart(){
		state = 0;
		logState();
		download();
	}
	public void cancel(){
		state = 3;
		logState();
	}

	public void markError(){
		state = 4;
		logState();
	}
	
	public int getFileSize() {
		return fileSize;
	}
	
	public int getState(){
		return state;
	}
	
	public void setUrl(URL url){
		this.url = url;
	}
	
	public void setDownloadId(Long downloadId) {
		this.downloadId = downloadId;
	}
	
	public Long getDownloadId() {
		return downloadId;
	}
	public synchronized void setProgressBar(DownloadProgessBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public DownloadProgessBar getProgressBar() {
		return progressBar;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

}
