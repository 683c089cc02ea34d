package DataStructure;

/**
 * The stored parking server entry: a display name and the host, user, password and database
 * that PgParkingLib connects with.
 */
public class ServerRecord {
    private String _name;
    private String _host;
    private String _user;
    private String _password;
    private String _database;

    public ServerRecord(String name, String host, String user, String password, String database)
    {
        this._name = name;
        this._host = host;
        this._user = user;
        this._password = password;
        this._database = database;
    }

    public String getName() {
        return _name;
    }

    public String getHost() {
        return _host;
    }

    public String getUser() {
        return _user;
    }

    public String getPassword() {
        return _password;
    }

    public String getDatabase() {
        return _database;
    }
}
