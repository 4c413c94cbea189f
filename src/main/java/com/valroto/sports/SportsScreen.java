/*
 * Runs a game's screen flow as a state machine of byte codes kept in the inherited mode field.
 * onKeyPressed reacts to key masks for the current state, render draws that state, and update
 * advances loading and live play. Every transition made through setState runs the new state's
 * entry work, such as laying out help or contact text, restarting the story or handing the chosen
 * project to the GameScene. It then clears DrawUtil's image cache and runs the garbage collector.
 * Help and sound opened from the pause menu return by assigning mode directly, so paused stays
 * true and play comes back at the pause list.
 */
package com.valroto.sports;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.PagedText;
import unnamed.TileTable;

public  final class SportsScreen extends GameScreen{

    private int  frame; /** 卡通人物动画帧数**/
    private int scroll;/** 动画滚动**/

    /**
     * State codes stored in mode. The codes 15, 22 and 38 are also handled below as bare numbers
     * with no named constant.
     */
    private static final byte STATE_LOADING = 1;
    private static final byte STATE_PREFACE = 2;
    private static final byte STATE_MENU = 3;
    private static final byte STATE_HELP = 4;
    private static final byte STATE_ABOUT = 5;
    private static final byte STATE_SOUND = 7;
    private static final byte STATE_LOAD_GAME = 13;
    private static final byte STATE_PLAY = 14;
    private static final byte STATE_SELECT_PROJECTS = 16;
    private static final byte STATE_EXIT = 18;
    /**
     * Left without private, unlike the other state codes, so other classes in the package can
     * refer to it.
     */
    static final byte STATE_RESULT = 20;
    private static final byte STATE_FISH = 23;
    /**
     * In this state the pages of GameData.storyLines are shown one at a time, and after the last
     * page the main menu opens.
     */
    private static final byte STATE_PLAY_SEQ = 101;
    /** 顺序播放剧情**/
    private int phase=0;
    /** 主菜单菜单项**/
    private int[] menuItems=new int[6];
    /**
     * Index into menuItems of the single entry being shown. It wraps both ways, so from 0 the
     * previous-key mask gives (0-1+6)%6 = 5.
     */
    private int menuIndex=0;

    /**
     * Pause entries by position. Slot 0 keeps the array default 0, which the pause switch treats
     * as resume, and the constructor sets 1, 2 and 3 (sound, help, return to menu). The same codes
     * pick rows of pause.png.
     */
    private int[] pauseItems = new int[4];
    private int pauseIndex = 0;

    /** 当前状态是否届暂停**/
    private boolean paused=false;

    /**
     * Shared ScoreStore instance. The first value of a project's entry must be above zero before
     * that project can be started.
     */
    private ScoreStore progress;

    /**
     * Receives keys, updates and rendering during STATE_PLAY, and is reset whenever a round is
     * left for the menu or the project list.
     */
    private GameScene round;

    private boolean busy = false;

    /**
     * Load progress in percent, 0 to 100. It is set to 0 on entering STATE_LOAD_GAME and raised by
     * 2 on each update.
     */
    private int loadPercent = 0;

    private FishSpawner layout=null;

    /**
     * Highlighted project on the project list, 0 to 3. It is passed to round.setMode when loading
     * begins.
     */
    private int selected=0;

    /**
     * Animation counter for the fish screen. The values used for drawing run 0 to 100 and then
     * wrap to 0.
     */
    private int tick2 = 0;

    /**
     * setState(STATE_LOADING) defines no entry work for that state, so it only records the mode
     * and clears the image cache. The GameScene is created last and receives this screen.
     */
    public SportsScreen(){
        super();
        if(layout == null)
            layout = new FishSpawner();
        layout.spawnFishes(10);
        // Menu slot 0 keeps the default 0 (project selection). The other slots hold codes 1, 3, 4,
        // 5 and 6, which the menu switch handles as homepage, sound, help, about and exit prompt.
        // Each code is also the row drawn from menuf.png.
        menuItems[1] =1;
        menuItems[2] =3;
        menuItems[3] =4;
        menuItems[4] =5;
        menuItems[5] =6;

        pauseItems[1] =1;
        pauseItems[2] =2;
        pauseItems[3] =3;

        progress = ScoreStore.getInstance();
        setState(STATE_LOADING);

        round = new GameScene(this);
    }

