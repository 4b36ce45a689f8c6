package com.arcsoft.content.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The subclass of {@link SQLiteOpenHelper}. Create a database.
 * 
 */
public class AvatarSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Log tag.
     */
    private static final String TAG = "AvatarSQLiteOpenHelper";

    /**
     * indication for there's a configuration(foreign_key) is on.
     */
    private static final int ON = 1;

    /**
     * The name of the database.
     */
    private String mDbName = "";

    /**
     * The version of the database.
     */
    private int mVersion = 0;

    /**
     * The information of the tables and the trigger.
     */
    private TableInfo[] mTableInfos = null;

    /**
     * Constructor.
     * 
     * @param context
     *            Context use to connect the database
     * @param name
     *            the database name
     * @param version
     *            the database version, usually start from 1
     * @param tableInfos
     *            The TableInfos, it's the creation script and the type of
     *            each table or trigger.
     */
    public AvatarSQLiteOpenHelper(Context context, String name, int version,
            TableInfo[] tableInfos) {
        // A null factory gives the default cursors, and the database is not opened here.
        super(context, name, null, version);

        mDbName = name;
        mVersion = version;
        mTableInfos = tableInfos;
    }

    /**
     * Called when OpenHelper is creating a database. Open the foreign key
     * configuration, and then run the creation script of each table and
     * trigger.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite ignores foreign_keys inside a transaction, so onOpen sets it again once the
        // database is open.
        db.execSQL("PRAGMA foreign_keys=" + ON + ";");

        // Scripts run in array order, and the triggers are defined on the avatar table, so table
        // scripts must come first. SQLiteOpenHelper runs onCreate inside a transaction, so a
        // failing script undoes the whole creation.
        for (TableInfo tableInfo : mTableInfos) {
            db.execSQL(tableInfo.getCreationScript());
        }
    }

    /**
     * Called each time the database is opened, outside the creation
     * transaction. Turns the foreign key configuration on for the connection.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys=" + ON + ";");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

    }
}
