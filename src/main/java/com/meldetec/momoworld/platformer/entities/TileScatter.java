/*
 * Spawns one flying tile fragment with random upward, sideways and spin velocities, all scaled by
 * v0. Each update moves it under gravity, spins it and fades it out, then deactivates it. id picks
 * which region of the given texture array is drawn.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class TileScatter extends DynamicObject {

	TextureRegion[] texture;
	Vector2 position;
	
	int id;

	float velX, velY, rotation, rotVel, timeAlive, alpha;
	
	float accY;
	
	public TileScatter(Game game, int id, float x, 
			float y, TextureRegion[] texture, float v0) {
		super(game);
		
		position = new Vector2();
		
		this.texture = texture;
		this.id = id;
		
		position.set(x, y);
		alpha = 1;
		
		// Vertical speed is 250 to 550 times v0; horizontal speed falls between -150 and 350 times
		// v0, and spin between -150 and 250.
		velY = (250 + MathUtils.random(300)) * v0;
		velX = (100 + 250 * MathUtils.random() * 
				(MathUtils.randomBoolean()?1:-1)) * v0;
		rotVel = (50 + 200 * MathUtils.random() * 
				(MathUtils.randomBoolean()?1:-1)) * v0;
	}

	@Override
	public void draw() {
		
		batch.setColor(1, 1, 1, alpha);
		// Putting the origin at half width and half height spins the fragment about its centre.
		batch.draw(texture[id], position.x, position.y, 
				assets.w(texture[id]) / 2, assets.h(texture[id]) / 2, 
				assets.w(texture[id]), assets.h(texture[id]),
						
				1, 1, rotation);
		// Resets the batch colour so later draws are not faded.
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug() {
	}

	@Override
	public void update(float delta) {
		position.x += velX * delta;
		velY -= delta * 900;
		position.y += velY * delta;

		rotation += rotVel * delta;
		
		timeAlive += delta;
		// The fragment stays fully visible for half a second, then alpha drops by 1 per second, so
		// it is gone after about 1.5 seconds.
		if (timeAlive > 0.5f) {
			alpha -= delta;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}

}
