/* Stand-in for the swipe-menu list library (not served by a registry): makes the items of a row's menu. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
