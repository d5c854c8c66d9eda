package com.dravitra.games.cjjlsb;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Bugly's worker threads and database belong to the first game started in the JVM, so
 * this test has a class, and a JVM, of its own.
 */
public class ErrorReportTest extends GameTestBase {
    @Test
    public void errorReportIsPostedToBugly() throws Exception {
        start();
        JSBridge.buglyReportError("脚本错误 boom-42");
        // Bugly keeps posted exceptions in its own database until they are uploaded.
        File database = activity.getDatabasePath("bugly_db_");
        boolean stored = false;
        long end = System.currentTimeMillis() + 10000;
        while (!stored && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
            if (!database.exists()) {
                continue;
            }
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT _dt FROM t_cr", null)) {
                while (c.moveToNext()) {
                    stored |= new String(c.getBlob(0), StandardCharsets.ISO_8859_1).contains("boom-42");
                }
            }
        }
        assertTrue(stored);
    }
}
