/*
 * Keeps a parking point-of-sale's local settings and ticket records in one SQLite file through
 * Android's SQLiteOpenHelper: server credentials, named parameters, vehicle types, tariffs, shifts
 * and gate transactions. onCreate builds the six tables, then seeds three vehicle types, their
 * tariffs and three shifts through the same register methods the app can call later, handing them
 * the database being created. Every other method opens the helper's database itself, runs a query
 * and turns the cursor into a record, a list or formatted text. Parameters also serve as
 * persistent counters: get_and_set_id reads and bumps transaction_id through parameters_load and
 * parameters_update. Raising DATABASE_VERSION drops every table, so all rows are lost on upgrade,
 * the counter included.
 */
package com.parking.medicom.myposapplication;

import DataStructure.ServerRecord;
import DataStructure.ShiftRecord;
import DataStructure.TarifRecord;
import DataStructure.VehicleTransactionRecord;
import DataStructure.VehicleTypeRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The helper opens the database lazily on the first getReadableDatabase or getWritableDatabase
 * call, and that is when onCreate or onUpgrade runs.
 */
public class LocalConfig extends SQLiteOpenHelper {

    /**
     * File name inside the app's private databases directory; changing it opens a fresh, empty
     * database rather than renaming the old file.
     */
    private static final String DATABASE_NAME = "config.db" ;
    /**
     * Any increase makes onUpgrade run on existing installs, which drops and recreates every
     * table, so no data is carried across versions.
     */
    private static final int DATABASE_VERSION = 17;

    /**
     * Column names of the server table, shared by its create statement, insert_server and get_item
     * so the three stay in step.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_HOST = "host";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_DATABASE = "database";

    /**
     * Table names used both by the create statements and by onUpgrade's drops; a table added here
     * also needs a drop there, or the recreate in onCreate would fail on the table that survived.
     */
    private static final String SERVER_TBL_NAME = "server";
    private static final String PARAMETERS_TBL_NAME = "parameters";
    private static final String VEHICLE_TBL_NAME = "vehicle";
    private static final String TARIFT_TBL_NAME = "tarif";
    private static final String SHIFT_TBL_NAME = "working_shift";
    private static final String TRANSACTION_TBL_NAME = "transaction_gate";




    /**
     * Holds at most one row in practice, because insert_server empties the table before each
     * insert.
     */
    private static final String CONFIG_SERVER_TBL = "create table " + SERVER_TBL_NAME + " (" + KEY_NAME + " varchar(32) NOT NULL, "
                                                + KEY_HOST + " varchar(32) NOT NULL, "
                                                + KEY_USER + " varchar(32) NOT NULL, "
                                                + KEY_PASSWORD + " varchar(32) NOT NULL, "
                                                + KEY_DATABASE + " varchar(32) NOT NULL);";

    /**
     * Key-value store read by parameters_load and written by parameters_update; the description is
     * the lookup key, though the schema does not make it unique, and values stay text even when
     * numeric, as with the transaction_id counter.
     */
    private static final String CONFIG_PARAMETERS_TBL = "create table " + PARAMETERS_TBL_NAME + " (p_parameters_id INTEGER PRIMARY KEY,"
                                                        + " c_parameters_desc varchar(32) NOT NULL,"
                                                        + " c_parameters_value varchar(32) NOT NULL);";

    /**
     * Vehicle types keyed by a short code; the column has no unique constraint, so
     * vehicle_register checks for the code before inserting.
     */
    private static final String CONFIG_VEHICLE_TBL = "create table " + VEHICLE_TBL_NAME + " (p_vehicle_id INTEGER PRIMARY KEY,"
                                                    + " c_vehicle_code varchar(16) NOT NULL,"
                                                    + " c_vehicle_name varchar(32) NOT NULL);";

