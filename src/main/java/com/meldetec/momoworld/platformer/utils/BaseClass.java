/*
 * Gives subclasses the main object's batch, assets, communicator and preferences, copied once at
 * construction, so later reassignment of those fields on main is not seen.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.interfaces.Communicator;

public class BaseClass {
	protected Main m;
	protected SpriteBatch b;
	protected Assets a;
	protected Communicator com;
	protected Preferences prefs;

	protected BaseClass(Main main) {
		m = main;
		b = main.b;
		a = main.a;
		com = main.com;
		prefs = main.prefs;
	}

}
