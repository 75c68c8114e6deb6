/*
 * ObraDexStackHandle's callback accepts only answer types that extend it.
 */
package co.obradex.network.common;

import co.obradex.network.Base.GsonObjectBase;

/**
 * A handle's answer on the NetworkBus. request is the request it answers (transient: not part of
 * the JSON).
 */
public class SuccessResponse extends GsonObjectBase {
    public transient Object request;
}
