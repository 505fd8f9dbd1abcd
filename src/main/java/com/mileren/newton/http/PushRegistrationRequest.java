/*
 * Builds the JSON body for registering a device for push messages from a DeviceInfo, the push
 * registration id and the user token.
 */
package com.mileren.newton.http;

import android.text.TextUtils;

import com.mileren.newton.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegistrationRequest extends Request {

    /**
     * The token is stored under user_id and the registration id under the "token" key. os_type and
     * newton_build are always written; the other device fields are written only when non-empty. A
     * JSONException leaves json null, so toString() returns null.
     */
    public PushRegistrationRequest(DeviceInfo deviceInfo, String registrationId, String token) {
        super();
        json = new JSONObject();
        try {
            json.put(USER_ID_PARAM_NAME,token);
            json.put("token",registrationId);
            json.put("os_type",deviceInfo.getOsType());
            String v = deviceInfo.getAppVersion();
            if (!TextUtils.isEmpty(v)) json.put("app_version",v);
            String l = deviceInfo.getLanguageISO();
            if (!TextUtils.isEmpty(l)) json.put("language_iso",l);
            String t = deviceInfo.getTimezone();
            if (!TextUtils.isEmpty(t)) json.put("timezone", t);
            String os = deviceInfo.getOSVersion();
            if (!TextUtils.isEmpty(os)) json.put("os_version", os);
            String dt = deviceInfo.getDeviceType();
            if (!TextUtils.isEmpty(dt)) json.put("device_type", dt);
            String m = deviceInfo.getModel();
            if (!TextUtils.isEmpty(m)) json.put("model",m);
            json.put("newton_build", 145L);

        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
    }
}
