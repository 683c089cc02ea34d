/*
 * Settings screen for the receipt printer and the barrier. It fills one spinner with the names of
 * bonded Bluetooth devices and another with two fixed protocol names. It then shows the values
 * stored in LocalConfig. On save it writes every setting back and closes the config. It then
 * returns the printer choice to the caller in a result intent and finishes. The printers list
 * backs the spinner and is also read by index when saving, so both must stay in the same order.
 */
package com.parking.medicom.myposapplication;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

public class HardwareConfig extends AppCompatActivity {
    private Spinner ListPrinters;
    private Spinner ProtocolPrinters;
    private Button SaveButton;
    private TextView RecentPrinterName;
    private Switch SwPrint;
    private Switch SwBarier;

    private EditText IpBarier;

    private ArrayList<String> printers = new ArrayList<String>();
    private ArrayList<String> printers_protocols = new ArrayList<String>();

    private LocalConfig MyConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware);
//        разрешаем любые операции в главном потоке
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        ListPrinters = findViewById(R.id.ListPrintersspinner);
        ProtocolPrinters = findViewById(R.id.HardwareProtocolPrinterspinner);
        SaveButton = findViewById(R.id.HardwareSaveButton);
        RecentPrinterName = findViewById(R.id.textViewCurrentPrinter);
        SwPrint = findViewById(R.id.PrinterAvailswitch);
        SwBarier = findViewById(R.id.BarierAvailswitch);

        IpBarier = findViewById(R.id.BarierIpeditText);

//        получаем список сопряжённых Bluetooth-устройств
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if(mBluetoothAdapter != null){
                Set<BluetoothDevice> pairedDevices= mBluetoothAdapter.getBondedDevices();
                // Without an adapter, or with no bonded devices, printers stays empty, so the
                // spinner is empty and saving takes the "NONE" branch below.
                if (pairedDevices.size() > 0) {
                    for(BluetoothDevice device : pairedDevices) {
                        // A device without a name is left out of the list.
                        String btname = device.getName();
                        if (btname != null)
                            printers.add(btname);
                    }
                }
            }
        } catch (java.lang.NullPointerException e) {
            // Failures are only logged, and the spinner is still built from whatever names were
            // collected before the exception.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
//        прицепляем генерируемы ранее список к элементу выпадающему списку
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, printers);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ListPrinters.setAdapter(dataAdapter);

//        задаем известные протоколы общения с принтерами
        printers_protocols.add("Blue Bamboo");
        printers_protocols.add("Plain Text");
//        прицепляем генерированный список
        ArrayAdapter<String> dataAdapter_protocol = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, printers_protocols);
        dataAdapter_protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ProtocolPrinters.setAdapter(dataAdapter_protocol);

        MyConfig = new LocalConfig(this);
        // Flags are stored as the strings "TRUE"/"FALSE"; any other stored value shows the switch
        // as off.
        SwPrint.setChecked(MyConfig.parameters_load("PRINTER_AVAIL", "FALSE").equals("TRUE"));
        RecentPrinterName.setText(MyConfig.parameters_load("PRINTER_NAME", "UNSET"));

        SwBarier.setChecked(MyConfig.parameters_load("BARIER_AVAIL", "FALSE").equals("TRUE"));
        // When nothing is stored, the literal "UNSET" appears in the field and is written back on
        // save unless the user edits it.
        IpBarier.setText(MyConfig.parameters_load("BARIER_IP", "UNSET"));

        // Integer.valueOf throws NumberFormatException if the stored value is not an integer
        // string.
        ProtocolPrinters.setSelection(Integer.valueOf(MyConfig.parameters_load("PRINTER_PROTOCOL", "1")));

        // The saved printer is matched by name. If it is no longer bonded, the spinner keeps its
        // first entry, and saving then stores that entry as PRINTER_NAME.
        int printer_idx = printers.indexOf(RecentPrinterName.getText().toString());
        if(printer_idx != -1) {
            ListPrinters.setSelection(printer_idx);
        }


        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ArrayAdapter returns the position as the item id, so this is the index into
                // printers_protocols.
                int protocol_index = (int)ProtocolPrinters.getSelectedItemId();
                MyConfig.parameters_update("PRINTER_AVAIL", SwPrint.isChecked() ? "TRUE" : "FALSE");
//                только в том случае, если что-то выбрали или список не пустой
                if(printers.isEmpty() == false) {
                    // With an empty list the previously stored PRINTER_NAME is left unchanged.
                    MyConfig.parameters_update("PRINTER_NAME", printers.get((int)ListPrinters.getSelectedItemId()));
                }

                MyConfig.parameters_update("PRINTER_PROTOCOL", String.valueOf(protocol_index));

                MyConfig.parameters_update("BARIER_AVAIL", SwBarier.isChecked() ? "TRUE" : "FALSE");
                MyConfig.parameters_update("BARIER_IP", IpBarier.getText().toString());

                // Every parameters_update call comes before close, so close runs after all writes
                // are done.
                MyConfig.close();

                Intent data = new Intent();
//                только в том случае, если что-то выбрали
                if(printers.isEmpty() == false) {
                    data.putExtra("NEW_PRINTER_NAME", printers.get((int)ListPrinters.getSelectedItemId()));
                } else {
                    // The caller gets "NONE" here even though the stored PRINTER_NAME was not
                    // changed.
                    data.putExtra("NEW_PRINTER_NAME", "NONE");
                }
                data.putExtra("NEW_PRINTER_AVAIL", SwPrint.isChecked());
                data.putExtra("NEW_PRINTER_PROTOCOL", protocol_index);
                // RESULT_OK is set only on this path; leaving the screen any other way returns
                // without this intent.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

}
