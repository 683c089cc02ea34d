/*
 * Edits the single stored server record, tests it against the server and picks this terminal from
 * the server's list. Test writes the typed fields to LocalConfig, reads record 0 back, connects
 * with PgParkingLib and fills the spinner from two parallel lists, terminal ids and terminal
 * names. Save stays disabled until a test connects and returns at least one terminal. Save then
 * stores TERMINAL_ID and TERMINAL_NAME locally and returns the host, server name and terminal name
 * to the calling activity in a RESULT_OK intent.
 */
package com.parking.medicom.myposapplication;

import DataStructure.ServerRecord;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

public class ServerConfig extends AppCompatActivity {
    private LocalConfig MyLocalConfig;
    private EditText NameEditText;
    private EditText HostEditText;
    private EditText UserEditText;
    private EditText PasswordEditText;
    private EditText DatabaseEditText;
    private Spinner TerminalList;
    private TextView ServerMessage;
    private TextView TerminalName;

    private Button TestButton;
    private Button SaveButton;


    PgParkingLib PgDbParkir;
    ServerRecord ServerConfigRec;

    ArrayList<String> terminal_id;
    ArrayList<String> terminal_desc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_config);
        // permitAll lets the database and network calls in onTestClick run on the main thread
        // without StrictMode stopping them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        NameEditText = findViewById(R.id.ServerConfigCDescription);
        HostEditText = findViewById(R.id.ServerConfigCIP);
        UserEditText = findViewById(R.id.ServerConfigCUserName);
        PasswordEditText = findViewById(R.id.ServerConfigCpassword);
        DatabaseEditText = findViewById(R.id.ServerConfigCDatabase);
        TerminalList = findViewById(R.id.spinnerlogin);
        ServerMessage = findViewById(R.id.textViewCConnectionMessage);
        TestButton = findViewById(R.id.ServerConfigTestButton);
        SaveButton = findViewById(R.id.ServerConfigSaveButton);
        TerminalName = findViewById(R.id.textViewCTerminalName);

        MyLocalConfig = new LocalConfig(this);
        // get_item(0) may give null when no server is stored yet; the fields then stay blank and
        // the terminal label keeps its layout text.
        ServerConfigRec = MyLocalConfig.get_item(0);

        // Save reads terminal_id and terminal_desc, which only a successful onTestClick fills, so
        // it starts disabled.
        SaveButton.setEnabled(false);
        if (ServerConfigRec != null) {
            NameEditText.setText(ServerConfigRec.getName());
            HostEditText.setText(ServerConfigRec.getHost());
            UserEditText.setText(ServerConfigRec.getUser());
            PasswordEditText.setText(ServerConfigRec.getPassword());
            DatabaseEditText.setText(ServerConfigRec.getDatabase());

            TerminalName.setText(MyLocalConfig.parameters_load("TERMINAL_NAME","UNKNOWN"));
        }
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });


        TestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTestClick();
            }
        });
    }

    protected void onTestClick(){
        String Name = NameEditText.getText().toString();
        String Host = HostEditText.getText().toString();
        String User =  UserEditText.getText().toString();
        String Passwd = PasswordEditText.getText().toString();
        String Db = DatabaseEditText.getText().toString();
        ServerMessage.setText(R.string.StrLocaleWait);
        // The entered values are stored before the connection is tried, so they remain saved even
        // when the test fails.
        MyLocalConfig.insert_server(Name,Host,User,Passwd,Db);
        ServerConfigRec = MyLocalConfig.get_item(0);
        // The connection is made on the main thread, which the policy set in onCreate allows.
        PgDbParkir = new PgParkingLib(ServerConfigRec);
        if ( PgDbParkir.connected() ){
            terminal_id = PgDbParkir.get_terminal_id_lists();
            terminal_desc = PgDbParkir.get_terminal_name_lists();
            // The spinner shows only the names; Save turns the selected position into an index
            // into both lists, so they must line up item for item.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, terminal_desc);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            TerminalList.setAdapter(dataAdapter);
            try {
                PgDbParkir.CloseDb();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            ServerMessage.setText(R.string.StrLocaleSuccess);
            // Save needs a terminal to pick.
            SaveButton.setEnabled(!terminal_id.isEmpty());
        } else {
            // The error text from PgParkingLib replaces the wait message, and Save is locked again
            // even if an earlier test enabled it.
            ServerMessage.setText(PgDbParkir.get_error_msg());
            SaveButton.setEnabled(false);
        }
    }

    protected void onSaveClick(){
        // The tested record is what was stored, whatever the fields hold now.
        String Host = ServerConfigRec.getHost();

        String Name = ServerConfigRec.getName();
        // ArrayAdapter reports each item's id as its position, so the selected id doubles as a
        // list index; for example, the third entry gives id 2, which reads terminal_desc.get(2)
        // here and terminal_id.get(2) below.
        String Terminal = terminal_desc.get((int) TerminalList.getSelectedItemId());

        MyLocalConfig.parameters_update("TERMINAL_ID", terminal_id.get((int)TerminalList.getSelectedItemId()));
        MyLocalConfig.parameters_update("TERMINAL_NAME", terminal_desc.get((int)TerminalList.getSelectedItemId()));


        Intent data = new Intent();

        // These extra keys carry the stored host, server name and chosen terminal back to the
        // activity that started this screen.
        data.putExtra("NEW_IP_ADDRESS", Host );
        data.putExtra("NEW_HOST_NAME", Name);
        data.putExtra("NEW_TERMINAL_NAME", Terminal);
        setResult(RESULT_OK, data);
        finish();

    }
}
