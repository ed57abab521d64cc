package com.cyrevel.risingtides.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.cyrevel.risingtides.screens.GameScreen;

import java.util.Iterator;

/**
 * Class to construct levels from JSON files and will clean them up / recover the data
 */
public class LevelBuilder implements Disposable {

    // PRIVATE

    /**
     * tag of the LevelBuilder class
     */
    private final String TAG = LevelBuilder.class.getSimpleName();

    /**
     * Array of platform obstacles inside of the game, loaded from the level file
     */
    private final Array<Platform> platforms = new Array<>();

    /**
     * Array of ring obstacles inside of the game, with specific positions loaded
     * from the level file
     */
    private final Array<Ring> rings = new Array<>();

    /**
     * index written to the log when entities are destroyed
     */
    private final int index = 1;

    /**
     * ground object to give user data
     */
    private final Ground ground;

    // PUBLIC

    /**
     * Orders the entity manager to construct and draw all the grounds, platforms
     * and ring
     * 
     * @param screen Game screen passes all values from
     * @param level  level number to iterate between levels
     */
    public LevelBuilder(GameScreen screen, int level) {
        // The ground is created first but added to EntityManager last, so it updates and draws
        // after platforms and rings and covers anything under the water.
        ground = new Ground(screen);
        // get the details of the level from JSON file
        JsonValue root = new JsonReader().parse(Gdx.files.internal("levels/level" + level + ".json"));
        // Level 2 reads levels/level2.json. A missing "platform" array gives null and no
        // platforms.
        JsonValue json = root.get("platform");

        if (json != null) {
            for (JsonValue entry : json) {
                // Parse starting position values
                platformBuilder platform = new platformBuilder();
                // getFloat throws if the key is absent, so every entry needs posX and posY.
                platform.posX = entry.getFloat("posX");
                platform.posY = entry.getFloat("posY");
                Platform lev;
                // An entry with maxDist becomes a moving platform and must also have dirX, dirY
                // and texture; otherwise a plain 4-unit platform is built.
                if (entry.has("maxDist")) {
                    platform.maxDist = entry.getFloat("maxDist");
                    platform.dir = new Vector2(entry.getFloat("dirX"), entry.getFloat("dirY"));
                    platform.texture = entry.getString("texture");

                    lev = new Platform(screen, platform.posX, platform.posY, platform.maxDist, platform.dir,
                            platform.texture);
                } else
                    lev = new Platform(screen, platform.posX, platform.posY);
                platforms.add(lev);
            }
        }

        for (Platform platform : platforms)
            EntityManager.add(platform);

        // Rings follow the same rule: the array is optional, but each entry needs all four keys.
        json = root.get("ring");


        if (json != null) {
            for (JsonValue entry : json) {
                // Parse starting position values
                ringBuilder ring = new ringBuilder();
                ring.posX = entry.getFloat("posX");
                ring.posY = entry.getFloat("posY");
                ring.angularVelocity = entry.getFloat("angularVelocity");
                ring.startingDirection = entry.getFloat("startingDirection");

                Ring lev = new Ring(screen, ring.posX, ring.posY, ring.angularVelocity, ring.startingDirection);
                rings.add(lev);
            }
        }

        for (Ring ring : rings)
            EntityManager.add(ring);

        EntityManager.add(ground);
    }

    /**
     * gets the grounds
     * 
     * @return ground object
     */
    public Ground getGround() {
        return ground;
    }

    /**
     * get array of rings
     * 
     * @return array of Rings
     */
    public Array<Ring> getRings() {
        return rings;
    }

    /**
     * destroys the platforms that sank below the ground
     * 
     * @param world Physics world
     */
    public void destroyPlatform(World world) {

        for (Iterator<Platform> iter = platforms.iterator(); iter.hasNext();) {
            Platform platform = iter.next();
            // Sunk means the body origin is below the ground box centre.
            if (platform.getBody().getPosition().y < Ground.getPosition().y) {
                // Removes this platform from EntityManager, whichever platforms are still above.
                EntityManager.remove(platform);
                // Box2D does not allow destroying bodies while the world is stepping, so call this
                // outside World.step and contact callbacks.
                world.destroyBody(platform.getBody());
                // Iterator.remove keeps the Array consistent during the loop.
                iter.remove();
                Gdx.app.log("INDEX", index + "");
                Gdx.app.log("SIZE OF ARRAY", platforms.size + "");
            }
        }
    }

    /**
     * Removes the rings below the ground from the entities and the array
     * 
     * @param world physics world
     */
    public void destroyRing(World world) {
        for (Iterator<Ring> iter = rings.iterator(); iter.hasNext();) {
            Ring ring = iter.next();
            if (ring.getBody().getPosition().y < Ground.getPosition().y) {
                EntityManager.remove(ring);
                world.destroyBody(ring.getBody());
                iter.remove();
                Gdx.app.log("INDEX", index + "");
                Gdx.app.log("SIZE OF Ring ARRAY", rings.size + "");
            }
        }
    }

    /**
     * Destroys all platforms and the rings below the ground
     * @param world Gamescreen's world
     */
    public void destroyEntity(World world) {
        // Every platform is removed here, whatever its height; rings are removed only once they
        // are below the ground.
        for (Iterator<Platform> iterator = platforms.iterator(); iterator.hasNext();) {
            Platform platform = iterator.next();
            EntityManager.remove(platform);
            world.destroyBody(platform.getBody());
            iterator.remove();
        }
        for (Iterator<Ring> iterator = rings.iterator(); iterator.hasNext();) {
            Ring ring = iterator.next();
            if (ring.getBody().getPosition().y < Ground.getPosition().y) {
                EntityManager.remove(ring);
                world.destroyBody(ring.getBody());
                iterator.remove();
            }
        }
    }

    /**
     * Disposes arraylists of rings and platforms
     */
    @Override
    public void dispose() {
        // Only the arrays are emptied; the bodies and the EntityManager entries stay.
        Gdx.app.log(TAG, "dispose");
        platforms.clear();
        rings.clear();
    }

    /**
     * platform data holder
     */
    class platformBuilder {
        private float posX;
        private float posY;
        private float maxDist;
        private String texture;
        private Vector2 dir;
    }

    /**
     * ring data holder
     */
    class ringBuilder {
        private float posX;
        private float posY;
        private float angularVelocity;
        private float startingDirection;
    }
}
