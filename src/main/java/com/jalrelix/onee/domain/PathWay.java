/*
 * Holds one route read from JSON through libGDX: an id, a count, a direction value and an ordered
 * array of WayPoint coordinates, plus a blocked flag that is set at runtime and is not part of the
 * read data.
 */
package com.jalrelix.onee.domain;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.LinkedList;

public class PathWay implements Json.Serializable {
	
	public static LinkedList PathWayQueue;
	
	Integer count;
	Integer id;
	Integer vhDirection;
	public boolean bBlocked=false;
	Array waypoints;
	
	public PathWay()
	{
		PathWay.PathWayQueue = new LinkedList();
		this.waypoints = new Array();
	}
	
	public Integer getCount() {
		return count;
	}

	public Integer getId() {
		return id;
	}
	
	public Integer getVhDirection() {
		return vhDirection;
	}
	
	public Array getWayPoints() {
		return waypoints;
	}

	
	public boolean isBlocked() {
		return this.bBlocked;
	}

	public void read(Json json, JsonValue jsonData) {
		id = json.readValue("id", Integer.class, jsonData);
		count = json.readValue("count", Integer.class, jsonData);
		// Passes the runtime class of the current array together with WayPoint.class, so each JSON
		// list element is built as a WayPoint inside a libGDX Array; the constructor must have
		// created waypoints first, since getClass() is called on it.
		waypoints = json.readValue("waypoints", waypoints.getClass(), WayPoint.class, jsonData);
		vhDirection = json.readValue("vhDirection", Integer.class, jsonData);
	}
	
	public void setBlocked() {
		this.bBlocked = true;
	}
	
	public void setUnBlocked() {
		this.bBlocked = false;
	}
	
	public void write(Json json) {
	}
	
	
	public static class WayPoint {
		
		Float x;
		Float y;
		public Float getX() {
			return x;
		}
		public Float getY() {
			return y;
		}
	}
	
}
