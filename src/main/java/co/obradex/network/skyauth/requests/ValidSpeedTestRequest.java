/*
 * Carries the speed test value that is checked for validity.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class ValidSpeedTestRequest extends NetworkRequest
{
    public String speed_test;
}
