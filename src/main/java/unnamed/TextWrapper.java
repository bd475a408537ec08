/*
 * Splits text into lines for drawing. Each '^' ends a line, and within each piece words are joined
 * until the next word would make the line wider than maxWidth. drawLines then draws the lines from
 * firstLine onward, one lineHeight apart.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Breaks text into lines: at each '^', and between words where a line grows wider than the
 * given width.
 */
public final class TextWrapper
{
    public static int fontHeight = BaseScreen.highlightFont.font.getHeight();

    public static Vector wrap(GameFont font, String text, int maxWidth)
    {
        Vector lines = new Vector();
        int start = 0;
        // The <= test means text ending in '^' still gets a final empty line, and empty text gives
        // one empty line. Example: "A^B" gives "A" and then "B", with start going 0, 2, 4 and
        // stopping because 4 > 3.
        while (start <= text.length())
        {
            int end = text.indexOf('^', start);
            if (end < 0)
            {
                end = text.length();
            }
            // fill the line word by word
            String line = "";
            int wordStart = start;
            while (wordStart < end)
            {
                int wordEnd = text.indexOf(' ', wordStart);
                if (wordEnd < 0 || wordEnd > end)
                {
                    wordEnd = end;
                }
                String word = text.substring(wordStart, wordEnd);
                String longer = line.length() == 0 ? word : line + " " + word;
                // Words are never split. A word wider than maxWidth still makes a line of its own,
                // because the width test only applies once the line already holds a word.
                if (line.length() > 0 && font.font.stringWidth(longer) > maxWidth)
                {
                    lines.addElement(line);
                    line = word;
                }
                else
                {
                    line = longer;
                }
                wordStart = wordEnd + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }

    public static void drawLines(Graphics g, GameFont font, Vector lines, int firstLine, int lineHeight, int x, int y, byte anchor, int argb)
    {
        g.setFont(font.font);
        g.setColor(argb);
        for (int i = firstLine; i < lines.size(); i++)
        {
            g.drawString((String) lines.elementAt(i), x, y + (i - firstLine) * lineHeight, anchor);
        }
    }
}
