/*
 * Builds a modal window with a content table above a button table, and maps each button actor to a
 * value. A single listener on the button table resolves clicks to those values. With
 * dismissOnSelect the dialog fades out and is removed before onSelect runs; otherwise onSelect
 * runs first and hide follows. Fades go through the BaseScreen's runTransition.
 */
package com.jalrelix.onee.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.ObjectMap;
import com.jalrelix.onee.chooseimage.BaseScreen;

public class OptionDialog extends Window
{

	Table contentTable, buttonTable;
	/**
	 * Values can be null, and an unbound actor also looks up as null, so onSelect must accept
	 * null.
	 */
	ObjectMap< Actor, Object > buttonValues = new ObjectMap< Actor, Object >();
	/**
	 * Static, so one duration applies to every dialog; at zero, show skips the fade-in and leaves
	 * alpha unchanged.
	 */
	static public float fadeDuration = 0.4f;
	private Skin skin;
	private BaseScreen actionRunner;
	boolean dismissOnSelect, animateClose;
	
	public OptionDialog( String title, Skin skin, String windowStyleName, BaseScreen actionRunner, boolean dismissOnSelect, boolean animateClose )
	{
		// The window style comes from the BaseScreen's getStyle, while the skin argument only
		// styles the inner tables.
		super( title, actionRunner.getStyle(windowStyleName, WindowStyle.class));
		this.skin = skin;
		this.actionRunner = actionRunner;
		this.dismissOnSelect = dismissOnSelect;
		this.animateClose = animateClose;
		buildLayout();
	}

	private void buildLayout()
	{
		setModal( true );

		defaults().space( 6 );

		add( contentTable = new Table( skin ) ).expand();
		row();
		add( buttonTable = new Table( skin ) );

		contentTable.defaults().space( 6 );
		buttonTable.defaults().space( 6 );

		// One listener on the whole table serves every button, including actors bound later with
		// bindButton.
		buttonTable.addListener( new OptionClickListener( OptionDialog.this ) );
	}

	/** Shows the dialog, adding it to the stage with a fadeIn action and setting the stage's keyboard focus to the dialog. */
	public OptionDialog show( Stage stage )
	{
		stage.setKeyboardFocus( this );
		stage.setScrollFocus( this );
		pack();
		// Centers on whole pixels: a stage 800×480 and a dialog 301×200 give x = round(249.5) =
		// 250 and y = 140.
		setPosition( Math.round( (stage.getWidth() - getWidth()) / 2 ), Math.round( (stage.getHeight() - getHeight()) / 2 ) );
		stage.addActor( this );
		setZIndex( 10 );
		
		// Alpha is set to 0 before the fade-in is queued, so the dialog does not appear opaque for
		// a frame.
		if ( fadeDuration > 0 )
		{
			Color c = getColor();
			c.a = 0;
			actionRunner.runTransition( this, Actions.fadeIn( fadeDuration, Interpolation.fade ) );
		}
		return this;
	}

	public OptionDialog addLabel( String text, LabelStyle labelStyle )
	{
		contentTable.add( new Label( text, labelStyle ) );
		return this;
	}

	public OptionDialog addButton( String text, Object value, TextButtonStyle buttonStyle )
	{
		TextButton button = new TextButton( text, buttonStyle );
		buttonTable.add( button );
		bindButton( button, value );
		return this;
	}

	public void bindButton( Actor button, Object value )
	{
		buttonValues.put( button, value );
	}

	/** @param object Can be null. */
	protected void onSelect( Object object )
	{
	}

	/**
	 * Removes this dialog, with a fade out if animated.
	 */
	public void hide( boolean animated )
	{
		if ( animated )
		{
			actionRunner.runTransition( this, Actions.sequence( Actions.fadeOut( fadeDuration, Interpolation.fade ), Actions.removeActor() ) );
		} else
		{
			remove();
		}
	}
	
	   /** Hides the dialog with a fadeOut action, then passes the object to onSelect. */
	   public void dismissWith(Object object) {
	      // onSelect runs only after the fade-out and removal finish, so the dialog is already off
	      // the stage when it is called.
	      actionRunner.runTransition(this, Actions.sequence(Actions.fadeOut(fadeDuration, Interpolation.fade), 
															Actions.removeActor(),
															Actions.run(new DismissRunnable(this, object))));
	   }
	   
	   
	   public Table getButtonTable () {
	      return buttonTable;
	   }
	}