    /**
     * One tariff per vehicle code, tied to the vehicle table only by matching code strings;
     * tarif_get_info reads the amounts back in the order gp, first_hour, first_pay_at, per_hour,
     * fines and passes them to the TarifRecord constructor in that order.
     */
    private static final String CONFIG_TARIFT_TBL = "create table " + TARIFT_TBL_NAME + " (p_tarif_id INTEGER PRIMARY KEY,"
                                                    + " c_tarif_vehicle_code varchar(16) NOT NULL,"
                                                    + " c_tarift_gp INTEGER NOT NULL,"
                                                    + " c_tarift_first_hour INTEGER NOT NULL,"
                                                    + " c_tarift_first_pay_at INTEGER NOT NULL,"
                                                    + " c_tarift_per_hour INTEGER NOT NULL,"
                                                    + " c_tarift_fines INTEGER NOT NULL);";

    /**
     * Shifts keyed by code; shift_register writes the code into the name column as well.
     */
    private static final String CONFIG_SHIFT_TBL = "create table " + SHIFT_TBL_NAME + " (p_shift_id INTEGER PRIMARY KEY,"
                                                    + " c_shift_code varchar(16) NOT NULL,"
                                                    + " c_shift_name varchar(32) NOT NULL,"
                                                    + " c_shift_start varchar(32) NOT NULL,"
                                                    + " c_shift_long INTEGER NOT NULL);";
    /**
     * Columns not set on insert take these defaults, so a row added by transaction_register starts
     * with trans_type 0, trans_has_push 0, trans_pay_type 0, trans_ready_push 1 and
     * trans_is_in_transaction 1, the flag that get_transaction_lists filters on.
     */
    private static final String CONFIG_TRANSACTION_TBL = "create table " + TRANSACTION_TBL_NAME + " (trans_id INTEGER PRIMARY KEY,"
                                                        + " trans_code varchar(32) NOT NULL,"         // nomor tiket
                                                        + " trans_gate varchar(32) NOT NULL,"         // nomor antrian
                                                        + " trans_date TIMESTAMP NOT NULL,"           // waktu transact
                                                        + " trans_type INTEGER NOT NULL DEFAULT 0,"   // tipe transact master, slave, online
                                                        + " trans_has_push INTEGER NOT NULL DEFAULT 0,"   // transact sudah di push ke server ?
                                                        + " trans_body_picture varchar(32),"          // gambar body kendaraan
                                                        + " trans_driver_picture varchar(32),"        // gambar wajah supir kendaraan
                                                        + " trans_reg_id varchar(32),"                // digunakan untuk id pelanggan beserta id kendaaannya
                                                        + " trans_license_plate varchar(32) NOT NULL,"// nomor plat kendaraan
                                                        + " trans_vehicle_id varchar(32) NOT NULL,"   // id / jenis kendaraan
                                                        + " trans_card_sn varchar(32),"               // serial ID dari kartu
                                                        + " trans_id_picture varchar(32),"            // gambar ID driver
                                                        + " trans_is_in_transaction INTEGER DEFAULT 1,"// check apakah daftar di antrian / by passing masuk
                                                        + " trans_charge INTEGER DEFAULT 0,"          // tagihan yang harus dibayarkan
                                                        + " trans_fine INTEGER DEFAULT 0,"            // denda yang harus dibayarkan
                                                        + " trans_op_id varchar(32) NOT NULL,"        // ID Operator
                                                        + " trans_barcode varchar(32) NOT NULL,"      // barcode kendaraan
                                                        + " trans_pay_type INTEGER DEFAULT 0,"         // jenis pembayaran cash/ emoney
                                                        + " trans_emoney_report varchar(32),"         // report dari transaml emoney
                                                        + " trans_ready_push INTEGER DEFAULT 1"       // data ini siap di push ke server ?
                                                        + ");";

