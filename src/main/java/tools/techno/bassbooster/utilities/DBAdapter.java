/*
 * Wraps a SQLite database with one presets table. The helper creates the table from BANDS, and
 * open() must be called before any insert, delete or query, because db is null until then. The
 * order of COLUMNS fixes the column indexes of every cursor returned.
 */
package tools.techno.bassbooster.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Saved equaliser presets. A row read back has the row id in column 0, the ten slider values in
 * bar order in columns 1 to 10 and the name in column 11.
 */
public class DBAdapter {
    static final String DATABASE_NAME = "presets.db";
    static final int DATABASE_VERSION = 1;
    static final String TABLE = "presets";
    static final String KEY_ROWID = "_id";
    static final String KEY_NAME = "name";
    /**
     * The order here sets both the column order in CREATE TABLE and how insertContact maps its
     * arguments b1..b10.
     */
    static final String[] BANDS = {"b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9", "b10"};
    /**
     * The cursor indexes follow this order: 0 is the id, 1 to 10 are b1 to b10, and 11 is the
     * name. Reordering it breaks every reader that uses indexes.
     */
    static final String[] COLUMNS = {KEY_ROWID, "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8",
            "b9", "b10", KEY_NAME};

    final DatabaseHelper DBHelper;
    SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // This builds "CREATE TABLE presets (_id INTEGER PRIMARY KEY AUTOINCREMENT, b1 INTEGER
            // NOT NULL, …, b10 INTEGER NOT NULL, name TEXT NOT NULL)".
            StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (" + KEY_ROWID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String band : BANDS) {
                sql.append(", ").append(band).append(" INTEGER NOT NULL");
            }
            db.execSQL(sql.append(", " + KEY_NAME + " TEXT NOT NULL)").toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version bump drops the table, so every saved preset is lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    public DBAdapter open() {
        // On the first call this creates the database file, and through onCreate, the table.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // This closes the helper's database, but db still refers to it, so open() must be called
        // again before any further use.
        DBHelper.close();
    }

    public long insertContact(String name, int b1, int b2, int b3, int b4, int b5, int b6, int b7,
                              int b8, int b9, int b10) {
        int[] values = {b1, b2, b3, b4, b5, b6, b7, b8, b9, b10};
        ContentValues row = new ContentValues();
        for (int i = 0; i < BANDS.length; i++) {
            row.put(BANDS[i], values[i]);
        }
        row.put(KEY_NAME, name);
        // Returns the new row id, or -1 if the insert fails, for example when a null name breaks
        // NOT NULL.
        return db.insert(TABLE, null, row);
    }

    public boolean deleteContact(long rowId) {
        // Returns true only if a row was removed, so an unknown id gives false.
        return db.delete(TABLE, KEY_ROWID + " = ?", new String[]{String.valueOf(rowId)}) > 0;
    }

    public Cursor getAllContacts() {
        // The caller owns the returned cursor and must close it.
        return db.query(TABLE, COLUMNS, null, null, null, null, null);
    }

    // The cursor comes back already on the preset's row.
    public Cursor getContact(long rowId) {
        Cursor cursor = db.query(TABLE, COLUMNS, KEY_ROWID + " = ?",
                new String[]{String.valueOf(rowId)}, null, null, null);
        // For an unknown id, moveToFirst returns false and the cursor is empty, so reading a
        // column from it throws.
        cursor.moveToFirst();
        return cursor;
    }
}
