/*
 * Declares a datacenters request that adds no fields to NetworkRequest.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class DatacentersRequest extends NetworkRequest
{
}
