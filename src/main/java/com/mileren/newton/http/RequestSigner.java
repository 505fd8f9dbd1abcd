package com.mileren.newton.http;

import android.content.Context;
import android.util.Base64;

import com.mileren.newton.NewtonUtils;
import com.mileren.newton.exceptions.genericException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the Authorization header of a backend call: the app's package and an HMAC-SHA256, keyed
 * by the app secret, of the URL and the body exactly as posted.
 */
public class RequestSigner {

    public RequestSigner(NewtonUtils utils) {
    }

    /**
     * A null body is signed as an empty one, as HttpClient posts it.
     */
    public String sign(Context context, String secret, String url, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update(url.getBytes(StandardCharsets.UTF_8));
            // The newline keeps the URL and body apart. Without it, URL "a/b" with body "c" would
            // sign the same as URL "a/" with body "bc".
            mac.update((byte) '\n');
            byte[] sig = mac.doFinal((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            // The header reads "Newton <package>:<base64 signature>". NO_WRAP keeps the value on
            // one line.
            return "Newton " + context.getPackageName() + ":" + Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null secret or url, surfaces unchecked.
            throw new genericException("Cannot sign request: " + e);
        }
    }
}
