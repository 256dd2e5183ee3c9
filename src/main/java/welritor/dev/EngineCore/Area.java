/*
 * Texture coordinates for one or more rectangular frames, each stored as four vertices of (s, t)
 * in one flat array, so frame k starts at k * 8. The constructors split a rectangle into an nx by
 * ny grid of frames and then rotate and mirror every frame by reordering its vertices.
 * getTexCoords copies one frame into a caller's array, and the s0, t1, s1 and t0 accessors read
 * single values. As a save-file object, it loads from an '@'-separated string in either version,
 * but it always writes version 2. add shifts every coordinate by an offset.
 */
package welritor.dev.EngineCore;

public class Area implements SaveFileManager.LoaderObject{

    /**
     * Offsets of the s and t values inside one vertex.
     */
    private static final int X = 0;
    private static final int Y = 1;

    /**
     * Number of values per vertex, so one frame holds N * 4 = 8 floats.
     */
    private static final int N = 2;

    // one frame is 4 vertices of N coordinates each
    private final float[] bufTexCoords = new float[N * 4];
    /**
     * Holds nx * ny frames of 8 floats each; the grid is laid out as chosen by the split mode.
     */
    private float[] texCoords;

    private int nx = 1, ny = 1;

    public enum AngleMode{ANGLE_0,ANGLE_90,ANGLE_180,ANGLE_270}
    public enum MirrorMode{NON_MIRROR,HORIZONTAL_MIRROR,VERTICAL_MIRROR,BOTH_MIRROR}
    public enum SplitMode{RIGHT_DOWN, DOWN_RIGHT}

    /**
     * Leaves texCoords null until init(loader, save) fills it.
     */
    public Area(){}
    public Area(float s0, float t0, float s1, float t1){
        init(s0, t0, s1, t1, AngleMode.ANGLE_0, MirrorMode.NON_MIRROR, SplitMode.RIGHT_DOWN, 1, 1);
    }
    public Area(float s0, float t0, float s1, float t1, AngleMode angleMode, MirrorMode mirrorMode){
        init(s0, t0, s1, t1, angleMode, mirrorMode, SplitMode.RIGHT_DOWN, 1, 1);
    }
    /**
     * Splits the whole 0..1 texture into an nx by ny grid.
     */
    public Area(SplitMode splitMode, int nx, int ny){
        init(0, 0, 1, 1, AngleMode.ANGLE_0, MirrorMode.NON_MIRROR, splitMode, nx, ny);
    }

    @Override
    public void init(SaveFileManager.Loader loader, String save){
        // The format is a SaveVersion name followed by '@'-separated fields. Version 1 has the
        // four bounds, AngleMode, MirrorMode, nx and ny (9 fields in all); the split mode is not
        // stored, so RIGHT_DOWN is used. Version 2 holds the raw coordinates, a multiple of N * 4
        // values, and no grid shape, so its frames are counted as one row of nx frames.
        String[] arr = save.split("@");
        int cnt = arr.length;

        // valueOf throws IllegalArgumentException for an unknown name, so the default case is
        // reached only by enum constants without a branch here.
        SaveFileManager.SaveVersion ver = SaveFileManager.SaveVersion.valueOf(arr[0]);

        float s0, t0, s1, t1;
        AngleMode am;
        MirrorMode mm;
        SplitMode m = SplitMode.RIGHT_DOWN;

        switch (ver){
            case SAVE_VERSION_1:
                // 9 parts means the version name plus eight fields.
                if(cnt != 9)
                    throw new RuntimeException("Save string incorrect");

                s0 = Float.parseFloat(arr[1]);
                t0 = Float.parseFloat(arr[2]);

                s1 = Float.parseFloat(arr[3]);
                t1 = Float.parseFloat(arr[4]);

                am = AngleMode.valueOf(arr[5]);
                mm = MirrorMode.valueOf(arr[6]);

                int nx = Integer.parseInt(arr[7]);
                int ny = Integer.parseInt(arr[8]);

                init(s0, t0, s1, t1, am, mm, m, nx, ny);
                break;
            case SAVE_VERSION_2:
                // The values must form whole frames: 17 parts give 16 values, which is two frames,
                // so nx = 2. A version name alone passes, with zero frames and nx = 0.
                if((cnt - 1) % (N * 4) != 0)
                    throw new RuntimeException("Save string incorrect");

                texCoords = new float[cnt - 1];
                for(int i = 1; i < cnt; i++)
                    texCoords[i - 1] = Float.parseFloat(arr[i]);
                this.nx = (cnt - 1) / (N * 4);
                this.ny = 1;
                break;
            default:
                throw new RuntimeException("Incorrect save version");
        }
    }

