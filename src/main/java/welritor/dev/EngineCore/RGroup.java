/*
 * Batches sprites that share one texture into a single indexed draw call. init sizes the
 * coordinate arrays, their direct buffers and a fixed index list for max_sprites quads, then adds
 * the group to its screen. Each sprite is handed the shared arrays and its offset by addSprite.
 * render copies the first curSprites quads into the buffers and draws them. A group is built
 * directly or restored by a SaveFileManager loader from its save string.
 */
package welritor.dev.EngineCore;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * Sprites drawn in one call with one texture. Each sprite owns 8 floats of the shared coordinate
 * arrays, in the order the sprites were added. Saved as
 * "SAVE_VERSION_1@<screen name>@<texture wrapper name>@<max sprites>".
 */
public class RGroup implements SaveFileManager.LoaderObject {
    private Screen screen;
    private Texture texture;
    private String textureName;
    Sprite[] sprites;
    int count;
    /**
     * The number of sprites drawn from the front of the arrays. addSprite resets it to count, and
     * setCurSprites can set it lower to leave later sprites undrawn.
     */
    private int curSprites;
    private float[] coords, texCoords;
    private FloatBuffer coordsBuffer, texCoordsBuffer;
    private ShortBuffer indices;

    public RGroup() {}

    public RGroup(Screen screen, Texture texture, int max_sprites) {
        init(screen, texture, max_sprites);
    }

    /**
     * The texture comes later, from Font.print.
     */
    public RGroup(Screen screen, int max_sprites) {
        this(screen, null, max_sprites);
    }

    private void init(Screen screen, Texture texture, int max_sprites) {
        this.screen = screen;
        this.texture = texture;
        sprites = new Sprite[max_sprites];
        coords = new float[max_sprites * 8];
        texCoords = new float[max_sprites * 8];
        coordsBuffer = floatBuffer(coords.length);
        texCoordsBuffer = floatBuffer(texCoords.length);
        // Six shorts (12 bytes) per sprite: quad i uses vertices 4i to 4i+3 as triangles (v, v+1,
        // v+2) and (v, v+2, v+3), so for i = 1 that is 4,5,6 and 4,6,7. The list never changes;
        // only how much of it is drawn does.
        indices = ByteBuffer.allocateDirect(max_sprites * 12).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int i = 0; i < max_sprites; i++) {
            short v = (short) (i * 4);
            indices.put(v).put((short) (v + 1)).put((short) (v + 2)).put(v).put((short) (v + 2)).put((short) (v + 3));
        }
        screen.rgroups.add(this);
    }

    private static FloatBuffer floatBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        // Example: "SAVE_VERSION_1@game@tex@16" restores a group on the object named game, with
        // the texture of wrapper tex and room for 16 sprites. An unknown version makes valueOf
        // throw.
        String[] arr = save.split("@");
        if (arr.length != 4 || SaveFileManager.SaveVersion.valueOf(arr[0]) != SaveFileManager.SaveVersion.SAVE_VERSION_1)
            throw new RuntimeException("Incorrect RGroup save: '" + save + "' fname = " + loader.getFname());
        textureName = arr[2];
        init((Screen) loader.getObject(arr[1]),
                ((Texture.TextureWrapper) loader.getObject(textureName)).getTexture(), Integer.parseInt(arr[3]));
    }

    @Override
    public String getSave(SaveFileManager.Loader loader) {
        return SaveFileManager.SaveVersion.SAVE_VERSION_1 + "@" + loader.getName((SaveFileManager.LoaderObject) screen)
                + "@" + textureName + "@" + sprites.length;
    }

    /**
     * Hands the sprite the next free slot; all added sprites are drawn until setCurSprites.
     */
    public void addSprite(Sprite sprite) {
        if (count == sprites.length)
            throw new RuntimeException("RGroup is full, max_sprites = " + sprites.length);
        // Sprite n owns floats n*8 to n*8+7 of both arrays, which are 4 vertices of x and y.
        sprite.setCoordsArrays(coords, texCoords, count * 8);
        sprites[count++] = sprite;
        curSprites = count;
    }

    public Sprite getSprite(int index) { return sprites[index]; }
    public void setCurSprites(int curSprites) { this.curSprites = curSprites; }
    public void setTexture(Texture texture) { this.texture = texture; }
    public Texture getTexture() { return texture; }
    public Screen getScreen() { return screen; }
    public RectBounds getWorldBounds() { return screen.getWorldBounds(); }

    /**
     * Moves the sprite to the first slot, so it is drawn under the others of the group.
     */
    public void moveOnBack(Sprite sprite) {
        // Example with k = 2: slots 0 and 1 shift to 1 and 2, the sprite's quad goes to slot 0,
        // and slots past 2 stay as they were. The loop then rebinds slots 0 to k so each sprite's
        // offset matches its slot again.
        int k = Arrays.asList(sprites).indexOf(sprite);
        float[] spriteCoords = Arrays.copyOfRange(coords, k * 8, k * 8 + 8);
        float[] spriteTexCoords = Arrays.copyOfRange(texCoords, k * 8, k * 8 + 8);
        System.arraycopy(coords, 0, coords, 8, k * 8);
        System.arraycopy(texCoords, 0, texCoords, 8, k * 8);
        System.arraycopy(spriteCoords, 0, coords, 0, 8);
        System.arraycopy(spriteTexCoords, 0, texCoords, 0, 8);
        System.arraycopy(sprites, 0, sprites, 1, k);
        sprites[0] = sprite;
        for (int i = 0; i <= k; i++) sprites[i].setCoordsArrays(coords, texCoords, i * 8);
    }

    void render(int aPosition, int aTexCoord) {
        // A group whose texture is not yet LOADED stays invisible until it is.
        if (curSprites == 0 || texture == null || texture.loadState() != Texture.LoadState.LOADED) return;
        texture.bind(GLES20.GL_TEXTURE0);
        // Clear then put fills each buffer from index 0 with the live quads, and position(0)
        // rewinds it so GL reads from the start.
        coordsBuffer.clear();
        coordsBuffer.put(coords, 0, curSprites * 8).position(0);
        texCoordsBuffer.clear();
        texCoordsBuffer.put(texCoords, 0, curSprites * 8).position(0);
        indices.position(0);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, coordsBuffer);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordsBuffer);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        // Six indices per drawn sprite, so 3 sprites draw 18 indices over vertices 0 to 11.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, curSprites * 6, GLES20.GL_UNSIGNED_SHORT, indices);
    }
}
