/*
 * Drives the real screens through the headless game's input to check how they join: menu to level
 * selection to a level, drowning through a restart with an occasional interstitial, finishing a
 * level through the complete screen to the next level or to Morelevels, the pause and back-key
 * dialogs, key control of the player, and the paging of the selection pane. Private state is read
 * by reflection through TestGame.field, and texture handles of 0 show that a screen released its
 * skin or background.
 */
package com.cyrevel.risingtides.screens;

import static com.cyrevel.risingtides.TestGame.click;
import static com.cyrevel.risingtides.TestGame.field;
import static com.cyrevel.risingtides.TestGame.frames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cyrevel.risingtides.Main;
import com.cyrevel.risingtides.TestGame;
import com.cyrevel.risingtides.entities.Player;
import org.junit.jupiter.api.Test;

/** The screens as the game joins them, driven through their input. */
public class ScreensTest {

  /** Opens the level selection from the menu and picks a level there. */
  private static GameScreen openLevel(Main game, int level) {
    // The menu's Play button opens the selection, whose stage then holds the input.
    click(TestGame.button("Play"));
    Stage selection = (Stage) TestGame.processor();
    click(selection.getRoot().findActor(Integer.toString(level)));
    frames(1);
    return (GameScreen) game.getScreen();
  }

  @Test
  public void menuOpensSelectionWhoseUnlockedLevelsOpenAndLockedOnesDoNot() {
    Main game = TestGame.start();
    assertInstanceOf(MainMenu.class, game.getScreen());
    click(TestGame.button("Play"));
    assertInstanceOf(PagedScrollPaneTest.class, game.getScreen());

    // Fresh preferences unlock only level 1, so a click on 2 leaves the selection in place.
    click(((Stage) TestGame.processor()).getRoot().findActor("2"));
    assertInstanceOf(PagedScrollPaneTest.class, game.getScreen());
    click(((Stage) TestGame.processor()).getRoot().findActor("1"));
    assertEquals(1, (int) field(game.getScreen(), "level"));
  }

  @Test
  public void drowningRestartsTheLevelThroughResetScreenAndEveryFifthDeathShowsAnInterstitial()
      throws InterruptedException {
    Main game = TestGame.start();
    Main.adsController = spy(Main.adsController);
    GameScreen level = openLevel(game, 1);
    drown(game);
    GameScreen again = (GameScreen) game.getScreen();
    assertNotSame(level, again);
    assertEquals(1, (int) field(again, "level"));
    // One death so far: the counter is at 1 and no interstitial is shown.
    assertEquals(1, Main.preferences.getInteger("timesDied"));
    verify(Main.adsController, never()).showInterstitialAd(any());

    // The level restarts once the interstitial closes, and only then.
    Runnable[] closeAd = new Runnable[1];
    // The callback is kept instead of run, so the test decides when the ad closes.
    doAnswer(call -> closeAd[0] = call.getArgument(0)).when(Main.adsController).showInterstitialAd(any());
    // Presetting the counter to 5 makes the next drowning the one that shows the interstitial.
    Main.preferences.putInteger("timesDied", 5);
    drown(game);
    verify(Main.adsController).showInterstitialAd(any());
    // While the ad is up, the drowned level stays the current screen.
    assertSame(again, game.getScreen());
    closeAd[0].run();
    frames(1);
    assertEquals(0, Main.preferences.getInteger("timesDied"));
    assertNotSame(again, game.getScreen());
    assertInstanceOf(GameScreen.class, game.getScreen());
  }

  /**
   * Sinks the player for a few frames of the splash, each of which schedules a timer task, then lets
   * the tasks come due together, as after a slow frame.
   */
  private static void drown(Main game) throws InterruptedException {
    Player player = field(game.getScreen(), "player");
    // Places the player at (3.6, 0.3) so the following frames see it drown.
    player.getPlayerBody().setTransform(3.6f, 0.3f, 0);
    frames(5);
    // The sleep lets the timer tasks come due in wall-clock time; the following frame runs all the
    // runnables they posted at once.
    Thread.sleep(700);
    frames(1);
  }

