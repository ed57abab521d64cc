package com.cyrevel.risingtides.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

/**
 * Entity Manager pretty much is just a class/method to arrange all the drawing
 * importance of entities
 */
public class EntityManager {

    // PRIVATE

    /**
     * ArrayList for all the added entities in a level
     */
    private static final ArrayList<Entity> myEntityList = new ArrayList<>();

    // PUBLIC

    /**
     * adds new entity to the list, can be rings, ground or platforms etc.
     * 
     * @param newEntity new entity to be added
     */
    public static void add(Entity newEntity) {
        // Order of addition is the order of update and render, so later entities draw over earlier
        // ones.
        myEntityList.add(newEntity);
    }

    /**
     * Finds and removes the entity according to the given type passed
     * 
     * @param type type of the entity to be removed
     */
    public static void remove(String type) {
        // Removes only the first entity whose simple class name matches, not a particular
        // instance; if nothing matches, the list is unchanged.
        for (Entity e : myEntityList) {
            if (e.getClass().getSimpleName().equals(type)) {
                myEntityList.remove(e);
                // The break is required: going on with the for-each after a removal would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Removes this very entity from the list, if it is there
     *
     * @param entity the entity to be removed
     */
    public static void remove(Entity entity) {
        myEntityList.remove(entity);
    }

    /**
     * Updates the attributes of all the components
     * @param delta the multiply rates to all objects using libgdx framework
     */
    public static void update(float delta) {
        for (Entity e : myEntityList) {
            e.update(delta);
        }
    }

    /**
     * Draws the required objects to be shown on the screen among entities
     *
     * @param spritebatch Graphics engine to process all the drawings
     */
    public static void render(SpriteBatch spritebatch) {
        for (Entity e : myEntityList) {
            e.render(spritebatch);
        }
    }

    /**
     * clears all entities that are inside list
     */
    public static void dispose() {
        myEntityList.clear();
    }

}
