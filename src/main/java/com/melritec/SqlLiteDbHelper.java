package com.melritec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the rubrics database, which ships in the assets and is copied into the app's database path
 * by Splash before any screen queries it.
 */
public class SqlLiteDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "rubrics.db";
    private static final int DB_VERSION = 1;

    private final Context ctx;

    public SqlLiteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Splash makes its helper before it has a base context, so the path is read only later.
        ctx = context;
    }

    // copies assets/rubrics.db over the app's database
    public void CopyDatabaseFromAssets() throws IOException {
        File dbFile = ctx.getDatabasePath(DB_NAME);
        dbFile.getParentFile().mkdirs();
        try (InputStream in = ctx.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    // opens the copied database; getReadableDatabase then returns this same connection
    public void openDataBase() {
        getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
