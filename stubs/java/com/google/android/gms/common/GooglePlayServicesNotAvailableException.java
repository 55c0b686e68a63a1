// Stand-in for Google Play services' GooglePlayServicesNotAvailableException; not the real library.
package com.google.android.gms.common;

/**
 * The library's exception carries an errorCode; this one none.
 */
public class GooglePlayServicesNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;
}
