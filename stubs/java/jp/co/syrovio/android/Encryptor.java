// Stand-in for the ad service's cipher; not the real library. No value is encrypted or decrypted:
// each one is returned unchanged.
package jp.co.syrovio.android;

import java.security.GeneralSecurityException;

public class Encryptor {

    public enum Key {
        XUNIQ
    }

    public static String encrypt(String value, Key key) throws GeneralSecurityException {
        return value;
    }

    public static String decrypt(String value) throws GeneralSecurityException {
        return value;
    }
}
