/*
 * Click handler for a lesson button. It stores the lesson id in the profile and derives a
 * zero-based level id from it. With sound enabled, the lesson unlocked and any lesson other than
 * lesson1, it goes to EvaluationScreen. Otherwise it makes sure every lesson-dependent screen
 * exists and is reloaded when needed, then shows the activity menu.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

class LessonSelectListener extends ClickListener {
	final LessonMenu screen;
	private String lessonId;

	public LessonSelectListener(LessonMenu screen, String lessonId) {
		this.screen = screen;
		this.lessonId = lessonId;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (this.screen.profile.getUser().isOptionSet(SettingKey.volume)) {
			this.screen.app.clickSound.play(0.9f);
		}
		this.screen.profile.setLesson(lessonId);
		// The first six characters ("lesson") are dropped and the rest is parsed. For "lesson3"
		// this gives 3 - 1 = 2. A non-numeric suffix makes Integer.parseInt throw
		// NumberFormatException.
		int levelId = Integer.parseInt(this.screen.profile.getLesson().substring(6)) - 1;
		this.screen.profile.setLevelId(levelId);
		if (MainGame.soundEnabled && this.screen.unlocked && !lessonId.equals("lesson1")) {
			EvaluationScreen ng = (EvaluationScreen) this.screen.app.getScreen(ScreenType.EvaluationScreen);
			// An existing screen is reused and a missing one is created, so the flag below is
			// always set on the instance that will be shown.
			if (ng == null) {
				ng = (EvaluationScreen) this.screen.app.createScreen(ScreenType.EvaluationScreen);
			}
			ng.returnToLessonMenu = true;
			this.screen.app.showScreen(ScreenType.EvaluationScreen);
		} else {
			// Screens are refreshed only when the lesson differs from currentLesson or a review
			// was requested. Existing screens call reloadLesson, while newly created ones are not
			// reloaded here.
			if (!lessonId.equals(this.screen.currentLesson) || this.screen.reviewFlag) {
				ImageDialog imageDialog = ((ImageDialog) this.screen.app.getScreen(ScreenType.ImageDictionaryScreen));
				if (imageDialog == null)
					imageDialog = ((ImageDialog) this.screen.app.createScreen(ScreenType.ImageDictionaryScreen));
				else
					imageDialog.reloadLesson();
				ChoosePictureScreen pictureDlg = ((ChoosePictureScreen) this.screen.app
						.getScreen(ScreenType.ChooseImageScreen));
				if (pictureDlg == null)
					pictureDlg = ((ChoosePictureScreen) this.screen.app.createScreen(ScreenType.ChooseImageScreen));
				else
					pictureDlg.reloadLesson();
				WordQuizDialog wordDlg = (WordQuizDialog) this.screen.app.getScreen(ScreenType.ChooseWordScreen);
				if (wordDlg == null) {
					wordDlg = ((WordQuizDialog) this.screen.app.createScreen(ScreenType.ChooseWordScreen));
				} else
					wordDlg.reloadLesson();
				BuildSentenceScreen buildDlg = (BuildSentenceScreen) this.screen.app
						.getScreen(ScreenType.BuildSentenceScreen);
				if (buildDlg == null)
					buildDlg = ((BuildSentenceScreen) this.screen.app.createScreen(ScreenType.BuildSentenceScreen));
				else {
					buildDlg.reloadLesson();
				}
				PhraseDialog phraseDlg = ((PhraseDialog) this.screen.app.getScreen(ScreenType.FraseDictionaryScreen));
				if (phraseDlg == null)
					phraseDlg = ((PhraseDialog) this.screen.app.createScreen(ScreenType.FraseDictionaryScreen));
				else {
					phraseDlg.reloadLesson();
				}
				MainMenuScreen mainMenu = (MainMenuScreen) this.screen.app.getScreen(ScreenType.ActivityMenuScreen);
				if (mainMenu == null) {
					mainMenu = (MainMenuScreen) this.screen.app.createScreen(ScreenType.ActivityMenuScreen);
				}
				// Clearing the snapshot lets BaseScreen.endTransition request a fresh one after
				// the menu's next transition.
				mainMenu.snapshotImage = null;

				this.screen.app.loadingScreenPending = true;
				// reviewFlag is cleared so clicking the current lesson again skips the refresh.
				this.screen.reviewFlag = false;
			}
			this.screen.app.showScreen(ScreenType.ActivityMenuScreen);
		}
	}
}
