/*
 * Runs the uninstaller through Install4jHost with a JUnit temporary folder as the install folder
 * and checks what is left there. A quiet run must print the hook message and delete the lock
 * files, numbered backups and old configuration, while a console run answered with no must change
 * nothing.
 */
package com.install4j.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Install4jHost;

class UninstallerScriptsTest {
    @TempDir
    Path tmp;

    /**
     * Creates each name as an empty file, making parent folders first, and returns only the
     * top-level entries, so a nested name shows up as its folder.
     */
    private File[] files(final String... names) throws Exception {
        for (final String name : names) {
            this.tmp.resolve(name).toFile().getParentFile().mkdirs();
            this.tmp.resolve(name).toFile().createNewFile();
        }
        return this.tmp.toFile().listFiles();
    }

    @Test
    void scriptsRunTheHookAndDeleteLocksBackupsAndTheOldConfig() throws Exception {
        // Per the asserts below, a.lck, b.3, the config folder and sub/version.cfg must go, while
        // c.txt and sub/d.txt stay.
        this.files("a.lck", "b.3", "c.txt", "config/database.script", "sub/version.cfg", "sub/d.txt");
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard out is captured to find the hook message and is restored in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            assertTrue(new Install4jHost(this.tmp.toFile(), "-q", "-VaskTOKeepSettingsOnUninstall=false").uninstall());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("uninstall hook ran"));
        assertEquals(List.of("c.txt", "sub"), Arrays.stream(this.tmp.toFile().list()).sorted().toList());
        assertEquals(List.of("d.txt"), List.of(this.tmp.resolve("sub").toFile().list()));
    }

    @Test
    void consoleConfirmationNoEndsTheUninstallation() throws Exception {
        final File[] files = this.files("a.lck", "c.txt");
        final InputStream in = System.in;
        // The console confirmation reads this single line n from standard in, which declines, so
        // uninstall returns false.
        System.setIn(new ByteArrayInputStream("n\n".getBytes()));
        try {
            assertFalse(new Install4jHost(this.tmp.toFile(), "-c").uninstall());
        } finally {
            System.setIn(in);
        }
        assertTrue(Arrays.stream(files).allMatch(File::exists));
    }
}
