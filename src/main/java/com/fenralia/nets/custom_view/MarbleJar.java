/*
 * View that simulates marbles rolling in a jar with JBox2D, tilted by the accelerometer.
 * getPhysicsWorld lazily builds the world and six fixed wall boxes, and addBalls drops red and
 * yellow circle bodies into it. run steps the world and re-posts itself on a Handler while
 * unpaused. resume registers the sensor and starts that loop, and pause stops both. The sensor
 * listener writes the shared gravity vector that run hands to the world, and onDraw maps each
 * body's world position onto the jar image measured in onMeasure.
 */
package com.fenralia.nets.custom_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.fenralia.nets.R;

import java.util.ArrayList;
import java.util.Random;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.CircleDef;
import org.jbox2d.collision.PolygonDef;
import org.jbox2d.collision.PolygonShape;
import org.jbox2d.collision.Shape;
import org.jbox2d.collision.ShapeType;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class MarbleJar extends View implements Runnable {

    /**
     * Built by the first getPhysicsWorld call; addBalls and reset use the field directly, so it
     * must exist before they run.
     */
    private World world = null;

    private Body[] wallBody;
    /**
     * Parallel to mBalls, where index i of both lists is the same marble; onDraw relies on this
     * order.
     */
    private ArrayList<Body> ballBody;

    private ArrayList<Bitmap> mBalls;

    Bitmap mBackground;
    Canvas mCanvas;
    Bitmap mBitmap;

    private float ballRadius = 0.23f; // world units

    private float wallThickness = 1.5f; // world units

    float drawWalls = 0.1f; // fraction of wall thickness (0=false)

    // Physics engine
    // -------------------------------------------

    private int targetFPS = 60; // frames per second

    private float timeStepSec = 1.0f / targetFPS; // seconds

    private int iterations = 2;

    /**
     * Each step advances the simulation by (1/60) * 3 = 0.05 s, so marbles move three times faster
     * than real time.
     */
    private float timeScale = 3.0f;

    private AABB worldAABB; // lowerBound, upperBound

    /**
     * World rectangle mapped onto the image; it is inset from worldAABB, so only a sliver of each
     * wall shows.
     */
    private AABB worldAABBVisible;

    /**
     * Applied to the world on every step, so the world's initial -10 downward gravity is replaced
     * by zero until a sensor reading arrives.
     */
    private Vec2 gravity = new Vec2(0.0f, 0.0f);

    private Handler handler = new Handler();

    /**
     * Starts true, so nothing simulates before resume; read and written only while holding this.
     */
    private boolean isPaused = true;

    /**
     * Shares the lock with pause and resume, so a step never starts after the flag is set; once
     * paused, the chain ends because the re-post is skipped.
     */
    @Override
    public void run() {

        synchronized (this) {

            if (isPaused == false) {

                gravity.set(gravity.x, gravity.y);
                getPhysicsWorld().setGravity(gravity);

                getPhysicsWorld().step(timeStepSec * timeScale, iterations);

                invalidate();
                // The delay is (int)(1/60 * 1000) = 16 ms.
                handler.postDelayed(this, (int) (timeStepSec * 1000f));
            }
        }
    }

    // =========================================================================

    public MarbleJar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarbleJar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }


    public ArrayList<Body> getBalls() {
        return ballBody;
    }

    /**
     * Drops references only, and empties the bitmap list so a redraw draws no balls. Call
     * getPhysicsWorld again before addBalls or reset, since both use ballBody.
     */
    public void releasePhysicsWorld() {
        ballBody = null;
        mBalls = new ArrayList<>();

        if (wallBody != null) {
            for (int i = 0; i < wallBody.length; i++) {
                wallBody[i] = null;
            }
        }
        wallBody = null;
        worldAABBVisible = null;
        worldAABB = null;
        world = null;
    }

    /**
     * Builds everything only on the first call after construction or release, then returns the
     * cached world; the ball lists are created fresh, so a rebuilt world starts empty.
     */
    public World getPhysicsWorld() {

        if (world != null) {
            return world;
        }

        worldAABB = new AABB();
        worldAABB.lowerBound.set(new Vec2(-3.0f, -3.0f));
        worldAABB.upperBound.set(new Vec2(5.0f, 5.0f));
        world = new World(worldAABB, new Vec2(0.0f, -10.0f), false);
        world.setContinuousPhysics(true);

        // With drawWalls 0.1 this is 1.35, so the visible box spans -1.65..3.65 on both axes, 5.3
        // units.
        float thick = (1 - drawWalls) * wallThickness;

        Vec2 forVisibleBoundary = new Vec2(thick, thick);

        worldAABBVisible = new AABB();
        worldAABBVisible.lowerBound.set(worldAABB.lowerBound
                .add(forVisibleBoundary));
        worldAABBVisible.upperBound.set(worldAABB.upperBound
                .sub(forVisibleBoundary));

        int groundBoxCount = 6;
        wallBody = new Body[groundBoxCount];

        BodyDef[] groundBd = new BodyDef[groundBoxCount];
        for (int i = 0; i < groundBoxCount; i++) {
            groundBd[i] = new BodyDef();
        }

        PolygonDef[] groundShapeDef = new PolygonDef[groundBoxCount];
        for (int i = 0; i < groundShapeDef.length; i++) {
            groundShapeDef[i] = new PolygonDef();
        }

        // setAsBox takes half extents: 1.5 / 1.8 ≈ 0.83 and (8 - 1.5) / 2 = 3.25, so the left wall
        // spans x -3..-1.33 and y -1.5..5.
        float width = wallThickness / 1.8f;
        float height = (worldAABB.upperBound.y - worldAABB.lowerBound.y - wallThickness) / 2f;
        groundShapeDef[0].setAsBox(width, height);
        groundBd[0].position.set(worldAABB.lowerBound.x + width,
                worldAABB.upperBound.y - height);

        // map the wall to the right
        groundShapeDef[2].setAsBox(width, height);
        groundBd[2].position.set(worldAABB.upperBound.x - width,
                worldAABB.lowerBound.y + height);

        // Floor: half extents 3.25 by 0.75, centred at (0.25, -2.25), spanning x -3..3.5 and y
        // -3..-1.5.
        width = (worldAABB.upperBound.x - worldAABB.lowerBound.x - wallThickness) / 2f;
        height = wallThickness / 2f;
        groundShapeDef[1].setAsBox(width, height);
        groundBd[1].position.set(worldAABB.lowerBound.x + width,
                worldAABB.lowerBound.y + height);

        // map the wall to top
        groundShapeDef[3].setAsBox(width, height);
        groundBd[3].position.set(worldAABB.upperBound.x - width, 15);

        // Two 1.6-by-1 blocks set on the floor beside each side wall; the left one is centred at
        // (-1.77, -1.65).
        groundShapeDef[4].setAsBox(0.8f, 0.5f);
        groundBd[4].position.set(groundBd[0].position.x + 0.4f, groundBd[1].position.y+0.6f);

        groundShapeDef[5].setAsBox(0.8f, 0.5f);
        groundBd[5].position.set(groundBd[2].position.x - 0.4f, groundBd[1].position.y+0.6f);
        for (int i = 0; i < groundBoxCount; i++) {
            groundShapeDef[i].restitution = 0.2f;
            groundShapeDef[i].density = 1.0f;
            groundShapeDef[i].friction = 0.3f;
            // Walls never get setMassFromShapes, so they keep zero mass and stay fixed.
            wallBody[i] = world.createBody(groundBd[i]);
            wallBody[i].createShape(groundShapeDef[i]);
        }


        ballBody = new ArrayList<>();
        mBalls = new ArrayList<>();

        return world;
    }

    /**
     * Needs getPhysicsWorld first. Each colour is capped at 35 per call, but the counts add up
     * across calls until reset.
     */
    public void addBalls(int red, int yellow) {
        if (red > 35) {
            red = 35;
        }

        try {
            if (yellow > 35) {
                yellow = 35;
            }

            BodyDef bd = new BodyDef();

            CircleDef sd = new CircleDef();
            sd.radius = ballRadius;
            sd.density = 0.4f;

            for (int i = 0; i < red; i++) {
                // Spawns with x in [0.1, 1.1) and y in [0, 4.5), between the side walls and above
                // the floor; one BodyDef and CircleDef are reused for every ball.
                bd.position.set(new Random().nextFloat() + 0.1f, (new Random().nextFloat()) * 4.5f);
                Body ball = world.createBody(bd);
                ball.createShape(sd);
                // Gives the ball mass from its shape, so unlike the walls it moves.
                ball.setMassFromShapes();
                ball.setUserData("Ball");
                ballBody.add(ball);

                mBalls.add(BitmapFactory.decodeResource(getResources(), R.drawable.marble_red));
            }
            for (int i = 0; i < yellow; i++) {
                bd.position.set(new Random().nextFloat() + 0.1f, (new Random().nextFloat()) * 4.5f);
                Body ball = world.createBody(bd);
                ball.createShape(sd);
                ball.setMassFromShapes();
                ball.setUserData("Ball");
                ballBody.add(ball);

                mBalls.add(BitmapFactory.decodeResource(getResources(), R.drawable.marble_yellow));
            }
        } catch (Exception e) {

        }
        // Also reached after a swallowed exception, so any balls added so far are drawn.
        invalidate();
    }

    /**
     * Takes the balls' bodies out of the world, then clears the lists.
     */
    public void reset() {
        for (Body ball : ballBody) {
            world.destroyBody(ball);
        }
        ballBody.clear();
        mBalls.clear();
        invalidate();
    }

    /**
     * Linear rescale of aValue from [aFromLow, aFromHigh] to [aToLow, aToHigh]; note that the
     * target range comes first among the arguments.
     */
    private float map(float aValue, float aToLow, float aToHigh,
                      float aFromLow, float aFromHigh) {

        float diffFrom = aFromHigh - aFromLow;
        float diffTo = aToHigh - aToLow;
        return aToLow + (diffTo * (aValue - aFromLow) / diffFrom);
    }

    /**
     * With the 5.3-unit visible box and a 300 px image, x = 1 maps to 300 * (1 + 1.65) / 5.3 = 150
     * px.
     */
    private float worldToScreenX(float aX) {
        return map(aX, 0, mBitmap.getWidth(), worldAABBVisible.lowerBound.x,
                worldAABBVisible.upperBound.x);
    }

    /**
     * The target runs from height to 0, so world y up becomes screen y down and the visible lower
     * bound lands on the bottom row.
     */
    private float worldToScreenY(float aY) {
        return map(aY, mBitmap.getHeight(), 0, worldAABBVisible.lowerBound.y,
                worldAABBVisible.upperBound.y);
    }

    /**
     * Draws nothing until onMeasure has made the bitmaps. Each frame clears the offscreen layer,
     * paints every marble into it, then copies that layer and then the jar image onto the view, so
     * the jar covers the marbles.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mBitmap == null || mCanvas == null) {
            return;
        }

        Paint myPaint = new Paint();

        mBackground.eraseColor(Color.TRANSPARENT);

        mCanvas.setBitmap(mBackground);
        int num = mBalls.size();
        for (int i = 0; i < num; i++) {
            // Indexing by mBalls' size relies on both lists having the same length.
            // The body's position is read, not written: the screen point is a new vector.
            Vec2 worldPosition = ballBody.get(i).getPosition();
            Vec2 position = new Vec2(worldToScreenX(worldPosition.x), worldToScreenY(worldPosition.y));
            // Subtracting half the bitmap size centres the image on the body: a 20 px marble at
            // (150, 100) is drawn from (140, 90).
            mCanvas.drawBitmap(mBalls.get(i), position.x - mBalls.get(i).getScaledWidth(mCanvas) / 2,
                    position.y - mBalls.get(i).getScaledHeight(mCanvas) / 2, myPaint);
        }

        canvas.drawBitmap(mBackground, 0, 0, myPaint);
        canvas.drawBitmap(mBitmap, 0, 0, myPaint);

        if (drawWalls > 0) {
            myPaint.setColor(Color.TRANSPARENT);

            Body bodyList = getPhysicsWorld().getBodyList();

            // Walks every body and outlines each polygon by joining consecutive vertices and
            // closing the loop; marble circles fail the type check.
            while (bodyList != null) {
                Shape shapeList = bodyList.getShapeList();

                while (shapeList != null) {
                    if (shapeList.getType() == ShapeType.POLYGON_SHAPE) {
                        PolygonShape poly = (PolygonShape) shapeList;
                        int numVerts = poly.getVertexCount();

                        Vec2[] verts = poly.getVertices();

                        // Draw lines connecting the vertices
                        for (int i = 0; i < numVerts - 1; i++) {
                            Vec2 p1 = bodyList.getWorldPoint(verts[i]);
                            Vec2 p2 = bodyList.getWorldPoint(verts[i + 1]);

                            mCanvas.drawLine(worldToScreenX(p1.x),
                                    worldToScreenY(p1.y),
                                    worldToScreenX(p2.x),
                                    worldToScreenY(p2.y),
                                    myPaint);
                        }
                        Vec2 p1 = bodyList.getWorldPoint(verts[numVerts - 1]);
                        Vec2 p2 = bodyList.getWorldPoint(verts[0]);

                        // Draw line from last vertex back to first
                        mCanvas.drawLine(worldToScreenX(p1.x),
                                worldToScreenY(p1.y),
                                worldToScreenX(p2.x),
                                worldToScreenY(p2.y),
                                myPaint);
                    }
                    shapeList = shapeList.getNext();
                }
                bodyList = bodyList.getNext();
            }
        }
    }

    /**
     * Ends the run loop at its next turn and unregisters the accelerometer; the lock makes this
     * wait for any step in progress.
     */
    public void pause() {
        synchronized (this) {
            isPaused = true;
            SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            sm.unregisterListener(accelerometerListener);
        }
    }

    /**
     * Registers the accelerometer at the fastest rate, unpauses, then posts run once to start the
     * self-repeating loop.
     */
    public void resume() {
        synchronized (this) {
            SensorManager sm = (SensorManager) getContext()
                    .getSystemService(Context.SENSOR_SERVICE);
            Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sm.registerListener(accelerometerListener, s,
                    SensorManager.SENSOR_DELAY_FASTEST);
            isPaused = false;
        }
        handler.post(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
        getMeasuredHeight();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.outHeight = (int) (getHeight() * 0.7);
        opt.outWidth = (int) (getWidth() * 0.7);
        Bitmap workingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jar_empty_nospace_300, opt);
        mBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mBackground = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBackground);
        setMeasuredDimension(mBitmap.getWidth(),mBitmap.getHeight());
    }

    /**
     * Turns accelerometer readings into marble gravity at half strength, with the sign flipped on
     * both axes.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            gravity.x = sensorEvent.values[0] * -0.5f;
            gravity.y = sensorEvent.values[1] * -0.5f;
            // Caps y at -2.5 so marbles always fall: values[1] = 9.8 gives -4.9, which is kept,
            // while a flat device's 0 becomes -2.5.
            if (gravity.y > -2.5f) {
                gravity.y = -2.5f;
            }
        }
    };
}
