/*
 * Runs one HTTP GET and hands the result to a subclass. An execute method checks connectivity,
 * then a fetch step gets a Response either from CacheManager or from the network through sendGet,
 * and the status code chooses the callback: 200 goes to onSuccess, 400 to onError, and any other
 * code becomes UnexpectedResponseException. The execute methods turn every checked failure into
 * NoNetworkException, RequestException or ServerErrorException, so callers handle only those
 * three. The URL and parameters are per-instance state set by the constructors, setUrl and
 * setParams before an execute call.
 */
package com.gi.base.request;

import com.gi.androidutilities.network.NetworkUtils;
import com.gi.androidutilities.logging.Logger;
import com.gi.base.AppGlobals;
import com.gi.base.cache.CacheManager;
import com.gi.base.exception.CacheMissException;
import com.gi.base.exception.NoNetworkException;
import com.gi.base.exception.RequestException;
import com.gi.base.exception.ResponseParseException;
import com.gi.base.exception.ServerErrorException;
import com.gi.base.exception.ServerException;
import com.gi.base.exception.UnexpectedResponseException;
import com.gi.base.util.UrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class HttpRequest {

	/**
	 * Stored only after setUrl has validated it, so it is non-null once a constructor returns.
	 */
	private String url;
	/**
	 * Query parameters; null means the URL is requested exactly as given.
	 */
	private Map<String,String> params;
	private Map<String,String> headers;

	/**
	 * Determina si la petición debe usar los datos guardados en la cache
	 */
	private boolean useCache;

	/**
	 * setUrl throws MalformedURLException before anything is stored when the URL does not parse.
	 */
	public HttpRequest(String url) throws MalformedURLException {
		setUrl(url);
		params = null;
		headers = null;
	}

	public HttpRequest(String url, Map<String, String> params)
			throws MalformedURLException {
		setUrl(url);
		setParams(params);
		this.headers = null;
	}

	/**
	 * The order of the catch clauses matters: ConnectTimeoutException, SocketTimeoutException and
	 * ClientProtocolException are all IOException subtypes, so they must come before the general
	 * IOException clause to keep their own messages.
	 */
	public void execute2() throws NoNetworkException, RequestException,ServerErrorException {
		if (!isNetworkAvailable()) {
			throw new NoNetworkException();
		}
		try {
			fetch();
		} catch (ConnectTimeoutException e) {
			throw new RequestException("Connection Timeout");
		} catch (SocketTimeoutException e) {
			throw new RequestException("Socket Timeout");
		} catch (ClientProtocolException e) {
			throw new RequestException("Protocolo erroneo");
		} catch (IOException e) {
			throw new RequestException("Error al realizar la petición");
		} catch (UnexpectedResponseException e) {
			throw new RequestException("Respuesta del servidor no contemplada");
		} catch (ResponseParseException e) {
			throw new RequestException(
					"Error al manipular los datos de la resupesta del servidor");
		} catch(ServerException e){
			// Only a ServerException that carries an ErrorResponse becomes ServerErrorException;
			// without one the caller gets a plain RequestException.
			if(e.getError()!=null){
				throw new ServerErrorException(e.getError());
			}else{
				throw new RequestException("El servidor devuelve error");
			}
		}
	}

	/**
	 * With no Context set, the network is assumed to be available and the request is attempted
	 * anyway.
	 */
	private boolean isNetworkAvailable() {
		if(AppGlobals.context!=null){
			return NetworkUtils.isNetworkAvailable(AppGlobals.context);
		}else{
			return true;
		}
	}

	/**
	 * On the cache path both the cache key and the request use the bare url without params, and a
	 * network result is stored only when its status is 200, so error responses never enter the
	 * cache.
	 */
	private void fetch() throws ConnectTimeoutException, ClientProtocolException, IOException, UnexpectedResponseException, ResponseParseException, ServerException {
		Response response;
		if(useCache){
			Logger.logInfo(AppGlobals.TAG, "Request", "Intentando recuperar los datos de la cache");
			try{
				response = CacheManager.getInstance().getCachedResponse(url);
				Logger.logInfo(AppGlobals.TAG, "Request", "Información recuperada de la cache con exito");
			}catch(CacheMissException e){
				// A missing manager also lands here, because getInstance throws this same
				// exception.
				Logger.logInfo(AppGlobals.TAG, "Request", "Fallo al acceder a la cache de datos");
				response = sendGet(url, null, null);
				if(response.statusCode==200){
					try{
						CacheManager.getInstance().saveResponse(url, response);
					}catch(CacheMissException e2){
						// A failed save is only logged; the fresh response is still dispatched
						// below.
						Logger.logInfo(AppGlobals.TAG, "Request", "No se puedo guardar la información en la cache");
					}
				}
			}
		}else{
			response = sendGet(url,params,null);
		}
		// Example: a 404 or 500 ends in UnexpectedResponseException, which execute2 reports as
		// RequestException.
		switch (response.statusCode) {
		case 200: {
			onSuccess(response);
			break;
		}
		case 400: {
			Logger.logWarning(AppGlobals.TAG, "Request", "El servidor devolvio error: "+response.body);
			onError(response);
			break;
		}
		default: {
			throw new UnexpectedResponseException(response.body);
		}
		}
	}

	public void executeWithParams() throws NoNetworkException, RequestException,ServerErrorException {
		if (!isNetworkAvailable()) {
			throw new NoNetworkException();
		}
		try {
			fetchWithParams();
		} catch (ConnectTimeoutException e) {
			throw new RequestException("Connection Timeout");
		} catch (SocketTimeoutException e) {
			throw new RequestException("Socket Timeout");
		} catch (ClientProtocolException e) {
			throw new RequestException("Protocolo erroneo");
		} catch (IOException e) {
			throw new RequestException("Error al realizar la petición");
		} catch (UnexpectedResponseException e) {
			throw new RequestException("Respuesta del servidor no contemplada");
		} catch (ResponseParseException e) {
			throw new RequestException(
					"Error al manipular los datos de la resupesta del servidor");
		} catch(ServerException e){
			if(e.getError()!=null){
				throw new ServerErrorException(e.getError());
			}else{
				throw new RequestException("El servidor devuelve error");
			}
		}
	}

	/**
	 * Unlike fetch, the cache key and the request both use the URL built from url and params, so
	 * each distinct parameter set gets its own cache entry.
	 */
	private void fetchWithParams() throws ConnectTimeoutException, ClientProtocolException, IOException, ResponseParseException, ServerException, UnexpectedResponseException {
		Response response;
		if(useCache){
			Logger.logInfo(AppGlobals.TAG, "Request", "Intentando recuperar los datos de la cache");
			try{
				response = CacheManager.getInstance().getCachedResponse(UrlUtils.buildUrl(url, params));
				Logger.logInfo(AppGlobals.TAG, "Request", "Información recuperada de la cache con exito");
			}catch(CacheMissException e){
				Logger.logInfo(AppGlobals.TAG, "Request", "Fallo al acceder a la cache de datos");
				response = sendGet(url, params, null);
				if(response.statusCode==200){
					try{
						CacheManager.getInstance().saveResponse(UrlUtils.buildUrl(url, params), response);
					}catch(CacheMissException e2){
						Logger.logInfo(AppGlobals.TAG, "Request", "No se puedo guardar la información en la cache");
					}
				}
			}
		}else{
			response = sendGet(url,params,null);
		}
		switch (response.statusCode) {
		case 200: {
			onSuccess(response);
			break;
		}
		case 400: {
			Logger.logWarning(AppGlobals.TAG, "Request", "El servidor devolvio error: "+response.body);
			onError(response);
			break;
		}
		default: {
			throw new UnexpectedResponseException(response.body);
		}
		}		
	}

	/**
	 * Called only for status 200; a ResponseParseException thrown here reaches the caller as
	 * RequestException.
	 */
	protected abstract void onSuccess(Response response)
			throws ResponseParseException;

	/**
	 * Called only for status 400; a ServerException thrown with an ErrorResponse surfaces as
	 * ServerErrorException, while returning normally ends the request without an error.
	 */
	protected abstract void onError(Response response)
			throws ServerException;

	/**
	 * Milliseconds to wait for a connection; subclasses may override it, and createHttpParams
	 * reads it on every sendGet.
	 */
	public int getConnectTimeout() {
		return 3000;
	}

	public int getSocketTimeout() {
		return 5000;
	}

	private HttpParams createHttpParams() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				getConnectTimeout());
		HttpConnectionParams.setSoTimeout(httpParams, getSocketTimeout());
		return httpParams;
	}

	/**
	 * Each call builds a new DefaultHttpClient configured with the timeouts, so nothing is shared
	 * between requests; the response handler turns the HTTP response into the returned Response.
	 */
	public Response sendGet(String url, Map<String, String> params, Map<String, String> headers) throws ClientProtocolException, IOException, ConnectTimeoutException{
		if (url == null) {
			throw new IllegalArgumentException("url");
		}

		HttpGet get;
		// With params the address comes from UrlUtils.buildUrl; with null params the url is used
		// unchanged.
		if (params != null) {
			get = new HttpGet(UrlUtils.buildUrl(url, params));
		} else {
			get = new HttpGet(url);
		}

		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				get.addHeader(header.getKey(), header.getValue());
			}
		}

		HttpClient httpClient = new DefaultHttpClient(createHttpParams());

		return httpClient.execute(get, createResponseHandler());
	}

	private ResponseHandler<Response> createResponseHandler(){
		return new ResponseHandler<Response>() {

			@Override
			public Response handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
				return parseResponse(response);
			}

			// Lee el cuerpo de la respuesta, descomprimiéndolo si viene en gzip
			public Response parseResponse(HttpResponse response) throws ClientProtocolException, IOException {
				// Returns null when the response has no entity. Only a Content-Encoding element
				// named gzip, in any letter case, triggers decompression; otherwise EntityUtils
				// reads the raw entity text.
				Response r = null;
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					Header contentEncoding = entity.getContentEncoding();
					if(contentEncoding!=null){
					    HeaderElement[] codecs = contentEncoding.getElements();
					    for (int i = 0; i < codecs.length; i++) {
					        if (codecs[i].getName().equalsIgnoreCase("gzip")) {
					        	GzipEntity gzipEntity = new GzipEntity(entity);
								
								InputStream instream = gzipEntity.getContent();
								BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
					            StringBuilder sb = new StringBuilder("");
					            // Reads lines only while the reader reports ready, and readLine
					            // drops line breaks, so a body of "a\nb" arrives as "ab".
					            while (reader.ready()){
					            	sb.append(reader.readLine());
					            }
					            reader.close();
								r = new Response(response.getStatusLine().getStatusCode(), sb.toString());
								return r;
					        }
					    }
					}
					r = new Response(response.getStatusLine().getStatusCode(), EntityUtils.toString(entity));
				}
				return r;
			}
		};
	}

	/**
	 * Wraps an entity so that its content is read through a GZIPInputStream.
	 */
	static class GzipEntity extends HttpEntityWrapper {

	    public GzipEntity(HttpEntity wrapped) {
	        super(wrapped);
	    }

	    @Override
	    public InputStream getContent() throws IOException, IllegalStateException {
	        InputStream wrappedIn = wrappedEntity.getContent();
	        return new GZIPInputStream(wrappedIn);
	    }

	    @Override
	    public long getContentLength() {
	        // -1 means the length is unknown, since the wrapped length counts compressed bytes
	        // rather than the bytes this entity yields.
	        return -1;
	    }

	}

	/**
	 * Rejects null with NullPointerException; constructing java.net.URL throws
	 * MalformedURLException for a bad URL, and the object serves only as that check.
	 */
	public void setUrl(String url) throws MalformedURLException{
		if(url==null){
			throw new NullPointerException("url");
		}
		new URL(url);
		this.url = url;
	}

	/**
	 * Keeps the given map reference; null makes sendGet use the bare url.
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

}
