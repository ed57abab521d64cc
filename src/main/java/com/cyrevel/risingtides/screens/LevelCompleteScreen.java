/*
 * Builds a fixed 720 by 1280 scene2d layout once in the constructor, where a timed action on the
 * stage later hands control to the next screen, so render must keep calling act for that timer to
 * run. Leaving the screen through hide releases the stage, skin and background texture, so an
 * instance cannot be shown a second time.
 */
package com.cyrevel.risingtides.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.cyrevel.risingtides.Const;
import com.cyrevel.risingtides.Main;

/**
 * Shows the finished run's time and best time over a background, then moves on by itself after six
 * seconds. It takes the input through its own stage, so touches no longer reach the finished level.
 */
public class LevelCompleteScreen implements Screen {

    private final Stage stage;
    private final Skin skin;
    private final Texture backgroundTexture;

    public LevelCompleteScreen(final Main game, final int level, String time, String best) {
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));

        OrthographicCamera camera = new OrthographicCamera();
        // StretchViewport scales the 720 by 1280 world to fill any window without bars, so on
        // other aspect ratios the layout is squashed or stretched.
        Viewport viewport = new StretchViewport(720f, 1280f, camera);

        stage = new Stage(viewport);
        Gdx.input.setInputProcessor(stage);

        Table table = new Table();
        table.center();
        table.setFillParent(true);

        backgroundTexture = new Texture(Gdx.files.internal("data/underwater.png"));
        Image background = new Image(backgroundTexture);
        background.setFillParent(true);

        Label userTimeLabel = new Label("Time", skin, "digital-font", "white");
        Label userTime = new Label(time, skin, "digital-font", "white");
        Label bestTimeLabel = new Label("Best Time", skin, "digital-font", "white");
        Label bestTime = new Label(best, skin, "digital-font", "white");
        Label worldBestTimeLabel = new Label("World Best Time", skin, "digital-font", "white");
        Label worldBestTime = new Label("TBD", skin, "digital-font", "white");

        //row 1: user time
        table.add(userTimeLabel).expandX().left().pad(10, 20, 0, 30);
        // pad takes top, left, bottom, right, so each row keeps 20 units from the screen edges and
        // 30 + 30 = 60 units between label and value.
        table.add(userTime).expandX().right().pad(10, 30, 0, 20);
        table.row();
        //row 2: best time
        table.add(bestTimeLabel).expandX().left().pad(10, 20, 0, 30);
        table.add(bestTime).expandX().right().pad(10, 30, 0, 20);
        table.row();

        // The background is added before the table so that it is drawn underneath it.
        stage.addActor(background);
        stage.addActor(table);

        // After a short delay, move on to the next level or the level selection
        stage.addAction(Actions.sequence(Actions.delay(6f), Actions.run(new Runnable() {

            @Override
            public void run() {
                // Levels below MAX_LEVEL continue at level + 1; finishing the level equal to
                // MAX_LEVEL, or any higher number passed in, goes to the level list instead.
                if (level < Const.MAX_LEVEL) {
                    game.setScreen(new GameScreen(game, level + 1));
                } else {
                    game.setScreen(new Morelevels(game));
                }
            }
        })));
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act runs after draw, so each frame shows the state left by the previous act; act() takes
        // the frame time from Gdx.graphics, which is what counts down the six-second delay.
        stage.draw();
        stage.act();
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
        // The next screen replaces this one for good, so it is disposed here.
        dispose();
    }

    @Override
    public void dispose() {
        // Each of these three was created in the constructor and belongs to this screen alone.
        stage.dispose();
        skin.dispose();
        backgroundTexture.dispose();
    }
}
