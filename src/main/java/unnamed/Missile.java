/*
 * An animated sprite that moves right through a scrolling level. launch chooses a starting state
 * from the scene's mode. update advances one animation frame per call and moves x according to the
 * state. draw cuts the current frame from a sprite sheet and shifts it by the scroll offset. Each
 * state picks a sheet and a row of frameSequences from TileTable. Transitions happen when a
 * sequence reaches its last frame or when x passes the ScrollScene limits, and some of them set
 * the owning scene's state to 3.
 */
package unnamed;

import com.valroto.sports.GameScene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 实体类。实现了 TileTable 接口，管理动画、状态和位置更新。
 */
public final class Missile implements TileTable {
    /** 标志是否处于快速移动模式 */
    private boolean fastMode = false;
    /** 得分 */
    private int score = 0;
    /** 关联的游戏场景对象 */
    private GameScene game = null;
    /** 当前状态 */
    private byte state = 0;
    /** 当前 X 坐标 */
    private int x = 100;
    /** 当前 Y 坐标 */
    private int y = 200;
    /** 单帧的高度 */
    private int height;
    /** 单帧动画的宽度 */
    private int width;
    /** 精灵图集中的列数 */
    private int columns = 0;
    /** 精灵图集资源路径 */
    private String imagePath = "";
    /** 当前动画使用的帧序列索引数组 */
    private int[] frameSequence = null;
    /** 当前动画序列中的帧索引 */
    private int frameIndex = 0;

    /** 构造函数。初始化游戏引用并默认使用快速模式 */
    public Missile(GameScene game) {
        // frameSequence stays null until setState runs. launch with mode 0 to 3 must therefore
        // precede update or draw.
        this.game = game;
        fastMode = true;
    }

    /** 根据游戏模式重置状态和得分 */
    public final void launch() {
        // A mode outside 0 to 3 leaves the state and sprite sheet unchanged and only resets the
        // score.
        switch (game.getMode()) {
            case 0:
            case 1:
            case 2:
                setState((byte) 0);
                break;
            case 3:
                setState((byte) 9);
                break;
        }
        score = 0;
    }

