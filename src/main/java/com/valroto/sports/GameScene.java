/*
 * Runs one arrow-timing round. handleCommand builds the player, track and rivals through action
 * codes. update then counts down, scrolls the track, spawns and retires arrows and moves the
 * sprites, and render draws it all. Key presses are judged against the oldest arrow, and each hit
 * or miss shifts a static difficulty that sets the spawn rate. setState(3) decides success and
 * saves the score, and update then hands over to the owner's result state.
 */
package com.valroto.sports;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GameConfig;
import unnamed.Missile;
import unnamed.PlayerSprite;
import unnamed.Runner;
import unnamed.ScrollScene;

public final class GameScene {
	
	/**
	 * Screen width: update stops spawning arrows once scrollX plus this value reaches maxScroll.
	 */
	private int offset=GameConfig.getInstance().getScreenWidth();
	private static int[] gateDelays = { 150, 150, 180, 180, 240, 240, 300,
		300, 360, 360 };
	// 得分
	private int hits=0;
	// 失误次数
	private int misses=0;
	private int mode=0;
	private int frameDelay=100;
	private GameConfig config=GameConfig.getInstance();
	// the ground
	private ScrollScene track=null;
	private SportsScreen owner=null;
	private Vector arrows=new Vector(5);
	/**
	 * 1 is the countdown, 2 is play and 3 is the result screen; update moves from 1 to 2, and
	 * setState(3) scores the round.
	 */
	private byte state = 0;
	private int animFrame = 0;
	private boolean success=false;
	// result of the last key judgement
	private int lastResult = -1;
	private Missile player=null;
	// sprites in sub-games
	private PlayerSprite gates[]=null;
	private Missile lines[]=null;
	private int timer = 0;
	// set when a key was pressed for the leading arrow
	private boolean pressed = false;
	// game difficulty
	public static int difficulty = 8;
	// 生成箭头的计时
	private long tickCounter=0;
	
	
	public GameScene(SportsScreen owner){
		this.owner=owner;
	}

	/**
	 * The action codes must run in order: setMode comes first because 30, 40 and 50 read mode, 20
	 * creates the player that 30 and 40 use, and 30 creates the track that setState(1) in 70
	 * resets.
	 */
	public final void handleCommand(int action) {
		switch (action) {
		case 20:
			if (player == null) {
				player = new Missile(this);
			}
			player.launch();
			break;
		case 30:
			if (track == null)
				track = new ScrollScene(player);
			track.setScene(mode);
			break;
		case 40:
			System.out.println("gameGate="+mode);
			player.setPosition(config.getCenterX() - 6, 205);
			if (mode == 0
					|| mode == 2) {
				// Modes 0 and 2 get two PlayerSprite rivals, offset (-10,-35) and (+10,+35) from
				// the player; mode 3 gets no rivals.
				gates = new PlayerSprite[2];
				gates[0] = new PlayerSprite(this, 0);
				gates[0].update();
				gates[0].setScreenPosition(player.getX() - 10,
						player.getY() - 35);
				gates[1] = new PlayerSprite(this, 1);
				gates[1].update();
				gates[1].setScreenPosition(player.getX() + 10,
						player.getY() + 35);
			} else if (mode == 3) {
				player.setPosition(config.getCenterX() - 6, 195);
			} else {
				// Mode 1 and any mode above 3 get two Missile rivals at the same offsets.
				lines = new Missile[2];
				
				lines[0] = new Missile(this);
				lines[0].launch();
				lines[0].setFastMode(false);
				lines[0].setPosition(player.getX() - 10,
						player.getY() - 35);
				lines[1] = new Missile(this);
				lines[1].setFastMode(false);
				lines[1].launch();
				lines[1].setPosition(player.getX() + 10,
						player.getY() + 35);
			}
			break;

		case 50:
			frameDelay = gateDelays[mode];
			break;
		case 60:
			break;
		case 70:
			// Starts a round: setState(1) resets the track speed, then the counters, the timer and
			// the arrows are cleared.
			setState((byte) 1);

			hits = 0;
			misses = 0;
			timer = 0;
			arrows.removeAllElements();
			break;
		}

	}

	/**
	 * Masks are tried in order and only the first match is judged, passing sides 2, 1, 0 and 3.
	 */
	public final void handleKey(int keyCode) {
		// 按键方向与首个箭头比对
		if (DrawUtil.testFlag(keyCode,1028)) {
			judgeHit(2);
		} else if (DrawUtil.testFlag(keyCode,4112)) {
			judgeHit(1);
		} else if (DrawUtil.testFlag(keyCode,8256)) {
			judgeHit(0);
		} else if (DrawUtil.testFlag(keyCode,2304)) {
			judgeHit(3);
		}
	}

