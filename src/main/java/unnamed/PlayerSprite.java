/*
 * Animated runner kept in world coordinates and shifted by ScrollScene.scrollX when painted.
 * setState picks a sprite sheet, frame size and frame sequence from ANIMATION_SEQUENCES, and
 * advanceFrame steps through that sequence. It moves from state 0 to 5 on reaching the last entry,
 * and from 5 to 6 once past ScrollScene.maxScroll. paint and advanceFrame need a sequence already
 * set, which happens only through setState, called from update in game modes 0 and 2 or from
 * advanceFrame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.sports.GameScene;

public final class PlayerSprite implements TileTable {

	private GameScene gameEngine = null;

	private int score = 0;

	private byte state = 0;

	private int screenX = 100;

	private int screenY = 200;

	private int frameH;

	private int frameW;

	private int frameCount = 0;

	private String imagePath = "";

	private int[] stateFrames = null;

	private int stateIdx = 0;

	/**
	 * Frame numbers per state, indexed by the state byte; entries not assigned below stay 0.
	 */
	private static int[][] ANIMATION_SEQUENCES;

	private int imageIndex;
	static {
		int[][] arr = new int[9][];
		arr[0] = new int[10];
		arr[0][4] = 1;
		arr[0][5] = 1;
		arr[0][6] = 1;
		arr[0][7] = 1;
		arr[0][8] = 2;
		arr[0][9] = 2;
		arr[1] = new int[] { 11, 12, 10, 13 };
		arr[2] = new int[4];
		arr[2][2] = 1;
		arr[2][3] = 1;
		arr[3] = new int[7];
		arr[3][1] = 1;
		arr[3][3] = 1;
		arr[3][4] = 2;
		arr[3][5] = 3;
		arr[3][6] = 4;
		arr[4] = new int[] { 16, 17, 4, 5, 6, 7 };
		arr[5] = new int[] { 4, 5, 3, 2 };
		arr[6] = new int[] { 6 };
		arr[7] = new int[10];
		arr[7][2] = 1;
		arr[7][3] = 1;
		arr[7][4] = 1;
		arr[7][5] = 1;
		arr[7][6] = 1;
		arr[7][7] = 2;
		arr[7][8] = 2;
		arr[7][9] = 2;
		arr[8] = new int[] { 2, 2, 3, 3 };
		ANIMATION_SEQUENCES = arr;
	}

	public PlayerSprite(GameScene gameEngine, int personIdx) {
		this.gameEngine = gameEngine;
		this.imageIndex = personIdx + 1;
	}

	public final void update() {
		switch (this.gameEngine.getMode()) {
		case 0:
		case 2:
			// Each call in these modes restarts state 0 at its first frame.
			setState((byte) 0);
			break;
		}
	}

	public final void paint(Graphics g) {
		// Frame numbers index the sheet row by row: with 7 frames per row, frame 4 is column 4 of
		// row 0.
		int srcX = this.frameW * (this.stateFrames[this.stateIdx] % this.frameCount);
		int srcY = this.frameH * (this.stateFrames[this.stateIdx] / this.frameCount);
		Image image = DrawUtil.loadImage(this.imagePath);
		DrawUtil.drawImageRegion(g, image, srcX, srcY, this.frameW, this.frameH, 0,
				this.screenX - ScrollScene.scrollX, this.screenY, Graphics.BOTTOM | Graphics.HCENTER);
	}

	public final void advanceFrame() {
		this.stateIdx = (this.stateIdx + 1) % this.stateFrames.length;
		if (this.state == 0) {
			if (this.stateIdx == this.stateFrames.length - 1) {
				setState((byte) 5);
			}
		}

		else if (this.state == 5) {
			// Moves 10 + mode + a random -2..3 pixels per frame, so mode 1 gives 9 to 14.
			this.screenX += 10 + this.gameEngine.getMode() + DrawUtil.randomInRange(-2, 3);
			if (this.screenX > ScrollScene.maxScroll) {
				setState((byte) 6);
			}
		}
	}

	public final byte getState() {
		return this.state;
	}

	private void setState(byte state) {
		this.state = state;
		Image img = null;
		switch (state) {
		default:
			this.frameCount = 7;
			this.imagePath = "/person" + this.imageIndex + ".png";
			img = DrawUtil.loadImage(this.imagePath);
			this.frameH = img.getHeight();
			// Every state except 2 uses the person sheet, seven frames wide; personIdx 0 loads
			// image number 1.
			this.frameW = img.getWidth() / this.frameCount;
			break;
		case 2:
			this.frameCount = 5;
			this.imagePath = "/qianqiu.png";
			img = DrawUtil.loadImage(this.imagePath);
			this.frameH = img.getHeight();
			this.frameW = img.getWidth() / this.frameCount;

			this.screenX = GameConfig.getInstance().getCenterX() - 10;
			this.screenY = 205;
			break;
		}

		this.stateFrames = ANIMATION_SEQUENCES[state];
		this.stateIdx = 0;
	}

	public final void setScreenPosition(int x, int y) {
		this.screenX = x;
		this.screenY = y;
	}

	public final int getScore() {
		return this.score;
	}

	public final void addScore() {
		// Points count only in states 4, 5 and 7.
		if (this.state == 5 || this.state == 4 || this.state == 7) {
			this.score++;
		}
	}
}
