// Stand-in for a third-party SDK (ad/analytics kind) that is not served by any registry.
// It only lets Main's onResume hook run; it sends and records nothing.
package com.mdbi.hesd;

import android.app.Activity;

public final class Utils {
    public static void onActivityResume(Activity activity) {
    }
}
