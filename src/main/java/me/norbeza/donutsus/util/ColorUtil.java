/*
 * Converts a message's & colour codes to chat colour codes, turning each &#rrggbb hex code into
 * BungeeCord's hex colour form. Null text is not accepted, because Pattern.matcher needs a string.
 */
package me.norbeza.donutsus.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

public class ColorUtil {

    private static final Pattern HEX_PATTERN = Pattern.compile("&#([0-9a-fA-F]{6})");

    public static String colorize(String text) {
        // &#rrggbb first, then the & codes
        Matcher matcher = HEX_PATTERN.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, ChatColor.of("#" + matcher.group(1)).toString());
        }
        matcher.appendTail(result);
        return ChatColor.translateAlternateColorCodes('&', result.toString());
    }
}
