/*
 * Request body for the speed-test check, holding one speed_test string.
 */
package co.obradex.network.DataCenter.request;

public class CheckSpeedTestRequest {
    public String speed_test;
}
