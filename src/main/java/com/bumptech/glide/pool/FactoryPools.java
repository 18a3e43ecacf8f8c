/*
 * Wraps androidx Pools.Pool instances so that acquire never returns null: an empty pool falls back
 * to a Factory, and release runs a Resetter before handing the object back. Objects that implement
 * Poolable also have their StateVerifier flag flipped on each acquire and release, so use after
 * release can be detected. Bounded pools take Poolable types and reset nothing, while list pools
 * clear each list on release.
 */
package com.bumptech.glide.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  private static final String TAG = "FactoryPools";

  public interface Poolable {

    StateVerifier getStateVerifier();
  }

  public interface Factory<T> {

    T create();
  }

  public interface Resetter<T> {

    void reset(T object);
  }

  /**
   * The size caps how many released instances are kept; acquire still creates new ones without
   * limit whenever the pool is empty.
   */
  public static <T extends Poolable> Pools.Pool<T> createBoundedPool(
      int size, Factory<T> factory) {
    return createPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    return createListPool(20);
  }

  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    return newPool(
        new Pools.SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Clearing on release means an acquired list is always empty, whether it is new or
            // reused.
            object.clear();
          }
        });
  }

  private static <T extends Poolable> Pools.Pool<T> createPool(
      Pools.Pool<T> pool, Factory<T> factory) {
    return newPool(pool, factory, FactoryPools.<T>noOpResetter());
  }

  private static <T> Pools.Pool<T> newPool(
      Pools.Pool<T> pool,
      Factory<T> factory,
      Resetter<T> resetter) {
    return new FactoryPoolImpl<T>(pool, factory, resetter);
  }

  private static <T> Resetter<T> noOpResetter() {
    // One shared instance serves every T; the unchecked cast holds because its reset ignores its
    // argument.
    return (Resetter<T>) NO_OP_RESETTER;
  }

  private static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  private static final class FactoryPoolImpl<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    FactoryPoolImpl(
        Pools.Pool<T> pool,
        Factory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    // Takes an instance from the pool, creating a new one when the pool is empty.
    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
      // SynchronizedPool returns null when it holds nothing, and that null is what triggers
      // creation.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Marks the object live, so its throwIfRecycled passes while the caller holds it.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    // Resets the instance and hands it back to the pool.
    @Override
    @SuppressWarnings("unchecked")
    public boolean release(T instance) {
      // Marked recycled before the reset, so a holder that still uses the object after release can
      // be caught by throwIfRecycled.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      // Returns false when the pool is already full; the instance has still been reset and is
      // simply not kept.
      return pool.release(instance);
    }
  }
}
