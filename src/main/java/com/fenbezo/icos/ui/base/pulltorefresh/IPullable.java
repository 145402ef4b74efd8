package com.fenbezo.icos.ui.base.pulltorefresh;

/**
 * 一个接口，用来表明它是支持下拉刷新的
 *
 */
public interface IPullable {
    
    /**
     * 是否准备好下拉了，即处于滚动的最顶端
     */
    boolean isReadyForPullDown();
    
    /**
     * 是否准备好上拉了，即处于滚动的最底端
     */
    boolean isReadyForPullUp();
}
