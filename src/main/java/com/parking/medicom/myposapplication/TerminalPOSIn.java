/*
 * Runs the vehicle entry screen of a parking terminal. The operator types a plate number, picks a
 * vehicle type, can take body and driver photos, and presses Process to record the entry and print
 * a ticket. The EXTRA_OFFLINE flag from the launching intent picks the mode. Offline, vehicle
 * types, tariffs and transactions go through LocalConfig. Online, onCreate loads the terminal,
 * user, shift and configuration records from the server, and each later action opens and closes
 * its own PgParkingLib connection. After a stored entry, a ClearTask on the shared timer resets
 * the form three seconds later.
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
import android.content.Context;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TerminalPOSIn extends AppCompatActivity {
    /**
     * The fields below hold the screen's widgets; onCreate looks each one up in
     * activity_transaction_in.
     */
    private TextView MessageTextView;
    private TextView TerminalIdTextView;
    private TextView UserIdTextView;
    private EditText NoPolEditText;
    private Button ProcessButton;
    private Button PayButton;
    private Spinner VehicleType;
    private Spinner PayType;
    private TextView tarifTextView;
    private TextView PhotoBodyStatusTextView;
    private TextView PhotoDriverStatusTextView;
    private ImageButton TakePhotoBody;
    private ImageButton TakePhotoDriver;
    /**
     * Plate prefix from the terminal configuration. It is set only in the online branch of
     * onCreate, so offline it stays "" and the plate watcher never prepends anything.
     */
    private String VehPrefix;

    /**
     * Session identity and printer settings copied from the launching intent's extras in onCreate.
     */
    private String userid;
    private String username;
    private String terminalid;
    private String terminalname;
    private String NamaLokasi;
    private String NamaPerusahaan;
    private boolean PrinterAvail;
    private String PrinterName;
    private boolean isOffline;
    /**
     * Login time written into every transaction. Offline it is the time the screen opened; online
     * it comes from generate_date_login, using the server time and the current shift.
     */
    private Date pmlogin;

    /**
     * Vehicle type names, filled only in offline mode. The online branch of onCreate fills a local
     * list of the same name, so this field stays null online, and online receipts take the name
     * from the vehicle record instead.
     */
    ArrayList<String> VehList;
    /**
     * Vehicle type ids in the same order as the spinner entries, so a spinner position indexes
     * straight into this list.
     */
    ArrayList<String> vehicle_id;
    ServerRecord ServerConfigRec;
    PgParkingLib PgDbParkir;
    /**
     * The server-side records below are loaded only in onCreate's online branch. They stay null
     * offline or when the connection fails.
     */
    UserInfoRecord UserInfo;
    TerminalInfoRecord TerminalInfo;
    TerminalConfigurationRecord TerminalConfiguration;
    TerminalHardwareConfigurationRecord TerminalHardwareConfiguration;
    ShiftRecord Shift;
    SoftwareInfoRecord SoftwareInfo;
    /**
     * Camera thumbnails set by onActivityResult. Only the online entry path attaches them, and
     * ClearTask sets both back to null.
     */
    Bitmap bpBody;
    Bitmap bpDriver;

    /**
     * Bluetooth receipt printer. It is created and connected in onCreate only when PrinterAvail is
     * true, and every use first checks PrinterAvail.
     */
    BluetoothPrinter printer;

    public void hide_input()
    {
        // Hides the soft keyboard using the window token of the driver photo button. Any view
        // attached to this activity's window gives the same token.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // hides the soft keyboard
        imm.hideSoftInputFromWindow(TakePhotoDriver.getApplicationWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_in);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        NoPolEditText = findViewById(R.id.editTextInNOPOL);
        TerminalIdTextView = findViewById(R.id.TerminalPosInCID);
        UserIdTextView = findViewById(R.id.TerminalPosInCUser);
        ProcessButton = findViewById(R.id.ProcessInButton);
        PayButton= findViewById(R.id.btnPayTransaction);
        VehicleType = findViewById(R.id.spinnerInVehicleType);
        PayType = findViewById(R.id.Payspinner);
        MessageTextView = findViewById(R.id.TerminalPosInCMessages);
        tarifTextView = findViewById(R.id.textViewInCprice);
        PhotoBodyStatusTextView = findViewById(R.id.textViewInCphotoBodyStatus);
        PhotoDriverStatusTextView = findViewById(R.id.textViewInCphotoDriverStatus);
        TakePhotoBody = findViewById(R.id.TakePictureBodyInimageButton);
        TakePhotoDriver = findViewById(R.id.TakePictureDriverInimageButton);

        // Focus starts on the plate field, so the operator can type right away.
        NoPolEditText.requestFocus();

        // The pay types are fixed: position 0 is Cash and position 1 is E-Money. onPayClick
        // depends on this order.
        ArrayList<String> PayTypevalues = new ArrayList<>();
        PayTypevalues.add("Cash");
        PayTypevalues.add("E-Money");
        ArrayAdapter<String> PayTypedataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PayTypevalues);
        PayTypedataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PayType.setAdapter(PayTypedataAdapter);
        PayType.setSelection(0);
        // The pay controls stay disabled until an offline entry has been processed.
        PayType.setEnabled(false);
        PayButton.setEnabled(false);

        VehPrefix = "";

        // Without extras, isOffline stays false and the ids stay null, so the online branch runs
        // with null user and terminal ids.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isOffline = extras.getBoolean("EXTRA_OFFLINE");
            userid = extras.getString("EXTRA_USER_ID");
            username = extras.getString("EXTRA_USER_NAME");
            terminalid = extras.getString("EXTRA_TERMINAL_ID");
            terminalname = extras.getString("EXTRA_TERMINAL_NAME");
            PrinterAvail = extras.getBoolean("EXTRA_PRINTER_AVAIL");
            PrinterName = extras.getString("EXTRA_PRINTER_NAME");
            NamaLokasi = extras.getString("EXTRA_NAMA_LOKASI");
            NamaPerusahaan = extras.getString("EXTRA_NAMA_PERUSAHAAN");
            TerminalIdTextView.setText(terminalid+"-" + terminalname);
            UserIdTextView.setText(userid+"-" + username);
        }

        if (isOffline) {
            // Offline, the vehicle ids and names come from the local store as two parallel lists,
            // and the names fill the spinner.
            LocalConfig MyLocalConfig = new LocalConfig(this);
            vehicle_id = MyLocalConfig.vehicle_get_id_list();
            VehList = MyLocalConfig.vehicle_get_name_list();
            MyLocalConfig.close();
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, VehList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            VehicleType.setAdapter(dataAdapter);
            // There is no server time offline, so the device clock at screen start serves as the
            // login time.
            pmlogin = new Date();
        }
        else {
            LocalConfig MyLocalConfig = new LocalConfig(this);
            // The server connection settings are read from local config item 0.
            ServerConfigRec = MyLocalConfig.get_item(0);
            MyLocalConfig.close();

            //get vehicle type from db
            PgDbParkir = new PgParkingLib(ServerConfigRec);
            // If the connection fails, the spinner gets no adapter and the records stay null. A
            // null TerminalInfo later makes Process do nothing.
            if (PgDbParkir.connected()) {
                ArrayList<String> VehList = PgDbParkir.get_vehicle_name_lists();
                vehicle_id = PgDbParkir.get_vehicle_id_lists();
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, VehList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                VehicleType.setAdapter(dataAdapter);
                SoftwareInfo = PgDbParkir.load_softwareinfo();
                UserInfo = PgDbParkir.load_current_user_info(userid);
                TerminalInfo = PgDbParkir.load_current_pos_info(terminalid);
                TerminalConfiguration = PgDbParkir.load_current_pos_configuration_info(terminalid);
                // The prefix is cached here so the plate watcher can use it without another server
                // call.
                VehPrefix = TerminalConfiguration.prefix();
                TerminalHardwareConfiguration = PgDbParkir.load_current_pos_hardware_configuration_info(terminalid);
                Shift = PgDbParkir.get_current_shift();
                // The login time is derived on the server from its current time and the active
                // shift.
                pmlogin = PgDbParkir.generate_date_login(PgDbParkir.get_server_time(), Shift);
                try {
                    // The connection is closed once loading is done; the editor action and Process
                    // each open their own.
                    PgDbParkir.CloseDb();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        //init printer
            if (PrinterAvail) {
                // The printer is connected once here and released on logout or in onDestroy.
                printer = new BluetoothPrinter(PrinterName, false);
                printer.connect();
        }

        // prepend the vehicle prefix when the plate number starts with a digit
        NoPolEditText.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when a prefix exists and the field is not empty. Example: with prefix
                // "B" and typed "1", the field becomes "B1". That triggers this watcher again, but
                // the new first character is the prefix's own, so nothing more is prepended unless
                // the prefix starts with a digit.
                if ((VehPrefix.length()>0)&&(NoPolEditText.getText().toString().length()>0)) {
                    String[] mylist = {"0","1","2","3","4","5","6","7","8","9"};
                    // Checks whether the first character is one of the ten digit strings.
                    if (Arrays.asList(mylist).contains(""+NoPolEditText.getText().toString().charAt(0))) {
                        String stemp;
                        if(isOffline) {
                            stemp = VehPrefix +NoPolEditText.getText().toString();
                        }
                        else{
                            stemp = TerminalConfiguration.prefix() + NoPolEditText.getText().toString();
                        }
                        NoPolEditText.setText(stemp);
                        // Moves the cursor to the end, since setText otherwise leaves it at the
                        // start of the new text.
                        NoPolEditText.setSelection(NoPolEditText.length());
                    }
                }
            }
            public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void afterTextChanged(Editable arg0) {}
        });

        NoPolEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The lookup runs only online; offline, Done is left to the default handling.
                if ((actionId == EditorInfo.IME_ACTION_DONE)&&(!isOffline)) {
                    // A new connection is opened per lookup, because the one from onCreate is
                    // already closed.
                    PgDbParkir = new PgParkingLib(ServerConfigRec);
                    if (PgDbParkir.connected()) {
                        // A plate already on site is only reported here; the form is left as it
                        // is.
                        if (PgDbParkir.is_vehicle_in_site(NoPolEditText.getText().toString())) {
                            MessageTextView.setText("Vehicle Already In Site");
                        }
                        else{
                            // A non-null result means the plate has a member sticker.
                            StickerDetailRecord StickerDetail = PgDbParkir.is_valid_member(NoPolEditText.getText().toString());
                            if (StickerDetail!=null)
                            {
                                // Linear search for the sticker's vehicle type among the spinner's
                                // ids. Example: with vehicle_id ["A","B","C"] and a sticker type
                                // "B", i stops at 1, so position 1 is selected. If no id matches,
                                // i reaches size() and the loop breaks.
                                int i = 0;
                                while(!vehicle_id.get(i).equals(StickerDetail.jenis_mobil())) {
                                    i++;
                                    if (i==vehicle_id.size())
                                        break;
                                }
                                // A matched type is selected automatically and the sticker's name
                                // and end date are shown. Otherwise focus moves to the spinner so
                                // the operator picks the type by hand.
                                if (i < vehicle_id.size())
                                {
                                    VehicleType.setSelection(i);
                                    MessageTextView.setText("Sticker "+StickerDetail.nama());
                                    MessageTextView.append("\n" + StickerDetail.akhir());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(TakePhotoDriver.getApplicationWindowToken(), 0);
                                }
                                else{
                                    VehicleType.requestFocus();
                                    hide_input();
                                }
                            }
                            else{
                                VehicleType.requestFocus();
                                hide_input();
                            }
                        }
                        try {
                            PgDbParkir.CloseDb();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // Online, Done is reported as handled even when the connection failed.
                    handled = true;
                }
                return handled;
            }
        });

        ProcessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onProcessClick();
            }
        });

        PayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPayClick();
            }
        });

        TakePhotoBody.setOnClickListener(new View.OnClickListener() {
                                           public void onClick(View v) {
                                               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                               imm.hideSoftInputFromWindow(TakePhotoBody.getApplicationWindowToken(), 0);
                                               TakePictureBody();
                                           }
                                       }
        );

        TakePhotoDriver.setOnClickListener(new View.OnClickListener() {
                                         public void onClick(View v) {
                                             InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                             imm.hideSoftInputFromWindow(TakePhotoDriver.getApplicationWindowToken(), 0);
                                             TakePictureDriver();
                                         }
                                     }
        );
    }

    /**
     * Starts the camera with request code 0, which onActivityResult stores as the body photo.
     */
    public void TakePictureBody() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 0);
    }

    /**
     * Starts the camera with request code 1; onActivityResult treats any non-zero code as the
     * driver photo.
     */
    public void TakePictureDriver() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1);
    }

    /**
     * Pads the text with one space on each side per pass until it is at least 30 characters, then
     * puts the three font_mode characters in front. Text already 30 or longer is kept whole, never
     * cut.
     */
    public String print_center_small(String st) {
        String stt = st;
        char [] font_mode = { 0x1B, 0x21, 1 };
        while(stt.length()<30)
            stt = " " + stt + " ";
        return new String(font_mode) + stt ;
    }

    /**
     * Same centring with a width of 28. Example: "ABC" grows 3, 5, … 27, 29 and stops at 29, so
     * odd lengths end one past the width, while a length of 4 ends at exactly 28.
     */
    public String print_center(String st) {
        String stt = st;
        char [] font_mode = { 0x1B, 0x21, 0 };
        while(stt.length()<28)
            stt = " " + stt + " ";
        return new String(font_mode) + stt ;
    }

    /**
     * Same centring with a width of 24, using a different third font_mode character.
     */
    public String print_center_big(String st) {
        String stt = st;
        char [] font_mode = { 0x1B, 0x21, 16 };
        while(stt.length()<24)
            stt = " " + stt + " ";
        return new String(font_mode) + stt ;
    }

    /**
     * An empty plate only moves focus back to the plate field; nothing is recorded.
     */
    protected void onProcessClick() {
        if (NoPolEditText.length() == 0)
            NoPolEditText.requestFocus();
        else{
            VehicleTypeRecord vehicle;
            hide_input();
            TarifRecord tarif;
            Date Dt;
            if (isOffline) {
                LocalConfig MyLocalConfig = new LocalConfig(this);
                // With an ArrayAdapter the selected item id equals the selected position, so it
                // indexes vehicle_id directly, just as getSelectedItemPosition does in the online
                // branch.
                tarif = MyLocalConfig.tarif_get_info(vehicle_id.get((int) VehicleType.getSelectedItemId()));
                VehicleTransactionRecord transaction = new VehicleTransactionRecord();
                // The local store hands out the next transaction id.
                transaction.id(MyLocalConfig.get_and_set_id());
                transaction.no_pol(NoPolEditText.getText().toString());
                transaction.id_kendaraan(vehicle_id.get((int) VehicleType.getSelectedItemId()));
                transaction.status(0);
                transaction.id_pintu_masuk(terminalid);
                transaction.id_op_masuk(userid);
                Dt = new Date();
                Timestamp timestamp = new Timestamp(Dt.getTime());
                transaction.tanggal(timestamp);
                transaction.waktu_masuk(timestamp);
                // Offline entries always use shift "SHIFT1", get status "0" (casual) and carry no
                // photos.
                transaction.id_shift_masuk("SHIFT1");
                transaction.status_transaksi("0");
                // Prepaid vehicle types (bayar_dimuka 1) pay one tariff interval at entry; all
                // others pay 0.
                if (tarif.bayar_dimuka()==1)
                    transaction.bayar_masuk(tarif.tarif_interval());
                else
                    transaction.bayar_masuk(0);
                Timestamp timestamp1 = new Timestamp(pmlogin.getTime());
                transaction.pmlogin(timestamp1);
                transaction.cara_bayar(0);
                // Offline, the plate number also serves as the barcode value.
                transaction.no_barcode(NoPolEditText.getText().toString());
                MyLocalConfig.transaction_register(transaction);
                MyLocalConfig.close();
                if (PrinterAvail) {
                    if (printer.has_printer()) {
                        try {
                            printer.sendData(print_center_big(NamaLokasi));
                            printer.sendData(print_center_small(NamaPerusahaan));
                            printer.sendData(" ");
                            printer.sendData(" NO ID : " + transaction.id());
                            printer.sendData(" NOPOL : " + transaction.no_pol());
                            // The vehicle name comes from the offline name list at the same
                            // position as the selected id.
                            printer.sendData(" JENIS : " + VehList.get((int) VehicleType.getSelectedItemId()));

                            printer.sendData("         " + transaction.id() + "-Casual");

                            printer.sendData("  IN   : " + transaction.waktu_masuk().toString());
                            printer.sendData("         " + terminalid + "-" + terminalname);
                            printer.sendData("         " + userid + "-" + username);
                            printer.sendData(" ");

                            // The amount line is printed only when something was paid at entry.
                            if (transaction.bayar_masuk()>0)
                                printer.sendData(" Bayar : Rp. " + String.valueOf(transaction.bayar_masuk()));
                            printer.sendData(" ");
                            printer.sendData(print_center_small("JANGAN TINGALKAN TIKET & BARANG"));
                            printer.sendData(print_center_small("BERHARGA DI DALAM KENDARAAN"));
                            printer.sendData(print_center_small("TERIMA KASIH"));
                            printer.sendData(" ");
                            printer.sendData(" ");
                        } catch (IOException e) {
                            e.printStackTrace();
                            MessageTextView.setText(e.getMessage());
                        }
                    } else
                        MessageTextView.setText("Receipt Printer not Installed");
                }
                // The form is cleared 3 s later. Because the period is 500 ms, the task repeats
                // until its own cancel runs on the UI thread.
                timer = new Timer();
                timer.schedule(new TerminalPOSIn.ClearTask(), 3000, 500);
                // Process stays locked until onPayClick re-enables it, so each offline entry must
                // pass through Pay.
                ProcessButton.setEnabled(false);
                PayType.setEnabled(true);
                PayButton.setEnabled(true);
            }else if (TerminalInfo != null) {
                // Online entries need the terminal, user and shift records that onCreate loads
                // from the server; without them nothing is processed.
                PgDbParkir = new PgParkingLib(ServerConfigRec);
                if (PgDbParkir.connected()) {
                    // Online entry times come from the server clock, not the device.
                    Dt = PgDbParkir.get_server_time();
                    // A plate already on site is refused with a message, and no transaction is
                    // created.
                    if (!PgDbParkir.is_vehicle_in_site(NoPolEditText.getText().toString())) {
                        // The vehicle and tariff records are loaded fresh from the server for the
                        // selected type.
                        vehicle = PgDbParkir.load_current_vehicle_info(vehicle_id.get(VehicleType.getSelectedItemPosition()));
                        tarif = PgDbParkir.load_vehicle_tarif_info(vehicle.id());
                        VehicleTransactionRecord transaction = new VehicleTransactionRecord();

                        // The server allocates the transaction id, keyed by the terminal's id.
                        transaction.id(PgDbParkir.get_and_set_id(TerminalInfo.id()));
                        transaction.no_pol(NoPolEditText.getText().toString());
                        transaction.id_kendaraan(vehicle.id());
                        transaction.status(0);
                        transaction.id_pintu_masuk(TerminalInfo.id());
                        transaction.id_op_masuk(UserInfo.userid());
                        Timestamp timestamp = new Timestamp(Dt.getTime());
                        transaction.waktu_masuk(timestamp);
                        transaction.id_shift_masuk(Shift.id());
                        // Members get status "3" and pay nothing at entry. Casual vehicles get
                        // status "0" and, when their type is prepaid, pay one tariff interval.
                        StickerDetailRecord StickerDetail = PgDbParkir.is_valid_member(NoPolEditText.getText().toString());
                        if (StickerDetail == null) {
                            transaction.status_transaksi("0");
                            if (tarif.bayar_dimuka()==1)
                                transaction.bayar_masuk(tarif.tarif_interval());
                            else
                                transaction.bayar_masuk(0);
                        }
                        else
                        {
                            transaction.status_transaksi("3");
                            transaction.bayar_masuk(0);
                        }
                        // Each photo taken is stored in the transaction as a JPEG at quality 80.
                        if (bpBody != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bpBody.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                            transaction.pic_body_masuk(stream);
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bpDriver != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bpDriver.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                            transaction.pic_driver_masuk(stream);
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // tanggal and waktu_masuk both use the same server timestamp.
                        Timestamp timestamp1 = new Timestamp(Dt.getTime());
                        transaction.tanggal(timestamp1);
                        Timestamp timestamp2 = new Timestamp(pmlogin.getTime());
                        transaction.pmlogin(timestamp2);
                        transaction.cara_bayar(0);
                        // If the insert fails, the error is shown and the form is not cleared, so
                        // the operator can retry.
                        if (!PgDbParkir.insert_transaction_in(transaction)) {
                            MessageTextView.setText(PgDbParkir.get_error_msg());
                        }
                        else {
                            if (PrinterAvail) {
                                if (printer.has_printer()) {
                                    try {
                                        // Online receipts take the location and company names from
                                        // the server's software info, not from the intent extras.
                                        printer.sendData(print_center_big(SoftwareInfo.namalokasi()));
                                        printer.sendData(print_center_small(SoftwareInfo.namaperusahaan()));
                                        printer.sendData(print_center(" "));
                                        printer.sendData(" NO ID : " + transaction.id());
                                        printer.sendData(" NOPOL : " + transaction.no_pol());
                                        printer.sendData(" JENIS : " + vehicle.nama());
                                        if (transaction.status_transaksi()=="3") {
                                            printer.sendData(transaction.id() + "-Sticker");
                                            printer.sendData("No    : " + StickerDetail.no_id());
                                            printer.sendData("Nama  : " + StickerDetail.nama());
                                            printer.sendData("Awal  : " + StickerDetail.awal());
                                            printer.sendData("Akhir : " + StickerDetail.akhir());
                                        }
                                        else
                                            printer.sendData(transaction.id() + "-Casual");

                                        printer.sendData("  IN   : " + transaction.waktu_masuk().toString());
                                        // The entry line shows the terminal and operator ids only,
                                        // without names.
                                        printer.sendData("         " + transaction.id_pintu_masuk() + "-" + transaction.id_op_masuk());
                                        printer.sendData("");
                                        // The note and the four footer lines are printed only when
                                        // the terminal configuration gives non-empty text.
                                        if (TerminalConfiguration.cetak_tambahan().length()>0) {
                                            printer.sendData("Catatan :");
                                            printer.sendData(TerminalConfiguration.cetak_tambahan());
                                        }

                                        if (TerminalConfiguration.footer1().length()>0)
                                            printer.sendData(print_center(TerminalConfiguration.footer1()));
                                        if (TerminalConfiguration.footer2().length()>0)
                                            printer.sendData(print_center(TerminalConfiguration.footer2()));
                                        if (TerminalConfiguration.footer3().length()>0)
                                            printer.sendData(print_center(TerminalConfiguration.footer3()));
                                        if (TerminalConfiguration.footer4().length()>0)
                                            printer.sendData(print_center(TerminalConfiguration.footer4()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        MessageTextView.setText(e.getMessage());
                                    }
                                } else
                                    MessageTextView.setText("Receipt Printer not Installed");
                            }
                            // The form is reset only after a successful insert; unlike offline,
                            // the pay controls stay disabled.
                            timer = new Timer();
                            timer.schedule(new TerminalPOSIn.ClearTask(), 3000, 500);
                        }
                    } else
                            MessageTextView.setText("Vehicle Already In Site");
                    // The connection is closed whether the vehicle was recorded or refused.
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
     * The pay controls are disabled first, so each offline entry can be paid only once.
     */
    protected void onPayClick() {
        PayType.setEnabled(false);
        PayButton.setEnabled(false);
        // Position 1 is E-Money. It prints only a label line; Cash prints nothing extra.
        if (PayType.getSelectedItemPosition()==1) {
            if (PrinterAvail) {
                if (printer.has_printer()) {
                    try {
                        printer.sendData("E-MONEY : ");

                    } catch (IOException e) {
                        e.printStackTrace();
                        MessageTextView.setText(e.getMessage());
                    }
                }
            }
        }
        // Resets the choice to Cash and unlocks Process for the next vehicle.
        PayType.setSelection(0);
        ProcessButton.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled capture leaves any earlier photo and its status text unchanged.
        if(resultCode != RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Without an output URI, the camera result carries a thumbnail bitmap under the "data"
            // extra.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Code 0 is the body photo; any other code is stored as the driver photo.
                if (requestCode == 0) {
                    bpBody = (Bitmap) extras.get("data");
                    if (bpBody!=null) {
                        PhotoBodyStatusTextView.setText(R.string.StrLocalePictureTaken);
                    }
                }else{
                    bpDriver = (Bitmap) extras.get("data");
                    if (bpDriver!=null) {
                        PhotoDriverStatusTextView.setText(R.string.StrLocalePictureTaken);
                    }
                }
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_terminal_posin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // Opens the recent transactions list for this user and terminal in the current mode.
        if (id == R.id.action_recent_transaction) {
            Intent i = new Intent(getApplicationContext(), RecentTransaction.class);
            i.putExtra("EXTRA_USER_ID", userid);
            i.putExtra("EXTRA_TERMINAL_ID", terminalid);
            i.putExtra("EXTRA_OFFLINE", isOffline);
            startActivity(i);
            handled = true;
        }
        else if (id == R.id.action_logout) {
            // Logout goes through the confirmation dialog. handled stays false, so the item is
            // also passed to the superclass.
            onBackPressed();
        }
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation. The printer connection opened in onCreate is closed on Yes,
        // or in onDestroy.
        new AlertDialog.Builder(TerminalPOSIn.this).setTitle(R.string.StrLocalConfirmation)
                .setMessage(R.string.StrLocalConfirmationLogoutMessage)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (PrinterAvail)
                            printer.disconnect();
                        finish();
                    }}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing No keeps the screen open and returns focus to the plate field.
                        NoPolEditText.requestFocus();
                    }}).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the printer however the screen ends, not only through the logout dialog.
        if (printer != null)
            printer.disconnect();
        super.onDestroy();
    }

    /**
     * Shared by the Process paths and ClearTask. Each entry replaces it with a new Timer.
     */
    Timer timer;

    /**
     * Resets the entry form: it sets the price to 0, clears the message, photo state and plate,
     * and refocuses the plate field. The UI work is posted to the main thread because Timer tasks
     * run on the timer's own thread.
     */
    class ClearTask extends TimerTask {
        // The timer this task was scheduled on; the field may hold a newer one by the time it runs.
        private final Timer own = timer;

        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    tarifTextView.setText("0");
                    MessageTextView.setText("");
                    PhotoBodyStatusTextView.setText(R.string.StrLocalePictureNotTaken);
                    PhotoDriverStatusTextView.setText(R.string.StrLocalePictureNotTaken);
                    bpBody = null;
                    bpDriver = null;
                    NoPolEditText.setText("");
                    NoPolEditText.requestFocus();
                    // Cancelling the captured timer ends its repeats; purge drops any cancelled
                    // tasks still queued.
                    own.cancel(); //Terminate the timer thread
                    own.purge();
                }
            });
        }
    }
}
