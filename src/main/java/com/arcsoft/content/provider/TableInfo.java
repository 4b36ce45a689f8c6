package com.arcsoft.content.provider;

/**
 * Holds one creation script and its type. AvatarSQLiteOpenHelper runs the script as is and does
 * not read the type.
 */
public class TableInfo {

    public static final int TABLE_TYPE_TABLE = 0;
    public static final int TABLE_TYPE_TRIGGER = 1;

    /**
     * Defaults to a table, which the one-argument constructor relies on.
     */
    private int mTableType = TABLE_TYPE_TABLE;

    private String mCreationScript = null;

    /**
     * Leaves the script null. Set it before the array reaches AvatarSQLiteOpenHelper, which runs
     * every script.
     */
    public TableInfo() {
    }

    /**
     * Return the creation script of the table such as:<br/>
     * <code> create table if not exists ...
     * 
     * @return the creation script, or null if none was set. <br/>
     * 
     *         <b>example: </b><br/>
     * <code>create table if not exists student_10_2(_id integer primary key ,no text ,sign byte)</code>
     *         <br/>
     * @see {@link #TABLE_TYPE_TABLE}, {@link #TABLE_TYPE_TRIGGER}
     */
    public String getCreationScript() {
        return mCreationScript;
    }

    /**
     * Tell the creation type of the TableInfo.
     * 
     * @return the table creation type. Return {@link #TABLE_TYPE_TABLE} or
     *         {@link #TABLE_TYPE_TRIGGER}
     * @see {@link #TABLE_TYPE_TABLE}, {@link #TABLE_TYPE_TRIGGER}
     */
    public int getTableType() {
        return mTableType;
    }

    /**
     * @param script
     *            The creation script of the table
     */
    public void setCreationScript(String script) {
        mCreationScript = script;
    }

    /**
     * Set the type of the TableInfo
     * 
     * @param type
     *            The type of the table info . Use {@link #TABLE_TYPE_TABLE}
     *            indicating the table is not related to a trigger, while
     *            {@link #TABLE_TYPE_TRIGGER} indicates the table is related to
     *            a trigger
     * 
     * @see {@link #TABLE_TYPE_TABLE},{@link #TABLE_TYPE_TRIGGER}
     */
    public void setTableType(int type) {
        mTableType = type;
    }

    /**
     * Constructor
     * 
     * @param type
     *            The creation type of the table.
     * @param creationScript
     *            The creation script of the table
     * @see {@link #TABLE_TYPE_TABLE},{@link #TABLE_TYPE_TRIGGER}
     */
    public TableInfo(int type, String creationScript) {
        // The type is stored as given, and values other than the two constants are not rejected.
        mTableType = type;
        mCreationScript = creationScript;
    }

    /**
     * Constructor
     * 
     * @param creationScript
     *            the table's creation script
     * @see {@link #TABLE_TYPE_TABLE},{@link #TABLE_TYPE_TRIGGER}
     */
    public TableInfo(String creationScript) {
        this.mCreationScript = creationScript;
    }

}
