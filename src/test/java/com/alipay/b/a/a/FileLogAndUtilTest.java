/*
 * Robolectric tests, with files written under a TemporaryFolder and read back as UTF-8. They check
 * the log-file calls on d and the string, map, property and compression calls on a_2 only through
 * their outputs. Robolectric is needed for android.util.Base64, which the compression test uses to
 * decode results.
 */
package com.alipay.b.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alipay.b.a.a.a.a_2;
import com.alipay.b.a.a.e.d;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileLogAndUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fileLogAppendsLinesAndStacksWithPrefix() throws Exception {
        File dir = new File(folder.getRoot(), "logs");
        // The log directory does not exist beforehand. The test expects the first line plus an
        // exception line with its stack frames, each with the "P, " prefix.
        d.a(dir.getPath(), "app.log", "P");
        d.a("first");
        d.a(new IllegalStateException("boom"));
        String text = read(new File(dir, "app.log"));
        assertTrue(text.startsWith("P, first\nP, java.lang.IllegalStateException: boom\n\tat "));
    }

    @Test
    public void fileLogWritesNothingWithoutNameOrPrefix() {
        File dir = new File(folder.getRoot(), "none");
        // A blank file name and then an empty prefix are each followed by a write. Because the
        // directory is still absent afterwards, nothing was created in either case.
        d.a(dir.getPath(), " ", "P");
        d.a("x");
        d.a(dir.getPath(), "app.log", "");
        d.a("x");
        assertFalse(dir.exists());
    }

    @Test
    public void fileLogRewritesFilePast50Kb() throws Exception {
        File file = folder.newFile("big.log");
        // Fills the file with 50 * 1024 = 51200 zero bytes. After one more line, the test expects
        // the file to hold only that line.
        Files.write(file.toPath(), new byte[50 * 1024]);
        d.a(folder.getRoot().getPath(), "big.log", "P");
        d.a("fresh");
        assertEquals("P, fresh\n", read(file));
    }

    @Test
    public void stringChecksAndDefaults() {
        assertTrue(a_2.a((String) null));
        assertTrue(a_2.a(" \t"));
        assertFalse(a_2.a(" x "));
        assertTrue(a_2.b("x"));
        // Two nulls are expected to compare equal, and null against "x" is expected not to.
        assertTrue(a_2.a((String) null, (String) null));
        assertFalse(a_2.a(null, "x"));
        assertEquals("", a_2.c(null));
        assertEquals("dflt", a_2.a(Collections.singletonMap("k", "v"), "other", "dflt"));
        assertEquals("v", a_2.a(Collections.singletonMap("k", "v"), "k", "dflt"));
        assertEquals("dflt", a_2.a(null, "k", "dflt"));
        assertEquals("dflt", a_2.b("no.such.property", "dflt"));
        assertTrue(a_2.a(new IllegalStateException("boom")).startsWith("java.lang.IllegalStateException: boom"));
    }

    /**
     * Decompresses a GZIP stream that starts at the given offset and decodes it as UTF-8.
     */
    private static String gunzip(byte[] data, int offset) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void compressedBase64ReadsBack() throws Exception {
        byte[] e = Base64.decode(a_2.e("hello 你好"), Base64.URL_SAFE);
        // The URL-safe result is expected to start with a four-byte little-endian header, followed
        // by GZIP data from byte 4.
        assertEquals(8, ByteBuffer.wrap(e, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertEquals("hello 你好", gunzip(e, 4));
        // The NO_WRAP result is plain GZIP from byte 0, and blank input is expected to give an
        // empty string.
        assertEquals("hello 你好", gunzip(Base64.decode(a_2.f("hello 你好"), Base64.NO_WRAP), 0));
        assertEquals("", a_2.f(" "));
    }
}
