/*
 * Views and edits the tariff stored for each vehicle type. TarifIdList holds the ids of the stored
 * tariffs, and VehNameList holds the matching vehicle names, looked up one by one, so a spinner
 * position indexes both. Selecting a vehicle loads its tariff from LocalConfig into four number
 * fields and a switch. Edit unlocks them and locks the spinner, Save parses the values, writes the
 * record back and returns to browse mode, and Cancel returns to browse mode without writing. Only
 * edit mode makes Save store anything.
 */
package com.parking.medicom.myposapplication;

import DataStructure.TarifRecord;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.ArrayList;

public class VehicleTarift extends AppCompatActivity {

    /**
     * These are the values of cmd. MY_CMD_NONE is browse mode, the only mode in which Edit can
     * start.
     */
    static final int MY_CMD_NONE=0;
    static final int MY_CMD_NEW=1;
    static final int MY_CMD_EDIT=2;
    static final int MY_CMD_DELETE=3;
    static final int MY_CMD_CANCEL=4;

    private int cmd;

    LocalConfig MyLocalConfig;
    private Button SaveButton;
    private Spinner VehicleList;
    private EditText TarifGp;
    private EditText TarifFh;
    private Switch pay_at;
    private EditText TarifPh;
    private EditText TarifFine;

    ArrayList<String> TarifIdList;
    ArrayList<String> VehNameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarift);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SaveButton = findViewById(R.id.TariftSavebutton);
        VehicleList = findViewById(R.id.TarifVehiclespinner);
        TarifGp = findViewById(R.id.TarifGpeditText);
        TarifFh = findViewById(R.id.TarifFheditText);
        TarifPh = findViewById(R.id.TarifPheditText);
        TarifFine = findViewById(R.id.TarifFineeditText);
        pay_at =  findViewById(R.id.TariftPayAtswitch);

        MyLocalConfig = new LocalConfig(this);
        TarifIdList = MyLocalConfig.tarif_get_id_list();

        VehNameList = new ArrayList<String>();
        for(int x=0;x<TarifIdList.size();x++){
            // Each tariff id is passed to vehicle_get_info because a new vehicle's tariff is
            // registered under the vehicle code; names are added in tariff order, so position x
            // matches TarifIdList.get(x).
            VehNameList.add(MyLocalConfig.vehicle_get_info(TarifIdList.get(x)).nama());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,VehNameList );
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        VehicleList.setAdapter(dataAdapter);

        // In browse mode only the spinner is usable until Edit is chosen.
        TarifGp.setEnabled(false);
        TarifFh.setEnabled(false);
        pay_at.setEnabled(false);
        TarifPh.setEnabled(false);
        TarifFine.setEnabled(false);
        SaveButton.setEnabled(false);
        VehicleList.setEnabled(true);
        cmd=MY_CMD_NONE;


        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When cmd is anything other than MY_CMD_EDIT, the click does nothing.
                if (cmd==MY_CMD_EDIT){
                    try {
                        MyLocalConfig.tarift_update(new TarifRecord(
                                TarifIdList.get((int)VehicleList.getSelectedItemId()),
                                Integer.valueOf(TarifGp.getText().toString()),
                                Integer.valueOf(TarifFh.getText().toString()),
                                ((pay_at.isChecked())?1:0),
                                Integer.valueOf(TarifPh.getText().toString()),
                                Integer.valueOf(TarifFine.getText().toString())
                        ));
                    } catch (NumberFormatException e) {
                        // An empty or non-numeric field: nothing is stored and edit mode stays on.
                        return;
                    }
                    TarifGp.setEnabled(false);
                    TarifFh.setEnabled(false);
                    pay_at.setEnabled(false);
                    TarifPh.setEnabled(false);
                    TarifFine.setEnabled(false);
                    SaveButton.setEnabled(false);
                    VehicleList.setEnabled(true);
                    cmd=MY_CMD_NONE;
                }
            }
        });

        VehicleList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ids equal positions, so, for example, the first entry loads
                // tarif_get_info(TarifIdList.get(0)); the five values fill the fields in the same
                // order that Save reads them back.
                TarifRecord Tarif = MyLocalConfig.tarif_get_info(
                        TarifIdList.get((int)VehicleList.getSelectedItemId())
                );
                TarifGp.setText(String.valueOf(Tarif.waktu_gratis()));
                TarifFh.setText(String.valueOf(Tarif.tarif_interval()));
                pay_at.setChecked((Tarif.bayar_dimuka() == 1));
                TarifPh.setText(String.valueOf(Tarif.tarif()));
                TarifFine.setText(String.valueOf(Tarif.denda()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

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

        if (id == R.id.action_new_entry) {
            cmd = MY_CMD_NEW;
            return true;
        }

        if (id == R.id.action_edit) {
            // Edit starts only from browse mode; New and Delete set cmd alone, so after either of
            // them Cancel must run before Edit works.
            if (cmd==MY_CMD_NONE){
                cmd=MY_CMD_EDIT;
                TarifGp.setEnabled(true);
                TarifFh.setEnabled(true);
                pay_at.setEnabled(true);
                TarifPh.setEnabled(true);
                TarifFine.setEnabled(true);
                SaveButton.setEnabled(true);
                VehicleList.setEnabled(false);
                return true;
            }
        }

        if (id == R.id.action_delete) {
            cmd = MY_CMD_DELETE;
            return true;
        }

        if (id == R.id.action_cancel) {
            // Nothing is written on Cancel; the typed text stays in the locked fields until a
            // selection reloads them from storage.
            cmd = MY_CMD_NONE;
            TarifGp.setEnabled(false);
            TarifFh.setEnabled(false);
            pay_at.setEnabled(false);
            TarifPh.setEnabled(false);
            TarifFine.setEnabled(false);
            SaveButton.setEnabled(false);
            VehicleList.setEnabled(true);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
