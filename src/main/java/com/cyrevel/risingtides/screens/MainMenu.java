/*
 * Builds the title screen on a 720 x 1280 stage stretched to the window, with a sky background, a
 * scaled title and a Play button that replaces this screen with the level selection. The
 * constructor takes the input at once and, when the "sound" preference is on, starts the looping
 * menu track from the shared asset manager. Hiding the screen disposes its stage and skin, so each
 * visit to the menu needs a new instance.
 */
package com.cyrevel.risingtides.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.cyrevel.risingtides.Main;

/**
 * Title screen with the menu music and one Play button that opens the level selection.
 */
public class MainMenu implements Screen {

    private final String TAG = MainMenu.class.getSimpleName();
    private final Stage stage;
    private final Skin skin;

    public MainMenu(final Main game) {
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));

        stage = new Stage(new StretchViewport(720f, 1280f, new OrthographicCamera()));
        // Input goes to this stage from construction on, not from show.
        Gdx.input.setInputProcessor(stage);

        Image background = new Image(skin, "sky");
        background.setFillParent(true);

        Label title = new Label("Rising Tides", skin);
        title.setFontScale(3f);

        TextButton play = new TextButton("Play", skin);
        play.getLabel().setFontScale(2f);
        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(new PagedScrollPaneTest(game));
            }
        });

        Table table = new Table();
        table.setFillParent(true);
        table.add(title).padBottom(200).row();
        table.add(play).size(300, 150);

        stage.addActor(background);
        stage.addActor(table);

        // The level buttons of PagedScrollPaneTest stop this music before a level starts.
        if (Main.preferences.getBoolean("sound")) {
            // The asset manager's get fails unless this track was loaded into Main.manager before
            // the menu is built.
            Music music = Main.manager.get("audio/music/waves.mp3", Music.class);
            music.setLooping(true);
            music.play();
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera on the 720 x 1280 world whenever the window changes
        // size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // The stage and skin are released here, so a hidden menu cannot be shown again and the
        // game builds a new MainMenu for each return.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        skin.dispose();
        Gdx.app.log(TAG, "dispose");
    }
}
