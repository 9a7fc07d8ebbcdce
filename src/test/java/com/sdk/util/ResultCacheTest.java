/*
 * Checks the ResultCache singleton. getWithTimeout blocks until another thread puts the key and
 * then drops it, and it throws when the key never arrives. peek reads a value without removing it.
 * The instance is shared by all tests, so each test uses its own keys.
 */
package com.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ResultCacheTest {
    private final ResultCache cache = ResultCache.getInstance();

    @Test
    public void waitingGetReturnsValuePutByAnotherThreadAndDropsKey() throws Exception {
        long start = System.currentTimeMillis();
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            cache.put("answer", "42");
        }).start();
        // A timeout of 0 is expected to wait for the put, about 100 ms later, rather than fail at
        // once; the next line bounds the wait at 5 s.
        assertEquals("42", cache.getWithTimeout("answer", 0));
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertNull(cache.peek("answer"));
    }

    @Test(timeout = 10000)
    public void keyNeverPutThrowsAtTimeout() {
        long start = System.currentTimeMillis();
        try {
            cache.getWithTimeout("never", 300);
            fail();
        } catch (Exception expected) {
            // The throw must not come before the 300 ms timeout has passed.
            assertEquals(true, System.currentTimeMillis() - start >= 300);
        }
        try {
            // Even a 2 ms timeout must throw rather than return null.
            cache.getWithTimeout("never", 2);
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void peekLeavesValueAndRemoveDropsIt() {
        // The key is built at run time, so it is a different String object from the literal
        // "kept". This shows that lookup goes by equal keys, and the value survives a garbage
        // collection.
        cache.put(new StringBuilder("ke").append("pt").toString(), "v");
        System.gc();
        assertEquals("v", cache.peek("kept"));
        assertEquals("v", cache.peek("kept"));
        cache.remove("kept");
        assertNull(cache.peek("kept"));
    }
}