    @Override
    public String getSave(SaveFileManager.Loader loader){
        // Because version 2 is always written, a grid built with ny > 1 reloads as one row, with
        // nx equal to the total frame count and ny equal to 1.
        StringBuilder sb = new StringBuilder(SaveFileManager.SaveVersion.SAVE_VERSION_2.toString());
        int cnt = texCoords.length;
        for(int i = 0; i < cnt; i++) sb.append("@").append(texCoords[i]);
        return sb.toString();
    }

    /**
     * Fills texCoords with a grid of frames and then applies the rotation and mirror to each frame
     * in turn.
     */
    private void init(float s0, float t0, float s1, float t1,
                      AngleMode angleMode, MirrorMode mirrorMode,
                      SplitMode splitMode, int nx, int ny){
        this.nx = nx;
        this.ny = ny;
        texCoords = new float[nx * N * 4 * ny];

        int index = 0;
        float is0, it0, is1, it1;
        if(splitMode == SplitMode.RIGHT_DOWN){
            // RIGHT_DOWN walks row by row, so the frame at column i, row j gets index j * nx + i.
            for(int j = 0; j < ny; j++)
                for(int i = 0; i < nx; i++){
                    // For example, with s0 = 0, s1 = 1 and nx = 4, column i = 1 spans s from 0.25
                    // to 0.5.
                    is0 = s0 + (s1 - s0) * i / nx;
                    it0 = t0 + (t1 - t0) * j / ny;
                    is1 = s0 + (s1 - s0) * (i + 1) / nx;
                    it1 = t0 + (t1 - t0) * (j + 1) / ny;

                    // The vertices go round the cell as 0 = (is0, it1), 1 = (is1, it1), 2 = (is1,
                    // it0) and 3 = (is0, it0). The rotate and mirror methods and the accessors
                    // rely on this order.
                    texCoords[index * N * 4 + X + N * 0] = is0;
                    texCoords[index * N * 4 + Y + N * 0] = it1;
                    texCoords[index * N * 4 + X + N * 1] = is1;
                    texCoords[index * N * 4 + Y + N * 1] = it1;

                    texCoords[index * N * 4 + X + N * 2] = is1;
                    texCoords[index * N * 4 + Y + N * 2] = it0;
                    texCoords[index * N * 4 + X + N * 3] = is0;
                    texCoords[index * N * 4 + Y + N * 3] = it0;

                    index++;
                }
        }else{
            // DOWN_RIGHT walks column by column, giving index i * ny + j. It ignores the given
            // bounds and divides 0..1, which matches its only caller, the grid constructor.
            for(int i = 0; i < nx; i++)
                for(int j = 0; j < ny; j++){
                    is0 = ((float)i) / nx;
                    it0 = ((float)j) / ny;
                    is1 = ((float)(i + 1)) / nx;
                    it1 = ((float)(j + 1)) / ny;

                    texCoords[index * N * 4 + X + N * 0] = is0;
                    texCoords[index * N * 4 + Y + N * 0] = it1;
                    texCoords[index * N * 4 + X + N * 1] = is1;
                    texCoords[index * N * 4 + Y + N * 1] = it1;

                    texCoords[index * N * 4 + X + N * 2] = is1;
                    texCoords[index * N * 4 + Y + N * 2] = it0;
                    texCoords[index * N * 4 + X + N * 3] = is0;
                    texCoords[index * N * 4 + Y + N * 3] = it0;

                    index++;
                }
        }

        // Steps one frame (8 floats) at a time, passing each frame's start index to setMode.
        for(int f = 0; f < texCoords.length; f += N * 4) setMode(f, angleMode, mirrorMode);
    }

