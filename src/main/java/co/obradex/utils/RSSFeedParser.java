/*
 * Reads an RSS document from a pull parser into FeedMessage objects and keeps at most the first
 * six items. parse walks the event stream once: it creates the result list at the document start
 * and opens a FeedMessage on each item start tag. It fills that message from child elements and
 * stores it when the item closes, stopping at the channel's end tag or the document end. The
 * string fields set in the constructor hold tag names and markers, and the getters return those
 * fixed strings, not parsed values.
 */
package co.obradex.utils;

import co.obradex.model.FeedMessage;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import timber.log.Timber;

public class RSSFeedParser {

    static final String ITEM = "item";

    static final String PUB_DATE = "pubDate";

    static final String TITLE = "title";

    static final String LINK = "link";
    static final String DESCRIPTION = "description";

    static final String CHANNEL = "channel";
    static final String DATES = "dates";
    private String title;
    private String link;
    private String description;
    private String pubDate;
    private String urlString;
    private String imageLink;
    private XmlPullParserFactory xmlFactoryObject;
    public volatile boolean parsingComplete = false;
    private String content;
    /**
     * getFeedList returns this field, but parse builds and returns its own list and does not
     * assign it.
     */
    private ArrayList<FeedMessage> mFeedMessage;
    public ArrayList<FeedMessage> getFeedList(){
        return mFeedMessage;
    }

    public RSSFeedParser(){
        content = "content:encoded";
        title = "title";
        link = "link";
        description = "description";
        pubDate = "pubDate";
        urlString = null;
        imageLink = "src=";
    }

    public String getTitle(){
        return title;
    }

    public String getImageLink(){
        return imageLink;
    }

    public String getPubDate(){
        return pubDate;
    }

    public String getLink(){
        return link;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The no-argument constructor runs first, so the tag-name fields are set before the URL is
     * stored.
     */
    public RSSFeedParser(String urlString){
        this();
        this.urlString = urlString;
    }



    /**
     * The parser must be positioned at START_DOCUMENT, because that event is the only place the
     * list is created. If the input yields no such event, the list stays null.
     */
    public ArrayList<FeedMessage> parse(XmlPullParser xpp) {


        FeedMessage currentMessage = null;
        boolean channelEnded = false;

        ArrayList<FeedMessage> feedMessages = null;

        try {

            // Returns the type of current event: START_TAG, END_TAG, etc..
            int eventType = xpp.getEventType();

            // Reads until the document ends or the channel closes
            while (eventType != XmlPullParser.END_DOCUMENT && !channelEnded) {
                if (eventType == XmlPullParser.START_DOCUMENT) {

                    feedMessages = new ArrayList<FeedMessage>();

                } else if (eventType == XmlPullParser.START_TAG) {

                    // Child tags are read only after an item has started, so a channel-level
                    // title, link or description before the first item is skipped. These names
                    // match case-insensitively, except content:encoded below, which needs an exact
                    // match.
                    if (xpp.getName().equalsIgnoreCase(ITEM)) {
                        currentMessage = new FeedMessage();
                    } else if (currentMessage != null) {
                        String name = xpp.getName();
                        if (name.equalsIgnoreCase(LINK)) {

                            // nextText consumes the element's text and its end tag, so the END_TAG
                            // branch never sees link, description, pubDate, title or
                            // content:encoded.
                            currentMessage.link = xpp.nextText();
                        } else if (name.equalsIgnoreCase(DESCRIPTION)) {

                            currentMessage.description = xpp.nextText();
                        } else if (name.equalsIgnoreCase(PUB_DATE)) {

                            currentMessage.pubDate = xpp.nextText();
                        } else if (name.equalsIgnoreCase(TITLE)) {

                            currentMessage.title = xpp.nextText();
                        } else if (name.equals(content)) {
                            String sample = xpp.nextText();
                            // Takes the text between the first " src=" and the first " class=",
                            // then strips the quotes: <img src="a.jpg" class="x"> gives a.jpg. If
                            // src or class is missing, or class comes before src, the image is
                            // left null.
                            int srcIndex = sample.indexOf(" src=");
                            int classIndex = sample.indexOf(" class=");
                            String imagePath = srcIndex >= 0 && classIndex >= srcIndex + 5
                                    ? sample.substring(srcIndex + 5, classIndex) : null;
                            Timber.v("imageLink:"+imagePath);
                            Timber.v("sampleText:"+sample);
                            if (imagePath!=null)
                                imagePath=imagePath.replace("\"","");
                            currentMessage.image = imagePath;
                        }
                    }



                } else if (eventType == XmlPullParser.END_TAG) {


                    String name = xpp.getName();

                    if (name.equalsIgnoreCase(ITEM) && currentMessage != null) {
                        // Items past the sixth are still parsed, but they are dropped here.
                        if (feedMessages.size() < 6) {
                            feedMessages.add(currentMessage);
                        }
                    } else if (name.equalsIgnoreCase(CHANNEL)) {
                        channelEnded = true;
                    }

                }

                eventType = xpp.next();

            }
        } catch (Exception e) {
            // Parser and I/O errors are rethrown unchecked with the original exception as the
            // cause, so the caller gets no partial list.
            throw new RuntimeException(e);
        }

        return feedMessages;
    }


}
