package br.com.bradanor.sudoku.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper {

    private static final String DB_NAME = "sudoku.db";

    private final Context context;
    private SQLiteDatabase myDataBase;

    public DataBaseHelper(Context context) {
        this.context = context;
    }

    // copies the puzzles shipped in assets to the app's database path, once
    public void createDataBase() throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        // Existence alone decides; a file already there, even an older copy, is kept.
        if (dbFile.exists()) {
            return;
        }
        // On first start the databases folder may be missing, and FileOutputStream would then
        // fail.
        dbFile.getParentFile().mkdirs();

        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // a partial copy would pass for the database on the next start
            dbFile.delete();
            throw e;
        }
    }

    /**
     * Needed before retrieveGameByLevel, which finds myDataBase null until then.
     */
    public void openDataBase(int flags) {
        myDataBase = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, flags);
    }

    // one puzzle of the level, at random: 81 characters, a digit for each given and '.' for each empty cell
    public String retrieveGameByLevel(int level) {
        // Drawn anew on each call, so the same puzzle can come twice.
        try (Cursor cursor = myDataBase.rawQuery("SELECT puzzle FROM games WHERE level = ? ORDER BY RANDOM() LIMIT 1",
                new String[]{String.valueOf(level)})) {
            // A level with no puzzle leaves no first row, so getString throws.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
