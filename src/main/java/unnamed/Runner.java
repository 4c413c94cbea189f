/*
 * A sprite that moves rightward along a row 40 pixels above the screen bottom, starting just off
 * the left edge and advancing GameScene.difficulty pixels per move until it is more than 10 pixels
 * past the right edge. Its picture comes from jiutou.png, a sheet of four columns and two rows:
 * the column is chosen by side and the row by getFrame, which depends on the x position and the
 * finished flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.valroto.sports.GameScene;

public final class Runner {
    private static int frameHeight;
    private static int frameWidth;
    public static final int rowY = GameConfig.getInstance().getScreenHeight() - 40;
    private int offsetY = rowY;
    private int offsetX = 0;
    private byte side = 0;
    private boolean finished = false;

    static {
        // Frame size is a quarter of the sheet width and half its height, computed once when the
        // class loads.
        frameWidth = DrawUtil.loadImage("/jiutou.png").getWidth() / 4;
        frameHeight = DrawUtil.loadImage("/jiutou.png").getHeight() / 2;
    }

    public Runner(byte side) {
        this.side = side;
        // Drawn centred on x, so starting at minus one frame width keeps it wholly off screen.
        this.offsetX = -frameWidth;
        this.offsetY = rowY;
        this.finished = false;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinished(boolean value) {
        this.finished = true;
    }

    public final byte getSide() {
        return this.side;
    }

    public final void draw(Graphics graphics) {
        // Frames 1 and 2 use the lower row; 0 and the -1 of a finished runner use the top row.
        if (getFrame() > 0) {
            DrawUtil.drawImageRegion(graphics, DrawUtil.loadImage("/jiutou.png"), this.side * frameWidth, frameHeight, frameWidth, frameHeight, 0, this.offsetX, this.offsetY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            DrawUtil.drawImageRegion(graphics, DrawUtil.loadImage("/jiutou.png"), this.side * frameWidth, 0, frameWidth, frameHeight, 0, this.offsetX, this.offsetY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void move() {
        if (!isOffscreen()) {
            this.offsetX += GameScene.difficulty;
        }
    }

    public final boolean isOffscreen() {
        if (this.offsetX > GameConfig.getInstance().getScreenWidth() + 10) {
            return true;
        }
        return false;
    }

    public final int getFrame() {
        if (this.finished) {
            return -1;
        }
        // x from 207 to 213 gives 2, the rest of 195 to 225 gives 1, anything else 0: x 200 gives
        // 1, 210 gives 2, 230 gives 0.
        if (this.offsetX >= 207 && this.offsetX <= 213) {
            return 2;
        }
        if (this.offsetX < 195 || this.offsetX > 225) {
            return 0;
        }
        return 1;
    }
}
