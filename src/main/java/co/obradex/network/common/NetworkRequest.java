package co.obradex.network.common;

/**
 * Base of the requests posted on the NetworkBus; a handle subscribes to each request type.
 */
public class NetworkRequest {
}