  /** Plays level 1 to its finish: one jump as the moving platform comes from the left. */
  private static GameScreen finishLevel1(Main game) {
    GameScreen screen = openLevel(game, 1);
    // 305 frames, about 5.1 s at 1/60 s each, bring the moving platform into reach before the
    // jump.
    frames(305);
    screen.longPress(0, 0);
    for (int i = 0; i < 600 && game.getScreen() == screen; i++) {
      frames(1);
    }
    assertInstanceOf(LevelCompleteScreen.class, game.getScreen());
    return screen;
  }

  @Test
  public void finishingALevelUnlocksTheNextKeepsTheFasterTimeAndTakesTheInput() {
    Main game = TestGame.start();
    // A slow stored time, so the run's time must replace it.
    Main.preferences.putString("level1", "9:59");
    finishLevel1(game);
    assertEquals(2, Main.preferences.getInteger("level"));
    String time = Main.preferences.getString("level1");
    // The run takes between 5 and 9 seconds, about the 305 waiting frames plus the jump.
    assertTrue(time.matches("0:0[5-9]"), time);
    // The finished level no longer takes the input: taps and presses reach the new screen.
    assertNotSame(GameScreen.multiplexer, TestGame.processor());
    // A tap at (300, 600), then 361 frames, just over 6 s: the complete screen has moved on to
    // level 2 and the tap left nothing paused.
    TestGame.processor().touchDown(300, 600, 0, Input.Buttons.LEFT);
    TestGame.processor().touchUp(300, 600, 0, Input.Buttons.LEFT);
    frames(361);
    assertFalse(GameScreen.GAME_PAUSED);
    assertEquals(2, (int) field(game.getScreen(), "level"));

    // Replaying an earlier level keeps both the faster time and the levels unlocked since.
    game = TestGame.start();
    Main.preferences.putString("level1", "0:03");
    Main.preferences.putInteger("level", 4);
    finishLevel1(game);
    assertEquals("0:03", Main.preferences.getString("level1"));
    assertEquals(4, Main.preferences.getInteger("level"));
  }

  @Test
  public void finishingTheLastLevelLeadsToMorelevelsAndBackToTheMenu() {
    Main game = TestGame.start();
    // Level 6 is the last, so the complete screen leads to Morelevels instead of a next level.
    game.setScreen(new LevelCompleteScreen(game, 6, "0:30", "0:30"));
    Stage stage = field(game.getScreen(), "stage");
    // The background texture, from the stage's first actor, and the skin font's texture are kept
    // to check their handles after the screen goes.
    Texture background = ((TextureRegionDrawable) ((Image) stage.getActors().first()).getDrawable()).getRegion().getTexture();
    Texture font = TestGame.find(stage.getRoot(), Label.class, label -> true).getStyle().font.getRegion().getTexture();
    frames(361);
    assertInstanceOf(Morelevels.class, game.getScreen());
    // Moving on releases the background and the skin.
    assertEquals(0, background.getTextureObjectHandle());
    assertEquals(0, font.getTextureObjectHandle());
    click(TestGame.button("Menu"));
    assertInstanceOf(MainMenu.class, game.getScreen());
  }

  @Test
  public void pauseStopsTheLevelItsSoundButtonFlipsTheSettingAndMenuLeaves() {
    Main game = TestGame.start();
    GameScreen screen = openLevel(game, 1);
    frames(5);
    Pause pause = field(screen, "pause");
    click(field(pause, "pause"));
    assertTrue(GameScreen.GAME_PAUSED);
    Player player = field(screen, "player");
    Vector2 before = new Vector2(player.getPosition());
    frames(30);
    // Vector2 equality is exact, so the player did not move at all in 30 paused frames.
    assertEquals(before, player.getPosition());

    Dialog dialog = field(pause, "dialog");
    // Button 1 of the pause dialog flips the sound setting on each click; button 0 leaves for the
    // menu.
    click(dialog.getButtonTable().getChildren().get(1));
    assertFalse(Main.preferences.getBoolean("sound"));
    click(dialog.getButtonTable().getChildren().get(1));
    assertTrue(Main.preferences.getBoolean("sound"));
    Texture skin = ((TextButton) dialog.getButtonTable().getChildren().get(0)).getStyle().font.getRegion().getTexture();
    click(dialog.getButtonTable().getChildren().get(0));
    assertFalse(GameScreen.GAME_PAUSED);
    assertInstanceOf(MainMenu.class, game.getScreen());
    // Leaving the level releases the pause menu's skin.
    assertEquals(0, skin.getTextureObjectHandle());
  }

