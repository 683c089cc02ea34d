/*
 * Holds one vehicle type, either read from a JDBC row or built in memory from an id and a name.
 * Accessors return the fields, and there are no setters.
 */
package DataStructure;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class VehicleTypeRecord
{
	private String _id;
	private String _nama;
	private Date _tanggal;
	private String _short_cut;
	private int _orang;
	private int _validasi;
	private int _need_access;
	
	public VehicleTypeRecord(ResultSet Rs) throws SQLException
	{
		try
		{
			_id = Rs.getString("id");
			_nama = Rs.getString("nama");
			// getDate yields a java.sql.Date, which is null when the column is SQL NULL.
			_tanggal = Rs.getDate("tanggal");
			_short_cut = Rs.getString("short_cut");
			_orang = Rs.getInt("orang");
			_validasi = Rs.getInt("validasi");
			_need_access = Rs.getInt("need_access");
		}
		catch (SQLException e)
		{
			// The error is logged and passed on to the caller.
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Builds a record without the database. tanggal is the moment of construction, short_cut
	 * repeats id, and orang, validasi and need_access are 0.
	 */
	public VehicleTypeRecord(String id, String nama)
	{
		Date dt = new Date();
		_id = id;
		_nama = nama;
		_tanggal = dt;
		_short_cut = id;
		_orang = 0;
		_validasi = 0;
		_need_access = 0;
	}

	public String id() {
		return _id;
	}

	public String nama() {
		return _nama;
	}

	public Date tanggal() {
		return _tanggal;
	}

	public String short_cut() {
		return _short_cut;
	}

	public int orang() {
		return _orang;
	}
	
	public int validasi() {
		return _validasi;
	}

	public int need_access() {
		return _need_access;
	}

}
