package com.cyrevel.risingtides.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;
import com.cyrevel.risingtides.screens.GameScreen;

/**
 * Player entity implements disposable because it is quite important to manage
 * its textures by it self
 */
public class Player extends Entity implements Disposable {

    // PRIVATE

    /**
     * The Box2D Body object that represents the player.
     */
    private Body playerBody;

    /**
     * The circle fixture of the player used for collisions.
     */
    private Fixture playerSensorFixture;

    /**
     * texture region of the player in atlas to use for rendering and drawing
     * for viewing the image in panel
     */
    private final TextureRegion region;

    /**
     * Physics world object cahced from the GameScreen class
     */
    private final World world;

    /**
     * radius of the player's circle shape
     */
    private final float radius;

    // PUBLIC

    /**
     * Creates the player at the given position
     * 
     * @param screen GameScreen for defining texture region and world
     * @param posX   position X
     * @param posY   position Y
     */
    public Player(GameScreen screen, float posX, float posY) {
        region = new TextureRegion(screen.getTextureAtlas().findRegion("player"));
        world = screen.getWorld();
        // Radius 0.2 is the collision circle. Render draws a 0.46 square (2.3 * 0.2) shifted by
        // 0.23 (0.2 + 0.03), so the sprite is centred on the body and 15% wider than the circle.
        radius = 0.2f;
        definePlayer(posX, posY);
    }

    /**
     * Creates and configures the player's body and shape
     * 
     * @param x position x
     * @param y position y
     */
    private void definePlayer(float x, float y) {
        // Create our body definition
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        // Dynamic, so gravity and contacts move it and update has nothing to do.
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        playerBody = world.createBody(bodyDef);

        FixtureDef fixture = new FixtureDef();
        fixture.restitution = 0f; // Doesn't send player flying off
        fixture.density = 1f;
        fixture.friction = 1f;

        CircleShape shape = new CircleShape();
        shape.setRadius(radius);
        fixture.shape = shape;

        // Density 1 gives the body its mass. This is the body's only fixture and the one
        // getPlayerSensorFixture returns for contact checks.
        playerSensorFixture = playerBody.createFixture(fixture);
        // The fixture keeps its own copy of the shape, so the native shape can be freed here.
        shape.dispose();

    }

    /**
     * gets the sensor fixture of the player
     *
     * @return fixture of the Player
     */
    public Fixture getPlayerSensorFixture() {
        return playerSensorFixture;
    }

    /**
     * retrieves the body object of the player
     * 
     * @return player body
     */
    public Body getPlayerBody() {
        return playerBody;
    }

    /**
     * get current position of the player
     * 
     * @return player position
     */
    public Vector2 getPosition() {
        // The circle centre, as a Vector2 taken from the body.
        return getPlayerBody().getPosition();
    }

    /**
     * Method for updating and managing player properties
     * 
     * @param delta multiplication of rates for real time
     */
    @Override
    public void update(float delta) {
        // nothing to update, the physics world moves the player
    }

    /**
     * renders the player's region needed for the game to draw in screen
     * 
     * @param spritebatch Graphics engine to process all the drawings
     */
    @Override
    public void render(SpriteBatch spritebatch) {
        // we know the shapes are drawn at the untransformed origin
        // of the body by default so we want to shift it by the
        // amount of half the width and height or in this case
        // just the radius value
        spritebatch.draw(
                region,
                playerBody.getPosition().x - radius - 0.03f,
                playerBody.getPosition().y - radius - 0.03f,
                radius * 2.3f,
                radius * 2.3f);
    }

    /**
     * disposes the texture of the player, if any
     */
    @Override
    public void dispose() {
        // Only the Entity texture field, when it is set; the region's atlas texture is not
        // disposed here.
        if (texture != null)
            texture.dispose();
    }
}
