package bodyeditor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Small replacement for the physics body editor's loader. It reads a shapes file, a list of rigid
 * bodies each with a name, an origin and convex polygons drawn one unit wide, and turns a named
 * body into fixtures.
 */
public class BodyEditorLoader {

  private final JsonValue rigidBodies;

  public BodyEditorLoader(FileHandle file) {
    rigidBodies = new JsonReader().parse(file).get("rigidBodies");
  }

  /**
   * Creates on body one fixture per polygon of the named rigid body, in file order, with each
   * vertex taken relative to the rigid body's origin and multiplied by scale.
   */
  public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
    JsonValue rigidBody = rigidBodies.child;
    while (rigidBody != null && !rigidBody.getString("name").equals(name)) {
      rigidBody = rigidBody.next;
    }
    if (rigidBody == null) {
      throw new IllegalArgumentException("No rigid body named " + name);
    }
    JsonValue origin = rigidBody.get("origin");
    PolygonShape shape = new PolygonShape();
    for (JsonValue polygon : rigidBody.get("polygons")) {
      Vector2[] vertices = new Vector2[polygon.size];
      for (int i = 0; i < polygon.size; i++) {
        JsonValue point = polygon.get(i);
        vertices[i] = new Vector2(point.getFloat("x") - origin.getFloat("x"),
            point.getFloat("y") - origin.getFloat("y")).scl(scale);
      }
      shape.set(vertices);
      fd.shape = shape;
      body.createFixture(fd);
    }
    shape.dispose();
  }
}
