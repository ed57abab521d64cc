/*
 * Draws the in-game heads-up layer: a backdrop picked at random from three skin images, two clouds
 * that drift across and wrap around, and a top-right TIME label with a running minutes:seconds
 * counter. The constructor builds all of this on its own stage, which uses a 720 by 1280 stretch
 * viewport. Each render draws and acts that stage, advances the timer unless stopTimer has been
 * called, and then restarts cloud movement at the screen edges. getTime returns the same m:ss text
 * that the counter shows.
 */
package com.cyrevel.risingtides.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Locale;

public class Hud extends Stage implements Screen {
    private final String TAG = Hud.class.getSimpleName();
    public final Stage stage;
    private final Image cloud, cloud1;
    private final Label timeCounter;
    private final Skin skin;
    private boolean cloudFlag = true, stop = false;
    private int minuteCount = 0;
    private float timeCount = 0;

    public Hud() {
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        //create stage
        OrthographicCamera hudCamera = new OrthographicCamera();
        // All positions below, such as the cloud x bounds of -30 and 719, are in these 720 by 1280
        // virtual units, stretched to the real screen.
        Viewport viewport = new StretchViewport(720, 1280, hudCamera);
        stage = new Stage(viewport);

        Array<Image> backgrounds = new Array<>();
        backgrounds.add(new Image(skin, "night"));
        backgrounds.add(new Image(skin, "sky"));
        backgrounds.add(new Image(skin, "desert"));

        //pick a random background
        Image sky = backgrounds.random();

        cloud = new Image(skin, "cloud");
        cloud1 = new Image(skin, "cloud1");

        Table table = new Table();
        table.top();
        table.setFillParent(true);

        Label timeLabel = new Label("TIME", skin, "digital-font", "black");
        // The counter starts as the raw float in %f form; the first update call replaces it with
        // m:ss text.
        timeCounter = new Label(String.format(Locale.getDefault(), "%f", timeCount), skin, "digital-font", "black");

        //add key label widgets
        table.add(timeLabel).expandX().right().padTop(10).padRight(20).row();
        // The second row places the counter under the TIME label, with both right-aligned 20 units
        // from the edge.
        table.add(timeCounter).expandX().right().padTop(10).padRight(20).row();

        //set position
        cloud.setPosition(-30, 500);
        cloud1.setPosition(200, 800);

        // The order of the addActor calls sets the draw order: the sky goes behind the clouds, and
        // the table is drawn on top.
        sky.setFillParent(true);
        //add sky
        stage.addActor(sky);
        //add cloud animation
        stage.addActor(cloud);
        stage.addActor(cloud1);

        //add hud table
        stage.addActor(table);
    }

    /**
     * The minute count is joined into the format string, and the seconds are rounded to a whole
     * number, so 2 minutes and 7.4 s show as 2:07. The rollover check runs before dt is added: a
     * value of 58.95 resets to 0 on the next call and the display reads 1:00.
     */
    private void update(float dt) {
        if (timeCount >= 58.9f) {
            minuteCount++;
            timeCount = 0;
        }
        timeCounter.setText(String.format(minuteCount + ":%02.0f", timeCount += dt));
    }

    /**
     * Sets the flag that render checks before calling update, which freezes the counter; the
     * method returns true on every call.
     */
    public boolean stopTimer() {
        return stop = true;
    }

    public String getTime() {
        return String.format(minuteCount + ":%02.0f", timeCount);
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        // The stage is drawn before it acts, so movement from actions this frame appears on the
        // next draw.
        stage.draw();
        stage.act();

        if (!stop) {
            update(delta);
        }

        // cloudFlag lets this first move run only once: cloud1 starts at x 200 and moves 520 to x
        // 720 over 35 s.
        if (cloud1.getX() <= 200 && cloudFlag) {
            cloud1.addAction(Actions.moveBy(520, 10, 35));
            cloudFlag = false;
        }
        // This fires after a wrap to -31. Clearing first drops any leftover move so two moves do
        // not stack, and 751 from -31 ends at 720, past the 719 wrap line.
        if (cloud1.getX() <= -30) {
            cloud1.clearActions();
            cloud1.addAction(Actions.moveBy(751, 10, 65));
        }
        // Once a cloud passes 719 it jumps to just left of the screen at a random height, which
        // triggers the restart check above on the next frame.
        if (cloud1.getX() >= 719) {
            cloud1.setPosition(-31, randomCloudHeight(700, 1000));
        }
        if (cloud.getX() <= -30) {
            cloud.clearActions();
            cloud.addAction(Actions.moveBy(751, 10, 55));
        }
        if (cloud.getX() >= 719) {
            cloud.setPosition(-31, randomCloudHeight(200, 500));
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Disposes both the inherited stage and the one actually drawn, and the skin.
        super.dispose();
        stage.dispose();
        skin.dispose();
        Gdx.app.log(TAG, "dispose");
    }

    /**
     * The range includes both bounds: Math.random() in [0, 1) scaled by max - min + 1 and
     * truncated gives 0 to max - min, so 200 to 500 yields 301 possible heights.
     */
    private int randomCloudHeight(int min, int max) {
        return (int) (Math.random() * ((max - min) + 1)) + min;
    }
}
