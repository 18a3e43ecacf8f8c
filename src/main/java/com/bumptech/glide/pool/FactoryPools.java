package com.bumptech.glide.pool;

import android.util.Log;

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

  public static <T extends Poolable> c.g.k.e_2<T> createBoundedPool(
      int size, Factory<T> factory) {
    return createPool(new c.g.k.g_2<T>(size), factory);
  }

  public static <T> c.g.k.e_2<List<T>> createDefaultListPool() {
    return createListPool(20);
  }

  public static <T> c.g.k.e_2<List<T>> createListPool(int size) {
    return newPool(
        new c.g.k.g_2<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            object.clear();
          }
        });
  }

  private static <T extends Poolable> c.g.k.e_2<T> createPool(
      c.g.k.e_2<T> pool, Factory<T> factory) {
    return newPool(pool, factory, FactoryPools.<T>noOpResetter());
  }

  private static <T> c.g.k.e_2<T> newPool(
      c.g.k.e_2<T> pool,
      Factory<T> factory,
      Resetter<T> resetter) {
    return new FactoryPoolImpl<T>(pool, factory, resetter);
  }

  private static <T> Resetter<T> noOpResetter() {
    return (Resetter<T>) NO_OP_RESETTER;
  }

  private static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  private static final class FactoryPoolImpl<T> implements c.g.k.e_2<T> {
    private final c.g.k.e_2<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    FactoryPoolImpl(
        c.g.k.e_2<T> pool,
        Factory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    // Takes an instance from the pool, creating a new one when the pool is empty.
    @Override
    @SuppressWarnings("unchecked")
    public T b() {
      T result = pool.b();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    // Resets the instance and hands it back to the pool.
    @Override
    @SuppressWarnings("unchecked")
    public boolean a(T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      return pool.a(instance);
    }
  }
}
