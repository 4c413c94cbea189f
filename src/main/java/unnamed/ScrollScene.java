/*
 * Scrolling race background whose camera follows a target's getX. scrollX and maxScroll are public
 * statics read by PlayerSprite, which subtracts scrollX when drawing and changes state once past
 * maxScroll. Static fields read the screen size from GameConfig when the class loads, so the
 * screen must be configured first. paint tiles a half-speed crowd strip and a full-speed track,
 * with start, finish and scenery images near the ends. setScene picks the layout and track length
 * and resets the camera.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollScene implements TileTable {

	public static final int doubleScreenWidth = GameConfig.getInstance()
			.getScreenWidth() << 1;

	/**
	 * With a 240-pixel screen these are 3600, 7200, 14400 and 14400; setScene's index must be 0 to
	 * 3.
	 */
	private static int[] trackLengths = {
			GameConfig.getInstance().getScreenWidth() * 15,
			GameConfig.getInstance().getScreenWidth() * 30,
			GameConfig.getInstance().getScreenWidth() * 60,
			GameConfig.getInstance().getScreenWidth() * 60 };

	public static int maxScroll = 99999999;

	private static int bgIndex = 240;

	private static int screenW = GameConfig.getInstance().getScreenWidth();

	private static int screenH = GameConfig.getInstance().getScreenHeight();

	public static int scrollX = 0;

	private static int heightSubtract = 0;

	private int velocity = 150;

	private int sceneCount = GameConfig.getInstance().getScreenWidth();

	private int scrollLeftBounds = screenW / 2;

	private int scrollRightBounds = screenW / 2;

	private int sceneType = 0;

	private Missile targetSprite = null;

	private int pad = 0;

	private int frameCount = 0;

	public ScrollScene(Missile testRunner) {
		this.targetSprite = testRunner;
		reset();
	}

	public final void setScene(int idx) {
		this.sceneType = idx;
		reset();

		maxScroll = trackLengths[idx];
	}

	private static void reset() {
		scrollX = 0;
		heightSubtract = bgIndex - screenH;
	}

	public final void paint(Graphics g) {
		switch (this.sceneType) {
		case 0:
			paintBackground(g);
			break;
		case 1:
			paintCrowd(g);

			Image img2 = DrawUtil.loadImage("/p_1.png");
			int width2 = img2.getWidth();
			int height2 = img2.getHeight();
			// Java's % keeps the dividend's sign, so the first tile starts between -(sceneCount-1)
			// and 0. Example: scrollX 500 with sceneCount 240 gives -20, and further tiles follow
			// until the screen is covered.
			int startX2 = -scrollX % this.sceneCount;
			// Half the crowd image is one crowd frame, so the track starts just below the crowd
			// strip.
			int bgY2 = DrawUtil.loadImage("/peoples.png").getHeight() / 2;
			while (startX2 < this.sceneCount) {

				DrawUtil.drawImageRegion(g, img2, 0, 0, width2, height2, 0,
						startX2, bgY2, 0);
				startX2 += width2;
			}

			// The start line shows only during the first screen of scrolling.
			if (scrollX < this.sceneCount) {
				int startX = -scrollX % this.sceneCount;
				Image img = DrawUtil.loadImage("/line.png");
				DrawUtil.drawImageAt(g, img, startX, bgY2, 0);
			}

			if (scrollX + this.sceneCount > maxScroll) {
				int bgX2 = -scrollX % this.sceneCount;
				Image img = DrawUtil.loadImage("/end1.png");
				DrawUtil.drawImageAt(g, img, bgX2 + (this.sceneCount >> 1)
						+ 50, bgY2, 0);
			}

			if (scrollX + doubleScreenWidth / 2 < maxScroll) {
				int bgX = (-scrollX + this.sceneCount) % doubleScreenWidth;
				while (bgX < this.sceneCount && scrollX > this.sceneCount) {
					Image img = DrawUtil.loadImage("/lan.png");
					DrawUtil.drawImageAt(g, img, bgX + this.sceneCount,
							bgY2 + 15, 0);
					bgX += doubleScreenWidth;
				}
			}
			break;
		case 2:
			paintBackground(g);
			break;
		case 3:
			paintCrowd(g);

			Image img4 = DrawUtil.loadImage("/cp.png");
			int width4 = img4.getWidth();
			int height4 = img4.getHeight();
			int startX4 = -scrollX % this.sceneCount;
			int bgY4 = DrawUtil.loadImage("/peoples.png").getHeight() / 2;
			while (startX4 < this.sceneCount) {

				DrawUtil.drawImageRegion(g, img4, 0, 0, width4, height4, 0,
						startX4, bgY4, 0);

				Image img = DrawUtil.loadImage("/tpd.png");
				DrawUtil.drawImageAt(g, img, startX4, bgY4 + 50, 0);
				startX4 += width4;
			}

			if (scrollX + this.sceneCount > maxScroll) {
				// Placed from maxScroll rather than a modulo, so it stays fixed in the world at
				// maxScroll plus half a screen.
				int examX = -scrollX + maxScroll;
				Image img = DrawUtil.loadImage("/shake.png");
				DrawUtil.drawImageAt(g, img, examX + (this.sceneCount >> 1),
						bgY4, 0);
			}
			break;
		}
	}

	private void paintBackground(Graphics g) {
		paintCrowd(g);

		Image img = DrawUtil.loadImage("/p_1.png");
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();
		int startX = -scrollX % this.sceneCount;
		int bgY = DrawUtil.loadImage("/peoples.png").getHeight() / 2;
		while (startX < this.sceneCount) {

			DrawUtil.drawImageRegion(g, img, 0, 0, imgWidth, imgHeight, 0,
					startX, bgY, 0);
			startX += imgWidth;
		}

		if (scrollX < this.sceneCount) {
			int bgX = -scrollX % this.sceneCount;
			Image line = DrawUtil.loadImage("/line.png");
			DrawUtil.drawImageAt(g, line, bgX, bgY, 0);
		}

		if (scrollX + this.sceneCount > maxScroll) {
			int examX = -scrollX % this.sceneCount;
			Image end = DrawUtil.loadImage("/end1.png");
			DrawUtil.drawImageAt(g, end, examX + (this.sceneCount >> 1) + 50,
					bgY, 0);
		}
	}

	private void paintCrowd(Graphics g) {
		Image img = DrawUtil.loadImage("/peoples.png");
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight() / 2;
		// Halving scrollX moves the crowd at half the track's speed: scrollX 500 gives -250 % 240
		// = -10.
		int startX = -scrollX / 2 % this.sceneCount;
		int regionY = 0;
		// alternate between the two halves of the crowd image
		this.frameCount++;
		// frameCount counts paints: 1 to 5 show the top half and 6 to 11 the bottom half, then it
		// restarts at 0, giving 5 top and 6 bottom paints per cycle.
		if (this.frameCount > 5) {
			regionY = imgHeight;
		}
		if (this.frameCount > 10) {
			this.frameCount = 0;
		}
		while (startX < this.sceneCount) {

			DrawUtil.drawImageRegion(g, img, 0, regionY, imgWidth, imgHeight, 0,
					startX, 0, 0);
			startX += imgWidth;
		}
	}

	public final void update() {
		int i = 0;
		// Both bounds are half a screen, so the camera keeps the target near screen x 120, moving
		// at most velocity pixels per update. Example: target x 400 and scrollX 100 give 180,
		// capped to 150, so scrollX becomes 250.
		if (this.targetSprite.getX() - scrollX > this.scrollLeftBounds) {
			i = this.targetSprite.getX() - this.scrollLeftBounds - scrollX;
			if (i != 0) {
				i = i > this.velocity ? this.velocity : i;
				scrollX += i;
			}
		}
		if (this.targetSprite.getX() - scrollX < this.scrollRightBounds) {
			i = this.scrollRightBounds + scrollX - this.targetSprite.getX();
			if (i != 0) {
				i = i > this.velocity ? this.velocity : i;
				scrollX -= i;
			}
		}
		if (scrollX < 0) {
			scrollX = 0;
		}
		if (heightSubtract < 0) {
			heightSubtract = 0;
		}
		if (heightSubtract > bgIndex - screenH) {
			heightSubtract = bgIndex - screenH;
		}
	}

	public final void resetSpeed(int i) {
		// The argument is not used; velocity returns to 150.
		this.velocity = 150;
	}
}
