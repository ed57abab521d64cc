/*
 * Builds the pause UI on a FitViewport stage at 720 by 1280: a HUD pause button and a play button
 * stacked in one group, plus a non-modal dialog holding Menu and a sound toggle. The pause and
 * play listeners flip the static GameScreen.GAME_PAUSED flag, swap which of the two buttons is
 * visible, show or hide the dialog and show or hide the banner ad together, so these four stay in
 * step. The owner reaches the UI through the public stage field.
 */
package com.cyrevel.risingtides.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.cyrevel.risingtides.Main;

/**
 * Pause controls: a pause/play toggle on the HUD and a dialog with Menu and sound buttons.
 * Everything is added to the inner stage rather than to this Stage, and dispose releases both
 * and the skin.
 */
public class Pause extends Stage {

    private final String TAG = Pause.class.getSimpleName();

    /**
     * Public so the owning screen can act, draw and route input to it; it holds the HUD table and,
     * once shown, the dialog.
     */
    public final Stage stage;
    private final Dialog dialog;
    private final ImageButton play;
    private final ImageButton pause;
    private final Skin skin;

    public Pause(final Main game) {

        skin = new Skin(Gdx.files.internal("data/uiskin.json"));

        OrthographicCamera pauseCamera = new OrthographicCamera();
        FitViewport viewport = new FitViewport(720f, 1280f, pauseCamera);

        stage = new Stage(viewport);

        // Dialog = pause menu
        dialog = new Dialog("", skin);

        // Buttons in pause menu
        TextButton menu = new TextButton("Menu", skin);
        Button sound;
        if(Main.preferences.getBoolean("sound")) {
            sound = new Button(skin, "sound");
        } else {
            sound = new Button(skin, "no-sound");
        }

        // Cell defaults apply only to cells added afterwards, so Menu gets 150 by 100 and, after
        // the row break and the new defaults, the sound button gets 100 by 100.
        dialog.getButtonTable().defaults().size(150, 100);
        dialog.getButtonTable().padBottom(20);
        dialog.button(menu);
        dialog.getButtonTable().row();
        dialog.getButtonTable().defaults().size(100, 100);
        dialog.button(sound);
        // Being non-modal, the dialog lets actors behind it, including the play button, keep
        // receiving touches while it is open.
        dialog.setModal(false);

        // Pause button on HUD
        Table hudTable = new Table();
        hudTable.bottom();
        hudTable.setFillParent(true);

        Group buttonGroup = new Group();

        // Play and Pause button
        play = new ImageButton(skin, "play");
        pause = new ImageButton(skin, "pause");


        menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clearing the static flag before leaving keeps the next game from starting
                // paused.
                GameScreen.GAME_PAUSED = false;
                Main.adsController.hideBannerAd();
                Main.manager.get("audio/music/palpitations.mp3", Music.class).stop();
                ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu(game));
            }
        });

        sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A Dialog hides itself after any of its buttons is clicked, so showing it again
                // keeps the menu open after toggling sound.
                dialog.show(stage);
                if(Main.preferences.getBoolean("sound")) {
                    // Each click inverts the stored flag and flushes it so the choice persists at
                    // once.
                    Main.preferences.putBoolean("sound", false);
                    Main.preferences.flush();
                } else {
                    Main.preferences.putBoolean("sound", true);
                    Main.preferences.flush();
                }
            }
        });

        pause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameScreen.GAME_PAUSED = true;
                play.setVisible(true);
                dialog.show(stage);
                pause.setVisible(false);
                Main.adsController.showBannerAd();
            }
        });

        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameScreen.GAME_PAUSED = false;
                play.setVisible(false);
                dialog.hide();
                pause.setVisible(true);
                Main.adsController.hideBannerAd();
            }
        });

        pause.setSize(100, 100);
        play.setSize(100, 100);
        buttonGroup.addActor(pause);
        // Both buttons sit at the same spot in the group; visibility decides which one shows and
        // receives clicks.
        buttonGroup.addActor(play);
        hudTable.add(buttonGroup).expandX().right().padRight(120).padBottom(20);
        stage.addActor(hudTable);
        dialog.hide();

        // Starts in the playing state, with only the pause button visible and the dialog not
        // shown.
        play.setVisible(false);
    }

    @Override
    public void dispose() {
        // super.dispose frees this outer Stage's own resources, which hold no actors here; the
        // inner stage and the skin must be freed separately.
        super.dispose();
        stage.dispose();
        skin.dispose();
        Gdx.app.log(TAG, "dispose");
    }
}
