/*
 * Replacement for the ru.noties:scrollable library (no registry serves it here):
 * asked by ScrollableLayout whether its content can still scroll, with View.canScrollVertically's
 * direction (negative: toward the top).
 */
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
