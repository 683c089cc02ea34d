/*
 * Runs the exit side of a parking terminal as an Android screen, taking the session values passed
 * in the launching Intent and loading vehicle types plus terminal, user, shift and software
 * records from the server, or only vehicle types from local storage when offline. The operator
 * fills the plate field, which can be looked up against the site and the member list, then the
 * barcode field, which accepts typed, scanned or "$"-encoded values, can add body and driver
 * photos, and presses Process. onProcessClick finds the open transaction by plate or by barcode,
 * stamps the exit data, prices casual vehicles, writes the update, prints a receipt and schedules
 * a ClearTask that resets the form. The server connection is reopened for each action and closed
 * at its end. The Bluetooth printer stays connected for the life of the screen.
 */
package com.parking.medicom.myposapplication;

import DataStructure.ServerRecord;
import DataStructure.ShiftRecord;
import DataStructure.SoftwareInfoRecord;
import DataStructure.StickerDetailRecord;
import DataStructure.TarifRecord;
import DataStructure.TerminalConfigurationRecord;
import DataStructure.TerminalHardwareConfigurationRecord;
import DataStructure.TerminalInfoRecord;
import DataStructure.UserInfoRecord;
import DataStructure.VehicleTransactionRecord;
import DataStructure.VehicleTypeRecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps every piece of exit-form state in fields shared by the listeners set up in onCreate, the
 * camera and scan results, and the timer-driven reset.
 */
public class TerminalPOSOut extends AppCompatActivity {

    private EditText NoPolEditText;
    private EditText Barcode;
    private TextView TerminalIdTextView;
    private TextView tarifTextView;
    private TextView UserIdTextView;
    private Button ProcessButton;
    private Spinner VehicleType;
    private TextView MessageTextView;
    private ImageButton TakePhotoBody;
    private ImageButton TakePhotoDriver;
    private ImageButton scan;
    private TextView PhotoBodyStatusTextView;
    private TextView PhotoDriverStatusTextView;
    /**
     * Camera thumbnails from request codes 0 and 1. They stay null until a picture is taken, are
     * saved with the next exit, and are set back to null by ClearTask.
     */
    Bitmap bpBody;
    Bitmap bpDriver;

    private String terminalid;
    private String terminalname;
    private String userid;
    private String username;

    private String NamaLokasi;
    private String NamaPerusahaan;

    /**
     * Holds the most recent server connection. Each action builds a new one from ServerConfigRec
     * and closes it before returning.
     */
    PgParkingLib PgDbParkir;
    ParkingUtils MyUtils;
    ServerRecord ServerConfigRec;
    TerminalConfigurationRecord TerminalConfiguration;
    TerminalHardwareConfigurationRecord TerminalHardwareConfiguration;
    TerminalInfoRecord TerminalInfo;
    UserInfoRecord UserInfo;
    ShiftRecord Shift;
    SoftwareInfoRecord SoftwareInfo;

    private boolean PrinterAvail;
    private String PrinterName;
    BluetoothPrinter printer;

    /**
     * Vehicle type ids in the same order as the spinner entries. Index i of this list and spinner
     * position i describe the same type, which is how a record's type id is turned into a spinner
     * selection.
     */
    ArrayList<String> vehicle_id;
    private boolean isOffline;
    ArrayList<String> VehList;
    /**
     * Replaced by a fresh Timer after each saved exit, so it only refers to the latest reset.
     */
    Timer timer;
    /**
     * pmlogin is set only in offline mode. pklogin is set only when the server was reached in
     * onCreate, and it is stamped on every online exit.
     */
    Date pmlogin;
    private Date pklogin;
    /**
     * Starts empty, so automatic prefixing stays off unless the online terminal configuration
     * supplies a prefix. Offline it therefore never changes.
     */
    String VehPrefix;

