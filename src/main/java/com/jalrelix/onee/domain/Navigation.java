package com.jalrelix.onee.domain;

import com.badlogic.gdx.utils.Array;

/**
 * The routes to one building, one per path id a dialog can start from.
 */
public class Navigation {

	Integer buildingId;
	Array<Route> routes = new Array<Route>();

	/**
	 * startCompass is 3, 6, 9 or 12. destinationType and destinationHint are bundle keys.
	 */
	public static class Route {
		Integer pathId;
		private Integer startCompass;
		private Integer lastCrossPoint;
		private Float signRotate;
		private String destinationType;
		private String destinationHint;
		private Array<Itinerary> itineraries = new Array<Itinerary>();

		public Integer getStartCompass() {
			return startCompass;
		}

		public Integer getLastCrossPoint() {
			return lastCrossPoint;
		}

		public Float getSignRotate() {
			return signRotate;
		}

		public String getDestinationType() {
			return destinationType;
		}

		public String getDestinationHint() {
			return destinationHint;
		}

		public Array<Itinerary> getItineraries() {
			return itineraries;
		}

		/**
		 * One crossing of the route. The squares are side codes: 1 = +y, 2 = +x, 3 = -y, 4 = -x.
		 * direction is both the sign's region name and its bundle key; EMPTY gives no prompt.
		 */
		public static class Itinerary {
			private Integer itineraryId;
			private Integer crossPointID;
			private Integer inputSquare;
			private Integer outputSquare;
			private String direction;
			private Float rotation;

			public Integer getItineraryId() {
				return itineraryId;
			}

			public Integer getCrossPointID() {
				return crossPointID;
			}

			public Integer getInputSquare() {
				return inputSquare;
			}

			public Integer getOutputSquare() {
				return outputSquare;
			}

			public String getDirection() {
				return direction;
			}

			public Float getRotation() {
				return rotation;
			}
		}
	}
}
