package DataStructure;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ShiftRecord {
    private String _id;
    private String _mulai;  // waktu mulai
    private int _selama;      // durasi
    private Date _tanggal;

    /**
     * Reads the current row, so the caller must already have moved the cursor onto it. An
     * SQLException is passed on to the caller.
     */
    public ShiftRecord(ResultSet Rs) throws SQLException
    {
        try
        {
            _id = Rs.getString("id");
            _mulai = Rs.getString("mulai");
            _selama = Rs.getInt("selama");
            _tanggal = Rs.getDate("tanggal");

        }
        catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public ShiftRecord(String id, String mulai, int lama)
    {
        // Stamped with the time of construction, not with a stored date.
        Date dt = new Date();

        this._id = id;
        this._mulai = mulai;
        this._selama = lama;
        this._tanggal = dt;
    }

    public String id() {
        return _id;
    }

    public String mulai() {
        return _mulai;
    }

    public int selama() {
        return _selama;
    }

    public Date tanggal() {
        return _tanggal;
    }
}
