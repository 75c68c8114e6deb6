package co.obradex.gsonObjects;

/**
 * Answer to an ad_show report; its callers read nothing from it.
 */
public class AdShow extends Main {
}
