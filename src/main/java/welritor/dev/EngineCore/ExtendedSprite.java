/*
 * Holds a textured sprite's transform (position, half sizes, angle, scale and offset dx) and
 * rebuilds its geometry from those fields through the inherited chain reset, shift, scale, rotate,
 * move. Every construction path ends in the private init, which stores both the starting ("0") and
 * current values and registers the sprite with its RGroup. The loader-facing init parses an
 * '@'-separated save string and getSave writes the same layout back, carrying optional string
 * params in version 2. Setters only change fields; geometry follows on update when autoUpdate is
 * on, or when a static line-up helper repositions a list of sprites.
 */
package welritor.dev.EngineCore;

import java.util.ArrayList;
import java.util.Arrays;

/** ExtendedSprite is just an extended Sprite with size & transforms */
public class ExtendedSprite extends Sprite implements SaveFileManager.LoaderObject {
  /**
   * Fields ending in 0 hold the values passed to init; the others are the current values that
   * setters, isMe, update and getSave use.
   */
  protected float angle0, angle, halfWidth0, halfWidth, halfHeight0, halfHeight, dx0, dx, scale0 = 1.0f, scale = 1.0f;
  protected final Vec2 pos = new Vec2();
  protected final Vec2 pos0 = new Vec2();
  protected boolean autoUpdate = false;
  /**
   * Scratch vector reused by every isMe call instead of allocating one per touch.
   */
  protected final Vec2 touchVec = new Vec2();
  /**
   * When non-null, isMe delegates the hit test to this shape; when null it uses the scaled box.
   */
  protected Shape shape;

  public ExtendedSprite(RGroup rgroup) {
    super(rgroup);
  }
  public ExtendedSprite(){}

  public ExtendedSprite(RGroup rgroup, Area area, float posx, float posy, float halfWidth
    , float halfHeight){
    init(rgroup, area, posx, posy, halfWidth, halfHeight, 0.0f, 1.0f, 0.0f);
  }

  public ExtendedSprite(RGroup rgroup, Area area, float posx, float posy, float halfWidth
    , float halfHeight, float angle, float scale, float dx){
    init(rgroup, area, posx, posy, halfWidth, halfHeight, angle, scale, dx);
  }

  /**
   * Sizes the sprite from its texture area in pixels, so one pixel becomes one texel size of world
   * units. Example: texture width 256, s0 0.25 and s1 0.5 give pixels 64 to 127, width 64, so
   * half_width = 32 texels.
   */
  private void initAutosize(RGroup rgroup, Area area, float pos_x, float pos_y, float angle
  , float scale, float dx){
    final int texture_width = rgroup.getTexture().width();
    final int texture_height = rgroup.getTexture().height();
    // area in pixels
    final int area_left_pixel = Math.round(area.s0(0) * texture_width);
    final int area_right_pixel = Math.round(area.s1(0) * texture_width) - 1;
    final int area_top_pixel = Math.round(area.t0(0) * texture_height);
    final int area_bottom_pixel = Math.round(area.t1(0) * texture_height) - 1;
    // area sizes in pixels
    final int area_pixel_width  = area_right_pixel  - area_left_pixel + 1;
    final int area_pixel_height = area_bottom_pixel - area_top_pixel  + 1;

    final float texel_size = rgroup.getTexture().getTexelSize();
    final float half_width = 0.5f * area_pixel_width * texel_size;
    final float half_height = 0.5f * area_pixel_height * texel_size;

    init(rgroup, area, pos_x, pos_y, half_width, half_height, angle, scale, dx);
  }

