/*
 * Runs the startup sequence and the shared exit and more-games pages for the screens built on it.
 * Each frame, drawLogoSequence first shows the game logo and, after ten frames, a sound question;
 * handleKey takes the answer, turns audio on or off and moves the stage on, after which
 * drawLogoSequence plays the logo animation and returns true once it ends. drawExitPrompt draws
 * only while the exit flag is set, and drawMoreGames paints the text that showMoreGames lays out.
 * In trial builds every pair of soft-key labels swaps sides.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class LogoScreen {
    private PagedText textBox = new PagedText();
    private GameConfig platform = GameConfig.getInstance();
    private int screenWidth = this.platform.getScreenWidth();
    private int screenHeight = this.platform.getScreenHeight();
    /**
     * Set and read by the owning screen; drawExitPrompt draws nothing while it is false.
     */
    private boolean exitPrompt = false;
    /**
     * 110 is the sound question; handleKey moves it to 111, and any value other than 110 plays the
     * logos.
     */
    private byte stage = 110;
    /**
     * Phase of the logo animation: 0 to 2 on wide screens, the number of the logo shown on narrow
     * ones.
     */
    private int logoIndex = 0;
    /**
     * Frame counter shared by every stage and reset whenever the stage or phase changes.
     */
    private int tick = 0;
    private Image[] logoImages = new Image[3];

    public final boolean isConfirmingExit() {
        return this.exitPrompt;
    }

    public final void setConfirmingExit(boolean exitPrompt) {
        this.exitPrompt = exitPrompt;
    }

    public final void drawExitPrompt(Graphics graphics) {
        if (this.exitPrompt) {
            graphics.setFont(this.platform.getDefaultFont());
            DrawUtil.clearScreen(graphics, 0);
            graphics.setColor(16777215);
            graphics.drawString("确定退出？", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            // Trial builds put back on the left and confirm on the right; other builds the
            // reverse.
            if (this.platform.isTrial()) {
                graphics.drawString("返回", 0, this.screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("确定", this.screenWidth, this.screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            }
            graphics.drawString("确定", 0, this.screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("返回", this.screenWidth, this.screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public final void drawMoreGames(Graphics graphics) {
        DrawUtil.clearScreen(graphics, 0);
        DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bbx/last.png"), this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setFont(this.platform.getDefaultFont());
        graphics.setColor(16777215);
        // The text box holds whatever showMoreGames last laid out.
        this.textBox.paint(graphics);
        if (this.platform.isTrial()) {
            graphics.drawString("退出", 0, this.screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("确定", this.screenWidth, this.screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        graphics.drawString("确定", 0, this.screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString("退出", this.screenWidth, this.screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void showMoreGames() {
        // Without the more-games page the prompt is skipped and the game exits at once.
        if (this.platform.hasMoreGamesPage()) {
            if (this.textBox == null) {
                this.textBox = new PagedText();
            }
            // The box starts a third of the way down and spans half the screen height with
            // 10-pixel side margins.
            this.textBox.layout("更多精彩游戏\n尽在游戏频道\nwap.portal.example", Font.getDefaultFont(), 10, this.screenHeight / 3, this.screenWidth - 20, this.screenHeight / 2, 0);
            this.textBox.setColor(16777215);
            this.textBox.setAlign(2);
            return;
        }
        GameCanvas.requestExit();
    }

    public final void handleKey(int keyState) {
        // Keys count only after the question has been up for ten frames, the same count
        // drawLogoSequence waits before drawing it; one key flag turns sound on, the other off.
        if (this.stage == 110 && this.tick >= 10) {
            if (DrawUtil.testFlag(keyState, 32768)) {
                GameConfig.getAudio().setEnabled(true);
                // The jingle plays only on screens wider than 129 pixels, so a screen exactly 129
                // wide gets the animation but no jingle.
                if (this.screenWidth > 129) {
                    GameConfig.getAudio().play("/bbx/sound1.mid", 1);
                }
                // Either answer restarts the animation from phase 0 with the counter at zero.
                this.logoIndex = 0;
                this.tick = 0;
                this.stage = 111;
            } else if (DrawUtil.testFlag(keyState, 65536)) {
                GameConfig.getAudio().setEnabled(false);
                this.logoIndex = 0;
                this.tick = 0;
                this.stage = 111;
            }
        }
    }

    public final boolean drawLogoSequence(Graphics graphics, boolean prompt) {
        if (this.stage == 110) {
            // the sound question is always asked
            int askSound = 1;
            DrawUtil.clearScreen(graphics, 0);
            // Screens 160 pixels high or less put the logo near the top; taller ones centre it in
            // the area above the bottom 40 pixels.
            if (GameConfig.getInstance().getScreenHeight() <= 160) {
                DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bbx/gamelogo.png"), this.screenWidth >> 1, 5, Graphics.TOP | Graphics.HCENTER);
            } else {
                DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bbx/gamelogo.png"), this.screenWidth >> 1, (this.screenHeight - 40) >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.tick < 10) {
                this.tick++;
            } else if (askSound == 0) {
                this.tick = 0;
                this.stage = 111;
            } else {
                // Bottom of the question image, 7 pixels above the yes and no buttons: a 320-pixel
                // screen with 20-pixel buttons gives 293, and three one-pixel lines follow just
                // below it.
                int height = (this.screenHeight - DrawUtil.loadImage("/bbx/no.png").getHeight()) - 7;
                DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bbx/soundask.png"), this.platform.getCenterX(), height, Graphics.BOTTOM | Graphics.HCENTER);
                graphics.setColor(12176844);
                graphics.drawLine(0, height + 1, this.screenWidth, height + 1);
                graphics.setColor(362688);
                graphics.drawLine(0, height + 2, this.screenWidth, height + 2);
                graphics.setColor(1130591);
                graphics.drawLine(0, height + 3, this.screenWidth, height + 3);
                if (GameConfig.getInstance().isTrial()) {
                    DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bbx/no.png"), 0, this.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
                    DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bbx/yes.png"), this.screenWidth, this.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
                } else {
                    DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bbx/yes.png"), 0, this.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
                    DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bbx/no.png"), this.screenWidth, this.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
        } else if (this.screenWidth >= 129) {
            DrawUtil.drawImageAt(graphics, DrawUtil.loadImage("/bbx/bg.png"), 0, 0, 0);
            switch (this.logoIndex) {
                case 0:
                    // Phase 0 holds the first images for ten frames, then sets all three to logo50
                    // and enters phase 1.
                    this.logoImages[0] = DrawUtil.loadImage("/bbx/logo2.png");
                    this.logoImages[1] = DrawUtil.loadImage("/bbx/logo0.png");
                    this.logoImages[2] = DrawUtil.loadImage("/bbx/logo1.png");
                    this.tick++;
                    if (this.tick == 10) {
                        this.logoIndex++;
                        this.tick = 0;
                        this.logoImages[0] = DrawUtil.loadImage("/bbx/logo50.png");
                        this.logoImages[1] = DrawUtil.loadImage("/bbx/logo50.png");
                        this.logoImages[2] = DrawUtil.loadImage("/bbx/logo50.png");
                        break;
                    }
                    break;
                case 1:
                    // Phase 1 lasts 25 frames, flickering between logo51 and logo52 by tick
                    // parity, so tick 3 gives logo52 on the left and logo51 in the middle; the
                    // left settles on logo4 after tick 15 and the middle on logo2 after tick 20.
                    this.logoImages[0] = this.tick > 15 ? DrawUtil.loadImage("/bbx/logo4.png") : DrawUtil.loadImage("/bbx/logo5" + ((this.tick % 2) + 1) + ".png");
                    this.logoImages[1] = this.tick > 20 ? DrawUtil.loadImage("/bbx/logo2.png") : DrawUtil.loadImage("/bbx/logo5" + (((this.tick + 1) % 2) + 1) + ".png");
                    this.logoImages[2] = DrawUtil.loadImage("/bbx/logo5" + ((this.tick % 2) + 1) + ".png");
                    this.tick++;
                    if (this.tick == 25) {
                        this.logoIndex++;
                        this.tick = 0;
                        break;
                    }
                    break;
                case 2:
                    this.logoImages[0] = DrawUtil.loadImage("/bbx/logo4.png");
                    this.logoImages[1] = DrawUtil.loadImage("/bbx/logo2.png");
                    this.logoImages[2] = DrawUtil.loadImage("/bbx/logo3.png");
                    break;
            }
            // Distance of the side images from the centre: 51 pixels, or 71 when the width is 240
            // or at least 360.
            int spacing = 51;
            if (this.screenWidth == 240 || this.screenWidth >= 360) {
                spacing = 71;
            }
            DrawUtil.drawImageAt(graphics, this.logoImages[0], (this.screenWidth >> 1) - spacing, this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            DrawUtil.drawImageAt(graphics, this.logoImages[1], this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            DrawUtil.drawImageAt(graphics, this.logoImages[2], (this.screenWidth >> 1) + spacing, this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            // Phase 2 counts tick here instead of in the switch; entering with tick 0, the tenth
            // frame frees the image cache and ends the sequence.
            if (this.logoIndex == 2 && ++this.tick == 10) {
                DrawUtil.clearImageCache();
                this.logoImages[0] = null;
                this.logoImages[1] = null;
                this.logoImages[2] = null;
                System.gc();
                return true;
            }
        } else {
            // Each narrow logo holds for 15 frames; when the index passes 2 it is pinned back to 2
            // and the sequence ends, 45 frames in all.
            DrawUtil.clearScreen(graphics, 0);
            this.tick++;
            if (this.tick == 15) {
                this.logoIndex++;
                this.tick = 0;
            }
            if (this.logoIndex >= 3) {
                this.logoIndex = 2;
                this.tick = 0;
                DrawUtil.clearImageCache();
                System.gc();
                return true;
            }
            graphics.drawImage(DrawUtil.loadImage("/bbx/logo" + this.logoIndex + ".png"), this.screenWidth >> 1, (this.screenHeight - 40) >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        // False while the sequence is still running, including the whole sound question stage.
        return false;
    }
}
