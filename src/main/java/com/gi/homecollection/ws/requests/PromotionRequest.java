/*
 * Requests one promotion from the service and returns the raw response text rather than a parsed
 * object. fetchPromotion builds the promotions URL, appends the id path, adds the same three
 * parameters as CollectionRequest and reads the body through AndroidHttpConnection; parameter and
 * URL failures become ConnectionException.
 */
package com.gi.homecollection.ws.requests;

import android.content.Context;

import com.gi.androidutilities.logging.Logger;
import com.gi.base.connection.AndroidHttpConnection;
import com.gi.homecollection.exception.ConnectionException;
import com.gi.homecollection.exception.ParseException;
import com.gi.homecollection.helper.TileSizeResolver;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class PromotionRequest extends BaseRequest {
    private static final String TAG5 = PromotionRequest.class.getSimpleName();

    /**
     * Overwrites the static context shared with every other request object.
     */
    public PromotionRequest(Context context){
        BaseRequest.context = context;
    }

    public String fetchPromotion(Long promotionId) throws ConnectionException {
        // For id 42 the URL becomes apiBaseUrl followed by promotions/promotion_id/42.
        StringBuffer url = new StringBuffer(apiBaseUrl);
        url.append("promotions");
        try {
            appendPromotionId(url, promotionId);

            Map<String, String> params = new HashMap<String, String>();
            putLanguage(params, getLanguageCode(context));
            putDeviceType(params, TileSizeResolver.resolveSize(context));
            putApplicationIdentifier(params, getAppPackage(context));

            return  AndroidHttpConnection.getStringFromUrl(url.toString(), params);
        } catch (ParseException e) {
            Logger.logWarning(TAG5, "Error en los parametros de la url");
            throw new ConnectionException();
        } catch (MalformedURLException e) {
            Logger.logWarning(TAG5, e.getMessage());
            throw new ConnectionException();
        }
    }

    /**
     * A null id logs and throws ParseException before anything is appended, which fetchPromotion
     * turns into ConnectionException.
     */
    private void appendPromotionId(StringBuffer url, Long promotionId) throws ParseException {
        if(promotionId == null || promotionId.equals("")){
            Logger.logWarning(TAG5, "Error en los parametros de la url");
            throw new ParseException();
        }
        url.append("/").append("promotion_id").append("/").append(promotionId.toString());
    }
}
