/*
 * Adds nothing to LicenseKeyListener, so the back key finishes MsgCheck in exactly the same way.
 */
package kr.evbebex.tools;

/**
 * The back key on the authentication failure dialog closes the check, as on the licence dialog.
 */
class RetryKeyListener extends LicenseKeyListener {

    RetryKeyListener(MsgCheck check) {
        super(check);
    }
}
