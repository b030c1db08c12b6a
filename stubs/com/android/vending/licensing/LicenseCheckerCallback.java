// Stand-in for the licence server client's callback type. The codes are the server's response
// codes: 0 licensed, 1 not licensed, 257 the server could not be reached.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
