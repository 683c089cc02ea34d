package com.parking.medicom.myposapplication;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

/**
 * Shift screen whose Save button only closes it; nothing is stored here.
 */
public class WorkingShift extends AppCompatActivity {

    static final int MY_CMD_NONE=0;
    static final int MY_CMD_NEW=1;
    static final int MY_CMD_EDIT=2;
    static final int MY_CMD_DELETE=3;
    static final int MY_CMD_CANCEL=4;

    Button SaveButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_shift);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        SaveButton = findViewById(R.id.WorkingShiftSavebutton);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_basic_entry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_new_entry) {
            return true;
        }

        // The shared basic-entry menu's edit, delete and cancel items reach the default handler
        // here.
        return super.onOptionsItemSelected(item);
    }
}
