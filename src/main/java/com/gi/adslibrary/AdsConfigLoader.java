/*
 * Fetches a per-app ads configuration as JSON over HTTP, hands its "ads" object to
 * PublicityConfig, and then tells the Unity object named in AdsManager.unityObjectName whether it
 * worked. start sends the request on the calling thread, and it has to finish before ads can use
 * the config. The remaining static methods are bridges that forward banner and interstitial calls
 * to AdsManager, and the interstitial ones run on the activity's UI thread.
 */
package com.gi.adslibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.gi.adslibrary.publicity.PublicityConfig;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsConfigLoader {

	private static final String TAG = AdsConfigLoader.class.getSimpleName();

	/**
	 * Where the configs are served: config_<package>.json is fetched from here.
	 */
	public static String configBaseUrl = "https://ads-config.example/Android/";

	/**
	 * Builds the URL from configBaseUrl, the package name and a suffix chosen by loadAmazon, then
	 * adds the library version read from the app's "adsversion" string resource. For package a.b,
	 * loadAmazon false and version 2, the request goes to configBaseUrl +
	 * "config_a.b.json?version=2".
	 */
	public static void start(Activity activity, boolean loadAmazon) {
		String packageName = activity.getPackageName();
		String url = configBaseUrl + "config_" + packageName;
		
		HttpClient httpClient = new DefaultHttpClient();
	 
		try {
			Resources resources = activity.getResources();
			// getIdentifier returns 0 when the resource is missing, and getString(0) then throws,
			// which the last catch turns into a failure report.
			int adsLibVersionId = resources.getIdentifier("adsversion", "string", packageName);
			String adsLibVersion = resources.getString(adsLibVersionId);
			
			if(loadAmazon)
				url +="_amazon.json";
			else
				url +=".json";
			String requestUrl = url + "?version="+adsLibVersion;

			Log.i(TAG, "Config URL: " + requestUrl);
			Log.i(TAG, "AdsLib Version " + adsLibVersion);
			HttpGet request = new HttpGet(requestUrl);
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			
			String configResponse = EntityUtils.toString(entity);
			JSONObject jObject = new JSONObject(configResponse);
			// A response without an "ads" key applies nothing and sends neither the success
			// message nor the failure message.
			if (jObject.has("ads")) {
				JSONObject adsObject = jObject.getJSONObject("ads");
				String config = adsObject.toString();
				applyConfig(config);
				
				if (!AdsManager.unityObjectName.equals(""))
					UnityPlayer.UnitySendMessage(AdsManager.unityObjectName, "OnStartFromSDK", "AdsLib started successfully");
			}
			
		} catch (UnsupportedEncodingException e) {
			// Every failure path prints the trace and reports the URL without its version query.
			e.printStackTrace();
            reportFailure(url);
        } catch (ClientProtocolException e) {
			e.printStackTrace();
            reportFailure(url);
        } catch (IOException e) {
			e.printStackTrace();
            reportFailure(url);
        } catch (JSONException e) {
			e.printStackTrace();
            reportFailure(url);
        } catch (Exception e) {
			e.printStackTrace();
            reportFailure(url);
        }
	}

    /**
     * Sends nothing while no Unity object name is set, so the empty default keeps failures silent.
     */
    private static void reportFailure(String url) {
        if (!AdsManager.unityObjectName.equals(""))
            UnityPlayer.UnitySendMessage(AdsManager.unityObjectName, "OnExceptionFromSDK", "AdsLib failed to start. Be sure to create a valid JSON file at " + url + " with correct permissions.");
    }

	public static void showBanner(Activity activity) {
		AdsManager.getInstance().showBanner(activity, true);
	}

	public static void hideBanner(Activity activity) {
		AdsManager.clearBanner(activity);
	}

	/**
	 * Passing like as false only caches the interstitial; hideInterstitial later shows that cached
	 * ad through preloadAd.
	 */
	public static void showInterstitial(final Activity activity) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					AdsManager.getInstance().showInterstitial(activity, true, false);
				}
			});
		}
	}

	public static void hideInterstitial(final Activity activity) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					AdsManager.getInstance().preloadAd();
				}
			});
		}
	}

	/**
	 * A null config is ignored, and any parse error is printed and swallowed instead of reaching
	 * the caller.
	 */
	public static void applyConfig(String config) {
		try {
			if (config != null) {
				JSONObject object = new JSONObject(config);
				PublicityConfig.getInstance().parseConfig(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
