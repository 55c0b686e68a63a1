// Stand-in for Google Play services' BitmapDescriptor; not the real library. The stand-in map draws no icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
