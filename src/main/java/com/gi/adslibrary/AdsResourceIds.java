package com.gi.adslibrary;

/**
 * Utility class that aggregates library resource IDs.
 */
public final class AdsResourceIds {

    /**
     * Layout resource IDs.
     */
    public static final class Layout { 
        /**
         * Fixed values only match while the application's generated resource table assigns the
         * same ids.
         */
        public static final int adsLayoutPrimary = 0x7f030001;
        public static final int adsLayoutSecondary = 0x7f030002;
    }

    /**
     * View id resource IDs.
     */
    public static final class Id {
        public static final int idPrimary = 0x7f0b001a;
        public static final int idSecondary = 0x7f0b001b;
        public static final int idTertiary = 0x7f0b001c;
    }
}
