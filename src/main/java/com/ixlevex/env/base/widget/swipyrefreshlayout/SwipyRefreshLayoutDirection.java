/*
 * Refresh directions with int codes; getFromInt maps 0, 1 and 2 to TOP, BOTTOM and BOTH, and any
 * other code, such as 7, to BOTH.
 */
package com.ixlevex.env.base.widget.swipyrefreshlayout;

public enum SwipyRefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }

        return BOTH;
    }
}
