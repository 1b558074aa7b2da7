package com.google.ads.consent;

/**
 * Stand-in for the Google consent library's choices (see ConsentInformation).
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
