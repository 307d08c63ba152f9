/*
 * A raw ArrayList subclass whose contains override just defers to ArrayList.
 */
package com.fenralia.nets.custom_interface;

import java.util.ArrayList;

public class CustomArrayList extends ArrayList {

    @Override
    public boolean contains(Object object) {

        return super.contains(object);

    }
}
