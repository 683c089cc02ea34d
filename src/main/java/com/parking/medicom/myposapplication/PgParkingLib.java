/*
 * Holds one JDBC connection to a PostgreSQL database and wraps the SQL that the rest of the app
 * runs against it. The work covers login checks, terminal and vehicle lookups, shift selection,
 * recent-transaction listings, and inserting and updating transaksi_parkir rows. The constructor
 * opens the connection once, and every other method reuses PgConn, so connected() must report true
 * before any query is run; CloseDb() ends all use of the object. Each method catches SQLException
 * itself, prints it and stores its text in conn_message, then returns null, false, "" or an empty
 * list instead of throwing. insert_transaction_in writes rows with status 1, update_transaction
 * moves them to 0, and the lookups filter on those two values.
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class PgParkingLib {
    /**
     * Digit count for the ids handed out by get_and_set_id. update_transaction also checks
     * old_nopol against it to decide whether no_pol must match as well as id.
     */
    public final int ID_LEN = 6;
    private ServerRecord server;
    /**
     * The single connection shared by every query method. It stays null if the driver class cannot
     * be loaded or if the connection attempt throws.
     */
    private Connection PgConn;
    /**
     * Becomes true only after DriverManager returns a connection. It keeps its default false both
     * on the early return for a missing driver and on a failed connect.
     */
    private boolean success;
    /**
     * Shared by all methods: the latest "not found" or SQLException text from whichever call last
     * set it. No method clears it on success, so after a call that reports nothing, it may still
     * hold text from an earlier call.
     */
    private String conn_message;

    public PgParkingLib(ServerRecord conf_server)
    {
        server = conf_server;
        try {

            // Loads the driver class so DriverManager can find it. On failure the constructor
            // returns early, leaving PgConn and conn_message null and success false.
            Class.forName("org.postgresql.Driver");

        } catch (ClassNotFoundException e) {

            System.out.println("Where is your PostgreSQL JDBC Driver? "
                    + "Include in your library path!");
            e.printStackTrace();
            return;

        }
        try {
            // The port is fixed at 5432, and only host and database name come from the
            // ServerRecord. The user name and password go in through Properties rather than the
            // URL.
            String URL = "jdbc:postgresql://" + server.getHost() + ":5432/" + server.getDatabase();
            Properties props = new Properties();
            props.setProperty("user", server.getUser());
            props.setProperty("password", server.getPassword());
            PgConn = DriverManager.getConnection(URL,props);
            // success is set only after getConnection returned, so connected() never reports true
            // without a live PgConn.
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
            // Kept so a caller can show why connected() is false via get_error_msg().
            conn_message = e.getMessage();
            success = false;
        }
    }
    public boolean connected()
    {
        return this.success;
    }
    public String get_error_msg()
    {
        return conn_message;
    }
    /**
     * Reads the current time from the database with now(), so callers get the database clock
     * rather than the device clock. It returns null when no row comes back or the query throws.
     */
    public Timestamp get_server_time()
    {
        Timestamp Dt = null;
        try {
            String sql = "select now()::TIMESTAMP as tanggal";
            // Like every query in this class, this uses a scroll-insensitive result set so last()
            // can jump to the final row. getRow() then equals the row count, and 0 means the
            // result was empty.
            Statement st = PgConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(sql);
            rs.last();
            if (rs.getRow() > 0) {
                Timestamp timestamp = rs.getTimestamp("tanggal");
                // Copies the millisecond value into a new Timestamp that does not depend on the
                // result set, which is closed just below.
                Dt = new Timestamp(timestamp.getTime());

            } else {
                conn_message = "get Date failed";
            }
            rs.close();
            st.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return Dt;
    }

    /**
     * Returns the nomer of a pegawai row whose username and password match and whose bisalogin and
     * status are both 1. It returns "" when none matches or the query fails. The cursor sits on
     * the last row, so if several rows match, the last one's nomer is returned.
     */
    public String is_valid_user(String uname, String password)
    {
        String res = "";
        try {
            String sql = "select nomer, nama from pegawai where username=? and password=? and bisalogin=? and status=?";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, uname);
            ps.setString(2, password);
            ps.setInt(3,1);
            ps.setInt(4,1);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                // Only nomer is read; nama is selected but not used here.
                res = rs.getString("nomer");
            } else {
                conn_message = "Invalid User ID";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return res;
    }

    /**
     * Loads the pegawai row for this nomer, but only if bisalogin and status are both 1. The
     * record is built while the cursor is on the last matching row. It returns null when nothing
     * matches or on error.
     */
    UserInfoRecord load_current_user_info(String UserId)
    {
        UserInfoRecord Pegawai = null;
        try {
            String sql = "select nomer, nama, alamat, tgl_lahir, tgl_masuk, username, password, bisalogin, status, jeniskelamin, agama, telepon, alamat_lahir, alamat_sekarang, nip, statusabsen, level_pegawai from pegawai where nomer=? and bisalogin=? and status=?";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, UserId);
            ps.setInt(2,1);
            ps.setInt(3,1);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                Pegawai = new UserInfoRecord(rs);

            } else {
                conn_message = "Invalid User ID";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return Pegawai;
    }
    /**
     * Finds the tarif row whose id_mobil equals vehicle_id and builds the record from the last
     * matching row. It returns null when absent or on error.
     */
    TarifRecord load_vehicle_tarif_info(String vehicle_id)
    {
        TarifRecord Tarif = null;
        try {
            String sql = "select * from tarif where id_mobil=?";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, vehicle_id);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                Tarif = new TarifRecord(rs);

            } else {
                conn_message = "Invalid User ID";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return Tarif;
    }
    /**
     * Only tests whether a nama_pos row with this id exists. Unlike load_current_pos_info, it
     * leaves conn_message alone when no row is found.
     */
    public boolean is_valid_pos(String id_pos)
    {
        boolean res = false;
        try {
            String sql = "select * from nama_pos where id=?";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, id_pos);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                res = true;
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return res;
    }
    /**
     * Runs the same query as is_valid_pos but builds a TerminalInfoRecord. Both transaction-list
     * methods rely on its null result to return an empty list early.
     */
    public TerminalInfoRecord load_current_pos_info(String id_pos)
    {
        TerminalInfoRecord Pos = null;
        try {
            String sql = "select * from nama_pos where id=?";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, id_pos);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                Pos = new TerminalInfoRecord(rs);

            } else {
                conn_message = "Invalid Terminal ID";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return Pos;
    }

    /**
     * Reads the config_pos row for this id_pos into a TerminalConfigurationRecord, taken from the
     * last matching row. It returns null if there is none.
     */
    public TerminalConfigurationRecord load_current_pos_configuration_info(String id_pos)
    {
        TerminalConfigurationRecord Pos_config = null;
        try {
            String sql = "select * from config_pos where id_pos=?";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, id_pos);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                Pos_config = new TerminalConfigurationRecord(rs);

            } else {
                conn_message = "Invalid Terminal ID";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return Pos_config;
    }
    /**
     * Same pattern as the method above, but against config_pos_hardware, producing a
     * TerminalHardwareConfigurationRecord.
     */
    public TerminalHardwareConfigurationRecord load_current_pos_hardware_configuration_info(String id_pos)
    {
        TerminalHardwareConfigurationRecord Pos_config = null;
        try {
            String sql = "select * from config_pos_hardware where id_pos=?";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, id_pos);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                Pos_config = new TerminalHardwareConfigurationRecord(rs);

            } else {
                conn_message = "Invalid Terminal ID";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return Pos_config;
    }
    /**
     * Reads the jenis_mobil row with this id into a VehicleTypeRecord. It returns null when absent
     * or on error.
     */
    public VehicleTypeRecord load_current_vehicle_info(String vehicle_id)
    {
        VehicleTypeRecord vehicle = null;
        try {
            String sql = "select * from jenis_mobil where id=?";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, vehicle_id);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                vehicle = new VehicleTypeRecord(rs);

            } else {
                conn_message = "Invalid Terminal ID";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return vehicle;
    }
    /**
     * Builds "id-nama" strings for every nama_pos row with manless=0, ordered by id. An empty
     * result leaves the list empty and sets conn_message.
     */
    ArrayList<String> get_terminal_name_lists()
    {
        ArrayList<String> values = new ArrayList<>();
        try {
            String sql = "select * from nama_pos where manless=0 order by id;";
            Statement st = PgConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(sql);
            rs.last();
            if (rs.getRow() > 0) {
                // last() moved the cursor to count the rows, so first() rewinds it. The single-row
                // branch and the loop together add each row exactly once. With three rows, row 1
                // is added here, then rows 2 and 3 inside the loop, which stops once isLast()
                // holds.
                rs.first();
                if (rs.isLast()) {
                    values.add(rs.getString("id") + "-" + rs.getString("nama"));
                } else {
                    values.add(rs.getString("id") + "-" + rs.getString("nama"));
                    while (!rs.isLast()) {
                        rs.next();
                        values.add(rs.getString("id") + "-" + rs.getString("nama"));
                    }
                }
            } else {
                conn_message = "Invalid Terminal ID";
            }
            rs.close();
            st.close();
        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return values;
    }
    /**
     * Uses the same filter and ORDER BY as get_terminal_name_lists. Entry i here is therefore the
     * id of entry i there, as long as nama_pos does not change between the two calls.
     */
    ArrayList<String> get_terminal_id_lists()
    {
        ArrayList<String> values = new ArrayList<>();
        try {
            String sql = "select * from nama_pos  where manless=0 order by id;";
            Statement st = PgConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(sql);
            rs.last();
            if (rs.getRow() > 0) {
                rs.first();
                if (rs.isLast()) {
                    values.add(rs.getString("id"));
                } else {
                    values.add(rs.getString("id"));
                    while (!rs.isLast()) {
                        rs.next();
                        values.add(rs.getString("id"));
                    }
                }
            } else {
                conn_message = "Invalid Terminal ID";
            }
            rs.close();
            st.close();
        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return values;
    }
    /**
     * Builds "short_cut-nama" for each jenis_mobil row. The query has no ORDER BY, so the list
     * follows whatever row order the database returns.
     */
    ArrayList<String> get_vehicle_name_lists()
    {
        ArrayList<String> values = new ArrayList<>();
        try {
            String sql = "select * from jenis_mobil ;";
            Statement st = PgConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(sql);
            rs.last();
            if (rs.getRow() > 0) {
                rs.first();
                if (rs.isLast()) {
                    values.add(rs.getString("short_cut") + "-" + rs.getString("nama"));
                } else {
                    values.add(rs.getString("short_cut") + "-" + rs.getString("nama"));
                    while (!rs.isLast()) {
                        rs.next();
                        values.add(rs.getString("short_cut") + "-" + rs.getString("nama"));
                    }
                }
            } else {
                conn_message = "Invalid Terminal ID";
            }
            rs.close();
            st.close();
        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return values;
    }
    /**
     * Collects the id of each jenis_mobil row. This is a separate query with no ORDER BY, so its
     * order is whatever the database returns.
     */
    ArrayList<String> get_vehicle_id_lists()
    {
        ArrayList<String> values = new ArrayList<>();
        try {
            String sql = "select * from jenis_mobil ;";
            Statement st = PgConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(sql);
            rs.last();
            if (rs.getRow() > 0) {
                rs.first();
                if (rs.isLast()) {
                    values.add(rs.getString("id"));
                } else {
                    values.add(rs.getString("id"));
                    while (!rs.isLast()) {
                        rs.next();
                        values.add(rs.getString("id"));
                    }
                }
            } else {
                conn_message = "Invalid Terminal ID";
            }
            rs.close();
            st.close();
        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return values;
    }
    // pads with spaces up to len, or cuts down to len
    String fit_str(String st, int len) {
        // For example, ("B12", 5) appends two spaces to give "B12  ", and ("B1234567", 5) gives
        // "B1234". A string already len long takes the substring branch and comes back unchanged.
        // A null st throws NullPointerException at length().
        String str = st;
        if (str.length() < len) {
            while (str.length() < len)
                str += " ";
        } else {
            str = str.substring(0,len);
        }
        return str;
    }

    /**
     * Returns up to ten display lines, newest first, for rows at this terminal by this operator.
     * An unknown terminal gives an empty list. The terminal's lookup also overwrites conn_message
     * when it fails.
     */
    ArrayList<String> get_transaction_lists(String id_pos,String id_user)
    {
        ArrayList<String> values = new ArrayList<>();
        String sql;
        TerminalInfoRecord TerminalInfo = load_current_pos_info(id_pos);
        if (TerminalInfo == null)
            return values;
        try {
            // The terminal's jenis chooses the side. A value of 0 reads the entry columns
            // (id_pintu_masuk, id_op_masuk, waktu_masuk, bayar_masuk). Any other value reads the
            // exit columns and keeps only rows with status 0.
            if (TerminalInfo.jenis() == 0)
                sql = "select no_pol, to_char(waktu_masuk,'DD:MM HH24:MI') as waktu, bayar_masuk as bayar from transaksi_parkir where id_pintu_masuk=? and id_op_masuk=? order by waktu_masuk desc limit 10;";
            else
                sql = "select no_pol, to_char(waktu_keluar,'DD:MM HH24:MI') as waktu, bayar_keluar as bayar from transaksi_parkir where status=0 and id_pintu_keluar=? and id_op_keluar=?  order by waktu_keluar desc limit 10;";
            // Both query texts take the terminal id first and the operator id second, so the same
            // two bindings serve either branch.
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, id_pos);
            ps.setString(2, id_user);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                rs.first();
                if (rs.isLast()) {
                    // Each line is no_pol padded or cut to 10 characters, then waktu formatted by
                    // the database as DD:MM HH24:MI, then bayar, joined by " | ". Because no_pol
                    // has a fixed width, the later columns line up in a monospaced list.
                    String nopol = fit_str(rs.getString("no_pol"),10);
                    values.add(nopol + " | " + rs.getString("waktu") + " | " + rs.getString("bayar"));
                } else {
                    String nopol = fit_str(rs.getString("no_pol"),10);
                    values.add(nopol + " | " + rs.getString("waktu") + " | " + rs.getString("bayar"));
                    while (!rs.isLast()) {
                        rs.next();
                        nopol = fit_str(rs.getString("no_pol"),10);
                        values.add(nopol + " | " + rs.getString("waktu") + " | " + rs.getString("bayar"));
                    }
                }
            } else {
                conn_message = "Invalid Transaction ID";
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return values;
    }

    /**
     * Same query choice and row walk as get_transaction_lists. Only the separator differs (" , "
     * instead of " | "), and no_pol is still padded to 10 characters.
     */
    ArrayList<String> get_transaction_lists_csv(String id_pos,String id_user)
    {
        ArrayList<String> values = new ArrayList<>();
        String sql;
        TerminalInfoRecord TerminalInfo = load_current_pos_info(id_pos);
        if (TerminalInfo == null)
            return values;
        try {
            if (TerminalInfo.jenis() == 0)
                sql = "select no_pol, to_char(waktu_masuk,'DD:MM HH24:MI') as waktu, bayar_masuk as bayar from transaksi_parkir where id_pintu_masuk=? and id_op_masuk=? order by waktu_masuk desc limit 10;";
            else
                sql = "select no_pol, to_char(waktu_keluar,'DD:MM HH24:MI') as waktu, bayar_keluar as bayar from transaksi_parkir where status=0 and id_pintu_keluar=? and id_op_keluar=?  order by waktu_keluar desc limit 10;";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, id_pos);
            ps.setString(2, id_user);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                rs.first();
                if (rs.isLast()) {
                    String nopol = fit_str(rs.getString("no_pol"),10);
                    values.add(nopol + " , " + rs.getString("waktu") + " , " + rs.getString("bayar"));
                } else {
                    String nopol = fit_str(rs.getString("no_pol"),10);
                    values.add(nopol + " , " + rs.getString("waktu") + " , " + rs.getString("bayar"));
                    while (!rs.isLast()) {
                        rs.next();
                        nopol = fit_str(rs.getString("no_pol"),10);
                        values.add(nopol + " , " + rs.getString("waktu") + " , " + rs.getString("bayar"));
                    }
                }
            } else {
                conn_message = "Invalid Transaction ID";
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return values;
    }


    /**
     * Returns true when any transaksi_parkir row with status 1 has a no_pol that starts with
     * nopol. Otherwise it returns false and sets conn_message.
     */
    public boolean is_vehicle_in_site(String nopol)
    {
        boolean res = false;
        try {

            String sql = "select id, no_pol from transaksi_parkir where status=1 and substr(no_pol,1,?)=? order by waktu_masuk;";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Binding nopol.length() makes substr compare only that many leading characters, so
            // "B12" matches a stored "B1234".
            ps.setInt(1, nopol.length());
            ps.setString(2, nopol);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                res = true;
            }
            else
            {
                conn_message = "Vehicle not in site";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return res;
    }
    /**
     * Returns the no_pol of the newest status 1 row, or "" if none. The row must satisfy two
     * tests: its id equals the first length(id) characters of str, and its no_pol begins with str.
     */
    public String get_vehicle_nopol(String str)
    {
        String no_pol = "";
        try {

            String sql = "select no_pol from transaksi_parkir where id=substr(?,1,length(id)) and substr(no_pol,1,?)=? and status=1 order by waktu_masuk desc limit 1;";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The same str feeds both tests. For example, str "123456" matches a row with id
            // "123456" only if that row's no_pol also starts with "123456".
            ps.setString(1, str);
            ps.setInt(2, str.length());
            ps.setString(3, str);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                no_pol = rs.getString("no_pol");
            }
            else
            {
                conn_message = "Invalid vehicle";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return no_pol;
    }
    /**
     * Matches no_pol exactly on status 1 rows, unlike the prefix match in is_vehicle_in_site. The
     * query has no ORDER BY, so with several matches the record comes from whichever row the
     * database returns last.
     */
    public VehicleTransactionRecord load_current_vehicle_transaction(String no_pol)
    {
        VehicleTransactionRecord vehicle = null;
        try {
            String sql = "select * from transaksi_parkir where status=1 and no_pol=?;";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, no_pol);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                vehicle = new VehicleTransactionRecord(rs);
            }
            else
            {
                conn_message = "Invalid vehicle";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return vehicle;
    }

    /**
     * Returns true when mergetransaksistikerdetail has a status 1 row for this nopol whose
     * awal..akhir range contains now(). BETWEEN includes both ends, so a row is still valid at
     * exactly akhir.
     */
    public boolean is_valid_stiker(String no_pol)
    {
        boolean res = false;
        try {
            String sql = "select * from mergetransaksistikerdetail st where st.nopol=? and (now() between st.awal and st.akhir) and st.status = 1";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, no_pol);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                res = true;
            }
            else
            {
                conn_message = "Not Stiker";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return res;
    }
    /**
     * Runs the same query as is_valid_stiker but returns the last matching row as a
     * StickerDetailRecord. It returns null when nothing matches.
     */
    public StickerDetailRecord is_valid_member(String no_pol)
    {
        StickerDetailRecord StickerDetail = null;
        try {
            String sql = "select * from mergetransaksistikerdetail st where st.nopol=? and (now() between st.awal and st.akhir) and st.status = 1";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, no_pol);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                StickerDetail = new StickerDetailRecord(rs);
            }
            else
            {
                conn_message = "Invalid vehicle";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return StickerDetail;
    }

    /**
     * Joins the calendar day of Dt, in the JVM's default time zone, with the shift's mulai text
     * read as HH:mm. For example, mulai "07:00" gives 07:00 on Dt's day. If the combined text does
     * not parse, Dt itself is returned.
     */
    public Date generate_date_login(Date Dt, ShiftRecord Shift)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat formatter_full = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        String St = formatter.format(Dt);
        St += " " + Shift.mulai();
        Date res;
        try
        {
            res = formatter_full.parse(St);
        } catch (ParseException e) {
            e.printStackTrace();
            res = Dt;
        }
        return res;
    }
    /**
     * Picks the shift that contains the database's current time. Each shift row, by id, is tested
     * by placing its mulai on today's date and requiring the minutes elapsed since then to be at
     * least 0 and below selama. If no row fits, the test is repeated with yesterday's date. The
     * cursor is left on the chosen row when the ShiftRecord is built.
     */
    public ShiftRecord get_current_shift()
    {
        ShiftRecord Shift = null;
        Date Dt = get_server_time();
        try {

            String sql = "select * from shift order by id";
            Statement st = PgConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(sql);
            rs.last();
            if (rs.getRow() > 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Both formatters use Locale.US and the default time zone. The date part from Dt
                // and the parsed start time therefore share one zone, and their millisecond
                // difference is meaningful.
                SimpleDateFormat formatter_full = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                Calendar cal = Calendar.getInstance();
                rs.first();
                String str_date = formatter.format(Dt);
                String str_date_full = str_date + " " + rs.getString("mulai");
                Date Dts;
                try
                {
                    Dts = formatter_full.parse(str_date_full);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If mulai fails to parse, Dts becomes Dt, so diff is 0 and the row matches
                    // whenever selama is above 0.
                    Dts = Dt;
                }
                long diff = Dt.getTime() - Dts.getTime();
                // Integer division truncates toward zero. A time less than one minute before mulai
                // (-30000 ms gives 0) therefore also counts as inside the shift.
                long diff_minute = diff / (60 * 1000);
                boolean found = false;
                if (diff_minute >= 0 && diff_minute < rs.getInt("selama"))
                    found = true;
                // The first row was already tested above, so the loop advances before each test.
                // It stops at the first match or after the last row.
                while (!found && !rs.isLast()) {
                    rs.next();
                    str_date_full = str_date + " " + rs.getString("mulai");
                    try
                    {
                        Dts = formatter_full.parse(str_date_full);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Dts = Dt;
                    }
                    diff = Dt.getTime() - Dts.getTime();
                    diff_minute = diff / (60 * 1000);
                    if (diff_minute >= 0 && diff_minute < rs.getInt("selama")) {
                        found = true;
                        break;
                    }
                }
                // no shift matched today: retry with the previous day's date
                if (!found)
                {
                    // Yesterday's date catches shifts that began before midnight. Example: mulai
                    // 22:00 with selama 600, at 03:00. Against today's 22:00 the difference is
                    // -1140 minutes and fails. Against yesterday's 22:00 it is 300, below 600, so
                    // the shift matches here.
                    cal.setTime(Dt);
                    cal.add(Calendar.DATE,-1);
                    rs.first();
                    str_date = formatter.format(cal.getTime());
                    str_date_full = str_date + " " + rs.getString("mulai");
                    try
                    {
                        Dts = formatter_full.parse(str_date_full);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Dts = Dt;
                    }
                    diff = Dt.getTime() - Dts.getTime();
                    diff_minute = diff / (60 * 1000);
                    if (diff_minute >= 0 && diff_minute < rs.getInt("selama"))
                        found = true;
                    else
                        found = false;
                    // Same forward scan as the loop above, this time with yesterday's date string.
                    while (!found && !rs.isLast()){
                        rs.next();
                        str_date_full = str_date + " " + rs.getString("mulai");
                        try
                        {
                            Dts = formatter_full.parse(str_date_full);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Dts = Dt;
                        }
                        diff = Dt.getTime() - Dts.getTime();
                        diff_minute = diff / (60 * 1000);
                        if (diff_minute >= 0 && diff_minute < rs.getInt("selama")) {
                            found = true;
                            break;
                        }
                    }
                }
                // With no match on either day, the first shift by id is used, so the method
                // returns null only when the shift table is empty or a query fails.
                if (!found)
                    rs.first();
                Shift = new ShiftRecord(rs);
            } else {
                conn_message = "Invalid Shift";
            }
            rs.close();
            st.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return Shift;
    }

    /**
     * Returns the softseting row with the latest tanggal, or null when the table is empty or the
     * query fails.
     */
    public SoftwareInfoRecord load_softwareinfo()
    {
        SoftwareInfoRecord SoftwareInfo = null;
        try {
            String sql = "select * from softseting order by tanggal desc limit 1";
            Statement st = PgConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(sql);
            rs.last();
            if (rs.getRow() > 0) {
                SoftwareInfo = new SoftwareInfoRecord(rs);
            } else {
                conn_message = "Invalid Shift";
            }
            rs.close();
            st.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return SoftwareInfo;
    }
    /**
     * Returns the status 0 row for this exit terminal with the latest waktu_keluar, or null when
     * there is none.
     */
    public VehicleTransactionRecord last_transaction_out(String TerminalId)
    {
        VehicleTransactionRecord vehicle = null;
        try {
            String sql = "select * from transaksi_parkir where status=0 and id_pintu_keluar=? order by waktu_keluar desc limit 1";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, TerminalId);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                vehicle = new VehicleTransactionRecord(rs);
            }
            else
            {
                conn_message = "Last Transaction Not Found";
            }
            rs.close();
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return vehicle;
    }
    /**
     * Hands out a number from randomnumber for this terminal. It reads rows with used=0, takes the
     * number on the last one, then sets used=1 for that pos and number so the number is not handed
     * out again. On SQLException it returns "".
     */
    public String get_and_set_id(String TerminalId)
    {
        String res = "";
        try {
            String sql = "select used, pos, number from randomnumber where pos=? and used=0";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, TerminalId);
            ResultSet rs = ps.executeQuery();
            rs.last();
            if (rs.getRow() > 0) {
                res = rs.getString("number");
                // The select's statement is closed before ps is reassigned to the update, so the
                // first statement is not left open.
                rs.close();
                ps.close();
                sql = "update randomnumber set used=1 where pos=? and number=?";
                ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, TerminalId);
                ps.setString(2, res);
                ps.executeUpdate();
                ps.close();
            }
            else
            {
                conn_message = "Invalid POS ID";
                // When no unused number remains, it sets conn_message and falls back to a
                // SecureRandom value below 1000000.
                SecureRandom r = new SecureRandom();
                res = String.valueOf(r.nextInt(1000000));
                // For example, 4821 becomes "004821". nextInt(1000000) has at most six digits, so
                // the result is always exactly ID_LEN characters.
                while (res.length() < ID_LEN) {
                    res = "0" + res;
                }
                rs.close();
                ps.close();
            }

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return res;
    }
    /**
     * Inserts a new transaksi_parkir row from the record's entry fields, with status fixed at 1
     * and cara_bayar at 0. It returns true only when executeUpdate finishes without SQLException.
     */
    public boolean insert_transaction_in(VehicleTransactionRecord transaction)
    {
        boolean res = false;
        try
        {
            String sql = "insert into transaksi_parkir (id, no_pol, id_kendaraan, status, id_pintu_masuk, waktu_masuk, id_op_masuk, id_shift_masuk, status_transaksi, bayar_masuk, tanggal, pic_body_masuk, pic_driver_masuk, pmlogin, cara_bayar ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1,transaction.id());
            ps.setString(2,transaction.no_pol());
            ps.setString(3,transaction.id_kendaraan());
            ps.setInt(4,1);
            ps.setString(5,transaction.id_pintu_masuk());
            // Each java.util.Date is turned into a java.sql.Timestamp so the column keeps the time
            // of day, not just the date.
            java.sql.Timestamp sqlDate = new java.sql.Timestamp(transaction.waktu_masuk().getTime());
            ps.setTimestamp(6,sqlDate);
            ps.setString(7,transaction.id_op_masuk());
            ps.setString(8,transaction.id_shift_masuk());
            ps.setString(9,transaction.status_transaksi());
            ps.setInt(10,transaction.bayar_masuk());
            java.sql.Timestamp sqlDate1 = new java.sql.Timestamp(transaction.tanggal().getTime());
            ps.setTimestamp(11,sqlDate1);
            if (transaction.pic_body_masuk() != null) {
                ByteArrayInputStream in = new ByteArrayInputStream(transaction.pic_body_masuk());
                ps.setBinaryStream(12, in, transaction.pic_body_masuk().length);
                // Closing a ByteArrayInputStream has no effect, so the driver can still read the
                // bytes when executeUpdate runs below.
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // A missing picture is bound as a null stream of length 0, so the column receives
                // no image data.
                ps.setBinaryStream(12, null, 0);
            }
            if (transaction.pic_driver_masuk() != null) {
                ByteArrayInputStream in = new ByteArrayInputStream(transaction.pic_driver_masuk());
                ps.setBinaryStream(13, in, transaction.pic_driver_masuk().length);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                ps.setBinaryStream(13, null, 0);
            }

            java.sql.Timestamp sqlDate2 = new java.sql.Timestamp(transaction.pmlogin().getTime());
            ps.setTimestamp(14,sqlDate2);
            ps.setInt(15,0);
            ps.executeUpdate();
            ps.close();
            res = true;

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return res;
    }

    /**
     * Records the exit side of a transaction on the row with this id that still has status 1. It
     * sets no_pol, status 0 and the exit fields. It returns true only if a row changed, so a row
     * already at status 0 gives false.
     */
    public boolean update_transaction(VehicleTransactionRecord transaction, String old_nopol)
    {
        boolean res = false;
        try {
            String sql;
            switch (old_nopol.length()) {
                // When old_nopol is exactly ID_LEN characters, only id and status are matched;
                // otherwise the row's no_pol must also equal old_nopol. ID_LEN is final with a
                // constant initializer, which lets it serve as a case label.
                case ID_LEN:
                    sql = "update transaksi_parkir set no_pol=?, status=?, id_pintu_keluar=?, id_op_keluar=?,id_shift_keluar=?, status_transaksi=?, bayar_keluar=?, denda=?, cara_bayar=?,tanggal=?, pic_body_keluar=?, pic_driver_keluar=?, pklogin=?, no_barcode=?, waktu_keluar=? where id=? and status=1";
                    break;
                default:
                    sql = "update transaksi_parkir set no_pol=?, status=?, id_pintu_keluar=?, id_op_keluar=?,id_shift_keluar=?, status_transaksi=?, bayar_keluar=?, denda=?, cara_bayar=?,tanggal=?, pic_body_keluar=?, pic_driver_keluar=?, pklogin=?, no_barcode=?, waktu_keluar=? where id=? and status=1 and no_pol=?";
                    break;

            }
            PreparedStatement ps = PgConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1,transaction.no_pol());
            ps.setInt(2,0);
            ps.setString(3,transaction.id_pintu_keluar());
            ps.setString(4,transaction.id_op_keluar());
            ps.setString(5,transaction.id_shift_keluar());
            ps.setString(6,transaction.status_transaksi());
            ps.setInt(7,transaction.bayar_keluar());
            ps.setInt(8,transaction.denda());
            ps.setInt(9,transaction.cara_bayar());
            java.sql.Timestamp sqlDate = new java.sql.Timestamp(transaction.tanggal().getTime());
            ps.setTimestamp(10,sqlDate);
            if (transaction.pic_body_keluar() != null) {
                ByteArrayInputStream in = new ByteArrayInputStream(transaction.pic_body_keluar());
                ps.setBinaryStream(11, in, transaction.pic_body_keluar().length);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                ps.setBinaryStream(11, null, 0);
            }
            if (transaction.pic_driver_keluar() != null) {
                ByteArrayInputStream in = new ByteArrayInputStream(transaction.pic_driver_keluar());
                ps.setBinaryStream(12, in, transaction.pic_driver_keluar().length);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // As in insert_transaction_in, a missing picture becomes a null stream of length
                // 0.
                ps.setBinaryStream(12, null, 0);
            }
            java.sql.Timestamp sqlDate1 = new java.sql.Timestamp(transaction.pklogin().getTime());
            ps.setTimestamp(13,sqlDate1);
            ps.setString(14,transaction.no_barcode());
            java.sql.Timestamp sqlDate2 = new java.sql.Timestamp(transaction.waktu_keluar().getTime());
            ps.setTimestamp(15,sqlDate2);
            ps.setString(16,transaction.id());
            // This must mirror the switch above: index 17 exists only in the query that also
            // matches no_pol. Binding it for the other query would throw.
            if (old_nopol.length() != ID_LEN)
                ps.setString(17,old_nopol);
            // executeUpdate returns the number of rows changed, so 0 (no status 1 row with this id
            // and no_pol) yields false.
            res = ps.executeUpdate() > 0;
            ps.close();

        } catch (SQLException e) {

            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            conn_message = e.getMessage();
        }
        return res;
    }
    /**
     * Closes the shared connection. Every later query method then fails with SQLException, which
     * each catches and records in conn_message.
     */
    public void CloseDb() throws SQLException {
        PgConn.close();
    }
}
