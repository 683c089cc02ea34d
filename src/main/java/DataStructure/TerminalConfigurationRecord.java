/*
 * Loads a terminal's configuration from one database row into a read-only object that the rest of
 * the program queries through accessors. The single constructor reads each column by name from the
 * row under the cursor, with most settings as int and a few texts, such as prefix, codes and
 * footers, as String. Fields are assigned only there, and the class has no setters, so a record
 * shows the row as it stood when it was read. If any column is missing or unreadable, construction
 * fails and the exception goes to the caller.
 */
package DataStructure;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Unlike the other record types, this one has no manual constructor, so an instance can only come
 * from a ResultSet row.
 */
public class TerminalConfigurationRecord {

    /**
     * Field declaration order differs slightly from the read order in the constructor; because
     * each read is by column name, the two orders are independent.
     */
    private int _max_member_on_a_time;
    private String _prefix;
    private int _max_nopol_avail;
    private int _max_nopol;
    private int _message;
    private int _info_member;
    private int _ploting;
    private int _info_volume;
    private int _login_a_time;
    private int _tiket_masalah;
    private int _warning_member;
    private int _start_warning_member;
    private int _add_barcode_struk_in;
    private int _cek_mobil_masalah;
    private int _overwrite;
    private int _no_reinput;
    private int _pos_for_any_kode;
    /**
     * any_kode and shortcut_kode are text values beside the numeric pos_for_any_kode setting; as
     * Strings they are null when the column is NULL, not 0.
     */
    private String _any_kode;
    private int _confirm_input;
    private int _akses_for_reprint;
    private int _no_input_notrans;
    private int _only_input_any_digit;
    private int _any_digit;
    private int _input_notrans_only_open_gate;
    private int _max_input_notrans;
    private int _max_input_notrans_value;
    private int _autoprint_struk;
    private int _reprint_struk_activ;
    private int _no_reinput_out;
    private String _shortcut_kode;
    /**
     * The footer texts are read with getString and come back null for a NULL column, so code
     * building printed text from them must handle null.
     */
    private String _footer1;
    private String _footer2;
    private String _cetak_tambahan;
    private int _ouc;
    private int _ouc_tipe_barcode;
    private String _footer3;
    private String _footer4;
    private String _kend_valid;
    private int _swapable;
    private int _manual_bg_enable;
    private int _falidasi_instant;
    private int _print_total_nol;
    private int _vericode_unix;
    private int _limit_validasi;
    private int _form_denda;
    private int _customer_counter;
    private int _disable_manual;
    private int _show_print_counter;
    private int _detail_muatan;

