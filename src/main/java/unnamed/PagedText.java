/*
 * Splits a string into lines that fit a pixel width, tracks a scroll position counted in lines,
 * and paints the visible lines inside a clip box. layout must run first: it resets state, stores
 * the box and font, and builds the line list that paint, scrolling and isAtEnd read.
 * startTypewriter can then switch paint into a reveal mode where each call widens the visible part
 * of one row. paint restores the caller's clip and clears the scrolled flag.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PagedText {

	private String text;

	private int x;

	private int y;

	private int width;

	private int height;

	private int startLine = 0;

	/**
	 * Index of the last line, one less than the line count; -1 for empty text.
	 */
	private int lastLine;

	private int lineGap;

	private Vector lines;

	private int lineHeight;

	private int endLine = 0;

	private boolean scrolled = false;

	private Font font;

	private int color;

	private int alignment = 0;

	/**
	 * 0 paints every visible line at once; 1 and 2 reveal one row at a time, by one glyph width or
	 * by a whole row per paint.
	 */
	private byte paintMode = 0;

	private boolean typingFinished = false;

	private int revealWidth = 0;

	private int revealY = 0;

	public PagedText() {
	}

	public final void scrollDown() {
		switch (this.paintMode) {
		case 1:
		case 2:
			if (!isAtEnd()) {
				this.startLine++;
				this.scrolled = true;
			}
			// A scroll restarts the reveal of the current row: revealWidth returns to 0 while
			// revealY keeps its row.
			if (this.scrolled) {
				if (this.revealY < 0) {
					this.revealY = 0;
				}
				this.revealWidth = 0;
			}
			break;
		default:
			if (!isAtEnd()) {
				this.startLine++;
				this.scrolled = true;
			}

		}
	}

	public final void scrollUp() {
		if (canScrollUp()) {
			this.startLine--;
			this.scrolled = true;
		}
	}

	public final boolean canScrollUp() {
		return this.startLine > 0;
	}

	public final boolean canScrollDown() {
		return !isAtEnd();
	}

	public final void setColor(int i) {
		this.color = i;
	}

	public final void reset() {
		this.text = null;
		this.lines = null;
		this.paintMode = 0;
		this.revealWidth = 0;
		this.revealY = 0;
	}

	public final Vector layout(String text, Font font, int x, int y, int w, int h,
			int lineSpacing) {
		reset();

		this.text = text;
		this.startLine = 0;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.lineGap = lineSpacing;

		this.font = font;
		this.lineHeight = font.getHeight();
		this.lastLine = 0;
		this.lines = new Vector(5, 2);
		int tokenStart = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A line ends at a newline, which is dropped, or when the prefix through this
			// character would reach the box width, in which case this character starts the next
			// line. Example: with width 100, if characters 0..9 measure 100, characters 0..8 form
			// one line.
			if (c == '\n' || font.stringWidth(text.substring(tokenStart, i + 1)) >= this.width) {
				this.lines.addElement(text.substring(tokenStart, i));
				tokenStart = (c == '\n') ? (i + 1) : i;
				this.lastLine++;
			}
			// Adds the final segment; text ending in a newline therefore gets a trailing empty
			// line.
			if (i == text.length() - 1) {
				this.lines.addElement(text.substring(tokenStart, i + 1));
				this.lastLine++;
			}
		}
		this.lastLine--;

		this.endLine = this.lastLine - h / (this.lineHeight + this.lineGap) + 1;
		if (this.endLine < 0) {
			this.endLine = 0;
		}
		return this.lines;
	}

	public final void paint(Graphics graphics) {
		if (this.text == null) {
			return;
		}
		int savedClipX = graphics.getClipX();
		int savedClipY = graphics.getClipY();
		int savedClipW = graphics.getClipWidth();
		int savedClipH = graphics.getClipHeight();
		int i = this.startLine;
		switch (this.paintMode) {
		case 1:
		case 2:
			if (this.revealWidth == this.width && this.revealY == this.height) {
				paintLines(graphics);
			}

			else {

				// lines above the one being revealed are drawn in full
				if (this.revealY != this.height && this.revealY != 0) {
					graphics.setClip(this.x, this.y, this.width, this.revealY);
					graphics.setColor(this.color);
					graphics.setFont(this.font);
					// Stops at the first line whose top is at or below revealY, leaving i on the
					// row being revealed; with revealY 0 this block is skipped and i stays at
					// startLine.
					for (i = this.startLine; i < this.lines.size()
							&& (i - this.startLine) * (this.lineHeight + this.lineGap) < this.revealY; i++) {
						drawLine(graphics, (String) this.lines.elementAt(i), i);
					}
				}

				int charW;
				if (this.paintMode == 1) {
					charW = this.font.stringWidth("\u4e5d");
				} else {
					charW = this.width;
				}

				if (i < this.lines.size()) {
					int remainH = this.height - this.revealY;
					graphics.setClip(this.x, this.y + this.revealY, this.revealWidth,
							remainH < this.lineHeight ? this.lineHeight : remainH);

					graphics.setColor(this.color);
					graphics.setFont(this.font);
					String s = (String) this.lines.elementAt(i);
					switch (this.alignment) {
					case 1:
						graphics.drawString(s, this.x + this.width, this.y + this.revealY, Graphics.TOP | Graphics.RIGHT);
						break;

					case 2:
						graphics.drawString(s, this.x + (this.width >> 1), this.y
								+ this.revealY, Graphics.TOP | Graphics.HCENTER);
						break;

					default:
						graphics.drawString(s, this.x, this.y + this.revealY, 0);
						break;

					}
					this.revealWidth += charW;
					if (this.revealWidth >= this.width) {
						// The last line completes the reveal. Otherwise the reveal moves down only
						// if the row after the next also fits, since << binds looser than + and
						// doubles the pitch. With pitch 15 and height 60, revealY goes 0, 15, 30,
						// 45 and then stays there.
						if (i + 1 == this.lines.size()) {

							this.revealWidth = this.width;
							this.revealY = this.height;
						} else {

							if (this.revealY + (this.lineHeight + this.lineGap << 1) <= this.height) {
								this.revealY += this.lineHeight + this.lineGap;
								this.revealWidth = 0;
							}
						}
					}
				}
			}
			break;
		default:
			paintLines(graphics);
			break;
		}
		graphics.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
		this.scrolled = false;
	}

	private void paintLines(Graphics graphics) {
		graphics.setClip(this.x, this.y, this.width, this.height);
		graphics.setColor(this.color);
		graphics.setFont(this.font);
		for (int i = this.startLine; i < this.lines.size(); i++) {
			drawLine(graphics, (String) this.lines.elementAt(i), i);
		}
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	private void drawLine(Graphics graphics, String str, int idx) {
		switch (this.alignment) {
		case 1:
			graphics.drawString(str, this.x + this.width, this.y
					+ (idx - this.startLine) * (this.lineHeight + this.lineGap), Graphics.TOP | Graphics.RIGHT);
			break;

		case 2:
			graphics.drawString(str, this.x + (this.width >> 1), this.y
					+ (idx - this.startLine) * (this.lineHeight + this.lineGap), Graphics.TOP | Graphics.HCENTER);
			break;

		default:
			graphics.drawString(str, this.x, this.y
					+ (idx - this.startLine) * (this.lineHeight + this.lineGap), 0);
			break;

		}
	}

	/**
	 * Call after layout, because layout's reset puts the mode back to 0.
	 */
	public final void startTypewriter(byte mode) {
		this.paintMode = mode;
		this.revealWidth = 0;
		this.revealY = 0;
	}

	private boolean isAtEnd() {
		if (this.startLine >= this.lastLine || this.startLine >= this.endLine) {
			return true;
		}

		return false;
	}

	public final void setAlign(int i) {
		this.alignment = i;
	}
}
