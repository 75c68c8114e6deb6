/*
 * One Robolectric test drives a MessageDatabase through adding, listing, searching, opening and
 * deleting messages. After each change it reads the store again, so every assertion checks what
 * was written rather than objects held in memory.
 */
package co.obradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import co.obradex.database.MessageDatabase;
import co.obradex.objects.MessageNotification;
import co.obradex.utils.GeneralUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseTest {

    /** The message list reads the store newest first; watching a message's ad marks it opened. */
    @Test
    public void messagesAreReadBackOpenedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        MessageDatabase db = new MessageDatabase(context);
        // Both messages are stored with id 0 and unopened. This one has the earlier time (1000
        // against 2000), so it is expected at index 1.
        db.addMessage(new MessageNotification(0, "ObraDex", "Earn credits", "Watch an ad", false, 1000L));
        db.addMessage(new MessageNotification(0, "ObraDex", "Welcome", "Hello", false, 2000L));

        ArrayList<MessageNotification> all = db.getAllMessages();
        assertEquals(2, all.size());
        assertEquals("Welcome", all.get(0).getSubject());
        assertEquals(2000L, all.get(0).getTime());
        assertEquals("Watch an ad", all.get(1).getDetails());
        // contains is expected to match a stored subject exactly, case included, so the lower-case
        // form must not be found.
        assertTrue(db.contains("Earn credits"));
        assertFalse(db.contains("earn credits"));

        GeneralUtils.watchAd(context, all.get(1));
        // The list is read again after watchAd so the ids and the opened flag come from the store.
        // Index 1 is still "Earn credits" because neither time changed.
        all = db.getAllMessages();
        assertTrue(db.getMessage(all.get(1).getId()).getIsOpened());
        // Of the two messages, only "Welcome" is left unread.
        assertEquals(1, db.getUnreadMessageNotifications(all).size());
        assertEquals("Welcome", db.getUnreadMessageNotifications(all).get(0).getSubject());

        // Deleting index 0 removes "Welcome" and leaves one message.
        db.deleteMessage(all.get(0));
        assertEquals(1, db.getMessagesCount());
        assertEquals("Earn credits", db.getAllMessages().get(0).getSubject());
    }
}
