package com.cyrevel.risingtides.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Predecessor of entities
 */
public abstract class Entity {

    // PROTECTED

    /**
     * texture associated with the entity
     */
    protected Texture texture;

    /**
     * method to be implemented that updates the attributes of the entity
     * 
     * @param delta to multiply rates by
     */
    public abstract void update(float delta);

    /**
     * method to be implemented that renders the entity
     * 
     * @param spritebatch Graphics engine to process all the drawings
     */
    public abstract void render(SpriteBatch spritebatch);

}
