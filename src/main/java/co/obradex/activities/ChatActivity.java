/*
 * Screen that only inflates the chat layout when it is created; it keeps no state and adds no
 * behaviour of its own.
 */
package co.obradex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.obradex.R;

public class ChatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }
}
