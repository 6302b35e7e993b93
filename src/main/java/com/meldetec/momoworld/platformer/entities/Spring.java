/*
 * Models a spring pad that, once hit, plays a short stretch-and-return animation driven by a
 * timer. hit sets activated, and update stores delta and pushes the timer up until it passes 1,
 * which clears activated; after that the timer falls back toward 0. draw reads the timer each
 * frame, passes it through the elastic curve only while activated, and uses the result to scale
 * the coil and raise the board.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class Spring extends DynamicObject {


	/**
	 * Parsed from the map object's "force" property; this class only stores it.
	 */
	public float force;
	float timer, delta;
	public boolean activated;
	public Rectangle boundingBox = new Rectangle();

 
    
	String type;

	//<editor-fold desc="c'tors">
	public Spring (Game game, MapObject obj) {
		super(game);
        
                Rectangle rect = ((RectangleMapObject)obj).getRectangle();
		// Box size is fixed at 70 by 35 whatever the map rectangle's size, so only its position is
		// taken from the map.
		boundingBox.set(rect.x, rect.y, 70, 35);
        force = Float.parseFloat(obj.getProperties().get("force", String.class));
	
	}
	//</editor-fold>
	
	//<editor-fold desc="functional methods">
    // elastic ease-out: 0 at 0, 1 at 1, overshooting in between
    final float computeSpring(final float t)
{
         float result = 0.0f;
         final float r = 1f;
         float amplitude = r;
         float s;
        
        if (t ==0.0f){
        	result = 0.0f;
        }else if (t == 1.0f){
        	result = 1.0f;
        }else{
        	// amplitude starts at 1, so the else branch is the one taken.
        	if (amplitude < 1.0f){
        		amplitude = 1.0f;
        		s = 0.075f;
        	}else{
        		s = 0.047746483f * (float)Math.asin(1.0f / amplitude);
        	}
        	// For t strictly between 0 and 1 the result is a decaying sine added to 1, so it rises
        	// past 1 and then settles toward it.
        	result = (float)Math.pow(2.0f, -10.0f * t) * amplitude * (float)Math.sin(MathUtils.PI2 * (t - s) / 0.3f) + 1f;

        }
        return result;
}
	//</editor-fold>
	
	//<editor-fold desc="draw...">
	@Override
	public void draw() {
		
		float hh = computeSpring(timer);
		// Once the rise ends and activated clears, the raw timer is drawn, so the return motion is
		// linear.
		if (!activated)
			hh = timer;
		batch.draw(assets.springR, boundingBox.x + 6, boundingBox.y,
				assets.w(assets.springR), assets.h(assets.springR) * (0.4f+0.6f*hh));
		batch.draw(assets.springBoardR, boundingBox.x, 
                        12 + boundingBox.y + hh*0.6f*assets.h(assets.springR),
				assets.w(assets.springBoardR),
				assets.h(assets.springBoardR));
		
	}
	
	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	//</editor-fold>
	
	public void hit() {
		
		activated = true;
	}
	
	@Override
	public void update(float delta) {
		this.delta = delta;
		updateAnimation();
		
	}
	
	void updateAnimation () {
		if (activated) {
			// Rises at 2 per second, so the stretch takes half a second; at 60 fps each frame adds
			// about 0.033.
			timer += delta * 2;
			if (timer > 1) {
				timer = 1;
				activated = false;
			}
		} else {
			if (timer > 0) {
				// Falls at 3 per second, so the return takes about a third of a second.
				timer -= delta * 3;
			}
		}
	}
	
}
