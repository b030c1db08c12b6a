// Stand-in for the licence server client. No licence server can be reached from here, so every
// check is refused: checkAccess always answers "not licensed".
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Calls back at once on the caller's thread, unlike the library, which answers later
        // off-thread.
        callback.dontAllow(NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