  /**
   * Places the sprite at the origin with angle 0, scale 1 and dx 0; without auto_size both half
   * sizes are 0 until set.
   */
  public ExtendedSprite(RGroup rgroup, Area area, boolean auto_size){
    if (auto_size) {
      initAutosize(rgroup, area, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    } else {
      init(rgroup, area, 0, 0, 0, 0, 0, 1, 0);
    }
  }

  /**
   * Takes pattern's area and copies its transform values through set, without going through init.
   */
  public ExtendedSprite(RGroup rgroup, ExtendedSprite pattern) {
    super(rgroup);
    setArea(pattern.area());
    set(pattern);
  }

  public ExtendedSprite(RGroup rgroup, Area area) {
    this(rgroup, area, false);
  }

  /**
   * Layout after splitting on '@': [0] version name, [1..7] posx, posy, halfWidth, halfHeight,
   * angle, scale, dx, [8] area name, [9] rgroup name; version 2 then adds a count and that many
   * params. Example: 13 fields give params length 3, so the count at params[0] must be 2.
   */
  @Override
  public void init(SaveFileManager.Loader loader, String save) {
    final String[] save_arr = save.split("@");
    // valueOf throws IllegalArgumentException for a name that is not a SaveVersion constant.
    save_version = SaveFileManager.SaveVersion.valueOf(save_arr[0]);
    switch (save_version) {
      case SAVE_VERSION_1: break;
      case SAVE_VERSION_2:
        // Fewer than 10 fields make this negative and the array allocation throws; exactly 10
        // leave params empty, so params[0] throws.
        final int PARAMS_LENGTH = save_arr.length - 10;
        params = new String[PARAMS_LENGTH];
        System.arraycopy(save_arr, 10, params, 0, params.length);
        try {
          params_count = Integer.parseInt(params[0]);
        } catch (NumberFormatException e) {
          throw new IncorrectSpriteSave(loader, this, save, e);
        }
        if (params.length != params_count + 1) throw new IncorrectSpriteSave(loader, this, save, "params" +
          ".length != params_count + 1, params = " + Arrays.toString(params));
        break;
      default: throw new RuntimeException("Incorrect save version: " + save_version.toString());
    }
    final int cnt = save_arr.length;
    // Version 1 needs exactly 10 fields and leaves params null.
    if (save_version == SaveFileManager.SaveVersion.SAVE_VERSION_1 && cnt != 10)
      throw new RuntimeException("Save string incorrect");

    final float posx = Float.parseFloat(save_arr[1]);
    final float posy = Float.parseFloat(save_arr[2]);
    final float halfWidth = Float.parseFloat(save_arr[3]);
    final float halfHeight = Float.parseFloat(save_arr[4]);
    final float angle = Float.parseFloat(save_arr[5]);
    final float scale = Float.parseFloat(save_arr[6]);
    final float dx = Float.parseFloat(save_arr[7]);
    // Area and RGroup are looked up by name, so they must already be known to the loader; a wrong
    // type fails the cast.
    final Area area = (Area) loader.getObject(save_arr[8]);
    final RGroup rgroup = (RGroup) loader.getObject(save_arr[9]);
    init(rgroup, area, posx, posy, halfWidth, halfHeight, angle, scale, dx);
  }

  /**
   * Both value sets start equal; geometry is then built in the same chain that update repeats.
   */
  private void init(RGroup rgroup, Area area, float posx, float posy, float halfWidth, float halfHeight, float angle, float scale, float dx){
    this.pos0.set(posx, posy);
    this.pos.set(this.pos0);
    this.halfWidth0 = halfWidth;
    this.halfWidth = halfWidth;
    this.halfHeight0 = halfHeight;
    this.halfHeight = halfHeight;
    this.angle0 = angle;
    this.angle = angle;
    this.scale0 = scale;
    this.scale = scale;
    this.dx0 = dx;
    this.dx = dx;
    this.area = area;
    this.rgroup = rgroup;
    rgroup.addSprite(this);
    this.setFrameNum(0);
    this.reset().shift(dx).scale(scale).rotate(angle).move(pos);
  }
  /**
   * Index 0 holds the count as text and indexes 1 to params_count hold the values; only version 2
   * saves fill it.
   */
  private String[] params;
  protected int params_count;
  protected SaveFileManager.SaveVersion save_version;

  /**
   * Reads the raw string; for a version 1 sprite params is null and this throws.
   */
  protected String getParam(int param_number){
    return params[param_number];
  }

  /**
   * Changes a value getSave will write; indexes above params_count are out of the array's bounds.
   */
  protected void setParam(int param_number, String value){
    params[param_number] = value;
  }

  protected void setParam(int param_number, int value){
    params[param_number] = String.valueOf(value);
  }

  protected void setParam(int param_number, float value){
    params[param_number] = String.valueOf(value);
  }

  /**
   * Writes the current values, not the 0 values, in the order init reads them. save_version is set
   * only by the loader init, so a sprite made by a constructor throws here.
   */
  @Override
  public String getSave(SaveFileManager.Loader loader) {
    final StringBuilder sb = new StringBuilder(save_version.toString());
    sb.append("@").append(pos.x).append("@").append(pos.y).append("@").append(halfWidth).append("@").append(halfHeight);
    sb.append("@").append(angle).append("@").append(scale).append("@").append(dx);
    sb.append("@").append(loader.getName(area));
    sb.append("@").append(loader.getName(rgroup));
    if (save_version == SaveFileManager.SaveVersion.SAVE_VERSION_2) {
      // Runs to params_count inclusive, so the count at index 0 is written first and init can read
      // it back.
      for (int i=0; i<=params_count; i++) {
        sb.append("@").append(params[i]);
      }
    }
    if (save_version == SaveFileManager.SaveVersion.SAVE_VERSION_1
    || save_version == SaveFileManager.SaveVersion.SAVE_VERSION_2) {
      return sb.toString();
    } else throw new RuntimeException("save_version = " + save_version.toString());
  }

  /**
   * Message carries the object name, the loader's file names and the raw save string to locate the
   * bad entry.
   */
  public class IncorrectSpriteSave extends RuntimeException {
    public IncorrectSpriteSave(SaveFileManager.Loader loader, ExtendedSprite obj, String save, String msg) {
      super(msg + ", object name = '"+loader.getName(obj)+"' isUserSave = "+loader.isUserSave()+" assetFName = "
        +loader.getAssetFName()+" userFName = "+loader.getFname()+" string = '"+save+"'");
    }
    public IncorrectSpriteSave(SaveFileManager.Loader loader, ExtendedSprite obj, String save, String msg, Exception e) {
      super(msg + ", object name = '"+loader.getName(obj)+"' isUserSave = "+loader.isUserSave()+" assetFName = "
        +loader.getAssetFName()+" userFName = "+loader.getFname()+" string = '"+save+"'", e);
    }
    public IncorrectSpriteSave(SaveFileManager.Loader loader, ExtendedSprite obj, String save, Exception e) {
      super("Object name = '"+loader.getName(obj)+"' isUserSave = "+loader.isUserSave()+" assetFName = "
        +loader.getAssetFName()+" userFName = "+loader.getFname()+" string = '"+save+"'", e);
    }
  }

  /**
   * Centres on the current half sizes; scale is applied later in the chain.
   */
  public Sprite reset() {
    return center(halfWidth, halfHeight);
  }

  /**
   * Moves the touch into the sprite's frame by subtracting pos and undoing the angle, then tests
   * it. Example: pos (1,1), angle 0, halfWidth 0.5, scale 2 give w 1; touch (1.8,1) becomes
   * (0.8,0), inside. Edges count as inside and dx is ignored.
   */
  @Override
  public boolean isMe(Vec2 touch){
    touchVec.set(touch).sub(pos).rotate(-angle);
    final boolean me;
    if (shape != null) {
      me = shape.isMe(touchVec, scale);
    } else {
      final float w = halfWidth * scale;
      final float h = halfHeight * scale;
      me = (touchVec.x >= -w && touchVec.x <= w && touchVec.y >= -h && touchVec.y <= h);
    }
    return me;
  }

  @Override
  public void update(float deltaTime) {
    // With autoUpdate off, changes through setters stay invisible until something rebuilds the
    // geometry.
    if (this.autoUpdate) {
      this.reset().shift(dx).scale(scale).rotate(angle).move(pos);
    }
  }

  /**
   * Copies current and starting pos, angle, dx and scale plus the current half sizes; area,
   * rgroup, shape, autoUpdate and params stay as they were.
   */
  public ExtendedSprite set(ExtendedSprite sprite) {
    this.halfWidth = sprite.halfWidth;
    this.halfHeight = sprite.halfHeight;
    this.pos.set(sprite.pos);
    this.pos0.set(sprite.pos0);
    this.angle0 = sprite.angle0;
    this.angle = sprite.angle;
    this.dx0 = sprite.dx0;
    this.dx = sprite.dx;
    this.scale0 = sprite.scale0;
    this.scale = sprite.scale;
    return this;

  }

  public void setAutoUpdate(boolean autoUpdate){
    this.autoUpdate = autoUpdate;
  }

  public ExtendedSprite setPos(float posX, float posY){
    this.pos.set(posX, posY);
    return this;
  }

  public ExtendedSprite setPos(Vec2 pos) {
    this.pos.set(pos);
    return this;
  }

  public float posX(){return this.pos.x;}

  public void posX(float posX){this.pos.x = posX;}

  public void posY(float posY){this.pos.y = posY;}

  public float posY(){return this.pos.y;}

  public float posY0(){return this.pos0.y;}

  public float posX0(){return this.pos0.x;}

  public float angle0(){return this.angle0;}

  public void angle0(float angle0){this.angle0 = angle0;}

  public float angle(){return this.angle;}

  public void angle(float angle){this.angle = angle;}

  public float halfWidth(){return this.halfWidth;}

  public float halfHeight(){return this.halfHeight;}

  public float width(){return 2*this.halfWidth;}

  public float height(){return 2*this.halfHeight;}

  /**
   * Edge getters and setters use unscaled half sizes and ignore angle; top is pos.y + halfHeight,
   * so y grows upward.
   */
  public float left(){return this.pos.x - this.halfWidth;}

  public void left(float left){this.pos.x = this.halfWidth + left;}

  public float right(){return this.pos.x + this.halfWidth;}

  public void right(float right){this.pos.x = right - halfWidth;}

  public float top(){return this.pos.y + this.halfHeight;}

  public void top(float top){this.pos.y = top - this.halfHeight;}

  public float bottom(){return this.pos.y - this.halfHeight;}

  public void bottom(float bottom){this.pos.y = this.halfHeight + bottom;}

  public float scale(){return this.scale;}

  /**
   * Zero is accepted; only negative scales throw.
   */
  public ExtendedSprite setScale(float scale) {
    if (scale < 0) throw new RuntimeException("scale < 0 and = " + scale);
    this.scale = scale;
    return this;
  }

  /**
   * Halves the value and lets setHalfHeight reject negatives.
   */
  public void setHeight(float height){
    this.setHalfHeight(height / 2);
  }

  public void setWidth(float width) {
    this.setHalfWidth(width / 2);
  }

  public void setHalfHeight(float halfHeight) {
    if (halfHeight < 0) throw new RuntimeException("halfHeight < 0f and = " + halfHeight);
    this.halfHeight = halfHeight;
  }

  public void setHalfWidth(float halfWidth) {
    if (halfWidth < 0) throw new RuntimeException("halfWidth < 0f and = " + halfWidth);
    this.halfWidth = halfWidth;
  }

  public float dx(){return this.dx;}

  /**
   * Returns the live vector, so changing it moves the sprite.
   */
  public Vec2 pos(){return this.pos;}

  public Vec2 pos0() {return this.pos0;}

  /**
   * Spreads sprites along height with equal gaps, centred on base_point, using the first sprite's
   * height for all. Example: height 10, 3 sprites of height 2 give gap d 1 and centres at
   * bottom+2, +5, +8. Too-tall sprites make d negative and they overlap.
   */
  public static void verticalLineUp(ArrayList<ExtendedSprite> sprites, Vec2 base_point, float height) {
    final float cnt = sprites.size();
    if (cnt == 0f) throw new RuntimeException("cnt == 0");
    final float s = sprites.get(0).height();
    final float d = (height - cnt * s) / (1 + cnt);
    final float dp1 = d + s/2;
    final float dp_other = s + d;
    final float bottom;
    bottom = base_point.y - height / 2;
    for(int i = 0; i < cnt; i++){
      final ExtendedSprite sprite = sprites.get(i);
      sprite.posX(base_point.x);
      sprite.posY(bottom + dp1 + i * dp_other);
      // The rebuild here leaves out the dx shift that init and update apply.
      sprite.reset().scale(sprite.scale).rotate(sprite.angle).move(sprite.pos);
    }
  }

  /**
   * Same spacing as verticalLineUp along x with the first sprite's width; every sprite's y is set
   * to center_point.y.
   */
  public static void horizontallLineUp(ArrayList<ExtendedSprite> sprites, Vec2 center_point, float width) {
    final float cnt = sprites.size();
    if (cnt == 0f) throw new RuntimeException("cnt == 0");
    final float s = sprites.get(0).width();
    final float d = (width - cnt * s) / (1 + cnt);
    final float dp1 = d + s/2;
    final float dp_other = s + d;
    final float left;
    left = center_point.x - width / 2;
    for(int i = 0; i < cnt; i++){
      final ExtendedSprite sprite = sprites.get(i);
      sprite.posY(center_point.y);
      sprite.posX(left + dp1 + i * dp_other);
      sprite.reset().scale(sprite.scale).rotate(sprite.angle).move(sprite.pos);
    }
  }

  /**
   * Like horizontallLineUp, but each sprite keeps its own y.
   */
  public static void horizontallLineUpWithoutPosY(ArrayList<ExtendedSprite> sprites, Vec2 center_point, float width) {
    final float cnt = sprites.size();
    if (cnt == 0f) throw new RuntimeException("cnt == 0");
    final float s = sprites.get(0).width();
    final float d = (width - cnt * s) / (1 + cnt);
    final float dp1 = d + s/2;
    final float dp_other = s + d;
    final float left;
    left = center_point.x - width / 2;
    for(int i = 0; i < cnt; i++){
      final ExtendedSprite sprite = sprites.get(i);
      sprite.posX(left + dp1 + i * dp_other);
      sprite.reset().scale(sprite.scale).rotate(sprite.angle).move(sprite.pos);
    }
  }

  /**
   * Fills rows from the bottom, each left to right, reading sprites in row-major order at index y
   * * cnt_x + x. Spacing per axis works as in the line-up methods, using the first sprite's size.
   */
  public static void rectLineUp(ArrayList<ExtendedSprite> sprites, int cnt_y, int cnt_x
  , Vec2 center_point, float width, float height) {
    if (sprites.size() != cnt_y * cnt_x) throw new RuntimeException("sprites.size() != cnt_y * cnt_x; cnt_y = " +
      cnt_y + "; cnt_x = " + cnt_x);
    final float s_x = sprites.get(0).width();
    final float s_y = sprites.get(0).height();
    final float d_x = (width - cnt_x * s_x) / (cnt_x + 1);
    final float d_y = (height - cnt_y * s_y) / (cnt_y + 1);
    final float dp1_x = d_x + s_x/2;
    final float dp_other_x = s_x + d_x;
    final float dp1_y = d_y + s_y/2;
    final float dp_other_y = s_y + d_y;
    final float left = center_point.x - width/2;
    final float bottom = center_point.y - height/2;
    for(int y=0; y<cnt_y; y++){
      for(int x=0; x<cnt_x; x++){
        final ExtendedSprite sprite = sprites.get(y * cnt_x + x);
        sprite.setPos(left + dp1_x + x * dp_other_x, bottom + dp1_y + y * dp_other_y);
        sprite.reset().scale(sprite.scale).rotate(sprite.angle).move(sprite.pos);
      }
    }
  }
}
