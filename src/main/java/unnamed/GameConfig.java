/*
 * Holds the game's settings in one lazily created shared instance, read by drawing, text and scene
 * code. The screen setters store fixed sizes and derive the centre point from them, and
 * getScreenWidth refuses to answer until its setter has run. Most other members are plain fields
 * with getters and setters. The text getters fall back to built-in strings while their field is
 * null, and getAudio creates one shared AudioPlayer on first use.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class GameConfig {

	private boolean debugMode = false;

	private boolean moreGamesPage = true;

	private boolean imageEncoded = false;

	private boolean networkReady = false;

	private int screenWidth = 0;

	private int screenHeight = 0;

	private int centerX = 0;

	private int centerY = 0;

	private String contactInfo = null;

	private String helpText = null;

	private int frameInterval = 100;

	/**
	 * 10,000,000 by default; setGcThreshold replaces it with a kilobyte count times 1024.
	 */
	private long gcThreshold = 1000 * 10000;

	private boolean backBuffered = false;

	private boolean touchEnabled = false;

	private Font defaultFont = Font.getDefaultFont();

	private String defaultKey = "abcd0123456";

	private static GameConfig instance = null;

	private static AudioPlayer audio = null;

	private int[][] mobileModelTable = new int[][] {
			{ -1, -2, -3, -4, -5, -6, -7, 10, 11 },
			{ -1, -6, -2, -5, -20, -21, -22, 10, 11 },
			{ 1, 6, 2, 5, 20, 21, 22, 10, 11 },
			{ 15, 16, 17, 18, 24, 22, 21, 10, 11 },
			{ -1, -2, -3, -4, -5, -21, -22, 10, 11 } };
	/**
	 * Starts as row 0's own array rather than a copy, and setMobileModel fills this same array in
	 * place.
	 */
	private int[] currentModel = mobileModelTable[0];

	private GameConfig() {
	}

	public static GameConfig getInstance() {
		if (instance == null) {
			instance = new GameConfig();
		}
		return instance;
	}

	public final boolean isImageEncoded() {
		return this.imageEncoded;
	}

	public final void setImageEncoded(boolean encoded) {
		this.imageEncoded = encoded;
	}

	public final boolean isLowMemory() {
		// Returns false as shown, so DrawUtil takes its drawRegion paths.
		return false;
	}

	public final int getScreenWidth() {
		// The width must be set before this is read. ScrollScene reads it in its static
		// initializers, so setScreenWidth must run before that class loads.
		if (this.screenWidth <= 0) {
			throw new IllegalStateException("Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
		}
		return this.screenWidth;
	}

	public final void setScreenWidth(int width) {
		// Fixed sizes: the centre is half the screen width.
		this.screenWidth = 240;
		this.centerX = 120;
	}

	public final int getScreenHeight() {
		// Returns 0 until setScreenHeight has run; unlike getScreenWidth it does not check.
		return this.screenHeight;
	}

	public final void setScreenHeight(int height) {
		// The argument is not used: the height is fixed at 320 and the vertical centre at 160.
		this.screenHeight = 320;
		this.centerY = 160;
	}

	public final String getContactInfo() {
		// While no text has been set, a built-in contact text is returned instead.
		if (this.contactInfo == null) {
			return "客服邮箱：\nsupport@studio.example\n版本：V1.0\n开发商：示例游戏工作室";
		}
		return this.contactInfo;
	}

	public final void setContactInfo(String info) {
		this.contactInfo = info;
	}

	public final String getHelpText() {
		if (this.helpText == null) {
			return "示例游戏工作室";
		}
		return this.helpText;
	}

	public final void setHelpText(String text) {
		this.helpText = text;
	}

	public final int[] getCurrentModel() {
		return this.currentModel;
	}

	public final void setMobileModel(int idx) {
		if (0 > this.mobileModelTable.length) {
			new IllegalArgumentException("config.setMobileModel():机型设置错误！");
		}
		// idx must be 0 to 4, or the row access throws ArrayIndexOutOfBoundsException. Anyone
		// holding the array from getCurrentModel sees the new values.
		System.arraycopy(this.mobileModelTable[idx], 0, this.currentModel, 0, this.currentModel.length);
	}

	public final int getFrameInterval() {
		return this.frameInterval;
	}

	public final void setFrameInterval(int millis) {
		this.frameInterval = millis;
	}

	public final long getGcThreshold() {
		return this.gcThreshold;
	}

	public final void setGcThreshold(int kilobytes) {
		// The product is computed in int before widening, so values above 2097151 overflow; 2048
		// gives 2097152.
		this.gcThreshold = 1024 * kilobytes;
	}

	public final boolean isBackBuffered() {
		return this.backBuffered;
	}

	public final void setBackBuffered(boolean backBuffered) {
		this.backBuffered = backBuffered;
	}

	public final boolean isTouchEnabled() {
		return this.touchEnabled;
	}

	public final void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public final Font getDefaultFont() {
		return this.defaultFont;
	}

	public final void setDefaultFont(Font font) {
		this.defaultFont = font;
	}

	public final String getDefaultKey() {
		return this.defaultKey;
	}

	public final void setDefaultKey(String key) {
		this.defaultKey = key;
	}

	public static AudioPlayer getAudio() {
		if (audio != null) {
			return audio;
		}
		audio = new AudioPlayer();
		return audio;
	}

	public final int getCenterX() {
		return this.centerX;
	}

	public final int getCenterY() {
		return this.centerY;
	}

	public final boolean isTrial() {

		return false;
	}

	public final boolean hasMoreGamesPage() {
		return this.moreGamesPage;
	}
}