    /**
     * Hides the soft keyboard using the photo button's window token. It is called before focus
     * moves away from a text field, so the keyboard does not cover the form.
     */
    public void hide_input(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(TakePhotoDriver.getApplicationWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_out);

        // Locks the screen to portrait, so rotation does not recreate the activity and drop the
        // entered fields and photos.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        NoPolEditText       = findViewById(R.id.editTextOutNOPOL);
        Barcode             = findViewById(R.id.editTextOutBarcode);
        TerminalIdTextView  = findViewById(R.id.TerminalPosOutCID);
        UserIdTextView      = findViewById(R.id.TerminalPosOutCUser);
        ProcessButton       = findViewById(R.id.ProcessOutbutton);
        VehicleType         = findViewById(R.id.spinnerOutVehicleType);
        MessageTextView     = findViewById(R.id.TerminalPosOutCMessages);
        tarifTextView       = findViewById(R.id.textViewOutCPrice);

        PhotoBodyStatusTextView     = findViewById(R.id.textViewOutCphotoBodyStatus);
        PhotoDriverStatusTextView   = findViewById(R.id.textViewOutCphotoDriverStatus);

        scan                        = findViewById(R.id.ScanimageButton);
        TakePhotoBody               = findViewById(R.id.TakePictureBodyOutimageButton);
        TakePhotoDriver             = findViewById(R.id.TakePictureDriverOutimageButton);

        MyUtils = new ParkingUtils();

        // Starts a ZXing scan for any code type. The scanned text comes back through
        // onActivityResult, where IntentIntegrator.parseActivityResult picks it out.
        scan.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                IntentIntegrator integrator = new IntentIntegrator(TerminalPOSOut.this);
                integrator.addExtra("PROMPT_MESSAGE","Parking Ticket Scanner");
                integrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
            }
        });

        NoPolEditText.requestFocus();
        VehPrefix = "";

        // Without extras the strings stay null and both flags stay false, so the screen runs in
        // online mode with no printer.
        Bundle extras           = getIntent().getExtras();
        if (extras != null) {
            isOffline           = extras.getBoolean("EXTRA_OFFLINE");
            userid              = extras.getString("EXTRA_USER_ID");
            username            = extras.getString("EXTRA_USER_NAME");
            terminalid          = extras.getString("EXTRA_TERMINAL_ID");
            terminalname        = extras.getString("EXTRA_TERMINAL_NAME");
            PrinterAvail        = extras.getBoolean("EXTRA_PRINTER_AVAIL");
            PrinterName         = extras.getString("EXTRA_PRINTER_NAME");
            NamaLokasi          = extras.getString("EXTRA_NAMA_LOKASI");
            NamaPerusahaan      = extras.getString("EXTRA_NAMA_PERUSAHAAN");
            TerminalIdTextView.setText(terminalid +"-"+terminalname);
            UserIdTextView.setText(userid +"-"+username);
        }

        // Offline mode fills only the two vehicle lists from local storage. The server records,
        // the prefix and pklogin stay unset, and exits are not processed in this mode.
        if(isOffline){
            /* Offline Mode it used LocalDb */
            final LocalConfig MyLocalConfig = new LocalConfig(TerminalPOSOut.this);
            vehicle_id           = MyLocalConfig.vehicle_get_id_list();
            VehList              = MyLocalConfig.vehicle_get_name_list();
            MyLocalConfig.close();

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(TerminalPOSOut.this, android.R.layout.simple_spinner_item, VehList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            VehicleType.setAdapter(dataAdapter);

            pmlogin              = new Date();
        } else {
            final LocalConfig MyLocalConfig = new LocalConfig(TerminalPOSOut.this);
            // The server connection settings are always taken from the first stored configuration
            // entry.
            ServerConfigRec                 = MyLocalConfig.get_item(0);
            MyLocalConfig.close();

            PgDbParkir                      = new PgParkingLib(ServerConfigRec);

            // If the server cannot be reached, vehicle_id stays null and the spinner stays empty,
            // and onProcessClick then does nothing.
            if(PgDbParkir.connected()) {
                ArrayList<String> VehList   = PgDbParkir.get_vehicle_name_lists();
                vehicle_id                  = PgDbParkir.get_vehicle_id_lists();
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(TerminalPOSOut.this, android.R.layout.simple_spinner_item, VehList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                VehicleType.setAdapter(dataAdapter);

                SoftwareInfo                = PgDbParkir.load_softwareinfo();
                UserInfo                    = PgDbParkir.load_current_user_info(userid);
                TerminalInfo                = PgDbParkir.load_current_pos_info(terminalid);
                TerminalConfiguration       = PgDbParkir.load_current_pos_configuration_info(terminalid);
                // This prefix drives the plate-field watcher. It is the same value the watcher
                // reads again from TerminalConfiguration in online mode.
                VehPrefix                   = TerminalConfiguration.prefix();
                TerminalHardwareConfiguration = PgDbParkir.load_current_pos_hardware_configuration_info(terminalid);
                Shift                       = PgDbParkir.get_current_shift();
                // The login time comes from the server clock and the current shift, not the device
                // clock, so it matches the times the server writes elsewhere.
                pklogin                     = PgDbParkir.generate_date_login(PgDbParkir.get_server_time(), Shift);

                try {
                    // The connection is closed right after loading. Every later lookup opens its
                    // own connection.
                    PgDbParkir.CloseDb();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        /* Initialize Printer */
        if(PrinterAvail) {
            // Connected once here and held for the life of the screen. The confirmed logout dialog
            // or onDestroy disconnects it.
            printer           = new BluetoothPrinter(PrinterName, false);
            printer.connect();
        }

        // When a prefix is set and the plate text starts with a digit, the prefix is put in front
        // and the cursor moves to the end. For example, prefix "B" and a typed "1" give "B1".
        NoPolEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty prefix turns the watcher off completely, which is always the case
                // offline.
                if (VehPrefix.length()>0){
                    if (NoPolEditText.getText().toString().length()>0){
                        List<String> numbers = Arrays.asList("0","1","2","3","4","5","6","7","8","9");
                        if (numbers.contains(""+NoPolEditText.getText().toString().charAt(0))) {
                            String stemp;
                            if (isOffline) stemp = VehPrefix +NoPolEditText.getText().toString();
                            else stemp = TerminalConfiguration.prefix() + NoPolEditText.getText().toString();
                            // setText fires this watcher again. With a prefix that begins with a
                            // non-digit, the second pass sees that first character and leaves the
                            // text alone.
                            NoPolEditText.setText(stemp);
                            NoPolEditText.setSelection(NoPolEditText.length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Reacts to Next, Done, or Enter on the plate field. Online, it looks the plate up to
        // preselect the vehicle type and shows whether the vehicle is on site, a sticker member,
        // or casual.
        NoPolEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The key event is read only when actionId is UNSPECIFIED. For Next and Done the
                // condition short-circuits before touching event, which the framework may pass as
                // null.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || ((actionId == EditorInfo.IME_ACTION_DONE))) {
                    // Online, the action is always consumed, even if the connection fails.
                    // Offline, it returns false, so the keyboard's default action still runs after
                    // the "Casual Vehicle" message.
                    if (!isOffline) {
                        PgDbParkir = new PgParkingLib(ServerConfigRec);
                        if (PgDbParkir.connected()) {
                            // The site check also matches the start of a longer plate; only the
                            // whole plate loads a transaction.
                            VehicleTransactionRecord vehicle;
                            if (PgDbParkir.is_vehicle_in_site(NoPolEditText.getText().toString())
                                    && (vehicle = PgDbParkir.load_current_vehicle_transaction(NoPolEditText.getText().toString())) != null) {
                                // Searches vehicle_id linearly for the transaction's type id. With
                                // ids ["1","2","3"] and id "2" it stops at i = 1. With no match, i
                                // reaches size and the spinner keeps its old selection.
                                int i = 0;
                                while(!vehicle_id.get(i).equals(vehicle.id_kendaraan())){
                                    i++;
                                    if (i == vehicle_id.size()) {
                                        break;
                                    }
                                }
                                // A match selects that type and sends the operator on to the
                                // barcode field.
                                if(i < vehicle_id.size()) {
                                    VehicleType.setSelection(i);
                                    Barcode.requestFocus();
                                    MessageTextView.setText("Vehicle In Site");
                                }
                            } else {
                                // A vehicle that is not on site is checked against the member
                                // stickers by its plate. A member's vehicle type is then matched
                                // the same way as above.
                                StickerDetailRecord StickerDetail = PgDbParkir.is_valid_member(NoPolEditText.getText().toString());
                                if (StickerDetail != null) {
                                    int i = 0;
                                    while(!vehicle_id.get(i).equals(StickerDetail.jenis_mobil())){
                                        i++;
                                        if (i == vehicle_id.size()) {
                                            break;
                                        }
                                    }
                                    // The member's type must be one of the listed vehicle types.
                                    // Otherwise the operator is sent to the spinner with a refusal
                                    // message.
                                    if(i < vehicle_id.size()) {
                                        VehicleType.setSelection(i);
                                        MessageTextView.setText("Sticker " + StickerDetail.nama());
                                        MessageTextView.append("\n" + StickerDetail.akhir());
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(TakePhotoDriver.getApplicationWindowToken(), 0);
                                        Barcode.requestFocus();
                                    } else {
                                        VehicleType.requestFocus();
                                        MessageTextView.setText("Type of Vehicle is Forbidden");
                                        hide_input();
                                    }
                                } else {
                                    VehicleType.requestFocus();
                                    MessageTextView.setText("Casual Vehicle");
                                    hide_input();
                                }
                            }
                            try {
                                PgDbParkir.CloseDb();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        // Returning true keeps the default editor action from also moving focus,
                        // since focus has already been set above.
                        return true;
                    } else {
                        VehicleType.requestFocus();
                        MessageTextView.setText("Casual Vehicle");
                        hide_input();
                    }
                }
                return false;
            }
        });
        // On Next, Done, or Enter in the barcode field, a value starting with "$" is checked and
        // decoded in place. Any other value is kept as typed. Either way, focus moves to the
        // Process button and the action is consumed.
        Barcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || ((actionId == EditorInfo.IME_ACTION_DONE))) {
                    // The "$" form is: character 0 is "$", character 1 is a check character, and
                    // everything from index 2 is the payload.
                    if (Barcode.getText().toString().startsWith("$")) {
                        char crc = Barcode.getText().toString().charAt(1);
                        BASE39CODE code = new BASE39CODE();
                        // The payload runs to the end of the text. For "$Xabc", the check
                        // character is 'X' and the payload is "abc".
                        String str_content = Barcode.getText().toString().substring(2, Barcode.getText().toString().length());
                        char ochr = code.calc_crc(str_content);
                        // The field is replaced by the decoded payload only if calc_crc of the
                        // payload equals the check character. On a mismatch the raw text stays and
                        // only the message changes.
                        if (crc== ochr){
                            Barcode.setText(code.decode(str_content));
                            MessageTextView.setText("BARCODE Decoded");
                        } else MessageTextView.setText("BARCODE CRC Error");
                    } else MessageTextView.setText("Plain BARCODE");

                    // The keyboard is hidden and focus moves to the Process button, so the next
                    // step is to press it.
                    hide_input();
                    ProcessButton.requestFocus();
                    ret = true;
                }
                return ret;
            }
        });

        ProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_input();
                onProcessClick();
            }
        });

        TakePhotoBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_input();
                TakePictureBody();
            }
        });

        TakePhotoDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_input();
                TakePictureDriver();
            }
        });
    }

    /**
     * Starts the camera with request code 0. onActivityResult stores the returned thumbnail in
     * bpBody.
     */
    public void TakePictureBody() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 0);
    }

    /**
     * Starts the camera with request code 1. onActivityResult stores the returned thumbnail in
     * bpDriver.
     */
    public void TakePictureDriver() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1);
    }

    /**
     * Centers a receipt line by adding one space on each side until it is at least 40 characters
     * long. A 35-character line becomes 37, then 39, then 41. An empty string becomes 40 spaces.
     * Lines of 40 or more are returned unchanged.
     */
    public String print_center(String st) {
        String stt = st;
        while(stt.length()<40) stt = " "+stt+" ";
        return stt;
    }

    /**
     * Saves one exit. An empty plate, then an empty barcode, takes focus and stops. Otherwise it
     * tries to match by plate first and by barcode second.
     */
    protected void onProcessClick(){
        if (NoPolEditText.length() == 0) {
            NoPolEditText.requestFocus();
        } else if(Barcode.length() == 0) {
            Barcode.requestFocus();
        } else if (vehicle_id != null) {
            // vehicle_id is null only when the server could not be reached in onCreate, and then
            // none of the records an exit needs were loaded.
            hide_input();
            vehicle_id.get((int) VehicleType.getSelectedItemId());

            // Only online mode saves exits. Everything below needs the server records and pklogin
            // that onCreate loaded.
            if (!isOffline) {
                // Online mode uses PostgreSQL
                PgDbParkir = new PgParkingLib(ServerConfigRec);
                StickerDetailRecord StickerDetail;
                if (PgDbParkir.connected()) {
                    // The server time is read once. That single value is used as the exit time, as
                    // the record date, and as the end of the fee period, so all three agree.
                    Date Dt                         = PgDbParkir.get_server_time();
                    VehicleTransactionRecord transaction;
                    VehicleTypeRecord vehicle;
                    TarifRecord tarif;

                    // First path: the typed plate is on site and has an open transaction.
                    if (PgDbParkir.is_vehicle_in_site(NoPolEditText.getText().toString())
                            && (transaction = PgDbParkir.load_current_vehicle_transaction(NoPolEditText.getText().toString())) != null) {
                        vehicle                     = PgDbParkir.load_current_vehicle_info(transaction.id_kendaraan());
                        tarif                       = PgDbParkir.load_vehicle_tarif_info(vehicle.id());
                        // The exit record is a copy of the open transaction. The original is still
                        // passed unchanged to the fee calculation.
                        VehicleTransactionRecord out_transaction = new VehicleTransactionRecord(transaction);

                        // Marks the record as exited and stamps this terminal's gate, operator,
                        // shift and payment method 0 onto it.
                        out_transaction.status(0);
                        Timestamp timestamp         = new Timestamp(Dt.getTime());
                        out_transaction.waktu_keluar(timestamp);
                        out_transaction.waktu_masuk(transaction.waktu_masuk());
                        out_transaction.id_pintu_keluar(TerminalInfo.id());
                        out_transaction.id_op_keluar(UserInfo.userid());
                        out_transaction.id_shift_keluar(Shift.id());
                        out_transaction.cara_bayar(0);

                        // Each photo that was taken is stored as JPEG at quality 80. Closing a
                        // ByteArrayOutputStream releases nothing, so the record can still use the
                        // stream's bytes.
                        if (bpBody != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bpBody.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                            out_transaction.pic_body_keluar(stream);
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (bpDriver != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bpDriver.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                            out_transaction.pic_driver_keluar(stream);
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // pklogin is set whenever vehicle_id is, along the connected online branch
                        // of onCreate, so it is available here.
                        Timestamp timestamp1        = new Timestamp(pklogin.getTime());
                        out_transaction.pklogin(timestamp1);
                        // A plate match stores an empty barcode number. The barcode path below
                        // stores the looked-up value instead.
                        out_transaction.no_barcode("");

                        Timestamp timestamp2        = new Timestamp(Dt.getTime());
                        out_transaction.tanggal(timestamp2);

                        // Members get transaction status "3" and pay 0. Everyone else gets status
                        // "0" and a computed fee. The fee shows in tarifTextView either way.
                        StickerDetail               = PgDbParkir.is_valid_member(NoPolEditText.getText().toString());
                        if(StickerDetail != null) {
                            out_transaction.status_transaksi("3");
                            out_transaction.bayar_keluar(0);
                            out_transaction.denda(0);
                            MessageTextView.setText("Sticker " + StickerDetail.nama());
                            tarifTextView.setText(String.valueOf(out_transaction.bayar_keluar()));
                        } else {
                            // The fee runs from the stored entry time to the exit time Dt.
                            out_transaction.bayar_keluar(MyUtils.calculate_vehicle_tarif(transaction,tarif,Dt));
                            out_transaction.status_transaksi("0");
                            out_transaction.denda(0);
                            MessageTextView.setText("Casual");
                            tarifTextView.setText(String.valueOf(out_transaction.bayar_keluar()));
                        }

                        // The update is keyed by the record's plate. Only a successful write
                        // prints a receipt and schedules the form reset.
                        if (PgDbParkir.update_transaction(out_transaction,out_transaction.no_pol())){
                            tarifTextView.setText(String.valueOf(out_transaction.bayar_keluar()));

                            if(StickerDetail == null) {
                                // printer is null when no printer was configured, so the null
                                // check keeps the receipt step from running in that case.
                                if (printer != null && printer.has_printer()){
                                    try {
                                        printer.sendData(print_center(SoftwareInfo.namalokasi()));
                                        printer.sendData(print_center(SoftwareInfo.namaperusahaan()));

                                        printer.sendData(" NOPOL : " + out_transaction.no_pol());
                                        printer.sendData("  IN   : " + out_transaction.waktu_masuk().toString());
                                        printer.sendData("         " + out_transaction.id_pintu_masuk() + "-" + out_transaction.id_op_masuk());
                                        printer.sendData("  OUT  : " + out_transaction.waktu_keluar().toString());
                                        printer.sendData("         " + out_transaction.id_pintu_keluar() + "-" + out_transaction.id_op_keluar());
                                        printer.sendData(" ");
                                        printer.sendData("  Bayar: Rp. " + String.valueOf(out_transaction.bayar_keluar()));

                                        // The terminal's extra note is printed under a "Catatan :"
                                        // heading only when it is not empty.
                                        if (TerminalConfiguration.cetak_tambahan().length() > 0) {
                                            printer.sendData("Catatan :");
                                            printer.sendData(TerminalConfiguration.cetak_tambahan());
                                        }
                                    } catch(IOException e){
                                        e.printStackTrace();
                                        MessageTextView.setText(e.getMessage());
                                    }
                                } else {
                                    MessageTextView.setText("Receipt Printer not Installed");
                                }
                            }

                            // The reset runs 3000 ms after the save and cancels its own timer on
                            // that run, so the form is normally cleared once.
                            timer = new Timer();
                            timer.schedule(new ClearTask(),3000, 1000);
                        }
                    } else if (PgDbParkir.is_vehicle_in_site(Barcode.getText().toString())) {
                        // The stored value returned for the barcode is used to load the
                        // transaction, to key the update, and as the record's barcode number.
                        // Meanwhile the typed plate is written into no_pol.
                        String no_barcode           = PgDbParkir.get_vehicle_nopol(Barcode.getText().toString());
                        transaction                 = PgDbParkir.load_current_vehicle_transaction(no_barcode);
                        vehicle                     = PgDbParkir.load_current_vehicle_info(transaction.id_kendaraan());
                        tarif                       = PgDbParkir.load_vehicle_tarif_info(vehicle.id());
                        VehicleTransactionRecord out_transaction = new VehicleTransactionRecord(transaction);

                        out_transaction.no_pol(NoPolEditText.getText().toString());
                        out_transaction.status(0);
                        Timestamp timestamp             = new Timestamp(Dt.getTime());
                        out_transaction.waktu_keluar(timestamp);
                        out_transaction.id_op_keluar(UserInfo.userid());
                        out_transaction.id_pintu_keluar(TerminalInfo.id());
                        out_transaction.id_shift_keluar(Shift.id());
                        out_transaction.cara_bayar(0);

                        if (bpBody != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bpBody.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                            out_transaction.pic_body_keluar(stream);
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (bpDriver != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bpDriver.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                            out_transaction.pic_driver_keluar(stream);
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        Timestamp timestamp1            = new Timestamp(pklogin.getTime());
                        out_transaction.pklogin(timestamp1);
                        out_transaction.no_barcode(no_barcode);

                        Timestamp timestamp2            = new Timestamp(Dt.getTime());
                        out_transaction.tanggal(timestamp2);

                        // Member status is decided by the typed plate, with the same status and
                        // fee rules as the first path.
                        StickerDetail                   = PgDbParkir.is_valid_member(NoPolEditText.getText().toString());
                        if (StickerDetail != null) {
                            out_transaction.status_transaksi("3");
                            out_transaction.bayar_keluar(0);
                            MessageTextView.setText("Sticker "+StickerDetail.nama());
                            tarifTextView.setText(String.valueOf(out_transaction.bayar_keluar()));
                        } else {
                            out_transaction.status_transaksi("0");
                            out_transaction.bayar_keluar(MyUtils.calculate_vehicle_tarif(out_transaction,tarif,Dt));
                            out_transaction.denda(0);
                            MessageTextView.setText("Casual");
                            tarifTextView.setText(String.valueOf(out_transaction.bayar_keluar()));
                        }

                        // The update is keyed by the looked-up value, not by the typed plate. This
                        // lets a record whose plate was just changed above still be found.
                        if (PgDbParkir.update_transaction(out_transaction, no_barcode)) {
                            if(StickerDetail == null) {
                                // This receipt adds the record id and a Casual or Sticker line. A
                                // printer configured but not answering only shows a message.
                                if (PrinterAvail) {
                                    if (printer.has_printer()){
                                        try {
                                            printer.sendData(print_center(SoftwareInfo.namalokasi()));
                                            printer.sendData(print_center(SoftwareInfo.namaperusahaan()));

                                            printer.sendData("No ID : " + out_transaction.id());
                                            if ("0".equals(out_transaction.status_transaksi())) {
                                                printer.sendData(out_transaction.no_pol() + "-Casual");
                                            } else {
                                                printer.sendData(out_transaction.no_pol() + "-Sticker");
                                                printer.sendData("No    : " + StickerDetail.no_id());
                                                printer.sendData("Nama  : " + StickerDetail.nama());
                                                printer.sendData("Awal  : " + StickerDetail.awal());
                                                printer.sendData("Akhir : " + StickerDetail.akhir());
                                            }
                                            printer.sendData("  IN   : " + out_transaction.waktu_masuk().toString());
                                            printer.sendData("         " + out_transaction.id_pintu_masuk() + "-" + out_transaction.id_op_masuk());
                                            printer.sendData("  OUT  : " + out_transaction.waktu_keluar().toString());
                                            printer.sendData("         " + out_transaction.id_pintu_keluar() + "-" + out_transaction.id_op_keluar());
                                            printer.sendData(" ");
                                            printer.sendData("  Bayar: Rp. " + String.valueOf(out_transaction.bayar_keluar()));
                                        } catch(IOException e){
                                            e.printStackTrace();
                                            MessageTextView.setText(e.getMessage());
                                        }
                                    } else {
                                        MessageTextView.setText("Receipt Printer not Installed");
                                    }
                                }
                            }
                            // Same reset as the first path, but with a 500 ms period.
                            timer = new Timer();
                            timer.schedule(new ClearTask(),3000, 500);
                        }
                    } else {
                        // Neither the plate nor the barcode matched a vehicle on site, so nothing
                        // is written and the form is not reset.
                        MessageTextView.setText("Data Not Found");
                    }

                    try {
                        PgDbParkir.CloseDb();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles both camera results and the ZXing scan result. Request codes 0 and 1 carry a
     * thumbnail Bitmap in the "data" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled camera result leaves the current photo and status text as they are. The scan
        // result is still parsed below for every result.
        if (resultCode != RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, intent);
            if (intent.getExtras() != null) {
                if (requestCode == 0) {
                    // Assigning the result replaces any earlier photo of the same kind. The status
                    // text changes only when a bitmap actually came back.
                    bpBody =  (Bitmap) intent.getExtras().get("data");
                    if (bpBody != null) {
                        PhotoBodyStatusTextView.setText(R.string.StrLocalePictureTaken);
                    }
                } else if (requestCode == 1) {
                    bpDriver =  (Bitmap) intent.getExtras().get("data");
                    if (bpDriver != null) {
                        PhotoDriverStatusTextView.setText(R.string.StrLocalePictureTaken);
                    }
                }
            }
        }
        // parseActivityResult returns null for request codes that are not its own, so camera
        // results skip this block.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) { }
            else {
                List<String> numbers = Arrays.asList("$");
                // A scanned "$" value drops its first two and last two characters to get the
                // payload. For "$Xabcde", substring(2, 5) gives "abc", and the check character at
                // index 1 must equal calc_crc("abc").
                if (numbers.contains(""+scanResult.getContents().charAt(0))) {
                    BASE39CODE code = new BASE39CODE();
                    // If the check character does not match, the barcode field is left unchanged
                    // and no message is shown.
                    String str_content = scanResult.getContents().substring(2, scanResult.getContents().length() - 2);
                    if (scanResult.getContents().charAt(1) == code.calc_crc(str_content)) {
                        Barcode.setText(code.decode(str_content));
                    }
                } else {
                    // A value without the "$" marker goes into the barcode field as scanned. It
                    // then waits for the Process button like a typed value.
                    Barcode.setText(scanResult.getContents());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_terminal_posout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_out_viewtransaction) {
            // Opens the recent-transaction list with the same user, terminal and offline flag this
            // screen was started with.
            Intent i = new Intent(getApplicationContext(), RecentTransaction.class);
            i.putExtra("EXTRA_USER_ID", userid);
            i.putExtra("EXTRA_TERMINAL_ID", terminalid);
            i.putExtra("EXTRA_OFFLINE", isOffline);
            startActivity(i);
        }

        // Reprints the last exit recorded at this terminal. This needs the server and the records
        // loaded from it in onCreate, so it does nothing offline or without them.
        if (id == R.id.action_out_reprint) {
            MessageTextView.setText("Load Last Transaksi " + terminalid);
            if (!isOffline && TerminalInfo != null) {
                // Online mode uses PostgreSQL
                PgDbParkir = new PgParkingLib(ServerConfigRec);
                if (PgDbParkir.connected()) {
                    // Loads the most recent exit recorded for this terminal's id, along with its
                    // vehicle type for the name line.
                    VehicleTransactionRecord transaction    = PgDbParkir.last_transaction_out(TerminalInfo.id());
                    if (transaction != null) {
                        MessageTextView.setText("Last Transaksi Found");
                        VehicleTypeRecord vehicle           = PgDbParkir.load_current_vehicle_info(transaction.id_kendaraan());
                        if (printer != null && printer.has_printer()){
                            try {
                                printer.sendData(print_center(SoftwareInfo.namalokasi()));
                                printer.sendData(print_center(SoftwareInfo.namaperusahaan()));

                                printer.sendData("  " + transaction.no_pol() + " - " + vehicle.nama());
                                printer.sendData("  IN     : " + transaction.waktu_masuk().toString());
                                printer.sendData("           " + transaction.id_pintu_masuk() + "-" + transaction.id_op_masuk());
                                printer.sendData("  OUT    : " + transaction.waktu_keluar().toString());
                                printer.sendData("           " + transaction.id_pintu_keluar() + " - " + transaction.id_op_keluar());
                                // The stay length is the number of seconds between the stored
                                // entry and exit times, formatted by calculate_interval_string.
                                int lama                    = MyUtils.SecondsDiff(transaction.waktu_masuk(), transaction.waktu_keluar());
                                printer.sendData("  L TIME : " + MyUtils.calculate_interval_string(lama));
                                printer.sendData("  CHARGE : " + transaction.bayar_keluar());

                                printer.sendData("");
                                // Each of the four footer lines is printed centered only when it
                                // is not empty.
                                if (TerminalConfiguration.footer1().length() > 0) printer.sendData(print_center(TerminalConfiguration.footer1()));
                                if (TerminalConfiguration.footer2().length() > 0) printer.sendData(print_center(TerminalConfiguration.footer2()));
                                if (TerminalConfiguration.footer3().length() > 0) printer.sendData(print_center(TerminalConfiguration.footer3()));
                                if (TerminalConfiguration.footer4().length() > 0) printer.sendData(print_center(TerminalConfiguration.footer4()));
                                // The loop runs for i = 0 to 4, printing five blank lines after
                                // the footers.
                                for (int i = 0; i <= 4; i++) printer.sendData("");
                            } catch(IOException e){
                                e.printStackTrace();
                                MessageTextView.setText(e.getMessage());
                            }
                        } else {
                            MessageTextView.setText("Receipt Printer not Installed");
                        }
                    } else {
                        MessageTextView.setText("Last Transaksi Not Found");
                    }

                    try {
                        PgDbParkir.CloseDb();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Logout goes through the same confirmation dialog as the back key.
        if (id == R.id.action_out_logout) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back press never leaves directly. It asks for confirmation first, and declining sends
        // focus back to the plate field.
        new AlertDialog.Builder(this)
                .setTitle(R.string.StrLocalConfirmation)
                .setMessage(R.string.StrLocalConfirmationLogoutMessage)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The printer is disconnected only when one was configured, because
                        // printer is null otherwise.
                        if (PrinterAvail) printer.disconnect();

                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NoPolEditText.requestFocus();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Releases the printer however the screen ends, not only through the logout dialog.
        if (printer != null) printer.disconnect();
        super.onDestroy();
    }

    /**
     * Clears the exit form once the save has been shown. TimerTask runs on the timer's own thread,
     * so the view changes are posted to the UI thread.
     */
    class ClearTask extends TimerTask {
        // The timer this task was scheduled on; the field may hold a newer one by the time it runs.
        private final Timer own = timer;

        /**
         * Resets the fee display, messages, photo status, both bitmaps and both input fields, then
         * returns focus to the plate field for the next vehicle.
         */
        public void run() {
            TerminalPOSOut.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tarifTextView.setText("0");
                    MessageTextView.setText("");
                    PhotoBodyStatusTextView.setText(R.string.StrLocalePictureNotTaken);
                    PhotoDriverStatusTextView.setText(R.string.StrLocalePictureNotTaken);
                    bpBody = null;
                    bpDriver = null;
                    Barcode.setText("");
                    NoPolEditText.setText("");
                    NoPolEditText.requestFocus();
                    // Cancelling stops further runs of this task and ends the timer's thread.
                    // purge drops the cancelled task from its queue.
                    own.cancel();     //Terminate the timer thread
                    own.purge();
                }
            });

        }
    }
}
