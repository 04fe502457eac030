/*
 * Packages the manifest and resources into target/app.apk with aapt once, then checks aapt's dumps
 * of that APK against the BuildConfig and R classes; both tests need packageApp to run first.
 */
package com.zenvalia.car.parking.puzzle;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppTest {
    /**
     * Merges stderr into stdout and reads all output before waiting, so a full pipe can't stall
     * the process; a non-zero exit fails with the output as message.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    @BeforeClass
    public static void packageApp() throws Exception {
        run("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "target/app.apk");
    }

    @Test
    public void badgingNamesBuildConfig() throws Exception {
        String badging = run("aapt", "dump", "badging", "target/app.apk");
        assertTrue(badging, badging.contains("package: name='" + BuildConfig.APPLICATION_ID
                + "' versionCode='" + BuildConfig.VERSION_CODE
                + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
    }

    @Test
    public void everyFieldOfRIsPackaged() throws Exception {
        // R field names turn resource dots into underscores, so "Theme.App" matches field
        // Theme_App.
        String resources = run("aapt", "dump", "resources", "target/app.apk").replace('.', '_');
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // The colons on both sides stop a field "icon" from matching "icon_large".
                String name = ":" + type.getSimpleName() + "/" + field.getName() + ":";
                assertTrue(name, resources.contains(name));
            }
        }
    }
}
