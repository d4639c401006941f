/*
 * Runs the main menu as a small state machine kept in the static state field. State 0 is the main
 * button set, state 1 is a popup from MenuState that scales in or out, and state 2 is the MainMenu
 * panel; paint and the three pointer methods route to whichever is active. Presses and drags only
 * highlight buttons, and the action happens on release over a button. While the static fadingOut
 * flag is set, input is ignored and update raises the draw alpha. enter rebuilds all sprites and
 * resets the selection state each time the screen is shown.
 */
package com.b.stageselect;

import com.android.b.Graphics;
import com.android.b.Image;
import com.app.sprite.PlayerSprite;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.game.graphics.KeyInput;
import com.raldeza.SoundManager;

final public class MenuScreen implements Screen {
	PlayerSprite playButton;
	PlayerSprite helpButton;
	PlayerSprite exitButton;
	PlayerSprite settingsButton;
	PlayerSprite creditsButton;
	Image menuImage;
	PlayerSprite soundButton;
	int fadeLevel;
	boolean pendingSelect;
	public static byte state = 0;
	/**
	 * Set by LogoScreen when it leaves. While it is true, pointer presses, drags and release
	 * actions are skipped and paint draws with fadeLevel as alpha.
	 */
	public static boolean fadingOut = false;
	PlayerSprite mainButton;
	

	@Override
	public void paint(Graphics g) {
		GameState.clearScreen(g, 0);
		if (fadingOut) {
			g.setAlpha(this.fadeLevel);
		}
		g.drawImage(this.menuImage, 0, 0, 0);
		mainButton.paint(g);
		playButton.paint(g);
		exitButton.paint(g);
		settingsButton.paint(g);
		creditsButton.paint(g);
		helpButton.paint(g);
		soundButton.paint(g);
		switch (state) {
			case 1:
				MenuState b1 = MenuState.getInstance();
				GameUtils.applyPaint(g, 0x88000000);

				// Scales the popup around 240,400 by the current table entry, and restoreScale
				// afterwards so later drawing is unscaled.
				g.scale(b1.scale[b1.step], b1.scale[b1.step], 240, 400);
				b1.menuMask.paint(g);
				b1.resumeButton.paint(g);
				b1.exitButton.paint(g);
				b1.continueButton.paint(g);
				g.restoreScale();

				// When direction is false, step grows toward the last scale entry and holds there;
				// when true, it shrinks toward 0.
				if (!b1.direction) {
					if (b1.step >= b1.scale.length - 1) {
						b1.step = b1.scale.length - 1;
					} else {
						b1.step++;
					}
				} else {
					if (b1.step <= 0) {
						b1.step = 0;
					} else {
						b1.step--;
					}
				}
				break;

			case 2:
				MainMenu.getInstance().render(g);
				break;

			default:
				if (fadingOut) {
					g.resetAlpha();
				}
				break;
		}
	}

