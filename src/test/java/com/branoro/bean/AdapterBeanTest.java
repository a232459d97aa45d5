/*
 * Checks that AdapterBean notifies an adapter at once for an immediate refresh, and that a burst
 * of delayed requests ends in a single notification.
 */
package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterBeanTest {

    /**
     * Counts onChanged calls; JUnit builds a new instance for each test, so the count starts at 0.
     */
    private int changes;

    @Test
    public void refreshesAtOnceOrOnceAfterABurstOfDelayedRequests() {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes++;
            }
        });
        AdapterBean bean = AdapterBean_.getInstance_(RuntimeEnvironment.getApplication());

        bean.refreshView(adapter, false);
        assertEquals(1, changes);

        bean.refreshView(adapter, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bean.refreshView(adapter, true);
        bean.shortDelayRefreshView(adapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, changes);
        // Worked through: delayed requests come at 0 and 500 ms, nothing has fired by 1499 ms, and
        // by 2499 ms the three requests have added exactly one notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, changes);
    }
}
