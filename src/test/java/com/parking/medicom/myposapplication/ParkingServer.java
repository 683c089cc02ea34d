/*
 * Creates a uniquely named PostgreSQL database through the maintenance database "postgres", loads
 * the schema script into it and keeps one connection to it open for the object's life. The helpers
 * insert rows, run statements, read single values and switch new connections on or off. useInApp
 * writes this database's host, user and name into the app's local settings so the app under test
 * reaches it. drop closes the held connection before removing the database.
 */
package com.parking.medicom.myposapplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;

/**
 * A database of its own on the local PostgreSQL server, made from the shipped schema, for one
 * test; drop() removes it.
 */
class ParkingServer {
    static final String HOST = System.getProperty("parking.pg.host", "127.0.0.1");
    static final String USER = System.getProperty("parking.pg.user", "postgres");
    /**
     * nanoTime gives each instance its own name, which goes unquoted into the SQL below, so it has
     * to stay a plain lowercase identifier.
     */
    final String database = "parking_test_" + System.nanoTime();
    final Connection db;

    ParkingServer() throws Exception {
        // The database is created from a connection to "postgres", since it cannot be reached
        // before it exists.
        try (Connection admin = connect("postgres"); Statement st = admin.createStatement()) {
            st.execute("create database " + database);
        }
        db = connect(database);
        try (Statement st = db.createStatement()) {
            // The whole schema file goes through one execute call, decoded with the platform's
            // default charset.
            st.execute(new String(Files.readAllBytes(Paths.get("src/main/sql/parking.sql"))));
        }
    }

    private static Connection connect(String database) throws SQLException {
        // Port 5432 and an empty password are fixed, and useInApp hands the app the same values.
        return DriverManager.getConnection("jdbc:postgresql://" + HOST + ":5432/" + database, USER, "");
    }

    /** Points the app's server settings at this database, as the server settings screen does. */
    void useInApp(String terminalId) {
        LocalConfig config = TestSupport.config();
        config.insert_server("Parking", HOST, USER, "", database);
        config.parameters_update("TERMINAL_ID", terminalId);
        config.close();
    }

    /** insert(table, column, value, column, value, ...) */
    void insert(String table, Object... columnsAndValues) throws SQLException {
        StringBuilder columns = new StringBuilder();
        // Even indexes hold column names and odd indexes hold values, so insert("t", "a", 1, "b",
        // 2) builds "insert into t (a,b) values (?,?)".
        for (int i = 0; i < columnsAndValues.length; i += 2)
            columns.append(i == 0 ? "" : ",").append(columnsAndValues[i]);
        String marks = String.join(",", Collections.nCopies(columnsAndValues.length / 2, "?"));
        try (PreparedStatement ps = db.prepareStatement("insert into " + table + " (" + columns + ") values (" + marks + ")")) {
            for (int i = 1; i < columnsAndValues.length; i += 2)
                ps.setObject(i / 2 + 1, columnsAndValues[i]);
            ps.executeUpdate();
        }
    }

    /** Stands for the server being down (false) or back (true): new connections are refused. */
    void allowConnections(boolean allow) throws SQLException {
        try (Connection admin = connect("postgres"); Statement st = admin.createStatement()) {
            // Only new sessions are refused, so the held db connection keeps working while the
            // app's new connections fail.
            st.execute("alter database " + database + " allow_connections " + allow);
        }
    }

    void execute(String sql) throws SQLException {
        try (Statement st = db.createStatement()) {
            st.execute(sql);
        }
    }

    /** The first column of the first row, or null when there is none. */
    Object value(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    Timestamp minutesAgo(int minutes) throws SQLException {
        // Subtracts the minutes from the server's now(), and the cast drops the zone, so 30 gives
        // the server's local time half an hour ago.
        return (Timestamp) value("select (now() - make_interval(mins => ?))::timestamp", minutes);
    }

    void drop() throws SQLException {
        // The held connection is closed first; WITH (FORCE) then ends any other sessions, such as
        // ones the app opened, that would block the drop.
        db.close();
        try (Connection admin = connect("postgres"); Statement st = admin.createStatement()) {
            st.execute("drop database " + database + " with (force)");
        }
    }
}