  @Test
  public void keysMoveThePlayerAsHandleInputSays() {
    Main game = TestGame.start();
    GameScreen screen = openLevel(game, 1);
    // Thirty frames let the player land, as Up only jumps from the ground.
    frames(30);
    Player player = field(screen, "player");
    when(TestGame.input.isKeyJustPressed(Input.Keys.DPAD_UP)).thenReturn(true);
    frames(1);
    assertEquals(8, player.getPlayerBody().getLinearVelocity().y, 1e-3f);
    when(TestGame.input.isKeyJustPressed(Input.Keys.DPAD_UP)).thenReturn(false);
    frames(10);
    // In the air Up does nothing; the numpad moves the player all the same.
    when(TestGame.input.isKeyJustPressed(Input.Keys.DPAD_UP)).thenReturn(true);
    when(TestGame.input.isKeyJustPressed(Input.Keys.NUMPAD_6)).thenReturn(true);
    frames(1);
    // The numpad 6 press sets the velocity to exactly (1, 0), with no upward part from Up.
    assertEquals(new Vector2(1, 0), player.getPlayerBody().getLinearVelocity());
  }

  @Test
  public void backKeyOpensTheQuitDialogWhoseNoResumesTheLevel() {
    Main game = TestGame.start();
    GameScreen screen = openLevel(game, 1);
    when(TestGame.input.isKeyPressed(Input.Keys.BACK)).thenReturn(true);
    frames(1);
    // The stub is reset at once so Back is seen on one frame only.
    when(TestGame.input.isKeyPressed(Input.Keys.BACK)).thenReturn(false);
    assertTrue(GameScreen.GAME_PAUSED && GameScreen.EXIT);
    TextButton no = TestGame.button("No");
    click(no);
    assertFalse(GameScreen.GAME_PAUSED || GameScreen.EXIT);
    // Closing the dialog hands the input back to the level's multiplexer.
    assertSame(GameScreen.multiplexer, TestGame.processor());

    // Leaving the level by the pause menu releases the popup's skin.
    Pause pause = field(screen, "pause");
    click(field(pause, "pause"));
    click(((Dialog) field(pause, "dialog")).getButtonTable().getChildren().get(0));
    assertInstanceOf(MainMenu.class, game.getScreen());
    // The No button's font shares the popup's skin, so its texture handle shows that skin was
    // freed.
    assertEquals(0, no.getStyle().font.getRegion().getTexture().getTextureObjectHandle());
  }

  @Test
  public void pagedPaneSettlesOnTheNearestPageAfterADrag() {
    TestGame.start();
    click(TestGame.button("Play"));
    Stage stage = (Stage) TestGame.processor();
    PagedScrollPane pane = TestGame.find(stage.getRoot(), PagedScrollPane.class, page -> true);
    // Two frames lay out the pane so its width is known.
    frames(2);
    // One page step, with 25 taken as the spacing the selection screen sets between pages.
    float page = pane.getWidth() + 25;
    // Dragging from 300 to 60 moves the content left by 240 window pixels, 480 stage units on the
    // 720-wide stage in a 360-wide window, and the pane settles on the second page.
    drag(stage, 300, 60);
    frames(120);
    assertEquals(page, pane.getVisualScrollX(), 1);
    // A 60-pixel drag back, 120 stage units, is too short to reach the first page, so the pane
    // returns to the second.
    drag(stage, 100, 160);
    frames(120);
    assertEquals(page, pane.getVisualScrollX(), 1);
  }

  private static void drag(Stage stage, int fromX, int toX) {
    stage.touchDown(fromX, 320, 0, Input.Buttons.LEFT);
    // Steps of 10 pixels, one frame each, so toX - fromX must be a multiple of 10 or x passes toX
    // and the loop never ends.
    for (int x = fromX; x != toX; x += Integer.signum(toX - fromX) * 10) {
      stage.touchDragged(x, 320, 0);
      frames(1);
    }
    stage.touchUp(toX, 320, 0, Input.Buttons.LEFT);
  }
}
