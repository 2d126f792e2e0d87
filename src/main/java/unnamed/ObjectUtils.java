/*
 * Generic emptiness test that checks null first and then each supported type in turn. Any other
 * type counts as not empty.
 */
package unnamed;

import android.content.ContentValues;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

    /**
     * True for null, and for an empty string, collection, map, array or ContentValues.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof ContentValues) {
            return ((ContentValues) obj).size() == 0;
        }
        // Reflection is used so that primitive arrays such as int[] are covered too.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }
}