    /** 在给定的图形上下文中绘制当前帧 */
    public final void draw(Graphics g) {
        // The frame number becomes a cell in the sheet: column n % columns, row n / columns.
        // Example: with 9 columns, frame 12 is column 3, row 1, giving srcX 3 * width and srcY
        // height.
        int srcX = width * (frameSequence[frameIndex] % columns);
        int srcY = height * (frameSequence[frameIndex] / columns);
        Image img = DrawUtil.loadImage(imagePath);
        // The bottom-centre anchor makes (x, y) the sprite's foot point. Subtracting scrollX
        // converts level x into screen x.
        DrawUtil.drawImageRegion(g, img, srcX, srcY, width, height, 0, 
                                 x - ScrollScene.scrollX, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /** 更新帧动画和位置 */
    public final void update() {
        // The frame index is advanced before the state is checked, and it wraps to 0 after the
        // last frame.
        frameIndex = (frameIndex + 1) % frameSequence.length;
        // States not listed here, such as 2 and 6, only loop their animation without moving.
        switch (state) {
            case 0:
            case 9:
                if (frameIndex == frameSequence.length - 1) {
                    setState((byte) 5);
                    return;
                }
                break;
            case 5:
                // Fast mode steps by the shared GameScene.difficulty. Otherwise the step is 11
                // plus the mode plus DrawUtil.randomInRange(-2, 4), so in mode 1 it is 12 plus
                // that offset.
                if (fastMode) {
                    x += GameScene.difficulty;
                } else {
                    x += (11 + game.getMode()) + DrawUtil.randomInRange(-2, 4);
                }
                if (game.getMode() == 3) {
                    // In mode 3, passing the scroll limit by half the screen width plus 30 starts state
                    // 4, which moves at double speed until its sequence ends.
                    if (x - GameConfig.getInstance().getCenterX() - 30 > ScrollScene.maxScroll) {
                        setState((byte) 4);
                        return;
                    }
                } else if (game.getMode() == 1) {
                    // Example: with screen width 240, doubleScreenWidth 480 and maxScroll above
                    // 730, x = 490 gives (490 + 240 + 30) % 480 = 280. That lies strictly between
                    // 240 and 290, so state 7 starts and adds 20 per frame.
                    if (x + ScrollScene.doubleScreenWidth / 2 < ScrollScene.maxScroll && x > ScrollScene.doubleScreenWidth) {
                        int xOnScreen = (x + GameConfig.getInstance().getScreenWidth() + 30) % ScrollScene.doubleScreenWidth;
                        if (xOnScreen > GameConfig.getInstance().getScreenWidth() && xOnScreen < GameConfig.getInstance().getScreenWidth() + 50) {
                            setState((byte) 7);
                        }
                    }
                    // This check runs after the state-7 check, so passing maxScroll overrides
                    // state 7 in the same update. The scene is told to enter state 3 only in fast
                    // mode.
                    if (x > ScrollScene.maxScroll) {
                        setState((byte) 6);
                        if (fastMode) {
                            game.setState((byte) 3);
                        }
                    }
                } else if (x > ScrollScene.maxScroll) {
                    setState((byte) 6);
                    game.setState((byte) 3);
                    return;
                }
                break;
            case 4:
                // Doubling by a left shift: a difficulty of 6 moves 12 per frame.
                x += GameScene.difficulty << 1;
                if (frameIndex == frameSequence.length - 1) {
                    setState((byte) 6);
                    game.setState((byte) 3);
                    return;
                }
                break;
            case 7:
                // State 7 moves a fixed 20 per frame and returns to state 5 when its sequence
                // ends.
                x += 20;
                if (frameIndex == frameSequence.length - 1) {
                    setState((byte) 5);
                    break;
                }
                break;
        }
    }

    /** 获取当前状态 */
    public final byte getState() {
        return state;
    }

    /** 设置状态，并根据新状态重新加载精灵图集和动画序列 */
    private void setState(byte newState) {
        // The state indexes frameSequences, so every state passed in must be a valid row there.
        state = newState;
        Image bitmap = null;
        // State 2 uses a 5-column, single-row sheet. Every other state uses a 9-column sheet whose
        // frames are half the image height.
        switch (state) {
            case 2:
                columns = 5;
                imagePath = "/qianqiu.png";
                bitmap = DrawUtil.loadImage(imagePath);
                height = bitmap.getHeight();
                width = bitmap.getWidth() / columns;
                // State 2 also moves the entity just left of the screen centre, at y 205.
                x = GameConfig.getInstance().getCenterX() - 10;
                y = 205;
                break;
            default:
                columns = 9;
                imagePath = "/r0.png";
                bitmap = DrawUtil.loadImage(imagePath);
                height = bitmap.getHeight() / 2;
                width = bitmap.getWidth() / columns;
                break;
        }
        // Resetting the index starts each new animation from its first frame.
        frameSequence = frameSequences[state];
        frameIndex = 0;
    }

    /** 获取当前 X 坐标 */
    public final int getX() {
        return x;
    }

    /** 设置新的坐标位置 */
    public final void setPosition(int newX, int newY) {
        // Only the position changes; the state and animation are kept.
        x = newX;
        y = newY;
    }

    /** 获取当前 Y 坐标 */
    public final int getY() {
        return y;
    }

    /** 设置或取消设置快速模式 */
    public final void setFastMode(boolean fast) {
        // This flag controls how state 5 moves and whether the mode-1 finish tells the scene to
        // enter state 3.
        this.fastMode = fast;
    }

    /** 获取当前得分 */
    public final int getScore() {
        return score;
    }

    /** 处于状态 5、4 或 7 时得分加一 */
    public final void addScore() {
        // Points count only in the moving states 5, 4 and 7.
        if (state == 5 || state == 4 || state == 7) {
            score++;
        }
    }

    /** 直接设置得分 */
    public final void setScore(int score) {
        // Unlike addScore, this ignores the current state.
        this.score = score;
    }
}
