// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the state after initialization, of which the app reads nothing.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the library's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
