/*
 * Game entry point: create() seeds or resets the stored preferences, loads the audio, builds the
 * sprite batch and opens the main menu. The ad controller, asset manager and preferences sit in
 * static fields, so other code reaches them through Main; adsController is set only by the
 * one-argument constructor.
 */
package com.cyrevel.risingtides;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.cyrevel.risingtides.screens.MainMenu;

public class Main extends Game {


  public static AdsController adsController;



  public SpriteBatch batch;

  public static AssetManager manager;

  public static Preferences preferences;
  public Main(AdsController adsController) {
    Main.adsController = adsController;


  }


  public  Main() {


  }

  @Override
  public void create() {
    preferences = Gdx.app.getPreferences("tide_preferences");
    // On the first launch (no first_played key), defaults are stored; on later launches only
    // timesDied is cleared and first_played is set to false.
    if (!preferences.contains("first_played")) {

      preferences.putBoolean("sound", true);
      preferences.putInteger("level", 1);
      preferences.putInteger("timesDied", 0);
      preferences.putBoolean("first_played", true);
      preferences.flush();
    }else{
      preferences.putBoolean("first_played",false);
      preferences.putInteger("timesDied", 0);
      preferences.flush();
    }

    manager = new AssetManager();
    manager.load("audio/music/palpitations.mp3", Music.class);
    manager.load("audio/sounds/splash.mp3",Sound.class);
    manager.load("audio/music/waves.mp3",Music.class);


    // Blocks until all three audio assets are loaded, so screens can fetch them right away.
    manager.finishLoading();
    batch = new SpriteBatch();
    setScreen(new MainMenu(this));
  }

  @Override
  public void render() {
    super.render();
  }

  @Override
  public void dispose() {
    super.dispose();
    manager.dispose();
    batch.dispose();
  }
}
