/*
 * Callback that LowMemoryDispatcher.notifyLowMemory invokes on each registered listener.
 */
package unnamed;

public abstract interface LowMemoryListener
{
  public abstract void onLowMemory();
}
