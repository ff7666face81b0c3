/*
 * Checks the log backed by the native bocMLog library. init names the file and a level, messages
 * allowed by that level are written, and a strategy can turn writing off. Each test opens its own
 * temporary file, and restore puts back the default strategy and calls fini so the next init
 * starts from scratch.
 */
package com.lorvatix.mobile.boc.mlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * The SDK log through the native library bocMLog (stubs/native/bocMLog.c).
 */
public class MLogTest {

    @After
    public void restore() {
        MLog.setStrategy(MLog.CFCALOG_STRATEGY_DEFAULT);
        MLog.fini();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void codeExceptionIsWrittenToTheLogFileThatInitNames() throws IOException {
        File log = File.createTempFile("mlog", ".log");
        MLog.init(log.getPath(), 2);

        // Creating the exception alone is expected to write an ERROR line with its code and
        // message. traceInfo adds an INFO line because level 2 admits info.
        CodeException e = new CodeException(CodeException.CFCA_ERROR, "bad input");
        MLog.traceInfo("keyboard shown");

        assertEquals(CodeException.CFCA_ERROR, e.getCode());
        String text = read(log);
        assertTrue(text, text.contains("ERROR: error new CodeException :-1,  with meeage:bad input\n"));
        assertTrue(text, text.contains("INFO: keyboard shown\n"));
        // getAllLog begins with the name of the class passed in and includes the messages written
        // so far.
        String all = MLog.getAllLog(MLog.class);
        assertTrue(all, all.startsWith("com.lorvatix.mobile.boc.mlog.MLog 3.0\n"));
        assertTrue(all, all.contains("keyboard shown"));
    }

    @Test
    public void levelAndStrategyDecideWhatIsWritten() throws IOException {
        File log = File.createTempFile("mlog", ".log");
        // Level 1 admits the error message but not the info message.
        MLog.init(log.getPath(), 1);
        MLog.traceInfo("info below level");
        MLog.traceError("error at level");
        MLog.setStrategy(MLog.CFCALOG_STRATEGY_DISABLE);
        MLog.traceError("error while disabled");
        MLog.setStrategy(99);  // not a strategy: ignored, logging stays disabled
        MLog.traceError("error after unknown strategy");

        String text = read(log);
        assertFalse(text.contains("info below level"));
        assertTrue(text.contains("error at level"));
        assertFalse(text.contains("while disabled"));
        assertFalse(text.contains("after unknown strategy"));
    }
}
