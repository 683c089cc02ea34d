/*
 * Shows the offline profile stored in LocalConfig, lets the user edit it and writes it back when
 * Save is pressed. Saving returns NEW_OFFLINE_ENABLE so that LoginActivity can switch modes. One
 * LocalConfig instance, opened in onCreate, serves both the save handler and the CSV export in the
 * menu. The menu also opens the vehicle support, tariff and working shift screens.
 */
package com.parking.medicom.myposapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.opencsv.CSVWriter;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OfflineProfile extends AppCompatActivity {
    /**
     * Request codes for the three screens opened from the menu.
     */
    final static int MY_NEW_VEHICLE_SUPPORT= 1;
    final static int MY_NEW_VEHICLE_TARIFT = 2;
    final static int MY_NEW_SHIFT          = 3;
    private Switch SwOfflineProfile,SwIsPosMasuk;
    private Button SaveButton;
    /**
     * Opened in onCreate and kept for the life of the activity; the save handler and the export
     * both use it.
     */
    private LocalConfig MyConfig;
    private EditText NamaLokasiEdit,NamaPerusahaan,IDPos,NamaPos,IDOperator,NamaOperator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_profile);
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        SwOfflineProfile = findViewById(R.id.switchOfflineProfile);
        SwIsPosMasuk = findViewById(R.id.IsPOsMasukswitch);
        SaveButton = findViewById(R.id.OfflineSavebutton);
        NamaLokasiEdit = findViewById(R.id.NamaLokasieditText);
        NamaPerusahaan = findViewById(R.id.NamaPerusahaaneditText);
        IDPos = findViewById(R.id.IDPOseditText);
        NamaPos = findViewById(R.id.NamaPoseditText);
        IDOperator = findViewById(R.id.IdOperatoreditText);
        NamaOperator = findViewById(R.id.NamaOperatoreditText);
        MyConfig = new LocalConfig(this);
        // A switch is on only when its stored value is exactly TRUE.
        SwOfflineProfile.setChecked(MyConfig.parameters_load("OFFLINE_ENABLE","FALSE").equals("TRUE"));
        SwIsPosMasuk.setChecked(MyConfig.parameters_load("OFFLINE_POS_MASUK","FALSE").equals("TRUE"));
        // Missing values show as UNSET. Saving without editing stores UNSET, and LoginActivity
        // then uses that value as it is instead of its own defaults.
        NamaLokasiEdit.setText(MyConfig.parameters_load("NAMA_LOKASI","UNSET"));
        NamaPerusahaan.setText(MyConfig.parameters_load("NAMA_PERUSAHAAN","UNSET"));
        IDPos.setText(MyConfig.parameters_load("ID_POS","UNSET"));
        NamaPos.setText(MyConfig.parameters_load("NAMA_POS","UNSET"));
        IDOperator.setText(MyConfig.parameters_load("ID_OPERATOR","UNSET"));
        NamaOperator.setText(MyConfig.parameters_load("NAMA_OPERATOR","UNSET"));
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is written on save, changed or not. Switches are stored as TRUE or
                // FALSE so that the equals("TRUE") checks in LoginActivity match.
                MyConfig.parameters_update("OFFLINE_ENABLE",(SwOfflineProfile.isChecked() ? "TRUE" :"FALSE"));
                MyConfig.parameters_update("OFFLINE_POS_MASUK",(SwIsPosMasuk.isChecked() ? "TRUE" :"FALSE"));
                MyConfig.parameters_update("NAMA_LOKASI",     NamaLokasiEdit.getText().toString());
                MyConfig.parameters_update("NAMA_PERUSAHAAN", NamaPerusahaan.getText().toString());
                MyConfig.parameters_update("ID_POS",          IDPos.getText().toString());
                MyConfig.parameters_update("NAMA_POS",        NamaPos.getText().toString());
                MyConfig.parameters_update("ID_OPERATOR",     IDOperator.getText().toString());
                MyConfig.parameters_update("NAMA_OPERATOR",   NamaOperator.getText().toString());

                Intent data = new Intent();
                // Only the offline flag travels back in the result; LoginActivity rereads the
                // other values from LocalConfig.
                data.putExtra("NEW_OFFLINE_ENABLE",SwOfflineProfile.isChecked());
                // LoginActivity acts on the change only for RESULT_OK. Leaving with Back returns
                // no result and saves nothing.
                setResult(Activity.RESULT_OK,data);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offline_profile, menu);
        return true;
    }
    protected  void onVehicleSupportClick(){
        Intent i = new Intent(getApplicationContext(), VehicleSupport.class);
        startActivityForResult(i, MY_NEW_VEHICLE_SUPPORT);
    }
    protected  void onVehicleTariftClick(){
        Intent i = new Intent(getApplicationContext(), VehicleTarift.class);
        startActivityForResult(i, MY_NEW_VEHICLE_TARIFT);
    }
    protected  void onWorkingShiftClick(){
        Intent i = new Intent(getApplicationContext(), WorkingShift.class);
        startActivityForResult(i, MY_NEW_SHIFT);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_vehicle_support) {
            onVehicleSupportClick();
            return true;
        }
        if (id == R.id.action_tarift) {
            onVehicleTariftClick();
            return true;
        }
        if (id == R.id.action_shift) {
            onWorkingShiftClick();
            return true;
        }
        if (id == R.id.action_export_transaction) {
            Date today = new Date();
            // The file name carries a timestamp to the second. Two exports in the same second use
            // the same path, and FileWriter replaces the earlier file.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String myTodayDate = dateFormatter.format(today);
            // The file goes to the root of external storage, named PARKING- followed by the
            // yyyyMMddHHmmss stamp and .csv.
            String csv = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"PARKING-"+myTodayDate+".csv";
            CSVWriter writer = null;
            try {
                writer = new CSVWriter(new FileWriter(csv));

                // Rows come from LocalConfig already split into CSV fields, and writeAll writes
                // them in list order.
                List<String[]> data = MyConfig.get_transaction_rows();

                writer.writeAll(data);
                writer.close();

            } catch (Exception e) {
                // A failure is shown to the user, and the menu item still reports the click as
                // handled.
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
