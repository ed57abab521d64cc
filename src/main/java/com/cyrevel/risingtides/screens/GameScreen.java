/*
 * Runs one playable level: a Box2D world with gravity of -10, a player registered with
 * EntityManager, a LevelBuilder for the level's platforms and rings, the Hud timer and a Pause
 * overlay. Each render first handles the back key and the paused state. It then draws the Hud,
 * steps the world, works out from contacts whether the player is standing, applies input and
 * platform tilt, draws entities and the splash effect, removes destroyed bodies and draws the
 * pause stage. The static multiplexer, GAME_PAUSED and EXIT are shared with ExitPopUp, which
 * clears the flags and restores input. Dying leads to ResetScreen and finishing leads to
 * LevelCompleteScreen.
 */
package com.cyrevel.risingtides.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.cyrevel.risingtides.Const;
import com.cyrevel.risingtides.Main;
import com.cyrevel.risingtides.entities.EntityManager;
import com.cyrevel.risingtides.entities.Ground;
import com.cyrevel.risingtides.entities.LevelBuilder;
import com.cyrevel.risingtides.entities.Platform;
import com.cyrevel.risingtides.entities.Player;
import com.cyrevel.risingtides.scenes.Hud;

public class GameScreen implements Screen, GestureDetector.GestureListener {

    /**
     * Holds the gesture detector first and the pause stage second; ExitPopUp reinstalls it as the
     * input processor when No is pressed.
     */
    public static InputMultiplexer multiplexer;
    /**
     * GAME_PAUSED freezes play and draws overlays, and EXIT marks the quit dialog as open.
     * levelResetDue is set by the death timer task and cleared by the task that calls reset.
     */
    public static boolean GAME_PAUSED = false, EXIT = false, levelResetDue;
    private final String TAG = GameScreen.class.getSimpleName();
    private final Main game;
    private final int level;
    private final OrthographicCamera gameCamera;
    private final Viewport viewport;
    private final TextureAtlas textureAtlas;
    private final World world;
    private final Hud hud;
    private final Pause pause;
    private final Player player;
    private final LevelBuilder levelBuilder;
    private final ParticleEffect effect;
    private final Color fadeColour;
    /**
     * gameOver means the player touched ground or fell below it, and reset lets the death task
     * switch screens. playerLives goes false once the body is destroyed, which ends the splash
     * branch.
     */
    private boolean gameOver = false, reset, playerLives = true, grounded, levelComplete;
    /**
     * groundedPlatform is recomputed on every step. lastGroundedPlatform is the last rotator the
     * player stood on, which rotationHandler turns back afterwards.
     */
    private Platform groundedPlatform = null, lastGroundedPlatform;
    private ShapeRenderer shapeRenderer;
    private String lastType,  lastRotationDir;
    private ExitPopUp popUp;
    /**
     * soundEffect plays the splash once per death, and runOnce dims the screen and shows the
     * banner ad once per pause.
     */
    private boolean soundEffect = true, runOnce = true;


    public GameScreen(Main game, int level) {
        this.game = game;
        this.level = level;
        //create cam used to follow hero through create world
        gameCamera = new OrthographicCamera();

        //create a fixed viewport
        viewport = new StretchViewport(Const.SCENE_WIDTH, Const.SCENE_HEIGHT, gameCamera);

        textureAtlas = new TextureAtlas(Gdx.files.internal("data/uiskin.atlas"));
        world = new World(new Vector2(0, -10), true);
        hud = new Hud();
        pause = new Pause(game);
        //center camera in viewport
        gameCamera.position.set(viewport.getCamera().position.set(viewport.getCamera().position.x + 3.6f, viewport.getCamera().position.y + 6.4f, 0));
        //Add player to entity manager
        player = new Player(this, 3.6f, 3);
        EntityManager.add(player);

        levelBuilder = new LevelBuilder(this, level);
        //Load particle effect
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("effects/splash"), Gdx.files.internal("effects"));
        effect.scaleEffect(.05f);

