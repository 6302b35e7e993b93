/*
 * Places a collectible chest from a map rectangle, centred on its tile, with a looping idle Spine
 * animation. Each update advances the animation and checks for overlap with the player's box. The
 * first overlap awards 500 points, switches to a one-shot "take" animation and plays a sound; the
 * collected flag stops this from repeating. draw keeps the skeleton 22 units above the box bottom.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class Treasure extends DynamicObject {
	
	public Treasure (Game game, MapObject obj) {
		super(game);

		Rectangle rect = ((RectangleMapObject)obj).getRectangle();
 		skel = new Skeleton(assets.treasureData);
		state=new AnimationState(new AnimationStateData(assets.treasureData));
		state.setAnimation(0,"idle",true);
		
		skel.setX(rect.x + game.mapLayer.getTileWidth() / 2);
		skel.setY(rect.y);

		// WIDTH and HEIGHT are field initialisers, so they are already 60 here even though they
		// are declared below. The box is centred on the tile; with a tile height of 70 its bottom
		// sits at rect.y + 5.
		boundingBox.set(rect.x + game.mapLayer.getTileWidth() / 2 - WIDTH / 2, 
				rect.y - (HEIGHT - game.mapLayer.getTileHeight()) - 5, WIDTH, HEIGHT);

	}

	
	// checking for player collision
	public void checkPlayerCollision () {
		if (Intersector.overlaps(boundingBox, game.player.boundingBox) && !collected) {
			game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 500);
			collected = true;
                        // The animation does not loop, so it stays on its last frame.
                        state.setAnimation(0,"take",false);
                        game.playSound(assets.treasureS, 1);
		}
	}

	//<editor-fold desc="draw...">
	@Override
	public void draw() {

		skel.setY(22 + boundingBox.y);
		state.apply(skel);
		skel.updateWorldTransform();
		
		game.m.renderer.draw(batch, skel);
		
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	//</editor-fold>
	
	//<editor-fold desc="update">
	@Override
	public void update(float delta) {
            state.update( delta);
		checkPlayerCollision();
		
	}
	//</editor-fold>
        float HEIGHT = 60;
	float WIDTH = 60;
       

	Rectangle boundingBox = new Rectangle();
	Skeleton skel;
	int outfit;
	AnimationState state;


        public boolean collected;

}
