/*
 * Runs the game loop on its own thread. Each frame it copies the key and touch input gathered by
 * the event callbacks into static bit masks, repaints, updates the current scene and passes the
 * masks to it, then sleeps for the rest of the configured frame interval. Key codes and touch
 * regions both become the same single-bit action flags, so scenes see one kind of input. Hiding
 * the canvas pauses the game, and a mapped key or a touch resumes it. Pausing also resets input
 * and stops or restarts background audio. Once exit is requested, the loop ends, stops the audio
 * and tells the MIDlet to finish.
 */
package unnamed;

import com.valroto.sports.GameScreen;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏核心画布类。负责游戏主循环、输入处理、界面渲染和帧率控制。
 */
public final class GameCanvas extends Canvas implements Runnable {
    /** 当前按下的按键标志位 */
    private static int pressedKeys = 0;
    /** 当前持续按住的按键标志位 */
    private static int heldKeys = 0;
    /** 等待处理的按键按下事件 */
    private int pendingPressed = 0;
    /** 等待处理的按键释放事件 */
    private int pendingReleased = 0;
    /** 当前正在更新和渲染的场景对象 */
    private static GameScreen currentScene;
    /** 是否请求退出游戏 */
    private static boolean exitRequested = false;
    /** 关联的 MIDlet 对象。可为空 */
    private MIDlet midlet = null;
    /** 存储后台缓冲图像。可为空 */
    private Image backBuffer = null;
    /** 双缓冲标志 */
    private boolean doubleBuffered = false;
    /** 剩余秒数计数器，大于零时每秒递减 */
    private static int hintSeconds = 0;
    /** 计数器 */
    private static int flashCount = 0;
    /** 上次递减计数器的时间戳 */
    private static long hintTimestamp = 0L;
    /** 指示游戏当前是否处于暂停状态 */
    private boolean paused = false;
    /** 用于后台图形渲染的 Graphics 对象。可为空 */
    private Graphics bufferGraphics = null;
    /** 状态标志位 A */
    private static boolean frameFlagA;
    /** 状态标志位 B */
    private static boolean frameFlagB;
    /** 存储屏幕中虚拟触摸按钮的区域数据 */
    private int[][] touchRegions = null;
    /** 当前被触摸或选中的逻辑区域索引 */
    private int touchedRegion = -1;

