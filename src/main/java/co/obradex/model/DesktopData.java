/*
 * Plain holder for an address, port and streamer key, with no behavior.
 */
package co.obradex.model;

public class DesktopData {

    public String ip, streamer_key;
    public int port;

}