	/**
	 * Judges only the arrow at index 0. The right side with a positive frame finishes the arrow,
	 * raises difficulty and counts a hit. A frame of 0 or less, or the wrong side, lowers
	 * difficulty and counts a miss. With no arrows, only pressed changes.
	 */
	private boolean judgeHit(int keyCode) {
		pressed = true;
		// judge if there is an arrow on the screen
		if (arrows.size() > 0) {
			Runner arrow = (Runner)arrows.elementAt(0);
			// judge if the pressed key is correct
		
			if (arrow.getSide() == keyCode) {
				lastResult = arrow.getFrame();
				if (lastResult > 0) {
					// sucessfully hit the arrow
					arrow.setFinished(true);
					adjustDifficulty(1);
					hits++;
				} else {
					// hit arrow falsely
					adjustDifficulty(-1);
					misses++;
				}
			} else {
				// judged falsely
				lastResult =0;
				// down difficulty
				adjustDifficulty(-1);
				misses++;
			}
		}
		return true;
	}

	/**
	 * 绘制小游戏
	 * @param g 绘图对象
	 */
	public final void render(Graphics g) {
		// scroll and paint the track
		track.paint(g);
		DrawUtil.drawImageAt(g, DrawUtil.loadImage("/gameq.png"),
				0,this.config.getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT);
		DrawUtil.drawImageAt(g, DrawUtil.loadImage("/yuandian.png"),
				210, Runner.rowY, Graphics.HCENTER | Graphics.VCENTER);
		// draw results
		if (lastResult >= 0) {
			Image resu= DrawUtil.loadImage("/resu.png");
			int w=resu.getWidth();
			int h=resu.getHeight()/3;
			DrawUtil.drawImageRegion(g,resu, 0,h*lastResult,w, h, 
					0, 210, Runner.rowY - 20,
					Graphics.BOTTOM | Graphics.HCENTER);
					
			// The judgement image shows for one frame only.
			lastResult = -1;
		}

		// draw the arrows
		int arrCnt=arrows.size();
		Runner tmp=null;
		for (int i = 0; i < arrCnt; i++) {
			tmp=(Runner) arrows.elementAt(i);
			tmp.draw(g);
		}
		// draw player role
		if(mode==0
				||mode==2){
			gates[0].paint(g);
		}else if(mode==1){
			lines[0].draw(g);
		}
		player.draw(g);
		if(mode==0
				||mode==2){
			 gates[1].paint(g);
		}else if(mode==1){
			lines[1].draw(g);
		}
		switch (state) {
		case 1:
			// Timer values 0-9 show the first third of num123.png, 10-19 the second and 20-29 the
			// third; from 30, start.png shows until state 2.
			if (timer < 30) {
				Image counter=DrawUtil.loadImage("/num123.png");
				// 三张图片
				int w=counter.getWidth()/3;
				int h=counter.getHeight();
				DrawUtil.drawImageRegion(g,counter,  timer / 10*w, 0, 
					w, h, 0, config.getCenterX(),
					config.getCenterY(), Graphics.HCENTER
							| Graphics.VCENTER);
			} else {
				DrawUtil.drawImageAt(g, DrawUtil.loadImage("/start.png"), config
						.getCenterX(), config.getCenterY(), Graphics.HCENTER
						| Graphics.VCENTER);
			}
			break;
		case 3:
			GameData.drawBackground(g);
			Image sandGlass=null;
			Image cheerUp=null;
			if (success) {
				cheerUp=DrawUtil.loadImage("/sl0.png");
				// The top half of sl0.png shows only when animFrame is 7, otherwise the bottom
				// half; animFrame cycles from 0 to 8 and wraps.
				DrawUtil.drawImageRegion(g,cheerUp, 0,
						animFrame == 7 ? 0 : cheerUp.getHeight() / 2,
						cheerUp.getWidth(),cheerUp.getHeight()/2,0, config
						.getCenterX(), config.getCenterY(),
						Graphics.HCENTER | Graphics.VCENTER);
				if (animFrame < 8) {
					animFrame++;
				} else {
					animFrame = 0;
				}
			} else {
				sandGlass=DrawUtil.loadImage("/sb0.png");
				int w=sandGlass.getWidth();
				int h=sandGlass.getHeight()/5;
			
				// Shows row animFrame/2 of five rows; animFrame stops at 8, so the last row holds.
				DrawUtil.drawImageRegion(g,sandGlass, 
						0, h*(animFrame / 2), 
						w, h, 0,
						config.getCenterX(), config.getCenterY(),
						Graphics.HCENTER | Graphics.VCENTER);
				
				if (animFrame < 8) {
					animFrame++;
				}
			}
			break;
		}
	}

