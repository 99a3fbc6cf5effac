/*
 * Deferred callback that passes a stored value to the dialog's onSelect when an action runs it.
 */
package com.jalrelix.onee.ui;

class DismissRunnable implements Runnable {
	
	private final Object object;
	
	final OptionDialog dialog;
	
	DismissRunnable(OptionDialog dialog, Object object){
		this.dialog = dialog;
		this.object = object;
	}

	@Override
	public void run() {
		dialog.onSelect(this.object);
	}
}
