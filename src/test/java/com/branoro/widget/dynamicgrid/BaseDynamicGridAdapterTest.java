/*
 * Checks that BaseDynamicGridAdapter's reorderItems moves one item and that the moved item keeps
 * its id, using a minimal adapter of strings.
 */
package com.branoro.widget.dynamicgrid;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;

public class BaseDynamicGridAdapterTest {

    private static class LetterAdapter extends BaseDynamicGridAdapter<String> {
        LetterAdapter() {
            super(3);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This test never draws a view, so none is made.
            return null;
        }
    }

    @Test
    public void reordersItemsAndEachKeepsItsId() {
        LetterAdapter adapter = new LetterAdapter();
        adapter.set(Arrays.asList("a", "b", "c", "d"));
        long idOfA = adapter.getItemId(0);

        // Moving index 0 to 3 takes a out and puts it last: b, c, d, a.
        adapter.reorderItems(0, 3);
        assertEquals(Arrays.asList("b", "c", "d", "a"), adapter.getItems());
        assertEquals(idOfA, adapter.getItemId(3));

        // d, at index 2, moves to the front; a stays at 3 and keeps its id.
        adapter.reorderItems(2, 0);
        assertEquals(Arrays.asList("d", "b", "c", "a"), adapter.getItems());
        assertEquals(idOfA, adapter.getItemId(3));
    }
}
