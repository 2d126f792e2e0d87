/*
 * Has a single method, so Java and Kotlin callers can pass a lambda.
 */
package unnamed;

/**
 * 刻度尺数值变化的监听
 */
public interface ValueChangeListener {

    void onValueChange(float value);
}
