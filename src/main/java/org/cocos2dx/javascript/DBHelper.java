/*
 * Stores string key/value pairs in one SQLite table, with one row per key. The constructor opens
 * the writable database at once, which runs onCreate to build the table the first time the
 * database file is created. get and add then reuse that handle. Failed reads and writes are
 * logged, not thrown.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//轻量的Sharepreferences 存储方式
public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getSimpleName();
    private static final String DB_NAME = "syguaji.db";
    private static final String TABLE_NAME = "syguaji_config";
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_TABLE = "create table syguaji_config (" +
            "key text primary key," + "value text not null" + ");";

    private  SQLiteDatabase db = null;
    public DBHelper(Context context){
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public String get(String key){
        String value = null;
        try{
            Cursor cursor = db.rawQuery("select value from syguaji_config where key=?", new String[]{key});
            while(cursor.moveToNext()){
                if(value != null){
                    Log.e(TAG, "The key contains more than one value.");
                    break;
                }
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();

        }catch (Exception e){
            Log.e(TAG, "get error",e);
        }

        // A missing key and a query error both give an empty string, so a caller cannot tell an
        // absent key from a stored empty value.
        return value == null ? "" : value;
    }

    public void add(String key, String value){
        try{
            // key is the primary key, so REPLACE removes any existing row for that key before
            // inserting. Calling add twice with the same key keeps only the second value.
            db.execSQL("replace into syguaji_config(key,value)values(?,?)", new Object[]{key, value});
        }catch (Exception e){
            Log.e(TAG, "add error", e);
        }
    }

}
