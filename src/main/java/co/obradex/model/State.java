/*
 * Three values, LOADING, SUCCESS and FAIL, used as the state field of the result holders.
 */
package co.obradex.model;

public enum State {
    LOADING, SUCCESS, FAIL
}
