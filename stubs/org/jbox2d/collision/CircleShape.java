// Stand-in for JBox2D 2.0's CircleShape.
package org.jbox2d.collision;

public class CircleShape extends Shape {

    public final float radius;

    CircleShape(CircleDef def, Shape next) {
        super(ShapeType.CIRCLE_SHAPE, def, next);
        radius = def.radius;
    }

    @Override
    public float getArea() {
        return (float) Math.PI * radius * radius;
    }
}
