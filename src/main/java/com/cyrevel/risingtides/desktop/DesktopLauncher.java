package com.cyrevel.risingtides.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.cyrevel.risingtides.Main;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {

  public static void main(String[] args) {
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setTitle("Rising Tides");
    // Portrait window in the scene's 9:16 shape.
    config.setWindowedMode(360, 640);
    // GameScreen steps the world by a fixed 1/60 s each frame, so frames must not come faster.
    config.setForegroundFPS(60);
    new Lwjgl3Application(new Main(new AdsStandIn()), config);
  }
}
