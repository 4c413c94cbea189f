/*
 * Writes level-tagged lines such as "[4] message" to System.err, skipping calls whose level is
 * below the static threshold 2, so error prints and debug does not.
 */
package unnamed;

public final class Log {

	private static int level = 2;

	public static void debug(String message) {
		if (level <= 1) {
			print(message, 1, null);
		}
	}

	public static void error(String message, Throwable e) {
		if (level <= 4) {
			print(message, 4, e);
		}
	}

	private static void print(String message, int level, Throwable throwable) {
		if (message == null) {
			message = "";
		}
		System.err.print("[");
		System.err.print(level);
		System.err.print("] ");
		System.err.println(message);
		if (throwable != null) {
			throwable.printStackTrace();
		}
	}
}
