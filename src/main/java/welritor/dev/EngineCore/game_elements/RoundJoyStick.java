/*
 * Turns touches into a virtual joystick. A touch that lands on the stick takes hold of it by its
 * pointer ID. Moves drag the knob, kept within radius of base. Letting go glides the knob back to
 * base at a fixed speed. Each new knob position becomes a dead-zoned offset in [-1, 1] on each
 * axis, and onChange receives it only when it changes. Subclasses supply base and radius through
 * setBaseAndRadius during init.
 */
package welritor.dev.EngineCore.game_elements;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.ShapeCircle;
import welritor.dev.EngineCore.Vec2;

public abstract class RoundJoyStick extends ExtendedSprite
{
/**
 * Return speed: each update cuts releaseDistance by this times deltaTime.
 */
private static final float RELEASE_V = 0.6f;
protected float radius;
protected Vec2 base;
/**
 * Dead zones are static, so every joystick shares them; they are fractions of radius.
 */
public static float dead_zone_x = 0.2f;
public static float dead_zone_y = 0.2f;
private enum State {IDLE, CONTROLLING, RELEASING};
private State state = State.IDLE;
/**
 * Offset from the touch to the knob centre at grab time, so the knob keeps its place under the
 * finger instead of jumping to it.
 */
private final Vec2 dx = new Vec2();
private float releaseDistance;
private final Vec2 last_joy_pos = new Vec2();
private final Vec2 joy_pos = new Vec2();
private final Vec2 releaseDirection = new Vec2();
private int pointerID;

@Override
public void init(SaveFileManager.Loader loader, String save)
{
	super.init(loader, save);
	autoUpdate = true;
	shape = new ShapeCircle(0, 0, halfWidth);
	// Called last, after super.init, because update reads base even while IDLE.
	setBaseAndRadius(loader);
}

public abstract void setBaseAndRadius(SaveFileManager.Loader loader);

@Override
public boolean onTouchDown(Vec2 touch, int pointerID)
{
	boolean consumed = false;
	if (state == State.IDLE && isMe(touch))
	{
		this.pointerID = pointerID;
		dx.set(pos).sub(touch);
		state = State.CONTROLLING;
		consumed = true;
	}
	return consumed;
}

@Override
public boolean onTouchMove(Vec2 touch, int pointerID)
{
	boolean consumed = false;
	switch (state)
	{
		case IDLE:
		// A finger that slides onto the idle stick grabs it just as a touch down would.
		consumed = onTouchDown(touch, pointerID);
		break;
		case CONTROLLING:
		if (this.pointerID == pointerID)
		{
			pos.set(touch).add(dx);
			// Example: base (0,0), radius 2, pos (3,4) is 5 away, so it is scaled to (0.6,0.8)*2 =
			// (1.2,1.6) on the rim.
			if (pos.distSquared(base) > radius*radius)
			{
				pos.sub(base).norm();
				pos.mul(radius).add(base);
			}
			sendPosition();
			consumed = true;
		}
		break;
		// While the knob glides home, moves are ignored, and onTouchDown also refuses new grabs
		// until the state is IDLE.
		case RELEASING:break;
		default:throw new RuntimeException("state = "+state);
	}
	return consumed;
}

@Override
public boolean onTouchUp(Vec2 touch, int pointerID)
{
	boolean consumed = false;
	if (state == State.CONTROLLING && this.pointerID == pointerID)
	{
		// releaseDistance takes the value norm() returns, and update then walks back along
		// releaseDirection from that distance.
		releaseDistance = releaseDirection.set(pos).sub(base).norm();
		state = State.RELEASING;
		consumed = true;
	}
	return consumed;
}

@Override
public void update(float deltaTime)
{
	switch (state)
	{
		case IDLE:pos.set(base);break;
		case CONTROLLING:break;
		case RELEASING:
		// Example: with releaseDistance 0.3 and deltaTime 0.25, this step leaves 0.15, and the
		// next step reaches 0, which snaps the knob to base.
		releaseDistance -= RELEASE_V*deltaTime;
		pos.set(base).add(releaseDirection, releaseDistance);
		if (releaseDistance <= 0)
		{
			pos.set(base);
			state = State.IDLE;
		}
		// Sent after the snap too, so the final zero offset is reported.
		sendPosition();
		break;
		default:throw new RuntimeException("Неизвестный state = "+state);
	}
	super.update(deltaTime);
}

private void sendPosition()
{
	// normalized offset from base, with the dead zone cut out and the rest rescaled to [-1, 1]
	joy_pos.set(pos).sub(base).div(radius);
	// Example with dead zone 0.2: x = 0.1 gives 0; x = 0.6 gives (0.6-0.2)/0.8 = 0.5; x = 1 stays
	// 1.
	if (Math.abs(joy_pos.x) < dead_zone_x)
		joy_pos.x = 0;
	else
		if (joy_pos.x >= 0)
			joy_pos.x = (joy_pos.x - dead_zone_x)/(1 - dead_zone_x);
		else
			joy_pos.x = (joy_pos.x + dead_zone_x)/(1 - dead_zone_x);
	if (Math.abs(joy_pos.y) < dead_zone_y)
		joy_pos.y = 0;
	else
		if (joy_pos.y >= 0)
			joy_pos.y = (joy_pos.y - dead_zone_y)/(1 - dead_zone_y);
		else
			joy_pos.y = (joy_pos.y + dead_zone_y)/(1 - dead_zone_y);
	// onChange fires only when the offset differs from the last one sent, so a steady knob is
	// reported once.
	if (!joy_pos.equals(last_joy_pos))
	{
		last_joy_pos.set(joy_pos);
		onChange(joy_pos);
	}
}

protected abstract void onChange(Vec2 joy_pos);

/**
 * This is the live internal vector, overwritten on every later change.
 */
public Vec2 joyPos()
{
	return joy_pos;
}

}
