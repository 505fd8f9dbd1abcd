/*
 * Data holder for one promotion: id, name, link, two sized images and an optional Application.
 * Unlike Application and Collection it does not extend GsonModel, though its @SerializedName keys
 * show it is read from the same JSON.
 */
package com.gi.homecollection.ws.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Información correspondiente a una promoción.
 */
public class Promotion {
    private static final String TAG = Promotion.class.getSimpleName();

    private Long id;
    private String name;
    private String url;
    /**
     * Hyphenated size keys such as short_image-200x145 are not valid Java names, so each short
     * image field is mapped explicitly.
     */
    @SerializedName("short_image-200x145")
    private String shortImageSmall;
    @SerializedName("short_image-400x250")
    private String shortImageLarge;

    /**
     * No annotation, so it binds by its field name; together with Application.mainPromotion it
     * lets the two objects reference each other, and setting both directions builds a cycle.
     */
    private Application relatedApplication;

    /**
     * Stores each argument unchecked, including a null relatedApplication.
     */
    public Promotion(Long id, String name, String url, String shortImageSmall, String shortImageLarge, Application relatedApplication) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.shortImageSmall = shortImageSmall;
        this.shortImageLarge = shortImageLarge;
        this.relatedApplication = relatedApplication;
    }

    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public String getShortImageSmall() {
        return shortImageSmall;
    }


    public void setShortImageSmall(String shortImageSmall) {
        this.shortImageSmall = shortImageSmall;
    }


    public String getShortImageLarge() {
        return shortImageLarge;
    }


    public void setShortImageLarge(String shortImageLarge) {
        this.shortImageLarge = shortImageLarge;
    }


    public Application getRelatedApplication() {
        return relatedApplication;
    }


    public void setRelatedApplication(Application relatedApplication) {
        this.relatedApplication = relatedApplication;
    }
}