    /**
     * Reads the current row only, so the cursor must already be on it. getInt maps SQL NULL to 0,
     * so a missing flag reads as 0, the same as an explicit 0. An SQLException is printed and
     * passed on to the caller.
     */
    public TerminalConfigurationRecord(ResultSet Rs) throws SQLException
    {
        // Every column name below must exist in the result set, because a missing name makes
        // getInt or getString throw and the whole object is not created.
        try
        {
            // prefix is read first even though max_member_on_a_time is declared first; with reads
            // by name, this order has no effect on the values.
            _prefix = Rs.getString("prefix");
            _max_member_on_a_time = Rs.getInt("max_member_on_a_time");
            _max_nopol_avail = Rs.getInt("max_nopol_avail");
            _max_nopol = Rs.getInt("max_nopol");
            _message = Rs.getInt("message");
            _info_member = Rs.getInt("info_member");
            _ploting = Rs.getInt("ploting");
            _info_volume = Rs.getInt("info_volume");
            _login_a_time = Rs.getInt("login_a_time");
            _tiket_masalah = Rs.getInt("tiket_masalah");
            _warning_member = Rs.getInt("warning_member");
            _start_warning_member = Rs.getInt("start_warning_member");
            _add_barcode_struk_in = Rs.getInt("add_barcode_struk_in");
            _cek_mobil_masalah = Rs.getInt("cek_mobil_masalah");
            _overwrite = Rs.getInt("overwrite");
            _no_reinput = Rs.getInt("no_reinput");
            _pos_for_any_kode = Rs.getInt("pos_for_any_kode");
            _any_kode = Rs.getString("any_kode");
            _confirm_input = Rs.getInt("confirm_input");
            _akses_for_reprint = Rs.getInt("akses_for_reprint");
            _no_input_notrans = Rs.getInt("no_input_notrans");
            _only_input_any_digit = Rs.getInt("only_input_any_digit");
            _any_digit = Rs.getInt("any_digit");
            _input_notrans_only_open_gate = Rs.getInt("input_notrans_only_open_gate");
            _max_input_notrans = Rs.getInt("max_input_notrans");
            _max_input_notrans_value = Rs.getInt("max_input_notrans_value");
            _autoprint_struk = Rs.getInt("autoprint_struk");
            _reprint_struk_activ = Rs.getInt("reprint_struk_activ");
            _no_reinput_out = Rs.getInt("no_reinput_out");
            _shortcut_kode = Rs.getString("shortcut_kode");
            _footer1 = Rs.getString("footer1");
            _footer2 = Rs.getString("footer2");
            _cetak_tambahan = Rs.getString("cetak_tambahan");
            _ouc = Rs.getInt("ouc");
            _ouc_tipe_barcode = Rs.getInt("ouc_tipe_barcode");
            _footer3 = Rs.getString("footer3");
            _footer4 = Rs.getString("footer4");
            _kend_valid = Rs.getString("kend_valid");
            _swapable = Rs.getInt("swapable");
            _manual_bg_enable = Rs.getInt("manual_bg_enable");
            // The column name is spelled falidasi_instant, and the field and its accessor use the
            // same spelling, so a query must select a column with exactly this name.
            _falidasi_instant = Rs.getInt("falidasi_instant");
            _print_total_nol = Rs.getInt("print_total_nol");
            _vericode_unix = Rs.getInt("vericode_unix");
            _limit_validasi = Rs.getInt("limit_validasi");
            _form_denda = Rs.getInt("form_denda");
            _customer_counter = Rs.getInt("customer_counter");
            _disable_manual = Rs.getInt("disable_manual");
            _show_print_counter = Rs.getInt("show_print_counter");
            _detail_muatan = Rs.getInt("detail_muatan");
        }
        catch (SQLException e) {
            // The trace goes to standard error and the same SQLException is rethrown, so the
            // failure still reaches the caller.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The accessors return the stored values unchanged; for the int settings, that means 0
     * whenever the column was NULL.
     */
    public String prefix() {
        return _prefix;
    }
    /**
     * This accessor keeps the leading underscore in its name, so callers must write
     * _max_nopol_avail() and not max_nopol_avail().
     */
    public int _max_nopol_avail() {
        return _max_nopol_avail;
    }
    public int max_nopol() {
        return _max_nopol;
    }
    public int max_member_on_a_time() {
        return _max_member_on_a_time;
    }
    public int message() {
        return _message;
    }
    /**
     * Single-line accessors like this one behave the same as the multi-line ones; only the layout
     * differs.
     */
    public int info_member() { return _info_member;}
    public int ploting() { return _ploting;}
    public int info_volume() {
        return _info_volume;
    }
    public int login_a_time() {
        return _login_a_time;
    }
    public int tiket_masalah() { return _tiket_masalah;}
    public int warning_member() {
        return _warning_member;
    }
    public int start_warning_member() {
        return _start_warning_member;
    }
    public int add_barcode_struk_in() { return _add_barcode_struk_in;}
    public int cek_mobil_masalah() {
        return _cek_mobil_masalah;
    }
    public int overwrite() {
        return _overwrite;
    }
    public int no_reinput() {
        return _no_reinput;
    }
    public int pos_for_any_kode() { return _pos_for_any_kode;}
    public String any_kode() {
        return _any_kode;
    }
    public int confirm_input() {
        return _confirm_input;
    }
    public int akses_for_reprint() {
        return _akses_for_reprint;
    }
    public int no_input_notrans() { return _no_input_notrans;}
    public int only_input_any_digit() { return _only_input_any_digit;}
    public int any_digit() { return _any_digit;}
    public int input_notrans_only_open_gate() { return _input_notrans_only_open_gate;}
    public int max_input_notrans() {
        return _max_input_notrans;
    }
    public int max_input_notrans_value() {
        return _max_input_notrans_value;
    }
    public int autoprint_struk() {
        return _autoprint_struk;
    }
    public int reprint_struk_activ() {
        return _reprint_struk_activ;
    }
    public int no_reinput_out() {
        return _no_reinput_out;
    }
    public String shortcut_kode() {
        return _shortcut_kode;
    }
    public String footer1() {
        return _footer1;
    }
    public String footer2() {
        return _footer2;
    }
    public String cetak_tambahan() {
        return _cetak_tambahan;
    }
    public int ouc() {
        return _ouc;
    }
    public int ouc_tipe_barcode() {
        return _ouc_tipe_barcode;
    }
    public String footer3() {
        return _footer3;
    }
    public String footer4() {
        return _footer4;
    }
    public String kend_valid() {
        return _kend_valid;
    }
    public int swapable() {
        return _swapable;
    }
    public int manual_bg_enable() { return _manual_bg_enable;}
    public int falidasi_instant() { return _falidasi_instant;}
    public int print_total_nol() {
        return _print_total_nol;
    }
    public int vericode_unix() {
        return _vericode_unix;
    }
    public int limit_validasi() {
        return _limit_validasi;
    }
    public int form_denda() {
        return _form_denda;
    }
    public int customer_counter() {
        return _customer_counter;
    }
    public int disable_manual() { return _disable_manual;}
    public int show_print_counter() { return _show_print_counter;}
    /**
     * detail_muatan() is the last accessor and, like the others, returns 0 if the column was NULL.
     */
    public int detail_muatan() { return _detail_muatan;}
}
