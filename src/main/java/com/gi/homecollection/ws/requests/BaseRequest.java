/*
 * Base for the web-service requests: holds the service base URLs plus helpers that check values
 * and put the language, device_type and application_identifier parameters into a map. Subclasses
 * set the inherited context field and call these helpers before sending.
 */
package com.gi.homecollection.ws.requests;

import android.content.Context;

import com.gi.androidutilities.logging.Logger;
import com.gi.base.AppGlobals;
import com.gi.homecollection.exception.ParseException;

import java.util.Locale;
import java.util.Map;

public class BaseRequest extends AppGlobals{
    private static final String TAG3 = BaseRequest.class.getSimpleName();

    /** Settings: where the collection service, the covers and the promotion images are served. */
    public static String apiBaseUrl = "http://homecollection-api.example/api/1/";
    public static String coversBaseUrl = "http://assets.example/";
    public static String promosBaseUrl = "http://promos.example/";

    /**
     * Rejects null and empty strings, logging and throwing ParseException before the map is
     * touched.
     */
    protected void putLanguage(Map<String, String> map, String language) throws ParseException {
        if(language == null || language.equals("")){
            Logger.logWarning(TAG3, "Error en los parametros del nuevo pedido");
            throw new ParseException();
        }

        map.put("language", language);
    }

    /**
     * Only null is rejected; the value is stored as its decimal text, e.g. 2 becomes "2".
     */
    protected void putDeviceType(Map<String, String> map, Integer deviceType) throws ParseException {
        if(deviceType == null){
            Logger.logWarning(TAG3, "Error en los parametros del nuevo pedido");
            throw new ParseException();
        }

        map.put("device_type", deviceType.toString());
    }

    /**
     * Null is rejected but, unlike putLanguage, an empty identifier passes through.
     */
    protected void putApplicationIdentifier(Map<String, String> map, String applicationIdentifier) throws ParseException {
        if(applicationIdentifier == null){
            Logger.logWarning(TAG3, "Error en los parametros del nuevo pedido");
            throw new ParseException();
        }

        map.put("application_identifier", applicationIdentifier);
    }

    protected String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * Ignores the context and returns the default locale's three-letter code, e.g. "spa" for
     * Spanish.
     */
    protected String getLanguageCode(Context context){
        return Locale.getDefault().getISO3Language();
    }
}
