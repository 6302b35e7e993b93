/*
 * Gravity constants for the platformer, separate for the player and other objects.
 */
package com.meldetec.momoworld.platformer.values;

public class Physics {

    public static final float PLAYER_GRAVITY = 25.0f;
    public static final float OBJ_GRAVITY = 15.0f;
    public static final float HIGH_VERT_GRAV = 30.0f;

}
