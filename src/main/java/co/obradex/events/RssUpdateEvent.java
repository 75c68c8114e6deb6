/*
 * Event wrapping a list of feed messages; the getter returns the same list instance passed in, so
 * changes by either side are shared.
 */
package co.obradex.events;

import co.obradex.model.FeedMessage;

import java.util.ArrayList;

public class RssUpdateEvent {
    ArrayList<FeedMessage> messageArrayList;

    public RssUpdateEvent(ArrayList<FeedMessage> messageArrayList) {
        this.messageArrayList = messageArrayList;
    }

    public ArrayList<FeedMessage> getMessageArrayList() {
        return messageArrayList;
    }
}
