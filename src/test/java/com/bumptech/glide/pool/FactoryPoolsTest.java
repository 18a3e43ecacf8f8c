/*
 * Checks a bounded factory pool of capacity one and a list pool. Item exposes a state verifier,
 * which marks it recycled on release and live again on acquire.
 */
package com.bumptech.glide.pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.createStateVerifier();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    @Test
    public void aBoundedPoolCreatesWhenEmptyAndHandsBackARecycledItem() {
        // With capacity 1 and an empty pool, both acquires create new items.
        Pools.Pool<Item> pool = FactoryPools.createBoundedPool(1, Item::new);
        Item item = pool.acquire();
        Item other = pool.acquire();
        assertNotSame(item, other);
        item.getStateVerifier().throwIfRecycled();

        assertTrue(pool.release(item));
        // The pool already holds item, so releasing a second one is refused with false.
        assertFalse(pool.release(other));
        try {
            item.getStateVerifier().throwIfRecycled();
            fail("a released item is recycled");
        } catch (IllegalStateException expected) {
        }
        // Acquire hands back the pooled instance, and throwIfRecycled passes again because
        // acquiring resets its state.
        assertSame(item, pool.acquire());
        item.getStateVerifier().throwIfRecycled();
    }

    @Test
    public void aListPoolHandsBackAClearedList() {
        Pools.Pool<List<String>> pool = FactoryPools.createListPool(2);
        List<String> list = pool.acquire();
        list.add("kept");
        pool.release(list);
        List<String> again = pool.acquire();
        assertSame(list, again);
        // Release empties the list, so the "kept" entry is gone on reacquire.
        assertTrue(again.isEmpty());
    }
}
