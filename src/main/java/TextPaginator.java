import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPaginator {

    public String text;
    public BoxingCanvas renderer;
    private int textLength;
    private int width;
    private int height;

    public int pageIndex = 0;
    private int linesPerPage;
    private int maxWidth;
    private int pageCount;

    /**
     * Page p has pageStarts[p + 1] - pageStarts[p] lines, starting at line pageStarts[p].
     */
    public int[] pageStarts;
    /**
     * Line k spans lineBounds[2k] to lineBounds[2k + 1], both inclusive.
     */
    private int[] lineBounds;
    private int lineWidth;
    private int wordLength;
    private int wordWidth;
    private int position;
    private int linesInPage;
    private int pageStartLine;
    private int pageStartIndex;
    private int boundsCount;

    private static final boolean flag = true;
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;

    public TextPaginator(BoxingCanvas renderer, int width, int height) {
        this.renderer = renderer;
        setSize(width, height);
    }

    public void release() {
        text = null;
        pageStarts = null;
        renderer = null;
        text = null;
        pageStarts = null;
        lineBounds = null;
    }

    private void layout() {
        // An area that is too small keeps the previous metrics. Example: a height of 100 gives
        // (98) / 14 = 7 lines per page.
        if (width < 24 || height < 22) {
            return;
        }
        maxWidth = width - 4;
        linesPerPage = (height - 2) / 14;
        if (text != null) {
            paginate(text);
        }
    }

    /**
     * Ends the line at position - 2 * offset and starts the next at position + 1. Offset 1 drops a
     * two-character "/n": with "/" at 9 and "n" at 10, the line ends at 8 and the next starts at
     * 11.
     */
    private void addBreak(int offset) {
        linesInPage++;
        lineWidth = 0;
        lineBounds[++boundsCount] = position - (offset << 1);
        lineBounds[++boundsCount] = position + 1;
        if (linesInPage == linesPerPage) {
            pageCount++;
            // pageStartLine counts lines, so pageStarts entries are line indices.
            pageStartLine += linesInPage;
            pageStarts[++pageStartIndex] = pageStartLine;
            linesInPage = 0;
        }
    }

    public void paginate(String text) {
        this.text = text;
        textLength = text.length();
        if (textLength == 0) {
            return;
        }
        // At most one line per character, so arrays sized from the text length cannot overflow.
        pageStarts = new int[textLength + 1];
        lineBounds = new int[textLength << 1];
        position = 0;
        wordLength = 0;
        wordWidth = 0;
        lineWidth = 0;
        linesInPage = 0;
        pageStartLine = 0;
        pageStartIndex = 0;
        boundsCount = 0;
        pageStarts[pageStartIndex] = 0;
        lineBounds[boundsCount] = 0;
        pageCount = 0;
        while (position < textLength) {
            String piece = text.substring(position, position + 1);
            // A word is a run of characters from 'A' to 'z' in char order, which also takes in the
            // few symbols between 'Z' and 'a'.
            if (piece.compareTo("A") >= 0 && piece.compareTo("z") <= 0) {
                for (wordLength = 1; position + wordLength < textLength && text.substring(position + wordLength, position + wordLength + 1).compareTo("A") >= 0 && text.substring(position + wordLength, position + wordLength + 1).compareTo("z") <= 0; wordLength++) {
                }
                // Example: a 5-letter word is 30 pixels.
                wordWidth = wordLength * 6;
                if (wordWidth > maxWidth) {
                    // A word wider than a whole line is laid out one character at a time, 6 pixels
                    // each.
                    for (int k = 0; k < wordLength; k++) {
                        wordWidth = text.substring(position, position + 1).length() * 6;
                        // The character that overflows starts the next line.
                        if (lineWidth + wordWidth > maxWidth) {
                            position--;
                            addBreak(0);
                            position++;
                            lineWidth = wordWidth;
                        } else {
                            lineWidth += wordWidth;
                        }
                        position++;
                    }
                } else if (lineWidth + wordWidth > maxWidth) {
                    // Ends the line just before the word, which is then measured again on the
                    // new line.
                    position--;
                    addBreak(0);
                    position++;
                } else {
                    // The word fits, so it is consumed whole.
                    position += wordLength;
                    lineWidth += wordWidth;
                }
                continue;
            }
            // "/n" forces a line break, "/p" forces a page break
            if (piece.equals("/")) {
                position++;
                if (position >= textLength) {
                    continue;
                }
                String next = text.substring(position, position + 1);
                if (next.equals("n")) {
                    if (position == textLength - 1) {
                        // A marker at the very end ends the scan, leaving the last line to the
                        // closing step after the loop.
                        position--;
                        break;
                    }
                    addBreak(1);
                } else if (next.equals("p")) {
                    if (position == textLength - 1) {
                        position--;
                        break;
                    }
                    // The same line split as addBreak(1), but it closes the page however few lines
                    // it holds.
                    linesInPage++;
                    lineWidth = 0;
                    lineBounds[++boundsCount] = position - 2;
                    lineBounds[++boundsCount] = position + 1;
                    pageCount++;
                    pageStartLine += linesInPage;
                    pageStarts[++pageStartIndex] = pageStartLine;
                    linesInPage = 0;
                } else {
                    // A "/" followed by anything else counts as one plain character; the position
                    // steps back so the next pass examines the following character normally.
                    lineWidth += next.length() * 6;
                    if (lineWidth >= maxWidth) {
                        if (lineWidth > maxWidth) {
                            position--;
                        }
                        addBreak(0);
                    }
                    position--;
                }
                position++;
                continue;
            }
            // A line closes when it reaches maxWidth exactly. If the width goes past it, the
            // position steps back so the overflowing character starts the next line. Example with
            // maxWidth 176: a 30th character brings the width to 180, so it moves down.
            lineWidth += piece.length() * 6;
            if (lineWidth >= maxWidth) {
                if (lineWidth > maxWidth) {
                    position--;
                }
                addBreak(0);
            }
            position++;
        }
        // Closes an unfinished last line and page; the + 1 counts that open line.
        if (linesInPage != 0 || lineWidth != 0) {
            pageCount++;
            pageStartLine += linesInPage + 1;
            lineBounds[++boundsCount] = position - 1;
            pageStarts[++pageStartIndex] = pageStartLine;
        }
    }

    /**
     * Layout uses the fixed 6-pixel width, so the font argument does not change the result.
     */
    public void relayout(Font font) {
        layout();
    }

    public void setSize(int width, int height) {
        // 20 pixels of the given width are reserved; maxWidth takes 4 more. Example: 200 gives a
        // maxWidth of 176.
        this.width = width - 20;
        this.height = height;
        layout();
    }

    public int getPageCount() {
        // Never less than 1, even when nothing was paginated.
        return Math.max(1, pageCount);
    }

    public void paintPage(Graphics g, int x, int y, int color, int pageNum) {
        if (text == null) {
            return;
        }
        if (textLength == 0) {
            return;
        }
        if (pageNum >= pageCount) {
            return;
        }
        g.setColor(color);
        String between = "";
        for (int i = 0; i < pageStarts[pageNum + 1] - pageStarts[pageNum]; i++) {
            // + binds tighter than <<, so this reads lineBounds[(i + start) * 2]; the + 1 makes
            // the inclusive end fit substring.
            String line = text.substring(lineBounds[i + pageStarts[pageNum] << 1], lineBounds[(i + pageStarts[pageNum] << 1) + 1] + 1);
            int totalLines = pageStarts[pageNum + 1] - pageStarts[pageNum];
            // lines prefixed with "-|-" are drawn as choices
            if (line.startsWith("-|-")) {
                String choice = line.substring("-|-".length());
                // The block is centred vertically: a height of 100 with 3 lines starts 29 pixels
                // down. Anchor 17 is HCENTER|TOP.
                renderer.drawChoice(g, choice, x + (width >> 1), y + (height - (totalLines * 14) >> 1) + (i * 14), 17, 1, false);
            } else {
                renderer.drawText(g, line, x + (width >> 1), y + (height - (totalLines * 14) >> 1) + (i * 14), 17, false, false);
            }
        }
    }

    public void drawPage(Graphics g, int x, int y, int color, int pageNum) {
        if (text == null) {
            return;
        }
        if (textLength == 0) {
            return;
        }
        if (pageNum >= pageCount) {
            return;
        }
        String between = "";
        for (int i = 0; i < pageStarts[pageNum + 1] - pageStarts[pageNum]; i++) {
            String line = text.substring(lineBounds[i + pageStarts[pageNum] << 1], lineBounds[(i + pageStarts[pageNum] << 1) + 1] + 1);
            if (line.startsWith("-|-")) {
                String choice = line.substring("-|-".length());
                renderer.drawChoice(g, choice, x + (width >> 1), y + (i * 14), 17, 1, false);
            } else {
                // Wrapped lines can begin with the space that caused the break, so one leading
                // space is removed before left-aligned drawing with anchor 20 (TOP|LEFT).
                if (line.length() > 0 && line.charAt(0) == ' ') {
                    line = line.substring(1);
                }
                renderer.drawText(g, line, x, y + (i * 14), 20, false, false);
            }
        }
    }
}
