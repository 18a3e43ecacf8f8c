/*
 * Tracks whether a pooled object has been released, so that later use throws instead of reading
 * reset state; FactoryPools sets the flag on acquire and on release.
 */
package com.bumptech.glide.pool;

public abstract class StateVerifier {

  public static StateVerifier createStateVerifier() {
    return new DefaultStateVerifier();
  }

  private static class DefaultStateVerifier extends StateVerifier {
    /**
     * Volatile, so a release on one thread is seen by a check on another.
     */
    private volatile boolean released;

    @Override
    public void setRecycled(boolean isRecycled) {
      this.released = isRecycled;
    }

    @Override
    public void throwIfRecycled() {
      if (released) {
        throw new IllegalStateException("Already released");
      }
    }
  }

  /**
   * The private constructor leaves the nested default class as the only possible subclass.
   */
  private StateVerifier() { }

  abstract void setRecycled(boolean isRecycled);

  public abstract void throwIfRecycled();
}
