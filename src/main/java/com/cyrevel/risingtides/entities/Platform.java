package com.cyrevel.risingtides.entities;

import bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.cyrevel.risingtides.screens.GameScreen;

/**
 * platform is both the with the moving platforms and the regular platforms
 */
public class Platform extends Entity {

    // PRIVATE

    /**
     * Platform body resembling it's shape
     */
    private Body body;

    /**
     * size of the platform
     */
    private final float size;

    /**
     * maximum distance to travel before turning back
     */
    private float maxDist;

    /**
     * current distance that platform has been travelled
     */
    private float dist = 0;

    /**
     * name of the texture ground if platform has moving features
     */
    private String texture;

    /**
     * direction to where to travel
     */
    private Vector2 dir = new Vector2();

    /**
     * texture region of each platform
     */
    private final TextureRegion region;

    /**
     * Physics world
     */
    private final World world;

    /**
     * boolean to indicate platform is also a rotator with an ability to rotate
     */
    private boolean rotator;

    // PUBLIC

    /**
     * Create a regular platform without any abilities
     * 
     * @param screen GameScreen for passing data
     * @param posX   postion X
     * @param posY   postion Y
     */
    public Platform(GameScreen screen, float posX, float posY) {
        // Plain platforms use the "ground" region, size 4, no texture name, a zero direction and
        // maxDist 0.
        region = new TextureRegion(screen.getTextureAtlas().findRegion("ground"));
        this.world = screen.getWorld();
        size = 4f;
        createPlatform(posX, posY);

    }

    /**
     * Creates moving platform with required inputs
     * 
     * @param screen   GameScreen for passing data
     * @param posX     postion X
     * @param posY     postion Y
     * @param maxDist  maximum distance to move where goes back when reached
     * @param dir      direction to where to travel
     * @param texture  texture type of texture atlas to get
     */
    public Platform(GameScreen screen, float posX, float posY, float maxDist, Vector2 dir,
            String texture) {
        region = new TextureRegion(screen.getTextureAtlas().findRegion(texture));
        this.world = screen.getWorld();
        this.maxDist = maxDist;
        this.size = 2.8f;
        this.texture = texture;
        // A copy, so reversing direction in update never changes the caller's vector.
        this.dir = new Vector2(dir);
        createPlatform(posX, posY);
    }

    /**
     * defines the shape of platform into a body in the world
     * 
     * @param x postion x
     * @param y position y
     */
    private void createPlatform(float x, float y) {
        // Only the moving constructor sets texture. The rotator flag must be set before the
        // fixture tagging below.
        if (texture != null && texture.equals("platform_rotator")) // Kills 2 birds with one stone
            rotator = true;
        FixtureDef fixtureDef = new FixtureDef();

        fixtureDef.friction = 1f;

        BodyEditorLoader loader = new BodyEditorLoader(Gdx.files.internal("data/platform.json"));

        // 2. Create a BodyDef, as usual.
        BodyDef bd = new BodyDef();
        // Kinematic: moved only by the velocities set in update and rotate, never pushed by
        // collisions.
        bd.type = BodyDef.BodyType.KinematicBody;
        bd.position.set(x, y);

        // 3. Create a Body, as usual.
        body = world.createBody(bd);

        // 4. Create the body fixture automatically by using the loader.
        // By default BodyEditorLoader scales the shape to one meter;
        // here it is scaled to the size of the platform.
        loader.attachFixture(body, "platform", fixtureDef, size);
        // The platform shape in data/platform.json must give at least two fixtures; only the
        // second is tagged, with "rotator", "finish" or "platform".
        if (rotator)
            body.getFixtureList().get(1).setUserData("rotator");
        else if (texture != null && texture.equals("platform_finish"))
            body.getFixtureList().get(1).setUserData("finish");
        else
            body.getFixtureList().get(1).setUserData("platform");

        body.setUserData(this);

    }

    /**
     * Gets the body of the platform
     * 
     * @return Platform body
     */
    public Body getBody() {
        return body;
    }

    /**
     * check if the platform is a rotator to enable rotations
     * 
     * @return true if platform can rotate
     */
    public Boolean isRotator() {
        return rotator;
    }

    /**
     * get the type of platform returns "platform" as regular or "rotator" as the
     * rotating one
     * 
     * @return string of the platform type
     */
    public String getType() {
        String type = "platform";
        if (rotator)
            type = "rotator";

        return type;
    }

    /**
     * gets the midpoint of the platform
     * 
     * @return returns the mid x cordinate position of platform
     */
    public float getMidPoint() {
        // The body origin is the horizontal centre, since render draws from x - size/2.
        return body.getPosition().x;
    }

    /**
     * Rotates the platform with specified velocity
     * 
     * @param angularVelocity angle rate
     */
    public void rotate(float angularVelocity) {
        // Has no effect on a platform that is not a rotator.
        if (rotator)
            body.setAngularVelocity(angularVelocity);
    }

    /**
     * update for the platform it manages moving platforms
     * 
     * @param delta multiplication of rates for real time
     */
    @Override
    public void update(float delta) {
        // the distance should always be positive
        dist += dir.len() * delta;
        // Covers maxDist each way, then reverses. For example, dir (1, 0) and maxDist 2 go 2 units
        // right and then 2 left, about 2 s each. A plain platform has a zero dir and maxDist 0, so
        // dist stays 0 and it never moves.
        if (dist > maxDist) {
            dir.scl(-1);
            dist = 0;
        }
        // Velocity is a rate, so it is set unscaled and Box2D applies the time step.
        body.setLinearVelocity(dir);
    }

    /**
     * renders the platform according to the textures used at the call
     * 
     * @param spritebatch Graphics engine to process all the drawings
     */
    @Override
    public void render(SpriteBatch spritebatch) {
        // Drawn size wide and size/8 tall (4 x 0.5 or 2.8 x 0.35) upward from the body origin,
        // rotating about its bottom centre; Box2D angles are in radians.
        spritebatch.draw(
                region,
                body.getPosition().x - size * 0.5f,
                body.getPosition().y,
                size / 2,
                0,
                size,
                size / 8,
                1,
                1,
                body.getAngle() * MathUtils.radiansToDegrees);
    }

}
