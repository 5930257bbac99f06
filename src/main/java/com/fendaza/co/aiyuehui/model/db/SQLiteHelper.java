/*
 * Opens the app's SQLite database and builds the message table's schema from the DBContract names.
 * Any version change, upward or downward, drops the message table and creates it again, so stored
 * messages are discarded.
 */
package com.fendaza.co.aiyuehui.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
    private final String CREATE_TABLE = "CREATE TABLE ";
    private final String TEXT_TYPE = " TEXT";
    private final String INTEGER_TYPE = " INTEGER";
    private final String NOT_NULL = " NOT NULL";
    private final String PRIMARY_KEY = " PRIMARY KEY";
    private final String COMMA_SEP = ",";
    private final String LEFT_PARENTHESIS = " (";
    private final String RIGHT_PARENTHESIS = " )";
    /**
     * Each fragment carries its own leading space, so plain concatenation produces "CREATE TABLE
     * message (msg_id INTEGER PRIMARY KEY NOT NULL,msg_type INTEGER NOT NULL,...,header_url TEXT
     * )". In SQLite, an INTEGER PRIMARY KEY column like msg_id aliases the rowid.
     */
    private final String SQL_CREATE_MESSAGE_ENTITY =
            CREATE_TABLE + DBContract.MessageEntity.TABLE_NAME + LEFT_PARENTHESIS +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_ID + INTEGER_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_TYPE + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_DATE + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_TITLE + TEXT_TYPE + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_CONTENT + TEXT_TYPE + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_URL + TEXT_TYPE + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_USER_ID + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_SEND_USER_ID + INTEGER_TYPE + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_HEADER_URL + TEXT_TYPE +
                    RIGHT_PARENTHESIS;

    private final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    private final String SQL_DROP_MESSAGE_ENTITY = DROP_TABLE + DBContract.MessageEntity.TABLE_NAME;
    private final String DELETE_FROM = "DELETE FROM ";
    /**
     * Empties the message table while keeping its structure, unlike the DROP statement above.
     */
    private final String SQL_DELETE_MESSAGE_ENTITY = DELETE_FROM + DBContract.MessageEntity.TABLE_NAME;

    public SQLiteHelper(Context context) {
        // Database file "fendaza.db" at version 1. Raising this number triggers onUpgrade.
        super(context, "fendaza.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper calls this only when the database file has no schema version yet.
        sqLiteDatabase.execSQL(SQL_CREATE_MESSAGE_ENTITY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The drop must come first; otherwise CREATE TABLE fails because the table already exists.
        sqLiteDatabase.execSQL(SQL_DROP_MESSAGE_ENTITY);
        this.onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // This replaces SQLiteOpenHelper's default, which throws on a downgrade. A lower version
        // also rebuilds the table empty.
        sqLiteDatabase.execSQL(SQL_DROP_MESSAGE_ENTITY);
        this.onCreate(sqLiteDatabase);
    }
}