    /**
     * Passing no cursor factory keeps the default cursors; the name and version decide which file
     * opens and whether onCreate or onUpgrade runs.
     */
    public LocalConfig(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This method is called when database is created
     * */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created before any seeding because each register call below queries its table
        // first.
        db.execSQL(CONFIG_SERVER_TBL);
        db.execSQL(CONFIG_PARAMETERS_TBL);
        db.execSQL(CONFIG_VEHICLE_TBL);
        db.execSQL(CONFIG_TARIFT_TBL);
        db.execSQL(CONFIG_SHIFT_TBL);
        db.execSQL(CONFIG_TRANSACTION_TBL);

        // The register methods receive the database being created instead of opening the helper
        // again, since opening from inside onCreate is a recursive open that SQLiteOpenHelper
        // rejects; they also leave it open so the helper can finish its own transaction around
        // onCreate.
        vehicle_register(db, new VehicleTypeRecord("A", "MOBIL"));
        vehicle_register(db, new VehicleTypeRecord("B", "MOTOR"));
        vehicle_register(db, new VehicleTypeRecord("C", "BOX/TRUK"));

        // Arguments follow the tariff column order c_tarift_gp, c_tarift_first_hour,
        // c_tarift_first_pay_at, c_tarift_per_hour, c_tarift_fines; vehicle A, for example, is
        // stored with 0, 4000, 0, 2000 and 20000.
        tarift_register(db, new TarifRecord("A", 0, 4000, 0, 2000, 20000));
        tarift_register(db, new TarifRecord("B", 0, 2000, 1, 1000, 10000));
        tarift_register(db, new TarifRecord("C", 0, 5000, 0, 2000, 15000));

        // Each shift's code doubles as its name, and all three get the same c_shift_long value.
        shift_register(db, new ShiftRecord("SHIFT1", "07:00", 480));
        shift_register(db, new ShiftRecord("SHIFT2", "15:00", 480));
        shift_register(db, new ShiftRecord("SHIFT3", "23:00", 480));
    }

    /**
     * This method is called when database is upgraded;
     * all tables are dropped and created again
     * */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever oldVersion and newVersion are, so an upgrade is a full
        // reset rather than a migration.
        db.execSQL("DROP TABLE IF EXISTS " + SERVER_TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PARAMETERS_TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + VEHICLE_TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TARIFT_TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SHIFT_TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TRANSACTION_TBL_NAME);

