/*
 * A way of triggering polling tasks, told by key whenever a task is added or removed.
 */
package unnamed;

public abstract interface PollingStrategy
{
  public abstract void removeTask(String key);

  public abstract void addTask(String key, PollingTask task);
}
