/*
 * Eases an orthographic camera toward a target and clamps its view to the setScreenLimits bounds.
 * A second 800x480 camera follows at 80 percent of its motion for parallax. setValues snaps both
 * cameras, setTarget moves only the goal, and update runs each frame.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class CamHandler {

	private float prevCamX, prevCamY, camDeltaX, camDeltaY;
	private float minX, maxX, minY, maxY;
	Vector2 lerp = new Vector2(), lerpTarget = new Vector2(), lerpZoom = new Vector2(), lerpZoomTarget = new Vector2(),
			pCamTarget = new Vector2();

	private OrthographicCamera cam, pCam;
	private float camOffsetX, camOffsetY;

	public CamHandler(OrthographicCamera cam) {
		this.cam = cam;
		pCam = new OrthographicCamera();
		pCam.setToOrtho(false, 800f, 480f);

		// fraction of a pixel left over when the screen size is not a multiple of 800x480
		camOffsetX = Gdx.graphics.getWidth() % 800f / 800f;
		camOffsetY = Gdx.graphics.getHeight() % 480f / 480f;
	}

	public OrthographicCamera getCam() {
		return cam;
	}

	public OrthographicCamera getParallaxCam() {
		return pCam;
	}

	void limits() {

		// These are half the visible width and height in world units; a viewport of 800 at zoom 1
		// gives 400, so with minX 0 the centre stays at or above 401 minus the offset.
		float hw = cam.viewportWidth / 2 * cam.zoom;
		float hh = cam.viewportHeight / 2 * cam.zoom;

		cam.position.x = MathUtils.clamp(cam.position.x, minX + hw - camOffsetX + 1.0f, maxX - hw - camOffsetX );

		cam.position.y = MathUtils.clamp(cam.position.y, minY + hh - camOffsetY + 1.0f, maxY - hh - camOffsetY);
	}

	public void setScreenLimits(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;

	}

	public void setTarget(float x, float y, float zoom) {
		lerpTarget.x = x;
		lerpTarget.y = y;
		lerpZoomTarget.x = zoom;
	}

	public void setValues(float x, float y, float zoom) {
		// Resetting prevCam and the deltas keeps the parallax camera from jumping by the whole
		// snap distance on the next update.
		cam.position.x = prevCamX = x;
		cam.position.y = prevCamY = y;
		camDeltaX = camDeltaY = 0;
		pCam.position.set(cam.position.x, cam.position.y, 0);
		pCamTarget.set(pCam.position.x, pCam.position.y);
		lerp.x = lerpTarget.x = x;
		lerp.y = lerpTarget.y = y;
		lerpZoom.x = lerpZoomTarget.x = cam.zoom;

	}

	public void update() {

		// Each call covers 6.5 percent of the remaining distance; a target 100 units away is
		// approached by 6.5.
		lerp.lerp(lerpTarget, 0.065f);
		lerpZoom.lerp(lerpZoomTarget, 0.065f);

		// Truncated to whole units so the view lands on whole pixels.
		cam.position.x = (int) lerp.x - camOffsetX;
		cam.position.y = (int) lerp.y - camOffsetY;

		limits();

		updateParallax();
		cam.update();
	}

	void updateParallax() {

		// Measured after clamping, so the parallax camera stops while the main camera is held at a
		// limit.
		camDeltaX = cam.position.x - prevCamX;
		camDeltaY = cam.position.y - prevCamY;
		prevCamX = cam.position.x;
		prevCamY = cam.position.y;

		float parallaxRate = 0.8f;

		// A main camera move of 10 shifts the parallax camera by 8.
		pCamTarget.x += camDeltaX * parallaxRate;
		pCamTarget.y += camDeltaY * parallaxRate;

		pCam.position.x = (int) pCamTarget.x - camOffsetX;
		pCam.position.y = (int) pCamTarget.y - camOffsetY;

		pCam.update();
	}

}