    /**
     * Copies the 8 floats of the frame into the target array from startIndex; frame 2 is read from
     * source index 16.
     */
    public void getTexCoords(float[] texCoords, int startIndex, int frame){
        System.arraycopy(this.texCoords, frame * N * 4, texCoords, startIndex, N * 4);
    }

    /**
     * Rotation is applied before mirroring, to the frame whose first value is at index f.
     * BOTH_MIRROR is a vertical mirror followed by a horizontal one.
     */
    private void setMode(int f, AngleMode angleMode, MirrorMode mirrorMode){
        // ANGLE_0 and NON_MIRROR have no case, so they leave the frame unchanged.
        switch (angleMode){
            case ANGLE_90:{
                rotate90(f);
                break;
            }
            case ANGLE_180:{
                rotate180(f);
                break;
            }
            case ANGLE_270:{
                rotate270(f);
                break;
            }
        }

        switch (mirrorMode){
            case HORIZONTAL_MIRROR:{
                mirrorHorizontal(f);
                break;
            }
            case VERTICAL_MIRROR:{
                mirrorVertical(f);
                break;
            }
            case BOTH_MIRROR:{
                mirrorVertical(f);
                mirrorHorizontal(f);
                break;
            }
        }
    }

    /**
     * New vertex k takes old vertex (k + 3) % 4, so each corner's coordinates move one place
     * forward round the quad.
     */
    private void rotate90(int f){
        // The frame is copied first because the writes below overwrite values that are still to be
        // read; this buffer is shared by every rotate and mirror call.
        System.arraycopy(texCoords, f, bufTexCoords, 0, N * 4);

        texCoords[f + X +N * 0] = bufTexCoords[0 + X + N * 3];
        texCoords[f + Y +N * 0] = bufTexCoords[0 + Y + N * 3];
        texCoords[f + X +N * 1] = bufTexCoords[0 + X + N * 0];
        texCoords[f + Y +N * 1] = bufTexCoords[0 + Y + N * 0];
        texCoords[f + X +N * 2] = bufTexCoords[0 + X + N * 1];
        texCoords[f + Y +N * 2] = bufTexCoords[0 + Y + N * 1];
        texCoords[f + X +N * 3] = bufTexCoords[0 + X + N * 2];
        texCoords[f + Y +N * 3] = bufTexCoords[0 + Y + N * 2];
    }

    /**
     * New vertex k takes old vertex (k + 2) % 4, which swaps opposite corners.
     */
    private void rotate180(int f){
        System.arraycopy(texCoords, f, bufTexCoords, 0, N * 4);

        texCoords[f + X +N * 0] = bufTexCoords[0 + X + N * 2];
        texCoords[f + Y +N * 0] = bufTexCoords[0 + Y + N * 2];
        texCoords[f + X +N * 1] = bufTexCoords[0 + X + N * 3];
        texCoords[f + Y +N * 1] = bufTexCoords[0 + Y + N * 3];
        texCoords[f + X +N * 2] = bufTexCoords[0 + X + N * 0];
        texCoords[f + Y +N * 2] = bufTexCoords[0 + Y + N * 0];
        texCoords[f + X +N * 3] = bufTexCoords[0 + X + N * 1];
        texCoords[f + Y +N * 3] = bufTexCoords[0 + Y + N * 1];
    }

