/*
 * Tests APIManager against StubHost by capturing what the stub prints. setUp wraps System.out so
 * every println(String) line also lands in served, and tearDown puts the original stream back.
 * servedQuery scans those lines newest first for a path and decodes that request's query into a
 * map. Answer records a callback's result and is polled by StubHost.waitUntil from the test
 * thread.
 */
package com.callavo.video.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callavo.video.sdk.util.URLUtils;
import com.ixmelia.video.qwq.StubHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {
    /** The request lines the stub logs ("GET <uri> <query> -> <status>"). */
    private final List<String> served = Collections.synchronizedList(new ArrayList<>());
    /**
     * The stream in place before setUp, restored in tearDown so later tests do not keep writing
     * into this test's list.
     */
    private PrintStream out;
    private Context context;

    @Before
    public void setUp() {
        StubHost.start();
        context = RuntimeEnvironment.getApplication();
        out = System.out;
        // Autoflush is on; only println(String) is overridden, so other print forms reach the
        // console without being recorded.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                served.add(line);
                super.println(line);
            }
        });
    }

    @After
    public void tearDown() {
        System.setOut(out);
    }

    @Test
    public void everyRequestCarriesTheBaseInfoAndItsSign() {
        Answer<Video> answer = new Answer<>();
        new APIManager(context).video(1, 10, "", "2", answer);
        // The callback and the stub's log line can arrive in either order, so both are awaited.
        StubHost.waitUntil(() -> answer.done() && servedQuery("/open/api/video/list") != null);
        assertEquals(10, answer.data.getRecords().size());

        Map<String, String> query = servedQuery("/open/api/video/list");
        // Every base-info key is sent alongside the call's own arguments.
        assertTrue(query.keySet().containsAll(URLUtils.getBaseInfo(context).keySet()));
        assertEquals(context.getPackageName(), query.get("args.pkg"));
        assertEquals("1", query.get("args.page"));
        assertEquals("10", query.get("args.rows"));
        assertEquals("2", query.get("args.channelId"));
        // _sign is removed before recomputing because the signature covers only the other
        // parameters; changing page from 1 to 2 must change it.
        String sign = query.remove("_sign");
        assertEquals(URLUtils.getSign(query), sign);
        query.put("args.page", "2");
        assertNotEquals(sign, URLUtils.getSign(query));
    }

    @Test
    public void aTimeZoneOutsideTheTableStillGetsTheList() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The default zone is swapped inside try/finally so other tests keep the original one.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            Answer<ArrayList<Video.Channel>> answer = new Answer<>();
            new APIManager(context).channels(answer);
            StubHost.waitUntil(() -> answer.done() && servedQuery("/open/api/channels") != null);
            assertFalse(answer.failed);
            assertEquals(5, answer.data.size());
            // The zone ID goes out unchanged as args.timezone.
            assertEquals("UTC", servedQuery("/open/api/channels").get("args.timezone"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void weatherAnswersAKnownAreaAndFailsAnUnknownOne() {
        Answer<Weather> known = new Answer<>();
        Answer<Weather> unknown = new Answer<>();
        APIManager api = new APIManager(context);
        // Both requests are in flight at once, each reporting to its own Answer.
        api.weather("110000", known);
        api.weather("999999", unknown);
        StubHost.waitUntil(() -> known.done() && unknown.done());
        assertFalse(known.failed);
        assertEquals("北京市", known.data.getCity());
        assertTrue(unknown.failed);
    }

    /** The decoded query of the last request the stub logged for the path, or null. */
    private Map<String, String> servedQuery(String path) {
        synchronized (served) {
            for (int i = served.size() - 1; i >= 0; i--) {
                // A logged request reads "GET <uri> <query> -> <status>", so parts[1] is the URI;
                // shorter lines are other output and skipped.
                String[] parts = served.get(i).split(" ");
                if (parts.length < 2) {
                    continue;
                }
                URI uri = URI.create(parts[1]);
                if (!path.equals(uri.getPath())) {
                    continue;
                }
                Map<String, String> query = new HashMap<>();
                // The raw, still-encoded query is split on & and = first and each half decoded
                // after, so encoded separators inside a value do not split it.
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
                return query;
            }
        }
        return null;
    }

    private static final class Answer<T> implements APIManager.Result<T> {
        /**
         * volatile because the callbacks may run on another thread while waitUntil reads these
         * fields.
         */
        volatile T data;
        volatile boolean failed;

        @Override
        public void success(T data) {
            this.data = data;
        }

        @Override
        public void error() {
            failed = true;
        }

        boolean done() {
            // A success delivering null data does not count as done; only non-null data or an
            // error does.
            return data != null || failed;
        }
    }
}
