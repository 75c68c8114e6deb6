package co.obradex.network.common;

/**
 * The core service's answers that carry {status, message}.
 */
public class SkyResponseBase extends MainResponse {
}
