package com.cyrevel.risingtides.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.cyrevel.risingtides.Main;

/**
 * Stands between a drowned level and its restart. The old GameScreen is disposed when it is
 * hidden, which empties EntityManager, so the new GameScreen is only built on this screen's first
 * render.
 */
public class ResetScreen implements Screen {

    private final Main game;
    private final int level;

    public ResetScreen(Main game, int level) {
        this.game = game;
        this.level = level;
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.setScreen(new GameScreen(game, level));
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

    }
}
