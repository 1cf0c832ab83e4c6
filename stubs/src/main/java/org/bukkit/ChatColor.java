// Stand-in for the Bukkit API's ChatColor: the colour codes LeftKill uses, written as '§' and a code.
package org.bukkit;

public enum ChatColor {

	RED('c'), AQUA('b'), GREEN('a'), DARK_RED('4'), DARK_GREEN('2'), GOLD('6'), MAGIC('k'), RESET('r');

	private static final String CODES = "0123456789abcdefklmnor";

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/**
	 * Turns alt followed by a valid code letter, in either case, into '§' and that code.
	 */
	public static String translateAlternateColorCodes(char alt, String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length - 1; i++) {
			if (c[i] == alt && CODES.indexOf(Character.toLowerCase(c[i + 1])) > -1) {
				c[i] = '\u00a7';
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		}
		return new String(c);
	}

	public static String stripColor(String text) {
		// Null throws here, unlike Bukkit, which returns null.
		return text.replaceAll("\u00a7.", "");
	}
}
