/*
 * Holds static game tables (story text, level weights and scores, upgrade rows, map points), and
 * tiles the background image down the screen.
 */
package com.valroto.sports;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GameConfig;

public final class GameData {
	//开场故事文字
	static final String[] storyLines = {
			"四年一届的青春运动会拉开了大幕，世界各国的顶级运动员都聚集于此。。。",
			"他们都是各个项目领域的高手，他们只有一个目的，就是获得冠军。。。。",
			"场上的战斗由此开始。。。" };
	private static final int[] baseValues={400,100};
	/**
	 * Row n, counting from 0, has n+2 entries, and there are ten rows to match the ten
	 * levelScores.
	 */
	private static final int[][] levelWeights={{60,40},{60,30,10},{30,30,20,20},{30,20,20,30},{20,20,20,20,20},
		{20,20,15,15,15,15},{20,15,10,10,10,15,15},{20,20,10,10,10,10,10,10},
		{20,20,10,10,10,10,10,5,5},{20,20,20,10,10,10,5,5,3,2}};
	private static final int[] levelScores={100,250,600,900,1400,2000,2600,3500,4500,5500};
	private static final String[] weaponDescriptions={"造成一定范围大伤害",
		"大范围内的鱼集中","可以网住任何鱼类"};
	private static final int[][] mapPoints={{170,267},{150,223},{122,195},{137,156},{157,132},{175,98},{132,88},{80,99},
		{94,63},{55,54}};
	private static final int[][] upgradeTable={
		{5,10,0,0},
		{7,20,50,1},
		{9,25,200,2},
		{11,40,600,3},
		{13,55,1200,4},
		{15,80,2000,6}
	};
	private static final int[] priceLevels={10,50,100,1000};
	private static final int[] bonusLevels={10,50,100,1000};
	private static final int[] rankScores={200,500,1000};

	/**
	 * 绘制游戏的背景
	 * @param g 绘图对象
	 */
	public static void drawBackground(Graphics g){
		//绘制游戏的背景
		Image back=DrawUtil.loadImage("/tmbg.png");
		// Tiles one column at x=0, stepping by the image height. On a 320-pixel screen a 100-pixel
		// image is drawn at 0, 100, 200 and 300, so the last tile can run past the bottom.
		for(int y=0;y<GameConfig.getInstance().getScreenHeight();y+=back.getHeight()){
			DrawUtil.drawImageAt(g,back, 0,y, 0);
		}
		
	}
}
