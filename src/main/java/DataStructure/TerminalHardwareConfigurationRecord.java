/*
 * Holds a terminal's hardware settings taken from one JDBC row and hands them out through
 * read-only accessors. The constructor copies the six printer1 columns of the row under the
 * cursor. There are no setters, so the values stay as they were read.
 */
package DataStructure;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TerminalHardwareConfigurationRecord {
	private int _bg_avail;
	private String _bg_conn;
	private int _bg_value;
	private int _smartcard_avail;
	private int _video1_avail;
	private String _video1_conn;
	private int _printer1_avail;
	private String _printer1_conn;
	private int _printer1_spd;
	private int _printer1_stdfile;
	private int _printer1_autocutter;
	private int _printer1_dummy;
	
	/**
	 * The ResultSet must already be positioned on a row. A missing column label raises
	 * SQLException, so construction fails and no half-filled record is returned.
	 */
	public TerminalHardwareConfigurationRecord(ResultSet Rs) throws SQLException {
		try
		{
			// getInt returns 0 for SQL NULL, so a NULL printer1_avail, or any other int column
			// here, reads the same as a stored 0.
			_printer1_avail = Rs.getInt("printer1_avail");
			// getString returns null for SQL NULL, so printer1_conn() can return null.
			_printer1_conn = Rs.getString("printer1_conn");
			_printer1_spd = Rs.getInt("printer1_spd");
			_printer1_stdfile = Rs.getInt("printer1_stdfile");
			_printer1_autocutter = Rs.getInt("printer1_autocutter");
			_printer1_dummy = Rs.getInt("printer1_dummy");
		}
		catch (SQLException e)
		{
			// The error is logged and passed on to the caller.
			e.printStackTrace();
			throw e;
		}
	}

	public int printer1_avail() {
		return _printer1_avail;
	}
	
	public String printer1_conn() {
		return _printer1_conn;
	}
	
	public int printer1_spd() {
		return _printer1_spd;
	}
	
	public int printer1_stdfile() {
		return _printer1_stdfile;
	}
	
	public int printer1_autocutter() {
		return _printer1_autocutter;
	}
	
	public int printer1_dummy() {
		return _printer1_dummy;
	}
	
	public int video1_avail() {
		return _video1_avail;
	}
	
	public String video1_conn() {
		return _video1_conn;
	}
	
	public int bg_avail() {
		return _bg_avail;
	}
	
	public String bg_conn() {
		return _bg_conn;
	}
	
	public int bg_value() {
		return _bg_value;
	}
	
	public int smartcard_avail() {
		return _smartcard_avail;
	}
}
