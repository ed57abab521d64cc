/*
 * Fixed scene width and height, plus the highest level number.
 */
package com.cyrevel.risingtides;

public class Const {
  public static final float SCENE_WIDTH = 7.2f;
  public static final float SCENE_HEIGHT = 12.8f;

  public static final int MAX_LEVEL = 6;
}