	public final void update() {
		if (state == 1) {
			timer++;
			if (timer > 40)
				setState((byte) 2);
			
			return;
		}
		if (state == 3) {
			owner.setState(SportsScreen.STATE_RESULT);
			return;
		}
		
		track.update();
			
		// only while the track has not reached its end
		if (offset + ScrollScene.scrollX < ScrollScene.maxScroll) {
			// add a new arrow
			tickCounter++;
			// The interval shrinks as difficulty grows: difficulty 8 gives 15-4=11 ticks, and 15
			// gives 15-7=8 ticks.
			if (tickCounter >=15-difficulty/2 ) {
				tickCounter = 0;
				arrows.addElement(new Runner((byte)DrawUtil.randomInRange(0, 3)));
				
			}
		}
		
		player.update();
		
		if(mode==0
				||mode==2){
			gates[0].advanceFrame();
			 gates[1].advanceFrame();
		}else if(mode==1){
			lines[0].update();
			 lines[1].update();
		}
		int arrCnt=arrows.size();
		Runner tmp=null;
		// Removing an arrow in place shifts the later ones down, so arrCnt and i step back to
		// avoid skipping one.
		for (int i = 0; i < arrCnt; i++) {
			 tmp=(Runner) arrows.elementAt(i);
			// if an arrow moves off screen, pop it out
			if (tmp.isOffscreen()) {
				// An unfinished arrow leaving with pressed unset counts as a miss; otherwise it
				// clears the pressed flag, which even a wrong key sets.
				if (pressed == false && (!tmp.isFinished())) {
					lastResult =0;
					adjustDifficulty(-1);
					misses++;
				} else {
					pressed = false;
				}
				arrows.removeElement(tmp);
				arrCnt--;
				i--;
			} else {
				tmp.move();
			}
		}
		player.addScore();
		if(gates!=null){
			gates[0].addScore();
			gates[1].addScore();
		}else if(lines!=null){
			lines[0].addScore();
			lines[1].addScore();
		}
	}

	public final void setMode(int mode) {
		

			this.mode = mode;
		

	}

	public final void setState(byte state) {
		this.state = state;
		switch (state) {

		case 1:
			track.resetSpeed(150);
			break;

		case 3:
			{animFrame = 0;
			if(mode==3){
				// Mode 3 scores 1785 minus 95 per miss, so 3 misses give 1500, while 14 misses
				// give 455, which is under 500, so a random 300-400 is used instead.
				int score=1785-misses*95;
				if(score<500){
					score=DrawUtil.randomInRange(300, 400);
				}
				player.setScore(score);
				if(misses<2){
					success=true;
				}else{
					success=false;
				}
				
				ScoreStore.getInstance().saveScore(mode,0,player.getScore());
				break;
			}
			// passed stays 1 unless a rival in state 6 has a lower count than the player. It is
			// saved as the second score argument.
			int passed=1;
			if(mode!=1){
				if(gates[0].getState()==6
						&& player.getScore()>gates[0].getScore()){
					passed=0;
				}
				if(gates[1].getState()==6
						&& player.getScore()>gates[1].getScore()){
					passed=0;
				}
			}else{
				if(lines[0].getState()==6){
					if(player.getScore()>lines[0].getScore())
					passed=0;
				}
				if(lines[1].getState()==6){
					if(player.getScore()>lines[1].getScore())
					passed=0;
				}
				
			}
			if(passed==1){
				this.success=true;
			}else{
				this.success=false;
			}
			ScoreStore.getInstance().saveScore(mode,passed,player.getScore());
			break;}

		}
	}

	public final int getMode() {
		return mode;
	}


	/**
	 * 增加难度 参数若是正数 难度叠加
	 * @param d 难度变化量
	 */
	private void adjustDifficulty(int d) {
		// Keeps difficulty between 7+mode and 15+mode, but an overflow drops it to 13+mode, so in
		// mode 0 a value of 16 becomes 13. Being static, it carries over between rounds.
		difficulty += d;
		if (difficulty < 7+mode) {
			difficulty = 7+mode;
		}else if(difficulty > 15+mode){
			difficulty =13+mode;
		}
	}

	public void reset() {
		// Drops only rivals and arrows; player, track and counters remain, so action 40 must
		// rebuild the rivals before the next update or render.
		gates=null;
		lines=null;
		arrows.removeAllElements();
	}
	
}
