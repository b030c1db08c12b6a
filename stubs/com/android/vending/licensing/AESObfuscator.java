// Stand-in for the licence client's obfuscator of cached policy data; the refusing
// LicenseChecker stand-in stores nothing, so it holds no keys.
package com.android.vending.licensing;

public class AESObfuscator {
    /**
     * Ignores its arguments, unlike the library class, which derives an AES key from them.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
