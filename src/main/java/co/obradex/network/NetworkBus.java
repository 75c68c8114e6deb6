package co.obradex.network;

import org.greenrobot.eventbus.EventBus;

/**
 * NetworkBus extends EventBus. The bus will be used for sending network request and receiving network response.
 */
public class NetworkBus extends EventBus {

}
