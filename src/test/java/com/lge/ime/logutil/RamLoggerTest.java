package com.lge.ime.logutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/** RamLogger writes are printed back by LogPrinter, oldest first, also after the ring wraps. */
public class RamLoggerTest {

    private static String[] print(byte[] dump) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new LogPrinter(dump).print(out);
        return out.toString().split("\n");
    }

    @Test
    public void recordsArePrintedBack() {
        RamLogger logger = new RamLogger(new byte[256]);
        logger.Log(3, "ab", "c");
        logger.LogKeyEvent(4, 'x', 1);
        logger.LogMotionEvent(5, 2, 0, 7);

        String[] lines = print(logger.dumpLog());
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].endsWith("\t03\tL\tab\tc"));
        assertTrue(lines[1], lines[1].endsWith("\t04\tK\tKeyEvent\t120,1"));
        assertTrue(lines[2], lines[2].endsWith("\t05\tM\tMotionEvent\t2,0,7"));
    }

    @Test
    public void wrappedBufferKeepsNewestWholeRecords() {
        // Each key event record is 8 + 1 + 1 + 4 + 4 + 2 = 20 bytes; after 100 bytes a 55-byte ring
        // holds two whole ones, and the third-newest is cut by the wrap.
        RamLogger logger = new RamLogger(new byte[55]);
        for (int i = 0; i < 5; i++) {
            logger.LogKeyEvent(1, 'a' + i, i);
        }
        String[] lines = print(logger.dumpLog());
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].endsWith("KeyEvent\t100,3"));
        assertTrue(lines[1], lines[1].endsWith("KeyEvent\t101,4"));
    }
}
