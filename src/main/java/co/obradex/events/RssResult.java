/*
 * Carries a list of FeedMessage items. The field is package-visible, and the getter returns the
 * constructor's list itself rather than a copy.
 */
package co.obradex.events;

import co.obradex.model.FeedMessage;

import java.util.ArrayList;

public class RssResult {
    ArrayList<FeedMessage> messageArrayList;

    public RssResult(ArrayList<FeedMessage> messageArrayList) {
        this.messageArrayList = messageArrayList;
    }

    public ArrayList<FeedMessage> getMessageArrayList() {
        return messageArrayList;
    }
}
