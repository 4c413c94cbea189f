/*
 * Base for game screens layered on LogoScreen: subclasses supply key handling, drawing and
 * per-frame updates, while this class adds a modal banner and the bottom soft-key buttons. The
 * banner works through shared state: showBanner lays the text out and sets bannerType,
 * paintOverlay draws the banner only while bannerType is non-negative, and clearBanner hides it
 * and resets the text box. openHomepage asks the platform to open a fixed web page and then shuts
 * the game down.
 */
package com.valroto.sports;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.LogoScreen;
import unnamed.PagedText;

public abstract class GameScreen extends LogoScreen {
    protected byte mode = 0;
    /**
     * Negative means no banner is shown; showBanner sets it and clearBanner resets it to -1.
     */
    private int bannerType = -1;
    protected int screenWidth = GameConfig.getInstance().getScreenWidth();
    protected int screenHeight = GameConfig.getInstance().getScreenHeight();
    protected GameConfig config = GameConfig.getInstance();
    public PagedText textBox = new PagedText();

    public abstract void onKeyPressed(int keyCode);

    public abstract boolean onKeyReleased(int keyCode);

    public abstract void render(Graphics graphics);

    public abstract void update();

    protected final void showBanner(String text, int type) {
        // The text is laid out at 0,0 because paintOverlay moves it into the banner each frame;
        // its box is the screen width less 20 by the banner image height less 30.
        this.textBox.layout(text, this.config.getDefaultFont(), 0, 0, this.screenWidth - 20, DrawUtil.loadImage("/banner.png").getHeight() - 30, 0);
        this.textBox.setAlign(2);
        this.textBox.setColor(0);
        this.bannerType = type;
    }

    protected final void paintOverlay(Graphics graphics) {
        if (this.bannerType >= 0) {
            GameData.drawBackground(graphics);
            // Top of the banner, placed so its bottom sits 20 pixels above the screen bottom: with
            // a 320-pixel screen and a 100-pixel banner it is 200, and the text starts at 220, 10
            // pixels in to match the width less 20 used by showBanner.
            int height = (this.screenHeight - DrawUtil.loadImage("/banner.png").getHeight()) - 20;
            DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/banner.png"), this.config.getCenterX(), height, Graphics.TOP | Graphics.HCENTER);
            this.textBox.setColor(12111871);
            this.textBox.setPosition(10, height + 20);
            this.textBox.paint(graphics);
            // Type 1 shows only the left button; any other non-negative type shows buttons 3
            // and 4.
            if (this.bannerType == 1) {
                drawSoftKeys(graphics, (byte) 0, (byte) -1);
            } else {
                drawSoftKeys(graphics, (byte) 3, (byte) 4);
            }
        }
    }

    public final int getBannerType() {
        return this.bannerType;
    }

    public final void clearBanner() {
        this.bannerType = -1;
        this.textBox.reset();
    }

    public final void drawSoftKeys(Graphics graphics, byte leftKey, byte rightKey) {
        // bu.png holds ten button labels stacked vertically
        Image labels = DrawUtil.loadImage("/bu.png");
        int width = labels.getWidth();
        int height = labels.getHeight() / 10;
        byte right = rightKey;
        byte left = leftKey;
        // Trial builds put each label on the opposite side.
        if (this.config.isTrial()) {
            left = rightKey;
            right = leftKey;
        }
        Image background = DrawUtil.loadImage("/bt.png");
        int offsetX = (background.getWidth() - width) / 2;
        // Distance of a label's top from the screen bottom, centring it vertically in bt.png: a
        // 30-pixel background and a 16-pixel label give 7 + 16 = 23, so the label spans from 23 to
        // 7 pixels above the bottom.
        int offsetY = ((background.getHeight() - height) / 2) + height;
        // A key of -1 leaves that side empty; any other value selects that row of bu.png.
        if (left != -1) {
            DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bt.png"), 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            DrawUtil.drawImageRegion(graphics, DrawUtil.loadImage("/bu.png"), 0, left * height, width, height, 0, offsetX, this.screenHeight - offsetY, Graphics.TOP | Graphics.LEFT);
        }
        if (right != -1) {
            DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bt.png"), this.screenWidth, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            // The right label mirrors the left one, ending offsetX pixels in from the right edge.
            DrawUtil.drawImageRegion(graphics, DrawUtil.loadImage("/bu.png"), 0, right * height, width, height, 0, (this.screenWidth - offsetX) - width, this.screenHeight - offsetY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The finally block runs whether or not the page request succeeds, so the audio is stopped and
     * the game exits in both cases.
     */
    public static void openHomepage() {
        try {
            GameMidlet.getInstance().platformRequest("http://games.portal.example/gamecms/go/jpgd");
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        } finally {
            GameConfig.getAudio().stop();
            GameMidlet.exitGame();
            GameCanvas.requestExit();
        }
    }
}
