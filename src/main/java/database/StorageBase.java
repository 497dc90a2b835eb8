package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * What every storage class of this package does the same way: open the shared database before
 * use and close it after. Screens create their storage while they are built, before their
 * context is ready, so the database is only reached in open().
 */
abstract class StorageBase {

    private final Context context;
    private AppDatabaseHelper helper;
    protected SQLiteDatabase database;

    StorageBase(Context context) {
        this.context = context;
    }

    public void open() {
        if (helper == null) {
            helper = new AppDatabaseHelper(context);
        }
        database = helper.getWritableDatabase();
    }

    public void close() {
        if (helper != null) {
            helper.close();
        }
        database = null;
    }
}
