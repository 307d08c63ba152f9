// Stand-in for JBox2D 2.0's PolygonDef, made only as boxes centred on the body's position.
package org.jbox2d.collision;

import org.jbox2d.common.Vec2;

public class PolygonDef extends ShapeDef {

    Vec2[] vertices;

    public void setAsBox(float hx, float hy) {
        vertices = new Vec2[] {new Vec2(-hx, -hy), new Vec2(hx, -hy), new Vec2(hx, hy), new Vec2(-hx, hy)};
    }
}
