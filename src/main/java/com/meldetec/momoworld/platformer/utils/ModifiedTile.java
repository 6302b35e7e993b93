/*
 * Records a map tile together with its tile-grid coordinates and the string values attached to it.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

public class ModifiedTile {
	public int tileX, tileY, type;
	public TiledMapTile tile;
	public String[] values;
	static public int COIN_BOX;

	public ModifiedTile(TiledMapTile tile, int tileX, int tileY, int type, String[] values) {
		this.tile = tile;
		this.tileX = tileX;
		this.tileY = tileY;
		this.values = values;
	}
}
