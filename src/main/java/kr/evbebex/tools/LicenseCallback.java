/*
 * Passes the checker's three outcomes into MsgCheck's static errorCode and licenseChecked fields,
 * then on to MsgCheck: allow passes its reason along, while a refusal or an application error
 * shows dialog 0.
 */
package kr.evbebex.tools;

import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * Records the licence server's answer in MsgCheck: 0 when allowed, else the server's code
 * (257 when the server could not be reached), and opens Main or the refusal dialog.
 */
class LicenseCallback implements LicenseCheckerCallback {

    final MsgCheck check;

    LicenseCallback(MsgCheck check) {
        this.check = check;
    }

    @Override
    public void allow(int reason) {
        MsgCheck.errorCode = 0;
        MsgCheck.licenseChecked = true;
        check.onLicenseResult(reason);
    }

    @Override
    public void dontAllow(int reason) {
        // Application errors also come through here, so their code lands in errorCode in the same
        // way.
        MsgCheck.errorCode = reason;
        MsgCheck.licenseChecked = true;
        check.showDialog(0);
    }

    @Override
    public void applicationError(int errorCode) {
        dontAllow(errorCode);
    }
}
