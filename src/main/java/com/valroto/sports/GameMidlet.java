/*
 * MIDlet entry point. The constructor fills the shared GameConfig singleton with a 240x320 screen,
 * frame interval 80, help text, contact text and key settings. The first startApp builds one
 * GameCanvas with a SportsScreen scene, starts its thread and shows it, while later calls only
 * show it again. Static accessors expose the canvas and the instance for exitGame.
 */
package com.valroto.sports;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.DrawUtil;
import unnamed.GameCanvas;
import unnamed.GameConfig;

public class GameMidlet extends MIDlet {
	private static GameCanvas gameCanvas;
	private static GameMidlet instance;
	private GameConfig config=null;

	public GameMidlet() {
		instance = this;
		config=GameConfig.getInstance();
		config.setScreenWidth(240);
		config.setScreenHeight(320);
		config.setImageEncoded(false);
		config.setTouchEnabled(false);
		config.setFrameInterval(80);
		config.setBackBuffered(false);
		config.setGcThreshold(200);
		//游戏说明
		config.setHelpText("游戏规则：\n屏幕下方会随机出现各种方向的箭\n头，箭头只有在移动到相对应的按\n键槽时按中，角色才会加速或者进\n行运动动作。\n关于按键：\n2键或向上键：上\n8键或向下键：下\n6键或向右键：右\n4键或向左键：左\n5键/中键：确定\n左软键：菜单\n右软键：返回/退出\n");
		//客服信息
		config.setContactInfo("游戏名称：燃烧青春运动会\n运营公司：示例网络公司\n客服电话：000-00000000\n客服邮箱：service@mail.example");
		//配置特征码
		config.setDefaultKey("buyupaobuntssss");
		//配置手机型号
		config.setMobileModel(0);
		config.setDefaultFont(DrawUtil.defaultFont);
	}

	/**
	 * 暂停程序
	 */
	protected void pauseApp() {
		Display.getDisplay(this).getCurrent();
		// The canvas is null until the first startApp, so a pause before then does nothing.
		if (gameCanvas != null)
			gameCanvas.setPaused(true);
	}

	/**
	 * 运行程序
	 */
    public void startApp() {
        // Keeps a resumed app from creating a second canvas and drawing thread.
        if (gameCanvas == null) {
			gameCanvas = new GameCanvas(this);
			//初始化场景
			GameCanvas.setScene(new SportsScreen());
			//启动绘制线程
            new Thread(gameCanvas).start();
        }

		try {
				Display.getDisplay(this).setCurrent(gameCanvas);
		} catch (Exception e) {
			System.out.println("Exception " + e);
		}
	}

	/**
	 * 退出游戏
	 */
	public static void exitGame() {
		// Needs the constructor to have run, since instance is set only there.
		getInstance().destroyApp(true);
		getInstance().notifyDestroyed();
	}

	public void destroyApp(boolean unconditional) {
	}

	public static GameCanvas getGameCanvas() {
		return gameCanvas;
	}

	public static GameMidlet getInstance() {
		return instance;
	}	
}
