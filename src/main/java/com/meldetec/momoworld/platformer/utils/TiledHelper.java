/*
 * Converts world coordinates to tile indices on a map layer and checks tile properties there.
 * setMapLayer must be called before any method except the overload that takes its own layer.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class TiledHelper {
    TiledMapTileLayer mapLayer;

    public void setMapLayer(TiledMapTileLayer mapLayer) {
        this.mapLayer = mapLayer;
    }

    /**
     * Truncates toward zero, so with 32-wide tiles x = 70 gives column 2 and x = -10 gives column
     * 0, not -1.
     */
    public int getTileX(float x) {
        return (int) (x / mapLayer.getTileWidth());
    }

    public int getTileY(float y) {
        return (int) (y / mapLayer.getTileHeight());
    }

    /**
     * Unlike the checks below, this expects a cell holding a tile at (x, y), and returns the
     * property as a String.
     */
    public String getTilePropertyValue(int x, int y, String propertyName) {
        return mapLayer.getCell(x, y).getTile().getProperties().get(propertyName, String.class);
    }

    public boolean tileContainsProperty(float x, float y, String propertyName) {

        boolean containsProperty = false;

        TiledMapTileLayer.Cell c = mapLayer.getCell(getTileX(x), getTileY(y));

        // Empty cells and cells without a tile count as lacking the property.
        if (c != null && c.getTile() != null && c.getTile().getProperties().containsKey(propertyName)) {
            containsProperty = true;
        }
        return containsProperty;
    }


    public boolean tileContainsProperty(int x, int y, String propertyName) {

        boolean containsProperty = false;

        TiledMapTileLayer.Cell c = mapLayer.getCell(x, y);

        if (c != null && c.getTile() != null && c.getTile().getProperties().containsKey(propertyName)) {
            containsProperty = true;
        }
        return containsProperty;
    }


    public boolean tileContainsProperty(TiledMapTileLayer layer, int x, int y, String propertyName) {

        boolean containsProperty = false;

        TiledMapTileLayer.Cell c = layer.getCell(x, y);

        if (c != null && c.getTile() != null && c.getTile().getProperties().containsKey(propertyName)) {
            containsProperty = true;
        }
        return containsProperty;
    }
}
