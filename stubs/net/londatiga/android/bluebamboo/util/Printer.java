/*
 * Stand-in for the Blue Bamboo printer's helper library, which no package registry serves.
 * It holds only the member the app calls, written from its caller.
 */
package net.londatiga.android.bluebamboo.util;

import java.nio.charset.StandardCharsets;

public class Printer {
    /**
     * Font selection followed by the text: ESC 'F', the four font settings, the text length (low
     * byte first), then the text, one byte per character.
     */
    public static byte[] printfont(String content, byte size, byte font, byte density, byte align) {
        byte[] text = content.getBytes(StandardCharsets.ISO_8859_1);
        byte[] res = new byte[8 + text.length];
        byte[] head = {0x1B, 'F', size, font, density, align, (byte) text.length, (byte) (text.length >> 8)};
        System.arraycopy(head, 0, res, 0, head.length);
        System.arraycopy(text, 0, res, head.length, text.length);
        return res;
    }
}
