/*
 * Top-level JSON resource of HomeCollection: the current app, its related apps and the promotions,
 * held as Application and Promotion objects. Fields bind by name or by @SerializedName to the
 * response keys, and each has a plain getter and setter.
 */
package com.gi.homecollection.ws.dto;

import com.gi.base.model.GsonModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recurso principal JSon de HomeCollection. Contiene toda la información de la applicacion, las applicaciones relacionadas y las promociones.
 */
public class Collection extends GsonModel {
    private static final String TAG = Collection.class.getSimpleName();

    private Application application;
    /**
     * getRelatedApplications and getPromotions hand back the stored list itself, so edits made by
     * a caller change this Collection.
     */
    @SerializedName("related_applications")
    private List<Application> relatedApplications;
    /**
     * A top-level main_promotion, separate from the mainPromotion each Application can carry.
     */
    @SerializedName("main_promotion")
    private Promotion mainPromotion;
    private List<Promotion> promotions;

    public Collection(Application application, List<Application> relatedApplications, Promotion mainPromotion, List<Promotion> promotions) {
        this.application = application;
        this.relatedApplications = relatedApplications;
        this.mainPromotion = mainPromotion;
        this.promotions = promotions;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public List<Application> getRelatedApplications() {
        return relatedApplications;
    }

    public void setRelatedApplications(List<Application> relatedApplications) {
        this.relatedApplications = relatedApplications;
    }

    public Promotion getMainPromotion() {
        return mainPromotion;
    }

    public void setMainPromotion(Promotion mainPromotion) {
        this.mainPromotion = mainPromotion;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<Promotion> promotions) {
        this.promotions = promotions;
    }
}
