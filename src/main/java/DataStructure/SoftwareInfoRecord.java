package DataStructure;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Read-only holder for one row of software, company and location text. Every field is a String and
 * may be null.
 */
public class SoftwareInfoRecord {

    private String _namasoft;       // nama software
    private String _versoft;        // versi software
    private String _namasystem;     // nama system
    private String _versystem;      // versi system
    private String _namaperusahaan; // nama perusahaan
    private String _alamat;         // alamat perusahaan
    private String _telepon;        // telepon
    private String _namalokasi;     // nama lokasi
    private String _alamatlokasi;   // alamat lokasi

    /**
     * Reads only the current row, so the cursor must already be positioned. A failing column's
     * SQLException is passed on to the caller.
     */
    public SoftwareInfoRecord(ResultSet Rs) throws SQLException {
        try {
            _namasoft = Rs.getString("namasoft");
            _versoft = Rs.getString("versoft");
            _namasystem = Rs.getString("namasystem");
            _versystem = Rs.getString("versystem");
            _namaperusahaan = Rs.getString("namaperusahaan");
            _alamat = Rs.getString("alamat");
            _telepon = Rs.getString("telepon");
            _namalokasi = Rs.getString("namalokasi");
            _alamatlokasi = Rs.getString("alamatlokasi");

        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public String namasoft(){return _namasoft;}
    public String versoft(){return _versoft;}
    public String namasystem(){return _namasystem;}
    public String versystem(){return _versystem;}
    public String namaperusahaan(){return _namaperusahaan;}
    public String alamat(){return _alamat;}
    public String telepon(){return _telepon;}
    public String namalokasi(){return _namalokasi;}
    public String alamatlokasi(){return _alamatlokasi;}

}
