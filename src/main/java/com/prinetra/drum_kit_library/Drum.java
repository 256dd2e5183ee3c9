/*
 * A touchable drum sprite on a CommonDrumsScreen that plays one or two sounds, each bound to its
 * own hit zone shape. init reads the zone count, shape names and volumes from the sprite's save
 * parameters, builds shapes and sounds through overridable hooks, and then registers the drum with
 * the screen; getSave writes the same parameters back. UItouchDown maps a touch to a zone, plays
 * it and reports it to the screen, and play posts ON_DRUM_HIT so that onUserEvent and update run a
 * short grow animation. While the screen's move button is checked the drum can be dragged and
 * wobbles in place; touch tests and drag moves share the object lock.
 */
package com.prinetra.drum_kit_library;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.Shape;
import welritor.dev.EngineCore.ShapeCircle;
import welritor.dev.EngineCore.Sound;
import welritor.dev.EngineCore.Vec2;

public class Drum extends ExtendedSprite
{
	/**
	 * Appended to the sound path built in firstSoundFName.
	 */
	protected static String SND_FILE_EXT = ".wav";

	// начало типы внутренние константы

	private enum DrumRotateState
	{
		/**
		 * Wobble states driven by update: IDLE holds the base angle, ROTATE oscillates while the
		 * move button is checked, and PRE_IDLE lets the swing finish until its offset changes
		 * sign.
		 */
		IDLE,
		ROTATE,
		PRE_IDLE
	}

	/**
	 * Hit animation: INC keeps the drum enlarged for a few update calls after a hit, and IDLE
	 * keeps the scale at 1.
	 */
	private enum DrumState
	{
		IDLE,
		INC
	}

	// конец типы внутренние константы

	// начало внутренние константы

	private final float AMP = 2f;

	/**
	 * With AMP this gives the wobble offset sin(t * 3) * 2, so the angle swings at most 2 either
	 * side of angle0, with a period of about 2.1 seconds.
	 */
	private final float FREQ = 3f;

	/**
	 * Scale during the hit animation is 1 + 0.1 = 1.1.
	 */
	private final float DRUM_GROW_SCALE = 0.1f;

	private final int DRUM_INC_FRAMES = 3;

	// конец внутренние константы

	// начало приватные поля

	private CommonDrumsScreen drumsScreen;

	private Sound sound_1;

	/**
	 * Must be 1 or 2; init and getSave throw on any other value.
	 */
	private int zone_count;

	private String shape_1_name;

	/**
	 * Save parameter 3; init uses it when the saved current volume is negative. Parameter 6 plays
	 * the same role for the second zone.
	 */
	private float default_volume_1;

	private String shape_2_name;

	private float default_volume_2;

	private DrumState drum_state = DrumState.IDLE;

	private int drum_state_frame;

	private DrumRotateState drum_rotate_state = DrumRotateState.IDLE;

	private float rotate_time = 0f;

	private boolean pressed = false;

	/**
	 * Pointer that started the drag; moves and releases from other pointers are ignored.
	 */
	private int pointerID;

	/**
	 * Offset from the touch point to the sprite position, kept so the drum does not jump under the
	 * finger while it is dragged.
	 */
	private float delta_x;

	private float delta_y;

	/**
	 * Sign of the wobble offset when the move button was released; PRE_IDLE waits for the offset
	 * to reach or pass zero from that side.
	 */
	private boolean angleGrowing;

	// конец приватные поля

	// начало защищённые поля

	protected String name;
	protected Shape shape_1;
	protected float actual_volume_1;
	protected Shape shape_2;
	protected Sound sound_2;
	protected float actual_volume_2;
	/**
	 * Point the drum faces when auto_rotate_panorame is set; update recomputes angle0 from this
	 * point and pos on every call.
	 */
	protected Vec2 dst_rotate_point = new Vec2(1f, -1f);
	/**
	 * Reference point for the stereo balance that play computes when auto_volume_panorame is set.
	 */
	protected final Vec2 dst_panorame_point = new Vec2(1f, -2f);
	protected boolean auto_rotate_panorame = true; // автоповорот в сторону dst_rotate_point
	protected boolean auto_volume_panorame = false; // для панорамы

	// конец защищённые поля

	// начало реализация ExtendedSprite

