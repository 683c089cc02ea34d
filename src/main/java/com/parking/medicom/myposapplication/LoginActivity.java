/*
 * Signs an operator in and opens the entry or exit terminal screen. It either checks the user and
 * terminal against a database server or, in offline mode, takes the operator and terminal straight
 * from a stored profile. Settings are read from LocalConfig in onCreate and read again in
 * onActivityResult when the server, hardware or offline profile screens return. So isOffline, TID,
 * TName, ServerConfigRec and the printer values are shared state that onLoginClick reads at click
 * time. The about dialog also offers a Bluetooth test print using the same printer settings.
 */
package com.parking.medicom.myposapplication;

import DataStructure.ServerRecord;
import DataStructure.ShiftRecord;
import DataStructure.TerminalInfoRecord;
import DataStructure.UserInfoRecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.londatiga.android.bluebamboo.pockdata.PocketPos;
import net.londatiga.android.bluebamboo.util.Printer;

public class LoginActivity extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct from the others.
     */
    final static int MY_NEW_IP= 1;
    final static int MY_NEW_HW= 2;
    final static int MY_NEW_OFFLINE_PROFILE = 3;
    /**
     * Filled from the server only after both user and terminal are accepted; its userid and name
     * are passed to the next screen.
     */
    UserInfoRecord pegawai_data;
    /**
     * Terminal record from the server; a jenis() of 1 picks the exit screen and any other value
     * the entry screen.
     */
    TerminalInfoRecord pos_data;
    /**
     * First server entry from LocalConfig, or null when none is set; null blocks online login with
     * a prompt to configure first.
     */
    ServerRecord ServerConfigRec;
    /**
     * Read from ID_POS in offline mode and from TERMINAL_ID online, with the same split for the
     * name below.
     */
    String  TID;
    String  TName;
    private EditText UserNameEditText;
    String UserName;
    private EditText PasswordEditText;
    private TextView ServerIpAddress;
    private TextView ServerTerminalName;
    private TextView ServerMessage;
    private Button ProcessButton;
    /**
     * Database link created on each login attempt and after a server change, and closed again once
     * the login checks finish.
     */
    PgParkingLib PgDbParkir;
    /**
     * Bluetooth printer used only by the test print; it stays null until the first test print.
     */
    BluetoothPrinter Myprinter;
    String PrinterName;
    boolean PrinterAvail;
    /**
     * A value of 0 makes the test print send framed bytes built with Printer and PocketPos; any
     * other value sends plain strings.
     */
    int     PrinterProtocol;
    ArrayList<String> terminal_id;
    /**
     * Chooses between the stored-profile path and the server path in both onLoginClick and
     * onActivityResult.
     */
    boolean isOffline;
    /**
     * Used only offline: true opens TerminalPOSIn and false opens TerminalPOSOut.
     */
    boolean isPosMasuk;
    /**
     * Offline operator id, read from ID_OPERATOR and passed on as EXTRA_USER_ID.
     */
    String IdUser;
    ShiftRecord Shift;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The login click handler opens the database connection on the main thread, which this
        // policy permits.
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        UserNameEditText = findViewById(R.id.editTextUserName);
        PasswordEditText = findViewById(R.id.editTextPassword);
        ServerIpAddress =  findViewById(R.id.textViewCServer);
        ServerTerminalName =findViewById(R.id.textViewCTerminal);
        ServerMessage =  findViewById(R.id.textViewCConnectionMessage);
        ProcessButton =  findViewById(R.id.buttonLogin);
        UserNameEditText.requestFocus();
        Myprinter=null;
        LocalConfig MyConfig = new LocalConfig(this);
        ServerConfigRec = null;
        // Only the exact stored string TRUE turns on offline mode; any other value, or a missing
        // key, gives the server path.
        isOffline = MyConfig.parameters_load("OFFLINE_ENABLE","FALSE").equals("TRUE");
        // Offline mode takes the operator and terminal from the stored profile and disables both
        // inputs, so no password is checked.
        if (isOffline) {
            TID = MyConfig.parameters_load("ID_POS", "01");
            TName = MyConfig.parameters_load("NAMA_POS", "UNKNOWN");
            isPosMasuk=  MyConfig.parameters_load("OFFLINE_POS_MASUK","FALSE").equals("TRUE");
            IdUser = MyConfig.parameters_load("ID_OPERATOR", "UNKNOWN");
            UserName = MyConfig.parameters_load("NAMA_OPERATOR", "UNKNOWN");
            UserNameEditText.setText(UserName);
            UserNameEditText.setEnabled(false);
            PasswordEditText.setEnabled(false);
            ServerIpAddress.setText("Offline Mode");
            ServerTerminalName.setText(TName);
        }else {
            // Online mode uses only the first stored server record.
            ServerConfigRec = MyConfig.get_item(0);
            TID = MyConfig.parameters_load("TERMINAL_ID", "01");
            TName = MyConfig.parameters_load("TERMINAL_NAME", "UNKNOWN");
            UserNameEditText.setEnabled(true);
            PasswordEditText.setEnabled(true);
            ServerTerminalName.setText(TName);
            if (ServerConfigRec != null) {
                ServerIpAddress.setText(ServerConfigRec.getName());
            } else {
                ServerMessage.setText(R.string.SIdServerNotSet);
            }
        }
        PrinterName=  MyConfig.parameters_load("PRINTER_NAME","Brightek Thermal Printer");
        PrinterAvail = MyConfig.parameters_load("PRINTER_AVAIL","FALSE").equals("TRUE");
        // Integer.valueOf throws NumberFormatException if the stored value is not a whole number,
        // which stops onCreate.
        PrinterProtocol = Integer.valueOf(MyConfig.parameters_load("PRINTER_PROTOCOL", "1"));
        // Closed once the values are copied into fields; every later read opens a fresh
        // LocalConfig.
        MyConfig.close();

        ProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the login checks run.
                imm.hideSoftInputFromWindow(ProcessButton.getApplicationWindowToken(), 0);
                try {
                    onLoginClick();
                } catch (SQLException e) {
                    e.printStackTrace();
                    // A SQLException from any server check ends up here; its message replaces the
                    // status text and no screen is opened.
                    ServerMessage.setText(e.getMessage());
                }
            }
        });
    }
    /**
     * Each settings screen reports back through onActivityResult under its own request code.
     */
    protected  void onConfigserverClick(){
        Intent i = new Intent(getApplicationContext(), ServerConfig.class);
        startActivityForResult(i, MY_NEW_IP);
    }
    protected  void onConfighardwareClick(){
        Intent i = new Intent(getApplicationContext(), HardwareConfig.class);
        startActivityForResult(i, MY_NEW_HW);
    }
    protected  void onConfigOfflineClick(){
        Intent i = new Intent(getApplicationContext(), OfflineProfile.class);
        startActivityForResult(i, MY_NEW_OFFLINE_PROFILE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        String TIdTmp;
        // Server changes are ignored while offline. Apart from the two labels set below, the new
        // values are read back from LocalConfig, not from the extras.
        if ((requestCode == MY_NEW_IP) && (resultCode == Activity.RESULT_OK) && (!isOffline)) {
            TIdTmp = data.getExtras().getString("NEW_IP_ADDRESS");
            // The reload runs only when the result carries NEW_IP_ADDRESS.
            if (TIdTmp != null) {
                LocalConfig MyLocalConfig = new LocalConfig(this);
                ServerConfigRec=MyLocalConfig.get_item(0);
                TID = MyLocalConfig.parameters_load("TERMINAL_ID","01");
                TName = MyLocalConfig.parameters_load("TERMINAL_NAME","UNKNOWN") ;
                MyLocalConfig.close();
                if (ServerConfigRec != null) {
                    // onLoginClick builds its own connection on every attempt, and closes this one
                    // before replacing it.
                    PgDbParkir = new PgParkingLib(ServerConfigRec);
                } else{
                    ServerMessage.setText(R.string.SIdServerNotSet);
                }
                TIdTmp = data.getExtras().getString("NEW_HOST_NAME");
                ServerIpAddress.setText(TIdTmp);
                TIdTmp = data.getExtras().getString("NEW_TERMINAL_NAME");
                ServerTerminalName.setText(TIdTmp);
            }
        }
        // Printer settings are taken straight from the result extras, not reloaded from
        // LocalConfig. They apply to the next test print and the next login.
        if ((requestCode == MY_NEW_HW) && (resultCode == Activity.RESULT_OK)) {
            PrinterName      = data.getExtras().getString("NEW_PRINTER_NAME");
            PrinterAvail     = data.getExtras().getBoolean("NEW_PRINTER_AVAIL");
            PrinterProtocol = data.getExtras().getInt("NEW_PRINTER_PROTOCOL");
            // Drops the current Bluetooth link because the printer settings may now point
            // elsewhere.
            if (Myprinter != null)
                Myprinter.disconnect();
        }
        // Repeats the offline and online setup from onCreate so the screen matches the new mode
        // without a restart. Keep both copies in step when either changes.
        if ((requestCode == MY_NEW_OFFLINE_PROFILE) && (resultCode == Activity.RESULT_OK)) {
            isOffline =  data.getExtras().getBoolean("NEW_OFFLINE_ENABLE");
            if (isOffline) {
                LocalConfig MyConfig = new LocalConfig(this);
                TID = MyConfig.parameters_load("ID_POS", "01");
                TName = MyConfig.parameters_load("NAMA_POS", "UNKNOWN");
                isPosMasuk=  MyConfig.parameters_load("OFFLINE_POS_MASUK","FALSE").equals("TRUE");
                IdUser = MyConfig.parameters_load("ID_OPERATOR", "UNKNOWN");
                UserName = MyConfig.parameters_load("NAMA_OPERATOR", "UNKNOWN");
                UserNameEditText.setText(UserName);
                UserNameEditText.setEnabled(false);
                PasswordEditText.setEnabled(false);
                ServerIpAddress.setText("Offline Mode");
                ServerTerminalName.setText(TName);
                MyConfig.close();
            }else{
                LocalConfig MyConfig = new LocalConfig(this);
                ServerConfigRec = MyConfig.get_item(0);
                TID = MyConfig.parameters_load("TERMINAL_ID", "01");
                TName = MyConfig.parameters_load("TERMINAL_NAME", "UNKNOWN");
                UserNameEditText.setEnabled(true);
                PasswordEditText.setEnabled(true);
                ServerTerminalName.setText(TName);
                if (ServerConfigRec != null) {
                    ServerIpAddress.setText(ServerConfigRec.getName());
                } else {
                    ServerMessage.setText(R.string.SIdServerNotSet);
                }
                MyConfig.close();
            }
        }
    }
    /**
     * Offline mode opens a terminal screen at once from stored values. Online mode needs a server
     * record, a valid user and a valid terminal, checked in that order, before any screen opens.
     */
    protected  void onLoginClick() throws SQLException {
        String   UserId;
        if (isOffline) {
            Intent i;
            if (isPosMasuk) {
                i = new Intent(getApplicationContext(), TerminalPOSIn.class);
            }else {
                i = new Intent(getApplicationContext(), TerminalPOSOut.class);
            }
            // Only the offline intent carries EXTRA_OFFLINE and the location and company names;
            // the online intent below sends none of these.
            i.putExtra("EXTRA_OFFLINE", isOffline);
            i.putExtra("EXTRA_USER_ID", IdUser);
            i.putExtra("EXTRA_USER_NAME", UserName);
            i.putExtra("EXTRA_TERMINAL_ID", TID);
            i.putExtra("EXTRA_TERMINAL_NAME", TName);
            i.putExtra("EXTRA_PRINTER_AVAIL", PrinterAvail);
            i.putExtra("EXTRA_PRINTER_NAME", PrinterName);
            // Location and company names are read fresh from LocalConfig on every offline login.
            LocalConfig MyConfig = new LocalConfig(this);
            i.putExtra("EXTRA_NAMA_LOKASI", MyConfig.parameters_load("NAMA_LOKASI", "UNKNOWN"));
            i.putExtra("EXTRA_NAMA_PERUSAHAAN", MyConfig.parameters_load("NAMA_PERUSAHAAN", "UNKNOWN"));
            MyConfig.close();
            startActivity(i);

        }else {
            if (ServerConfigRec !=null){
                ServerMessage.setText("Connecting .....");
                ServerMessage.refreshDrawableState();
                // The connection is closed below after both successful and rejected checks. When
                // connected() is false, only the error is shown. One left open earlier is closed
                // before it is replaced.
                if (PgDbParkir != null && PgDbParkir.connected())
                    PgDbParkir.CloseDb();
                // The connection is attempted inside the constructor, and connected() reports
                // whether it worked.
                PgDbParkir = new PgParkingLib(ServerConfigRec);
                if (PgDbParkir.connected()){
                    // An empty returned id means the user name or password was rejected.
                    UserId = PgDbParkir.is_valid_user(UserNameEditText.getText().toString(),
                                                      PasswordEditText.getText().toString());
                    if (UserId.length() > 0){
                        // The terminal id must also be known to the server before any screen
                        // opens.
                        if (PgDbParkir.is_valid_pos(TID)) {
                            ServerMessage.setText("Connected To ");
                            ServerMessage.append(ServerConfigRec.getName());
                            pegawai_data = PgDbParkir.load_current_user_info(UserId);
                            pos_data = PgDbParkir.load_current_pos_info(TID);
                                Intent i;
                                // Example: a terminal whose jenis() is 1 opens TerminalPOSOut,
                                // while 0, 2 or any other value opens TerminalPOSIn.
                                if (pos_data.jenis() == 1) {
                                    i = new Intent(getApplicationContext(), TerminalPOSOut.class);
                                } else {
                                    i = new Intent(getApplicationContext(), TerminalPOSIn.class);
                                }
                                // The ids and names passed on come from the server records, not
                                // from the typed text.
                                i.putExtra("EXTRA_USER_ID", pegawai_data.userid());
                                i.putExtra("EXTRA_USER_NAME", pegawai_data.name());
                                i.putExtra("EXTRA_TERMINAL_ID", pos_data.id());
                                i.putExtra("EXTRA_TERMINAL_NAME", pos_data.name());
                                i.putExtra("EXTRA_PRINTER_AVAIL", PrinterAvail);
                                i.putExtra("EXTRA_PRINTER_NAME", PrinterName);
                                startActivity(i);
                        }else{
                            ServerMessage.setText(PgDbParkir.get_error_msg());
                        }
                    }else {
                        ServerMessage.setText(PgDbParkir.get_error_msg());
                        // After a rejected user, only the password is cleared and focus goes back
                        // to the user name.
                        PasswordEditText.setText("");
                        UserNameEditText.requestFocus();
                    }
                    PgDbParkir.CloseDb();
                }else{
                    ServerMessage.setText("Connection Failed.");
                    ServerMessage.append(PgDbParkir.get_error_msg());
                }
            } else{
                // No server record is configured, so no connection is attempted.
                ServerMessage.setText("Setting First Please");
            }
        }
    }



    protected void onstart(){
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The server, hardware and offline settings each open their own screen, and their
            // results come back through onActivityResult.
            onConfigserverClick();
            return true;
        }
        if (id == R.id.action_settings_hardware) {
            onConfighardwareClick();
            return true;
        }
        if (id == R.id.action_offline_settings) {
            onConfigOfflineClick();
            return true;
        }
        if (id == R.id.action_about) {
            // The positive button of the about dialog runs a test print; the negative button only
            // dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.company_name)
                    .setPositiveButton(R.string.StrTestPrint, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing is printed while the printer is marked unavailable.
                            if (PrinterAvail) {
                                if (Myprinter  == null || !Myprinter.has_printer()) {
                                    // The printer is created and connected once, then reused by
                                    // later test prints until the link is lost or the hardware
                                    // settings change.
                                    Myprinter= new BluetoothPrinter(PrinterName, false);
                                    Myprinter.connect();
                                }
                                // If connecting failed, has_printer() is false here and the test
                                // print is skipped without any message.
                                if ( Myprinter.has_printer()){
                                        byte[] line;
                                        char[] font_mode= {(char) 27,'!'};
                                        // Prints one line for each counter value from 0 to 255, so
                                        // one test sends 256 lines.
                                        for (char i = 0; i < 256; i++) {
                                            try {
                                                // Protocol 0 formats the text with Printer.printfont
                                                // and wraps it with PocketPos.FramePack before
                                                // sending it as bytes.
                                                if (PrinterProtocol == 0){
                                                    line=Printer.printfont("testing Font "+String.valueOf(i)+'\n'+'\n', (byte) 0,  (byte) 49,(byte) 26,(byte) 0);
                                                    byte[] senddata = PocketPos.FramePack((byte) 68,line, 0, line.length);
                                                    Myprinter.sendData(senddata);
                                                } else{

                                                    // Other protocols send the two-character font_mode
                                                    // prefix, then the counter as a raw character, then
                                                    // a label with the counter as a decimal number; for
                                                    // i = 65 the label reads testing Font 65.
                                                    String st =new String(font_mode)+i+" testing Font "+Integer.toString(i); // char[] to string
                                                    Myprinter.sendData(st);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                }
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
