// Stand-in for Google AdMob's LoadAdError (no ads here): the "no fill" every request ends with.
package com.google.android.gms.ads;

public final class LoadAdError {

    LoadAdError() {
    }

    @Override
    public String toString() {
        return "No fill";
    }
}
