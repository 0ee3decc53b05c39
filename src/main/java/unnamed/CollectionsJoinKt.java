/*
 * Builds strings and new lists from iterables without changing them: joinToString appends each
 * element through appendElement, and the list methods copy into a new ArrayList before sorting,
 * slicing or adding.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Joining, sorting and slicing of lists. In joinToString, a set bit of mask puts the default in
 * place of the argument: 1 the separator (", "), 2 the prefix, 4 the postfix (both ""), 32 the
 * transform (none).
 */
public final class CollectionsJoinKt {
    private CollectionsJoinKt() {
    }

    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Mapper transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        // Example: items [a, b, c] with mask 7 give "a, b, c"; the separator goes before every
        // item but the first, so an empty iterable yields just prefix plus postfix.
        StringBuilder builder = new StringBuilder(prefix);
        int count = 0;
        for (Object item : items) {
            if (++count > 1) {
                builder.append(separator);
            }
            appendElement(builder, item, transform);
        }
        return builder.append(postfix).toString();
    }

    /**
     * The transform wins when set, and its result must be a CharSequence; otherwise strings append
     * as they are, null appends "null" through StringBuilder, a Character appends as one char, and
     * anything else uses toString.
     */
    public static void appendElement(StringBuilder builder, Object element, Mapper transform) {
        if (transform != null) {
            builder.append((CharSequence) transform.handle(element));
        } else if (element == null || element instanceof CharSequence) {
            builder.append((CharSequence) element);
        } else if (element instanceof Character) {
            builder.append(((Character) element).charValue());
        } else {
            builder.append(element.toString());
        }
    }

    public static List sortedWith(Comparator comparator, Iterable items) {
        ArrayList sorted = new ArrayList();
        for (Object item : items) {
            sorted.add(item);
        }
        // ArrayList.sort is stable, so items the comparator ranks equal keep their iteration
        // order.
        sorted.sort(comparator);
        return sorted;
    }

    /**
     * The first count items, or all of them when there are fewer.
     */
    public static List take(int count, List items) {
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }
        // Example: take(2, [a, b, c]) gives [a, b] and take(5, [a, b]) gives [a, b]; the subList
        // view is copied, so later changes to items do not show in the result.
        return new ArrayList(items.subList(0, Math.min(count, items.size())));
    }

    public static List plus(Collection items, Object element) {
        // Capacity is one more than items, so adding the element never grows the backing array.
        ArrayList result = new ArrayList(items.size() + 1);
        result.addAll(items);
        result.add(element);
        return result;
    }
}
