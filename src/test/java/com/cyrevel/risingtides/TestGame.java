package com.cyrevel.risingtides;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.cyrevel.risingtides.desktop.AdsStandIn;
import com.cyrevel.risingtides.entities.EntityManager;
import com.cyrevel.risingtides.screens.GameScreen;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.function.Predicate;

/**
 * Runs the game on the test's thread under the headless backend, with a mocked GL, a 360 x 640
 * window at 60 frames a second and an input whose processor and pressed keys the test controls.
 */
public final class TestGame {

  private static HeadlessApplication app;
  private static Main game;
  private static InputProcessor processor;
  public static Input input;

  private TestGame() {
  }

  /** A new game, created, on fresh preferences, with the ads stand-in. */
  public static Main start() {
    if (app == null) {
      HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
      config.preferencesDirectory = ".prefs-risingtides-test/";
      app = new HeadlessApplication(new ApplicationAdapter() { }, config) {
        @Override
        protected void mainLoop() {
        }

        @Override
        public ApplicationListener getApplicationListener() {
          return game;
        }
      };
      GL20 gl = mock(GL20.class);
      when(gl.glCreateShader(anyInt())).thenReturn(1);
      when(gl.glCreateProgram()).thenReturn(1);
      // Each texture gets its own handle, which dispose sets back to 0.
      int[] textures = {0};
      when(gl.glGenTexture()).thenAnswer(call -> ++textures[0]);
      doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
          .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
      doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
          .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
      Gdx.gl = Gdx.gl20 = gl;
      Graphics graphics = mock(Graphics.class);
      when(graphics.getWidth()).thenReturn(360);
      when(graphics.getHeight()).thenReturn(640);
      when(graphics.getBackBufferWidth()).thenReturn(360);
      when(graphics.getBackBufferHeight()).thenReturn(640);
      when(graphics.getDeltaTime()).thenReturn(1 / 60f);
      when(graphics.getGL20()).thenReturn(gl);
      Gdx.graphics = graphics;
    }
    input = mock(Input.class);
    doAnswer(call -> processor = call.getArgument(0)).when(input).setInputProcessor(any());
    when(input.getInputProcessor()).thenAnswer(call -> processor);
    Gdx.input = input;
    Gdx.app.getPreferences("tide_preferences").clear();
    GameScreen.GAME_PAUSED = GameScreen.EXIT = false;
    EntityManager.dispose();
    game = new Main(new AdsStandIn());
    game.create();
    return game;
  }

  /** Runs n frames: the runnables posted since the last frame (timer tasks), then a render. */
  public static void frames(int n) {
    for (int i = 0; i < n; i++) {
      app.executeRunnables();
      game.render();
    }
  }

  /** Runs frames until the wall-clock time has passed, for the game's timer tasks. */
  public static void waitFrames(float seconds) throws InterruptedException {
    long end = System.nanoTime() + (long) (seconds * 1e9);
    while (System.nanoTime() < end) {
      frames(1);
      Thread.sleep(5);
    }
  }

  /** Presses and releases the pointer at the middle of the actor, through the current input. */
  public static void click(Actor actor) {
    // Drawing lays the stage out, as the first frame does.
    actor.getStage().draw();
    Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    actor.getStage().stageToScreenCoordinates(point);
    processor.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
    processor.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
  }

  /** The text button with this text on the stage that takes the input. */
  public static TextButton button(String text) {
    return find(((Stage) processor).getRoot(), TextButton.class, b -> b.getText().toString().equals(text));
  }

  /** The first actor of the type that passes the test, searched depth first from the actor. */
  public static <T extends Actor> T find(Actor actor, Class<T> type, Predicate<T> test) {
    if (type.isInstance(actor) && test.test(type.cast(actor))) {
      return type.cast(actor);
    }
    if (actor instanceof Group) {
      for (Actor child : ((Group) actor).getChildren()) {
        T found = find(child, type, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public static InputProcessor processor() {
    return processor;
  }

  /** Reads a private field, for state that the game keeps to itself; a class as owner reads a static one. */
  @SuppressWarnings("unchecked")
  public static <T> T field(Object owner, String name) {
    try {
      Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
      field.setAccessible(true);
      return (T) field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
