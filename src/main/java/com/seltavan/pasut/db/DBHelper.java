package com.seltavan.pasut.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores notification state in one table. Rows are found either by title (such as "station" or
 * "unreadnotification") or by webid, and count holds a flag or counter.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this version runs onUpgrade, which drops the table and loses every stored count.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "notificationdb";
    // notification table name
    private static final String TB_NAME = "notification";

    // Columns name
    private static final String TB_CL_ID = "id";
    private static final String TB_CL_TITLE = "title";
    private static final String TB_WEB_ID = "webid";
    private static final String TB_CL_COUNT = "count";
    // fill in this array with columns
    private static final String[] COLUMNS = {TB_CL_ID, TB_CL_TITLE,TB_WEB_ID, TB_CL_COUNT};
    public DBHelper(Context context) {
        super(context,DATABASE_NAME,null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE "+TB_NAME+" ( " + TB_CL_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TB_CL_TITLE
                + " TEXT, "+TB_WEB_ID+" INTEGER, "+ TB_CL_COUNT + " INTEGER )";


        db.execSQL(CREATE_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);

        // create tables again
        onCreate(db);
    }
    /**
     * Returns how many rows have this title, or 0 if none do. The title is bound as an argument,
     * not concatenated.
     */
    public int cekAda(String target) {
        Cursor c = null;
        int total = 0;
        // count rows with this title
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String sql = "select count(*) from " + TB_NAME + " where " + TB_CL_TITLE + " = ?";
            c = db.rawQuery(sql, new String[]{target});

            if (c.moveToFirst()) {
                total = c.getInt(0);
                // movetoFirst return false if cursor is empty
            }
        } finally {
            if (c != null) {
                c.close();
            }

            if (db!=null){
                db.close();
            }
        }
        db.close();
        return total;
    }
    /**
     * Returns how many rows have this webid, or 0 if none do. The int is concatenated straight
     * into the SQL.
     */
    public int cekAdaByID(int target) {
        Cursor c = null;
        int total = 0;
        // count rows with this web id
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String sql = "select count(*) FROM " + TB_NAME + " WHERE "+TB_WEB_ID+" = " +target;
            c = db.rawQuery(sql, null);

            if (c.moveToFirst()) {
                total = c.getInt(0);
                // movetoFirst return false if cursor is empty
            }
        } finally {
            if (c != null) {
                c.close();
            }

            if (db!=null){
                db.close();
            }
        }
        db.close();
        return total;
    }
    /**
     * Returns the webid of every row with id != 0. AUTOINCREMENT ids start at 1, so every inserted
     * row is included.
     */
    public ArrayList<Integer> sizeId() {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Integer> webIds = new ArrayList<Integer>();


        // 2. build query
        Cursor cursor =
                db.query(TB_NAME, // a. table
                        COLUMNS, // b. column names
                        TB_CL_ID + " != ?", // c. selections
                        new String[]{String.valueOf(0)}, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // looping through all rows and adding to list
        if (cursor != null) {
           cursor.moveToFirst();

            // On an empty cursor, moveToFirst leaves it after the last row, so the loop does not
            // run.
            while (cursor.isAfterLast() == false) {
                webIds.add(cursor.getInt(2));
                cursor.moveToNext();
            }
            cursor.close();

        }
            // 3. close
        db.close();

        return webIds;


    }
    /**
     * Returns the webids of rows whose webid is non-zero. Rows stored with webid 0 are left out.
     */
    public ArrayList<Integer> getAllDataPasut() {

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Integer> webIds = new ArrayList<Integer>();


        // 2. build query
        Cursor cursor =
                db.rawQuery("SELECT " +TB_WEB_ID+" FROM "+ TB_NAME+" WHERE "+TB_WEB_ID+" != 0",null);

        // looping through all rows and adding to list
        if (cursor != null) {
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                webIds.add(cursor.getInt(0));
                cursor.moveToNext();
            }
            cursor.close();

        }
        // 3. close
        db.close();
        return webIds;
    }
    /**
     * The schema does not prevent duplicate titles or webids; cekAda and cekAdaByID report how
     * many already exist.
     */
    public void addNotif(String target,int status, int webid){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TB_CL_TITLE, target); // get title
        values.put(TB_CL_COUNT,status); // get count
        values.put(TB_WEB_ID,webid); // get web id
        // 3. insert
        db.insert(TB_NAME, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        // 4. close
        db.close();

    }
    /**
     * Sets a new title on every row with this webid.
     */
    public void updateNotifValue(String title, int webid){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TB_CL_TITLE, title);

        // updating row
        db.update(TB_NAME, //table
                values, // column/value
                TB_WEB_ID+"='"+webid+"'", // selections
                null);

        // 3. close
        db.close();
    }
    /**
     * Returns the count of the first row with this title. That row must exist: with no match the
     * cursor has no current row and getInt throws.
     */
    public int cekNotif(String target){
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
                db.query(TB_NAME, // a. table
                        COLUMNS, // b. column names
                        " "+TB_CL_TITLE+" = ?", // c. selections
                        new String[] { target }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
        if (cursor != null) {
            cursor.moveToFirst();
        }

        int total = cursor.getInt(3);
        cursor.close();
        db.close();
        return total;

    }
    /**
     * Same as cekNotif but matches by webid. A row with this webid must exist.
     */
    public int cekNotifByID(int target){
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
                db.rawQuery("SELECT count FROM "+TB_NAME+" WHERE "+TB_WEB_ID+" = " +target, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        int total = cursor.getInt(0);
        cursor.close();
        db.close();
        return total;

    }

    /**
     * Sets count on every row with this title. Does nothing if no row matches.
     */
    public void updateNotif(String target,int status ){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TB_CL_COUNT, status); // set count

        db.update(TB_NAME, //table
                values, // column/value
                TB_CL_TITLE+" = ?", // selections
                new String[] { target }); //selection args

        // 3. close
        db.close();
    }
    /**
     * Sets count on every row with this webid. Does nothing if no row matches.
     */
    public void updateNotifById(int target,int status ){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TB_CL_COUNT, status); // set count

         db.update(TB_NAME, //table
                values, // column/value
                TB_WEB_ID+" = " +target, // selections
               null); //selection args

        // 3. close
        db.close();
    }

}
