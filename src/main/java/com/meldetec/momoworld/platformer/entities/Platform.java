/*
 * Runs a moving platform read from a rectangle map object, sliding back and forth along one axis
 * between startPoint and endPoint. Each update computes a signed whole-pixel step, moves the
 * 35-pixel-tall bounding box, then pushes the player out of any overlap. The platform and the
 * player share state through game.player: collisions rewrite the player's position and velocity.
 * When movePlayer has been set, the platform shifts the player by the same step once and then
 * clears the flag. Drawing tiles the texture regions along the platform's width.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class Platform extends DynamicObject {

	public Rectangle boundingBox = new Rectangle();
	/**
	 * Holds at least four regions when tile_width is above 1: index 0 is a single-tile platform,
	 * and 1, 2 and 3 are the left end, middle and right end.
	 */
	TextureRegion[] texture;
	/**
	 * These are the travel limits on the x axis for horizontal platforms and on the y axis for
	 * vertical ones.
	 */
	float startPoint, endPoint;
	public boolean horizontal, moveRight, moveUp, onPlatform, movePlayer;
	int tile_width;
	float speed;
	/**
	 * This is the signed step in whole pixels for the current frame, recomputed at the start of
	 * every update.
	 */
	int actualSpeed;

	public Platform(Game game, MapObject o, TextureRegion[] texture) {
		super(game);
		this.texture = texture;
		Rectangle r = ((RectangleMapObject) o).getRectangle();
		// The map properties are read as strings and parsed. A missing tile_width, start_offset or
		// speed makes the parse throw, while a missing horizontal becomes false.
		tile_width = Integer.parseInt(o.getProperties().get("tile_width", String.class));
		horizontal = Boolean.parseBoolean(o.getProperties().get("horizontal",
				String.class));
		int start = Integer.parseInt(o.getProperties().get("start_offset",
				String.class));
		if (horizontal) {// horizontal
			startPoint = r.x;
			// The left edge stops where the right edge meets the rectangle's right side. For
			// example, x 0, width 700, 3 tiles of 70 gives an endPoint of 490.
			endPoint = r.x + r.width - tile_width * game.mapLayer.getTileWidth();
		} else {// vertical
			startPoint = r.y;
			endPoint = r.y + r.height - 35;
		}
		if (horizontal)
			boundingBox.set(r.x + start * game.mapLayer.getTileWidth(), r.y + 35,
					tile_width * game.mapLayer.getTileWidth(), 35);
		else
			boundingBox.set(r.x, r.y + 35 + start * game.mapLayer.getTileHeight(),
					tile_width * game.mapLayer.getTileWidth(), 35);
		speed =  Float.parseFloat(o.getProperties().get("speed", String.class));
	}

	void checkPlayerHorizontalCollision() {
		// Only a real overlap is resolved. The player is pushed to whichever side its center lies
		// on.
		if (!Intersector.overlaps(boundingBox, game.player.boundingBox))
			return;
		// from left
		float center = boundingBox.x + boundingBox.width / 2;
		float pCenter = game.player.boundingBox.x + game.player.boundingBox.width / 2;
		boolean left = pCenter <= center;
		if (left) {
			game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;
		} else {
			game.player.boundingBox.x = boundingBox.x + boundingBox.width;
		}
	}

	void checkPlayerVerticalCollision() {
		if (!Intersector.overlaps(boundingBox, game.player.boundingBox))
			return;
		// from above
		float center = boundingBox.y + boundingBox.height / 2;
		float pCenter = game.player.boundingBox.y + game.player.boundingBox.height
				/ 2;
		// A player whose center is above the platform's center is set on top of it. Otherwise it
		// is placed one pixel below the platform, and any upward velocity and jump state are
		// cancelled so the player does not stick to the underside.
		boolean up = pCenter - center > 0;
		if (up) {
			game.player.boundingBox.y = boundingBox.y + boundingBox.height;
			// Upward velocity is zeroed only on a rising platform.
			if (moveUp)
				game.player.velocityY = 0;
			game.player.playerOnGround();
		} else {
			game.player.boundingBox.y = boundingBox.y - game.player.boundingBox.getHeight()-1;
			if(game.player.velocityY > 0) {
				game.player.velocityY = 0;
				game.player.jumping = false;
				game.player.highJump = false;
				game.player.highJumpFrame = 0;
			}
		}
	}

	@Override
	public void drawDebug() {
	}

	public int getSpeed() {
		return actualSpeed;
	}

	void moveHorizontal() {
		if (moveRight) {
			// actualSpeed already carries the sign, so both branches add it. The position is
			// clamped to the limit and the direction flips.
			boundingBox.x += actualSpeed;
			if (boundingBox.x >= endPoint) {
				boundingBox.x = endPoint;
				moveRight = false;
			}
		} else {
			boundingBox.x += actualSpeed;
			if (boundingBox.x <= startPoint) {
				boundingBox.x = startPoint;
				moveRight = true;
			}
		}
	}

	void moveVertical() {
		if (moveUp) {
			boundingBox.y += actualSpeed;
			if (boundingBox.y >= endPoint) {
				boundingBox.y = endPoint;
				moveUp = false;
			}
		} else {
			boundingBox.y += actualSpeed;
			if (boundingBox.y <= startPoint) {
				boundingBox.y = startPoint;
				moveUp = true;
			}
		}
	}

	@Override
	public void update(float d) {
		// The ceil makes any positive speed move at least one pixel per frame. For example, speed
		// 120 and d 0.016 gives 1.92, which rounds up to 2, negated when moving left or down.
		actualSpeed = MathUtils.ceil(speed * d) * ((horizontal && moveRight || !horizontal && moveUp) ? 1 : -1);
		if (horizontal) {
			moveHorizontal();
			checkPlayerHorizontalCollision();
		} else {
			moveVertical();
			checkPlayerVerticalCollision();
		}
		if (movePlayer) {
			// This moves the player horizontally only, then runs the player's side check in the
			// direction of travel.
			game.player.boundingBox.x += actualSpeed;
			if (actualSpeed > 0)
				game.player.checkRightSideCollision();
			else
				game.player.checkLeftSideCollision();
			// Clearing the flag means the player is carried again only if something sets it on a
			// later frame.
			movePlayer = false;
		}
	}

	@Override
	public void draw() {
		// For example, 3 tiles draws texture regions 1, 2 and 3 at x offsets 0, 70 and 140 with
		// 70-pixel tiles. The drawing sits 35 pixels below the bounding box.
		if (tile_width > 1) {
			for (int i = 0; i < tile_width; i++) {
				if (i == 0)
					batch.draw(texture[1], boundingBox.x, boundingBox.y - 35,
							assets.w(texture[1]), assets.h(texture[1]));
				else if (i < tile_width - 1)
					batch.draw(texture[2], boundingBox.x + i
							* game.mapLayer.getTileWidth(), boundingBox.y - 35,
							assets.w(texture[2]), assets.h(texture[2]));
				else
					batch.draw(texture[3], boundingBox.x + i
							* game.mapLayer.getTileWidth(), boundingBox.y - 35,
							assets.w(texture[3]), assets.h(texture[3]));
			}
		} else
			batch.draw(texture[0], boundingBox.x, boundingBox.y - 35,
					assets.w(texture[0]), assets.h(texture[0]));
	}
}
