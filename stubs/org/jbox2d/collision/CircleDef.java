// Stand-in for JBox2D 2.0's CircleDef: a circle round the body's position.
package org.jbox2d.collision;

public class CircleDef extends ShapeDef {

    public float radius = 1.0f;
}
