/*
 * Tests the cache upkeep that Updater runs for a started GameActivity. Before each test it takes
 * the activity's updater, writes a 6-byte file under its cache path, and locates lastVersionCode
 * in the app's data folder, the parent of the files folder. The tests cover the version check, an
 * interrupted hot update, and logging and copying the cache.
 */
package com.dravitra.games.cjjlsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The cache upkeep that GameActivity's Updater does.
 */
public class UpdaterTest extends GameTestBase {
    Updater updater;
    File cached;
    File lastVersion;

    @Before
    public void startGame() throws IOException {
        updater = start().updater;
        cached = write(new File(updater.cachePath, "js/code.js"), "cached");
        lastVersion = new File(activity.getFilesDir().getParentFile(), "lastVersionCode");
    }

    /**
     * Makes parent folders first, because Files.write fails if they are missing. An existing file
     * is overwritten, which the tests use to change the version and flag files.
     */
    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void versionRiseClearsCacheOnce() throws IOException {
        // Starting the game has already stored version 1, so an equal stored version leaves the
        // cache alone.
        assertEquals("1", new String(Files.readAllBytes(lastVersion.toPath()), StandardCharsets.UTF_8));
        updater.checkVersionUpdate();
        assertTrue(cached.exists());

        // A stored 0 below the app's 1 counts as an upgrade. The check then deletes the whole
        // cache folder and rewrites 1, so a repeat call would keep a fresh cache.
        write(lastVersion, "0");
        updater.checkVersionUpdate();
        assertFalse(new File(updater.cachePath).exists());
        assertEquals("1", new String(Files.readAllBytes(lastVersion.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void unfinishedHotUpdateClearsCache() throws IOException {
        // A flag holding "no" leaves the cache as it is. Only after it is rewritten to "yes" does
        // cleanup remove the whole cache folder.
        File flag = write(new File(updater.cachePath, "sourceid/DuringUpdating"), "no");
        updater.cleanup();
        assertTrue(cached.exists());
        write(flag, "yes");
        updater.cleanup();
        assertFalse(new File(updater.cachePath).exists());
    }

    @Test
    public void dataTreeIsLoggedAndCacheCopiedOut() throws IOException {
        updater.showLocalFiles();
        // The expected entry is the path, the word file and the size in bytes: "cached" is 6 bytes
        // in UTF-8.
        assertTrue(logged("BPPROJ_LAYA", cached.getAbsolutePath() + " file 6"));

        updater.copyToExternal();
        // The copy keeps the cache folder's own name and relative paths under appcache in the
        // external files folder.
        File copy = new File(activity.getExternalFilesDir(null), "appcache/" + new File(updater.cachePath).getName() + "/js/code.js");
        assertEquals("cached", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }
}
