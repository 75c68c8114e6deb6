/*
 * Callback that receives a new list of FeedMessage items.
 */
package co.obradex.interfaces;

import co.obradex.model.FeedMessage;

import java.util.ArrayList;

public interface UpdateNewsListner {
    void updateList(final ArrayList<FeedMessage> feed);

}
