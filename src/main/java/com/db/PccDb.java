/*
 * Returns an open read-write database and builds the file from the bundled SQL script only when it
 * does not exist yet; the caller owns the handle and closes it.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 省市县数据库: 第一次打开时由 assets/pcc.sql 建库
 */
public class PccDb {
    public static final String DB_NAME = "pcc.db";
    private static final String SQL_FILE = "pcc.sql";

    public SQLiteDatabase openDatabase(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            // Building into a .tmp file and renaming it only after success means a failed build
            // never leaves a half-filled pcc.db; the delete clears any leftover from an earlier
            // try.
            File tmp = context.getDatabasePath(DB_NAME + ".tmp");
            tmp.getParentFile().mkdirs();
            tmp.delete();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        context.getAssets().open(SQL_FILE), "UTF-8"));
                db.beginTransaction();
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        // Each non-blank line runs as one statement, so the script must keep every
                        // statement on a single line.
                        db.execSQL(line);
                    }
                }
                reader.close();
                db.setTransactionSuccessful();
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                // On an IOException, setTransactionSuccessful is skipped, so ending the
                // transaction rolls back the partial inserts before the error is rethrown.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            tmp.renameTo(file);
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
