/*
 * Maintains the local list of vehicle types, each a code and a name, with a spinner to browse them
 * and menu actions for new, edit, delete and cancel. VehIDList and VehNameList are parallel lists
 * loaded from LocalConfig, and the spinner's adapter holds VehNameList itself, so a selected
 * position indexes both. cmd records the pending action: New and Edit unlock the text fields and
 * Save and lock the spinner; Save writes through LocalConfig, reloads both lists and returns to
 * browse mode; Cancel returns without writing. Adding a vehicle also registers a default tariff
 * under the same code, and deleting one removes its tariff.
 */
package com.parking.medicom.myposapplication;

import DataStructure.TarifRecord;
import DataStructure.VehicleTypeRecord;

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

import java.util.ArrayList;

public class VehicleSupport extends AppCompatActivity {

    /**
     * These are the values of cmd. MY_CMD_NONE is browse mode, where the spinner is usable and the
     * fields and Save are locked.
     */
    static final int MY_CMD_NONE=0;
    static final int MY_CMD_NEW=1;
    static final int MY_CMD_EDIT=2;
    static final int MY_CMD_DELETE=3;
    static final int MY_CMD_CANCEL=4;

    LocalConfig MyLocalConfig;
    private Button SaveButton;
    private Spinner VehicleList;
    private EditText VehicleCode;
    private EditText VehicleName;

    ArrayList<String> VehIDList;
    ArrayList<String> VehNameList;

    private int cmd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_support);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SaveButton = findViewById(R.id.VehicleSuppportSavebutton);
        VehicleList = findViewById(R.id.VehicleSupportspinner);
        VehicleCode = findViewById(R.id.VehicleIdeditText);
        VehicleName = findViewById(R.id.VehicleNameeditText);

        MyLocalConfig = new LocalConfig(this);
        VehIDList = MyLocalConfig.vehicle_get_id_list();
        VehNameList = MyLocalConfig.vehicle_get_name_list();
        // The adapter keeps a reference to VehNameList, so later changes to that list appear once
        // notifyDataSetChanged is called.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,VehNameList );
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        VehicleList.setAdapter(dataAdapter);

        VehicleCode.setEnabled(false);
        VehicleName.setEnabled(false);
        SaveButton.setEnabled(false);
        VehicleList.setEnabled(true);
        cmd=MY_CMD_NONE;


        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is enabled only in new or edit mode, so on a click one of these two
                // branches runs.
                if(cmd == MY_CMD_NEW){
                    //insert data vehicle
                    MyLocalConfig.vehicle_register(null,new VehicleTypeRecord(
                            VehicleCode.getText().toString(),
                            VehicleName.getText().toString()
                    ));
                    //insert data default untuk tariff
                    MyLocalConfig.tarift_register(null,new TarifRecord(VehicleCode.getText().toString(),
                            0,4000,0,2000,20000));
                    cmd=MY_CMD_NONE;
                }
                else if (cmd==MY_CMD_EDIT){
                    // The code field is locked in edit mode, so the record pairs the selected
                    // vehicle's code with the edited name.
                    MyLocalConfig.vehicle_update(new VehicleTypeRecord(
                            VehicleCode.getText().toString(),
                            VehicleName.getText().toString()
                    ));
                    cmd=MY_CMD_NONE;
                }
                // Reload both lists so the spinner shows what was stored, then return to browse
                // mode.
                VehIDList.clear();
                // clear() and addAll() keep the same list objects that the adapter and the
                // selection listener hold, so both see the reloaded rows.
                VehIDList.addAll(MyLocalConfig.vehicle_get_id_list());
                VehNameList.clear();
                VehNameList.addAll(MyLocalConfig.vehicle_get_name_list());
                ((ArrayAdapter<?>) VehicleList.getAdapter()).notifyDataSetChanged();
                VehicleCode.setEnabled(false);
                VehicleName.setEnabled(false);
                SaveButton.setEnabled(false);
                VehicleList.setEnabled(true);
            }
        });

        VehicleList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Adapter ids equal positions, so the selected id indexes both parallel lists; for
                // example, the second entry fills the code from VehIDList.get(1) and the name from
                // VehNameList.get(1).
                VehicleCode.setText(VehIDList.get((int)VehicleList.getSelectedItemId()));
                VehicleName.setText(VehNameList.get((int)VehicleList.getSelectedItemId()));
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_new_entry) {
            if (cmd==MY_CMD_NONE){
                VehicleCode.setEnabled(true);
                VehicleName.setEnabled(true);
                // The fields are blanked for a new entry, and the spinner is locked so that no
                // selection can refill them while typing.
                VehicleCode.setText("");
                VehicleName.setText("");
                SaveButton.setEnabled(true);
                VehicleList.setEnabled(false);
                cmd=MY_CMD_NEW;
            }
            return true;
        }

        // Outside browse mode, Edit falls through to the default handler. The code is the key of
        // the stored vehicle and its tariff, so only the name can be edited.
        if (id == R.id.action_edit) {
            if (cmd==MY_CMD_NONE){
                VehicleCode.setEnabled(false);
                VehicleName.setEnabled(true);
                SaveButton.setEnabled(true);
                VehicleList.setEnabled(false);
                cmd=MY_CMD_EDIT;
                return true;
            }
        }

        if (id == R.id.action_delete) {
            // INVALID_POSITION means nothing is selected, for example when the list is empty; the
            // get calls below would otherwise receive that value as an index.
            if (cmd==MY_CMD_NONE && VehicleList.getSelectedItemPosition() != AdapterView.INVALID_POSITION){
                cmd=MY_CMD_DELETE;
                // The vehicle and its tariff share the code, so both rows are deleted together.
                MyLocalConfig.vehicle_delete(VehIDList.get((int) VehicleList.getSelectedItemId()));
                MyLocalConfig.tarift_delete(VehIDList.get((int) VehicleList.getSelectedItemId()));
                // The int cast selects List.remove(int index) rather than remove(Object), so each
                // list drops the entry at the selected position.
                VehIDList.remove((int) VehicleList.getSelectedItemId());
                VehNameList.remove((int)VehicleList.getSelectedItemId());
                // the spinner shows VehNameList, so refresh it after the removal
                ((ArrayAdapter<?>) VehicleList.getAdapter()).notifyDataSetChanged();
                return true;
            }
        }

        if (id == R.id.action_cancel) {
            // Cancel acts in any mode and writes nothing; whatever was typed stays in the fields
            // until a selection refills them.
            VehicleCode.setEnabled(false);
            VehicleName.setEnabled(false);
            SaveButton.setEnabled(false);
            VehicleList.setEnabled(true);
            cmd=MY_CMD_NONE;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
