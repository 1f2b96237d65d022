/*
 * Stand-in for the wheel picker's selection callback (com.cf.androidpickerlibrary, no public
 * artifact): told the index a WheelView settles on. Only the members the app calls.
 */
package com.cf.androidpickerlibrary.wheelview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
