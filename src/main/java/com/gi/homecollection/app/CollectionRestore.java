package com.gi.homecollection.app;

import com.gi.homecollection.HomeCollectionRestoreTransactions;

/** A collection app's restore screen. */
public class CollectionRestore extends HomeCollectionRestoreTransactions {
}
