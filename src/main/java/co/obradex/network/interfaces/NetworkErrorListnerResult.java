/*
 * ObraDexStackHandle posts for any value but EXCEPT_GLOBAL, and marks the post global only for
 * CONTINUE_GLOBAL.
 */
package co.obradex.network.interfaces;

/**
 * EXCEPT_GLOBAL: handled, not posted; CONTINUE_GLOBAL: posted as global; CONTINUE_LOCAL: posted
 * for the requester only.
 */
public enum NetworkErrorListnerResult {
    EXCEPT_GLOBAL, CONTINUE_GLOBAL, CONTINUE_LOCAL
}
