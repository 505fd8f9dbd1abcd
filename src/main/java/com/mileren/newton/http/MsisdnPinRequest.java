package com.mileren.newton.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the MSISDN login (number and PIN) and of the forgot-PIN call (number only, pin null).
 */
public class MsisdnPinRequest extends Request {

    public MsisdnPinRequest(String msisdn, String pin) {
        super();
        json = new JSONObject();
        try {
            json.put(MSISDN_PARAM_NAME, msisdn);
            // When pin is null it is left out entirely, so the forgot-PIN body holds only the
            // number.
            if (pin != null) json.put(PIN_PARAM_NAME, pin);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
    }
}
