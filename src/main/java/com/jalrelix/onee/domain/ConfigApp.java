package com.jalrelix.onee.domain;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.PooledLinkedList;

/**
 * The content of data/config-v1.json: lessons and their tasks, and the town they are played in.
 * The itinerary and the crossing queue of the current navigation task are kept here at run time.
 */
public class ConfigApp {

	private Array<Lesson> lessons = new Array<Lesson>();
	private Array<PathWay> pathWays = new Array<PathWay>();
	private Array<Character> characters = new Array<Character>();
	private Array<Building> buildings = new Array<Building>();
	private Array<CrossPoint> crossPoints = new Array<CrossPoint>();
	private Array<Navigation> navigations = new Array<Navigation>();

	private transient IntMap<CrossPoint> crossPointMap;
	private transient OrderedMap<Integer, Navigation.Route.Itinerary> currentItinerary;
	private transient PooledLinkedList crossPointQueue;

	public Array<Lesson> getLessons() {
		return lessons;
	}

	public Array<PathWay> getPathWays() {
		return pathWays;
	}

	public Array<Character> getCharacters() {
		return characters;
	}

	public Array<Building> getBuildings() {
		return buildings;
	}

	public IntMap<CrossPoint> getCrossPoints() {
		if (crossPointMap == null) {
			crossPointMap = new IntMap<CrossPoint>();
			for (CrossPoint crossPoint : crossPoints) {
				crossPointMap.put(crossPoint.id, crossPoint);
			}
		}
		return crossPointMap;
	}

	/**
	 * The routes to the building with that id, keyed by the path id they start from; empty when
	 * no navigation leads there.
	 */
	public ObjectMap<Integer, Navigation.Route> getRouteMap(int destBuildingId) {
		ObjectMap<Integer, Navigation.Route> routeMap = new ObjectMap<Integer, Navigation.Route>();
		for (Navigation navigation : navigations) {
			if (navigation.buildingId == destBuildingId) {
				for (Navigation.Route route : navigation.routes) {
					routeMap.put(route.pathId, route);
				}
			}
		}
		return routeMap;
	}

	public OrderedMap<Integer, Navigation.Route.Itinerary> getCurrentItinerary() {
		return currentItinerary;
	}

	public void setCurrentItinerary(OrderedMap<Integer, Navigation.Route.Itinerary> itinerary) {
		this.currentItinerary = itinerary;
	}

	public PooledLinkedList getCrossPointQueue() {
		return crossPointQueue;
	}

	/**
	 * The queue is readied for next(), which returns nothing until iter() has run.
	 */
	public void setCrossPointQueue(PooledLinkedList queue) {
		queue.iter();
		this.crossPointQueue = queue;
	}
}
