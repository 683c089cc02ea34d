/*
 * Holds one user row read from a JDBC ResultSet. The constructor copies seventeen columns into
 * private fields in a single pass, and the accessors hand them back. With no setters, a record
 * reflects the row as it was when built. Both user_level and level_pegawai return the same
 * level_pegawai value.
 */
package DataStructure;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class UserInfoRecord {
	private String _nomer;
	private String _nama;
	private String _alamat;
	private Date _tgl_lahir;
	private Date _tgl_masuk;
	private String _username;
	private String _password;
	private int _bisalogin;
	private int _status;
	private int _jeniskelamin;
	private String _agama;
	private String _telepon;
	private String _alamat_lahir;
	private String _alamat_sekarang;
	private String _nip;
	private int _statusabsen;
	private String _level_pegawai;
	
	/**
	 * The caller must have moved the ResultSet onto a row first. An unknown column label or a
	 * closed ResultSet raises SQLException, so construction fails and no partly filled record
	 * reaches the caller.
	 */
	public UserInfoRecord(ResultSet Rs) throws SQLException {
		try {
			_nomer = Rs.getString("nomer");
			_nama = Rs.getString("nama");
			_alamat = Rs.getString("alamat");
			_tgl_lahir = Rs.getDate("tgl_lahir");
			_tgl_masuk = Rs.getDate("tgl_masuk");
			_username = Rs.getString("username");
			_password = Rs.getString("password");
			// The int columns read 0 when SQL NULL, so a NULL bisalogin, status, jeniskelamin or
			// statusabsen cannot be told apart from a stored 0.
			_bisalogin = Rs.getInt("bisalogin");
			_status = Rs.getInt("status");
			_jeniskelamin = Rs.getInt("jeniskelamin");
			_agama = Rs.getString("agama");
			_telepon = Rs.getString("telepon");
			_alamat_lahir = Rs.getString("alamat_lahir");
			_alamat_sekarang = Rs.getString("alamat_sekarang");
			_nip = Rs.getString("nip");
			_statusabsen = Rs.getInt("statusabsen");
			_level_pegawai = Rs.getString("level_pegawai");
		}
		catch (SQLException e)
		{
			// The error is logged and passed on to the caller.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns the nomer column, not username; callers wanting the username column need username().
	 */
	public String userid() {
		return _nomer;
	}
	
	public String name() {
		return _nama;
	}
	
	public String user_level() {
		return _level_pegawai;
	}
	
	public String alamat() {
		return _alamat;
	}
	
	public Date tgl_lahir() {
		return _tgl_lahir;
	}
	
	public Date tgl_masuk() {
		return _tgl_masuk;
	}
	
	public String username() {
		return _username;
	}
	
	public String password() {
		return _password;
	}
	
	public int bisalogin() {
		return _bisalogin;
	}
	
	public int status() {
		return _status;
	}
	
	public int jeniskelamin() {
		return _jeniskelamin;
	}
	
	public String agama() {
		return _agama;
	}
	
	public String telepon() {
		return _telepon;
	}
	
	public String alamat_lahir() {
		return _alamat_lahir;
	}
	
	public String alamat_sekarang() {
		return _alamat_sekarang;
	}
	
	public String nip() {
		return _nip;
	}
	
	public int statusabsen() {
		return _statusabsen;
	}
	
	public String level_pegawai() {
		return _level_pegawai;
	}
}
