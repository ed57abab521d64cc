package com.cyrevel.risingtides.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.cyrevel.risingtides.Const;
import com.cyrevel.risingtides.screens.GameScreen;

/**
 * Rising water as a kinematic box. The body is static, so Ground.getPosition gives the water level
 * to other classes, and a newer Ground replaces the body it reports.
 */
public class Ground extends Entity {
    
    // PRIVATE
    
    /**
     * Static Body of ground which is a kinematic body
     */
    private static Body groundBody;

    /**
     * Texture region of ground key water
     */
    private final TextureRegion region;

    /**
     * Main game world
     */
    private final World world;
    
    /**
     * half height of the ground as it is defined at create ground box function
     */
    private final float halfGroundHeight;

    /**
     * width of the ground as it is defined at create ground box function
     */
    private final float groundWidth;

    // PUBLIC

    /**
     * Constructor which sets everything for the ground to be defined
     * @param screen GameScreen instantiated before
     */
    public Ground(GameScreen screen) {
        region = new TextureRegion(screen.getTextureAtlas().findRegion("water"));
        this.world = screen.getWorld();
        halfGroundHeight = 0.5f;
        groundWidth = Const.SCENE_WIDTH;
        createGround();
    }

    /**
     * Creates the kinematic body of the ground
     */
    private void createGround() {
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.KinematicBody;
        groundBodyDef.position.set(groundWidth * 0.5f, halfGroundHeight);

        groundBody = world.createBody(groundBodyDef);

        PolygonShape groundBox = new PolygonShape();
        // setAsBox takes half extents: 7.2 * 0.5 = 3.6 and 0.5 give a 7.2 x 1 box, which spans x
        // 0..7.2 and y 0..1 from its centre at (3.6, 0.5).
        groundBox.setAsBox(groundWidth * 0.5f, halfGroundHeight);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = groundBox;
        groundBody.createFixture(fixtureDef);
        // Giving user data here basically so that we can track which
        // Fixture we are touching from
        groundBody.getFixtureList().get(0).setUserData("ground");
        groundBody.setUserData(this);
        // The fixture keeps its own copy of the shape, so the native shape can be freed here.
        groundBox.dispose();
    }

    /**
     * gets position of ground body for everything to be placed accordingly
     * @return ground position
     */
    public static Vector2 getPosition() {
        // Returns the box centre, half a unit below the water surface.
        return groundBody.getPosition();
    }

    /**
     * Update class for updating ground's behaviour
     * @param delta multiplication of rates for it to be run at all times
     */
    @Override
    public void update(float delta) {
        // the water keeps rising at a constant speed
        groundBody.setLinearVelocity(0,  0.1f);
    }
    
    /**
     * Renders the sprite to the spritebatch and draws
     * @param spriteBatch Main graphic engine to render and draw things
     */
    @Override
    public void render(SpriteBatch spriteBatch) {
        // Subtracting half the width and the half height puts the 7.2 x 1 sprite exactly over the
        // box.
        spriteBatch.draw(region,
                groundBody.getPosition().x - (groundWidth / 2),
                groundBody.getPosition().y - halfGroundHeight,
                groundWidth,
                2f * halfGroundHeight);
    }
}