	@Override
	public void init(SaveFileManager.Loader loader, String save)
	{
		super.init(loader, save);

		// The cast requires every drum to be placed on a CommonDrumsScreen.
		drumsScreen = (CommonDrumsScreen) getScreen();

		name = loader.getName(this);

		try
		{
			// Save parameters: 1 is the zone count, 2 to 4 are the first shape name, default
			// volume and current volume, and 5 to 7 are the same for the second zone.
			zone_count = Integer.parseInt(getParam(1));

			switch (zone_count)
			{
				case 1:
					break;

				case 2:
					shape_2_name = getParam(5);
					default_volume_2 = Float.parseFloat(getParam(6));
					actual_volume_2 = Float.parseFloat(getParam(7));
					if (actual_volume_2 < 0f)
					{
						actual_volume_2 = default_volume_2;
					}
					// The base secondShape and secondSoundFName return null, so a two-zone save
					// loads only in a subclass that overrides both.
					shape_2 = secondShape();
					if (shape_2 == null)
					{
						throw new RuntimeException("Не назначена shape_2");
					}
					String second_fname = secondSoundFName();
					if (second_fname == null)
					{
						throw new RuntimeException("Не назначен звук sound_2");
					}
					sound_2 = new Sound(second_fname);
					break;

				default:
					throw new RuntimeException("zone_count = " + zone_count);
			}

			shape_1_name = getParam(2);
			default_volume_1 = Float.parseFloat(getParam(3));
			actual_volume_1 = Float.parseFloat(getParam(4));
			if (actual_volume_1 < 0f)
			{
				actual_volume_1 = default_volume_1;
			}
			shape_1 = firstShape();
			sound_1 = new Sound(firstSoundFName());
		}
		catch (Exception e)
		{
			// Any parse failure, bad zone count or missing hook result is rethrown as
			// IncorrectSpriteSave with the loader and the save text.
			throw new IncorrectSpriteSave(loader, this, save, e);
		}

		autoUpdate = true;

		// Runs last; a failed load throws before the drum reaches the screen.
		drumsScreen.addDrum(this);
	}

	@Override
	public String getSave(SaveFileManager.Loader loader)
	{
		// Puts the wobble angle, hit scale and drag offset back to rest before the base class
		// builds the save string.
		angle = angle0;
		scale = 1f;
		delta_x = 0f;

		switch (zone_count)
		{
			case 1:
				break;

			case 2:
				setParam(5, shape_2_name);
				setParam(6, default_volume_2);
				setParam(7, actual_volume_2);
				break;

			default:
				throw new RuntimeException("zone_count = " + zone_count);
		}
		// Writes the same parameter indices that init reads.
		setParam(1, zone_count);

		setParam(2, shape_1_name);
		setParam(3, default_volume_1);
		setParam(4, actual_volume_1);

		return super.getSave(loader);
	}

	public void dispose()
	{
		// sound_2 exists only for two-zone drums.
		sound_1.dispose();
		if (sound_2 != null)
		{
			sound_2.dispose();
		}
	}

	// конец реализация ExtendedSprite

	// начало общие виртуальные функции

	protected Shape firstShape()
	{
		return new ShapeCircle(0f, 0f, halfWidth);
	}

	protected String firstSoundFName()
	{
		// Drops the first seven characters of the loader name: for "sprite_HiHatOpen1Drum" the
		// path is Sounds/<screen name>/HiHatOpen1Drum.wav.
		return "Sounds/" + drumsScreen.name() + "/" + name.substring(7) + SND_FILE_EXT;
	}

	protected Shape secondShape()
	{
		// переопределяется в классах наследниках
		return null;
	}

	protected String secondSoundFName()
	{
		// переопределяется в классах наследниках
		return null;
	}

	// конец общие виртуальные функции

	// начало акцессоры

	public int zoneCount()
	{
		return zone_count;
	}

	public float getVolume(int zone)
	{
		// Zones are numbered from 1. A zone above zone_count throws here, and 0 or a negative zone
		// falls to the default branch and throws.
		if (zone > zone_count)
		{
			throw new RuntimeException("zone > zone_count; zone = " + zone
					+ " zone_count = " + zone_count);
		}

		float volume;

		switch (zone)
		{
			case 1:
				volume = actual_volume_1;
				break;

			case 2:
				volume = actual_volume_2;
				break;

			default:
				throw new RuntimeException("Неизвестная zone = " + zone);
		}

		return volume;
	}

