// Stand-in for Google Play services' GooglePlayServicesRepairableException; not the real library.
package com.google.android.gms.common;

/**
 * The library's version also carries a status code and a repair intent.
 */
public class GooglePlayServicesRepairableException extends Exception {

    private static final long serialVersionUID = 1L;
}
