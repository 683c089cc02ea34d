/*
 * Holds one tariff row for a vehicle type, built either from a database row or by hand from a few
 * basic amounts. The ResultSet constructor copies each column of the current row by name into an
 * int or String field. The second constructor fills the same fields from five numbers and an id
 * and sets every other field to a fixed default, so code reading through the accessors gets a
 * complete record either way. Nothing changes the fields after construction, since the class has
 * only getters. The two paths differ on empty text columns: a row gives null for SQL NULL, while
 * the manual constructor uses an empty string.
 */
package DataStructure;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Most tariff fields are primitive int, so unlike boxed fields they can never be null.
 */
public class TarifRecord {
    private String _id_mobil;
    private int _tarif;         // tarif per jam untuk jenis mobil ini
    private int _tarif_interval;    // tarif jam pertama
    private int _interval;
    private int _waktu_tarif;
    private int _waktu_gratis;      // waktu gratis untuk jenis mobil ini
    private int _bayar_dimuka;      // biaya parkir dibayar dimuka
    private int _denda;             // tarif denda
    private int _maksimum;          // tarif maksimum
    private Date _tanggal;          // tanggal pembuatan tarif
    private int _tarif2;            // tarif ke-2
    private int _waktu2;            // waktu ke-2
    private int _tarif_period;      // tarif periode
    private int _max_per_hari;      // tarif maksimum per hari
    private int _min_per_hari;      // tarif minimum per hari
    private int _time_base;
    private int _tarif_inap;        // tarif "Inap"
    /**
     * These four are the only String fields apart from the id. They are read with getString, so
     * they are null when the column is NULL, but the manual constructor sets them to "".
     */
    private String _batas_min_inap;
    private String _max_kena_charge;
    private int _tarif_member;      // tarif untuk member
    private int _tarif_voucher;     // tarif dengan Voucher
    private int _voucher_frek;
    private int _voucher_time;
    private int _voucher_base;
    private int _voucher_base_time;
    private int _asuransi_incl;
    private int _denda_only_casual;
    private int _frek_interval;
    private int _frek_waktu2;
    private int _free_for_validasi;
    private int _time_base_maks;
    private int _free_pos_default;
    private int _tarif_valet;
    private String _start_time_member;
    private String _stop_time_member;
    private int _min_time_tarif_member;
    private int _type_tarif_member;
    private int _tarif3;
    private int _waktu3;
    private int _frek_waktu3;
    private int _denda_member;
    private int _valet_extra_time;
    private int _extra_charge_value;
    private int _extra_charge_time;
    private int _denda_only;

