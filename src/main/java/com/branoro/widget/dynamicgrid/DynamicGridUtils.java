package com.branoro.widget.dynamicgrid;

import java.util.List;

public class DynamicGridUtils {

    /**
     * Takes the item at indexFrom out of the list and puts it back at indexTo; the items between
     * shift by one.
     */
    public static <T> void reorder(List<T> list, int indexFrom, int indexTo) {
        // indexTo counts in the list after the removal. Moving 0 to 2 in [a, b, c] gives [b, c,
        // a].
        T item = list.remove(indexFrom);
        list.add(indexTo, item);
    }
}
