// Stand-in for JBox2D 2.0's World: a small impulse solver for circles and axis-aligned boxes.
// Bodies with mass fall under gravity, bounce and rub on each other and on massless (fixed) bodies.
// The world's bounds are not enforced and bodies never sleep.
package org.jbox2d.dynamics;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.CircleShape;
import org.jbox2d.collision.PolygonShape;
import org.jbox2d.collision.Shape;
import org.jbox2d.common.Vec2;

public class World {

    private static final float DAMPING = 0.2f; // share of speed lost per second
    private static final float BOUNCE_SPEED = 0.5f; // slower hits do not bounce
    private static final float MAX_TRAVEL = 0.1f; // per sub-step, with continuous physics
    // JBox2D's solver needs few iterations; this plain one makes ten contact passes for each.
    private static final int PASSES = 10;

    private final Vec2 gravity;
    private boolean continuous;
    private Body bodyList;

    public World(AABB worldAABB, Vec2 gravity, boolean doSleep) {
        this.gravity = new Vec2(gravity.x, gravity.y);
    }

    public void setContinuousPhysics(boolean flag) {
        continuous = flag;
    }

    public void setGravity(Vec2 gravity) {
        this.gravity.set(gravity);
    }

    public Body createBody(BodyDef def) {
        bodyList = new Body(def, bodyList);
        return bodyList;
    }

    public void destroyBody(Body body) {
        if (bodyList == body) {
            bodyList = body.next;
        }
        for (Body b = bodyList; b != null; b = b.next) {
            if (b.next == body) {
                b.next = body.next;
            }
        }
    }

    public Body getBodyList() {
        return bodyList;
    }

    // Continuous physics splits the step so that no body travels more than MAX_TRAVEL at a time,
    // which keeps fast bodies from passing through others.
    public void step(float dt, int iterations) {
        int subSteps = 1;
        if (continuous) {
            float speed = 0;
            for (Body b = bodyList; b != null; b = b.next) {
                speed = Math.max(speed, (float) Math.hypot(b.velocity.x + gravity.x * dt, b.velocity.y + gravity.y * dt));
            }
            subSteps = Math.max(1, (int) Math.ceil(speed * dt / MAX_TRAVEL));
        }
        for (int i = 0; i < subSteps; i++) {
            subStep(dt / subSteps, iterations);
        }
    }

    private void subStep(float dt, int iterations) {
        // Every moving body loses speed here, while in JBox2D damping is set per body and is zero
        // by default.
        float keep = 1 / (1 + DAMPING * dt);
        for (Body b = bodyList; b != null; b = b.next) {
            if (b.invMass == 0) {
                continue;
            }
            b.velocity.set((b.velocity.x + gravity.x * dt) * keep, (b.velocity.y + gravity.y * dt) * keep);
            b.position.set(b.position.x + b.velocity.x * dt, b.position.y + b.velocity.y * dt);
        }
        for (int i = 0; i < iterations * PASSES; i++) {
            for (Body a = bodyList; a != null; a = a.next) {
                for (Body b = a.next; b != null; b = b.next) {
                    if (a.invMass + b.invMass > 0) {
                        for (Shape sa = a.shapes; sa != null; sa = sa.getNext()) {
                            for (Shape sb = b.shapes; sb != null; sb = sb.getNext()) {
                                collide(a, sa, b, sb);
                            }
                        }
                    }
                }
            }
        }
    }

    // Finds how far the shapes overlap and along which normal (pointing from a to b).
    private void collide(Body a, Shape sa, Body b, Shape sb) {
        // Two boxes never touch here, unlike JBox2D, which also collides polygons with each other.
        // Only pairs that include a circle are resolved.
        if (!(sb instanceof CircleShape)) {
            if (sa instanceof CircleShape) {
                collide(b, sb, a, sa);
            }
            return;
        }
        float r = ((CircleShape) sb).radius;
        float dx;
        float dy;
        if (sa instanceof CircleShape) {
            r += ((CircleShape) sa).radius;
            dx = b.position.x - a.position.x;
            dy = b.position.y - a.position.y;
        } else {
            // The box's lower left and upper right corners, and its point nearest the circle.
            Vec2[] v = ((PolygonShape) sa).getVertices();
            Vec2 min = a.position.add(v[0]);
            Vec2 max = a.position.add(v[2]);
            dx = b.position.x - Math.max(min.x, Math.min(max.x, b.position.x));
            dy = b.position.y - Math.max(min.y, Math.min(max.y, b.position.y));
            if (dx == 0 && dy == 0) {
                // Centre inside the box: out through the nearest side.
                float left = b.position.x - min.x;
                float right = max.x - b.position.x;
                float down = b.position.y - min.y;
                float up = max.y - b.position.y;
                float least = Math.min(Math.min(left, right), Math.min(down, up));
                if (least == left) {
                    resolve(a, sa, b, sb, -1, 0, least + r);
                } else if (least == right) {
                    resolve(a, sa, b, sb, 1, 0, least + r);
                } else if (least == down) {
                    resolve(a, sa, b, sb, 0, -1, least + r);
                } else {
                    resolve(a, sa, b, sb, 0, 1, least + r);
                }
                return;
            }
        }
        float dist = (float) Math.hypot(dx, dy);
        if (dist < r) {
            if (dist == 0) {
                resolve(a, sa, b, sb, 0, 1, r);
            } else {
                resolve(a, sa, b, sb, dx / dist, dy / dist, r - dist);
            }
        }
    }

    // Pushes the bodies apart, then stops their approach along the normal (bouncing back a share
    // of it) and rubs off sliding speed, within the friction limit.
    private void resolve(Body a, Shape sa, Body b, Shape sb, float nx, float ny, float overlap) {
        float invMass = a.invMass + b.invMass;
        float push = overlap / invMass;
        a.position.set(a.position.x - nx * push * a.invMass, a.position.y - ny * push * a.invMass);
        b.position.set(b.position.x + nx * push * b.invMass, b.position.y + ny * push * b.invMass);

        float rvx = b.velocity.x - a.velocity.x;
        float rvy = b.velocity.y - a.velocity.y;
        float vn = rvx * nx + rvy * ny;
        if (vn >= 0) {
            return;
        }
        float e = vn < -BOUNCE_SPEED ? Math.max(sa.restitution, sb.restitution) : 0;
        float jn = -(1 + e) * vn / invMass;
        float vt = -rvx * ny + rvy * nx;
        float limit = (float) Math.sqrt(sa.friction * sb.friction) * jn;
        float jt = Math.max(-limit, Math.min(limit, -vt / invMass));
        float ix = nx * jn - ny * jt;
        float iy = ny * jn + nx * jt;
        a.velocity.set(a.velocity.x - ix * a.invMass, a.velocity.y - iy * a.invMass);
        b.velocity.set(b.velocity.x + ix * b.invMass, b.velocity.y + iy * b.invMass);
    }
}
