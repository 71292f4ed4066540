/*
 * Robolectric test of log filtering. It logs one line at each of four levels, writes the buffer to
 * logs/log.txt in the cache directory with WARN as the threshold, and expects only the warn and
 * error lines in the file.
 */
package com.tormetra.android.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WiLogTest {

    @Test
    public void writeLogsToFileKeepsOnlyLinesAtOrAboveTheLevel() throws Exception {
        // VERBOSE is set so that the level used while logging cannot be what drops the debug and
        // info lines. The test expects the threshold passed to writeLogsToFile to do that.
        WiLog.setLogLevel(Log.VERBOSE);
        WiLog.d("tag", "a debug line");
        WiLog.i("tag", "an info line");
        WiLog.w("tag", "a warn line");
        WiLog.e("tag", "an error line", new IllegalStateException("boom"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logs/log.txt");

        WiLog.writeLogsToFile(RuntimeEnvironment.getApplication(), file.getPath(), Log.WARN, true);

        String written = new String(Files.readAllBytes(file.toPath()));
        assertFalse(written.contains("a debug line"));
        assertFalse(written.contains("an info line"));
        assertTrue(written.contains("a warn line"));
        assertTrue(written.contains("an error line"));
    }
}
