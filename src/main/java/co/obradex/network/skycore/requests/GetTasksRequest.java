/*
 * Request carrying only an access token on the shared NetworkRequest base.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Tasks list request
 */
public class GetTasksRequest extends NetworkRequest {
    public String access_token;
}
