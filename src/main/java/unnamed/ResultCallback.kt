/*
 * Result callback type that adds nothing to Callback; ProgressCallback extends it with progress
 * reports.
 */
package unnamed

interface ResultCallback<V> : Callback<V>
