/*
 * Plain holder for a feed entry's text fields and an integer type.
 */
package co.obradex.model;

public class FeedMessage {

    public String title, description, link, image, pubDate;
    public int type;

}
