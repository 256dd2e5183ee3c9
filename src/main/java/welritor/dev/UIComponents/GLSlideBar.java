/*
 * A horizontal slider: the sprite itself is the rail and a second sprite is the knob. A touch on
 * the knob captures that pointer, and moves then slide the knob, clamped to the rail edges, with
 * its y pinned to the rail's. The value is the knob centre's fraction of the way from start_pos to
 * the far travel limit. It is written on every move, or only on release when write_on_touch_up is
 * set. Call onChangePos once the rail is placed, since start_pos and work_width stay zero until
 * then. Subclasses supply the value through readValue and writeValue.
 */
package welritor.dev.UIComponents;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.Vec2;

public class GLSlideBar extends ExtendedSprite
{
protected boolean is_pressed;
private int pointerID;
private ExtendedSprite knob;
private final Vec2 delta_touch = new Vec2();
private float start_pos;
private float work_width;
protected boolean write_on_touch_up;

	public GLSlideBar(
		RGroup rgroup, Area area_rail, Area area_knob)
	{
		super(rgroup, area_rail, true);
		autoUpdate = true;
		knob = new ExtendedSprite(rgroup, area_knob, true);
		knob.setAutoUpdate(true);
	}

	@Override
	public boolean onTouchDown(Vec2 touch, int pointerID)
	{
		boolean consumed = true;
		if (!is_pressed && knob.isMe(touch))
		{
			this.pointerID = pointerID;
			is_pressed = true;
			// Keeps the grab offset so the knob does not jump its centre to the finger.
			delta_touch.set(knob.pos()).sub(touch);
			processTouchDown();
		}
		else
			consumed = false;
		return consumed;
	}

	@Override
	public boolean onTouchMove(Vec2 touch, int pointerID)
	{
		boolean consumed = false;
		if (is_pressed && this.pointerID == pointerID)
		{
			knob.pos().set(touch).add(delta_touch);
			// Clamping by edges keeps the whole knob on the rail, not just its centre.
			if (knob.left() < left())
				knob.left(left());
			if (knob.right() > right())
				knob.right(right());
			knob.posY(pos.y);
			if (!write_on_touch_up)
				updateValue();
			consumed = true;
		}
		return consumed;
	}

	@Override
	public boolean onTouchUp(Vec2 touch, int pointerID)
	{
		boolean consumed = false;
		if (is_pressed && this.pointerID == pointerID)
		{
			// The touch-up hook runs only when the finger is still over the knob, though the press
			// ends either way.
			if (knob.isMe(touch))
				processTouchUp();
			is_pressed = false;
			if (write_on_touch_up)
				updateValue();
			consumed = true;
		}
		return consumed;
	}

	private float knobPosToValue()
	{
		// Example: rail from 0 to 10 with a knob half-width of 1 gives a start of 1 and a work
		// width of 8, so a knob at 5 yields 0.5.
		return (knob.posX() - start_pos)/work_width;
	}
	
	protected float valueToKnobPos(float new_value)
	{
		return start_pos + work_width*new_value;
	}
	
	public void onChangePos()
	{
		start_pos = left() + knob.halfWidth();
		float end_pos = right() - knob.halfWidth();
		work_width = end_pos - start_pos;
		updateKnobPos();
	}
	
	protected void updateKnobPos()
	{
		knob.setPos(valueToKnobPos(readValue()), pos.y);
	}

	protected void updateValue()
	{
		writeValue(knobPosToValue());
	}

	protected void processTouchUp(){}
	protected void processTouchDown(){}
	protected float readValue()
	{
		return 0;
	}
	protected void writeValue(float new_value){}
}
