package co.obradex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.obradex.objects.MessageNotification;

import java.util.ArrayList;

/**
 * Keeps message notifications in a single table of the ObraDexInfo database.
 */
public class MessageDatabase extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops the table, so every stored message is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ObraDexInfo";

    private static final String TABLE_MESSAGE = "MessageNotificationTable";

    /**
     * INTEGER PRIMARY KEY makes id the SQLite rowid, assigned on insert when addMessage leaves it
     * out.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_FROM_WHO = "from_who";
    private static final String KEY_IS_OPENED = "is_opened";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_DETAILS = "details";
    private static final String KEY_TIME = "time";


    public MessageDatabase(Context context) {
        super( context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase db ) {
        //Message notification table
        String CREATE_MESSAGE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_MESSAGE + "(" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_FROM_WHO  + "  TEXT, " + KEY_SUBJECT + " TEXT, " + KEY_DETAILS  + "  TEXT, " + KEY_IS_OPENED + " BOOLEAN, " + KEY_TIME + " INTEGER  )";
        // getAllMessages reads SELECT * by column index, so the column order here (id, from_who,
        // subject, details, is_opened, time) must stay as it is.
        db.execSQL(CREATE_MESSAGE_NOTIFICATION_TABLE);
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        //Drop older tables if existed

        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_MESSAGE );

        //After that, Create tables again

        onCreate( db );
    }

    /**
     * Add a message notification to the database
     *
     * @param messageNotification - The message object to be saved
     *
     */
    public void addMessage( MessageNotification messageNotification ) {

        // The connection is closed after each insert; the next call reopens it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put( KEY_FROM_WHO, messageNotification.getFrom() );
        values.put( KEY_SUBJECT, messageNotification.getSubject() );
        // The boolean is stored as 1 or 0, which the readers turn back into a boolean.
        values.put( KEY_IS_OPENED, messageNotification.getIsOpened() );
        values.put( KEY_DETAILS, messageNotification.getDetails());
        values.put( KEY_TIME, messageNotification.getTime() );

        //Insert row
        db.insert( TABLE_MESSAGE, null, values );
        //Close connection
        db.close();
    }

    /**
     * Gets a message notification from the database
     *
     * @param id - The id of the message object to be obtained
     *
     * @return  The message object was saved
     */
    public MessageNotification getMessage( int id ) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query( TABLE_MESSAGE, new String[]{ KEY_ID,
                        KEY_FROM_WHO, KEY_SUBJECT, KEY_DETAILS, KEY_IS_OPENED, KEY_TIME }, KEY_ID + "=?",
                new String[]{ String.valueOf( id ) }, null, null, null,
                null );
        // With no row for id, moveToFirst leaves the cursor before the first row and the reads
        // below throw, so id must exist.
        if ( cursor != null ) {

            cursor.moveToFirst();
        }

        //The opened flag is stored as 1 or 0
        MessageNotification messageNotification = new MessageNotification( Integer.parseInt( cursor.getString( 0 ) ),
                cursor.getString( 1 ), cursor.getString( 2 ),  cursor.getString( 3 ),
                !cursor.isNull( 4 ) && cursor.getShort( 4 ) != 0, Long.parseLong(cursor.getString(5)));

        //Close cursor
        cursor.close();

        return messageNotification;
    }

    /**
     * Gets all the messages to be displayed in the list view
     *
     * @return  The saved messages, newest first
     */
    public ArrayList<MessageNotification> getAllMessages(){

        ArrayList<MessageNotification> messageNotificationArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Ids grow with each insert, so descending id order puts the newest message first.
        String selectQuery = "SELECT * FROM " + TABLE_MESSAGE + " ORDER BY " + KEY_ID + " DESC";
        Cursor cursor = db.rawQuery( selectQuery, null );

        // An empty table returns an empty list.
        if ( cursor.moveToFirst() ) {
            do {
                MessageNotification messageNotification = new MessageNotification();
                messageNotification.setId( Integer.parseInt( cursor.getString( 0 ) ) );
                messageNotification.setFrom(cursor.getString(1));
                messageNotification.setSubject(cursor.getString(2));
                messageNotification.setDetails(cursor.getString(3));
                //One means it's true and 0 means it's false

                if(cursor.isNull(4) || cursor.getShort(4) == 0){
                    messageNotification.setOpened(false);
                }else{
                    messageNotification.setOpened(true);
                }

                // A NULL time would make parseLong throw, so every row needs a time.
                messageNotification.setTime( Long.parseLong( cursor.getString( 5 ) ) );

                //Add message to ArrayList
                messageNotificationArrayList.add( messageNotification );
            }
            while ( cursor.moveToNext() );

        }

        //Close connection
        db.close();
        return messageNotificationArrayList;
    }

    /**
     * Exact, case-sensitive subject match over all rows, loading the whole table on each call. A
     * stored null subject throws on equals; a null argument gives false.
     */
    public boolean contains(String compareSubject){

        ArrayList<MessageNotification> messages = getAllMessages();
        boolean returnValue = false;
        for(int i = 0;i<messages.size();i++){
            String tempSubject = messages.get(i).getSubject();
            if(tempSubject.equals(compareSubject)){
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Gets the number of saved messages
     *
     * @return  - The message count
     *
     */
    public int getMessagesCount() {
        // Counts by fetching every row and reading the cursor size.
        String countQuery = "SELECT * FROM " + TABLE_MESSAGE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery( countQuery, null );
        int count = cursor.getCount();
        cursor.close();

        //Return count
        return count;
    }

    /**
     * Updating a single message

     * @param messageNotification - The message object to be saved
     *
     * @return  - The number of rows updated
     */
    public int updateMessage( MessageNotification messageNotification ) {

        SQLiteDatabase db = this.getWritableDatabase();

        //Updating row
        ContentValues values = new ContentValues();
        // The id is written back with its own value, so only the other columns change; an id with
        // no row updates 0 rows.
        values.put( KEY_ID, messageNotification.getId());
        values.put( KEY_FROM_WHO, messageNotification.getFrom() );
        values.put( KEY_SUBJECT, messageNotification.getSubject() );
        values.put( KEY_DETAILS, messageNotification.getDetails() );
        values.put( KEY_IS_OPENED, messageNotification.getIsOpened() );
        values.put( KEY_TIME, messageNotification.getTime() );

        //Return number of rows updated
        return db.update( TABLE_MESSAGE, values, KEY_ID + "  = ?",
                new String[]{ String.valueOf( messageNotification.getId() ) } );
    }

    /**
     * Gets all the unread messages to be displayed in the list view
     * @param messageNotifications - All message notifications from the database
     *
     * @return  - The unread message
     *
     */
    public ArrayList<MessageNotification> getUnreadMessageNotifications( ArrayList<MessageNotification> messageNotifications ){

        // Filters in memory only; the database is not read, and input order is kept.
        ArrayList<MessageNotification> unreadMessageNotifications = new ArrayList<>();

        for( MessageNotification temp : messageNotifications ){
            if( !temp.getIsOpened() ){
                unreadMessageNotifications.add( temp );
            }
        }

        return unreadMessageNotifications;
    }


    /**
     * Deleting a single message
     */
    public void deleteMessage( MessageNotification messageNotification ) {

        SQLiteDatabase db = this.getWritableDatabase();
        // An id with no row deletes nothing.
        db.delete( TABLE_MESSAGE, KEY_ID + "  = ?",
                new String[]{ String.valueOf( messageNotification.getId() ) } );
        db.close();
    }
}
