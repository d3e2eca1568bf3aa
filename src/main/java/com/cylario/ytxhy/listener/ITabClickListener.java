/*
 * Tab click callback given the selected index and returning a boolean.
 */
package com.cylario.ytxhy.listener;

public interface ITabClickListener {
    boolean onTabClick(int selectedIndex);
}
