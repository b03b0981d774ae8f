// Stand-in for Google AdMob's InitializationStatus (no ads here): carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
