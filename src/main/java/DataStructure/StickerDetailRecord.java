/*
 * Turns one row of a sticker transaction query into a read-only holder object; the class has no
 * setters, so its fields are set only in the constructor or by their initializers. The ResultSet
 * constructor pulls each mapped column by name from the row under the cursor, and callers then
 * read the values through accessors named after those columns. String and date columns come
 * straight from the driver and stay null for SQL NULL. Numeric columns pass through getInt, which
 * never yields null. If any column read fails, construction aborts, so the caller never gets a
 * partly filled record.
 */
package DataStructure;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Holds one sticker transaction row. Numeric fields are boxed Integer but exposed as int.
 */
public class StickerDetailRecord {
    private String _adm;
    /**
     * The 0 initializer matters because kategori() unboxes this Integer to int; an Integer left
     * null would throw NullPointerException when unboxed.
     */
    private Integer _kategori = 0;
    private String _merk;
    private String _no_induk;
    private String _tahun;
    private String _tipe;
    private String _warna;
    private String _notrans;
    private String _nama;
    private String _alamat;
    private String _telepon;
    private String _jenis_transaksi;
    /**
     * Date fields receive java.sql.Date from getDate, which fits because java.sql.Date extends
     * java.util.Date; a NULL column leaves the field null, and the accessors hand out that same
     * object.
     */
    private Date _awal;
    private Integer _harga;
    private String _keterangan;
    private Date _tanggal;
    private String _operator;
    private Date _akhir;
    private Integer _maks;
    private String _no_id;
    private String _unit_kerja;
    private Integer _jenis_stiker;
    private String _hari_ke;
    private String _jenis_langganan;
    private Integer _exit_pass;
    private String _no_kuitansi;
    private Date _tgl_edited;
    private Integer _tipe_exit_pass;
    private String _seq_code;
    private String _unitno;
    private String _area;
    private Integer _reserved;
    private Integer _batasan_jam;
    private String _batasan_awal;
    private String _batasan_akhir;
    private String _nopol;
    private String _jenis_mobil;
    private String _jenis_member;
    private String _akses;
    private String _akses_out;
    private Integer _status;

    /**
     * Columns are read in this order. An SQLException at one column is printed and passed on to
     * the caller.
     */
    public StickerDetailRecord(ResultSet Rs) throws SQLException {

        // Each read looks the column up by name, so the order here doesn't have to match the
        // SELECT order, but every name must exist in the result set or getXxx throws SQLException.
        try {
            _notrans = Rs.getString("notrans");
            _nama = Rs.getString("nama");
            _alamat = Rs.getString("alamat");
            _telepon = Rs.getString("telepon");
            _jenis_transaksi = Rs.getString("jenis_transaksi");
            _awal = Rs.getDate("awal");
            // getInt returns a primitive that is autoboxed into the Integer field, so harga and
            // the other Integer fields assigned here hold a number after construction, with 0
            // standing for a NULL column.
            _harga = Rs.getInt("harga");
            _keterangan = Rs.getString("keterangan");
            _tanggal = Rs.getDate("tanggal");
            _operator = Rs.getString("operator");
            _akhir = Rs.getDate("akhir");
            _maks = Rs.getInt("maks");
            _no_id = Rs.getString("no_id");
            _unit_kerja = Rs.getString("unit_kerja");
            _jenis_stiker = Rs.getInt("jenis_stiker");
            _hari_ke = Rs.getString("hari_ke");
            _jenis_langganan = Rs.getString("jenis_langganan");
            _exit_pass = Rs.getInt("exit_pass");
            _no_kuitansi = Rs.getString("no_kuitansi");
            _tgl_edited = Rs.getDate("tgl_edited");
            _tipe_exit_pass = Rs.getInt("tipe_exit_pass");
             // From here on the reads work the same way as above; only the indentation differs.
             _seq_code = Rs.getString("seq_code");
             _unitno = Rs.getString("unitno");
             _area = Rs.getString("area");
             _reserved = Rs.getInt("reserved");
             _batasan_jam = Rs.getInt("batasan_jam");
              _batasan_awal = Rs.getString("batasan_awal");
            _batasan_akhir = Rs.getString("batasan_akhir");
                _nopol = Rs.getString("nopol");
                _jenis_mobil = Rs.getString("jenis_mobil");
                _jenis_member = Rs.getString("jenis_member");
                _akses = Rs.getString("akses");
                _akses_out = Rs.getString("akses_out");
                _status = Rs.getInt("status");

        }
        catch (SQLException e) {
            // The trace is printed here and the same exception is rethrown, so the caller still
            // sees the failure and no object is returned.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The accessors return fields as they are, without copying or conversion, so a null string or
     * date reaches the caller unchanged.
     */
    public String notrans() { return _notrans; }
    public String nama() { return _nama; }
    public String alamat(){ return _alamat; }
    public String telepon(){return _telepon; }
    public String jenis_transaksi(){ return _jenis_transaksi; }
    public Date awal(){ return _awal; }
    /**
     * Unboxes _harga; because the constructor filled it from getInt, a NULL harga column comes
     * back here as 0 instead of causing an exception.
     */
    public int harga (){ return _harga; }
    public String keterangan(){ return _keterangan; }
    public Date tanggal(){ return _tanggal; }
    public String operator (){ return _operator; }
    public Date akhir(){return _akhir; }
    public int maks(){ return _maks; }
    public String no_id(){ return _no_id; }
    public String unit_kerja(){ return _unit_kerja; }
    public String no_induk(){ return _no_induk; }
    public int jenis_stiker(){ return _jenis_stiker; }
    public String hari_ke(){ return _hari_ke; }
    public String jenis_langganan(){ return _jenis_langganan; }
    public int exit_pass(){ return _exit_pass; }
    public String no_kuitansi(){ return _no_kuitansi; }
    public Date tgl_edited(){ return _tgl_edited; }
    public int tipe_exit_pass(){ return _tipe_exit_pass; }
    public String seq_code(){ return _seq_code; }
    public String unitno(){ return _unitno; }
    public String area() { return _area; }
    public int reserved(){ return _reserved; }
    public int batasan_jam(){ return _batasan_jam; }
    public String batasan_awal(){ return _batasan_awal; }
    public String batasan_akhir(){ return _batasan_akhir; }
    public String nopol(){ return _nopol; }
    public String jenis_mobil(){ return _jenis_mobil; }
    public String adm(){ return _adm; }
    public int kategori(){ return _kategori; }
    public String jenis_member(){ return _jenis_member; }
    public String akses(){ return _akses; }
    public String akses_out(){ return _akses_out; }
    /**
     * status() unboxes like the other int accessors and, after the ResultSet constructor, returns
     * 0 for a NULL status column.
     */
    public int status(){ return _status; }
    public String merk(){ return _merk; }
    public String tipe(){ return _tipe; }
    public String tahun(){ return _tahun; }
    public String warna() { return _warna; }
}
