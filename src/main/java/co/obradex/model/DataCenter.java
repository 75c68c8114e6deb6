/*
 * Plain public fields for one data center, with no behavior.
 */
package co.obradex.model;

public class DataCenter {
    public String name, code, country, ip, skycore_domain, skystack_domain;
    public int tier;
    public long ping;

}
