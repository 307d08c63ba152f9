// Stand-in for JBox2D 2.0's ShapeType.
package org.jbox2d.collision;

public enum ShapeType {
    CIRCLE_SHAPE,
    POLYGON_SHAPE
}
