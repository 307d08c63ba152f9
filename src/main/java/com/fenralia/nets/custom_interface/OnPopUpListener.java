/*
 * Callback interface with three no-argument hooks: done, go and close.
 */
package com.fenralia.nets.custom_interface;

public interface OnPopUpListener {
    void onDone();
    void onGo();
    void onClose();
}