	@Override
	public void pointerPressed(final int x, final int y) {

		// In state 0 only the first button whose hitbox holds the point is highlighted, checked in
		// the order below.
		if (!fadingOut) {
			switch (state) {
				case 1:
					MenuState b1 = MenuState.getInstance();
					if (b1.continueButton.hitbox.contains(x, y)) {
						b1.continueButton.setAction(1);
					} else if (b1.exitButton.hitbox.contains(x, y)) {
						b1.exitButton.setAction(1);
					} else {
						b1.exitButton.setAction(0);
						b1.continueButton.setAction(0);
					}
					break;
				case 2:
					MainMenu.getInstance().handlePress(x, y);
					break;
				default:
					if (this.helpButton.hitbox.contains(x, y)) {
						this.helpButton.setAction(1);
					} else if (this.exitButton.hitbox.contains(x, y)) {
						this.exitButton.setAction(1);
					} else if (this.settingsButton.hitbox.contains(x, y)) {
						this.settingsButton.setAction(1);
					} else if (this.creditsButton.hitbox.contains(x, y)) {
						this.creditsButton.setAction(1);
					} else if (this.playButton.hitbox.contains(x, y)) {
						this.pendingSelect = true;
						this.playButton.setAction(1);
					} else if (this.soundButton.hitbox.contains(x, y)) {
						this.soundButton.setAction(1);
					} else {
						this.playButton.setAction(0);
						this.helpButton.setAction(0);
						this.exitButton.setAction(0);
						this.settingsButton.setAction(0);
						this.creditsButton.setAction(0);
					}
					break;
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Highlights are cleared before the fading check, so this part runs even during a fade.
		this.playButton.setAction(0);
		this.helpButton.setAction(0);
		this.exitButton.setAction(0);
		this.settingsButton.setAction(0);
		this.creditsButton.setAction(0);
		this.soundButton.setAction(0);
		if (fadingOut) {
			return;
		}
		switch (state) {
			case 1:
				MenuState b1 = MenuState.getInstance();
				b1.continueButton.setAction(0);
				b1.exitButton.setAction(0);
				if (b1.continueButton.hitbox.contains(x, y)) {
					// Continue resets the popup to step 0 and the growing direction before
					// returning to state 0, so the next opening starts small again.
					b1.step = 0;
					b1.direction = false;
					state = 0;
				} else if (b1.exitButton.hitbox.contains(x, y)) {
					// This ends the game loop flag instead of switching screens.
					GameState.running = false;
				}
				break;
			case 2:
				MainMenu.getInstance().handleRelease(x, y);
				break;
			default:
				this.pendingSelect = false;
				if (this.creditsButton.hitbox.contains(x, y)) {
					SoundManager.getInstance().play(37);
					// This button opens the MainMenu panel over the full bg image (sceneMode 0).
					MainMenu.sceneMode = 0;
					state = 2;
				} else if (this.exitButton.hitbox.contains(x, y)) {
					SoundManager.getInstance().play(37);
					GameState.setScreen(15);
				} else if (this.helpButton.hitbox.contains(x, y)) {
					SoundManager.getInstance().play(37);
					GameState.saveSlots.showHelp();
				} else if (this.settingsButton.hitbox.contains(x, y)) {
					SoundManager.getInstance().play(37);
					HelpScreen.helpMode = 0;
					GameState.setScreen(16);
				} else if (this.playButton.hitbox.contains(x, y)) {
					SoundManager.getInstance().play(37);
					StageSelectScreen.stageIndex = 0;
					GameState.setScreen(21);
				} else if (this.soundButton.hitbox.contains(x, y)) {
					SoundManager.getInstance().play(37);
					GameState.saveSlots.toggleSound();
				}
				break;
		}
	}

	@Override
	public void pointerDragged(final int x, final int y) {

		if (!fadingOut) {
			switch (state) {
				case 1:
					MenuState b1 = MenuState.getInstance();
					if (b1.continueButton.hitbox.contains(x, y)) {
						b1.continueButton.setAction(1);
					} else if (b1.exitButton.hitbox.contains(x, y)) {
						b1.exitButton.setAction(1);
					} else {
						b1.exitButton.setAction(0);
						b1.continueButton.setAction(0);
					}
					break;
				case 2:
					MainMenu.getInstance().handleDrag(x, y);
					break;
				default:
					if (this.helpButton.hitbox.contains(x, y)) {
						this.pendingSelect = false;
						this.helpButton.setAction(1);
					} else if (this.exitButton.hitbox.contains(x, y)) {
						this.pendingSelect = false;
						this.exitButton.setAction(1);
					} else if (this.settingsButton.hitbox.contains(x, y)) {
						this.pendingSelect = false;
						this.settingsButton.setAction(1);
					} else if (this.creditsButton.hitbox.contains(x, y)) {
						this.pendingSelect = false;
						this.creditsButton.setAction(1);
					} else if (this.playButton.hitbox.contains(x, y)) {
						// Dragging onto play sets pendingSelect without changing its action, and
						// every other branch clears it.
						this.pendingSelect = true;
					} else if (this.soundButton.hitbox.contains(x, y)) {
						this.pendingSelect = false;
						this.soundButton.setAction(1);
					} else {
						this.pendingSelect = false;
						this.playButton.setAction(0);
						this.helpButton.setAction(0);
						this.exitButton.setAction(0);
						this.settingsButton.setAction(0);
						this.creditsButton.setAction(0);
						this.soundButton.setAction(0);
					}
					break;
			}
		}
	}

	@Override
	public void enter() {
		state = 0;
		
		// Sprites are recreated on every entry, but menuImage is loaded only when it is null,
		// either never loaded or released by exit.
		if (this.menuImage == null) {
			this.menuImage = GameUtils.loadImage("menu", false);
		}
		this.mainButton = new PlayerSprite(0, 1);
		
		this.playButton = new PlayerSprite(0, 4);
		this.playButton.setAction(0);

		this.exitButton = new PlayerSprite(0, 5);
		this.exitButton.setAction(0);

		this.helpButton = new PlayerSprite(0, 6);
		this.helpButton.setAction(0);

		this.creditsButton = new PlayerSprite(0, 3);
		this.creditsButton.setAction(0);

		this.settingsButton = new PlayerSprite(0, 2);
		this.settingsButton.setAction(0);

		this.soundButton = new PlayerSprite(0, 7);
		this.soundButton.setAction(0);

		// State 2 paints and routes input to MainMenu's sprites, so they must be built here.
		MainMenu.getInstance().init();

		MenuState b = MenuState.getInstance();
		b.menuMask = new PlayerSprite(3, 1);
		b.resumeButton = new PlayerSprite(3, 4);
		b.resumeButton.setAction(1);

		b.exitButton = new PlayerSprite(3, 2);
		b.exitButton.setAction(0);

		b.continueButton = new PlayerSprite(3, 3);
		b.continueButton.setAction(0);

		// The popup starts at scale step 0 and grows when state 1 is shown.
		b.step = 0;
		b.direction = false;

		// Starting alpha at 0 and adding 15 per update makes a fade reach 255 after 17 updates.
		this.fadeLevel = 0;
		
		SoundManager.getInstance().play(0);
		StageSelectScreen.stageIndex = 0;
		// Resets the stage and level selection statics each time the menu is entered.
		LevelSelectScreen.selectedStage = -1;
		LevelSelectScreen.currentLevel = 0;
	}

	@Override
	public void exit() {

		if (this.menuImage != null) {
			this.menuImage.release();
			this.menuImage = null;
		}
	}

	@Override
	public void update() {
		// During the fade, update returns early, so the per-state key checks wait until the fade
		// ends.
		if (fadingOut) {
			fadeLevel += 15;
			if (this.fadeLevel >= 0xFF) {
				this.fadeLevel = 0xFF;
				fadingOut = false;
			}
			return;
		}
		switch (state) {
			case 1:
				MenuState.getInstance();
				KeyInput.isEnabled();
				break;
			case 2:
				MainMenu.getInstance();
				MainMenu.refresh();
				break;
			default:
				KeyInput.isEnabled();
				break;
		}
	}
}
