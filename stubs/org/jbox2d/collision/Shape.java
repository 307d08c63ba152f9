// Stand-in for JBox2D 2.0's Shape: one shape of a body, linked to the body's next shape.
package org.jbox2d.collision;

public abstract class Shape {

    public final float friction;
    public final float restitution;
    public final float density;
    private final ShapeType type;
    private final Shape next;

    protected Shape(ShapeType type, ShapeDef def, Shape next) {
        this.type = type;
        this.next = next;
        friction = def.friction;
        restitution = def.restitution;
        density = def.density;
    }

    // Makes the shape def describes, put in front of the shape list next.
    public static Shape create(ShapeDef def, Shape next) {
        return def instanceof CircleDef ? new CircleShape((CircleDef) def, next) : new PolygonShape((PolygonDef) def, next);
    }

    public abstract float getArea();

    public ShapeType getType() {
        return type;
    }

    public Shape getNext() {
        return next;
    }
}
