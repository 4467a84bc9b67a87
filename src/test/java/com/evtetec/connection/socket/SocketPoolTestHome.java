package com.evtetec.connection.socket;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Builds an APP_HOME folder for one test JVM: the shipped settings from target/classes, with
 * the test's own files written over them. It must run before the first
 * AbstractInitializer.getInitializer() call.
 */
final class SocketPoolTestHome {

    private SocketPoolTestHome() {
    }

    /**
     * The folder is named per test, so tests in separate JVMs never share one. Files already in it
     * are overwritten and others are left alone.
     */
    static File create(String name) throws IOException {
        File home = new File("target", "apphome-" + name);
        home.mkdirs();
        // Copies from the current APP_HOME, or from target/classes when the property is unset.
        File[] shipped = new File(System.getProperty("APP_HOME", "target/classes")).listFiles();
        for (int i = 0; i < shipped.length; i++) {
            if (shipped[i].isFile()) {
                Files.copy(shipped[i].toPath(), new File(home, shipped[i].getName()).toPath(),
                           StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // From here on, every APP_HOME lookup in this JVM sees the new folder, including the
        // initializer's.
        System.setProperty("APP_HOME", home.getPath());
        return home;
    }

    /** Writes a settings file, dated later than any earlier copy so that a reload picks it up. */
    static void write(File home, String fileName, String text) throws IOException {
        File file = new File(home, fileName);
        long before = file.lastModified();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        // The new time is at least 2000 ms past the old one. For example, with an old time of 5000
        // and a clock of 6000 the file gets 7000, so a change check with coarse timestamps still
        // sees it as newer.
        file.setLastModified(Math.max(before + 2000, System.currentTimeMillis()));
    }
}