	public void setVolume(int zone, float volume)
	{
		// The volume must lie in [0, 1], and it is checked before the zone.
		if (volume < 0f || volume > 1f)
		{
			throw new RuntimeException("volume < 0f || volume > 1f volume = " + volume);
		}

		if (zone > zone_count)
		{
			throw new RuntimeException("zone > zone_count; zone = " + zone
					+ " zone_count = " + zone_count);
		}

		switch (zone)
		{
			case 1:
				actual_volume_1 = volume;
				break;

			case 2:
				actual_volume_2 = volume;
				break;

			default:
				throw new RuntimeException("Неизвестная zone = " + zone);
		}
	}

	public String getShapeName(int zone)
	{
		if (zone > zone_count)
		{
			throw new RuntimeException("zone > zone_count; zone = " + zone
					+ " zone_count = " + zone_count);
		}

		String shape_name;

		switch (zone)
		{
			case 1:
				shape_name = shape_1_name;
				break;

			case 2:
				shape_name = shape_2_name;
				break;

			default:
				throw new RuntimeException("Неизвестная zone = " + zone);
		}

		return shape_name;
	}

	// конец аксессоры

	// начало остальные методы

	public String getName()
	{
		return name;
	}

	@Override
	protected boolean onTouchDown(Vec2 touch, int pointerID)
	{
		boolean handled = true;

		// A drag starts only while the move button is checked, and only one pointer can hold the
		// drum at a time.
		if (drumsScreen.getButtonMove().isChecked() && !pressed && isMe(touch))
		{
			pressed = true;
			this.pointerID = pointerID;
			delta_x = pos.x - touch.x;
			delta_y = pos.y - touch.y;
		}
		else
		{
			handled = false;
		}

		return handled;
	}

	@Override
	protected boolean onTouchUp(Vec2 touch, int pointerID)
	{
		boolean handled = false;

		if (pressed && this.pointerID == pointerID)
		{
			pressed = false;
			handled = true;
		}

		return handled;
	}

	@Override
	protected boolean onTouchMove(Vec2 touch, int pointerID)
	{
		boolean handled;

		if (drumsScreen.getButtonMove().isChecked() && pressed && this.pointerID == pointerID)
		{
			// Holds the same lock that isMe and getShapeNumber take while they read pos.
			synchronized (this)
			{
				setPos(touch.x + delta_x, touch.y + delta_y);

				handled = true;
			}
		}
		else
		{
			handled = false;
		}

		return handled;
	}

	@Override
	protected void onUserEvent(Engine.GlMsg msg)
	{
		if (msg.code == CommonDrumsScreen.ON_DRUM_HIT)
		{
			// ON_DRUM_HIT carries the hit drum in obj_1, and other drums ignore it.
			if (this == msg.obj_1)
			{
				drum_state_frame = 0;
				drum_state = DrumState.INC;
			}
		}
	}

	@Override
	public boolean isMe(Vec2 touch)
	{
		boolean inside = true;

		synchronized (this)
		{
			// Moves the touch into the drum's local frame by subtracting the position and then
			// undoing the rotation, so the shapes are tested unrotated at the origin.
			touchVec.set(touch).sub(pos).rotate(-angle);

			// A hit in either zone counts; shape_2 is tested only on two-zone drums.
			if (!shape_1.isMe(touchVec, scale)
					&& (zone_count != 2 || !shape_2.isMe(touchVec, scale)))
			{
				inside = false;
			}
		}

		return inside;
	}

	@Override
	public void update(float deltaTime)
	{
		// After a hit resets the frame to 0, updates 1 to 3 keep the scale at 1.1 and update 4
		// returns to IDLE with scale 1.
		switch (drum_state)
		{
			case IDLE:
				scale = 1f;
				break;

			case INC:
				drum_state_frame++;
				if (drum_state_frame > DRUM_INC_FRAMES)
				{
					drum_state = DrumState.IDLE;
					scale = 1f;
				}
				else
				{
					scale = 1f + DRUM_GROW_SCALE;
				}
				break;

			default:
				throw new RuntimeException("drum_state = " + drum_state);
		}

		if (auto_rotate_panorame)
		{
			angle0 = (float) Math.toDegrees(Vec2.angleOY(dst_rotate_point, pos));
		}

		switch (drum_rotate_state)
		{
			// Entering move mode restarts the wobble at time 0, where the sine offset is 0, so the
			// angle does not jump.
			case IDLE:
				if (drumsScreen.getButtonMove().isChecked())
				{
					drum_rotate_state = DrumRotateState.ROTATE;
					rotate_time = 0f;
				}
				angle = angle0;
				break;

			case ROTATE:
				rotate_time += deltaTime;
				float da = (float) Math.sin(rotate_time * FREQ) * AMP;
				if (!drumsScreen.getButtonMove().isChecked())
				{
					// Leaving move mode does not cut the swing off; PRE_IDLE carries it on.
					angleGrowing = (da >= 0f);
					drum_rotate_state = DrumRotateState.PRE_IDLE;
				}
				angle = angle0 + da;
				break;

			case PRE_IDLE:
				rotate_time += deltaTime;
				da = (float) Math.sin(rotate_time * FREQ) * AMP;
				// Stops once the offset reaches zero or crosses to the other sign, so the snap
				// back to angle0 is small.
				if ((angleGrowing && da <= 0f) || (!angleGrowing && da >= 0f))
				{
					drum_rotate_state = DrumRotateState.IDLE;
					angle = angle0;
				}
				else
				{
					angle = angle0 + da;
				}
				break;

			default:
				throw new RuntimeException("drum_rotate_state = " + drum_rotate_state);
		}

		super.update(deltaTime);
	}

