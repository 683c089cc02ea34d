/*
 * Holds one terminal row read from a JDBC ResultSet. The constructor copies eight columns into
 * private fields, and the accessors return them unchanged, since nothing writes them afterward.
 */
package DataStructure;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class TerminalInfoRecord {
	private String _id;
	private String _nama;
	private int _jenis;
	private Date _tanggal;
	private String _lokasi;
	private int _grace_period;
	private int _manless;
	private String _area;
	
	/**
	 * Reads the row under the cursor. An unknown column label ends construction with SQLException.
	 */
	public TerminalInfoRecord(ResultSet Rs) throws SQLException {
		try {
			_id = Rs.getString("id");
			_nama = Rs.getString("nama");
			_jenis = Rs.getInt("jenis");
			// getDate yields a java.sql.Date, stored here as a java.util.Date. It is null when the
			// column is SQL NULL.
			_tanggal = Rs.getDate("tanggal");
			_lokasi = Rs.getString("lokasi");
			_grace_period = Rs.getInt("grace_period");
			_manless = Rs.getInt("manless");
			_area = Rs.getString("area");
		}
		catch (SQLException e)
		{
			// The error is logged and passed on to the caller.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns the nama column.
	 */
	public String name()
	{
		return _nama;
	}
	public String id()
	{
		return _id;
	}

	public int jenis() {
		return _jenis;
	}

	public Date tanggal() {
		return _tanggal;
	}

	public String lokasi() {
		return _lokasi;
	}

	public int grace_period() {
		return _grace_period;
	}

	public int manless() {
		return _manless;
	}

	public String area() {
		return _area;
	}
	
}
