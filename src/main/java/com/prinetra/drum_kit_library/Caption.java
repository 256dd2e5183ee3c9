/*
 * Label sprite that follows a paired drum. During init it finds the drum from its own loader name.
 * On each update it copies the drum's scale and places itself at an offset from the drum's centre.
 * With autorotate_panorame on, that offset is applied in the drum's rotated frame. With it off,
 * the offset is applied along the world axes.
 */
package com.prinetra.drum_kit_library;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.Vec2;

public class Caption extends ExtendedSprite
{

    private Drum drum;
    protected Vec2 rotate_pos = new Vec2();
    protected boolean autorotate_panorame = true;

    @Override
    public void init(SaveFileManager.Loader loader, String objName)
    {
        super.init(loader, objName);
        String this_name = loader.getName(this);

        // The first "Caption" in the name marks where the prefix ends; for example "SnareCaption"
        // pairs with the object "SnareDrum". A name without "Caption" throws.
        int index_caption = this_name.indexOf("Caption");
        if (index_caption == -1) throw new RuntimeException("Не найден 'Caption' в имени: " + this_name);
        String drum_name = this_name.substring(0, index_caption) + "Drum";

        drum = (Drum) loader.getObject(drum_name);
    }

    protected float getVerticalDelta()
    {
        return -0.7f;
    }

    protected float getHorizontalDelta()
    {
        return 0;
    }

    @Override
    public void update(float deltaTime)
    {
        scale = drum.scale();
        if(autorotate_panorame)
        {
            angle = drum.angle();
            // The offset is -0.7 of the drum's half height plus the caption's own half height,
            // times the scale. For example, a drum half height of 100, a caption half height of 20
            // and scale 1 give -70 + 20 = -50.
            rotate_pos.y = (getVerticalDelta() * drum.halfHeight() + halfHeight) * scale;
            rotate_pos.x = getHorizontalDelta() * drum.halfWidth() * scale;
            // Scaling, then offsetting, then rotating by the drum angle, then moving to the drum
            // position makes the caption orbit the centre as the drum turns.
            reset()
                    .scale(scale)
                    .move(rotate_pos)
                    .rotate(angle)
                    .move(drum.pos());
        }
        else
        {
            // Here the offset is added after taking the drum position, so it ignores the drum's
            // rotation, and the caption keeps its own angle.
            pos.set(drum.pos());
            pos.y += (getVerticalDelta() * drum.halfHeight() + halfHeight) * scale;
            pos.x += getHorizontalDelta() * drum.halfWidth() * scale;
            reset()
                    .scale(scale)
                    .rotate(angle)
                    .move(pos);
        }
    }

}
