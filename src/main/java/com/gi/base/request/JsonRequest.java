/*
 * Request whose onSuccess parses a 200 body with Gson into the model class given at construction
 * and keeps the object for getResult or fetch. A malformed body becomes ResponseParseException.
 */
package com.gi.base.request;

import com.gi.androidutilities.logging.Logger;
import com.gi.base.exception.ResponseParseException;
import com.gi.base.exception.ServerException;
import com.gi.base.model.GsonModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.MalformedURLException;
import java.util.Map;

public class JsonRequest<T extends GsonModel> extends HttpRequest {

	private static final String TAG = JsonRequest.class.getSimpleName();
	
	protected Class <T> type;
	protected T result;

	public JsonRequest(String url, Map<String, String> params, Class<T> type) throws MalformedURLException {
		super(url,params);
		this.type = type;
	}

	@Override
	protected void onSuccess(Response response) throws ResponseParseException {
		try {
			Logger.logDebug(TAG, "Petición de lista de promociones realizada con éxito");
			result = createParser().fromJson(response.body, type);
			Logger.logDebug(TAG, "Extracción de información de la lista de promociones realizada con éxito");
		} catch (JsonParseException e) {
			Logger.logWarning(TAG, "Error al parsear la respuesta");
			throw new ResponseParseException();
		}
	}

	/**
	 * A 400 response is accepted silently, so execute returns normally and the result is left
	 * unchanged.
	 */
	@Override
	protected void onError(Response response) throws ServerException {
	}
	
	/**
	 * Subclasses can override this to configure Gson; a new instance is built for each parse.
	 */
	protected Gson createParser(){
		return new Gson();
	}
	
	public T getResult(){
		return result;
	}

	/**
	 * The result of a request that has been executed.
	 */
	public T fetch(){
		// Unrelated to HttpRequest's private fetch, which it does not override; it returns the
		// last parsed result, or null before any success.
		return getResult();
	}

}