        // Create tables again
        onCreate(db);
    }

    /**
     * Replace the stored server record
     * */
    void insert_server(String name, String host, String user, String password, String database) {
        // The helper hands the same connection to later callers; closing it at the end means the
        // next call reopens it.
        SQLiteDatabase db = this.getWritableDatabase();

        // An empty where clause removes all rows, leaving only the record inserted below, so
        // get_item(0) returns the latest server settings.
        db.delete(SERVER_TBL_NAME, "", null);

        ContentValues values_server = new ContentValues();
        values_server.put(KEY_NAME, name);
        values_server.put(KEY_HOST, host);
        values_server.put(KEY_USER, user);
        values_server.put(KEY_PASSWORD, password);
        values_server.put(KEY_DATABASE, database);

        // Inserting Row
        db.insert(SERVER_TBL_NAME, null, values_server);
        db.close(); // Closing database connection
    }

    /**
     * Returns the server row at position i, or null when the table has fewer than i + 1 rows;
     * because insert_server keeps a single row, only i = 0 returns a record.
     */
    ServerRecord get_item(int i) {

        SQLiteDatabase db_server = this.getReadableDatabase();

        ServerRecord server_rec = null;

        Cursor db_cur = db_server.query(SERVER_TBL_NAME, null, null, null, null, null, null, null);
        // With one stored row, for example, i = 0 builds the record and i = 1 leaves it null.
        if (db_cur != null && db_cur.getCount() > 0 && db_cur.getCount() > i) {
            db_cur.moveToFirst();
            db_cur.moveToPosition(i);
            server_rec = new ServerRecord(db_cur.getString(db_cur.getColumnIndex( KEY_NAME)),
                    db_cur.getString(db_cur.getColumnIndex( KEY_HOST)),
                    db_cur.getString(db_cur.getColumnIndex( KEY_USER)),
                    db_cur.getString(db_cur.getColumnIndex( KEY_PASSWORD)),
                    db_cur.getString(db_cur.getColumnIndex( KEY_DATABASE)));
        }
        db_cur.close();

        return server_rec;
    }

    /**
     * Returns the stored value for param, or default_val when the name is absent, and in that case
     * also stores default_val so later reads find a row. Example: the first
     * parameters_load("transaction_id", "1") inserts "1" and returns "1"; once the row holds "8"
     * the same call returns "8" and ignores the default.
     */
    String parameters_load(String param, String default_val) {
        String val = default_val;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor parameters_cur = db.query(PARAMETERS_TBL_NAME, new String[]{"c_parameters_value"}, "c_parameters_desc=?", new String[]{param}, null, null, null, null);

        // When several rows share the description, the first row the query returns wins.
        if (parameters_cur != null && parameters_cur.getCount() > 0) {
            parameters_cur.moveToFirst();

            val = parameters_cur.getString(parameters_cur.getColumnIndex("c_parameters_value"));
        } else {
            ContentValues values_parameter = new ContentValues();

            values_parameter.put("c_parameters_desc", param);
            values_parameter.put("c_parameters_value", default_val);
            // Inserting Row
            db.insert(PARAMETERS_TBL_NAME, null, values_parameter);
            db.close(); // Closing database connection
        }
        parameters_cur.close();

        return val;
    }

    /**
     * Inserts the parameter if missing, otherwise rewrites its value only when it differs, so
     * writing the value already stored changes nothing.
     */
    void parameters_update(String param, String val) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values_parameter = new ContentValues();

        Cursor parameters_cur = db.query("parameters", new String[]{"c_parameters_value"}, "c_parameters_desc=?", new String[]{param}, null, null, null, null);

        if(parameters_cur != null && parameters_cur.getCount() > 0) {
            parameters_cur.moveToFirst();
            String value = parameters_cur.getString(parameters_cur.getColumnIndex("c_parameters_value"));

            // The values are compared as strings, so "8" and "08" count as different and trigger
            // an update.
            if (val.equals(value) == false) {
                values_parameter.put("c_parameters_value", val);
                db.update(PARAMETERS_TBL_NAME, values_parameter, "c_parameters_desc=?", new String[]{param});
                db.close(); // Closing database connection
            }
        } else {
            values_parameter.put("c_parameters_desc", param);
            values_parameter.put("c_parameters_value", val);
            // Inserting Row
            db.insert(PARAMETERS_TBL_NAME, null, values_parameter);
            db.close(); // Closing database connection
        }
        parameters_cur.close();
    }

    /**
     * Adds a vehicle type unless its code is already present, so registering a code twice keeps
     * the first name; vehicle_update changes names. A null db makes the method open and later
     * close its own connection, while a db passed in, as from onCreate, stays the caller's to
     * manage.
     */
    void vehicle_register(SQLiteDatabase db, VehicleTypeRecord vehicle_rec) {

        boolean req_closedb = false;
        if(db == null) {
            db = this.getReadableDatabase();
            req_closedb = true;
        }

        ContentValues vehicle_rec_cv = new ContentValues();
        Cursor vehicle_rec_cur = db.query(VEHICLE_TBL_NAME, new String[]{"c_vehicle_name"}, "c_vehicle_code=?", new String[]{vehicle_rec.id()}, null, null, null, null);
        if(vehicle_rec_cur != null && vehicle_rec_cur.getCount() == 0) {
            vehicle_rec_cv.put("c_vehicle_code", vehicle_rec.id());
            vehicle_rec_cv.put("c_vehicle_name", vehicle_rec.nama());
            // Inserting Row
            db.insert(VEHICLE_TBL_NAME, null, vehicle_rec_cv);
            // Only a connection opened by this method is closed, never the one onCreate passes in.
            if(req_closedb) {
                db.close(); // Closing database connection
            }
        }
    }

    /**
     * Rewrites the name of an existing code only; an unknown code is not inserted.
     */
    void vehicle_update(VehicleTypeRecord vehicle_rec) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues vehicle_rec_cv = new ContentValues();

        Cursor vehicle_rec_cur = db.query(VEHICLE_TBL_NAME, new String[]{"c_vehicle_name"}, "c_vehicle_code=?", new String[]{vehicle_rec.id()}, null, null, null, null);
        if(vehicle_rec_cur != null && vehicle_rec_cur.getCount() > 0) {
            vehicle_rec_cv.put("c_vehicle_code", vehicle_rec.id());
            vehicle_rec_cv.put("c_vehicle_name", vehicle_rec.nama());
            db.update(VEHICLE_TBL_NAME, vehicle_rec_cv, "c_vehicle_code=?", new String[]{vehicle_rec.id()});
            db.close(); // Closing database connection
        }
    }

    /**
     * Removes the type by code; its tariff row is separate and needs tarift_delete.
     */
    void vehicle_delete(String vehicle_code) {
        SQLiteDatabase db = this.getReadableDatabase();

        db.delete(VEHICLE_TBL_NAME, "c_vehicle_code=?", new String[]{vehicle_code});
        db.close(); // Closing database connection
    }

    /**
     * Returns the first row with the given code, or null when there is none.
     */
    VehicleTypeRecord vehicle_get_info(String id) {
        VehicleTypeRecord vehicle_rec = null;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor vehicle_rec_cur = db.query(VEHICLE_TBL_NAME, new String[]{"c_vehicle_code", "c_vehicle_name"}, "c_vehicle_code=?", new String[]{id}, null, null, null, null);

        if(vehicle_rec_cur != null && vehicle_rec_cur.getCount() > 0) {
            vehicle_rec_cur.moveToFirst();
            vehicle_rec = new VehicleTypeRecord(vehicle_rec_cur.getString(vehicle_rec_cur.getColumnIndex("c_vehicle_code")),
                    vehicle_rec_cur.getString(vehicle_rec_cur.getColumnIndex("c_vehicle_name")));
        }

        db.close();

        return vehicle_rec;
    }

    /**
     * Collects every code in query order: the loop adds each row up to, but not including, the
     * last, and the add after the loop takes the row the cursor stopped on. An empty table skips
     * both and returns an empty list; a single row skips the loop and is added once.
     */
    ArrayList<String> vehicle_get_id_list()
    {
        ArrayList<String> values = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor vehicle = db.query(VEHICLE_TBL_NAME, new String[]{"c_vehicle_code"}, null, null, null, null, null, null);

        if(vehicle != null && vehicle.getCount() > 0) {
            vehicle.moveToFirst();
            while (!vehicle.isLast()) {
                values.add(vehicle.getString(vehicle.getColumnIndex("c_vehicle_code")));
                vehicle.moveToNext();
            }
            values.add(vehicle.getString(vehicle.getColumnIndex("c_vehicle_code")));
        }

        db.close();

        return values;
    }


    /**
     * Same walk as vehicle_get_id_list, over the name column.
     */
    ArrayList<String> vehicle_get_name_list() {
        ArrayList<String> values = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor vehicle = db.query(VEHICLE_TBL_NAME, new String[]{"c_vehicle_name"}, null, null, null, null, null, null);

        if(vehicle != null && vehicle.getCount() > 0) {
            vehicle.moveToFirst();
            while (!vehicle.isLast()) {
                values.add(vehicle.getString(vehicle.getColumnIndex("c_vehicle_name")));
                vehicle.moveToNext();
            }
            values.add(vehicle.getString(vehicle.getColumnIndex("c_vehicle_name")));
        }

        db.close();

        return values;
    }

    /**
     * Inserts a tariff only when no row exists for its vehicle code, with the same null-db rule as
     * vehicle_register; changes to an existing tariff go through tarift_update.
     */
    void tarift_register(SQLiteDatabase db, TarifRecord tarif_rec) {
        boolean req_closedb = false;
        if(db == null) {
            db = this.getReadableDatabase();
            req_closedb = true;
        }

        ContentValues tarif_rec_cv = new ContentValues();
        Cursor tarif_rec_cur = db.query(TARIFT_TBL_NAME, new String[]{"c_tarift_per_hour"}, "c_tarif_vehicle_code=?", new String[]{tarif_rec.id_mobil()}, null, null, null, null);
        if(tarif_rec_cur != null && tarif_rec_cur.getCount() == 0) {
            tarif_rec_cv.put("c_tarif_vehicle_code", tarif_rec.id_mobil());
            tarif_rec_cv.put("c_tarift_gp", tarif_rec.waktu_gratis());
            tarif_rec_cv.put("c_tarift_first_hour", tarif_rec.tarif_interval());
            tarif_rec_cv.put("c_tarift_first_pay_at", tarif_rec.bayar_dimuka());
            tarif_rec_cv.put("c_tarift_per_hour", tarif_rec.tarif());
            tarif_rec_cv.put("c_tarift_fines", tarif_rec.denda());
            // Inserting Row
            db.insert(TARIFT_TBL_NAME, null, tarif_rec_cv);
            if(req_closedb) {
                db.close(); // Closing database connection
            }
        }
    }

    /**
     * Removes the tariff of one vehicle code; the vehicle type itself stays.
     */
    void tarift_delete(String vehicle_code) {
        SQLiteDatabase db = this.getReadableDatabase();

        db.delete(TARIFT_TBL_NAME, "c_tarif_vehicle_code=?", new String[]{vehicle_code});
        db.close(); // Closing database connection
    }

    /**
     * Overwrites all five amounts of an existing vehicle code; nothing happens when the code has
     * no tariff yet.
     */
    void tarift_update(TarifRecord tarif_rec) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues tarif_rec_cv = new ContentValues();

        Cursor tarif_rec_cur = db.query(TARIFT_TBL_NAME, new String[]{"c_tarift_per_hour"}, "c_tarif_vehicle_code=?", new String[]{tarif_rec.id_mobil()}, null, null, null, null);
        if(tarif_rec_cur != null && tarif_rec_cur.getCount() > 0) {
            tarif_rec_cv.put("c_tarif_vehicle_code", tarif_rec.id_mobil());
            tarif_rec_cv.put("c_tarift_gp", tarif_rec.waktu_gratis());
            tarif_rec_cv.put("c_tarift_first_hour", tarif_rec.tarif_interval());
            tarif_rec_cv.put("c_tarift_first_pay_at", tarif_rec.bayar_dimuka());
            tarif_rec_cv.put("c_tarift_per_hour", tarif_rec.tarif());
            tarif_rec_cv.put("c_tarift_fines", tarif_rec.denda());

            db.update(TARIFT_TBL_NAME, tarif_rec_cv, "c_tarif_vehicle_code=?", new String[]{tarif_rec.id_mobil()});
            db.close(); // Closing database connection
        }
    }

    /**
     * Same collect-all walk as vehicle_get_id_list, giving each vehicle code that has a tariff
     * row.
     */
    ArrayList<String> tarif_get_id_list() {
        ArrayList<String> values = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor tarift = db.query(TARIFT_TBL_NAME, new String[]{"c_tarif_vehicle_code"}, null, null, null, null, null, null);

        if(tarift != null && tarift.getCount() > 0) {
            tarift.moveToFirst();
            while (!tarift.isLast()) {
                values.add(tarift.getString(tarift.getColumnIndex("c_tarif_vehicle_code")));
                tarift.moveToNext();
            }
            values.add(tarift.getString(tarift.getColumnIndex("c_tarif_vehicle_code")));
        }

        db.close();

        return values;
    }

    /**
     * Builds the tariff for a vehicle code from the first matching row, or returns null when the
     * code has none.
     */
    TarifRecord tarif_get_info(String id) {
        TarifRecord tarif_rec = null;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor tarif_rec_cur = db.query(TARIFT_TBL_NAME, new String[]{"c_tarif_vehicle_code", "c_tarift_gp", "c_tarift_first_hour", "c_tarift_first_pay_at", "c_tarift_per_hour", "c_tarift_fines"}, "c_tarif_vehicle_code=?", new String[]{id}, null, null, null, null);

        if(tarif_rec_cur != null && tarif_rec_cur.getCount() > 0) {
            tarif_rec_cur.moveToFirst();
            tarif_rec = new TarifRecord(tarif_rec_cur.getString(tarif_rec_cur.getColumnIndex("c_tarif_vehicle_code")),
                    tarif_rec_cur.getInt(tarif_rec_cur.getColumnIndex("c_tarift_gp")),
                    tarif_rec_cur.getInt(tarif_rec_cur.getColumnIndex("c_tarift_first_hour")),
                    tarif_rec_cur.getInt(tarif_rec_cur.getColumnIndex("c_tarift_first_pay_at")),
                    tarif_rec_cur.getInt(tarif_rec_cur.getColumnIndex("c_tarift_per_hour")),
                    tarif_rec_cur.getInt(tarif_rec_cur.getColumnIndex("c_tarift_fines"))
            );
        }

        db.close();

        return tarif_rec;
    }

    /**
     * Adds a shift unless its code exists, with the same null-db rule as vehicle_register; the
     * code is written into both the code and name columns.
     */
    void shift_register(SQLiteDatabase db, ShiftRecord shift_rec) {
        boolean req_closedb = false;
        if(db == null) {
            db = this.getReadableDatabase();
            req_closedb = true;
        }

        ContentValues shift_rec_cv = new ContentValues();
        Cursor shift_rec_cur = db.query(SHIFT_TBL_NAME, new String[]{"c_shift_name"}, "c_shift_code=?", new String[]{shift_rec.id()}, null, null, null, null);
        if(shift_rec_cur != null && shift_rec_cur.getCount() == 0) {
            shift_rec_cv.put("c_shift_code", shift_rec.id());
            shift_rec_cv.put("c_shift_name", shift_rec.id());
            shift_rec_cv.put("c_shift_start", shift_rec.mulai());
            shift_rec_cv.put("c_shift_long", shift_rec.selama());

            // Inserting Row
            db.insert(SHIFT_TBL_NAME, null, shift_rec_cv);
            if (req_closedb) {
                db.close(); // Closing database connection
            }
        }
    }

    /**
     * Hands out the next ticket number: reads the transaction_id counter, starting from "1" when
     * absent, stores the value plus one, and returns the value it read, left-padded with zeros to
     * four digits. Example: a stored "7" returns "0007" and leaves "8"; at 12345 nothing is padded
     * and "12345" is returned. A non-numeric stored value makes Integer.valueOf throw before the
     * counter changes.
     */
    public String get_and_set_id() {
        int value_id = Integer.valueOf(parameters_load("transaction_id", "1"));
        String value_str = String.valueOf(value_id);

        // The counter advances before the caller uses the number, so two calls in turn get
        // different numbers even if the first ticket is never saved.
        parameters_update("transaction_id", String.valueOf(value_id + 1));
        while (value_str.length() < 4) {
            value_str = "0" + value_str;
        }
        return value_str;
    }


    /**
     * Saves an entry unless a row with the same barcode exists, so the barcode acts as the
     * uniqueness key; the operator id fills both trans_gate and trans_op_id, the card serial
     * starts empty, and every other column takes the table default.
     */
    void transaction_register(VehicleTransactionRecord vehicle_rec)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues transaction_rec_cv = new ContentValues();
        Cursor transaction_rec_cur = db.query(TRANSACTION_TBL_NAME, new String[]{"trans_code"}, "trans_barcode=?", new String[]{vehicle_rec.no_barcode()}, null, null, null, null);
        if(transaction_rec_cur != null && transaction_rec_cur.getCount() == 0) {
            transaction_rec_cv.put("trans_code", vehicle_rec.id());
            transaction_rec_cv.put("trans_gate", vehicle_rec.id_op_masuk());
            // Stored as the entry time's toString text; the list queries pass this column through
            // strftime for display.
            transaction_rec_cv.put("trans_date", vehicle_rec.waktu_masuk().toString());
            transaction_rec_cv.put("trans_fine", vehicle_rec.denda());
            transaction_rec_cv.put("trans_license_plate", vehicle_rec.no_pol());
            transaction_rec_cv.put("trans_vehicle_id", vehicle_rec.id_kendaraan());
            transaction_rec_cv.put("trans_card_sn", "");
            transaction_rec_cv.put("trans_op_id", vehicle_rec.id_op_masuk());
            transaction_rec_cv.put("trans_barcode", vehicle_rec.no_barcode());
            transaction_rec_cv.put("trans_charge", vehicle_rec.bayar_masuk());

            // Inserting Row
            db.insert(TRANSACTION_TBL_NAME, null, transaction_rec_cv);
            db.close(); // Closing database connection
        }
        transaction_rec_cur.close();
    }

    // Pads with spaces or cuts the string to the given width
    String fit_str(String st, int len) {
        // With len 10, for example, "B1234XY" gains three spaces to become "B1234XY   ",
        // "ABCDEFGHIJKL" is cut to "ABCDEFGHIJ", and a negative len gives an empty string through
        // the Math.max guard.
        String str = st;
        if (str.length() < len) {
            while (str.length() < len) {
                str += " ";
            }
        } else {
            str = str.substring(0, Math.max(len, 0));
        }
        return str;
    }

    /**
     * Every stored transaction as plate, date and time, and charge, newest first, for the export.
     */
    ArrayList<String[]> get_transaction_rows() {
        ArrayList<String[]> values = new ArrayList<String[]>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Every column comes back as text, so getString(2) gives the decimal form of the integer
        // charge; unlike get_transaction_lists, there is no row limit and no filter on the
        // transaction flag.
        Cursor transaction = db.query(TRANSACTION_TBL_NAME, new String[]{"trans_license_plate", "strftime('%Y-%m-%d %H:%M:%S', trans_date) as waktu", "trans_charge"}, null, null, null, null, "trans_date desc");
        // The cursor starts before the first row, so moveToNext visits each row in turn and
        // returns false once past the last, which also covers an empty table.
        while (transaction.moveToNext()) {
            values.add(new String[]{transaction.getString(0), transaction.getString(1), transaction.getString(2)});
        }
        transaction.close();
        db.close();
        return values;
    }

    /**
     * Returns up to ten transactions, newest first, as display lines of plate, time and charge
     * joined by " | ", taking rows with trans_is_in_transaction 1 when is_pos_masuk is true and 0
     * otherwise. The plate is fitted to ten characters so the columns line up, for example
     * "B1234XY    | <time> | 2000".
     */
    ArrayList<String> get_transaction_lists(boolean is_pos_masuk, String id_pos, String id_user) {
        ArrayList<String> values = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor transaction = null;

        if(is_pos_masuk) {
            transaction = db.query(TRANSACTION_TBL_NAME, new String[]{"trans_license_plate", "strftime('%Y-%m-%d %H:%M:%S', trans_date) as waktu", "trans_charge"}, "trans_is_in_transaction=1", null, null, null, "trans_date desc", "10");
        }
        else {
            transaction = db.query(TRANSACTION_TBL_NAME, new String[]{"trans_license_plate", "strftime('%Y-%m-%d %H:%M:%S', trans_date) as waktu", "trans_charge"}, "trans_is_in_transaction=0", null, null, null, "trans_date desc", "10");
        }

        // Same last-row walk as vehicle_get_id_list: the loop formats every row but the last, and
        // the final row is formatted after it.
        if(transaction != null && transaction.getCount() > 0) {
            transaction.moveToFirst();
            while (!transaction.isLast()) {
                String nopol = fit_str(transaction.getString(transaction.getColumnIndex("trans_license_plate")), 10);
                values.add(nopol + " | " + transaction.getString(transaction.getColumnIndex("waktu")) + " | " + transaction.getString(transaction.getColumnIndex("trans_charge")));
                transaction.moveToNext();
            }
            String nopol = fit_str(transaction.getString(transaction.getColumnIndex("trans_license_plate")), 10);
            values.add(nopol + " | " + transaction.getString(transaction.getColumnIndex("waktu")) + " | " + transaction.getString(transaction.getColumnIndex("trans_charge")));
        }
        transaction.close();

        db.close();
        return values;
    }
}
