/*
 * Caches HTTP responses in SharedPreferences under three keys per URL string (the URL followed by
 * "status", "data" and "time") and serves them back while they are under 35 minutes old.
 * getInstance returns one shared manager and throws CacheMissException when none has been set up,
 * which callers handle the same way as a cache miss.
 */
package com.gi.base.cache;

import android.content.SharedPreferences;

import com.gi.androidutilities.logging.Logger;
import com.gi.base.AppGlobals;
import com.gi.base.exception.CacheMissException;
import com.gi.base.request.Response;

public class CacheManager {

	private static CacheManager instance;
	
	private SharedPreferences preferences;
	
	/** 
	 * Obtiene una instancia del gestor de cache.
	 * @return El gestor de cache
	 * @throws CacheMissException Si el gestor no ha sido inicializado.
	 */
	public static CacheManager getInstance() throws CacheMissException {
		if (instance == null) {
			throw new CacheMissException();
		}
		return instance;
	}
	
	public Response getCachedResponse(String urlStr) throws CacheMissException{
		// Each check below throws CacheMissException, so a caller gets either a complete, fresh
		// entry or an exception, never a partial Response.
		long saveTime = preferences.getLong(urlStr+"time", -1);
		if(saveTime==-1){
			Logger.logDebug(AppGlobals.TAG, "Cache", "No existe información de tiempo");
			throw new CacheMissException();
		}
		// Los datos guardados caducan a los 35 minutos
		if(saveTime + 2100000 <= System.currentTimeMillis()){
			// Example: a response saved at 1,000,000 ms expires at 3,100,000 ms, and because the
			// test is <= it is already stale at that exact instant.
			Logger.logDebug(AppGlobals.TAG, "Cache", "La cache para esta petición ha caducado");
			throw new CacheMissException();
		}
		int statusCode = preferences.getInt(urlStr+"status", -1);
		if(statusCode == -1){
			Logger.logDebug(AppGlobals.TAG, "Cache", "El estado almacenado no es correcto");
			throw new CacheMissException();
		}
		String data = preferences.getString(urlStr+"data", null);
		if(data==null){
			Logger.logDebug(AppGlobals.TAG, "Cache", "No existian datos guardados");
			throw new CacheMissException();
		}
		Logger.logDebug(AppGlobals.TAG, "Cache", "Datos obtenidos con exito");
		return new Response(statusCode, data);
	}
	
	public void saveResponse(String urlStr, Response r){
		SharedPreferences.Editor editor = preferences.edit();
		// All three keys go through one editor, and commit() writes them synchronously, so the
		// timestamp is stored together with the status and body it dates.
		editor.putInt(urlStr+"status", r.statusCode);
		editor.putString(urlStr+"data", r.body);
		editor.putLong(urlStr+"time", System.currentTimeMillis());
		editor.commit();
	}
	
	
	
}
