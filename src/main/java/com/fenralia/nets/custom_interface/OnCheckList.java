/*
 * Callback interface that reports an emptiness state as one boolean.
 */
package com.fenralia.nets.custom_interface;

public interface OnCheckList {

    void onEmpty(boolean isEmpty);
}
