/*
 * There are no constructor arguments or setters, so the fields are filled only reflectively and
 * otherwise stay null.
 */
package co.obradex.objects;

/**
 * A live stream shown in the sky lounge list: its title, description and viewer count as text.
 */
public class Stream {

    private String title;
    private String description;
    private String viewers;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getViewers() {
        return viewers;
    }
}