	// конец остальные методы

	// начало общие публичные методы

	/**
	 * @param touch - точка касания.
	 * @return number - у точки touch попали в (номер зоны) 1, 2 или не попали (0)
	 */
	private int getShapeNumber(Vec2 touch)
	{
		int number;

		synchronized (this)
		{
			touchVec.set(touch).sub(pos).rotate(-angle);

			// Zone 1 wins where the two shapes overlap.
			if (shape_1.isMe(touchVec, scale))
			{
				number = 1;
			}
			else if (zone_count == 2 && shape_2.isMe(touchVec, scale))
			{
				number = 2;
			}
			else
			{
				number = 0;
			}
		}

		return number;
	}

	/**
	 * @param touch - точка касания.
	 * @return попали в спрайт или нет
	 */
	public boolean UItouchDown(Vec2 touch)
	{
		int zone_number = getShapeNumber(touch);
		boolean touched;

		if (zone_number == 0)
		{
			touched = false;
		}
		else
		{
			play(zone_number);
			// Only touches that hit a zone are reported to the screen.
			drumsScreen.touchDownUIDrum(this, zone_number);
			touched = true;
		}

		return touched;
	}

	public void play(int zone_number)
	{
		if (zone_number > zone_count)
		{
			throw new RuntimeException("zone_number > zone_count; zone_number = " + zone_number
					+ " zone_count = " + zone_count);
		}

		Sound snd;
		float actual_volume;

		switch (zone_number)
		{
			case 1:
				snd = sound_1;
				actual_volume = actual_volume_1;
				break;

			case 2:
				snd = sound_2;
				actual_volume = actual_volume_2;
				break;

			default:
				throw new RuntimeException("zone_number = " + zone_number);
		}

		snd.stop(); // быстрые отбивки

		if (auto_volume_panorame)
		{
			float panorame_angle = (float) Math.toDegrees(Vec2.angleOY(dst_panorame_point, pos));

			// At 45 degrees the weaker channel gets (90 - 45) / 90 = 0.5 of the volume; at 315
			// degrees, 360 - 315 = 45 gives the same 0.5 in the other channel.
			if (panorame_angle <= 180f)
			{
				// полная громкость в первом канале, во втором ослаблена по углу
				final float second_volume = actual_volume * ((90f - Math.abs(panorame_angle)) / 90f);
				snd.play(actual_volume, second_volume);
			}
			else
			{
				// полная громкость во втором канале, в первом ослаблена по углу
				final float second_volume = actual_volume
						* ((90f - Math.abs(360f - panorame_angle)) / 90f);
				snd.play(second_volume, actual_volume);
			}
		}
		else
		{
			snd.play(actual_volume);
		}

		// ON_DRUM_HIT starts the grow animation in onUserEvent().
		Engine.addMsg(Engine.GlMsgType.ON_USER_EVENT, CommonDrumsScreen.ON_DRUM_HIT, this);
	}

	public void stopSound(int number)
	{
		// Uses the same zone rules as play: a number above zone_count or below 1 throws.
		if (number > zone_count)
		{
			throw new RuntimeException(
					"number > zone_count number = " + number + " zone_count = " + zone_count);
		}

		switch (number)
		{
			case 1:
				sound_1.stop();
				break;

			case 2:
				sound_2.stop();
				break;

			default:
				throw new RuntimeException("number = " + number);
		}
	}

	// конец общие публичные методы

}
