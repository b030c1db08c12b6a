package kr.evbebex.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

public class MsgCheck extends Activity {

    /**
     * Passed to onLicenseResult when the check is skipped, and compared with errorCode to choose
     * the connection-failure message.
     */
    private final int requestCode = 257;
    private static final String publicKey = "YOUR_BASE64_LICENSE_PUBLIC_KEY";
    private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                    0, 0, 0, 0, 0, 0, 0 };
    private ProgressDialog progressDialog;
    private static String dialogMessage = "";
    private LicenseCheckerCallback licenseCallback;
    private LicenseChecker licenseChecker;

    /**
     * Starts at -1, meaning no result yet. Main treats 0 together with licenseChecked as a
     * successful check.
     */
    public static int errorCode = -1;
    public static boolean licenseChecked = false;

    private void startLicenseCheck() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        AESObfuscator obf = new AESObfuscator(salt, getPackageName(), deviceId);
        licenseCallback = new LicenseCallback(this);
        licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, obf), publicKey);

        // The checker and callback are built before the skip test, so onDestroy always has a
        // checker to release.
        if (AppHelper.skipsLicenseCheck(this)) {
            onLicenseResult(requestCode);
            return;
        }
        licenseChecker.checkAccess(licenseCallback);
    }

    /**
     * Finishing after starting Main keeps this gate off the back stack.
     */
    final void onLicenseResult(int requestCode) {
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        if (id == 0) {
            String message = "This app is not licensed.\n\n" +
                    "Please try again after a while,\nor uninstall and re-install it from Google Play.";
            // Only an error code equal to requestCode replaces the not-licensed text with the
            // connection message.
            if (errorCode == requestCode) {
                message = "Your phone can't connect to Google License server.\n\n"
                        + "Please check your Wi-Fi and 3G.";
            }
            builder = new AlertDialog.Builder(this)
                    .setTitle("Sorry !!")
                    .setIcon(R.drawable.icon)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton("Google Play", new GooglePlayListener(this))
                    .setNeutralButton("FAQ", new FaqListener(this))
                    .setNegativeButton("Exit", new ExitListener(this))
                    .setOnKeyListener(new LicenseKeyListener(this));
        } else {
            builder = new AlertDialog.Builder(this)
                    .setTitle("ARM 인증 실패")
                    .setIcon(R.drawable.icon)
                    .setCancelable(false)
                    .setMessage(dialogMessage)
                    .setNegativeButton("확 인", new RetryListener(this))
                    .setOnKeyListener(new RetryKeyListener(this));
        }
        return builder.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so each return to this activity opens a new loading dialog and
        // starts a new check.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);
        startLicenseCheck();
    }
}
