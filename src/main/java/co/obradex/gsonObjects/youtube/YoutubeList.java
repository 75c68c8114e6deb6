/*
 * Top-level wrapper whose items array Gson decodes into YoutubeItem objects.
 */
package co.obradex.gsonObjects.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YoutubeList {

    @SerializedName("items")
    private ArrayList<YoutubeItem> itemsArrayList;

    /**
     * Returns null, not an empty list, when the items key is missing.
     */
    public ArrayList<YoutubeItem> getitemsArrayList() {
        return this.itemsArrayList;
    }

    public void setItemsArrayList(ArrayList<YoutubeItem> itemsArrayList) {
        this.itemsArrayList = itemsArrayList;
    }
}
