/*
 * Null-tolerant helpers for collections, arrays and maps: emptiness and index checks, copying
 * arrays into mutable lists, joining values with a separator, and size and clear calls that treat
 * null as empty. No method keeps any state.
 */
package tv.fenvavex.xdtv.library.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static <T> boolean isEmpty(Collection<T> cl) {
        return (cl == null || cl.size() == 0);
    }

    public static <T> boolean isEmpty(T[] cl) {
        return (cl == null || cl.length == 0);
    }

    public static boolean isEmpty(Map map) {
        return (map == null || map.size() == 0);
    }

    /**
     * isValidIndex, inRange and the negation of isIndexOutOfBounds give the same answer for every
     * input, because an empty collection has no valid index.
     */
    public static boolean isValidIndex(Collection list, int index) {
        return !isEmpty(list) && index >= 0 && index < list.size();
    }

    /**
     * Returns a new mutable list, which is empty for a null array.
     */
    public static <T> List<T> asList(T[] array) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            for (T anArray : array) {
                list.add(anArray);
            }
        }
        return list;
    }

    /**
     * The varargs array must not be null. The separate type E lets callers widen the element type,
     * so listOf(1, 2) can be assigned to an ArrayList<Number>.
     */
    public static <E, T extends E> ArrayList<E> listOf(T... arr) {
        ArrayList<E> list = new ArrayList<E>();
        for (T element : arr) {
            list.add(element);
        }
        return list;
    }

    /**
     * The separator is appended after every element and the trailing one is cut off at the end, so
     * joining a and b with "," gives "a,b". A null or empty separator concatenates the values
     * directly. Both cl and its elements must be non-null, since toString is called on each
     * element.
     */
    public static <T> String join(Collection<T> cl, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean emptySeparator = TextUtils.isEmpty(separator);
        for (T object : cl) {
            sb.append(object.toString());
            if (!emptySeparator) {
                sb.append(separator);
            }
        }
        if (!emptySeparator && sb.length() > 0) {
            return sb.delete(sb.length() - separator.length(), sb.length()).toString();
        }
        return sb.toString();
    }

    public static boolean inRange(Collection<? extends Object> list, int index) {
        return list != null && 0 <= index && index < list.size();
    }

    /**
     * Empties the collection; a null collection is left alone.
     */
    public static void clear(Collection<?> cl) {
        if (cl != null) {
            cl.clear();
        }
    }

    public static <T> int size(Collection<T> cl) {
        return cl != null ? cl.size() : 0;
    }

    public static <T> boolean isIndexOutOfBounds(Collection<T> collection, int index) {
        return isEmpty(collection) || index < 0 || index >= size(collection);
    }
}