    /**
     * 游戏中未暂停时把按键交给场景处理
     */
    public final boolean onKeyReleased(int keyStates){
        // Release events are forwarded only during unpaused play, and only when the key state
        // overlaps mask 16383. Returning true reports the key as consumed. Presses in the same
        // situation also reach round.handleKey, so the scene receives both presses and releases.
        if((mode == STATE_PLAY) && !paused && DrawUtil.testFlag(keyStates, 16383))
        {
            round.handleKey(keyStates);
            return true;
        }
        return false;
    }

    /**
     * 处理用户输入
     */
    public final void onKeyPressed(int keyStates)
    {
        // Dispatches on mode, testing key masks with DrawUtil.testFlag. A state with no case here
        // ignores input.
        switch(mode){
            case STATE_LOADING:
                handleKey(keyStates);
                break;
            case STATE_MENU:
                // While the exit prompt is up, menu navigation is ignored: one mask leaves through
                // STATE_EXIT and the other closes the prompt.
                if(isConfirmingExit()){
                    if (DrawUtil.testFlag(keyStates , 32768) )
                    {
                        setState(STATE_EXIT);
                    }
                    else if (DrawUtil.testFlag(keyStates , 65536))
                    {
                        setConfirmingExit(false);
                    }
                }else {
                    if (DrawUtil.testFlag(keyStates , 4112))
                    {
                        // Adding menuItems.length before the modulo keeps the index non-negative
                        // when stepping back from 0.
                        menuIndex = ( menuIndex -1+menuItems.length)%menuItems.length;
                    }else if (DrawUtil.testFlag(keyStates , 8256))
                    {
                        menuIndex = ( menuIndex +1)%menuItems.length;
                    }
                    else if(DrawUtil.testFlag(keyStates , 49184))
                    {
                        // Acts on the entry's code, not its position. Code 8 is accepted but does
                        // nothing. Code 2 opens state 15, which render draws nothing for and which
                        // waits only for the back mask.
                        switch ( menuItems[menuIndex])
                        {
                            case 0:
                                setState(STATE_SELECT_PROJECTS);
                                break;
                            case 1:
                                openHomepage();
                                break;
                            case 3:
                                setState(STATE_SOUND);
                                break;
                            case 4:
                                setState(STATE_HELP);
                                break;
                            case 5:
                                setState(STATE_ABOUT);
                                break;
                            case 6:
                                setConfirmingExit(true);
                                break;
                            case 8:
                                break;
                            case 2:
                                setState((byte) 15);
                                break;
                        }
                    }

                }

                break;
            case STATE_PREFACE:
            {
                // Any key at all starts the story sequence.
                if(keyStates != 0)
                    setState(STATE_PLAY_SEQ);
            }
            break;
            case STATE_HELP:
            {
                if(DrawUtil.testFlag(keyStates , 1028))
                {
                    textBox.scrollUp();
                }
                else if(DrawUtil.testFlag(keyStates ,2304))
                {
                    textBox.scrollDown();
                }
                else if(DrawUtil.testFlag(keyStates ,65536))
                {
                    // The text box is reset before leaving. When help was opened from the pause
                    // menu, mode is assigned directly instead of through setState, so paused stays
                    // true and the pause list reappears; setState(STATE_PLAY) would unpause.
                    textBox.reset();
                    if (paused)
                        mode = STATE_PLAY;
                    else
                        setState(STATE_MENU);
                }

            }
            break;
            case STATE_ABOUT:
            {
                if(DrawUtil.testFlag(keyStates , 1028))
                {
                    textBox.scrollUp();
                }
                else if(DrawUtil.testFlag(keyStates , 2304))
                {
                    textBox.scrollDown();
                }
                else if(DrawUtil.testFlag(keyStates ,65536))
                {
                    // In this code the about screen is opened only from the main menu, so it
                    // always returns there through setState.
                    setState(STATE_MENU);
                    textBox.reset();
                }
            }
            break;
            case STATE_EXIT:
            {
                if(DrawUtil.testFlag(keyStates ,32768))
                {
                    openHomepage();
                }
                else if(DrawUtil.testFlag(keyStates ,65536))
                {
                    // Ends the midlet first and then asks the canvas to stop.
                    GameMidlet.exitGame();
                    GameCanvas.requestExit();
                }
            }
            break;
            case STATE_SOUND:
            {
                if(DrawUtil.testFlag(keyStates ,32768))
                {
                    // Enabling audio also restarts the background track, and disabling stops
                    // playback. Both choices return to the pause list or the main menu the same
                    // way the help screen does.
                    GameConfig.getAudio().setEnabled(true);
                    GameConfig.getAudio().play("/bg.mid", -1);
                    if (paused)
                        mode = STATE_PLAY;
                    else
                        setState(STATE_MENU);
                }
                else if(DrawUtil.testFlag(keyStates ,65536))
                {
                    GameConfig.getAudio().setEnabled(false);
                    GameConfig.getAudio().stop();
                    if (paused)
                        mode = STATE_PLAY;
                    else
                        setState(STATE_MENU);
                }

            }
            break;
            case 15:
            {
                if (DrawUtil.testFlag(keyStates , 65536))
                {
                    if (paused)

                        mode = STATE_PLAY;
                    else
                        setState(STATE_MENU);
                }
            }
            break;
            case STATE_PLAY_SEQ:
            {
                if(DrawUtil.testFlag(keyStates ,49184))
                {
                    showNextStory();
                }
            }
            break;
            case STATE_SELECT_PROJECTS:
            {
                // While a banner is up, only the confirm mask is read, and it just dismisses the
                // banner.
                if(getBannerType() > 0)
                {
                    if (DrawUtil.testFlag(keyStates , 49184))
                    {
                        clearBanner();
                    }
                }
                else {
                    // Confirm opens a project only if its stored entry's first value is above
                    // zero; otherwise a banner says the previous project's championship must be
                    // won first. The selection wraps over four projects: from 0 the up mask gives
                    // (0+4-1)%4 = 3, and from 3 the down mask gives 0.
                    if(DrawUtil.testFlag(keyStates , 49184))
                    {
                        if(progress.getEntry(selected)[0] > 0)
                        {
                            setState(STATE_LOAD_GAME);
                        }
                        else{
                            showBanner("你必须获得上一项目的冠军，才能开启本项目！", 1);
                        }
                    }
                    else if(DrawUtil.testFlag(keyStates ,65536))
                    {
                        setState(STATE_MENU);
                    }
                    else if(DrawUtil.testFlag(keyStates ,2304))
                        selected = (selected + 1) % 4;
                    else if(DrawUtil.testFlag(keyStates ,1028))
                        selected = (selected + 4 - 1) % 4;
                }
            }
            break;
            case STATE_PLAY:
            {
                // A banner type of -1 means no banner. While any banner is up, neither gameplay
                // nor pause keys are processed.
                if(getBannerType() >= 0)
                {
                    if(getBannerType() == 4)
                    {
                        if(DrawUtil.testFlag(keyStates , 49184))
                        {
                            // The banner with type 4 asks whether to leave for the main menu.
                            // Confirming unpauses first and passes through STATE_RESULT before the
                            // menu, so both states run their entry work before the scene is reset.
                            setPaused(false);
                            setState(STATE_RESULT);
                            setState(STATE_MENU);
                            round.reset();
                            clearBanner();
                        }
                        else if(DrawUtil.testFlag(keyStates ,65536))
                        {
                            clearBanner();
                        }
                    }
                    else if(getBannerType() != -1)
                    {
                        if(DrawUtil.testFlag(keyStates , 49184))
                        {
                            clearBanner();
                        }
                    }

                }
                else {
                    // The pause cursor wraps at both ends, so moving up from 0 lands on
                    // pauseItems.length - 1 = 3.
                    if(paused){
                        if(DrawUtil.testFlag(keyStates ,2304))
                        {
                            pauseIndex =(pauseIndex == (pauseItems.length - 1))?0:(pauseIndex + 1);
                        }
                        else if(DrawUtil.testFlag(keyStates ,1028))
                        {
                            pauseIndex =(pauseIndex == 0)?(pauseItems.length -1):(pauseIndex - 1);
                        }
                        else if(DrawUtil.testFlag(keyStates ,16416))
                        {
                            // Sound and help are entered through setState but come back by
                            // assigning mode, which keeps the pause. Resume clears paused through
                            // setPaused, which also resets pauseIndex. Entry 3 raises the type-4
                            // banner handled above.
                            switch (pauseItems[pauseIndex]){
                                case 1:
                                    setState(STATE_SOUND);
                                    break;
                                case 2:
                                    setState(STATE_HELP);
                                    break;
                                case 0:
                                    setPaused(false);
                                    break;
                                case 3:
                                    showBanner("确定要返回主菜单吗？", 4);
                                    break;

                            }
                        }
                    }else{
                        // The 32768 mask pauses, and every other press goes to the scene.
                        if (DrawUtil.testFlag(keyStates ,32768))
                        {
                            setPaused(true);
                        }
                        else
                             round.handleKey(keyStates);
                    }



                }



            }
            break;
            case STATE_RESULT:
            {
                // From the result screen, one mask resets the round and opens project selection;
                // the other returns to the menu and then resets the round.
                if(DrawUtil.testFlag(keyStates ,32768))
                {
                    round.reset();
                    setState(STATE_SELECT_PROJECTS);
                }
                else if(DrawUtil.testFlag(keyStates ,65536))
                {
                    setState(STATE_MENU);
                    round.reset();
                }
            }
            break;
            case STATE_FISH:
            {
                if(DrawUtil.testFlag(keyStates ,65536))
                {
                    setState(STATE_MENU);
                }
            }
            break;
            // State 38 has no named constant. It waits for the 32768 mask and then shows the
            // preface.
            case 38:
            {
                if(DrawUtil.testFlag(keyStates ,32768))
                {
                    setState(STATE_PREFACE);
                }
            }
            break;
        }
    }
    /**
     * 绘制当前状态
     */
    public final void render(Graphics g)
    {
        // Some cases return early and the rest break. Nothing follows the switch, so both paths
        // end the frame the same way.
        switch (mode){
            case STATE_LOADING:
                // drawLogoSequence returns true once its sequence has finished. The background
                // track then starts and the preface follows.
                if(drawLogoSequence(g , true)){
                    GameConfig.getAudio().play("/bg.mid", -1);
                    setState(STATE_PREFACE);
                }
                break;
            case STATE_MENU:
                {
                    if(isConfirmingExit())
                        drawExitPrompt(g);
                    else{
                        DrawUtil.drawImageAt(g ,  DrawUtil.loadImage("/cover.png"), 0 , 0, 0);
                        // Only the current menu entry is drawn, as one row of menuf.png. It is
                        // centred on a backing strip placed 12 pixels above it, with arrows spaced
                        // to the strip's width minus 24.
                        int left = screenHeight - 65;
                        Image menu = DrawUtil.loadImage("/fontbg.png");
                        int right = config.getCenterX();
                        DrawUtil.drawImageAt(g, menu, right, left - 12, Graphics.HCENTER | Graphics.TOP);
                        drawMenuItem(g, menuItems[menuIndex], right, left);
                        drawHighlight(g, right, left, menu.getWidth() - 24);
                    }
                }
                break;

            case STATE_PREFACE:
            {
                DrawUtil.drawImageAt(g ,  DrawUtil.loadImage("/cover.png"), 0 , 0, 0);
                // The prompt is drawn only on frames picked by randomInRange, which makes it
                // flicker.
                if(DrawUtil.randomInRange(0, 3) > 0)
                {
                    g.setFont(config.getDefaultFont());
                    g.setColor(0xff0000);
                    GameMidlet.getGameCanvas().hasPointerEvents();
                    g.drawString("按任意键继续" , screenWidth / 2, screenHeight -40, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
            break;
            case STATE_HELP:
            {
                paintBackground(g);
                textBox.paint(g);
                // xx.png and ss.png are drawn 10 pixels left and right of centre, and only while
                // more text lies below or above.
                if(textBox.canScrollDown())
                    DrawUtil.drawImageAt(g , DrawUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                if(textBox.canScrollUp())
                    DrawUtil.drawImageAt(g  , DrawUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                drawSoftKeys(g , (byte) -1, (byte) 1);
            }
            break;
            case STATE_ABOUT:
            {
                paintBackground(g);
                textBox.paint(g);
                if(textBox.canScrollDown())
                    DrawUtil.drawImageAt(g ,DrawUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                if(textBox.canScrollUp())
                    DrawUtil.drawImageAt(g ,DrawUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                drawSoftKeys(g , (byte) -1, (byte) 1);
            }
                break;
            case STATE_EXIT:
                drawMoreGames(g);
                return;
            case STATE_SOUND:
            {
                paintBackground(g);
                DrawUtil.drawImageAt(g , DrawUtil.loadImage("/sound.png"), screenWidth >> 1, 100, Graphics.HCENTER | Graphics.TOP);
                drawSoftKeys(g, (byte) 3, (byte) 4);
            }
            break;
            case STATE_LOAD_GAME:
            {
                // Clears to black, then draws the background, a running figure and a progress bar
                // 190 pixels down.
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                DrawUtil.drawImageByPath(g, "/gatebj.png");
                Image playerSheet = DrawUtil.loadImage("/r0.png");
                // The sheet holds 9 columns by 2 rows of equal frames, so one frame is a ninth of
                // its width and half its height.
                int iw = playerSheet.getWidth()/9;
                int ih = playerSheet.getHeight()/2;
                // The animation plays frameSequences[5]. Each value is a cell in a
                // sheet of 9 columns and 2 rows, so a value of 11 means column 2 of row 1.
                frame = (frame +1)%(TileTable.frameSequences[5].length);
                DrawUtil.drawImageRegion(g, playerSheet, (TileTable.frameSequences[5][frame]%9)*iw, (TileTable.frameSequences[5][frame]/9)*ih, iw, ih, 0, config.getCenterX(), 160, Graphics.BOTTOM | Graphics.HCENTER);

                Image bar = DrawUtil.loadImage("/process.png");
                int barX = (screenWidth - bar.getWidth()) / 2;
                DrawUtil.drawImageAt(g, bar, barX, 190, 0);
                Image barFill = DrawUtil.loadImage("/process1.png");
                int barFillWidth = barFill.getWidth();
                int barFillX = (screenWidth - barFillWidth) / 2;
                // The fill width scales with loadPercent over the fill image's width minus 2. With
                // a 102-pixel image, 50% gives 50*100/100 = 50 pixels and 100% gives 100.
                DrawUtil.drawImageRegion(g, barFill,
                        0, 0,
                        loadPercent * (barFillWidth - 2) / 100, barFill.getHeight(),
                        0, barFillX, 190, 0);
                g.setColor(0xff0000);
                g.setFont(GameConfig.getInstance().getDefaultFont());
                g.drawString(loadPercent + "% 载入中。。。", screenWidth >> 1, 185, Graphics.HCENTER | Graphics.BOTTOM);
            }
            break;
            case STATE_SELECT_PROJECTS:
            {
                paintProjects(g);
                return;
            }
            case STATE_PLAY:
                {
                    paintPause(g);
                    // The overlay is drawn after the game or pause list so it sits on top.
                    if(getBannerType() >= 0)
                        paintOverlay(g);
                }
            break;
            case STATE_PLAY_SEQ:
                DrawUtil.clearScreen(g, 0);
                Image background=null;

                // The sky image moves 5 pixels each frame. Drawing it twice at x = scroll, once
                // anchored left and once anchored right, makes one copy end where the other
                // starts, so the strip stays covered as it wraps. The figure bobs by scroll % 3
                // pixels.
                if(phase==0){

                    background=DrawUtil.loadImage("/sky.png");
                    scroll=(scroll+5)%background.getWidth();
                    DrawUtil.drawImageAt(g ,background, scroll, 10, Graphics.TOP | Graphics.LEFT);
                    DrawUtil.drawImageAt(g ,background, scroll, 10, Graphics.TOP | Graphics.RIGHT);
                    DrawUtil.drawImageAt(g ,DrawUtil.loadImage("/k_f0.png"), 0, 40+scroll%3, 0);
                    textBox.setPosition(10, screenHeight-100);
                }else if(phase==1){
                    DrawUtil.drawImageAt(g ,DrawUtil.loadImage("/jq2.png"),config.getCenterX(), 10, Graphics.HCENTER | Graphics.TOP);
                    // scroll cycles 0 to 5, so scroll/3 shows cd0.png for three frames and cd1.png
                    // for three. The modulo also brings any larger value left over from phase 0
                    // into that range.
                    scroll=(scroll+1)%6;
                    background=DrawUtil.loadImage("/cd"+scroll/3+".png");
                    DrawUtil.drawImageAt(g ,background, config.getCenterX(), 10, Graphics.HCENTER | Graphics.TOP);
                    textBox.setPosition(10, screenHeight-100);
                }else if(phase==2){
                    // Later phases draw only text, placed from the vertical centre.
                    textBox.setPosition(10, config.getCenterY());
                }

                textBox.paint(g);
                drawSoftKeys(g, (byte) 6, (byte) -1);

            break;
            case STATE_FISH:
                paintFish(g);
                return;
            case 15:
                {
                    return;
                }
            case STATE_RESULT:
            {
                paintPause(g);
                drawSoftKeys(g, (byte) 6, (byte) 1);
                return;
            }

            default:
                    break;
        }


    }

    private void paintFish(Graphics g){
        paintBackground(g);
        // Lays out 10 fish on a 4-column grid inside a framed panel. A row ends after each index
        // where i % 4 == 3, which gives rows of 4, 4 and 2.
        int col = 4;
        int row = 3;
        int x = 10, y = 35;
        int width = screenWidth - 10 - 10;
        int height = screenHeight - 60;
        g.setColor(0x4356A5);
        g.fillRect(x, y, width, height);
        g.setColor(0x01C1B2);
        g.drawRect(x, y, width, height);
        int cellWidth = (screenWidth - 15 - 15) / col;
        int cellHeight = height / row;
        int x2 = 15 + cellWidth / 2;
        x = x2;
        y += 20;
        // The post-increment compares the old value: at 100 it becomes 101 and is then reset, so
        // the drawn values run 0 to 100.
        if(tick2++ == 100)
            tick2 = 0;
        for(int i = 0; i < 10; i++)
        {
            Image image = DrawUtil.loadImage("/fish/pf" + i + ".png");
            // Each fish image holds two frames side by side, and tick2/2 % 2 switches between them
            // every two ticks.
            int imageWidth = image.getWidth() / 2;
            int imageHeight = image.getHeight();
            g.setColor(0);
            g.fillRect(x - imageWidth / 2, y - imageHeight / 2, imageWidth, imageHeight);
            g.setColor(0x9B5352);
            g.drawRect(x - imageWidth / 2, y - imageHeight / 2, imageWidth, imageHeight);
            DrawUtil.drawImageRegion(g, image, imageWidth * (tick2 / 2 % 2), 0, imageWidth, imageHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
            // 鱼名图按行排列，每行一个名字
            Image names = DrawUtil.loadImage("/fish/fishname.png");
            int nameWidth = names.getWidth();
            // The sheet is divided into 10 equal rows. Row i holds the name of fish i, drawn 25
            // pixels below the fish's centre.
            int nameHeight = names.getHeight() / 10;
            DrawUtil.drawImageRegion(g, names, 0, nameHeight * i, nameWidth, nameHeight, 0, x, y + 25, Graphics.HCENTER | Graphics.TOP);
            if((i % col) == col - 1)
            {
                x = x2;
                y += cellHeight;
            } else
            {
                x += cellWidth;
            }
        }

        drawSoftKeys(g, (byte) -1, (byte) 1);
    }

    /**
     * Moves to the next story page. Past the last page, phase is clamped to the last index and the
     * menu opens. Otherwise the page is laid out below the height of jq2.png with a typewriter
     * effect, white text and alignment 2. setState(STATE_PLAY_SEQ) sets phase to -1 first, so its
     * first call shows page 0.
     */
    private void showNextStory(){
        phase++;
        if(phase>=GameData.storyLines.length){
            phase=GameData.storyLines.length-1;
            setState(STATE_MENU);
        }else{
            Image bg=DrawUtil.loadImage("/jq2.png");
           textBox.layout(GameData.storyLines[phase], config.getDefaultFont(), 15, 25+bg.getHeight(), screenWidth-30, screenHeight-20-25-bg.getHeight(), 0);
            textBox.startTypewriter((byte)1);
            textBox.setColor(0xFFffff);
            textBox.setAlign(2);
        }
    }

    private void paintProjects(Graphics g)
    {
        DrawUtil.drawImageAt(g, DrawUtil.loadImage("/gatebj.png"), 0, 0, 0);

        // The four project titles come from xmtitle.png, split into two columns and four rows. The
        // right column is used for the selected row and the left column for the others, starting
        // 80 pixels down and spaced 33 apart.
        int xx = 0;
        int left = 80;
        Image fontbg = DrawUtil.loadImage("/fontbg.png");
        DrawUtil.drawImageAt(g, fontbg, config.getCenterX(), 10, Graphics.TOP | Graphics.HCENTER);
        DrawUtil.drawImageAt(g, DrawUtil.loadImage("/xiangmu.png"), config.getCenterX(), 20, Graphics.TOP | Graphics.HCENTER);
        xx = config.getCenterX();
        Image mens = DrawUtil.loadImage("/xmtitle.png");
        int j = 0;
        int w = (mens.getWidth() >> 1);
        int h = mens.getHeight() / 4;
        while(j < 4)
        {
            if(j == selected)
            {
                DrawUtil.drawImageRegion(g, mens, w, j * h, w, h, 0, xx, left, Graphics.TOP | Graphics.HCENTER);
                drawHighlight(g, xx, left, w + 30);
            }
            else
                DrawUtil.drawImageRegion(g, mens, 0, j * h, w, h, 0, xx, left, Graphics.TOP | Graphics.HCENTER);
            left += 33;
            j++;
        }
        drawSoftKeys(g, (byte) 0, (byte) 1);
        // The banner overlay is drawn only for types above 0, matching the key handling of this
        // state.
        if(getBannerType() > 0)
        {
            paintOverlay(g);
            return;
        }
    }



    private void paintPause(Graphics g){
        // When paused, shows the pause list from pause.png, split into two columns and four rows;
        // each entry's code picks its row and entries sit 30 pixels apart. Otherwise the scene
        // renders itself, followed by a soft key.
        if(paused){
            DrawUtil.drawImageByPath(g, "/gatebj.png");
            int xx =  screenWidth >> 1;
            int left = 80;
            int j=0;
                while (j < pauseItems.length)
                {
                    int index = pauseItems[j];
                    boolean select = (j == pauseIndex);
                    Image menus = DrawUtil.loadImage("/pause.png");
                    int w = (menus.getWidth() >> 1);
                    int h = menus.getHeight()/4;
                    if (select){
                        DrawUtil.drawImageRegion(g, menus, w, index*h, w, h, 0, xx, left, Graphics.TOP | Graphics.HCENTER);
                        drawHighlight(g, xx, left ,DrawUtil.loadImage("/fontbg.png").getWidth()-24);
                    }
                    else{
                        DrawUtil.drawImageRegion(g, menus, 0, index*h, w, h, 0, xx, left, Graphics.TOP | Graphics.HCENTER);
                    }
                    j++;
                    left += 30;
                }

        }else{
            round.render(g);
            drawSoftKeys(g, (byte) 2, (byte) -1);
        }
    }



    /**
     * Draws the left half of menujt.png at x - width/2 and the right half at x + width/2, 3 pixels
     * below y. The random dx moves both halves inward or outward together, so the pair jitters
     * symmetrically.
     */
    private static void drawHighlight(Graphics g,int x,int y ,int width){
        Image ico = DrawUtil.loadImage("/menujt.png");
        int dx = DrawUtil.randomInRange(-1 , 1);
        int w = ico.getWidth() >> 1;
        y = y + 3 ;
        DrawUtil.drawImageRegion(g, ico, 0, 0, w, ico.getHeight(), 0, x - width / 2 + dx, y, Graphics.TOP | Graphics.HCENTER);
        DrawUtil.drawImageRegion(g, ico, w, 0, w, ico.getHeight(), 0, x + width / 2 - dx, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * menuf.png is split into 7 equal rows and type picks the row, so type must be 0 to 6.
     */
    private static void drawMenuItem(Graphics g,int type,int x,int y){
        Image ico = DrawUtil.loadImage("/menuf.png");
        int h = ico.getHeight()/7;
        DrawUtil.drawImageRegion(g, ico, 0, type*h , ico.getWidth(), h, 0, x, y, Graphics.TOP | Graphics.HCENTER);

    }

    private void paintBackground(Graphics g){
        DrawUtil.drawImageAt(g ,DrawUtil.loadImage("/commbg.png"), 0, 0, 0);
        // Help, fish, about and state 15 get a header from rows 4, 2, 5 and 3 of menuf.png. State
        // 22 gets the shop title instead, and every other state gets only the plain background.
        int title = -1;
        switch (mode){
            case STATE_HELP:
                title = 4;
                break;
            case STATE_FISH:
                title = 2;
                break;
            case STATE_ABOUT:
                title = 5;
                break;
            case 15:
                title = 3;
                break;
        }

        if(title != -1){
            DrawUtil.drawImageAt(g ,DrawUtil.loadImage("/fontbg.png"), (screenWidth >> 1), 0 , Graphics.HCENTER | Graphics.TOP);
            drawMenuItem(g, title, (screenWidth >> 1), 10);
        }else if(mode == 22){
            final Image ico=DrawUtil.loadImage("/fontbg.png");
            int xx = screenWidth >> 1;
            int top = 1;
            DrawUtil.drawImageAt(g ,ico, xx, top, Graphics.HCENTER | Graphics.TOP);
            DrawUtil.drawImageAt(g ,DrawUtil.loadImage("/shop.png"), xx, top + 9, Graphics.HCENTER | Graphics.TOP);
        }

    }


    /**
     * mode is assigned before the switch so the entry work sees the new state. The text box is
     * created on first need by help or about. Every call, with or without entry work, ends by
     * clearing DrawUtil's image cache and calling System.gc.
     */
    public final void setState(byte newState){
        mode = newState;

        switch (mode){
            case STATE_MENU:
                setPaused(false);
                break;
            case STATE_HELP:
            {
                if(textBox == null)
                    textBox = new PagedText();
                // The help text is laid out with 20-pixel margins at the sides and 40-pixel
                // margins at the top and bottom.
                textBox.layout(config.getHelpText(), config.getDefaultFont(), 20, 40, screenWidth-40, screenHeight-80, 3);
                textBox.setColor(0xFFffff);
                textBox.setAlign(0);
            }
            break;
            case STATE_ABOUT:
               {
                   if(textBox == null)
                        textBox = new PagedText();
                        textBox.layout(config.getContactInfo(), config.getDefaultFont(), 20, 40, screenWidth-40, screenHeight-80, 0);
                        textBox.setColor(0xFFffff);
                        textBox.setAlign(0);

                }
                break;
                case STATE_LOAD_GAME:
                    {
                        // The selected project is passed to the scene before loading, and
                        // loadPercent restarts at 0.
                        round.setMode(selected);
                        loadPercent = 0;
                    }
                    break;
                case STATE_PLAY:
                {
                    setPaused(false);
                }
                break;
                case STATE_EXIT:
                {
                   showMoreGames();
                }
                break;
                case STATE_PLAY_SEQ:
                    phase=-1;
                    showNextStory();
                    break;
            }
        DrawUtil.clearImageCache();
        System.gc();
        }

    public final void update()
    {
        // During loading, the scene receives handleCommand with the current percent before it
        // grows. It therefore sees 0, 2, ..., 100 (51 calls), and the switch to STATE_PLAY happens
        // on the call that sees 100.
        switch (this.mode){
            case STATE_LOAD_GAME:
                round.handleCommand(loadPercent);
                if(loadPercent >= 100){
                    loadPercent = 100;
                    setState(STATE_PLAY);
                }
                else
                    loadPercent += 2;
                break;
            case STATE_PLAY:
                // Play is frozen while paused, and render shows the pause list instead.
                if(!paused)
                    round.update();
                break;
        }

    }

    /**
     * Every pause change also moves the pause cursor back to the first entry and closes the exit
     * prompt.
     */
    private void setPaused(boolean p){
        paused = p;
        pauseIndex = 0;
        setConfirmingExit(false);
    }
}
