/*
 * Tests texture areas, extended sprites and Chars the way screen files and panels use them: area
 * coordinates per frame, rotation and mirror, the version 1 and 2 save strings of areas and
 * sprites, the line-up helpers that spread sprites across a span, and number formatting in a Chars
 * of fixed capacity. A shared DefaultLoader resolves the "area", "rgroup" and "sprite" names that
 * sprite saves refer to.
 */
package welritor.dev.EngineCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Areas, sprites and Chars as the screen files and the panels use them.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteSaveTest {
    private final SaveFileManager.DefaultLoader loader = new SaveFileManager.DefaultLoader();
    private final RGroup rgroup = new RGroup(new RScreen(), null, 10);

    /**
     * getTexCoords writes the frame's four (s, t) corners into the eight floats from offset 0.
     */
    private static float[] frame(Area area, int frame) {
        float[] coords = new float[8];
        area.getTexCoords(coords, 0, frame);
        return coords;
    }

    private Area area(String save) {
        Area area = new Area();
        area.init(loader, save);
        return area;
    }

    private ExtendedSprite sprite(String save) {
        ExtendedSprite sprite = new ExtendedSprite();
        loader.addObject("sprite", sprite);
        sprite.init(loader, save);
        return sprite;
    }

    @Test
    public void areaFramesRotationsAndMirrors() {
        Area two = new Area(Area.SplitMode.RIGHT_DOWN, 2, 1);
        // Corners come in the order (s0,1), (s1,1), (s1,0), (s0,0), and a 2x1 split gives frame 0
        // the left half and frame 1 the right.
        assertArrayEquals(new float[] {0, 1, 0.5f, 1, 0.5f, 0, 0, 0}, frame(two, 0), 0);
        assertArrayEquals(new float[] {0.5f, 1, 1, 1, 1, 0, 0.5f, 0}, frame(two, 1), 0);
        assertEquals(0.5f, two.s0(1), 0);
        Area column = new Area(Area.SplitMode.DOWN_RIGHT, 1, 2);
        // A 1x2 split down the texture gives frame 1 the t range from 1 to 0.5.
        assertArrayEquals(new float[] {0, 1, 1, 1, 1, 0.5f, 0, 0.5f}, frame(column, 1), 0);

        // ANGLE_90 starts the corner list at the fourth unrotated corner, (0,0), and ANGLE_270 at
        // the second, (1,1).
        assertArrayEquals(new float[] {0, 0, 0, 1, 1, 1, 1, 0},
                frame(new Area(0, 0, 1, 1, Area.AngleMode.ANGLE_90, Area.MirrorMode.NON_MIRROR), 0), 0);
        assertArrayEquals(new float[] {1, 1, 1, 0, 0, 0, 0, 1},
                frame(new Area(0, 0, 1, 1, Area.AngleMode.ANGLE_270, Area.MirrorMode.NON_MIRROR), 0), 0);
        // The horizontal mirror swaps the s values and the vertical mirror swaps the t values.
        assertArrayEquals(new float[] {1, 1, 0, 1, 0, 0, 1, 0},
                frame(new Area(0, 0, 1, 1, Area.AngleMode.ANGLE_0, Area.MirrorMode.HORIZONTAL_MIRROR), 0), 0);
        assertArrayEquals(new float[] {0, 0, 1, 0, 1, 1, 0, 1},
                frame(new Area(0, 0, 1, 1, Area.AngleMode.ANGLE_0, Area.MirrorMode.VERTICAL_MIRROR), 0), 0);
        // A 180 degree turn gives the same corners as mirroring both ways.
        assertArrayEquals(frame(new Area(0, 0, 1, 1, Area.AngleMode.ANGLE_180, Area.MirrorMode.NON_MIRROR), 0),
                frame(new Area(0, 0, 1, 1, Area.AngleMode.ANGLE_0, Area.MirrorMode.BOTH_MIRROR), 0), 0);
        // A loaded ANGLE_90 area split 2x1 rotates frame 1, the right half, in the same way.
        assertArrayEquals(new float[] {0.5f, 0, 0.5f, 1, 1, 1, 1, 0},
                frame(area("SAVE_VERSION_1@0@0@1@1@ANGLE_90@NON_MIRROR@2@1"), 1), 0);
    }

    @Test
    public void areaSavesOfVersionOneAndTwo() {
        Area one = area("SAVE_VERSION_1@0@0@1@0.5@ANGLE_0@NON_MIRROR@2@1");
        assertArrayEquals(new float[] {0.5f, 0.5f, 1, 0.5f, 1, 0, 0.5f, 0}, frame(one, 1), 0);
        // getSave writes version 2 even for an area loaded from version 1, and that string reads
        // back to the same frame 1 corners and nx of 2.
        String raw = one.getSave(loader);
        assertEquals("SAVE_VERSION_2@0.0@0.5@0.5@0.5@0.5@0.0@0.0@0.0@0.5@0.5@1.0@0.5@1.0@0.0@0.5@0.0", raw);
        assertArrayEquals(frame(one, 1), frame(area(raw), 1), 0);
        assertEquals(2, area(raw).nx());
        // Version 1 missing its last field throws, version 2 with too few fields throws, and an
        // unknown version throws IllegalArgumentException.
        assertThrows(RuntimeException.class, () -> area("SAVE_VERSION_1@0@0@1@1@ANGLE_0@NON_MIRROR@1"));
        assertThrows(RuntimeException.class, () -> area("SAVE_VERSION_2@0@0@1@1"));
        assertThrows(IllegalArgumentException.class, () -> area("SAVE_VERSION_3@0@0@1@1@ANGLE_0@NON_MIRROR@1@1"));
    }

    @Test
    public void spriteSavesOfVersionOneAndTwoWithParams() {
        loader.addObject("area", new Area(0, 0, 1, 1));
        loader.addObject("rgroup", rgroup);
        String one = "SAVE_VERSION_1@0.5@0.25@0.1@0.2@30.0@1.5@0.0@area@rgroup";
        ExtendedSprite sprite = sprite(one);
        // A version 1 sprite saves back to exactly the string it was loaded from.
        assertEquals(one, sprite.getSave(loader));
        assertEquals(0.5f, sprite.posX(), 0);
        assertEquals(30f, sprite.angle(), 0);

        String two = "SAVE_VERSION_2@0.0@0.0@0.1@0.1@0.0@1.0@0.0@area@rgroup@2@Snare@0.8";
        sprite = sprite(two);
        // The field after "rgroup" gives the number of params that follow; here param 1 is "Snare"
        // and param 2 is 0.8, and setting param 2 to 0.5 changes only that field in the save.
        assertEquals("Snare", sprite.getParam(1));
        sprite.setParam(2, 0.5f);
        assertEquals(two.replace("@0.8", "@0.5"), sprite.getSave(loader));

        // A trailing field is rejected in both versions, and so is a non-numeric param count.
        assertThrows(RuntimeException.class, () -> sprite(one + "@extra"));
        assertThrows(RuntimeException.class, () -> sprite(two + "@extra"));
        assertThrows(RuntimeException.class, () -> sprite(two.replace("@2@Snare", "@two@Snare")));
    }

    @Test
    public void lineUpsSpaceSpritesEvenly() {
        ArrayList<ExtendedSprite> column = new ArrayList<>();
        for (int i = 0; i < 3; i++) column.add(new ExtendedSprite(rgroup, new Area(0, 0, 1, 1), 0, 0, 1, 1));
        // Three unit sprites over a span of 10, centred on y 5, land at 2, 5 and 8, and keep x at
        // 4.
        ExtendedSprite.verticalLineUp(column, new Vec2(4, 5), 10);
        assertEquals(2f, column.get(0).posY(), 1e-6);
        assertEquals(5f, column.get(1).posY(), 1e-6);
        assertEquals(8f, column.get(2).posY(), 1e-6);
        assertEquals(4f, column.get(2).posX(), 0);

        // The horizontal variant moves x only: the third sprite goes to x 8 and keeps y 8.
        ExtendedSprite.horizontallLineUpWithoutPosY(column, new Vec2(5, 100), 10);
        assertEquals(8f, column.get(2).posX(), 1e-6);
        assertEquals(8f, column.get(2).posY(), 1e-6);

        column.add(new ExtendedSprite(rgroup, new Area(0, 0, 1, 1), 0, 0, 1, 1));
        // A 2x2 grid over 10x10 around the origin puts the sprites at ±2 on each axis.
        ExtendedSprite.rectLineUp(column, 2, 2, new Vec2(0, 0), 10, 10);
        // Row-major from the bottom left: the second sprite is right of the first, the third above it.
        assertEquals(2f, column.get(1).posX(), 1e-6);
        assertEquals(-2f, column.get(1).posY(), 1e-6);
        assertEquals(-2f, column.get(2).posX(), 1e-6);
        assertEquals(2f, column.get(2).posY(), 1e-6);
        List<ExtendedSprite> three = column.subList(0, 3);
        // The list must hold exactly rows times columns sprites, so three sprites for a 2x2 grid
        // throw, and an empty list throws too.
        assertThrows(RuntimeException.class, () -> ExtendedSprite.rectLineUp(new ArrayList<>(three), 2, 2, new Vec2(), 1, 1));
        assertThrows(RuntimeException.class, () -> ExtendedSprite.verticalLineUp(new ArrayList<>(), new Vec2(), 1));
    }

    @Test
    public void charsFormatNumbersAndRefuseToOverflow() {
        Chars chars = new Chars(12);
        // -42 padded to four digits gives "-0042" and 7 padded to two gives "07", eight characters
        // within a capacity of 12.
        assertEquals("-0042:07", chars.add(-42, 4).add(':').add(7, 2).toString());
        assertEquals("123", new Chars(3).add(123).toString());
        // 1234 needs four characters, and -123 needs four with its sign, so neither fits in three.
        assertThrows(RuntimeException.class, () -> new Chars(3).add(1234));
        assertThrows(RuntimeException.class, () -> new Chars(3).add(-123));
        // A Chars built from a string has no spare room, and a capacity below the string's length
        // throws.
        assertThrows(RuntimeException.class, () -> new Chars("ab").add('c'));
        assertThrows(RuntimeException.class, () -> new Chars("abc", 2));
        // insert puts 'Z' at index 1 in place of 'b', so the length stays 3.
        assertEquals("aZc", new Chars("abc").insert(1, 'Z').toString());
        // Index 3 is past the three characters held, so it throws even with room for five.
        assertThrows(RuntimeException.class, () -> new Chars("abc", 5).insert(3, 'Z'));
    }
}
