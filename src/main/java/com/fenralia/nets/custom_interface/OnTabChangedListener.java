/*
 * Callback interface that passes an integer tab id on change.
 */
package com.fenralia.nets.custom_interface;

public interface OnTabChangedListener {

    void onTabChanged(int tabId);
}
