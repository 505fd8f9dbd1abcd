/*
 * Data holder for one application in the HomeCollection JSON, read alongside Collection and
 * Promotion through Gson field binding. @SerializedName annotations tie Java fields to the
 * snake_case and size-suffixed JSON keys, while unannotated fields bind by their own names. Every
 * field is reached through a plain getter and setter pair with no validation, so any boxed value
 * may be null. Besides the JSON data it keeps an installed flag, which the constructor starts at
 * false.
 */
package com.gi.homecollection.ws.dto;

import com.gi.base.model.GsonModel;
import com.google.gson.annotations.SerializedName;

/**
 * Información de una applicacion.
 */
public class Application extends GsonModel{
    private static final String TAG = Application.class.getSimpleName();

    private Long id;
    private String name;
    private String created;
    private String modified;
    @SerializedName("application_identifier")
    private String applicationIdentifier;
    /**
     * showDelay and showTime are boxed Integers, so they can hold null, and unboxing a null one
     * into an int throws NullPointerException.
     */
    @SerializedName("show_delay")
    private Integer showDelay;
    @SerializedName("show_time")
    private Integer showTime;
    /**
     * Boxed Boolean returned as is by isFree, so a null here makes a plain if (app.isFree()) throw
     * NullPointerException.
     */
    private Boolean free;
    @SerializedName("store_url")
    private String storeUrl;
    @SerializedName("scheme_url")
    private String schemeUrl;
    /**
     * Each image field reads a JSON key naming its pixel size, from imageSmall at image-127x94 up
     * to imageXLarge at image-672x490; hyphenated keys are not valid Java names, hence the
     * explicit mapping.
     */
    @SerializedName("image-127x94")
    private String imageSmall;
    @SerializedName("image-250x182")
    private String imageNormal;
    @SerializedName("image-500x364")
    private String imageLarge;
    @SerializedName("image-672x490")
    private String imageXLarge;
    /**
     * Nested Promotion, which can itself point back to an Application through its
     * relatedApplication field.
     */
    @SerializedName("main_promotion")
    private Promotion mainPromotion;

    /**
     * Primitive, so never null; the constructor starts it at false and setInstalled changes it.
     */
    private boolean installed;

    /**
     * Copies each argument into the field of the same name and then clears installed; nothing is
     * checked, so null arguments are stored as given.
     */
    public Application(Long id, String name, String created, String modified, String applicationIdentifier,
                       Integer showDelay, Integer showTime, Boolean free, String storeUrl, String schemeUrl,
                       String imageSmall, String imageNormal, String imageLarge, String imageXLarge, Promotion mainPromotion) {
        this.id = id;
        this.name = name;
        this.created = created;
        this.modified = modified;
        this.applicationIdentifier = applicationIdentifier;
        this.showDelay = showDelay;
        this.showTime = showTime;
        this.free = free;
        this.storeUrl = storeUrl;
        this.schemeUrl = schemeUrl;
        this.imageSmall = imageSmall;
        this.imageNormal = imageNormal;
        this.imageLarge = imageLarge;
        this.imageXLarge = imageXLarge;
        this.mainPromotion = mainPromotion;

        installed = false;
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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public void setApplicationIdentifier(String applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }

    public Integer getShowDelay() {
        return showDelay;
    }

    public void setShowDelay(Integer showDelay) {
        this.showDelay = showDelay;
    }

    public Integer getShowTime() {
        return showTime;
    }

    public void setShowTime(Integer showTime) {
        this.showTime = showTime;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public void setImageSmall(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public String getImageNormal() {
        return imageNormal;
    }

    public void setImageNormal(String imageNormal) {
        this.imageNormal = imageNormal;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public String getImageXLarge() {
        return imageXLarge;
    }

    public void setImageXLarge(String imageXLarge) {
        this.imageXLarge = imageXLarge;
    }

    public Promotion getMainPromotion() {
        return mainPromotion;
    }

    public void setMainPromotion(Promotion mainPromotion) {
        this.mainPromotion = mainPromotion;
    }

    /**
     * Named like a boolean accessor but returns the boxed field, which may be null.
     */
    public Boolean isFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
