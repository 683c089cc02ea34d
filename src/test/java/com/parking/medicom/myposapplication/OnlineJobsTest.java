/*
 * Runs the app's screens under Robolectric against a live test database managed by ParkingServer,
 * which parkingSite seeds before each test and removeSite drops after it. Each test either logs in
 * at a terminal through loginAt or opens a screen directly with the gate() extras, then drives the
 * views with the TestSupport helpers. It then checks both the rows the app wrote, read back with
 * server.value, and the text sent to the paired Bluetooth printer, read with printed. Background
 * work is awaited by sleeping and calling idle, so the timing in the form-reset and recent-list
 * tests matters.
 */
package com.parking.medicom.myposapplication;

import static com.parking.medicom.myposapplication.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PipedInputStream;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {
    /**
     * A fresh server per test, created in parkingSite and dropped in removeSite, so seeded or
     * written rows never carry over between tests.
     */
    private ParkingServer server;
    /**
     * Reading end of the stream that receives what the app sends to the paired printer;
     * printed(printer) turns it into text for the receipt checks.
     */
    private PipedInputStream printer;

    @Before
    public void parkingSite() throws Exception {
        server = new ParkingServer();
        // Seeded rows are listed as alternating column names and values. This staff member's
        // username and password are the ones loginAt types.
        server.insert("pegawai", "nomer", "U01", "nama", "Budi", "username", "budi", "password", "rahasia", "bisalogin", 1, "status", 1);
        // Terminals 01 and 02 are staffed (manless 0) and are the only ones the server test lists;
        // 03 is manless and never appears. Logging in at 01 (jenis 0) opens TerminalPOSIn, and at
        // 02 (jenis 1) TerminalPOSOut.
        server.insert("nama_pos", "id", "01", "nama", "Gate In", "jenis", 0, "manless", 0);
        server.insert("nama_pos", "id", "02", "nama", "Gate Out", "jenis", 1, "manless", 0);
        server.insert("nama_pos", "id", "03", "nama", "Manless In", "jenis", 0, "manless", 1);
        // Prefix B is what a plate typed with a leading digit gets at either gate, as
        // plateStartingWithADigitGetsTheTerminalPrefix checks.
        server.insert("config_pos", "id_pos", "01", "prefix", "B", "footer1", "Terima kasih");
        server.insert("config_pos", "id_pos", "02", "prefix", "B");
        // MB comes first and MT second in the entry spinner, which is why position 1 picks the MT
        // type in the prepaid and sticker tests.
        server.insert("jenis_mobil", "id", "MB", "nama", "MOBIL", "short_cut", "A");
        server.insert("jenis_mobil", "id", "MT", "nama", "MOTOR", "short_cut", "C");
        // Both types share these tariff numbers; with them a 130-minute stay is expected to be
        // charged 4000 at exit.
        for (String vehicle : new String[]{"MB", "MT"})
            server.insert("tarif", "id_mobil", vehicle, "tarif_interval", 2000, "interval", 60, "frek_interval", 1,
                    "tarif", 1000, "waktu_tarif", 60, "waktu_gratis", 0, "bayar_dimuka", 0);
        // One shift from midnight lasting 1440 minutes covers the whole day, so any entry falls in
        // it; the prepaid test replaces it.
        server.insert("shift", "id", "S1", "mulai", "00:00", "selama", 1440);
        // The site date comes from the database's clock, like every time the helpers seed, so it
        // matches what the server compares against.
        server.insert("softseting", "namalokasi", "Mall Kota", "namaperusahaan", "PT Parkir", "tanggal", server.value("select current_date"));
        // The only unused ticket number for terminal 01: the first entry there must take it and
        // mark it used, and later entries must get another six-digit id.
        server.insert("randomnumber", "used", 0, "pos", "01", "number", "483920");
        // The sticker runs from yesterday to two days ahead, so it is active today; its plate is
        // recognised at entry and exits free.
        server.insert("mergetransaksistikerdetail", "nopol", "B777AA", "jenis_mobil", "MT", "nama", "Sari", "no_id", "M01",
                "awal", server.value("select current_date - 1"), "akhir", server.value("select current_date + 2"), "status", 1);
        // Printing is switched on in local settings so every gate screen sends its tickets and
        // receipts to the paired device.
        printer = pairPrinter("BT-Printer");
        setParameter("PRINTER_AVAIL", "TRUE");
        setParameter("PRINTER_NAME", "BT-Printer");
    }

    @After
    public void removeSite() throws Exception {
        server.drop();
    }

    /**
     * Calls server.useInApp with the terminal id, logs in with the seeded username and password,
     * and returns the screen that the login starts.
     */
    private <T extends Activity> T loginAt(String terminal, Class<T> screen) throws Exception {
        server.useInApp(terminal);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.editTextUserName, "budi");
        type(login, R.id.editTextPassword, "rahasia");
        click(login, R.id.buttonLogin);
        return startNext(login, screen);
    }

    /**
     * Seeds a vehicle still on site (status 1) that came in at gate 01 the given minutes before
     * the database's now; prepaid is stored as bayar_masuk.
     */
    private void vehicleIn(String id, String plate, String vehicle, int minutesAgo, int prepaid) throws Exception {
        server.insert("transaksi_parkir", "id", id, "no_pol", plate, "id_kendaraan", vehicle, "status", 1,
                "id_pintu_masuk", "01", "id_op_masuk", "U01", "waktu_masuk", server.minutesAgo(minutesAgo),
                "status_transaksi", "0", "bayar_masuk", prepaid);
    }

    /** B9999ZZ, in 90 minutes before now, out at gate 02 by U01 this many minutes ago, charged 3000. */
    private void vehicleOut(int minutesAgo) throws Exception {
        server.insert("transaksi_parkir", "id", "333333", "no_pol", "B9999ZZ", "id_kendaraan", "MB", "status", 0,
                "id_pintu_masuk", "01", "id_op_masuk", "U01", "waktu_masuk", server.minutesAgo(90),
                "waktu_keluar", server.minutesAgo(minutesAgo), "id_pintu_keluar", "02", "id_op_keluar", "U01", "bayar_keluar", 3000);
    }

    /**
     * Processes an exit with both the plate and barcode fields filled; the tests pass "-" as the
     * barcode when the plate alone should find the vehicle.
     */
    private void exit(TerminalPOSOut gate, String plate, String barcode) {
        type(gate, R.id.editTextOutNOPOL, plate);
        type(gate, R.id.editTextOutBarcode, barcode);
        click(gate, R.id.ProcessOutbutton);
    }

    /**
     * After two saves in a row: the form reset about 3 s later clears both photo labels, and a
     * plate typed after it stays, so no second timer keeps clearing the form.
     */
    private static void clearedOnce(Activity gate, int body, int driver, int plate, String next) throws InterruptedException {
        // 3600 ms gives the reset, due about 3 s after the second save, time to fire; idle then
        // runs the pending main-thread work so the labels show it.
        Thread.sleep(3600);
        idle();
        assertEquals("No picture", text(gate, body));
        assertEquals("No picture", text(gate, driver));
        // If each save had started its own reset, one would fall about 3 s after the second save,
        // inside the next 1200 ms. The plate typed at 3.6 s surviving to 4.8 s shows that no later
        // reset fires.
        type(gate, plate, next);
        Thread.sleep(1200);
        idle();
        assertEquals(next, text(gate, plate));
    }

    /** The list as it stands once the screen's server query has come back. */
    private static ListView listed(RecentTransaction screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listViewrecenttransaction);
        // Polls up to 500 times at 10 ms, about 5 s, running idle each time so a result handed
        // back to the main thread reaches the view. It can return with a null adapter, which then
        // fails the caller's assertions.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return list;
    }

    private static Intent gate(String terminal) {
        // Extras for opening a gate or list screen directly, without logging in, as user U01 at
        // the given terminal with printing on the named printer.
        return new Intent().putExtra("EXTRA_TERMINAL_ID", terminal).putExtra("EXTRA_USER_ID", "U01")
                .putExtra("EXTRA_PRINTER_AVAIL", true).putExtra("EXTRA_PRINTER_NAME", "BT-Printer");
    }

    private static Intent photo() {
        // A camera-style result whose data extra holds a 4x4 bitmap; the tests feed it with
        // request codes 0 and 1 to fill the two photos.
        return new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    private static void done(Activity gate, int plateField, String plate) {
        // Fires the field's done action, which the tests use to trigger the plate lookup and its
        // message without pressing the process button.
        EditText field = gate.findViewById(plateField);
        field.setText(plate);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void serverTestListsStaffedTerminalsAndSaveStoresTheChoice() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        menu(login, R.id.action_settings);
        ServerConfig settings = startNext(login, ServerConfig.class);
        type(settings, R.id.ServerConfigCDescription, "Parking");
        type(settings, R.id.ServerConfigCIP, ParkingServer.HOST);
        type(settings, R.id.ServerConfigCUserName, ParkingServer.USER);
        type(settings, R.id.ServerConfigCDatabase, server.database);
        // A successful test fills the spinner with the staffed terminals as id-name, 01 then 02,
        // and enables save.
        click(settings, R.id.ServerConfigTestButton);
        assertEquals("Connection successful", text(settings, R.id.textViewCConnectionMessage));
        Spinner terminals = settings.findViewById(R.id.spinnerlogin);
        assertEquals(2, terminals.getCount());
        assertEquals("01-Gate In", terminals.getItemAtPosition(0));
        assertEquals("02-Gate Out", terminals.getItemAtPosition(1));
        assertTrue(settings.findViewById(R.id.ServerConfigSaveButton).isEnabled());

        terminals.setSelection(1);
        // Save stores the chosen terminal's id and label; once the result returns, the login
        // screen shows the description and that label.
        click(settings, R.id.ServerConfigSaveButton);
        LocalConfig config = config();
        assertEquals("02", config.parameters_load("TERMINAL_ID", ""));
        assertEquals("02-Gate Out", config.parameters_load("TERMINAL_NAME", ""));
        config.close();
        returnResult(login, settings);
        assertEquals("Parking", text(login, R.id.textViewCServer));
        assertEquals("02-Gate Out", text(login, R.id.textViewCTerminal));
    }

    @Test
    public void saveNeedsTheLastServerTestToFindTerminals() throws Exception {
        ServerConfig settings = start(ServerConfig.class, null);
        type(settings, R.id.ServerConfigCDescription, "Parking");
        type(settings, R.id.ServerConfigCIP, ParkingServer.HOST);
        type(settings, R.id.ServerConfigCUserName, ParkingServer.USER);
        type(settings, R.id.ServerConfigCDatabase, server.database);
        click(settings, R.id.ServerConfigTestButton);
        assertTrue(settings.findViewById(R.id.ServerConfigSaveButton).isEnabled());

        // A database that does not exist shows the server's error and disables save again, even
        // though the previous test passed.
        type(settings, R.id.ServerConfigCDatabase, server.database + "_missing");
        click(settings, R.id.ServerConfigTestButton);
        assertTrue(text(settings, R.id.textViewCConnectionMessage).contains("does not exist"));
        assertFalse(settings.findViewById(R.id.ServerConfigSaveButton).isEnabled());

        // With only the manless terminal left, the connection still succeeds, but there is no
        // terminal to list, so save stays disabled.
        server.execute("delete from nama_pos where manless = 0");
        type(settings, R.id.ServerConfigCDatabase, server.database);
        click(settings, R.id.ServerConfigTestButton);
        assertEquals("Connection successful", text(settings, R.id.textViewCConnectionMessage));
        assertFalse(settings.findViewById(R.id.ServerConfigSaveButton).isEnabled());
    }

    @Test
    public void loginOpensTheGateOfTheTerminalsType() throws Exception {
        // The terminal's type decides which gate opens, and the header shows the terminal as
        // id-name and the operator as number-name.
        TerminalPOSIn entry = loginAt("01", TerminalPOSIn.class);
        assertEquals("01-Gate In", text(entry, R.id.TerminalPosInCID));
        assertEquals("U01-Budi", text(entry, R.id.TerminalPosInCUser));
        TerminalPOSOut exit = loginAt("02", TerminalPOSOut.class);
        assertEquals("02-Gate Out", text(exit, R.id.TerminalPosOutCID));
    }

    @Test
    public void wrongPasswordOrNoServerIsRefused() throws Exception {
        server.useInApp("01");
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.editTextUserName, "budi");
        // A wrong password shows the message, empties the password field and starts no other
        // activity.
        type(login, R.id.editTextPassword, "salah");
        click(login, R.id.buttonLogin);
        assertEquals("Invalid User ID", text(login, R.id.textViewCConnectionMessage));
        assertEquals("", text(login, R.id.editTextPassword));
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginWithoutAServerAsksForSettings() {
        LoginActivity login = start(LoginActivity.class, null);
        // With no server saved, the login stops and asks for the settings first.
        click(login, R.id.buttonLogin);
        assertEquals("Setting First Please", text(login, R.id.textViewCConnectionMessage));
    }

    @Test
    public void entryStoresTheTicketNumberItPrintsWithThePhotos() throws Exception {
        TerminalPOSIn gate = loginAt("01", TerminalPOSIn.class);
        gate.onActivityResult(0, Activity.RESULT_OK, photo());
        gate.onActivityResult(1, Activity.RESULT_OK, photo());
        type(gate, R.id.editTextInNOPOL, "B1234CD");
        click(gate, R.id.ProcessInButton);

        // The number printed on the ticket must be the seeded random number; it becomes the stored
        // row's id, and that number is then marked used.
        Matcher ticket = Pattern.compile(" NO ID : (\\d+)\n").matcher(printed(printer));
        assertTrue(ticket.find());
        assertEquals("483920", ticket.group(1));
        assertEquals("483920", server.value("select id from transaksi_parkir where no_pol = ?", "B1234CD"));
        assertEquals(1, server.value("select status from transaksi_parkir where id = ?", "483920"));
        assertEquals("0", server.value("select status_transaksi from transaksi_parkir where id = ?", "483920"));
        // Only one row exists at this point, so the check needs no where clause.
        assertEquals(true, server.value("select pic_body_masuk is not null and pic_driver_masuk is not null from transaksi_parkir"));
        assertEquals(1, server.value("select used from randomnumber where number = ?", "483920"));

        // Pressing process again with the same plate still in the field is refused and adds no
        // row.
        click(gate, R.id.ProcessInButton);
        assertEquals("Vehicle Already In Site", text(gate, R.id.TerminalPosInCMessages));
        assertEquals(1L, server.value("select count(*) from transaksi_parkir"));

        // no unused ticket number left for the terminal
        type(gate, R.id.editTextInNOPOL, "B5555EF");
        // The seeded number is used now, so this entry must still get a six-digit id from
        // somewhere else.
        click(gate, R.id.ProcessInButton);
        assertTrue(((String) server.value("select id from transaksi_parkir where no_pol = ?", "B5555EF")).matches("\\d{6}"));
    }

    @Test
    public void prepaidTypesPayAtEntryInTheShiftThatIsOn() throws Exception {
        // MT is made prepaid, so its entry is charged at the gate.
        server.execute("update tarif set bayar_dimuka = 1 where id_mobil = 'MT'");
        // S1 began yesterday, an hour later in the day than now, and is still on; S2 starts today
        server.execute("delete from shift");
        // S1 starts at now plus 1 h and lasts 1420 min (23 h 40 min). Today's run has not started,
        // so the run that is on began yesterday, at now minus 23 h, and ends at now plus 40 min.
        // S2, 30 minutes from now for 30 minutes, has not begun, so S1 must be stored.
        server.insert("shift", "id", "S1", "mulai", server.value("select to_char(now() + interval '1 hour', 'HH24:MI')"), "selama", 1420);
        server.insert("shift", "id", "S2", "mulai", server.value("select to_char(now() + interval '30 minutes', 'HH24:MI')"), "selama", 30);
        TerminalPOSIn gate = loginAt("01", TerminalPOSIn.class);
        type(gate, R.id.editTextInNOPOL, "B1234CD");
        ((Spinner) gate.findViewById(R.id.spinnerInVehicleType)).setSelection(1);
        click(gate, R.id.ProcessInButton);
        assertEquals(2000, server.value("select bayar_masuk from transaksi_parkir where no_pol = ?", "B1234CD"));
        assertEquals("S1", server.value("select id_shift_masuk from transaksi_parkir where no_pol = ?", "B1234CD"));
    }

    @Test
    public void entryFormIsClearedOnceForTheNextVehicle() throws Exception {
        TerminalPOSIn gate = loginAt("01", TerminalPOSIn.class);
        gate.onActivityResult(0, Activity.RESULT_OK, photo());
        gate.onActivityResult(1, Activity.RESULT_OK, photo());
        type(gate, R.id.editTextInNOPOL, "B1111AA");
        click(gate, R.id.ProcessInButton);
        type(gate, R.id.editTextInNOPOL, "B2222BB");
        click(gate, R.id.ProcessInButton);
        clearedOnce(gate, R.id.textViewInCphotoBodyStatus, R.id.textViewInCphotoDriverStatus, R.id.editTextInNOPOL, "B3333CC");
        // The third entry is saved after the reset and must carry no photos, so the photos taken
        // for the first two were cleared, not reused.
        click(gate, R.id.ProcessInButton);
        assertEquals(true, server.value("select pic_body_masuk is null and pic_driver_masuk is null from transaksi_parkir where no_pol = ?", "B3333CC"));
    }

    @Test
    public void entryKnowsStickerMembersAndVehiclesOnSite() throws Exception {
        // Seeded as already on site, so the plate lookup at entry warns before any save.
        vehicleIn("111111", "B1234CD", "MB", 10, 0);
        TerminalPOSIn gate = loginAt("01", TerminalPOSIn.class);
        done(gate, R.id.editTextInNOPOL, "B1234CD");
        assertEquals("Vehicle Already In Site", text(gate, R.id.TerminalPosInCMessages));

        // The sticker plate selects its stored type (position 1) and shows the member message; the
        // saved row gets status_transaksi 3, where a normal entry gets "0".
        done(gate, R.id.editTextInNOPOL, "B777AA");
        assertEquals(1, ((Spinner) gate.findViewById(R.id.spinnerInVehicleType)).getSelectedItemPosition());
        assertTrue(text(gate, R.id.TerminalPosInCMessages).startsWith("Sticker Sari"));
        click(gate, R.id.ProcessInButton);
        assertEquals("3", server.value("select status_transaksi from transaksi_parkir where no_pol = ?", "B777AA"));
    }

    @Test
    public void plateStartingWithADigitGetsTheTerminalPrefix() throws Exception {
        TerminalPOSIn entry = loginAt("01", TerminalPOSIn.class);
        // A plate typed with a leading digit gets the terminal's prefix B prepended, at entry and
        // at exit alike.
        type(entry, R.id.editTextInNOPOL, "1234");
        assertEquals("B1234", text(entry, R.id.editTextInNOPOL));
        TerminalPOSOut exit = loginAt("02", TerminalPOSOut.class);
        type(exit, R.id.editTextOutNOPOL, "77");
        assertEquals("B77", text(exit, R.id.editTextOutNOPOL));
    }

    @Test
    public void exitByPlateChargesTheStayAndStoresTheExit() throws Exception {
        vehicleIn("111111", "B1234CD", "MB", 130, 0);
        TerminalPOSOut gate = loginAt("02", TerminalPOSOut.class);
        // only the start of the plate
        done(gate, R.id.editTextOutNOPOL, "B1234");
        assertEquals("Casual Vehicle", text(gate, R.id.TerminalPosOutCMessages));
        exit(gate, "B1234", "-");
        assertEquals("Data Not Found", text(gate, R.id.TerminalPosOutCMessages));

        gate.onActivityResult(0, Activity.RESULT_OK, photo());
        gate.onActivityResult(1, Activity.RESULT_OK, photo());
        exit(gate, "B1234CD", "-");
        // A 130-minute stay at the seeded tariff is charged 4000. The row closes with status 0 and
        // gets the exit time, gate 02, operator U01 and both exit photos.
        assertEquals("4000", text(gate, R.id.textViewOutCPrice));
        assertEquals(4000, server.value("select bayar_keluar from transaksi_parkir where id = ?", "111111"));
        assertEquals(0, server.value("select status from transaksi_parkir where id = ?", "111111"));
        assertEquals(true, server.value("select waktu_keluar is not null and id_pintu_keluar = '02' and id_op_keluar = 'U01'"
                + " and pic_body_keluar is not null and pic_driver_keluar is not null from transaksi_parkir"));
        assertTrue(printed(printer).contains("  Bayar: Rp. 4000\n"));
    }

    @Test
    public void exitFormIsClearedForTheNextVehicle() throws Exception {
        // Three vehicles are on site so each exit has its own row; the third is processed after
        // the reset and must carry no exit photos.
        vehicleIn("111111", "B1234CD", "MB", 130, 0);
        vehicleIn("222222", "B5678EF", "MB", 130, 0);
        vehicleIn("333333", "B9012GH", "MB", 130, 0);
        TerminalPOSOut gate = loginAt("02", TerminalPOSOut.class);
        gate.onActivityResult(0, Activity.RESULT_OK, photo());
        gate.onActivityResult(1, Activity.RESULT_OK, photo());
        exit(gate, "B1234CD", "-");
        exit(gate, "B5678EF", "-");
        clearedOnce(gate, R.id.textViewOutCphotoBodyStatus, R.id.textViewOutCphotoDriverStatus, R.id.editTextOutNOPOL, "B9012GH");
        exit(gate, "B9012GH", "-");
        assertEquals(true, server.value("select pic_body_keluar is null and pic_driver_keluar is null from transaksi_parkir where id = ?", "333333"));
    }

    @Test
    public void gatesOpenedWhileTheServerWasDownProcessNothing() throws Exception {
        vehicleIn("111111", "B1234CD", "MB", 130, 0);
        vehicleOut(0);
        server.useInApp("01");
        // Both gates are opened while connections are refused and are used after connections
        // return. Neither writes a row, closes the open entry or prints anything, reprint
        // included.
        server.allowConnections(false);
        TerminalPOSIn entry = start(TerminalPOSIn.class, gate("01"));
        TerminalPOSOut exit = start(TerminalPOSOut.class, gate("02"));
        server.allowConnections(true);

        type(entry, R.id.editTextInNOPOL, "B5678EF");
        click(entry, R.id.ProcessInButton);
        exit(exit, "B1234CD", "-");
        menu(exit, R.id.action_out_reprint);
        // The two rows are the ones seeded by vehicleIn and vehicleOut.
        assertEquals(2L, server.value("select count(*) from transaksi_parkir"));
        assertEquals(1, server.value("select status from transaksi_parkir where id = ?", "111111"));
        assertEquals("", printed(printer));
    }

    @Test
    public void stickerMemberExitsFree() throws Exception {
        // The sticker member stays 300 minutes yet pays 0; the row is marked 3 and closed.
        vehicleIn("222222", "B777AA", "MT", 300, 0);
        TerminalPOSOut gate = loginAt("02", TerminalPOSOut.class);
        exit(gate, "B777AA", "-");
        assertEquals("0", text(gate, R.id.textViewOutCPrice));
        assertEquals("3", server.value("select status_transaksi from transaksi_parkir where id = ?", "222222"));
        assertEquals(0, server.value("select status from transaksi_parkir where id = ?", "222222"));
    }

    @Test
    public void exitByTicketBarcodeStoresTheTypedPlateAndCountsThePrepayment() throws Exception {
        // An entry made by ticket number, whose id and plate are both that number, with 2000 paid
        // at entry.
        vehicleIn("583920", "583920", "MB", 130, 2000);
        TerminalPOSOut gate = loginAt("02", TerminalPOSOut.class);
        // An unknown barcode gives Data Not Found even with a plate typed.
        exit(gate, "ZZZ", "999999");
        assertEquals("Data Not Found", text(gate, R.id.TerminalPosOutCMessages));

        // The typed plate replaces the stored one. The asserted 2000 is the 4000 that a 130-minute
        // stay costs in the plate test, less the 2000 prepaid.
        exit(gate, "B55XY", "583920");
        assertEquals("B55XY", server.value("select no_pol from transaksi_parkir where id = ?", "583920"));
        assertEquals(2000, server.value("select bayar_keluar from transaksi_parkir where id = ?", "583920"));
        assertEquals(0, server.value("select status from transaksi_parkir where id = ?", "583920"));
    }

    @Test
    public void reprintShowsTheLastExit() throws Exception {
        // The exit seeded by vehicleOut at gate 02 is the last one, so reprint loads and prints
        // it.
        vehicleOut(0);
        TerminalPOSOut gate = loginAt("02", TerminalPOSOut.class);
        menu(gate, R.id.action_out_reprint);
        assertEquals("Last Transaksi Found", text(gate, R.id.TerminalPosOutCMessages));
        String receipt = printed(printer);
        assertTrue(receipt.contains("  B9999ZZ - MOBIL\n"));
        assertTrue(receipt.contains("  IN     : "));
        assertTrue(receipt.contains("           02 - U01\n"));
        // In 90 minutes ago and out now gives a 90-minute stay, printed as hours, minutes and
        // seconds without padding: 1:30:0.
        assertTrue(receipt.contains("  L TIME : 1:30:0\n"));
        assertTrue(receipt.contains("  CHARGE : 3000\n"));
    }

    @Test
    public void recentTransactionsListTheOperatorsEntriesOrExits() throws Exception {
        // Both seeded rows entered at 01 through U01, so the entry list has 2; only vehicleOut
        // left through 02, so the exit list has 1, ending in its 3000 charge.
        vehicleIn("111111", "B1234CD", "MB", 30, 0);
        vehicleOut(5);
        TerminalPOSIn entry = loginAt("01", TerminalPOSIn.class);
        menu(entry, R.id.action_recent_transaction);
        ListView entries = listed(startNext(entry, RecentTransaction.class));
        assertEquals(2, entries.getAdapter().getCount());
        assertTrue(((String) entries.getAdapter().getItem(0)).startsWith("B1234CD    | "));

        TerminalPOSOut exit = loginAt("02", TerminalPOSOut.class);
        menu(exit, R.id.action_out_viewtransaction);
        ListView exits = listed(startNext(exit, RecentTransaction.class));
        assertEquals(1, exits.getAdapter().getCount());
        assertTrue(((String) exits.getAdapter().getItem(0)).endsWith(" | 3000"));

        // An unknown terminal still gets an adapter, but an empty one.
        ListView unknown = listed(start(RecentTransaction.class, gate("99")));
        assertEquals(0, unknown.getAdapter().getCount());
    }

    @Test
    public void recentTransactionsAreReadOffTheScreensThread() throws Exception {
        vehicleIn("111111", "B1234CD", "MB", 30, 0);
        server.useInApp("01");
        // With autocommit off, the table lock holds until rollback and blocks the screen's query.
        // The timer rolls back after 5 s, so a query run on the screen's thread would end in a
        // failed assertion rather than a hung test.
        server.db.setAutoCommit(false);
        server.execute("lock table transaksi_parkir");
        Timer release = new Timer();
        release.schedule(new TimerTask() {
            public void run() {
                try {
                    server.db.rollback();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }, 5000);
        // start returns while the lock still holds the query, so no adapter is set yet.
        RecentTransaction screen = start(RecentTransaction.class, gate("01"));
        ListView list = screen.findViewById(R.id.listViewrecenttransaction);
        // the screen is up while the server still holds the query
        assertNull(list.getAdapter());
        // The timer is cancelled, the lock released and autocommit restored before waiting for the
        // list with its one row.
        release.cancel();
        server.db.rollback();
        server.db.setAutoCommit(true);
        assertEquals(1, listed(screen).getAdapter().getCount());
    }
}
