// Stand-in for JBox2D 2.0's Body. Bodies never turn; a body without mass stays where it is.
package org.jbox2d.dynamics;

import org.jbox2d.collision.Shape;
import org.jbox2d.collision.ShapeDef;
import org.jbox2d.common.Vec2;

public class Body {

    final Vec2 position;
    final Vec2 velocity = new Vec2();
    float invMass;
    Shape shapes;
    Body next;

    Body(BodyDef def, Body next) {
        position = new Vec2(def.position.x, def.position.y);
        this.next = next;
    }

    public Shape createShape(ShapeDef def) {
        shapes = Shape.create(def, shapes);
        return shapes;
    }

    public void setMassFromShapes() {
        float mass = 0;
        for (Shape s = shapes; s != null; s = s.getNext()) {
            mass += s.density * s.getArea();
        }
        invMass = mass > 0 ? 1 / mass : 0;
    }

    // Nothing here reads user data, so it is not kept.
    public void setUserData(Object data) {
    }

    // A copy: changing it does not move the body.
    public Vec2 getPosition() {
        return new Vec2(position.x, position.y);
    }

    public Vec2 getWorldPoint(Vec2 localPoint) {
        return position.add(localPoint);
    }

    public Shape getShapeList() {
        return shapes;
    }

    public Body getNext() {
        return next;
    }
}
