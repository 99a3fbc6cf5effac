package com.jalrelix.onee.domain;

/**
 * The figures of the dialog screen: the interlocutors named by the tasks and the player's own
 * figure (male or female, on the phone when talking to a reservation agent).
 */
public enum ActorType {
	POLICEMAN, TEACHER, STUDENT, TICKET_AGENT, RECEPTIONIST, RESERVATION_AGENT, SHOP_ASSISTANT,
	WAITER, WAITRESS, DOCTOR, BANK_CLERK, MALE, FEMALE, MALEPHONE, FEMALEPHONE;

	/**
	 * The name of the figure's region in the dialog atlases.
	 */
	public String getSimpleName() {
		return name().toLowerCase();
	}
}
