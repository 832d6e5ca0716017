/*
 * Draws text from vector glyph data. load builds a 256-entry table from each character byte to its
 * glyph; measure walks a string to sum the advances, and draw walks it again, issuing one line or
 * rectangle per segment. Both walks treat the same control bytes alike: 8 toggles bold, 10 and 13
 * break the line, and a space or an unknown character advances by spaceWidth. Until load succeeds,
 * measure and draw return -1.
 */
import javax.microedition.lcdui.Graphics;

/**
* This class represents a bitmap font. It can draw a string
* made of one color character, where the colour is set at drawing time.
* The input data is a set of vector-like instructions and some metrics.
*/
public class BitmapFont {

    private boolean loaded = false;
    /**
     * Holds the position of each glyph's advance byte, one past its code, or 0 for a character
     * with no glyph; 0 is free as the marker because the smallest stored value is 1.
     */
    private short[] charIndex;
    private byte[] glyphData;
    private byte[] metrics;
    public int height;
    private int letterSpacing;
    private int lineGap;
    private int spaceWidth;
    /**
     * Percent scales that only readMetrics assigns, always as 100, so paint takes its fillRect
     * path only for bold text.
     */
    private int scaleX;
    private int scaleY;

    /**
    * Input data is a metrics and a glyph definition structure
    */
    public final int load(byte[] metrics, byte[] glyphs) {
        if ((metrics == null) || (glyphs == null)) {
            return -1;
        }
        // allocate translation table
        charIndex = new short[256];
        this.metrics = metrics;
        this.glyphData = glyphs;
        // read the metrics
        readMetrics();

        // set the translation table to non-existent
        for (short existingChar = 0; existingChar < 256; existingChar++) {
            charIndex[existingChar] = 0;  // set null
        }

        // read the glyph bitmaps into the RAM-based font
        for (short charPos = 0; charPos < glyphData.length; charPos++) {
            // For example, the record that starts at 0 stores 1 here, pointing past the code to
            // the advance byte.
            charIndex[glyphData[charPos]] = charPos;
            // The inner scan stops on the -1 terminator, and the outer loop's increment steps past
            // it onto the next record's code.
            charIndex[glyphData[charPos]]++;  // shift to first data byte
            // advance to next glyph
            for (; (charPos < glyphData.length) && (glyphData[charPos] != -1); charPos++) ;
        }

        // Glyphs stored under codes 1 to 7 are copied into these upper byte slots so those
        // characters are found; the low slots keep their entries too.
        charIndex[196] = charIndex[1]; // Ä
        charIndex[214] = charIndex[2]; // Ö
        charIndex[220] = charIndex[3]; // Ü
        charIndex[228] = charIndex[4]; // ä
        charIndex[246] = charIndex[5]; // ö
        charIndex[252] = charIndex[6]; // ü
        charIndex[223] = charIndex[7]; // ß

        loaded = true;
        return 0;
    }

    public final void readMetrics() {
        height = metrics[0];
        letterSpacing = metrics[1];
        lineGap = metrics[2];
        spaceWidth = metrics[3];
        scaleX = 100;
        scaleY = 100;
    }

    /**
    * Measure method for Font objects.
    */
    public final int measure(String myString) {
        int index;
        boolean bold = false;
        int nLen = myString.length();
        int nWidth = 0;

        if (!loaded) {
            return -1;
        }

        // evaluate string length
        for (index = 0; index < nLen; index++) {
            // Only the low byte of each char is used, so characters above 255 share table entries
            // with lower ones.
            switch (myString.charAt(index) & 0xFF) {
                case 8:  // trigger boldness
                    bold = !bold;
                    break;
                case 10:  // cr/lf
                case 13:
                    break;
                case ' ':
                    nWidth += spaceWidth;
                    break;
                default: {
                    short charPos;
                    if ((charPos = charIndex[myString.charAt(index) & 0xFF]) == 0) {
                        nWidth += spaceWidth;
                    } else {
                        // Bold adds one pixel to the advance; for example, advance 4 in bold with
                        // spacing 1 adds 4 + 1 + 1 = 6.
                        nWidth += (((glyphData[charPos] + (bold ? 1 : 0)) * scaleX / 100) + letterSpacing);
                    }
                    break;
                }
            }
        }

        // take away the right gap
        if (nWidth > 0) {
            // Drops the gap after the last glyph, so a single advance-4 glyph measures 4.
            nWidth -= letterSpacing;
        }

        return nWidth;
    }

    /**
    * Paint method for Font objects.
    */
    public final int draw(Graphics myGraphics, String myString, int x, int y) {
        return paint(myGraphics, x, y, false, myString);
    }

    private final int paint(Graphics myGraphics, int x, int y, boolean bold, String myString) {
        int index;
        int cursorX = x;
        int cursorY = y;
        byte advance;
        int glyphPos;

        int nLen = myString.length();

        if (!loaded) {
            return -1;
        }

        for (index = 0; index < nLen; index++) {
            switch (myString.charAt(index) & 0xFF) {
                case 8:  // trigger boldness
                    bold = !bold;
                    break;
                case 10:  // cr/lf
                case 13:
                    // Carriage return and line feed each move down a line, so a CR LF pair
                    // advances two lines.
                    cursorY += (height + lineGap);
                    cursorX = x;
                    break;
                case ' ':
                    cursorX += spaceWidth;
                    break;
                default: {
                    if ((glyphPos = charIndex[myString.charAt(index) & 0xFF]) == 0) {
                        cursorX += spaceWidth;
                    } else {
                        advance = glyphData[glyphPos++];
                        // draw the glyph at x+... y+...
                        if (scaleX == 100 && scaleY == 100 && !bold) {
                            // In the plain case each four-byte group becomes one line, and the
                            // loop ends when the next group starts with -1.
                            for (int i = 0; glyphData[glyphPos + i] != -1; i += 4) {
                                myGraphics.drawLine(cursorX + glyphData[glyphPos + i], cursorY + glyphData[glyphPos + i + 1],
                                    cursorX + glyphData[glyphPos + i + 2], cursorY + glyphData[glyphPos + i + 3]);
                            }
                        } else {
                            for (int i = 0; glyphData[glyphPos + i] != -1; i += 4) {
                                // Each segment becomes a filled box covering both endpoints, one
                                // pixel wider when bold; for example, segment 0,0,0,5 in bold
                                // gives width 2 and height 6.
                                myGraphics.fillRect(cursorX + ((glyphData[glyphPos + i] * scaleX) / 100), cursorY + ((glyphData[glyphPos + i + 1] * scaleY) / 100),
                                    (scaleX * (glyphData[glyphPos + i + 2] - glyphData[glyphPos + i] + 1 + (bold ? 1 : 0)) / 100),
                                    (scaleY * (glyphData[glyphPos + i + 3] - glyphData[glyphPos + i + 1] + 1) / 100));
                            }
                        }
                        // advance the width
                        cursorX += ((advance + (bold ? 1 : 0)) * scaleX / 100) + letterSpacing;
                    }
                    break;
                }
            }
        }

        return 0;
    }
}
