// Stand-in for JBox2D 2.0's ShapeDef: the material of a shape to be made.
package org.jbox2d.collision;

public abstract class ShapeDef {

    public float friction = 0.2f;
    public float restitution;
    public float density;
}
