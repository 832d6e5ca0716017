/*
 * Lays out styled text as word-wrapped lines inside a rectangle and draws a scrolled window of
 * them, with an optional scroll bar. Text comes in through addText, which turns %b, %i and %u
 * toggles and newlines into Segment objects, or through addSegment directly. layout then measures
 * those segments with MIDP fonts, splits them at the box width into the wrappedLines vector with
 * line numbers and pixel widths, and records the font, line height and visible-line count.
 * scrollBy, pageUp and pageDown move scrollOffset within those counts and paint draws from it, so
 * layout must run after the text changes and before scrolling or painting.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText {

    /**
     * Used both for raw input pieces, where width and line stay 0, and for laid-out pieces, which
     * carry their pixel width and wrapped line index; style holds Font style bits plus the 128
     * flag.
     */
    private static final class Segment {
        String text;
        int style;
        int width;
        int line;
    }

    /**
     * segments holds the input from addSegment and addText; wrappedLines is rebuilt from it by
     * layout and is the only list paint reads.
     */
    private Vector segments = null,
            wrappedLines = null;
    private int fontSize = 0,
            fontFace = 0,
            lineHeight = 0;
    /**
     * Index of the first wrapped line shown; layout resets it to 0 and scrollBy clamps it, but
     * direct writes to this public field are not clamped.
     */
    public int scrollOffset = 0;
    private int totalLines = 0,
            visibleLines = 0;
    private int left = 0,
            top = 0,
            right = 0,
            bottom = 0,
            verticalPadding = 0;

    public ScrollText() {
        segments = new Vector(5, 3);
        wrappedLines = new Vector(5, 3);
    }

    public final void addSegment(String text, int style) {
        Segment segment;
        if (text == null) return;
        segment = new Segment();
        segment.text = new String(text);
        // Mask 135 keeps the bold, italic and underlined bits (1, 2, 4) plus 128, the flag that
        // makes layout continue the current line instead of starting a new one; for example 263
        // becomes 7.
        segment.style = (style & 135);
        segment.width = 0;
        segment.line = 0;
        segments.addElement(segment);
    }

    public final void addText(String text) {
        if (text == null) return;
        int style = 0, oldStyle = 0;
        boolean paragraph = false;
        StringBuffer temp = new StringBuffer();
        for (int p = 0; p < text.length(); p++) {
            char ch;
            if ((ch = text.charAt(p)) == '\n') 
                paragraph = true;
            else 
                if (ch == '%' && p + 1 < text.length())
                    switch (ch = text.charAt(++p)) {// escape switch 
                        case '%': temp.append('%'); break;
                        case 'b': style ^= Font.STYLE_BOLD; break;// bold
                        case 'i': style ^= Font.STYLE_ITALIC; break;// italics
                        case 'u': style ^= Font.STYLE_UNDERLINED; break;// underlined
                        default: // unhandled escape sequence, copy as-is
                            temp.append('%');
                            temp.append(ch);
                    }// end escape switch 
                else 
                    temp.append(ch);

            // A style change flushes the text gathered so far with the old style; for "%bHi%b x"
            // the first %b flushes nothing, the second emits "Hi" with bold, and " x" is emitted
            // at the end with style 128.
            if ((style != oldStyle) || paragraph) {
                if (temp.length() > 0) {
                    addSegment(temp.toString(), oldStyle);
                    temp.setLength(0); // clear temp
                    // Once a segment has been emitted, later segments of this text carry bit 128
                    // so they join the same line, because the toggles above never touch that bit.
                    style |= 128;
                }
                oldStyle = style;
            }
            if (paragraph) {
                // The newline becomes its own "\n" segment, which layout treats as a line break
                // and paint skips.
                addSegment("\n", 0);
                paragraph = false;
            }
        }// end for p 
        if (temp.length() > 0) addSegment(temp.toString(), style);
    }

    /**
     * Only the input is emptied; the previous layout stays in wrappedLines until layout runs
     * again.
     */
    public final void clear() {
        segments.removeAllElements();
    }

    public final void layout(int left_, int top_, int right_, int bottom_, 
            int style) {
        int width = right_ - left_, height = bottom_ - top_;

        boolean wrapLines = true;
        int len = 0, lastSpace = -1, lastSpaceWidth = 0,
                segmentWidth = 0, startPos = 0, currentStyle = 0, line = -1;
        Segment newSegment = null;
        Font font = null;
        String text = null;
        int x = 0;
        // With wrapping off, lastSpace is never recorded, so lines still break, but at the
        // character that overflows rather than at a space.
        if ((style & 256) != 0) wrapLines = false; // bit 8 turns off word wrapping
        left = left_;
        top = top_;
        right = right_;
        bottom = bottom_;
        scrollOffset = 0;
        // An invalid face, such as 96 with both bits set, falls back to the system face; sizes are
        // checked the same way, so 24 becomes medium.
        this.fontFace = (style & 96); // uses bits 5 and 6
        if ((this.fontFace != Font.FACE_MONOSPACE) 
                && (this.fontFace != Font.FACE_PROPORTIONAL)
                && (this.fontFace != Font.FACE_SYSTEM)) 
            this.fontFace = Font.FACE_SYSTEM;
        this.fontSize = (style & 24); // uses bits 3 and 4
        if ((this.fontSize != Font.SIZE_SMALL)
                && (this.fontSize != Font.SIZE_MEDIUM)
                && (this.fontSize != Font.SIZE_LARGE)) 
            this.fontSize = Font.SIZE_MEDIUM;
        font = Font.getFont(this.fontFace, Font.STYLE_PLAIN, this.fontSize);
        this.lineHeight = font.getHeight();
        // Requires a nonzero font height; a box shorter than one line gives zero visible lines.
        this.visibleLines = height / this.lineHeight;
        // Centres the whole lines vertically, for example height 100 and line height 15 give 6
        // lines and (100 - 90) / 2 = 5 pixels of padding.
        this.verticalPadding = (bottom_ - top_ - (this.visibleLines * this.lineHeight)) / 2;
        this.wrappedLines.removeAllElements();
        // segmentWidth and lastSpace restart for each segment, but x does not, so a continuation
        // segment is measured from where the previous one ended on the line.
        for (int i = 0; i < this.segments.size(); i++, segmentWidth = 0, lastSpace = -1) {
            text = ((Segment)this.segments.elementAt(i)).text;
            style = ((Segment)this.segments.elementAt(i)).style;
            if (text.compareTo("\n") == 0) {
                x = 0;
                line++;
            } // end "\n" 
            else {
                // Without bit 128 the segment opens a new line; with it the bit is stripped so
                // that style is a plain Font style for getFont.
                if ((style & 128) == 0) {
                    x = 0;
                    line++;
                }// new paragraph 
                else
                    style &= -129;

                if (currentStyle != style) {
                    font = Font.getFont(this.fontFace, style, this.fontSize);
                    currentStyle = style;
                }

                // Trace with width 50 and 10-pixel characters on "ab cdef": the space sets
                // lastSpace 2 and lastSpaceWidth 20, "e" overflows at 60, so "ab" (20 pixels) is
                // emitted, the space is skipped and "cdef" is left for the tail.
                for (len = 0, startPos = 0; len < text.length();) {
                    if ((wrapLines == true) && (text.charAt(len) == ' ')) {
                        lastSpace = len;
                        lastSpaceWidth = segmentWidth;
                    } 
                    int c;
                    if (text.charAt(len) != '\n') c = font.charWidth(text.charAt(len));
                    else c = 0;   
                    if (x + c <= width){
                        x += c;
                        segmentWidth += c;
                    } //if		
                    else {
                        // If no space lies after startPos, the break falls at the overflowing
                        // character, which then opens the next piece with its width already
                        // counted below.
                        if ((wrapLines == true) && (lastSpace > startPos)) {
                            // go back to last space, wrap after it
                            len = lastSpace;
                            segmentWidth = lastSpaceWidth;
                        }

                        newSegment = new Segment();
                        newSegment.text = text.substring(startPos, len);
                        newSegment.style = style;
                        newSegment.width = segmentWidth;
                        // The piece keeps the current line number and the post-increment moves the
                        // remaining text to the next line.
                        newSegment.line = line++;
                        this.wrappedLines.addElement(newSegment);
                        segmentWidth = 0;
                        startPos = len;
                        x = 0;
                        if (text.charAt(len) == ' ') {
                            // skip the space the line was broken at
                            startPos++;
                            len++;
                            continue;
                        }
                        x += c;
                        segmentWidth += c;
                    }// end   if ( ( x+c <= width )
                    len++;
                } // end for len 

                // The unbroken tail stays on the current line, so a following continuation segment
                // is appended after it.
                if (startPos < len) {
                    newSegment = new Segment();
                    newSegment.text = text.substring(startPos, len);
                    newSegment.style = style;
                    newSegment.width = segmentWidth;
                    newSegment.line = line;
                    this.wrappedLines.addElement(newSegment);
                } // if startPos < len
            } // A paragraph 
        }// end for i

        // line started at -1, so the last line index plus one is the number of lines.
        this.totalLines = line + 1;
        line = 0;
        for (int i = 0; i < this.wrappedLines.size(); i++)
            if (((Segment)this.wrappedLines.elementAt(i)).line != line) {
                Segment prevSeg;
                if ((i>0) && (prevSeg = (Segment)this.wrappedLines.elementAt(i-1)).text.length()>1 && prevSeg.text.charAt(prevSeg.text.length()-1) == ' '){ 
                    prevSeg.text = prevSeg.text.substring(0, prevSeg.text.length()-1);
                    this.wrappedLines.setElementAt(prevSeg, i-1);
                }

                Segment newSeg = (Segment)this.wrappedLines.elementAt(i);
                line = newSeg.line;

                if (newSeg.text.length()>1 && newSeg.text.charAt(0) == ' '){ 
                    newSeg.text = newSeg.text.substring(1, newSeg.text.length());
                    this.wrappedLines.setElementAt(newSeg, i);
                }
            }// for
    } 

    /**
     * An amount of 0 jumps back to the top; the upper clamp runs first and the lower one last, so
     * when all lines fit the offset ends at 0.
     */
    public final void scrollBy(int amount) {
        if (amount == 0) this.scrollOffset = 0;
        else this.scrollOffset += amount;
        if(this.scrollOffset > this.totalLines - this.visibleLines) this.scrollOffset = this.totalLines - this.visibleLines;
        if(this.scrollOffset < 0) this.scrollOffset = 0;
    } 

    public final void pageDown() {
        scrollBy(this.visibleLines);
    }

    public final void pageUp() {
        scrollBy(-this.visibleLines);
    }

    public final void paint(Graphics g, boolean center, boolean scrollBar) {
        int x = 0, style = -1,
                startLine = this.scrollOffset, step = 0;
        Font font = null;
        Segment seg = null;

        font = g.getFont();

        int i;

        // Finds the first wrapped piece at or below the scroll offset; if none exists nothing is
        // drawn and the font is left untouched.
        for (i = 0; i < this.wrappedLines.size(); i++)
            if (((Segment)this.wrappedLines.elementAt(i)).line >= this.scrollOffset) break;

        if (i == this.wrappedLines.size()) return;
        // Spreads a short text over the box, for example 6 visible lines, 2 total and line height
        // 15 give step 4 * 15 / 3 = 20 and a line pitch of 35.
        if(totalLines < visibleLines)
            step = (visibleLines - totalLines) * this.lineHeight / (totalLines + 1);
        for (int l = this.lineHeight + step, lastLine = -1; i < this.wrappedLines.size(); i++) {
            seg = (Segment)this.wrappedLines.elementAt(i);
            if (lastLine != seg.line) {
                // Stops once a line would fall past the visible window.
                if (seg.line - startLine >= this.visibleLines) break;
                lastLine = seg.line;
                if (center == true) {
                    // Adds the widths of all later pieces on the same line so the whole line, not
                    // just this piece, is centred in the box width.
                    int k = seg.width;
                    for (int j = i + 1; j < this.wrappedLines.size(); j++)
                        if (((Segment)this.wrappedLines.elementAt(j)).line == lastLine) {
                            k += ((Segment)this.wrappedLines.elementAt(j)).width;
                        } 
                    x = (this.right - this.left - k) / 2;
                }// if center 
                else {
                    x = 0;
                }
            }// if lastLine 

            // style starts at -1 so the first piece always sets a font; afterwards the font is
            // only rebuilt when the style changes.
            if (seg.style != style) {
                style = seg.style;
                g.setFont(Font.getFont(this.fontFace, style, this.fontSize));
            } 

            if ((seg.text.length() != 1) || (seg.text.charAt(0) != '\n')) {
                g.drawString(seg.text, left + x, top + verticalPadding + (seg.line - startLine) * l + step, 0);
                x += seg.width;
            }
        }// for i 
        // Restores the caller's font, which the loop above replaced.
        g.setFont(font);

        if ((scrollBar == true) && (this.visibleLines < this.totalLines)) {

            // The bar sits just right of the text box; with box height 100, 6 visible of 20 lines
            // and offset 7, the thumb is 98 * 6 / 20 = 29 pixels long and starts 98 * 7 / 20 = 34
            // pixels down.
            g.drawRect(this.right + 1, this.top, 5, this.bottom - this.top);
            int len = (this.bottom - this.top - 2)
                    * this.visibleLines / this.totalLines;
            int start = (this.bottom - this.top - 2)
                    * this.scrollOffset / this.totalLines;

            // Shortens the thumb so it ends no lower than one pixel above the bottom of the box.
            if (len + this.top + 2 + start >= this.bottom - 1)
                len = this.bottom - 1 - this.top - 2 - start;

            g.fillRect(this.right + 3, this.top + 2 + start, 2, len);
        }
    } 
}
