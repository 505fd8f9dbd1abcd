/*
 * Abstract subclass of HomeCollectionStandaloneInAppBilling whose only addition is TAG2, holding
 * its own simple class name.
 */
package com.gi.homecollection.stores;

import com.gi.homecollection.HomeCollectionStandaloneInAppBilling;

public abstract class PTSIABHomeCollectionGoogle extends HomeCollectionStandaloneInAppBilling{
    public static final String TAG2 = PTSIABHomeCollectionGoogle.class.getSimpleName();
}
