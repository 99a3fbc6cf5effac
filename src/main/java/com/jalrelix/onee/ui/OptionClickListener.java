/*
 * Turns a change event from any actor inside an option dialog's button table into a selection,
 * using the value bound to the clicked button.
 */
package com.jalrelix.onee.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class OptionClickListener extends ChangeListener {
	final OptionDialog dialog;

	OptionClickListener( OptionDialog optionDialog ) {
		this.dialog = optionDialog;
	}

	public void changed( ChangeEvent event, Actor actor ) {
		// Climbs to the direct child of buttonTable, because buttonValues is keyed by that child
		// and the changed actor may sit deeper inside it.
		while ( actor.getParent() != dialog.buttonTable )
			actor = actor.getParent();
		if ( dialog.dismissOnSelect ){
			dialog.dismissWith( dialog.buttonValues.get( actor ) );
		} else {
			dialog.onSelect( dialog.buttonValues.get( actor ) );
			dialog.hide( dialog.animateClose );
		}
	}
}
