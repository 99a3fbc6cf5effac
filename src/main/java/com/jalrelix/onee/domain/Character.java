package com.jalrelix.onee.domain;

/**
 * A character walking the town. Its type name is also an ActorType constant.
 */
public class Character {

	private CharacterType characterType;

	public CharacterType getCharacterType() {
		return characterType;
	}

	public static class CharacterType {
		private String name;
		private float width;

		public String name() {
			return name;
		}

		/** Side of the character's marker, in metres. */
		public float getWidth() {
			return width;
		}
	}
}
