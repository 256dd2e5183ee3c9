/*
 * Loads a bitmap font from "<name>.png" and its metrics from "<name>.txt", then lays text out on
 * an RGroup's sprites. Per-glyph pixel metrics become texture areas and widths divided by the
 * glyph pixel height, so layout scales with the requested text height. The aligned print measures
 * the text with textWidth, moves the origin, then calls the core print, which gives one sprite to
 * each non-space character and sets the group's sprite count.
 */
package welritor.dev.EngineCore;

import java.io.IOException;
import java.util.List;

public class Font {
  private final CharInfo[] charsInfo;
  private final Texture texture;
  private final float space_width;

  public Font(String fontName) {
    this.texture = TextureMgr.getTexture(fontName + ".png");
    final float texWidth = texture.width();
    final float texHeight = texture.height();
    final List<String> file;
    try {
      file = TextFile.readAssetFile(fontName + ".txt");
    } catch (IOException e) {
      throw new RuntimeException("Error loading: '" + (fontName + ".txt") + "'", e);
    }

    final String fontChars = file.get(0); // Набор символов
    final int charCount = fontChars.length();

    String[] buf = file.get(1).split(";"); // 1 строка - размер шрифта
    float left_px;
    float top_px;
    float width_px;
    float lshift_px;
    float rshift_px;
    final float height_px = Float.parseFloat(buf[1]);
    space_width = Float.parseFloat(buf[3]) / height_px; // задаем ширину пробела
    charsInfo = new CharInfo[charCount];
    for (int i = 0; i < charCount; i++) {
      buf = file.get(3 + i).split(";");
      top_px = Float.parseFloat(buf[0]);
      left_px = Float.parseFloat(buf[1]);
      width_px = Float.parseFloat(buf[2]);
      lshift_px = Float.parseFloat(buf[3]);
      rshift_px = Float.parseFloat(buf[4]);
      // The right and bottom edges are the last pixel inside the glyph, hence the -1.
      final Area area = new Area(left_px / texWidth, top_px / texHeight,
        ((left_px + width_px - 1) / texWidth),
        (top_px + height_px - 1) / texHeight);
      charsInfo[i] = new CharInfo(area, fontChars.charAt(i), width_px / height_px,
        lshift_px / height_px, rshift_px / height_px);
    }
  }

  public enum AlignHorizontal {
    LEFT,
    CENTER,
    RIGHT;
  }

  public enum AlignVertical {
    TOP,
    CENTER,
    BOTTOM;
  }


  public void print(RGroup rgroup, CharSequence text, float text_height, float pos_x, float pos_y,
    AlignHorizontal align_horizontal, AlignVertical align_vertical) {
    rgroup.setTexture(texture);
    final float text_width = textWidth(text, text_height);

    // Horizontal alignment moves the left edge by all or half of the measured width.
    switch (align_horizontal) {
      case LEFT:
        break;
      case CENTER:
        pos_x -= 0.5f * text_width;
        break;
      case RIGHT:
        pos_x -= text_width;
        break;
      default:
        throw new RuntimeException("align_horizontal = " + align_horizontal);
    }

    // TOP lowers pos_y by half the text height and BOTTOM raises it by half.
    switch (align_vertical) {
      case TOP:
        pos_y -= 0.5f * text_height;
        break;
      case CENTER:
        break;
      case BOTTOM:
        pos_y += 0.5f * text_height;
        break;
      default:
        throw new RuntimeException("align_vertical" + align_vertical);
    }

    print(rgroup, text, pos_x, pos_y, text_height);
  }



  /**
   * left is where the text starts. Each glyph's x is its half width plus shift past left, where
   * shift is rshift except on the first character; left then advances by width + shift + lshift,
   * all times text_height. A space only advances by space_width.
   */
  public void print(RGroup rgroup, CharSequence text, float left, float pos_y, float text_height) {
    final int textLength = text.length();
    int sprites = 0;
    for (int i = 0; i < textLength; i++) {
      char c = text.charAt(i);

      if (c == ' '){
        left += space_width * text_height;
      } else {
        final CharInfo charInfo = getCharInfo(c);
        float shift = 0f;
        if (i != 0) shift = charInfo.rshift;
        // Only glyphs take sprite slots, in order; a space takes none, so no stale quad is drawn
        // for it. rgroup needs one sprite per glyph.
        final Sprite sprite = rgroup.getSprite(sprites++);
        sprite.setArea(charInfo.area);
        sprite.setPosition(0.5f * charInfo.width * text_height, 0.5f * text_height, left + (0.5f * charInfo.width + shift) * text_height, pos_y, 0);
        left += (charInfo.width + shift + charInfo.lshift) * text_height;
      }

    }
    // Tells the group how many of its sprites this text filled.
    rgroup.setCurSprites(sprites);
  }

  /**
   * Sums glyph widths, adding rshift to all but the first character and lshift to all but the
   * last; spaces add space_width.
   */
  private float textWidth(CharSequence text, float text_height) {
    final float textLength = text.length();
    float result = 0;
    for (int i = 0; i < textLength; i++) {
      final char c = text.charAt(i);
      if (c == ' '){
        result += space_width * text_height;
      } else {
        final CharInfo charInfo = getCharInfo(c);
        float shift = 0f;
        if (i != 0) shift += charInfo.rshift;
        if (i != textLength - 1) shift += charInfo.lshift;
        result += (charInfo.width + shift) * text_height;
      }
    }
    return result;
  }

  /**
   * Linear search over the loaded characters; a character outside the set throws.
   */
  private CharInfo getCharInfo(char c) {
    final int cnt = charsInfo.length;
    for (int i = 0; i < cnt; i++) {
      final CharInfo charInfo = charsInfo[i];
      if (charInfo.c == c) return charInfo;
    }
    throw new RuntimeException("Не удалось найти символ '" + c + "'.");
  }

  /**
   * width, lshift and rshift are fractions of the glyph height, multiplied by text_height at
   * layout time.
   */
  private static class CharInfo {
    private CharInfo(Area area, char c, float width, float lshift, float rshift) {
      this.area = area;
      this.c = c;
      this.width = width;
      this.lshift = lshift;
      this.rshift = rshift;
    }

    private final Area area;
    private final char c;
    private final float width;
    private final float lshift;
    private final float rshift;
  }
}