        reset = false;
        levelResetDue = false;
        levelComplete = false;
        fadeColour = new Color(0, 0, 0, 0.5f);
        shapeRenderer = new ShapeRenderer();
        // The arguments are a half tap square of 50, a tap interval of 0.35 s, a long-press time
        // of 0.12 s and a maximum fling delay of 0. Holding a touch for about 0.12 s therefore
        // gives longPress's high jump instead of tap's small one.
        GestureDetector gd = new GestureDetector(50, .35f, 0.12f, 0.00f, this);

        multiplexer = new InputMultiplexer();
        // Every gesture callback below returns false, so touches are not consumed and also reach
        // the pause stage.
        multiplexer.addProcessor(gd);
        multiplexer.addProcessor(pause.stage);

        Gdx.input.setInputProcessor(multiplexer);
        //activate sound settings
        soundState();
    }

    public TextureAtlas getTextureAtlas() {
        return textureAtlas;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Up gives the long-press jump of 8 and left gives the tap jump of 2, and both require
     * grounding. The numpad keys work at any time. Each call replaces the whole velocity, so a
     * jump zeroes horizontal speed.
     */
    private void handleInput(boolean grounded) {
        //handle player jump
        if (grounded) {
            if (Gdx.input.isKeyJustPressed(Input.Keys.DPAD_UP)) {
                player.getPlayerBody().setLinearVelocity(0, 8);
            }
            if (Gdx.input.isKeyJustPressed(Input.Keys.DPAD_LEFT)) {
                player.getPlayerBody().setLinearVelocity(0, 2);
            }
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_8)) {
            player.getPlayerBody().setLinearVelocity(0, 1.5f);
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_4)) {
            player.getPlayerBody().setLinearVelocity(-1, 0);
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_6)) {
            player.getPlayerBody().setLinearVelocity(1, 0);

        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_2)) {
            player.getPlayerBody().setLinearVelocity(0, -1);

        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_5)) {
            player.getPlayerBody().setLinearVelocity(0, 0);
        }
    }

    @Override
    public void show() {
        // Catching the back key stops Android from handling it itself, so render can open the quit
        // dialog instead.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {

        // isKeyPressed stays true while the key is held; the EXIT check stops a new ExitPopUp from
        // being built every frame.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && !EXIT) {
            GAME_PAUSED = true;
            popUp = new ExitPopUp();
            multiplexer.addProcessor(popUp.stage);
            EXIT = true;
        }

        if (GAME_PAUSED) {
            // The screen is not cleared while paused, so the 0.5-alpha black layer is drawn once
            // per pause rather than stacked darker on each frame.
            if (runOnce) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
                Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,
                        GL20.GL_ONE_MINUS_SRC_ALPHA);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                shapeRenderer.setColor(fadeColour);
                shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                shapeRenderer.end();
                Gdx.gl.glDisable(GL20.GL_BLEND);
                runOnce = false;
                Main.adsController.showBannerAd();
            }

            if (!EXIT) {
                game.batch.setProjectionMatrix(pause.stage.getCamera().combined);
                pause.stage.draw();
                pause.stage.act();
                // Re-applied on each paused frame so the music follows the stored sound preference
                // as it changes.
                soundState();

            } else {
                game.batch.setProjectionMatrix(popUp.stage.getCamera().combined);
                popUp.stage.draw();
                popUp.stage.act();
            }
            // Returning here skips world.step and the entity updates, which freezes play.
            return;
        } else {
            // Re-armed so the next pause dims the screen and shows the banner ad again.
            runOnce = true;
        }
        //clear screen
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        //set hud projection
        game.batch.setProjectionMatrix(hud.stage.getCamera().combined);
        //render hud
        hud.render(delta);

        //update the world
        update();

        // Entities use the game camera and are drawn after the Hud, so they appear over its
        // backdrop.
        game.batch.setProjectionMatrix(viewport.getCamera().combined);
        EntityManager.update(delta);
        game.batch.begin();
        //render game
        EntityManager.render(game.batch);

        // Called inside the batch so that a fall below the ground line sets gameOver before the
        // splash check just below, in the same frame.
        playerBelowWater();
        //handle splash effect
        if (gameOver && playerLives) {
            effect.draw(game.batch, Gdx.graphics.getDeltaTime());
            effect.setPosition(player.getPlayerBody().getPosition().x, player.getPlayerBody().getPosition().y);
            effect.start();
            //sound effect effector
            if (soundEffect) {
                Main.manager.get("audio/sounds/splash.mp3", Sound.class).play();
                soundEffect = false;
            }
            //effect removal sequence
            float delay = 0.5f; // in seconds
            // Timer tasks run on the main loop thread outside world.step, which is where Box2D
            // allows destroying bodies. The playerLives check makes only the first task destroy
            // the body, and clearing levelResetDue makes only that task reset the level.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (playerLives) {
                        world.destroyBody(player.getPlayerBody());
                        playerLives = false;
                        soundEffect = true;
                        levelResetDue = true;
                    }
                    playerLives = false;
                    // In the first task both flags are true, so reset runs there; later tasks find
                    // levelResetDue already false.
                    if (levelResetDue && reset) {
                        levelResetDue = false;
                        reset();
                    }
                }
            }, delay);
            //reset finished effect
            if (effect.isComplete()) {
                effect.reset();
            }
        }
        game.batch.end();
        //remove destroyed platforms and rings
        levelBuilder.destroyPlatform(world);
        levelBuilder.destroyRing(world);
        //level complete bool
        if(levelComplete){
            // The time read here is frozen, because the finish contact called stopTimer during
            // this frame's update.
            nextLevel(hud.getTime(), level);
            // nextLevel has disposed this screen, so nothing more is drawn.
            return;
        }

        game.batch.setProjectionMatrix(pause.stage.getCamera().combined);
        pause.stage.draw();
        pause.stage.act();
    }

    private void update() {
        //set game camera
        if (player.getPosition().y > Ground.getPosition().y + 6) {
            gameCamera.position.y = player.getPosition().y;
        } else {
            gameCamera.position.y = Ground.getPosition().y + 6;
        }
        gameCamera.update();
        //time step
        world.step(1 / 60f, 6, 2);
        //bool for jump
        grounded = isPlayerGrounded();
        handleInput(grounded);
        //platform handler
        rotationHandler();
    }

    /**
     * Tilts a rotator toward the side of its midpoint that the player stands on, by 0.1 per call.
     * Once the player is on a plain platform or in the air, it turns the last rotator back.
     * Example: standing right of the midpoint calls rotate(-.1) with direction right; after
     * leaving, an angle at or below 0 gets rotate(.1) until it passes 0, and then rotate(0).
     */
    private void rotationHandler() {

        if (groundedPlatform != null) {

            lastType = groundedPlatform.getType();

            if (groundedPlatform.isRotator()) {
                if (player.getPosition().x > groundedPlatform.getMidPoint()) {
                    groundedPlatform.rotate(-.1f);
                    lastRotationDir = "right";
                } else {
                    groundedPlatform.rotate(.1f);
                    lastRotationDir = "left";
                }
                // This is set together with lastRotationDir, so the equals calls below never see a
                // null direction.
                lastGroundedPlatform = groundedPlatform;
            }

            // Standing on a non-rotator: the previous rotator is turned back while the player
            // stays here.
            if (!groundedPlatform.isRotator() && lastGroundedPlatform != null) {
                if (lastGroundedPlatform.getBody().getAngle() <= 0 && lastRotationDir.equals("right")) {
                    lastGroundedPlatform.rotate(.1f);
                    Gdx.app.log("last contact", lastRotationDir);
                } else if (lastGroundedPlatform.getBody().getAngle() >= 0 && lastRotationDir.equals("left")) {
                    lastGroundedPlatform.rotate(-.1f);
                    Gdx.app.log("contact", "shouldn't fire");
                } else {
                    lastGroundedPlatform.rotate(0);
                    Gdx.app.log("contact", "should fire");
                }
            }
        }
        // In the air: lastType is non-null only after the player has stood on some platform, and
        // the same turn-back applies.
        if (groundedPlatform == null && lastType != null) {
            if (lastGroundedPlatform != null) {
                if (lastGroundedPlatform.getBody().getAngle() <= 0 && lastRotationDir.equals("right")) {
                    lastGroundedPlatform.rotate(.1f);
                    Gdx.app.log("last contact", lastRotationDir);
                } else if (lastGroundedPlatform.getBody().getAngle() >= 0 && lastRotationDir.equals("left")) {
                    lastGroundedPlatform.rotate(-.1f);
                    Gdx.app.log("contact", "shouldn't fire");
                } else {
                    lastGroundedPlatform.rotate(0);
                    Gdx.app.log("contact", "should fire");
                }
            }
        }
    }

    /**
     * Only the first touching contact involving the player's sensor fixture is checked. It counts
     * as ground when every contact point lies below the player's y: with the player at y 5, points
     * at 4.9 and 4.95 pass and a point at 5.1 fails. A manifold with no points also passes.
     * Fixture A's tag then chooses the effect: platform or rotator, finish, or ground.
     */
    private boolean isPlayerGrounded() {
        boolean grounded = false;
        // Cleared on each call so rotationHandler sees null once the player leaves every platform.
        groundedPlatform = null;
        //get world contacts
        Array<Contact> contactList = world.getContactList();
        for (int i = 0; i < contactList.size; i++) {
            Contact contact = contactList.get(i);
            //check if contact is between player and object
            if (contact.isTouching() && (contact.getFixtureA() == player.getPlayerSensorFixture() || contact.getFixtureB() == player.getPlayerSensorFixture())) {
                Vector2 pos = player.getPosition();
                //get the worldmainfold if contact to access contact points
                WorldManifold manifold = contact.getWorldManifold();
                boolean below = true;

                //Check if any of the contact points are above the player. if not, then player is grounded
                for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                    below &= (manifold.getPoints()[j].y < pos.y);
                }
                //check if player is grounded
                if (below) {

                    if (contact.getFixtureA().getUserData() != null && contact.getFixtureA().getUserData().equals("platform")) {
                        groundedPlatform = (Platform) contact.getFixtureA().getBody().getUserData();
                        player.getPlayerSensorFixture().setFriction(1f);
                        player.getPlayerBody().setAngularDamping(500);
                    } else {
                        // Any other tag, rotator included, first gets damping 0; the rotator check
                        // below then raises it to 20.
                        player.getPlayerBody().setAngularDamping(0);
                    }
                    if (contact.getFixtureA().getUserData() != null && contact.getFixtureA().getUserData().equals("rotator")) {
                        groundedPlatform = (Platform) contact.getFixtureA().getBody().getUserData();
                        player.getPlayerSensorFixture().setFriction(1f);
                        player.getPlayerBody().setAngularDamping(20);
                    }

                    if (contact.getFixtureA().getUserData() != null && contact.getFixtureA().getUserData().equals("finish")) {
                        hud.stopTimer();
                        levelComplete = true;
                    }

                    if (contact.getFixtureA().getUserData() != null && contact.getFixtureA().getUserData().equals("ground")) {
                        gameOver = true;
                        player.getPlayerBody().setLinearVelocity(0, 0);
                        reset = true;
                    }

                    // Only the platform tag is also read from fixture B; rotator, finish and
                    // ground are read from fixture A only.
                    if (contact.getFixtureB().getUserData() != null && contact.getFixtureB().getUserData().equals("platform")) {
                        groundedPlatform = (Platform) contact.getFixtureB().getBody().getUserData();
                    }

                    grounded = true;
                }

                // The loop breaks even when the points are not below the player, so later contacts
                // are never examined.
                break;
            }
        }
        return grounded;
    }

    /**
     * Falling past the ground line acts like touching ground: the body stops, and gameOver and
     * reset are set.
     */
    private void playerBelowWater() {
        if (player.getPlayerBody().getPosition().y < Ground.getPosition().y) {
            gameOver = true;
            player.getPlayerBody().setLinearVelocity(0, 0);
            reset = true;
        }
    }

    /**
     * Called from the death timer task. Offline, the count is left unchanged and the level
     * restarts at once. When the ad is shown, the return leaves the screen switch to the ad's
     * callback.
     */
    private void reset() {
        // timesDied only changes when online. At 5 or more an interstitial is shown and its
        // callback zeroes the count and restarts the level; below 5 it goes up by one.
        Gdx.app.log("INFO", Main.preferences.getInteger("timesDied") + "");
        if (Main.adsController.hasInternetConnectivity()) {
            if (Main.preferences.getInteger("timesDied") >= 5) {
                Main.adsController.showInterstitialAd(new Runnable() {
                    @Override
                    public void run() {
                        Main.preferences.putInteger("timesDied", 0);
                        Main.preferences.flush();
                        ((Game) Gdx.app.getApplicationListener()).setScreen(new ResetScreen(game, level));
                    }
                });
                return;
            } else {
                int times = Main.preferences.getInteger("timesDied");
                Main.preferences.putInteger("timesDied", times + 1);
            }
        }
        ((Game) Gdx.app.getApplicationListener()).setScreen(new ResetScreen(game, level));
        Main.preferences.flush();
    }

    /**
     * If the sound preference is off the music stops; if it is on the music plays and loops.
     */
    private void soundState() {
        if (!Main.preferences.getBoolean("sound")) {
            Main.manager.get("audio/music/palpitations.mp3", Music.class).stop();
        } else {
            Main.manager.get("audio/music/palpitations.mp3", Music.class).play();
            Main.manager.get("audio/music/palpitations.mp3", Music.class).setLooping(true);
        }
    }

    /**
     * Unlocks the next level and keeps the best time, then opens LevelCompleteScreen with this
     * run's time and the stored best.
     */
    private void nextLevel(String time, int level){
        if (level < Const.MAX_LEVEL) {
            // max stops progress from going down: with level 5 stored, finishing level 2 stores
            // max(3, 5) = 5.
            Main.preferences.putInteger("level", Math.max(level + 1, Main.preferences.getInteger("level")));
        }

        if (!Main.preferences.contains("level"+level)) {
            Main.preferences.putString("level"+level, time);
        } else {
            // Times compare as seconds, and only a strictly faster run replaces the record: 0:59
            // (59) beats 1:05 (65), and an equal time keeps the old entry.
            if (timeToInt(time) < timeToInt(Main.preferences.getString("level"+level))) {
                Main.preferences.putString("level"+level, time);
            }
        }

        Main.preferences.flush();
        ((Game) Gdx.app.getApplicationListener()).setScreen(new LevelCompleteScreen(game, level, time, Main.preferences.getString("level"+level)));
    }

    /**
     * Converts Hud's m:ss text to seconds, so 2:07 gives 127. Text without a colon makes indexOf
     * return -1, and substring then throws.
     */
    private int timeToInt(String timeString){
        int sub = timeString.indexOf(":");
        int left = Integer.parseInt(timeString.substring(0, sub));
        int right = Integer.parseInt(timeString.substring(sub + 1));
        return (left * 60) + right;
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Game.setScreen calls hide on the outgoing screen, so this screen's resources are freed
        // when it is replaced.
        dispose();
    }

    @Override
    public void dispose() {
        EntityManager.dispose();
        levelBuilder.dispose();
        world.dispose();
        hud.dispose();
        pause.dispose();
        // popUp exists only after the back key has opened the dialog.
        if (popUp != null) {
            popUp.dispose();
        }
        textureAtlas.dispose();
        shapeRenderer.dispose();
        effect.dispose();
        Gdx.app.log(TAG, "dispose");
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Tap gives the small jump and longPress the high one, both using the grounding worked out
        // in the last world update.
        if (grounded) {
            player.getPlayerBody().setLinearVelocity(0, 2);
        }

        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        if (grounded) {
            player.getPlayerBody().setLinearVelocity(0, 8);
        }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }
}
