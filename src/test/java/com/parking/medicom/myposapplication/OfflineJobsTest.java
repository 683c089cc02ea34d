package com.parking.medicom.myposapplication;

import static com.parking.medicom.myposapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.PipedInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import DataStructure.TarifRecord;

@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    private static void offlineProfile(boolean entryGate) {
        setParameter("OFFLINE_ENABLE", "TRUE");
        setParameter("OFFLINE_POS_MASUK", entryGate ? "TRUE" : "FALSE");
        setParameter("ID_POS", "07");
        setParameter("NAMA_POS", "Gate A");
        setParameter("ID_OPERATOR", "OP1");
        setParameter("NAMA_OPERATOR", "Ani");
        setParameter("NAMA_LOKASI", "Mall Kota");
        setParameter("NAMA_PERUSAHAAN", "PT Parkir");
        setParameter("PRINTER_AVAIL", "TRUE");
        setParameter("PRINTER_NAME", "BT-Printer");
    }

    private static <T extends Activity> T loginTo(Class<T> screen) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.buttonLogin);
        return startNext(login, screen);
    }

    private static void enter(TerminalPOSIn gate, String plate, int vehicle) {
        type(gate, R.id.editTextInNOPOL, plate);
        ((Spinner) gate.findViewById(R.id.spinnerInVehicleType)).setSelection(vehicle);
        click(gate, R.id.ProcessInButton);
    }

    @Test
    public void launcherOpensTheLoginScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);
        LoginActivity login = start(LoginActivity.class, launch);
        assertTrue(login.findViewById(R.id.editTextUserName).isEnabled());
        assertEquals("UNKNOWN", text(login, R.id.textViewCTerminal));
    }

    @Test
    public void loginMenuOpensEachSettingsScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        menu(login, R.id.action_settings);
        startNext(login, ServerConfig.class);
        menu(login, R.id.action_settings_hardware);
        startNext(login, HardwareConfig.class);
        menu(login, R.id.action_offline_settings);
        startNext(login, OfflineProfile.class);
    }

    @Test
    public void hardwareSettingsAreSavedAndBlueBambooTestPrintReachesThePrinter() throws Exception {
        PipedInputStream printer = pairPrinter("BT-Printer");
        LoginActivity login = start(LoginActivity.class, null);
        menu(login, R.id.action_settings_hardware);
        HardwareConfig hardware = startNext(login, HardwareConfig.class);
        ((Switch) hardware.findViewById(R.id.PrinterAvailswitch)).setChecked(true);
        ((Spinner) hardware.findViewById(R.id.HardwareProtocolPrinterspinner)).setSelection(0);
        ((Switch) hardware.findViewById(R.id.BarierAvailswitch)).setChecked(true);
        type(hardware, R.id.BarierIpeditText, "gate-barrier.local");
        click(hardware, R.id.HardwareSaveButton);
        assertTrue(hardware.isFinishing());
        LocalConfig config = config();
        assertEquals("BT-Printer", config.parameters_load("PRINTER_NAME", ""));
        assertEquals("TRUE", config.parameters_load("PRINTER_AVAIL", ""));
        assertEquals("0", config.parameters_load("PRINTER_PROTOCOL", ""));
        assertEquals("TRUE", config.parameters_load("BARIER_AVAIL", ""));
        assertEquals("gate-barrier.local", config.parameters_load("BARIER_IP", ""));
        config.close();

        returnResult(login, hardware);
        menu(login, R.id.action_about);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        String out = printed(printer);
        // 256 frames: STX, command 68, then the font selection and the text
        assertEquals(256, out.split("\u0002D", -1).length - 1);
        assertTrue(out.contains("testing Font A\n\n"));
    }

    @Test
    public void plainTextTestPrintSendsTheFontLines() throws Exception {
        PipedInputStream printer = pairPrinter("BT-Printer");
        setParameter("PRINTER_AVAIL", "TRUE");
        setParameter("PRINTER_NAME", "BT-Printer");
        setParameter("PRINTER_PROTOCOL", "1");
        LoginActivity login = start(LoginActivity.class, null);
        menu(login, R.id.action_about);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        String out = printed(printer);
        assertEquals(256, out.split(" testing Font ", -1).length - 1);
        assertTrue(out.startsWith("\u001b!\u0000 testing Font 0\n"));
        assertTrue(out.endsWith("\u001b!\u00ff testing Font 255\n"));
    }

    @Test
    public void offlineProfileIsSavedAndLoginOpensTheGateItNames() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        menu(login, R.id.action_offline_settings);
        OfflineProfile profile = startNext(login, OfflineProfile.class);
        ((Switch) profile.findViewById(R.id.switchOfflineProfile)).setChecked(true);
        ((Switch) profile.findViewById(R.id.IsPOsMasukswitch)).setChecked(false);
        type(profile, R.id.IDPOseditText, "09");
        type(profile, R.id.NamaPoseditText, "Exit B");
        type(profile, R.id.IdOperatoreditText, "OP2");
        type(profile, R.id.NamaOperatoreditText, "Bayu");
        click(profile, R.id.OfflineSavebutton);
        returnResult(login, profile);

        assertEquals("Offline Mode", text(login, R.id.textViewCServer));
        assertEquals("Bayu", text(login, R.id.editTextUserName));
        assertFalse(login.findViewById(R.id.editTextPassword).isEnabled());
        click(login, R.id.buttonLogin);
        TerminalPOSOut exit = startNext(login, TerminalPOSOut.class);
        assertEquals("09-Exit B", text(exit, R.id.TerminalPosOutCID));
        assertEquals("OP2-Bayu", text(exit, R.id.TerminalPosOutCUser));

        setParameter("OFFLINE_POS_MASUK", "TRUE");
        TerminalPOSIn entry = loginTo(TerminalPOSIn.class);
        assertEquals("09-Exit B", text(entry, R.id.TerminalPosInCID));
    }

    @Test
    public void vehicleTypesAreAddedEditedAndDeleted() {
        VehicleSupport screen = start(VehicleSupport.class, null);
        menu(screen, R.id.action_new_entry);
        type(screen, R.id.VehicleIdeditText, "D");
        type(screen, R.id.VehicleNameeditText, "SEPEDA");
        click(screen, R.id.VehicleSuppportSavebutton);
        LocalConfig config = config();
        assertEquals("SEPEDA", config.vehicle_get_info("D").nama());
        TarifRecord tarif = config.tarif_get_info("D");
        assertEquals(4000, tarif.tarif_interval());
        assertEquals(2000, tarif.tarif());

        Spinner list = screen.findViewById(R.id.VehicleSupportspinner);
        assertEquals("SEPEDA", list.getItemAtPosition(3));
        assertTrue(list.isEnabled());
        assertFalse(screen.findViewById(R.id.VehicleNameeditText).isEnabled());
        list.setSelection(1);
        idle();
        assertEquals("B", text(screen, R.id.VehicleIdeditText));
        menu(screen, R.id.action_edit);
        assertFalse(screen.findViewById(R.id.VehicleIdeditText).isEnabled());
        type(screen, R.id.VehicleNameeditText, "MOTOR BESAR");
        click(screen, R.id.VehicleSuppportSavebutton);
        assertEquals("MOTOR BESAR", config.vehicle_get_info("B").nama());
        assertEquals("MOTOR BESAR", list.getItemAtPosition(1));

        list.setSelection(2);
        idle();
        menu(screen, R.id.action_delete);
        assertNull(config.vehicle_get_info("C"));
        assertNull(config.tarif_get_info("C"));
        assertEquals(3, list.getCount());
        config.close();

        for (int left = 3; left > 0; left--) {
            menu(screen, R.id.action_cancel);
            menu(screen, R.id.action_delete);
        }
        assertEquals(0, list.getCount());
        menu(screen, R.id.action_cancel);
        menu(screen, R.id.action_delete);
    }

    @Test
    public void tariffIsEditedAndShiftScreenCloses() {
        VehicleTarift screen = start(VehicleTarift.class, null);
        idle();
        assertEquals("4000", text(screen, R.id.TarifFheditText));
        menu(screen, R.id.action_edit);
        type(screen, R.id.TarifGpeditText, "15");
        type(screen, R.id.TarifFheditText, "5000");
        ((Switch) screen.findViewById(R.id.TariftPayAtswitch)).setChecked(true);
        type(screen, R.id.TarifPheditText, "2500");
        type(screen, R.id.TarifFineeditText, "30000");
        click(screen, R.id.TariftSavebutton);
        LocalConfig config = config();
        TarifRecord tarif = config.tarif_get_info("A");
        config.close();
        assertEquals(15, tarif.waktu_gratis());
        assertEquals(5000, tarif.tarif_interval());
        assertEquals(1, tarif.bayar_dimuka());
        assertEquals(2500, tarif.tarif());
        assertEquals(30000, tarif.denda());

        menu(screen, R.id.action_edit);
        type(screen, R.id.TarifFheditText, "");
        click(screen, R.id.TariftSavebutton);
        assertTrue(screen.findViewById(R.id.TariftSavebutton).isEnabled());
        config = config();
        assertEquals(5000, config.tarif_get_info("A").tarif_interval());
        config.close();

        WorkingShift shift = start(WorkingShift.class, null);
        click(shift, R.id.WorkingShiftSavebutton);
        assertTrue(shift.isFinishing());
    }

    @Test
    public void offlineEntriesGetLocalIdsPrintTicketsAndTakePayment() throws Exception {
        PipedInputStream printer = pairPrinter("BT-Printer");
        offlineProfile(true);
        TerminalPOSIn gate = loginTo(TerminalPOSIn.class);

        enter(gate, "B1234XY", 0);
        String ticket = printed(printer);
        assertTrue(ticket.contains(" NO ID : 0001\n"));
        assertTrue(ticket.contains(" NOPOL : B1234XY\n"));
        assertTrue(ticket.contains(" JENIS : MOBIL\n"));
        assertTrue(ticket.contains("07-Gate A\n"));
        assertFalse(gate.findViewById(R.id.ProcessInButton).isEnabled());
        ((Spinner) gate.findViewById(R.id.Payspinner)).setSelection(1);
        click(gate, R.id.btnPayTransaction);
        assertEquals("E-MONEY : \n", printed(printer));
        assertTrue(gate.findViewById(R.id.ProcessInButton).isEnabled());

        enter(gate, "B5678ZZ", 1);
        ticket = printed(printer);
        assertTrue(ticket.contains(" NO ID : 0002\n"));
        assertTrue(ticket.contains(" Bayar : Rp. 2000\n"));
        LocalConfig config = config();
        assertEquals(2, config.get_transaction_lists(true, "07", "OP1").size());
        config.close();
    }

    @Test
    public void emptyPlateStoresNothing() throws Exception {
        offlineProfile(true);
        TerminalPOSIn gate = loginTo(TerminalPOSIn.class);
        click(gate, R.id.ProcessInButton);
        LocalConfig config = config();
        assertTrue(config.get_transaction_lists(true, "07", "OP1").isEmpty());
        assertEquals("1", config.parameters_load("transaction_id", "1"));
        config.close();
        assertTrue(gate.findViewById(R.id.ProcessInButton).isEnabled());
    }

    @Test
    public void exportWritesTheStoredTransactionsNewestFirst() throws Exception {
        offlineProfile(true);
        TerminalPOSIn gate = loginTo(TerminalPOSIn.class);
        enter(gate, "B1234XY", 0);
        click(gate, R.id.btnPayTransaction);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        enter(gate, "B5678ZZ", 1);

        OfflineProfile profile = start(OfflineProfile.class, null);
        menu(profile, R.id.action_export_transaction);
        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("PARKING-"));
        assertEquals(1, files.length);
        List<String> rows = Files.readAllLines(files[0].toPath());
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("\"B5678ZZ\",\""));
        assertTrue(rows.get(0).endsWith("\",\"2000\""));
        assertTrue(rows.get(1).startsWith("\"B1234XY\",\""));
        assertTrue(rows.get(1).endsWith("\",\"0\""));
    }

    @Test
    public void exitBarcodeIsDecodedFromKeyboardOrScanner() throws Exception {
        offlineProfile(false);
        TerminalPOSOut gate = loginTo(TerminalPOSOut.class);
        EditText barcode = gate.findViewById(R.id.editTextOutBarcode);
        barcode.setText("$EABC");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("BARCODE CRC Error", text(gate, R.id.TerminalPosOutCMessages));
        barcode.setText("$DABC");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("BARCODE Decoded", text(gate, R.id.TerminalPosOutCMessages));
        assertEquals("0000000000000172", barcode.getText().toString());
        barcode.setText("$JYK867DYJ7J4");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("4629831380147953", barcode.getText().toString());
        barcode.setText("");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Plain BARCODE", text(gate, R.id.TerminalPosOutCMessages));

        gate.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "$DABC00"));
        assertEquals("0000000000000172", barcode.getText().toString());
        gate.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "583920"));
        assertEquals("583920", barcode.getText().toString());
    }

    @Test
    public void offlineExitListsLocalTransactionsAndReprintPrintsNothing() throws Exception {
        PipedInputStream printer = pairPrinter("BT-Printer");
        offlineProfile(false);
        TerminalPOSOut gate = loginTo(TerminalPOSOut.class);

        menu(gate, R.id.action_out_viewtransaction);
        RecentTransaction list = startNext(gate, RecentTransaction.class);
        assertTrue(list.getIntent().getBooleanExtra("EXTRA_OFFLINE", false));
        assertNotNull(((ListView) list.findViewById(R.id.listViewrecenttransaction)).getAdapter());

        menu(gate, R.id.action_out_reprint);
        assertFalse(gate.isFinishing());
        assertEquals("Load Last Transaksi 07", text(gate, R.id.TerminalPosOutCMessages));
        assertEquals("", printed(printer));
    }
}
