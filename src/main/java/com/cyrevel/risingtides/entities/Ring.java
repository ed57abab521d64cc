package com.cyrevel.risingtides.entities;

import bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.cyrevel.risingtides.screens.GameScreen;

/**
 * A kinematic ring that spins at a constant rate set at creation and has no per-frame logic.
 */
public class Ring extends Entity {

    // PRIVATE

    /**
     * Box2D body for the rings in the game
     */
    private Body ringBody;

    /**
     * texture region of the ring in atlas to use for rendering and drawing
     * for viewing the image in panel
     */
    private final TextureRegion region;

    /**
     * Physics world object cahced from the GameScreen class
     */
    private final World world;

    // PUBLIC

    /**
     * Constructor with assigned values to create a ring entity
     * 
     * @param screen           GameScreen for passing data
     * @param posX             position X
     * @param posY             Position Y
     * @param angularVelocity  to assign spin angle rate
     * @param startingDirection for the ring to start defining first point as the
     *                          origin of ring here where ring begins to be defined
     */
    public Ring(GameScreen screen, float posX, float posY, float angularVelocity, float startingDirection) {
        region = new TextureRegion(screen.getTextureAtlas().findRegion("circle"));
        world = screen.getWorld();
        createCircle(posX, posY, angularVelocity, startingDirection);
    }

    /**
     * Creates the spinning body of the ring
     * 
     * @param x         postion X
     * @param y         postion Y
     * @param angularVelocity   to spin
     * @param startingDirection postion where ring starts to be defined
     */
    private void createCircle(float x, float y, float angularVelocity, float startingDirection) {

        FixtureDef fixtureDef = new FixtureDef();
        
        fixtureDef.density = 1f;
        fixtureDef.friction = 1f;
        fixtureDef.restitution = 0f;


        // 1. Create a BodyEditorLoader instance
        BodyEditorLoader loader = new BodyEditorLoader(Gdx.files.internal("data/circle.json"));

        // 2. Create a BodyDef, as usual.
        BodyDef bd = new BodyDef();
        // A kinematic body keeps its angular velocity without forces, so the spin set below lasts
        // and update stays empty.
        bd.type = BodyDef.BodyType.KinematicBody;
        bd.position.set(x, y);

        // 3. Create a Body, as usual.
        ringBody = world.createBody(bd);
        // Both in radians: the spin per second and the starting rotation.
        ringBody.setAngularVelocity(angularVelocity);
        // setTransform keeps the position and only sets the starting angle.
        ringBody.setTransform(ringBody.getPosition(), startingDirection);
        ringBody.setUserData(false);
        // 4. Create the body fixture automatically by using the loader.
        // By default BodyEditorLoader scales the shape to one meter;
        // here it is scaled to the size of the ring.
        loader.attachFixture(ringBody, "circle", fixtureDef, 3f);
    }

    /**
     * gets the body of the ring
     * 
     * @return Ring body in the world
     */
    public Body getBody() {
        return ringBody;
    }

    /**
     * Method for rings to be updated that angular velocity is assigned
     * 
     * @param delta multiplication of the real rates to update angle rate properly
     */
    @Override
    public void update(float delta) {
        // need literally nothing here
    }

    /**
     * draws our ring
     */
    @Override
    public void render(SpriteBatch spritebatch) {
        // The 3-unit sprite matches the fixture scale of 3. Offsets of 1.5 and the origin (1.5,
        // 1.5) centre it on the body, so it rotates about the body position.
        spritebatch.draw(
                region,
                ringBody.getPosition().x - 1.5f,
                ringBody.getPosition().y - 1.5f,
                1.5f,
                1.5f,
                3f,
                3f,
                1f, 1f,
                ringBody.getAngle() * MathUtils.radiansToDegrees);
    }
}
