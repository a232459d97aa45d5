/*
 * Holds event types; StatusBarChangeEvent carries one color int fixed at construction.
 */
package com.branoro.tool;

public class CoreEvent {

    public static class StatusBarChangeEvent {
        private int color;

        public StatusBarChangeEvent(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
