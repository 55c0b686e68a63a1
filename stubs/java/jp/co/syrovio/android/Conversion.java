// Stand-in for the ad server's LINE conversion request; not the real library. Nothing is sent.
package jp.co.syrovio.android;

public class Conversion {

    public Conversion(BaseArtAdManager manager) {
    }

    public void lineConversion() {
    }
}
