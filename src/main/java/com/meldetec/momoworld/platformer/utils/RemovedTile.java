/*
 * Pairs a map tile with the grid column and row it belongs to, as a plain public data holder.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

public class RemovedTile {

    public TiledMapTile tile;
    public int tileX, tileY;

    public RemovedTile(int tileX, int tileY, TiledMapTile tile) {
        this.tile = tile;
        this.tileX = tileX;
        this.tileY = tileY;
    }
}
