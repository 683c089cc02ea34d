/*
 * Shows the recent transactions for the terminal and user named in the launching intent, as plain
 * strings in one list. When the EXTRA_OFFLINE flag is set, the rows come from the LocalConfig
 * database on the main thread. Otherwise the stored server record is read first, and a background
 * thread connects through PgParkingLib, builds the adapter and hands it to the UI thread. Both
 * paths query by terminalid and userid. The Close button and the back menu item both finish the
 * activity.
 */
package com.parking.medicom.myposapplication;

import DataStructure.ServerRecord;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.sql.SQLException;

public class RecentTransaction extends AppCompatActivity {
    private Button CloseButton;
    private ListView mainListView;
    String userid;
    String terminalid;

    boolean isOffline;

    ServerRecord ServerConfigRec;
    PgParkingLib PgDbParkir;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_transaction);
        // permitAll lets the local list query below run on the main thread without StrictMode
        // stopping disk access. The server query runs on a thread of its own.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        mainListView=findViewById(R.id.listViewrecenttransaction);
        CloseButton=findViewById(R.id.buttonRecenttransactionClose);
        // Without extras, userid and terminalid stay null and isOffline stays false, so the server
        // path runs.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userid = extras.getString("EXTRA_USER_ID");
            terminalid = extras.getString("EXTRA_TERMINAL_ID");
            isOffline =  extras.getBoolean("EXTRA_OFFLINE");
        }

        if (isOffline) {
            LocalConfig MyDb;
            ArrayAdapter<String> listAdapter;

            MyDb = new LocalConfig(this);

            // The OFFLINE_POS_MASUK parameter becomes true only when its stored text is exactly
            // "TRUE"; a missing parameter loads as "FALSE", so the flag is then false.
            listAdapter=new ArrayAdapter<String>(RecentTransaction.this,
                    R.layout.view_simple_recent_transaction,
                    MyDb.get_transaction_lists(
                            MyDb.parameters_load("OFFLINE_POS_MASUK","FALSE").equals("TRUE"),
                            terminalid,userid));
            mainListView.setAdapter( listAdapter );
            MyDb.close();
        } else {
            LocalConfig MyLocalConfig = new LocalConfig(this);
            // The server record is read at index 0 and the local database closed before the thread
            // starts, so the thread itself uses only PgParkingLib.
            ServerConfigRec = MyLocalConfig.get_item(0);
            MyLocalConfig.close();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PgDbParkir = new PgParkingLib(ServerConfigRec);
                    // A failed connection returns without setting an adapter, which leaves the
                    // list empty and shows no message.
                    if (!PgDbParkir.connected())
                        return;
                    final ArrayAdapter<String> listAdapter;
                    listAdapter=new ArrayAdapter<String>(RecentTransaction.this,
                            R.layout.view_simple_recent_transaction,
                            PgDbParkir.get_transaction_lists(terminalid,userid));
                    // Views may be changed only on the UI thread, so the finished adapter is
                    // posted there, and the server connection is closed afterwards on this worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainListView.setAdapter( listAdapter );
                        }
                    });
                    try {
                        PgDbParkir.CloseDb();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        CloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recent_transaction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        // After finish(), the item is still passed on to the superclass handler, whose result is
        // returned.
        if (id == R.id.RecenttransactionBack) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
