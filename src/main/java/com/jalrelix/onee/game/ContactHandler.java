/*
 * A Box2D contact listener that routes collisions between the car and map objects by reading body
 * and fixture user data. For buildings and pointers, the car's fixture must carry the tag
 * CAR_FIX_1. On begin, a building is locked or highlighted and a pointer started, and on end the
 * matching unlock, unhighlight or stop is called. Route signs accept either car fixture tag: both
 * pass a begin contact to the car's onContact with the sign's Integer data, while only CAR_FIX_0
 * ending a contact advances the car's stage. Each check appears twice, once per fixture order, so
 * the result does not depend on which fixture Box2D lists as A.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.jalrelix.onee.car.BuildingSprite;
import com.jalrelix.onee.car.CarSprite;
import com.jalrelix.onee.car.Pointer;
import com.jalrelix.onee.car.RouteSign;

public class ContactHandler implements ContactListener {
	
	/**
	 * The last* fields hold only the object from the most recent match; each branch overwrites
	 * them and uses them at once.
	 */
	private BuildingSprite lastStation;
	private Pointer lastZone;
	private CarSprite lastCar;
	
	
	@Override
	public void beginContact(Contact contact) {
		// A building fixture tagged "INFO" locks the station, and any other non-null tag
		// highlights it. endContact must undo each of these with unlock or unhighlight. Buildings
		// and pointers answer only the car's sensor box, so one touch counts once.
		if(contact.getFixtureA().getUserData() != null && contact.getFixtureA().getBody().getUserData() instanceof BuildingSprite && contact.getFixtureB().getBody().getUserData() instanceof CarSprite && "CAR_FIX_1".equals(contact.getFixtureB().getUserData())){
			lastStation = (BuildingSprite) contact.getFixtureA().getBody().getUserData();
			if(contact.getFixtureA().getUserData().equals("INFO")){
				lastStation.lock();
			} else {
				lastStation.highlight();
			}
		}
		
		if(contact.getFixtureB().getUserData() != null && contact.getFixtureB().getBody().getUserData() instanceof BuildingSprite && contact.getFixtureA().getBody().getUserData() instanceof CarSprite && "CAR_FIX_1".equals(contact.getFixtureA().getUserData())){
			lastStation = (BuildingSprite) contact.getFixtureB().getBody().getUserData();
			if(contact.getFixtureB().getUserData().equals("INFO")){
				lastStation.lock();
			} else {
				lastStation.highlight();
			}
		}
		
		
		// Pointer zones use the same filter as buildings: the pointer fixture needs non-null data
		// and the other fixture must be the car's CAR_FIX_1, and start here pairs with stop in
		// endContact.
		if(contact.getFixtureA().getUserData() != null && contact.getFixtureA().getBody().getUserData() instanceof Pointer && contact.getFixtureB().getBody().getUserData() instanceof CarSprite && "CAR_FIX_1".equals(contact.getFixtureB().getUserData())){
			lastZone = (Pointer) contact.getFixtureA().getBody().getUserData();
			lastZone.start();
		}
		
		if(contact.getFixtureB().getUserData() != null && contact.getFixtureB().getBody().getUserData() instanceof Pointer && contact.getFixtureA().getBody().getUserData() instanceof CarSprite && "CAR_FIX_1".equals(contact.getFixtureA().getUserData())){
			lastZone = (Pointer) contact.getFixtureB().getBody().getUserData();
			lastZone.start();
		}
		
		// Route-sign branches check only the car fixture's tag, not its body type, so the cast
		// requires any fixture tagged CAR_FIX_0 or CAR_FIX_1 to sit on a CarSprite body; the sign
		// fixture's data must be an Integer.
		if(contact.getFixtureA().getUserData() != null && contact.getFixtureA().getBody().getUserData() instanceof RouteSign && "CAR_FIX_0".equals(contact.getFixtureB().getUserData())){
			lastCar = (CarSprite) contact.getFixtureB().getBody().getUserData();
			lastCar.onContact((Integer) contact.getFixtureA().getUserData(), (String) contact.getFixtureB().getUserData());
		}
		
		if(contact.getFixtureB().getUserData() != null && contact.getFixtureB().getBody().getUserData() instanceof RouteSign && "CAR_FIX_0".equals(contact.getFixtureA().getUserData())){
			lastCar = (CarSprite) contact.getFixtureA().getBody().getUserData();
			lastCar.onContact((Integer) contact.getFixtureB().getUserData(), (String) contact.getFixtureA().getUserData());
		}
		
		// A sign overlapping both car fixtures calls onContact twice, once per fixture pair, each
		// time with that car fixture's tag as the second argument.
		if(contact.getFixtureA().getUserData() != null && contact.getFixtureA().getBody().getUserData() instanceof RouteSign && "CAR_FIX_1".equals(contact.getFixtureB().getUserData())){
			lastCar = (CarSprite) contact.getFixtureB().getBody().getUserData();
			lastCar.onContact((Integer) contact.getFixtureA().getUserData(), (String) contact.getFixtureB().getUserData());
		}
		
		if(contact.getFixtureB().getUserData() != null && contact.getFixtureB().getBody().getUserData() instanceof RouteSign && "CAR_FIX_1".equals(contact.getFixtureA().getUserData())){
			lastCar = (CarSprite) contact.getFixtureA().getBody().getUserData();
			lastCar.onContact((Integer) contact.getFixtureB().getUserData(), (String) contact.getFixtureA().getUserData());
		}		
		
	}

	@Override
	public void endContact(Contact contact) {
	
		// Mirrors the building filter in beginContact, so each lock or highlight gets its unlock
		// or unhighlight when the same fixture pair separates.
		if(contact.getFixtureA().getUserData() != null && contact.getFixtureA().getBody().getUserData() instanceof BuildingSprite && contact.getFixtureB().getBody().getUserData() instanceof CarSprite && "CAR_FIX_1".equals(contact.getFixtureB().getUserData())){
			lastStation = (BuildingSprite) contact.getFixtureA().getBody().getUserData();
			if(contact.getFixtureA().getUserData().equals("INFO")){
				lastStation.unlock();
			} else {
				lastStation.unhighlight();
			}
		}
		
		if(contact.getFixtureB().getUserData() != null && contact.getFixtureB().getBody().getUserData() instanceof BuildingSprite && contact.getFixtureA().getBody().getUserData() instanceof CarSprite && "CAR_FIX_1".equals(contact.getFixtureA().getUserData())){
			lastStation = (BuildingSprite) contact.getFixtureB().getBody().getUserData();
			if(contact.getFixtureB().getUserData().equals("INFO")){
				lastStation.unlock();
			} else {
				lastStation.unhighlight();
			}
		}
		
		
		if(contact.getFixtureA().getUserData() != null && contact.getFixtureA().getBody().getUserData() instanceof Pointer && contact.getFixtureB().getBody().getUserData() instanceof CarSprite && "CAR_FIX_1".equals(contact.getFixtureB().getUserData())){
			lastZone = (Pointer) contact.getFixtureA().getBody().getUserData();
			lastZone.stop();
		}
		
		if(contact.getFixtureB().getUserData() != null && contact.getFixtureB().getBody().getUserData() instanceof Pointer && contact.getFixtureA().getBody().getUserData() instanceof CarSprite && "CAR_FIX_1".equals(contact.getFixtureA().getUserData())){
			lastZone = (Pointer) contact.getFixtureB().getBody().getUserData();
			lastZone.stop();
		}
		
		// Only CAR_FIX_0 advances a stage on leaving a sign; a CAR_FIX_1 exit is ignored, so its
		// onContact call has no end counterpart.
		if(contact.getFixtureA().getUserData() != null && contact.getFixtureA().getBody().getUserData() instanceof RouteSign && "CAR_FIX_0".equals(contact.getFixtureB().getUserData())){
			lastCar = (CarSprite) contact.getFixtureB().getBody().getUserData();
			lastCar.advanceStage((Integer) contact.getFixtureA().getUserData());
		}
		
		if(contact.getFixtureB().getUserData() != null && contact.getFixtureB().getBody().getUserData() instanceof RouteSign && "CAR_FIX_0".equals(contact.getFixtureA().getUserData())){
			lastCar = (CarSprite) contact.getFixtureA().getBody().getUserData();
			lastCar.advanceStage((Integer) contact.getFixtureB().getUserData());
		}
	}
	
	/**
	 * ContactListener requires both solver hooks; neither does any work for any contact.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

	@Override
	public void preSolve(Contact contact, Manifold manifold) {

	}

}
