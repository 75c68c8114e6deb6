/*
 * Holds the single email field carried by a beta-user request.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class BetaUserRequest extends NetworkRequest
{
    public String email;
}
