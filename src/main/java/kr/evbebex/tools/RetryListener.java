/*
 * Inherits ExitListener's onClick unchanged: any click finishes MsgCheck.
 */
package kr.evbebex.tools;

/**
 * Confirms the authentication failure dialog; like Exit, it closes the check.
 */
class RetryListener extends ExitListener {

    RetryListener(MsgCheck check) {
        super(check);
    }
}
