// Stand-in for the Cocos engine's local storage: a key-value table in an SQLite file of the given
// name in the activity's files folder.
package org.cocos2dx.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class Cocos2dxLocalStorage {
    private static SQLiteDatabase sDatabase = null;
    private static String sTableName = null;

    public static boolean init(String dbName, String tableName) {
        // The file goes in the files folder; the engine's version opens it through
        // SQLiteOpenHelper, in the app's databases folder.
        File file = new File(Cocos2dxHelper.getWritablePath(), dbName);
        sDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        sTableName = tableName;
        sDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static String getItem(String key) {
        Cursor cursor = sDatabase.query(sTableName, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void setItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        sDatabase.insertWithOnConflict(sTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
