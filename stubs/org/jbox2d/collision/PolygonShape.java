// Stand-in for JBox2D 2.0's PolygonShape, here always an axis-aligned box.
package org.jbox2d.collision;

import org.jbox2d.common.Vec2;

public class PolygonShape extends Shape {

    private final Vec2[] vertices;

    PolygonShape(PolygonDef def, Shape next) {
        super(ShapeType.POLYGON_SHAPE, def, next);
        vertices = def.vertices;
    }

    public int getVertexCount() {
        return vertices.length;
    }

    // Corners in body coordinates, counter-clockwise from the lower left.
    public Vec2[] getVertices() {
        return vertices;
    }

    @Override
    public float getArea() {
        return (vertices[2].x - vertices[0].x) * (vertices[2].y - vertices[0].y);
    }
}
