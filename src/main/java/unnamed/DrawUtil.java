/*
 * Shared drawing and loading helpers: a bounded random number, two image-drawing wrappers that
 * choose between drawRegion and a clip-and-offset fallback by GameConfig.isLowMemory, and a
 * path-keyed image cache. loadImage checks GameConfig.isImageEncoded on every call. It either
 * XOR-decodes the resource bytes or hands the path to Image.createImage, and stores the result in
 * one static Hashtable until clearImageCache empties it. clearScreen sizes its fill from
 * GameConfig, so the screen size must already be set.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {

	private static Random random = new Random();

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	}

	private static final Hashtable imageCache = new Hashtable(2);

	private static Image tempImage = null;

	public static int randomInRange(int min, int max) {
		if (min < 0 || max < 0 || min > max) {
			new IllegalArgumentException();
		}
		if (min == max) {
			return min;
		}
		// Java's % keeps the dividend's sign, so Math.abs folds the remainder into 0..span-1.
		// Example: min 2 and max 5 give span 4, remainders -3..3, abs 0..3 and a result of 2..5.
		// PlayerSprite's call with -2 and 3 yields -2..3.
		return Math.abs(random.nextInt() % (max - min + 1)) + min;
	}

	public static void drawImageRegion(Graphics graphics, Image image, int x, int y, int width,
			int height, int transform, int destX, int destY, int anchor) {
		// This path imitates drawRegion by clipping to the destination rectangle and drawing the
		// whole image offset.
		if (GameConfig.getInstance().isLowMemory()) {
			int clipLeft = graphics.getClipX();
			int clipTop = graphics.getClipY();
			int clipWidth = graphics.getClipWidth();
			int clipHeight = graphics.getClipHeight();

			// Turns the anchor into the rectangle's top-left corner; unlisted values, including
			// TOP|LEFT and 0, need no change. Example: BOTTOM|HCENTER for a 20 by 30 region at
			// (100, 200) gives (90, 170).
			switch (anchor) {

			default:
				break;
			case Graphics.BOTTOM | Graphics.LEFT:
				destY -= height;
				break;

			case Graphics.VCENTER | Graphics.LEFT:
				destY -= height / 2;
				break;

			case Graphics.HCENTER | Graphics.VCENTER:
				destX -= width / 2;
				destY -= height / 2;
				break;

			case Graphics.BOTTOM | Graphics.HCENTER:
				destX -= width / 2;
				destY -= height;
				break;

			case Graphics.TOP | Graphics.RIGHT:
				destX -= width;
				break;

			case Graphics.VCENTER | Graphics.RIGHT:
				destX -= width;
				destY -= height / 2;
				break;

			case Graphics.BOTTOM | Graphics.RIGHT:
				destX -= width;
				destY -= height;
				break;

			case Graphics.TOP | Graphics.HCENTER:
				destX -= width / 2;
				break;

			}

			graphics.setClip(destX, destY, width, height);
			// Offsetting by the source origin puts source pixel (x, y) at the destination corner,
			// and the clip set just above hides the rest of the image.
			graphics.drawImage(image, destX - x, destY - y, 0);

			graphics.setClip(clipLeft, clipTop, clipWidth, clipHeight);
		} else {
			graphics.drawRegion(image, x, y, width, height, transform, destX, destY, anchor);
		}
	}

	public static void drawImageAt(Graphics graphics, Image image, int destX, int destY, int anchor) {
		if (GameConfig.getInstance().isLowMemory()) {
			graphics.drawImage(image, destX, destY, anchor);
		} else {
			graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, destX, destY,
					anchor);
		}
	}

	private static byte[] loadResourceBytes(String resourcePath) {
		// String.class resolves a path beginning with "/" from the root of the class path, which
		// is how the callers name their images.
		InputStream stream = resourcePath.getClass().getResourceAsStream(resourcePath);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (true) {
			try {
				int i = stream.read();
				if (i > -1) {
					out.write(i);
				} else {
					stream.close();
					break;
				}
			} catch (IOException e) {
				throw new RuntimeException("[" + resourcePath + "]没找到" + e.getMessage());
			}
		}
		return out.toByteArray();
	}

	public static final Image loadImage(String path) {
		return loadImageCached(imageCache, path, GameConfig.getInstance().isImageEncoded());
	}

	private static Image loadImageCached(Hashtable cache, String cacheKey, boolean encoded) {
		// On a cache miss tempImage is null here. If the plain load below throws, null is returned
		// and nothing is cached, so the next call for that path tries again.
		tempImage = (Image) cache.get(cacheKey);
		if (tempImage == null) {
			if (encoded) {
				// the first four bytes are an XOR key for the rest of the file
				byte[] data = loadResourceBytes(cacheKey);
				byte[]KEY = new byte[4];
				System.arraycopy(data, 0, KEY, 0, KEY.length);
				int keysize = KEY.length;
				// num counts whole 4-byte blocks after the key and last counts the leftover bytes.
				// Example: an 11-byte file has 7 payload bytes, so num is 1 and last is 3; payload
				// byte k is XORed with KEY[k % 4].
				int num = (data.length - keysize) / keysize;
				int last = (data.length - keysize) % keysize;

				int pos = 0;
				int offset = 0;
				for (int block = 0; block < num; block++) {
					for (int j = 0; j < keysize; j++) {
						pos = block * keysize + j;
						offset = 0 + pos;
						data[offset + keysize] = (byte) (data[offset + keysize] ^ KEY[j]);
					}
				}
				if (last > 0) {
					for (int j = 0; j < last; j++) {
						pos = num * keysize + j;
						offset = 0 + pos;
						data[offset + keysize] = (byte) (data[offset + keysize] ^ KEY[j]);
					}
				}

				// Decodes only the bytes after the key, and the result is cached under the
				// resource path so later calls skip the read and XOR.
				tempImage = Image.createImage(data, KEY.length, data.length - KEY.length);
				cache.put(cacheKey, tempImage);

				if (tempImage == null) {
					try {
						tempImage = Image.createImage(cacheKey);
					} catch (IOException e) {
						System.out.println("找不到文件[" + cacheKey + "]");
					}
					cache.put(cacheKey, tempImage);
				}
			} else {
				try {
					tempImage = Image.createImage(cacheKey);
					cache.put(cacheKey, tempImage);
				} catch (IOException e) {
					System.out.println("找不到文件[" + cacheKey + "]");
				}
			}
		}
		return tempImage;
	}

	public static final void clearImageCache() {
		if (imageCache != null) {
			imageCache.clear();
		}
	}

	public static final boolean testFlag(int flags, int mask) {
		// True when the two values share any set bit: testFlag(6, 4) is true, testFlag(6, 1) is
		// false.
		if ((flags & mask) != 0) {
			return true;
		}
		return false;
	}

	public static final void drawImageByPath(Graphics g, String bgPath) {
		Image bg = loadImage(bgPath);
		drawImageAt(g, bg, 0, 0, 0);
	}

	public static final void clearScreen(Graphics graphics, int color) {
		graphics.setColor(color);
		// The clip is widened to the whole screen so the fill covers all of it; the caller's
		// earlier clip is not restored afterwards.
		graphics.setClip(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig
				.getInstance().getScreenHeight());
		graphics.fillRect(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig
				.getInstance().getScreenHeight());
	}
}
