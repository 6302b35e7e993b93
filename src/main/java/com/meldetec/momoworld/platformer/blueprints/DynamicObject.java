/*
 * Base for level objects that the game screen updates and draws: it takes the shared Assets,
 * SpriteBatch and debug ShapeRenderer from the Game, starts active, and leaves update and drawing
 * to subclasses.
 */
package com.meldetec.momoworld.platformer.blueprints;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.meldetec.momoworld.platformer.screens.Game;
import com.meldetec.momoworld.platformer.utils.Assets;

public abstract class DynamicObject {
	protected Game game;
	
	protected Assets assets;
	protected SpriteBatch batch;
	protected ShapeRenderer debug;
	
	public boolean active;
	
	public int drawOrder;
	
	public DynamicObject(Game game) {
		this.game = game;
		this.assets = game.a;
		this.batch = game.b;
		this.debug = game.debug;
		
		active = true;
	}
	
	public abstract void update(float delta);
	public abstract void draw();
	public abstract void drawDebug();
}
