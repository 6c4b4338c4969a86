package com.taldalix.timemanager7.jnlpstart;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.f1j.spreadsheet.ReadParams;
import com.f1j.util.F1Exception;
import com.sun.net.httpserver.HttpServer;
import com.taldalix.timemanager7.FileManagement;
import com.taldalix.timemanager7.MasterBook;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vendorsite.VendorSite;

/**
 * The trial record, deployment.specifications, as a new user's first run writes it: JNLPstart in
 * its own JVM against the vendor site's stand-in, with JNLPstartTest.main accepting the licence.
 */
public class TrialRecordTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void theRecordIsUnreadableTextAndRefusedWithAnotherPasswordOrOnceAByteIsChanged() throws Exception {
        HttpServer site = VendorSite.start(0);
        try {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home.getRoot(),
                "-Dtm7.domain=http://127.0.0.1:" + site.getAddress().getPort() + "/", "-cp", System.getProperty("java.class.path"),
                JNLPstartTest.class.getName(), home.newFile().getPath()).redirectErrorStream(true).redirectOutput(home.newFile()).start();
            if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly();
        } finally {
            site.stop(0);
        }
        File record = new File(home.getRoot(), "TimeManager7/deployment.specifications");
        MasterBook book = new MasterBook();
        book.read(record.getPath(), new FileManagement().readParams);
        assertEquals("TRIAL", book.getEntry(0, 1));
        byte[] bytes = Files.readAllBytes(record.toPath());
        assertFalse(new String(bytes, UTF_8).contains("TRIAL"));
        assertEquals(F1Exception.INVALID_PASSWORD, error(record, new ReadParams("another password")));
        int i = bytes.length / 2;
        bytes[i] = (byte) (bytes[i] == 'A' ? 'B' : 'A');
        Files.write(record.toPath(), bytes);
        assertEquals(F1Exception.INVALID_PASSWORD, error(record, new FileManagement().readParams));
    }

    private static short error(File file, ReadParams params) throws Exception {
        try {
            new MasterBook().read(file.getPath(), params);
        } catch (F1Exception e) {
            return e.getError();
        }
        fail("read " + file);
        return 0;
    }
}
