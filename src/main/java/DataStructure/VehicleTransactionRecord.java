/*
 * Carries one vehicle transaction as a mutable set of column values, read and written through
 * overloaded accessor pairs: a no-argument method returns a field, and a one-argument method of
 * the same name replaces it. A record comes from one of four constructors: empty, copied from
 * another record, built from ten values given by the caller, or loaded from the current row of a
 * JDBC ResultSet. Only some fields have setters, and the rest are fixed once a constructor has
 * run. Image fields hold raw bytes, filled from a database row or from a ByteArrayOutputStream.
 */
package DataStructure;

import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class VehicleTransactionRecord
{
	private int _bayar_keluar;
	private String _id_op_keluar;
	private String _id_shift_keluar;
	private String _id_shift_masuk;
	private String _jenis_system;
	private String _kategori;
	private String _id;
	private String _no_pol;
	private int _status;
	private String _id_kendaraan;
	private String _id_op_masuk;
	private String _id_pintu_masuk;
	private String _id_pintu_keluar;
	/**
	 * The Timestamp fields stay null until something sets them; the ResultSet constructor also
	 * leaves them null when the column is SQL NULL.
	 */
	private Timestamp _waktu_masuk;
	private Timestamp _waktu_keluar;
	private String _status_transaksi;
	private int _sinkron;
	private String _adm;
	private String _alasan;
	private Timestamp _pmlogin;
	private Timestamp _pklogin;
	private int _upload;
	private int _manual;
	private String _veri_kode;
	private int _veri_check;
	private String _veri_adm;
	private Timestamp _veri_date;
	private int _denda;
	private int _extra_bayar;
	private String _no_barcode;
	private String _jenis_langganan;
	private int _post_pay;
	private String _reff_kode;
	private String _valet_adm;
	private Timestamp _waktu_valet;
	private int _valet_charge;
	private String _valet_ops;
	private String _valet_nopol;
	private Timestamp _login_waktu_valet;
	private int _cara_bayar;
	private String _unit_member;
	private int _reserved;
	private String _no_voucher;
	private String _seri_voucher;
	private String _no_access_in;
	private String _no_access_out;
	private int _inap;
	private int _seq_in;
	private int _seq_out;
	/**
	 * Image getters return these arrays themselves, so a caller that writes into a returned array
	 * changes this record's stored image.
	 */
	private byte[] _pic_body_masuk;
	private byte[] _pic_driver_masuk;
	private byte[] _pic_no_pol_masuk;
	private byte[] _pic_body_keluar;
	private byte[] _pic_driver_keluar;
	private byte[] _pic_no_pol_keluar;
	private Timestamp _tanggal;
	private int _bayar_masuk;

	/**
	 * Leaves every reference field null and every int 0, for callers that fill the record through
	 * the setters.
	 */
	public VehicleTransactionRecord()
	{
	}

	/**
	 * Copies field by field through the getters, so this is a shallow copy: both records share the
	 * same Timestamp objects and byte arrays. Calling setTime on one record's waktu_masuk, or
	 * writing into its image array, changes the other too, while a setter call replaces the field
	 * only on the record it is called on. A null transaction throws NullPointerException at the
	 * first getter.
	 */
	public VehicleTransactionRecord(VehicleTransactionRecord transaction)
	{
		_id = transaction.id();
		_no_pol = transaction.no_pol();
		_status = transaction.status();
		_id_kendaraan = transaction.id_kendaraan();
		_id_op_masuk = transaction.id_op_masuk();
		_id_pintu_masuk = transaction.id_pintu_masuk();
		_id_pintu_keluar = transaction.id_pintu_keluar();
		_waktu_masuk = transaction.waktu_masuk();
		_waktu_keluar = transaction.waktu_keluar();
		_status_transaksi = transaction.status_transaksi();
		_sinkron = transaction.sinkron();
		_adm = transaction.adm();
		_alasan = transaction.alasan();
		_pmlogin = transaction.pmlogin();
		_pklogin = transaction.pklogin();
		_upload = transaction.upload();
		_manual = transaction.manual();
		_veri_kode = transaction.veri_kode();
		_veri_check = transaction.veri_check();
		_veri_adm = transaction.veri_adm();
		_veri_date = transaction.veri_date();
		_denda = transaction.denda();
		_extra_bayar = transaction.extra_bayar();
		_no_barcode = transaction.no_barcode();
		_jenis_langganan = transaction.jenis_langganan();
		_post_pay = transaction.post_pay();
		_reff_kode = transaction.reff_kode();
		_valet_adm = transaction.valet_adm();
		_waktu_valet = transaction.waktu_valet();
		_valet_charge = transaction.valet_charge();
		_valet_ops = transaction.valet_ops();
		_valet_nopol = transaction.valet_nopol();
		_login_waktu_valet = transaction.login_waktu_valet();
		_cara_bayar = transaction.cara_bayar();
		_unit_member = transaction.unit_member();
		_reserved = transaction.reserved();
		_no_voucher = transaction.no_voucher();
		_seri_voucher = transaction.seri_voucher();
		_no_access_in = transaction.no_access_in();
		_no_access_out = transaction.no_access_out();
		_inap = transaction.inap();
		_seq_in = transaction.seq_in();
		_seq_out = transaction.seq_out();
		_pic_body_masuk = transaction.pic_body_masuk();
		_pic_driver_masuk = transaction.pic_driver_masuk();
		_pic_no_pol_masuk = transaction.pic_no_pol_masuk();
		_pic_body_keluar = transaction.pic_body_keluar();
		_pic_driver_keluar = transaction.pic_driver_keluar();
		_pic_no_pol_keluar = transaction.pic_no_pol_keluar();
		_tanggal = transaction.tanggal();
		_bayar_masuk = transaction.bayar_masuk();
		_bayar_keluar = transaction.bayar_keluar();
		_id_op_keluar = transaction.id_op_keluar();
		_id_shift_masuk = transaction.id_shift_masuk();
		_id_shift_keluar = transaction.id_shift_keluar();
		_kategori = transaction.kategori();
		_jenis_system = transaction.jenis_system();
	}

	/**
	 * Builds a record from ten caller values, with status fixed at 1 and post_pay at 0. Every
	 * field not assigned here keeps its default of null or 0.
	 */
	public VehicleTransactionRecord(String id, String nopol, String id_kendaraan, String id_op_masuk, 
							String id_pintu_masuk, Timestamp waktu_masuk, String status_transaksi, 
							Timestamp pmlogin, String no_barcode, int cara_bayar)
	{
		_id = id;
		_no_pol = nopol;
		_status = 1;
		_id_kendaraan = id_kendaraan;
		_id_op_masuk = id_op_masuk;
		_id_pintu_masuk = id_pintu_masuk;
		_waktu_masuk = waktu_masuk;
		_status_transaksi = status_transaksi;
		// sinkron and upload start at 0 and have no setters, so they change only by building
		// another record.
		_sinkron = 0;
		_pmlogin = pmlogin;
		_upload = 0;
		_no_barcode = no_barcode;
		_post_pay = 0;
		_cara_bayar = cara_bayar;
		// tanggal is the same Timestamp object as waktu_masuk, not a copy, so setTime on one
		// changes both. The tanggal(...) setter swaps the reference and leaves waktu_masuk alone.
		_tanggal = waktu_masuk;
	}
	
	/**
	 * Reads the row the cursor is on, looking each column up by label. The query must return every
	 * label read here; otherwise SQLException stops construction and no record is handed out.
	 */
	public VehicleTransactionRecord(ResultSet Rs) throws SQLException
	{
		try
		{
			_id = Rs.getString("id");
			_no_pol = Rs.getString("no_pol");
			_status = Rs.getInt("status");
			_id_kendaraan = Rs.getString("id_kendaraan");
			_id_op_masuk = Rs.getString("id_op_masuk");
			_id_pintu_masuk = Rs.getString("id_pintu_masuk");
			_id_pintu_keluar = Rs.getString("id_pintu_keluar");
			_id_op_keluar = Rs.getString("id_op_keluar");
			// getInt gives 0 for SQL NULL, so a NULL bayar_keluar reads the same as a stored 0.
			_bayar_keluar = Rs.getInt("bayar_keluar");
			
			// Each timestamp column is copied into a new Timestamp built from getTime(), so the
			// record does not keep the driver's object. The copy keeps only millisecond precision:
			// a value with nanos 123456789 comes back with nanos 123000000. The local is reused
			// for every timestamp column, and each value is null-checked before the next fetch
			// overwrites it.
			Timestamp timestamp = Rs.getTimestamp("waktu_masuk");
			if(timestamp != null){
				_waktu_masuk = new Timestamp(timestamp.getTime());
			}
			timestamp = Rs.getTimestamp("waktu_keluar");
			if(timestamp != null){
				_waktu_keluar = new Timestamp(timestamp.getTime());
			}
			
			_status_transaksi = Rs.getString("status_transaksi");
			_bayar_masuk = Rs.getInt("bayar_masuk");
			_sinkron = Rs.getInt("sinkron");
			_adm = Rs.getString("adm");
			_alasan = Rs.getString("alasan");
			
			timestamp = Rs.getTimestamp("pmlogin");
			if(timestamp != null){
				_pmlogin = new Timestamp(timestamp.getTime());
			}
			timestamp = Rs.getTimestamp("pklogin");
			if(timestamp != null){
				_pklogin = new Timestamp(timestamp.getTime());
			}
			
			_upload = Rs.getInt("upload");
			_manual = Rs.getInt("manual");
			_veri_kode = Rs.getString("verikode");
			_veri_check = Rs.getInt("veri_check");
			_veri_adm = Rs.getString("veri_adm");
			
			timestamp = Rs.getTimestamp("veri_date");
			if(timestamp != null){
				_veri_date = new Timestamp(timestamp.getTime());
			}
			
			_denda = Rs.getInt("denda");
			_extra_bayar = Rs.getInt("extra_bayar");
			_no_barcode = Rs.getString("no_barcode");
			_jenis_langganan = Rs.getString("jenid_langganan");
			_post_pay = Rs.getInt("post_pay");
			_reff_kode = Rs.getString("reff_kode");
			_valet_adm = Rs.getString("valet_adm");
			
			timestamp = Rs.getTimestamp("waktu_valet");
			if(timestamp != null){
				_waktu_valet = new Timestamp(timestamp.getTime());
			}
			_valet_charge = Rs.getInt("valet_charge");
			_valet_ops = Rs.getString("valet_ops");
			_valet_nopol = Rs.getString("valet_nopol");
			
			timestamp = Rs.getTimestamp("login_waktu_valet");
			if(timestamp != null){
				_login_waktu_valet = new Timestamp(timestamp.getTime());
			}
			
			_cara_bayar = Rs.getInt("cara_bayar");
			_unit_member = Rs.getString("unit_member");
			_reserved = Rs.getInt("reserved");
			_no_voucher = Rs.getString("no_voucher");
			_seri_voucher = Rs.getString("seri_voucher");
			_no_access_in = Rs.getString("no_access_in");
			_no_access_out = Rs.getString("no_access_out");
			_inap = Rs.getInt("inap");
			_seq_in = Rs.getInt("seq_in");
			_seq_out = Rs.getInt("seq_out");
			// getBytes returns null for a NULL image column, and each array is stored as returned.
			_pic_body_masuk = Rs.getBytes("pic_body_masuk");
			_pic_driver_masuk = Rs.getBytes("pic_driver_masuk");
			_pic_no_pol_masuk = Rs.getBytes("pic_no_pol_masuk");
			_pic_body_keluar = Rs.getBytes("pic_body_keluar");
			_pic_driver_keluar = Rs.getBytes("pic_driver_keluar");
			_pic_no_pol_keluar = Rs.getBytes("pic_no_pol_keluar");
			
			// Here tanggal is copied like the other timestamps, so it is a separate object from
			// waktu_masuk, unlike in the ten-argument constructor.
			timestamp = Rs.getTimestamp("tanggal");
			if(timestamp != null){
				_tanggal = new Timestamp(timestamp.getTime());
			}
		}
		catch (SQLException e)
		{
			// The error is logged and passed on to the caller.
			e.printStackTrace();
			throw e;
		}
	}

	public String id() {
		return _id;
	}

	/**
	 * Setters of this form replace the reference only and accept null.
	 */
	public void id(String id) {
		this._id = id;
	}

	public String no_pol() {
		return _no_pol;
	}

	public void no_pol(String new_no_pol) {
		this._no_pol = new_no_pol;
	}

	public int status() {
		return _status;
	}

	public void status(int new_status) {
		this._status = new_status;
	}

	public String id_kendaraan() {
		return _id_kendaraan;
	}

	public void id_kendaraan(String new_id) {
		this._id_kendaraan = new_id;
	}

	public String id_pintu_masuk() {
		return _id_pintu_masuk;
	}

	public void id_pintu_masuk(String new_id_pintu_masuk) {
		this._id_pintu_masuk = new_id_pintu_masuk;
	}

	public String id_pintu_keluar() {
		return _id_pintu_keluar;
	}

	public void id_pintu_keluar(String new_id_pintu_keluar) {
		this._id_pintu_keluar = new_id_pintu_keluar;
	}

	public Timestamp waktu_masuk() {
		return _waktu_masuk;
	}

	/**
	 * Does not touch tanggal, even on a record where the ten-argument constructor made both fields
	 * one object.
	 */
	public void waktu_masuk(Timestamp new_waktu_masuk) {
		this._waktu_masuk = new_waktu_masuk;
	}

	public Timestamp waktu_keluar() {
		return _waktu_keluar;
	}

	public void waktu_keluar(Timestamp new_waktu_keluar) {
		this._waktu_keluar = new_waktu_keluar;
	}

	public String id_op_masuk() {
		return _id_op_masuk;
	}

	public void id_op_masuk(String new_id_op_masuk) {
		this._id_op_masuk = new_id_op_masuk;
	}

	public String id_op_keluar() {
		return _id_op_keluar;
	}

	public void id_op_keluar(String new_id_op_keluar) {
		this._id_op_keluar = new_id_op_keluar;
	}

	public String id_shift_masuk() {
		return _id_shift_masuk;
	}

	public void id_shift_masuk(String new_id_shift_masuk) {
		this._id_shift_masuk = new_id_shift_masuk;
	}

	public String id_shift_keluar() {
		return _id_shift_keluar;
	}

	public void id_shift_keluar(String new_id_shift_keluar) {
		this._id_shift_keluar = new_id_shift_keluar;
	}

	public String kategori() {
		return _kategori;
	}

	public String status_transaksi() {
		return _status_transaksi;
	}

	public void status_transaksi(String new_status_transaksi) {
		this._status_transaksi = new_status_transaksi;
	}

	public int bayar_masuk() {
		return _bayar_masuk;
	}

	public void bayar_masuk(int new_bayar_masuk) {
		this._bayar_masuk = new_bayar_masuk;
	}

	public int bayar_keluar() {
		return _bayar_keluar;
	}

	public void bayar_keluar(int new_bayar_keluar) {
		this._bayar_keluar = new_bayar_keluar;
	}

	public String jenis_system() {
		return _jenis_system;
	}

	public Timestamp tanggal() {
		return _tanggal;
	}

	public void tanggal(Timestamp new_tanggal) {
		this._tanggal = new_tanggal;
	}

	public int sinkron() {
		return _sinkron;
	}

	public String adm() {
		return _adm;
	}

	public String alasan() {
		return _alasan;
	}

	public Timestamp pmlogin() {
		return _pmlogin;
	}

	public void pmlogin(Timestamp new_pmlogin) {
		this._pmlogin = new_pmlogin;
	}

	public Timestamp pklogin() {
		return _pklogin;
	}

	public void pklogin(Timestamp new_pklogin) {
		this._pklogin = new_pklogin;
	}

	public int upload() {
		return _upload;
	}

	public int manual() {
		return _manual;
	}

	public String veri_kode() {
		return _veri_kode;
	}

	public int veri_check() {
		return _veri_check;
	}

	public String veri_adm() {
		return _veri_adm;
	}

	public Timestamp veri_date() {
		return _veri_date;
	}

	public int denda() {
		return _denda;
	}

	public void denda(int new_denda) {
		this._denda = new_denda;
	}

	public int extra_bayar() {
		return _extra_bayar;
	}

	public String no_barcode() {
		return _no_barcode;
	}

	public void no_barcode(String new_no_barcode) {
		this._no_barcode = new_no_barcode;
	}

	public String jenis_langganan() {
		return _jenis_langganan;
	}

	public int post_pay() {
		return _post_pay;
	}

	public String reff_kode() {
		return _reff_kode;
	}

	public String valet_adm() {
		return _valet_adm;
	}

	public Timestamp waktu_valet() {
		return _waktu_valet;
	}

	public int valet_charge() {
		return _valet_charge;
	}

	public String valet_ops() {
		return _valet_ops;
	}

	public String valet_nopol() {
		return _valet_nopol;
	}

	public Timestamp login_waktu_valet() {
		return _login_waktu_valet;
	}

	public int cara_bayar() {
		return _cara_bayar;
	}

	public void cara_bayar(int new_cara_bayar) {
		this._cara_bayar = new_cara_bayar;
	}

	public String unit_member() {
		return _unit_member;
	}

	public int reserved() {
		return _reserved;
	}

	public String no_voucher() {
		return _no_voucher;
	}

	public String seri_voucher() {
		return _seri_voucher;
	}

	public String no_access_in() {
		return _no_access_in;
	}

	public String no_access_out() {
		return _no_access_out;
	}

	public int inap() {
		return _inap;
	}

	public int seq_in() {
		return _seq_in;
	}

	public int seq_out() {
		return _seq_out;
	}

	/**
	 * Returns the stored array itself, not a copy, so writes by the caller change this record.
	 */
	public byte[] pic_body_masuk() {
		return _pic_body_masuk;
	}

	/**
	 * toByteArray copies the stream's current contents, so bytes written to the stream afterwards
	 * do not reach this record. An empty stream gives a zero-length array, not null, and a null
	 * stream throws NullPointerException.
	 */
	public void pic_body_masuk(ByteArrayOutputStream stream) {
		this._pic_body_masuk = stream.toByteArray();
	}

	public byte[] pic_driver_masuk() {
		return _pic_driver_masuk;
	}

	public void pic_driver_masuk(ByteArrayOutputStream stream) {
		this._pic_driver_masuk = stream.toByteArray();
	}
	
	public byte[] pic_no_pol_masuk() {
		return _pic_no_pol_masuk;
	}

	public void pic_no_pol_masuk(ByteArrayOutputStream stream) {
		this._pic_no_pol_masuk = stream.toByteArray();
	}
	
	public byte[] pic_body_keluar() {
		return _pic_body_keluar;
	}

	public void pic_body_keluar(ByteArrayOutputStream stream) {
		this._pic_body_keluar = stream.toByteArray();
	}

	public byte[] pic_driver_keluar() {
		return _pic_driver_keluar;
	}

	public void pic_driver_keluar(ByteArrayOutputStream stream) {
		this._pic_driver_keluar = stream.toByteArray();
	}

	public byte[] pic_no_pol_keluar() {
		return _pic_no_pol_keluar;
	}

	/**
	 * Follows the same rule as pic_body_masuk: the field holds a snapshot of the stream's bytes at
	 * the moment of the call.
	 */
	public void pic_no_pol_keluar(ByteArrayOutputStream stream) {
		this._pic_no_pol_keluar = stream.toByteArray();
	}

}
