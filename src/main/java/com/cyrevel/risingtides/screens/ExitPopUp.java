/*
 * Shows a modal quit dialog with Yes and No buttons on its own 720 by 1280 stretch-viewport stage.
 * Building the popup takes over input at once by making that stage the input processor. Yes closes
 * the application. No hides the dialog, clears GameScreen's GAME_PAUSED and EXIT flags so its
 * render loop resumes, hides the banner ad and hands input back to GameScreen.multiplexer.
 * GameScreen draws and acts this stage on every paused frame while EXIT is set.
 */
package com.cyrevel.risingtides.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.cyrevel.risingtides.Main;

public class ExitPopUp extends Stage {
    private final String TAG = ExitPopUp.class.getSimpleName();
    private final TextButton exit, dontExit;
    private final Dialog dialog;
    public final Stage stage;
    private final Skin skin;

    public ExitPopUp() {
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));

        exit = new TextButton("Yes", skin);
        dontExit = new TextButton("No", skin);

        //create exitPopUp Camera
        OrthographicCamera popUpCamera = new OrthographicCamera();
        //create exitPopUp viewport
        StretchViewport viewport = new StretchViewport(720, 1280, popUpCamera);
        //create exitPopUp stage in viewport
        stage = new Stage(viewport);
        // This replaces the active processor, so while the dialog is up the game's gestures and
        // pause buttons get no input until No restores the multiplexer.
        Gdx.input.setInputProcessor(stage);
        //create the dialog
        dialog = new Dialog("", skin);
        dialog.setModal(true);
        dialog.text("Do you want to quit?");
        dialog.button(exit);
        dialog.button(dontExit);
        dialog.show(stage);
        //handle exit button
        exit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.exit();
                GameScreen.GAME_PAUSED = false;
                GameScreen.EXIT = false;
            }
        });
        //handle return back button
        dontExit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                dialog.hide();
                GameScreen.GAME_PAUSED = false;
                // With EXIT false, GameScreen's back-key check can open a new dialog later; with
                // GAME_PAUSED false, its render goes back to stepping the game.
                GameScreen.EXIT = false;
                Main.adsController.hideBannerAd();
                // This undoes the input takeover made in the constructor.
                Gdx.input.setInputProcessor(GameScreen.multiplexer);
            }
        });
    }

    @Override
    public void dispose() {
        // Disposes the inherited stage, the stage built here and the skin this instance loaded.
        super.dispose();
        stage.dispose();
        skin.dispose();
        Gdx.app.log(TAG, "dispose");
    }
}
