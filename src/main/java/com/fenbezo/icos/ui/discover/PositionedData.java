/*
 * Pairs an integer position with an arbitrary data object; both are fixed at construction and have
 * no setters.
 */
package com.fenbezo.icos.ui.discover;

public class PositionedData {

    private int mPosition;

    private Object mData;

    public PositionedData(int position, Object data){
        mPosition = position;
        mData = data;
    }

    public int getPosition() {
        return mPosition;
    }

    public Object getData() {
        return mData;
    }
}
