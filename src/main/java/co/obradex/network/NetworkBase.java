package co.obradex.network;

/**
 * NetworkBase provides access to NetworkBus implementation. It is to be implemented in classes which will receive
 * network response.
 */
public interface NetworkBase {

    /**
     * Handles post their responses on this bus.
     */
    NetworkBus getNetwork();
}