    /**
     * Reads the current row, so the cursor must already be positioned. getInt gives 0 for SQL
     * NULL, so an empty column reads as a zero tariff or zero time. An SQLException is passed on
     * to the caller.
     */
    public TarifRecord(ResultSet Rs) throws SQLException {
        try {
            _id_mobil = Rs.getString("id_mobil");
            _tarif = Rs.getInt("tarif");
            _tarif_interval = Rs.getInt("tarif_interval");
            // Column lookups are by name, so the order of these reads doesn't have to follow the
            // SELECT list.
            _interval = Rs.getInt("interval");
            _waktu_tarif = Rs.getInt("waktu_tarif");
            _waktu_gratis = Rs.getInt("waktu_gratis");
            _bayar_dimuka = Rs.getInt("bayar_dimuka");
            _denda = Rs.getInt("denda");
            _maksimum = Rs.getInt("maksimum");
            // getDate returns a java.sql.Date, which is a java.util.Date, or null if the column is
            // NULL; it is the only date field in this record.
            _tanggal = Rs.getDate("tanggal");
            _tarif2 = Rs.getInt("tarif2");
            _waktu2 = Rs.getInt("waktu2");
            _tarif_period = Rs.getInt("tarif_period");
            _max_per_hari = Rs.getInt("max_per_hari");
            _min_per_hari = Rs.getInt("min_per_hari");
            _time_base = Rs.getInt("time_base");
            _tarif_inap = Rs.getInt("tarif_inap");
            // Unlike the int columns, text columns keep SQL NULL as null, so code using these
            // values should handle both null and "".
            _batas_min_inap = Rs.getString("batas_min_inap");
            _max_kena_charge = Rs.getString("max_kena_charge");
            _tarif_member = Rs.getInt("tarif_member");
            _tarif_voucher = Rs.getInt("tarif_voucher");
            _voucher_frek = Rs.getInt("voucher_frek");
            _voucher_time = Rs.getInt("voucher_time");
            _voucher_base = Rs.getInt("voucher_base");
            _voucher_base_time = Rs.getInt("voucher_base_time");
            _asuransi_incl = Rs.getInt("asuransi_incl");
            _denda_only_casual = Rs.getInt("denda_only_casual");
            _frek_interval = Rs.getInt("frek_interval");
            _frek_waktu2 = Rs.getInt("frek_waktu2");
            _free_for_validasi = Rs.getInt("free_for_validasi");
            _time_base_maks = Rs.getInt("time_base_maks");
            _free_pos_default = Rs.getInt("free_pos_default");
            _tarif_valet = Rs.getInt("tarif_valet");
            _start_time_member = Rs.getString("start_time_member");
            _stop_time_member = Rs.getString("stop_time_member");
            _min_time_tarif_member = Rs.getInt("min_time_tarif_member");
            _type_tarif_member = Rs.getInt("type_tarif_member");
            _tarif3 = Rs.getInt("tarif3");
            _waktu3 = Rs.getInt("waktu3");
            _frek_waktu3 = Rs.getInt("frek_waktu3");
            _denda_member = Rs.getInt("denda_member");
            _valet_extra_time = Rs.getInt("valet_extra_time");
            _extra_charge_value = Rs.getInt("extra_charge_value");
            _extra_charge_time = Rs.getInt("extra_charge_time");
            _denda_only = Rs.getInt("denda_only");

        } catch (SQLException e) {
            // The stack trace is printed and the exception is rethrown unchanged, so the
            // constructor fails and the caller never gets a half-filled record.
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * The parameter order differs from the field order. Tracing new TarifRecord("A", 15, 5000, 0,
     * 3000, 10000): waktu_gratis 15, tarif_interval 5000, bayar_dimuka 0, tarif 3000 and denda
     * 10000; every other field takes the default set below.
     */
    public TarifRecord(String id, int gp, int first_hour, int pay_at, int perhour, int fines) {
        // Records built here are stamped with the current date and time at construction, not a
        // stored date, so tanggal() differs between two records built moments apart.
        Date dt = new Date();

        this._id_mobil = id;
        this._tarif = perhour;         // tarif per jam untuk jenis mobil ini
        this._tarif_interval = first_hour;    // tarif jam pertama
        // interval and waktu_tarif are both fixed at 60 on this path, whatever the arguments; only
        // a database row can give other values.
        this._interval = 60;
        this._waktu_tarif = 60;
        this._waktu_gratis = gp;      // waktu gratis untuk jenis mobil ini
        this._bayar_dimuka = pay_at; // biaya parkir dibayar dimuka
        this._denda = fines;             // tarif denda
        this._maksimum = 0;          // tarif maksimum
        this._tanggal = dt;          // tanggal pembuatan tarif
        this._tarif2 = 0;            // tarif ke-2
        this._waktu2 = 0;            // waktu ke-2
        this._tarif_period = 0;      // tarif periode
        this._max_per_hari = 0;      // tarif maksimum per hari
        this._min_per_hari = 0;      // tarif minimum per hari
        // time_base and frek_interval default to 1, time_base_maks to 24, and the other numeric
        // settings to 0, so a hand-built record only differs from these defaults through its
        // arguments.
        this._time_base = 1;
        this._tarif_inap = 0;        // tarif "Inap"
        // Empty strings rather than null are used here, so accessor calls like
        // batas_min_inap().length() work on a hand-built record but can meet null on one read from
        // a row.
        this._batas_min_inap = "";
        this._max_kena_charge = "";
        this._tarif_member = 0;      // tarif untuk member
        this._tarif_voucher = 0;     // tarif dengan Voucher
        this._voucher_frek = 0;
        this._voucher_time = 0;
        this._voucher_base = 0;
        this._voucher_base_time = 0;
        this._asuransi_incl = 0;
        this._denda_only_casual = 0;
        this._frek_interval = 1;
        this._frek_waktu2 = 0;
        this._free_for_validasi = 0;
        this._time_base_maks = 24;
        this._free_pos_default = 0;
        this._tarif_valet = 0;             // tarif valet
        this._start_time_member = "";
        this._stop_time_member = "";
        this._min_time_tarif_member = 0;
        this._type_tarif_member = 0;
        this._tarif3 = 0;            // tarif ke-3
        this._waktu3 = 0;            // waktu ke-3
        this._frek_waktu3 = 0;
        this._denda_member = 0;            // denda untuk member
        this._valet_extra_time = 0;
        this._extra_charge_value = 0;
        this._extra_charge_time = 0;
        this._denda_only = 0;
    }

    /**
     * Every accessor returns its field as it is; tanggal() returns the Date object itself rather
     * than a copy.
     */
    public String id_mobil() {return _id_mobil;}
    public int tarif() {return _tarif;}
    public int tarif_interval() {return _tarif_interval;}
    public int interval() {return _interval;}
    public int waktu_tarif() {return _waktu_tarif;}
    public int waktu_gratis() {return _waktu_gratis;}
    public int bayar_dimuka() {return _bayar_dimuka;}
    public int denda() {return _denda;}
    public int maksimum() {return _maksimum;}
    public Date tanggal() {return _tanggal;}
    public int tarif2() {return _tarif2;}
    public int waktu2() {return _waktu2;}
    public int tarif_period() {return _tarif_period;}
    public int max_per_hari() {return _max_per_hari;}
    public int min_per_hari() {return _min_per_hari;}
    public int time_base() {return _time_base;}
    public int tarif_inap() {return _tarif_inap;}
    public String batas_min_inap() {return _batas_min_inap;}
    public String max_kena_charge() {return _max_kena_charge;}
    public int tarif_member() {return _tarif_member;}
    public int tarif_voucher() {return _tarif_voucher;}
    public int voucher_frek() {return _voucher_frek;}
    public int voucher_time() {return _voucher_time;}
    public int voucher_base() {return _voucher_base;}
    public int voucher_base_time() {return _voucher_base_time;}
    public int asuransi_incl() {return _asuransi_incl;}
    public int denda_only_casual() {return _denda_only_casual;}
    public int frek_interval() {return _frek_interval;}
    public int frek_waktu2() {return _frek_waktu2;}
    public int free_for_validasi() {return _free_for_validasi;}
    public int time_base_maks() {return _time_base_maks;}
    public int free_pos_default() {return _free_pos_default;}
    public int tarif_valet() {return _tarif_valet;}
    public String start_time_member() {return _start_time_member;}
    public String stop_time_member() {return _stop_time_member;}
    public int min_time_tarif_member() {return _min_time_tarif_member;}
    public int type_tarif_member() {return _type_tarif_member;}
    public int tarif3() {return _tarif3;}
    public int waktu3() {return _waktu3;}
    public int frek_waktu3() {return _frek_waktu3;}
    public int denda_member() {return _denda_member;}
    public int valet_extra_time() {return _valet_extra_time;}
    public int extra_charge_value() {return _extra_charge_value;}
    public int extra_charge_time() {return _extra_charge_time;}
    public int denda_only() {return _denda_only;}
}
