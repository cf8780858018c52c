/*
 * Checks that saveTraces writes interrupted and overdue trace records to the umengtrace file and
 * leaves only the recent one in TraceData.traces. The test waits for both results by running the
 * main looper through Host.runUntil instead of checking at once.
 */
package com.umeng.socialize.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.umeng.socialize.UMShareAPI;
import com.zenrenix.donkey.Host;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TraceUploaderTest {

    @Test
    public void savesInterruptedAndOverdueRecordsToItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UMShareAPI.get(app);
        long now = System.currentTimeMillis();
        // Three records: one carrying extra fields after its time, one stamped 31000 ms in the
        // past, and one stamped now; only the last is expected to stay in memory.
        TraceData.traces = new JSONArray()
                .put(new JSONArray().put("interrupted").put(now).put(0).put(0).put(1))
                .put(new JSONArray().put("overdue").put(now - 31000))
                .put(new JSONArray().put("recent").put(now));
        TraceUploader.getInstance().saveTraces();
        File file = app.getFileStreamPath("umengtrace");
        // Polls for up to 5000 ms of looper time until the file has content, then reads it.
        assertTrue(Host.runUntil(() -> file.length() > 0, 5000));
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(2, saved.length());
        assertEquals("interrupted", saved.getJSONArray(0).getString(0));
        assertEquals("overdue", saved.getJSONArray(1).getString(0));
        // The in-memory list is polled on its own, because it may shrink after the file has
        // already been written.
        assertTrue(Host.runUntil(() -> TraceData.traces.length() == 1, 5000));
        assertEquals("recent", TraceData.traces.getJSONArray(0).getString(0));
    }
}
