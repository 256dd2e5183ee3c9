/*
 * A textured quad whose four vertices live at startIndex in a coords array shared with other
 * sprites, with texture coordinates in a matching array. setCoordsArrays assigns the arrays and
 * the offset. Each geometry call then rewrites the eight floats in place and returns this, so
 * calls chain. An Area fills the texture coordinates for a frame, and the empty handlers are hooks
 * for subclasses.
 */
package welritor.dev.EngineCore;

public class Sprite {
    private int startIndex;
    /**
     * This sprite owns eight coords floats from startIndex: x and y for four vertices.
     */
    private float[] coords,texCoords;

    protected Area area;
    protected RGroup rgroup;

    ////////////////////////////////////////////////////////////////////////////////////////
    ///// Определения пользователя.
    ////////////////////////////////////////////////////////////////////////////////////////

    public Sprite() {}
    public Sprite(RGroup rgroup) { this.rgroup=rgroup; rgroup.addSprite(this); }

    public Sprite(RGroup rgroup,Area area)
    {
        this(rgroup);

        setArea(area);
    }

    /**
     * Writes frame 0's texture coordinates at startIndex, so texCoords and startIndex must already
     * be set.
     */
    public void setArea(Area area)
    {
        this.area=area;
        area.getTexCoords(texCoords,startIndex,0);
    }

    protected void setFrameNum(int frameNum){ area.getTexCoords(texCoords,startIndex,frameNum); }

    public RGroup getParent(){ return rgroup; }
    public Screen getScreen(){ return rgroup.getScreen(); }
    public RectBounds getWorldBounds(){ return rgroup.getWorldBounds(); }

    public boolean isMe(Vec2 touch){
        ////////////////////////////////////////////////////////
        // Определяет, взяли ли данный спрайт или нет.
        ////////////////////////////////////////////////////////
        return false;
    }

    public void update(float deltaTime) {}
    protected void onActivate() {}
    protected void setView(Engine.VBounds vBounds){}
    protected void onPause(){}
    protected void onResume(){}
    protected void onDispose(){}
    protected void onMusicComplete(Music music){}
    protected void onUserEvent(Engine.GlMsg msg){}
    protected boolean onTouchDown(Vec2 touch,int pointerID){ return false; }
    protected boolean onTouchMove(Vec2 touch,int pointerID){ return false; }
    protected boolean onTouchUp(Vec2 touch,int pointerID){ return false; }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ///// Определения выше пользователя, но доступные пользователю
    ///// для вызовов в логике-действий, связанных с изменением данных
    ///// спрайта.
    ////////////////////////////////////////////////////////////////////////////////////////////

    protected void setCoordsArrays(float[] coords,float[] texCoords,int startIndex)
    {
        this.coords=coords;
        this.texCoords=texCoords;
        this.startIndex=startIndex;
    }

    /**
     * Center, then rotate, then move: rotation is about the origin, so moving first would swing
     * the quad around (0, 0) instead of its own center.
     */
    protected void setPosition(float halfWidth,float halfHeight,float dx,float dy,float angle){
        center(halfWidth,halfHeight).
        rotate(angle).
        move(dx,dy);
    }

    public Sprite center(float halfWidth)
    {
        int i=startIndex;

        coords[i]=-halfWidth;
        coords[i+1]=-halfWidth;
        coords[i+2]=halfWidth;
        coords[i+3]=-halfWidth;
        coords[i+4]=halfWidth;
        coords[i+5]=halfWidth;
        coords[i+6]=-halfWidth;
        coords[i+7]=halfWidth;

        return this;
    }

    /**
     * Replaces any previous geometry with an axis-aligned rectangle around the origin, vertices
     * ordered (-w,-h), (w,-h), (w,h), (-w,h); the one-argument form makes a square.
     */
    public Sprite center(float halfWidth,float halfHeight)
    {
        int i=startIndex;

        coords[i]=-halfWidth;
        coords[i+1]=-halfHeight;
        coords[i+2]=halfWidth;
        coords[i+3]=-halfHeight;
        coords[i+4]=halfWidth;
        coords[i+5]=halfHeight;
        coords[i+6]=-halfWidth;
        coords[i+7]=halfHeight;

        return this;
    }

    public Sprite move(float dx,float dy)
    {
        for(int i=0;i<8;i+=2){
            coords[startIndex+i]+=dx;
            coords[startIndex+i+1]+=dy;
        }

        return this;
    }

    public Sprite move(Vec2 d)
    {
        for(int i=0;i<8;i+=2){
            coords[startIndex+i]+=d.x;
            coords[startIndex+i+1]+=d.y;
        }

        return this;
    }

    /**
     * Angle in degrees, rotated about the origin with the standard matrix, counterclockwise for
     * positive angles in y-up axes; e.g. 90 maps (1, 0) to about (0, 1). Zero skips the trig.
     */
    public Sprite rotate(float angle)
    {
        if(angle!=0.0f)
        {
            float x,cos_f,sin_f;
            double angle_rad;

            angle_rad=angle*Math.PI/180.0;
            cos_f=(float)Math.cos(angle_rad);
            sin_f=(float)Math.sin(angle_rad);

            for(int i=0;i<8;i+=2){
                // The old x is kept because its slot is overwritten before the new y, which needs
                // it, is computed.
                x=coords[startIndex+i];

                coords[startIndex+i]=x*cos_f-coords[startIndex+i+1]*sin_f;
                coords[startIndex+i+1]=x*sin_f+coords[startIndex+i+1]*cos_f;
            }
        }

        return this;
    }

    /**
     * Scales about the origin, so the quad keeps its center only if this runs before move.
     */
    public Sprite scale(float scale)
    {
        if(scale!=1.0f)
        {
            for(int i=0;i<8;i++){
                coords[startIndex+i]*=scale;
            }
        }
        return this;
    }

    public Sprite shift(float dx)
    {
        /* Сдвигает верхние вершины по оси X.*/
        if(dx!=0)
        {
            // After center, indexes 4 and 6 are the x of the +halfHeight vertices, so the quad
            // leans into a parallelogram.
            coords[startIndex+4]+=dx;
            coords[startIndex+6]+=dx;
        }

        return this;
    }

    public Area area(){ return area; }
    public RGroup rgroup(){ return rgroup; }
}