    /**
     * New vertex k takes old vertex (k + 1) % 4, the reverse of rotate90.
     */
    private void rotate270(int f){
        System.arraycopy(texCoords, f, bufTexCoords, 0, N * 4);

        texCoords[f + X +N * 0] = bufTexCoords[0 + X + N * 1];
        texCoords[f + Y +N * 0] = bufTexCoords[0 + Y + N * 1];
        texCoords[f + X +N * 1] = bufTexCoords[0 + X + N * 2];
        texCoords[f + Y +N * 1] = bufTexCoords[0 + Y + N * 2];
        texCoords[f + X +N * 2] = bufTexCoords[0 + X + N * 3];
        texCoords[f + Y +N * 2] = bufTexCoords[0 + Y + N * 3];
        texCoords[f + X +N * 3] = bufTexCoords[0 + X + N * 0];
        texCoords[f + Y +N * 3] = bufTexCoords[0 + Y + N * 0];
    }

    /**
     * Swaps vertices 0 and 1, and 2 and 3. In the unrotated order these pairs share a t value, so
     * s is flipped.
     */
    private void mirrorHorizontal(int f){
        System.arraycopy(texCoords, f, bufTexCoords, 0, N * 4);

        texCoords[f + X +N * 0] = bufTexCoords[0 + X + N * 1];
        texCoords[f + Y +N * 0] = bufTexCoords[0 + Y + N * 1];
        texCoords[f + X +N * 1] = bufTexCoords[0 + X + N * 0];
        texCoords[f + Y +N * 1] = bufTexCoords[0 + Y + N * 0];
        texCoords[f + X +N * 2] = bufTexCoords[0 + X + N * 3];
        texCoords[f + Y +N * 2] = bufTexCoords[0 + Y + N * 3];
        texCoords[f + X +N * 3] = bufTexCoords[0 + X + N * 2];
        texCoords[f + Y +N * 3] = bufTexCoords[0 + Y + N * 2];
    }

    /**
     * Swaps vertices 0 and 3, and 1 and 2. In the unrotated order these pairs share an s value, so
     * t is flipped.
     */
    private void mirrorVertical(int f){
        System.arraycopy(texCoords, f, bufTexCoords, 0, N * 4);

        texCoords[f + X +N * 0] = bufTexCoords[0 + X + N * 3];
        texCoords[f + Y +N * 0] = bufTexCoords[0 + Y + N * 3];
        texCoords[f + X +N * 1] = bufTexCoords[0 + X + N * 2];
        texCoords[f + Y +N * 1] = bufTexCoords[0 + Y + N * 2];

        texCoords[f + X +N * 2] = bufTexCoords[0 + X + N * 1];
        texCoords[f + Y +N * 2] = bufTexCoords[0 + Y + N * 1];
        texCoords[f + X +N * 3] = bufTexCoords[0 + X + N * 0];
        texCoords[f + Y +N * 3] = bufTexCoords[0 + Y + N * 0];
    }

    /**
     * These accessors read fixed vertex slots (s0 and t1 from vertex 0, s1 from vertex 1, t0 from
     * vertex 2), so after a rotation or mirror they return whatever corner was moved there.
     */
    public float s0(int frame){
        return texCoords[frame * N * 4 + X + N * 0];
    }

    public float t1(int frame){
        return texCoords[frame * N * 4 + Y + N * 0];
    }

    public float s1(int frame){
        return texCoords[frame * N * 4 + X + N * 1];
    }

    public float t0(int frame){
        return texCoords[frame * N * 4 + Y + N * 2];
    }

    public int nx(){
        return nx;
    }

    public int ny(){
        return ny;
    }

    /**
     * Adds (s, t) to every vertex of every frame, which scrolls the whole area across the texture.
     */
    public void add(float s, float t){
        int cnt = texCoords.length;

        for(int i = 0; i < cnt; i += N){
            texCoords[X + i] += s;
            texCoords[Y + i] += t;
        }

        // Only the first vertex of frame 0 is tested, and 1 is added once, so t1 = -0.1 becomes
        // 0.9 and every other t value moves by the same amount.
        if(texCoords[Y + N * 0] < 0){
            for(int i = 0; i < cnt; i += N) texCoords[Y + i] += 1;
        }
    }
}
