/*
 * Static helpers that build an Apache HttpPost or HttpGet, run it through an HttpExecutor created
 * for the given context, and return the response entity. Any exception is printed and becomes a
 * null return. Callers must therefore check for null and read the entity themselves, for example
 * with EntityUtils.toString.
 */
package com.gi.http;

import android.content.Context;

import com.gi.androidutilities.logging.Logger;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Metodos helpers para enviar HttpEntityes HttpPost y HttpGet
 */
public class HttpHelper {
    
    private static final String TAG = HttpHelper.class.getSimpleName();
    
    public static HttpEntity post(Context context, String url,String data){
        return post(context, url,null,data);
    }

    /**
     * Headers are applied with setHeader, so a later pair with the same name replaces an earlier
     * one, and null or empty headers add none. The body is sent as a StringEntity holding data, so
     * a null data throws and ends in a null return.
     */
    public static HttpEntity post(Context context, String url,List<BasicNameValuePair> headersValues, String data){
        HttpEntity entity = null;
        try {
            HttpExecutor httpExecutor = new HttpExecutor(context);
            HttpPost httpPost = new HttpPost(url);
            
            StringEntity stringEntity = new StringEntity(data);
            httpPost.setEntity(stringEntity);
            
            if(headersValues!=null && headersValues.size()>0){                
                for (BasicNameValuePair basicNameValuePair : headersValues) {
                    httpPost.setHeader(basicNameValuePair.getName(), basicNameValuePair.getValue());
                }
            }
            
            Logger.logInfo("POST REQUEST: ", "URL: " + httpPost.getURI().toString());
            // The body can be read for the log without losing it because a StringEntity is
            // repeatable, so the same content is still sent.
            Logger.logInfo("POST REQUEST: ", "DATA: " + EntityUtils.toString(httpPost.getEntity()));

            HttpResponse httpResponse = httpExecutor.execute(httpPost);
            
            entity = httpResponse.getEntity();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;        
    }
    
    /**
     * Same contract as post: it returns the entity, or null if building or executing the request
     * throws.
     */
    public static HttpEntity get(Context context,String url){
        HttpEntity entity = null;
        try {
            HttpExecutor httpExecutor = new HttpExecutor(context);
            HttpGet httpGet = new HttpGet(url);
            
            HttpResponse httpResponse = httpExecutor.execute(httpGet);
            entity = httpResponse.getEntity();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
    
}
