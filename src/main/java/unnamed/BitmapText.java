/*
 * Draws text with bitmap fonts loaded from three image strips: one each for a small, medium and
 * large size. drawText upper-cases the string and measures it with the width tables in
 * getCharWidth or getScaledCharWidth. It then shifts the start point for alignment and draws each
 * glyph in turn. For each glyph it clips to that glyph's cell, fills its shape in the color last
 * given to setColor, and draws the whole font strip offset so the wanted glyph falls inside the
 * clip. setColor must be called before drawText for the color to apply, and the caller's clip is
 * restored at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapText {
    /**
     * Strips are loaded once by the static initializer below and are never reassigned afterwards;
     * a failed load leaves the field null.
     */
    private static Image smallFont = null;
    private static Image mediumFont = null;
    private static Image largeFont = null;
    /**
     * Shared by every later drawText call until setColor is called again; all three start at 0,
     * which is black.
     */
    private static int colorRed = 0;
    private static int colorGreen = 0;
    private static int colorBlue = 0;
    /**
     * Only stores the components; they reach Graphics.setColor unchanged on each drawText call, so
     * each must lie in 0 to 255 as MIDP requires.
     */
    public static void setColor(int red, int green, int blue) {
        BitmapText.colorRed = red;
        BitmapText.colorGreen = green;
        BitmapText.colorBlue = blue;
    }
    /**
     * A null word throws at toUpperCase; an empty word draws nothing but still sets the color and
     * restores the clip.
     */
    public static void drawText(Graphics g, String word, int gx, int gy, int size, int align) {
        // 0 for left align, 1 for center align, anything else for right align
        // 1 for small, 2 for medium, anything else for large (3 uses the wide large-font widths)
        if (align == 2) { gx -= 1; }
        // The caller's clip is saved here because each glyph narrows the clip to its own cell; it
        // is put back at the end.
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int endX = gx;
        // The glyph table has no lowercase entries, so lowercase input is drawn with its uppercase
        // glyphs.
        String realWord = word.toUpperCase();
        int x2 = 0;
        int alpha = 0;
        // First pass sums the advance widths so endX minus the original gx is the full text width,
        // needed before any drawing for center and right alignment.
        for (int i = 0; i < realWord.length(); i++) {
            if (size != 3) { endX = endX + getScaledCharWidth(realWord.charAt(i),size); }
            else{ endX = endX + getCharWidth(realWord.charAt(i)); }
        }

        // Example for "AB" at size 1: widths 4 and 4 give a span of 8, so left starts at gx,
        // center at gx minus 4, and right at gx minus 8.
        if (align == 0) x2 = gx;
        else if (align == 1) x2 = gx - (endX-gx)/2;
        else x2 = gx - (endX-gx);

        gx = x2;
        g.setColor(colorRed, colorGreen, colorBlue);

        // Second pass draws each glyph at gx, which advances by the same widths used in measuring,
        // so the drawn text spans exactly the measured width.
        for (int t = 0; t < realWord.length(); t++) {
            char curr_char = realWord.charAt(t);

            // alpha is the glyph's index in the font strip: letters A to Z are 0 to 25, digits 1
            // to 9 then 0 are 26 to 35, and punctuation follows from 36.
            if (curr_char == 'A') {
                alpha = 0;
            } else if (curr_char == 'B') {
                alpha = 1;
            } else if (curr_char == 'C') {
                alpha = 2;
            } else if (curr_char == 'D') {
                alpha = 3;
            } else if (curr_char == 'E') {
                alpha = 4;
            } else if (curr_char == 'F') {
                alpha = 5;
            } else if (curr_char == 'G') {
                alpha = 6;
            } else if (curr_char == 'H') {
                alpha = 7;
            } else if (curr_char == 'I') {
                alpha = 8;
            } else if (curr_char == 'J') {
                alpha = 9;
            } else if (curr_char == 'K') {
                alpha = 10;
            } else if (curr_char == 'L') {
                alpha = 11;
            } else if (curr_char == 'M') {
                alpha = 12;
            } else if (curr_char == 'N') {
                alpha = 13;
            } else if (curr_char == 'O') {
                alpha = 14;
            } else if (curr_char == 'P') {
                alpha = 15;
            } else if (curr_char == 'Q') {
                alpha = 16;
            } else if (curr_char == 'R') {
                alpha = 17;
            } else if (curr_char == 'S') {
                alpha = 18;
            } else if (curr_char == 'T') {
                alpha = 19;
            } else if (curr_char == 'U') {
                alpha = 20;
            } else if (curr_char == 'V') {
                alpha = 21;
            } else if (curr_char == 'W') {
                alpha = 22;
            } else if (curr_char == 'X') {
                alpha = 23;
            } else if (curr_char == 'Y') {
                alpha = 24;
            } else if (curr_char == 'Z') {
                alpha = 25;
            } else if (curr_char == '1') {
                alpha = 26;
            } else if (curr_char == '2') {
                alpha = 27;
            } else if (curr_char == '3') {
                alpha = 28;
            } else if (curr_char == '4') {
                alpha = 29;
            } else if (curr_char == '5') {
                alpha = 30;
            } else if (curr_char == '6') {
                alpha = 31;
            } else if (curr_char == '7') {
                alpha = 32;
            } else if (curr_char == '8') {
                alpha = 33;
            } else if (curr_char == '9') {
                alpha = 34;
            } else if (curr_char == '0') {
                alpha = 35;
            } else if (curr_char == ':') {
                alpha = 36;
            } else if (curr_char == '-') {
                alpha = 37;
            } else if (curr_char == '(') {
                alpha = 38;
            } else if (curr_char == ')') {
                alpha = 39;
            } else if (curr_char == '.') {
                alpha = 40;
            } else if (curr_char == '/') {
                alpha = 41;
            } else if (curr_char == '&') {
                alpha = 42;
            } else if (curr_char == '"' || curr_char == '\'') {
                alpha = 43;
            } else if (curr_char == ' ') {
                alpha = 44;
            } else if(curr_char == '!') {
                alpha = 45;
            } else if(curr_char == ',') {
                alpha = 46;
            } else if(curr_char == '?') {
                alpha = 47;
            }
            else if(curr_char == '*') {
                alpha = 48;
            }else if(curr_char == '#') {
                alpha = 49;
            }
            else {
                // Any character not listed is drawn as the space glyph, index 44, but it still
                // advances by the default width from the width tables, not the space width.
                alpha = 44;
            }

            // Same width rule as the measuring pass, so clip, fill and advance agree with the
            // computed layout.
            int charWidth;
            if (size != 3) { charWidth = getScaledCharWidth(realWord.charAt(t),size); }
            else{ charWidth = getCharWidth(realWord.charAt(t)); }

            // Cell sizes match the strip layout used below: 7 by 7 for small, 7 by 9 for medium,
            // and 9 by 10 for any other size.
            if (size == 1) {
                g.setClip(gx, gy, 7, 7);
            }else if (size == 2) {
                g.setClip(gx, gy, 7, 9);
            }
            else {
                g.setClip(gx, gy, 9, 10);
            }

            // fill the glyph's shape in the text color; the font strip is drawn over it below
            if (size != 3) {
                // Glyphs whose shape is not a plain rectangle get hand-built fills from several
                // rectangles; offsets often differ between small and medium through the size
                // checks.
                if (alpha == 2) {
                    g.fillRect(gx + 1, gy + 1, (size == 1 ? 3 : 4), 2);
                    g.fillRect(gx + 1, gy + (size == 1 ? 4 : 6), (size == 1 ? 3 : 4), 2);
                    g.fillRect(gx + 1, gy + 1, 1, (size == 1 ? 5 : 7));

                }else if (alpha == 5) {
                    g.fillRect(gx + 1, gy + 1, 2, (size == 1 ? 5 : 7));
                    if (size == 2) {
                        g.fillRect(gx + 3, gy + 1, 2, 1);
                        g.fillRect(gx + 3, gy + 4, 1, 1);
                    }else {
                        g.fillRect(gx + 3, gy + 1, 1, 1);
                    }
                }else if (alpha == 9 && size == 2) {
                    // This branch is reached only when size is 2, so the size 1 choice in the x
                    // offset is never taken.
                    g.fillRect(gx + (size == 1 ? 1 : 2), gy + 1, 2, 7);
                    g.fillRect(gx + 1, gy + 1, 1, 1);
                    g.fillRect(gx + 1, gy + 7, 1, 1);
                }else if (alpha == 11) {
                    g.fillRect(gx + 1, gy + 1, 1, (size == 1 ? 5 : 7));
                    g.fillRect(gx + 1, gy + (size == 1 ? 5 : 7), 4, 1);
                }else if (alpha == 12 && size == 2) {
                    // charWidth minus 1 leaves the first column of the cell unfilled, matching the
                    // one-pixel left margin that most fills here share.
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 6);
                    g.fillRect(gx + 1, gy + 7, 1, 1);
                    g.fillRect(gx + 5, gy + 7, 1, 1);
                }else if (alpha == 15 && size == 2) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 4);
                    g.fillRect(gx + 1, gy + 5, 1, 3);
                } else if (alpha == 19 && size == 2) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 1);
                    g.fillRect(gx + 3, gy + 2, 1, 6);
                }else if (alpha == 22 && size == 2) {
                    g.fillRect(gx + 1, gy + 2, charWidth - 1, 6);
                    g.fillRect(gx + 1, gy + 1, 1, 1);
                    g.fillRect(gx + 5, gy + 1, 1, 1);
                }else if (alpha == 24 && size == 2) {
                    g.fillRect(gx + 2, gy + 1, charWidth - 2, 7);
                    g.fillRect(gx + 1, gy + 1, 1, 3);
                }else if (alpha == 25 && size == 2) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 4);
                    g.fillRect(gx + 1, gy + 6, charWidth - 1, 2);
                    g.fillRect(gx + 1, gy + 5, 1, 1);
                }else if (alpha == 29 && size == 2) {
                    g.fillRect(gx + 1, gy + 2, charWidth - 1, 4);
                    g.fillRect(gx + 4, gy + 1, 1, 1);
                    g.fillRect(gx + 4, gy + 6, 1, 2);
                }else if (alpha == 32) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 1);
                    g.fillRect(gx + (size == 1 ? 3 : 4), gy + 2, 1, (size == 1 ? 4 : 6));
                }else if (alpha == 36) {
                    g.fillRect(gx + 1, gy + 2, charWidth - 1, (size == 1 ? 3 : 5));
                }else if (alpha == 37) {
                    g.fillRect(gx + 1, gy + (size == 1 ? 3 : 4), charWidth - 1, 1);
                }else if (alpha == 40) {
                    g.fillRect(gx + 1, gy + (size == 1 ? 5 : 7), 1, 1);
                }else if (alpha == 41) {
                    if(size == 2){
                        g.fillRect(gx + 1, gy + 5, 2, 2);
                        g.fillRect(gx + 3, gy + 3, 2, 2);
                        g.fillRect(gx + 5, gy + 1, 2, 2);
                    }else{
                        g.fillRect(gx + 1, gy + 4, 2, 2);
                        g.fillRect(gx + 3, gy + 2, 2, 2);
                        g.fillRect(gx + 5, gy, 2, 2);
                    }

                }else if (alpha == 43) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 2);
                } else if (alpha == 46) {
                    g.fillRect(gx + 1, gy + (size == 1 ? 4 : 5), 2, (size == 1 ? 2 : 3));
                }else if (alpha == 47 && size == 2) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 2, 7);
                    g.fillRect(gx + 4, gy + 2, 1, 2);
                }else if (alpha != 44) {
                    // Glyphs 48 and 49 are five pixels tall and start one row lower at medium size
                    // instead of filling the full glyph height.
                    if(alpha == 48 || alpha == 49) g.fillRect(gx + 1, gy + (size == 1 ? 1 : 2),charWidth - 1, 5);
                    else g.fillRect(gx + 1, gy + 1, charWidth - 1, (size == 1 ? 5 : 7));
                }
            }else{
                // Large-size shapes use a nine-row glyph area, so most rectangles here are taller
                // than their small and medium counterparts.
                if (alpha == 2) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 2);
                    g.fillRect(gx + 1, gy + 7, charWidth - 1, 2);
                    g.fillRect(gx + 1, gy + 3, 2, 4);
                }else if (alpha == 5) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 5);
                    g.fillRect(gx + 1, gy + 6, 2, 3);
                }else if (alpha == 9) {
                    g.fillRect(gx + 2, gy + 1, charWidth - 2, 8);
                    g.fillRect(gx + 1, gy + 1, 1, 2);
                    g.fillRect(gx + 1, gy + 7, 1, 3);
                }else if (alpha == 11) {
                    g.fillRect(gx + 1, gy + 1, 2, 8);
                    g.fillRect(gx + 1, gy + 7, charWidth - 1, 2);
                }else if (alpha == 12) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 7);
                    g.fillRect(gx + 1, gy + 8, 2, 1);
                    g.fillRect(gx + 6, gy + 8, 2, 1);
                }else if (alpha == 15) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 5);
                    g.fillRect(gx + 1, gy + 6, 2, 3);
                } else if (alpha == 19) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 2);
                    g.fillRect(gx + 3, gy + 3, 2, 6);
                }else if (alpha == 22) {
                    g.fillRect(gx + 1, gy + 2, charWidth - 1, 7);
                    g.fillRect(gx + 1, gy + 1, 2, 1);
                    g.fillRect(gx + 6, gy + 1, 2, 1);
                }else if (alpha == 24) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 5);
                    g.fillRect(gx + 3, gy + 6, 2, 3);
                }else if (alpha == 29) {
                    g.fillRect(gx + 1, gy + 3, charWidth - 1, 6);
                    g.fillRect(gx + 4, gy + 1, 3, 2);
                }else if (alpha == 32) {
                    g.fillRect(gx + 5, gy + 3, 2, 6);
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 2);
                }else if (alpha == 37) {
                    g.fillRect(gx + 1, gy + 4, charWidth - 1, 2);
                }else if (alpha == 40) {
                    g.fillRect(gx + 1, gy + 7, 2, 2);
                }else if (alpha == 41) {
                    g.fillRect(gx + 1, gy + 6, 2, 2);
                    g.fillRect(gx + 3, gy + 5, 2, 2);
                    g.fillRect(gx + 5, gy + 3, 2, 2);
                    g.fillRect(gx + 7, gy + 2, 2, 2);
                }else if (alpha == 43) {
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 3);
                } else if (alpha == 46) {
                    g.fillRect(gx + 1, gy + 5, 3, 4);
                }else if (alpha == 47) {
                    g.fillRect(gx + 2, gy + 1, charWidth - 3, 8);
                    g.fillRect(gx + 1, gy + 2, 1, 2);
                    g.fillRect(gx + 6, gy + 2, 1, 3);
                }else if (alpha != 44) {
                    // Default large fill covers the cell from the one-pixel margin to charWidth
                    // across and eight rows down.
                    g.fillRect(gx + 1, gy + 1, charWidth - 1, 8);
                }
            }

            // shift the font strip so the wanted glyph lands inside the clip
            if (size == 1) {
                // The strip holds glyphs 0 to 24 in its first row and 25 onward in a second row
                // one cell height lower. For example, 'C' (index 2) at size 1 is drawn at gx minus
                // 14, and '3' (index 28) at gx minus 21 and gy minus 7.
                if (alpha < 25) {
                    g.drawImage(smallFont, gx - alpha * 7, gy, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(smallFont, gx - (alpha - 25) * 7, gy - 7, Graphics.TOP | Graphics.LEFT);
                }
            }else if (size == 2) {
                if (alpha < 25) {
                    g.drawImage(mediumFont, gx - alpha * 7, gy, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(mediumFont, gx - (alpha - 25) * 7, gy - 9, Graphics.TOP | Graphics.LEFT);
                }
            }
            else {
                if (alpha < 25) {
                    g.drawImage(largeFont, gx - alpha * 9, gy, Graphics.TOP | Graphics.LEFT);
                }
                else {
                    g.drawImage(largeFont, gx - (alpha - 25) * 9, gy - 10, Graphics.TOP | Graphics.LEFT);
                }
            }
            // Advance uses the character's own table width, which can be narrower than the clip
            // cell, so neighboring glyphs may share pixels of the cell area.
            gx = gx + (size != 3 ? getScaledCharWidth(realWord.charAt(t),size) : getCharWidth(realWord.charAt(t)));
        }
        // Restoring the saved clip keeps later drawing by the caller from being confined to the
        // last glyph's cell.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    /**
     * Advance widths for size 3 text. M, W, slash, asterisk and hash take 8; colon, period,
     * exclamation mark and quotes take 3; I, J and 1 take 5. Parentheses, comma and space take 4,
     * and everything else takes 7.
     */
    private static int getCharWidth(char c) {
        if (c == 'M' || c == 'W') {
            return 8;
        } if (c == '/' || c == '*' || c == '#') {
            return 8;
        }
        else if (c == ':' || c == '.' || c == '!' || c == '"' || c == '\'' ) {
            return 3;
        } else if ( c == 'I' || c == 'J' || c == '1') {
            return 5;
        }  else if (c == '(' || c == ')' || c == ',' || c == ' ') {
            return 4;
        } else if (c == ',') {
            return 7;
        }else { // (A-Z), 0 to 9 and anything else
            return 7;
        }
    }
    /**
     * Advance widths for every size except 3; s equal to 1 selects the small widths, and any other
     * s selects the medium ones. For example, 'A' is 4 at small and 5 otherwise, while M, W and
     * slash are 6 at both.
     */
    private static int getScaledCharWidth(char c, int s) {
        if (c == 'M' || c == 'W' || c == '/') {
            return 6;
        }
        else if (c == ':' || c == '.' || c == '!' || c == '"' || c == '\'' ) {
            return 2;
        } else if ( (c == 'I')) {
            if(s == 1) return 2;
            else return 4;
        } else if (c == ',') {
            if(s == 1) return 2;
            else return 3;
        }  else if (c == '(' || c == ')') {
            return 3;
        } else if (c == 'J') {
            if(s == 1) return 3;
            else return 4;
        } else if (c == 'T') {
            if(s == 1) return 4;
            else return 6;
        } else if (c == '1') {
            return 4;
        } else if (c == '*' || c == '#') {
            return 6;
        } else if (c == '&') {
            if(s == 1) return 5;
            else return 6;
        }else if (c == ' ') {
            if(s == 1) return 3;
            else return 4;
        }else { // (A-Z), 0 to 9 and anything else
            if(s == 1) return 4;
            else return 5;
        }
    }

    static {
        // Runs once when the class is first used; any exception is caught and ignored, so a
        // missing strip leaves its field null and the later drawImage call for that size fails
        // instead.
        try{
            smallFont = Image.createImage("/Chars/SmallChars.png");
            mediumFont = Image.createImage("/Chars/MediumChars.png");
            largeFont = Image.createImage("/Chars/LargeChars.png");
        }catch(Exception e){

        }
    }
}
