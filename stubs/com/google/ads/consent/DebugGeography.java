// Stand-in for the Google consent library (com.google.ads.consent): a location to pretend,
// given to ConsentInformation.setDebugGeography. Without a consent server the stand-in takes the
// device to be outside the EEA unless DEBUG_GEOGRAPHY_EEA is set.
package com.google.ads.consent;

/**
 * The library also has DEBUG_GEOGRAPHY_NOT_EEA, which this stub lacks.
 */
public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED,
    DEBUG_GEOGRAPHY_EEA
}
