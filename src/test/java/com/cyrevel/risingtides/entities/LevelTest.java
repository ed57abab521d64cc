/*
 * Builds levels on the headless test game and checks, through private fields read by reflection,
 * the fixtures and tags of the platforms, how sunk platforms leave the game, that each of six
 * levels has a single finish, and that the skin and atlas hold every style, drawable and region
 * the game asks for.
 */
package com.cyrevel.risingtides.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.cyrevel.risingtides.Main;
import com.cyrevel.risingtides.TestGame;
import com.cyrevel.risingtides.screens.GameScreen;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Levels, physics shapes and the art they are drawn with. */
public class LevelTest {

  private static Array<Platform> platforms(GameScreen screen) {
    // Returns the array the screen's level builder holds, so changes the game makes to it show up
    // here.
    return TestGame.field(TestGame.<LevelBuilder>field(screen, "levelBuilder"), "platforms");
  }

  private static Object tag(Platform platform) {
    // The tag sits on each body's second fixture; the tests expect exactly two fixtures per
    // platform.
    return platform.getBody().getFixtureList().get(1).getUserData();
  }

  @Test
  public void levelBuildsTaggedPlatformsAndRingsThatThePlayerStandsOn() {
    Main game = TestGame.start();
    GameScreen screen = new GameScreen(game, 5);
    game.setScreen(screen);
    Array<Platform> platforms = platforms(screen);
    // Level 5's first four platforms, in build order.
    String[] tags = {"rotator", "platform", "platform", "finish"};
    for (int i = 0; i < tags.length; i++) {
      assertEquals(2, platforms.get(i).getBody().getFixtureList().size);
      assertEquals(tags[i], tag(platforms.get(i)));
    }
    // A ring is made of 16 fixtures on one body.
    assertEquals(16, TestGame.<LevelBuilder>field(screen, "levelBuilder").getRings().first().getBody().getFixtureList().size);
    Player player = TestGame.field(screen, "player");
    // The player grips from the start: full friction, no bounce.
    assertEquals(1f, player.getPlayerSensorFixture().getFriction());
    assertEquals(0f, player.getPlayerSensorFixture().getRestitution());

    // Thirty 1/60 s frames, half a second of falling and settling, before the player is checked on
    // the first platform.
    TestGame.frames(30);
    assertEquals(platforms.first(), TestGame.field(screen, "groundedPlatform"));
    // Resting on the top strip of a rotator: 2.2 + 2.8 / 8 plus the radius.
    assertEquals(2.75f, player.getPosition().y, 0.05f);
  }

  @Test
  public void aPlatformThatSinksBeforeAnEarlierOneLeavesTheGameAndTheEarlierOneStays() {
    Main game = TestGame.start();
    GameScreen screen = new GameScreen(game, 3);
    game.setScreen(screen);
    Array<Platform> platforms = platforms(screen);
    Platform first = platforms.first(), sunk = platforms.get(2);
    // Dropping the third platform to y = 0 sinks it while the first one, earlier in the list,
    // stays up.
    sunk.getBody().setTransform(sunk.getBody().getPosition().x, 0, 0);
    TestGame.frames(1);
    // EntityManager keeps its entities in a static list, so the field is read from the class.
    List<Entity> entities = TestGame.field(EntityManager.class, "myEntityList");
    assertTrue(entities.contains(first));
    assertFalse(entities.contains(sunk));
    assertFalse(platforms.contains(sunk, true));
  }

  @Test
  public void plainPlatformIsTaggedAndShapesAreScaledAboutTheirOrigin() {
    Main game = TestGame.start();
    // The screen is never set on the game, so the test disposes it itself at the end.
    GameScreen screen = new GameScreen(game, 1);
    Platform plain = platforms(screen).first();
    assertEquals(2, plain.getBody().getFixtureList().size);
    assertEquals("platform", tag(plain));
    PolygonShape strip = (PolygonShape) plain.getBody().getFixtureList().get(1).getShape();
    Vector2 vertex = new Vector2();
    // Start values beyond any vertex, so the first vertex replaces them.
    float minX = 9, maxX = -9, maxY = -9;
    for (int i = 0; i < strip.getVertexCount(); i++) {
      strip.getVertex(i, vertex);
      minX = Math.min(minX, vertex.x);
      maxX = Math.max(maxX, vertex.x);
      maxY = Math.max(maxY, vertex.y);
    }
    // A plain platform is 4 wide and drawn 4 / 8 high upward from its bottom centre.
    assertEquals(-2f, minX, 1e-4f);
    assertEquals(2f, maxX, 1e-4f);
    assertEquals(0.5f, maxY, 1e-4f);
    screen.dispose();
  }

  @Test
  public void everyLevelBuildsWithExactlyOneFinish() {
    Main game = TestGame.start();
    // Each level's screen is built and disposed without being shown, so only its construction
    // runs.
    for (int level = 1; level <= 6; level++) {
      GameScreen screen = new GameScreen(game, level);
      int finishes = 0;
      for (Platform platform : platforms(screen)) {
        finishes += "finish".equals(tag(platform)) ? 1 : 0;
      }
      assertEquals(1, finishes, "level " + level);
      screen.dispose();
    }
  }

  @Test
  public void skinAndAtlasHoldEveryNameTheGameLooksUp() {
    // TestGame.start comes first for the file access and mocked GL that loading the skin uses.
    TestGame.start();
    Skin skin = new Skin(Gdx.files.internal("data/uiskin.json"));
    for (String font : new String[] {"default-font", "digital-font"}) {
      // Cap height 30 on the 1280-high stages, so the labels that set no scale read at 360 x 640.
      assertEquals(30f, skin.get(font, BitmapFont.class).getCapHeight(), 0.01f);
    }
    // Skin.get throws when a name or type is missing, so these bare calls serve as assertions.
    skin.get("black", Color.class);
    skin.get("white", Color.class);
    skin.get(Label.LabelStyle.class);
    skin.get(TextButton.TextButtonStyle.class);
    skin.get(Window.WindowStyle.class);
    for (String style : new String[] {"default", "sound", "no-sound"}) {
      skin.get(style, Button.ButtonStyle.class);
    }
    skin.get("play", ImageButton.ImageButtonStyle.class);
    skin.get("pause", ImageButton.ImageButtonStyle.class);
    for (String drawable : new String[] {"night", "sky", "desert", "cloud", "cloud1", "unlocked", "locked"}) {
      assertNotNull(skin.getDrawable(drawable));
    }
    // findRegion returns null for a missing region, hence the explicit checks with the region name
    // as the message.
    TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("data/uiskin.atlas"));
    for (String region : new String[] {"water", "ground", "player", "circle", "platform_rotator",
        "platform_finish", "platform_moving"}) {
      assertNotNull(atlas.findRegion(region), region);
    }
    // Both hold textures, freed here as no screen owns them.
    skin.dispose();
    atlas.dispose();
  }
}
