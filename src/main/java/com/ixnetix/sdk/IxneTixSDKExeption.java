/*
 * Checked exception for SDK errors; each constructor passes its message and cause straight to
 * Exception.
 */
package com.ixnetix.sdk;

public class IxneTixSDKExeption extends Exception {

    private static final long serialVersionUID = 7201631905169909875L;

    public IxneTixSDKExeption() {

    }

    public IxneTixSDKExeption(String detailMessage) {
        super(detailMessage);
    }

    public IxneTixSDKExeption(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IxneTixSDKExeption(Throwable throwable) {
        super(throwable);
    }

}
