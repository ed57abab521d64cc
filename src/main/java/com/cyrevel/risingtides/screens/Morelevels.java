/*
 * Shows a "More levels coming soon!" message on a dark blue 720 x 1280 stretched stage, with a
 * Menu button that stops the track named palpitations and opens a new MainMenu. Like the menu, it
 * takes the input in its constructor and frees its stage and skin when hidden, so one instance
 * serves one visit.
 */
package com.cyrevel.risingtides.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.cyrevel.risingtides.Main;

/**
 * Shown after the last level: more levels are to come, and a button leads back to the menu.
 */
public class Morelevels implements Screen {

    private final String TAG = Morelevels.class.getSimpleName();
    private final Stage stage;
    private final Skin skin;

    public Morelevels(final Main game) {
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));

        stage = new Stage(new StretchViewport(720f, 1280f, new OrthographicCamera()));
        Gdx.input.setInputProcessor(stage);

        Label message = new Label("More levels coming soon!", skin);
        message.setFontScale(2f);

        TextButton menu = new TextButton("Menu", skin);
        menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The track is stopped before the menu is built, since MainMenu's constructor may
                // start its own looping music.
                Main.manager.get("audio/music/palpitations.mp3", Music.class).stop();
                game.setScreen(new MainMenu(game));
            }
        });

        Table table = new Table();
        table.setFillParent(true);
        table.add(message).padBottom(200).row();
        table.add(menu).size(300, 150);
        stage.addActor(table);
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        // Clears to a dark blue rather than the menu's black, as this screen has no background
        // image.
        Gdx.gl.glClearColor(0, 0, 0.3f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the 720 x 1280 world filling the window, with its camera centred, after a resize.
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
        // Disposing on hide means the stage and skin are gone once the menu replaces this screen.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        skin.dispose();
        Gdx.app.log(TAG, "dispose");
    }
}
