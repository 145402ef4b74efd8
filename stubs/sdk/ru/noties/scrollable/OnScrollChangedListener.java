/*
 * Replacement for the ru.noties:scrollable library (no registry serves it here):
 * told each time ScrollableLayout's scroll position changes.
 */
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
