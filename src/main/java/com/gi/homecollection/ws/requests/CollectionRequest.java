/*
 * Fetches the Collection for the running app from the HomeCollection service. The constructor
 * stores the context in the shared static field; fetchCollection then builds the applications/info
 * URL, adds language, device type and package name as parameters, runs a JsonRequest typed to
 * Collection and returns its result. Every checked failure is logged and rethrown as a bare
 * ServiceException.
 */
package com.gi.homecollection.ws.requests;

import android.content.Context;
import android.util.Log;

import com.gi.androidutilities.logging.Logger;
import com.gi.base.exception.NoNetworkException;
import com.gi.base.exception.RequestException;
import com.gi.base.exception.ServerErrorException;
import com.gi.base.request.JsonRequest;
import com.gi.homecollection.exception.ParseException;
import com.gi.homecollection.exception.ServiceException;
import com.gi.homecollection.helper.TileSizeResolver;
import com.gi.homecollection.ws.CollectionApi;
import com.gi.homecollection.ws.dto.Collection;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class CollectionRequest extends BaseRequest implements CollectionApi {
	private static final String TAG4 = CollectionRequest.class.getSimpleName();

    /**
     * The field is static, so each new request replaces the context that every other BaseRequest
     * subclass reads.
     */
    public CollectionRequest(Context context){
        BaseRequest.context = context;
    }

    @Override
	public Collection fetchCollection() throws ServiceException {
        StringBuffer url = new StringBuffer(apiBaseUrl);
        url.append(applicationsPath);
        url.append("/").append(infoPath);

        try {
            Map<String, String> params = new HashMap<String, String>();
            putLanguage(params, getLanguageCode(context));
            putDeviceType(params, TileSizeResolver.resolveSize(context));
            putApplicationIdentifier(params, getAppPackage(context));

            Log.d(TAG4, "Url: "+url+" Params: "+params);

            JsonRequest<Collection> request = new JsonRequest<Collection>(url.toString(), params, Collection.class);
            // executeWithParams is called before fetch, whose return value goes straight to the
            // caller.
            request.executeWithParams();
            return request.fetch();
        } catch (ParseException e) {
            Logger.logWarning(TAG4, "Error en los parametros de la url");
            throw new ServiceException();
        } catch (NoNetworkException e) {
            Logger.logWarning(TAG4, "No existe conexi\u00f3n a internet");
            throw new ServiceException();
        } catch (MalformedURLException e) {
            Logger.logWarning(TAG4, e.getMessage());
            throw new ServiceException();
        } catch (RequestException e) {
            Logger.logWarning(TAG4, e.getMessage());
            throw new ServiceException();
        } catch (ServerErrorException e) {
            Logger.logWarning(TAG4, e.getMessage());
            throw new ServiceException();
        }
    }
}
