/*
 * Shows the instructions layout and changes which controls are visible as the user taps through
 * it. onCreate inflates the layout, stores the buttons and containers in fields, hides the button
 * selector and sets an image behind the display area. The click handlers only change visibility.
 * addMouseActionOnSpinner and the handlers rely on the fields and views that onCreate sets up, so
 * they must not run before it.
 */
package com.obradex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import co.obradex.R;

import java.util.ArrayList;
import java.util.List;

public class Instructions extends Activity{

    Button create,edit,customize;
    Spinner mouseActions;
    LinearLayout buttonsmenu;
    RelativeLayout buttonselector;
    RelativeLayout ImgDisplay;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);

        //Getting the create and edit and customize button id's
        create = (Button)findViewById(R.id.create);
        edit = (Button)findViewById(R.id.edit);
        customize = (Button)findViewById(R.id.customize);

        buttonsmenu = (LinearLayout)findViewById(R.id.buttonsmenu);
        buttonselector = (RelativeLayout)findViewById(R.id.buttonselector);
        ImgDisplay = (RelativeLayout)findViewById(R.id.imgDisplay);

        // The selector starts hidden, and edit is the only code here that shows it.
        buttonselector.setVisibility(View.GONE);

        ImgDisplay.setBackgroundResource(R.drawable.b1);

    }

    /**
     * Fills spinner1 with three fixed mouse action labels. It uses the platform's stock item
     * layouts for the closed spinner and for its drop-down list.
     */
    public void addMouseActionOnSpinner() {

        mouseActions = (Spinner) findViewById(R.id.spinner1);

        List<String> list = new ArrayList<String>();
        list.add("Mouse LeftClick");
        list.add("Mouse RightClick");
        list.add("Mouse DoubleClick");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mouseActions.setAdapter(dataAdapter);
    }

    /**
     * Shows create and edit and hides the customize button itself. The View parameter is the
     * handler form that android:onClick in a layout needs.
     */
    public void customize(View view){
        create.setVisibility(View.VISIBLE);
        edit.setVisibility(View.VISIBLE);
        customize.setVisibility(View.GONE);
    }

    /**
     * Swaps the button menu for the button selector.
     */
    public void edit(View view){
        buttonsmenu.setVisibility(View.GONE);
        buttonselector.setVisibility(View.VISIBLE);

    }

}
