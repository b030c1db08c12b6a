// Stand-in for the licence client's policy that caches server answers; the refusing
// LicenseChecker stand-in never consults it.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    /**
     * Ignores both arguments, unlike the library class, which loads its cached state here.
     */
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