    /** 构造函数。初始化 MIDlet 引用和画布属性（全屏、双缓冲） */
    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        // Touch regions exist only when hasPointerEvents reports touch. That needs touch enabled
        // in the configuration and platform support. Each of the five rows holds an action flag,
        // x, y, width and height, in the order pointerPressed reads them.
        if (hasPointerEvents()) {
            touchRegions = new int[5][5];
        }
        // The off-screen image is created only when the configuration asks for it and the platform
        // reports double buffering. It is sized from the configured screen size. When backBuffer
        // stays null, paint draws straight to the screen's Graphics.
        if (GameConfig.getInstance().isBackBuffered() && this.isDoubleBuffered()) {
            backBuffer = Image.createImage(GameConfig.getInstance().getScreenWidth(),
                                           GameConfig.getInstance().getScreenHeight());
            bufferGraphics = backBuffer.getGraphics();
        }
    }

    /** 游戏主循环线程。处理输入、状态更新、帧间隔和垃圾回收 */
    public final void run() {
        try {
            // The static exit flag is checked once per frame, so requestExit takes effect at the
            // start of the next iteration.
            while (!exitRequested) {
                long startTime = System.currentTimeMillis();
                frameFlagA = false;
                frameFlagB = false;
                
                // Pending input is latched once per frame. pressedKeys gets only this frame's new
                // presses, heldKeys adds them and drops released bits, and the pending fields are
                // cleared so events arriving during the frame count toward the next one. The key
                // callbacks hold the same lock, so no event falls between reading and clearing.
                synchronized (this) {
                    pressedKeys = pendingPressed;
                    heldKeys |= pendingPressed;
                    heldKeys &= ~pendingReleased;
                    pendingPressed = 0;
                    pendingReleased = 0;
                }
                
                if (currentScene != null) {
                    // repaint followed by serviceRepaints paints synchronously before the scene
                    // update, so each painted frame shows the result of the previous update.
                    repaint();
                    serviceRepaints();
                    if (!paused && currentScene != null) {
                        currentScene.update();
                    }
                    
                    // While paused, the scene gets no input. A held mapped key unpauses, and
                    // setPaused then clears every mask, so that key never reaches the scene.
                    if (paused) {
                        if (heldKeys != 0) {
                            setPaused(false);
                        }
                    } else {
                        if (heldKeys != 0) {
                            // Example: pressing '2' queues flag 4. On the next frame pressedKeys
                            // and heldKeys are both 4. If onKeyReleased(4) returns true,
                            // pressedKeys becomes 0 and onKeyPressed is skipped for that frame.
                            if (currentScene.onKeyReleased(heldKeys)) {
                                pressedKeys = 0;
                            }
                        }
                        if (pressedKeys != 0) {
                            currentScene.onKeyPressed(pressedKeys);
                        }
                    }
                }
                
                // The pending fields are read here without the lock. If input arrived during the
                // frame, the GC check and the sleep are skipped so the next frame starts at once.
                boolean hasInputEvents = (pendingPressed != 0) || (pendingReleased != 0);
                if (!hasInputEvents) {
                    // The GC threshold is compared with used heap bytes; a value of 0 or less turns
                    // the forced collection off.
                    if (GameConfig.getInstance().getGcThreshold() > 0L) {
                        Runtime runtime = Runtime.getRuntime();
                        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
                        if (usedMemory > GameConfig.getInstance().getGcThreshold()) {
                            System.gc();
                        }
                    }
                    
                    long frameDelta = System.currentTimeMillis() - startTime;
                    // Example: a frame interval of 50 and 20 ms of work gives a 30 ms sleep.
                    // When work overruns, 1 ms is still slept so other threads can run.
                    long sleepTime = GameConfig.getInstance().getFrameInterval() - frameDelta;
                    if (sleepTime > 0L) {
                        Thread.sleep(sleepTime);
                    } else {
                        Thread.sleep(1L);
                    }
                }
            }
            // After the loop ends, wait briefly, stop the audio, then tell the MIDlet to
            // finish.
            Thread.sleep(500L);
            GameConfig.getAudio().stop();
            midlet.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Presses within one frame are ORed together. An unmapped key maps to 0 and leaves the pending
     * mask unchanged.
     */
    protected final synchronized void keyPressed(int keyCode) {
        int action = mapKey(keyCode);
        pendingPressed |= action;
    }

    /**
     * A repeat sets the held bit directly, outside the lock, rather than waiting for the per-frame
     * latch.
     */
    protected final void keyRepeated(int keyCode) {
        int action = mapKey(keyCode);
        heldKeys |= action;
    }

    /**
     * The release is queued for the next latch, but all held bits are also cleared at once.
     * Releasing one key therefore drops every held action immediately.
     */
    protected final synchronized void keyReleased(int keyCode) {
        int action = mapKey(keyCode);
        pendingReleased |= action;
        if (heldKeys != 0) {
            heldKeys = 0;
        }
    }

    public final void paint(Graphics g) {
        if (backBuffer != null) {
            // The whole canvas is cleared to black before the scene renders, so scenes do not need
            // to clear it themselves.
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
            bufferGraphics.setFont(GameConfig.getInstance().getDefaultFont());
            if (paused) {
                drawPauseScreen(bufferGraphics);
            } else if (currentScene != null) {
                currentScene.render(bufferGraphics);
            }
            // The hint counter drops by one each time more than 1000 ms have passed since the last
            // step. It advances only while paint is called, so it stops counting whenever painting
            // stops.
            if (hintSeconds > 0) {
                if (System.currentTimeMillis() - hintTimestamp > 1000L) {
                    hintSeconds--;
                    hintTimestamp = System.currentTimeMillis();
                }
                DrawUtil.randomInRange(0, 1);
                // Anchor 0 is the top-left anchor, so the buffer is copied with its corner at the
                // screen origin.
                g.drawImage(backBuffer, 0, 0, 0);
            } else {
                g.drawImage(backBuffer, 0, 0, 0);
            }
        } else {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setFont(GameConfig.getInstance().getDefaultFont());
            if (paused) {
                drawPauseScreen(g);
            } else if (currentScene != null) {
                currentScene.render(g);
            }
            if (hintSeconds > 0) {
                if (System.currentTimeMillis() - hintTimestamp > 1000L) {
                    hintSeconds--;
                    hintTimestamp = System.currentTimeMillis();
                }
                DrawUtil.randomInRange(0, 1);
                g.translate(0, 0);
            } else {
                g.translate(0, 0);
            }
        }
    }

    /** 绘制暂停画面。根据设备触摸能力提供不同的提示文本 */
    private void drawPauseScreen(Graphics g) {
        // The pause screen is filled using the configured screen size rather than the canvas size.
        g.setColor(0);
        int w = GameConfig.getInstance().getScreenWidth();
        int h = GameConfig.getInstance().getScreenHeight();
        g.fillRect(0, 0, w, h);
        g.setColor(0xff0000);
        g.setFont(GameConfig.getInstance().getDefaultFont());
        if (hasPointerEvents()) {
            // The red text is centred horizontally, with its top edge on the screen's vertical
            // centre.
            g.drawString("点击屏幕继续", w >> 1, h >> 1, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawString("按任意键继续", w >> 1, h >> 1, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * The scene is static and shared. A null scene makes run skip painting and updating, while it
     * still sleeps each frame.
     */
    public static void setScene(GameScreen scene) {
        currentScene = scene;
    }

    protected final synchronized void pointerReleased(int x, int y) {
        // While paused, a release only unpauses and queues no action.
        if (paused) {
            setPaused(false);
            return;
        }
        hasPointerEvents();
        // A release lets go of the action that the last hit region queued.
        if (touchedRegion != -1) {
            // The release is queued even when the release point lies outside that region.
            pendingReleased |= touchRegions[touchedRegion][0];
        }
    }

    public static void requestExit() {
        // The flag is never cleared, so the loop cannot be restarted after this call.
        exitRequested = true;
    }

    protected final synchronized void pointerPressed(int x, int y) {
        // While paused, a touch only unpauses and is not turned into an action.
        if (paused) {
            setPaused(false);
            return;
        }
        if (hasPointerEvents() && touchRegions != null) {
            int quickAction = 0;
            if (touchRegions != null) {
                // Regions are scanned from last to first, so where regions overlap the highest
                // index wins. Edges are inclusive: a region at x 10, y 20 with width 30 and height
                // 40 takes x from 10 to 40 and y from 20 to 60.
                for (int i = touchRegions.length - 1; i >= 0; i--) {
                    if (x >= touchRegions[i][1] && y >= touchRegions[i][2] &&
                        x <= touchRegions[i][1] + touchRegions[i][3] && y <= touchRegions[i][2] + touchRegions[i][4]) {
                        touchedRegion = i;
                        quickAction = touchRegions[i][0];
                        break;
                    }
                }
            }
            // The action is queued like a key press. touchedRegion is never reset to -1 here, so a
            // later press outside every region queues 0, which changes nothing.
            if (touchedRegion != -1) {
                pendingPressed |= quickAction;
            }
        }
    }

    /**
     * Each action is one bit, and several keys share a bit. For example, '2' and 't' both give 4.
     * A code that matches nothing gives 0.
     */
    private static int mapKey(int keyCode) {
        switch (keyCode) {
            case '0': case 'm': return 1;
            case '1': return 2;
            case '2': case 't': return 4;
            case '3': return 8;
            case '4': case 'f': return 16;
            case '5': case 'g': return 32;
            case '6': case 'h': return 64;
            case '7': return 128;
            case '8': case 'b': return 256;
            case '9': return 512;
            case '*': case 'u': return 262144;
            case '#': case 'j': return 524288;
        }
        // The slot codes are read from the configuration when KeyCodes initialises, so they are
        // not compile-time constants and cannot be case labels. Because the switch is checked
        // first, a slot code equal to one of its characters gets the character's flag.
        if (keyCode == KeyCodes.keySlot0) return 1024;
        if (keyCode == KeyCodes.keySlot1) return 2048;
        if (keyCode == KeyCodes.keySlot2) return 4096;
        if (keyCode == KeyCodes.keySlot3) return 8192;
        if (keyCode == KeyCodes.keySlot4) return 16384;
        if (keyCode == KeyCodes.keySlot5) return 32768;
        if (keyCode == KeyCodes.keySlot6) return 65536;
        if (keyCode == KeyCodes.keySlot7) return 1048576;
        if (keyCode == KeyCodes.keySlot8) return 2097152;
        return 0;
    }

    protected final void showNotify() {
        super.showNotify();
    }

    protected final void hideNotify() {
        super.hideNotify();
        // Hiding the canvas always pauses, which stops looping audio and discards all pending and
        // held input.
        setPaused(true);
    }

    public final boolean hasPointerEvents() {
        // Touch is reported only when isTouchEnabled is true; otherwise the canvas acts as key-only.
        if (GameConfig.getInstance().isTouchEnabled()) {
            return super.hasPointerEvents();
        }
        return false;
    }

    public final void setPaused(boolean pause) {
        // Audio changes only when the paused state actually flips and a scene is set. The input
        // masks are cleared on every call, even when the state is unchanged.
        if (paused != pause) {
            paused = pause;
            if (currentScene != null) {
                if (pause) {
                    GameConfig.getAudio().stopIfLooping();
                } else {
                    GameConfig.getAudio().play("/bg.mid", -1);
                }
            }
        }
        pendingPressed = 0;
        pendingReleased = 0;
        // pendingPressed was just zeroed, so pressedKeys also becomes 0.
        pressedKeys = pendingPressed;
        heldKeys = 0;
    }
}
