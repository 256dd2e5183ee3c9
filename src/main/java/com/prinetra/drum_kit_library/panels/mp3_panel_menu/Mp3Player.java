/*
 * Drives a sliding MP3 player panel: a top strip of menu, load, play, stop and repeat buttons, and
 * a lower panel whose progress and volume sliders act on the same Music instance. Button clicks
 * change playback through a few flags: is_mp3_ready gates play and stop, play_from_begin makes the
 * next play rewind after a stop, start_play_after_load starts playback once a chosen file loads,
 * and start_after_resume restarts music paused by onPause. A file is picked through the screen's
 * load activity, and the result comes back through onActivityLoadMp3Accept into loadMp3File. Show,
 * hide and touch tests are forwarded to the lower panel, so both panels move and react as one.
 * Each update formats position and duration into a reused character buffer and prints it under the
 * lower panel.
 */
package com.prinetra.drum_kit_library.panels.mp3_panel_menu;

import com.prinetra.drum_kit_library.CommonDrumsScreen;
import com.prinetra.drum_kit_library.panels.ButtonPanelMenu;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.Chars;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.Font;
import welritor.dev.EngineCore.Log;
import welritor.dev.EngineCore.Music;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.Sprite;
import welritor.dev.EngineCore.Vec2;
import welritor.dev.UIComponents.GLSlideBar;
import welritor.dev.UIComponents.panels.AutoSlidePanel;
import welritor.dev.UIComponents.panels.ButtonsAutoSlidePanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Mp3Player extends ButtonsAutoSlidePanel {
	private boolean is_mp3_ready; 
	private boolean play_from_begin;
	private boolean start_after_resume;
	private boolean start_play_after_load;
	/**
	 * The sample text only sets the buffer capacity: 17 characters, enough for the longest form
	 * printed in update.
	 */
	private final Chars chars_time = new Chars("hh:mm:ss/hh:mm:ss");
	private int duration;
	private int dur_hour, dur_min, dur_sec;

	private final Music music = new Music(0.5f, 0.5f, false);
	/**
	 * Field initializers run after the super constructor, so getScreen() is ready here; this field
	 * must stay declared above rgroup_time, which reads it.
	 */
	private CommonDrumsScreen screen = (CommonDrumsScreen)getScreen();
	private final RGroup rgroup_time = new RGroup(screen, chars_time.max_length());
	private final Font font;
	private final Mp3ButtonPlay buttonPlay;
	private final Mp3PanelDown mp3_down_panel;
	
	public Mp3Player(SaveFileManager.Loader loader, RGroup rgroup, Area area) {
		super(rgroup, area);
		// One sprite per character of capacity, so font.print has a sprite for every character it
		// draws.
		for(int i=0; i<chars_time.max_length(); i++) new Sprite(rgroup_time);
		
		font = screen.getMixerFont();
		Area area_buttonMp3Menu = (Area)loader.getObject("area_buttonMp3Menu");
		Area area_buttonLoad = (Area)loader.getObject("area_buttonLoad");
		Area area_buttonMp3Play = (Area)loader.getObject("area_btn_mp3_play");
		Area area_buttonStop = (Area)loader.getObject("area_buttonStop");
		Area area_button_Repeat = (Area)loader.getObject("area_buttonRepeat");	
		Area area_mp3_down_panel = (Area)loader.getObject("area_mp3_down_panel");
		
		ButtonPanelMenu buttonMenu = new ButtonPanelMenu(rgroup, area_buttonMp3Menu, this);		
		Mp3ButtonLoad buttonLoad = new Mp3ButtonLoad(rgroup, area_buttonLoad, this);
		buttonPlay = new Mp3ButtonPlay(rgroup, area_buttonMp3Play, this);	
		Mp3ButtonStop buttonStop = new Mp3ButtonStop(rgroup, area_buttonStop, this);
		Mp3ButtonRepeat buttonRepeat = new Mp3ButtonRepeat(rgroup, area_button_Repeat, this);
		
		addButton(buttonMenu);
		addButton(buttonLoad);
		addButton(buttonPlay);
		addButton(buttonStop);
		addButton(buttonRepeat);

		// The lower panel gets the same Music object, so its sliders seek and change volume on the
		// track these buttons control.
		mp3_down_panel = new Mp3PanelDown(rgroup, area_mp3_down_panel, loader, music);
		
		rgroup.moveOnBack(mp3_down_panel);
	}
	
	@Override
	public void show() {
		super.show();
		mp3_down_panel.show();
	}
	
	@Override
	public void hide() {
		super.hide();
		mp3_down_panel.hide();
	}
	
	@Override
	public synchronized boolean syncIsMe(Vec2 touch) {
		// A touch on either panel counts as a touch on the player.
		return super.syncIsMe(touch) || mp3_down_panel.syncIsMe(touch);
	}
	
	@Override
	protected void setShowedPos(RectBounds world) {
		// Shown, the panel sits flush against the world's top-right corner.
		showed_pos.set(world.right()-halfWidth, world.top()-halfHeight);
	}

	@Override
	protected void setHidedPos(RectBounds world) {
		// Leaves a strip of width s+2d visible at the right edge: the first button with a gap on
		// each side. For example, width 1.0 and 5 buttons of 0.1 give d=(1-0.5)/6≈0.083, so a
		// 0.267 strip stays visible. This assumes at least one button, all as wide as the first.
		float s = buttons.get(0).width();
		int btns_cnt = buttons.size();
		float d = (width() - btns_cnt*s)/(btns_cnt+1);
		hided_pos.set(world.right()+halfWidth-2*d-s, world.top()-halfHeight);
	}

	@Override
	protected boolean isShowed() {
		// Only x is compared because the panel moves horizontally; the negative speed moves it
		// left, toward the shown position.
		return pos.x <= showed_pos.x;
	}
	
	@Override
	protected boolean isHided() {
		return pos.x >= hided_pos.x;
	}
	
	@Override
	protected void lineUpButtons() {
		ExtendedSprite.horizontallLineUp(buttons, pos, width());
	}	
	
	@Override
	protected void setSpeed() {
		speed.set(-1.5f, 0.0f);
	}

	@Override
	protected void onPause() {
		// Playback paused here is remembered, and the play button is unchecked to match.
		if(music.isPlaying()) {
			buttonPlay.setChecked(false);
			music.pause();
			start_after_resume = true;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts only music that onPause stopped, and clears the flag so it happens once.
		if(start_after_resume) {
			start_after_resume = false;
			buttonPlay.setChecked(true);
			music.start();
		}
	}
	
	@Override
	protected void onDispose() {
		music.dispose();
		super.onDispose();
	}

	/**
	 * Нажатие кнопки "Открыть mp3"
	 */
	public void onClickLoad() {
		screen.startLoadMp3Activity();
	}
	
	/**
	 * Нажатие кнопки "Пуск проигрывания mp3". Если mp3 еще не открыт - будет
	 * открыто окно для его выбора
	 */
	public void onClickPlay(boolean is_checked) {
		// With no file loaded, the click only opens the chooser; the flag lets loadMp3File start
		// playback after a file is accepted, and the button stays unchecked until then.
		if(!is_mp3_ready) {
			start_play_after_load = true;
			screen.startLoadMp3Activity();
			buttonPlay.setChecked(false);
			screen.showAdMobCount();
		} else if(is_checked) {
			// After a stop, play rewinds to 0 instead of resuming from the old position.
			if(play_from_begin) {
				play_from_begin = false;
				music.start(0);
			} else music.start();
		} else music.pause();
	}

	/**
	 * Нажатие кнопки "Остановить проигрывание mp3"
	 */
	public void onClickStop() {
		// Does nothing before a file has been loaded.
		if(is_mp3_ready) {
			buttonPlay.setChecked(false);
			music.stop();
			play_from_begin = true;
		}
	}

	/**
	 * Событие - возвращение файла из окна 'загрузить mp3'
	 * @param load_mp3_fname полный путь к mp3-файлу
	 * @param load_mp3_short_fname имя mp3-файла
	 */
	public void onActivityLoadMp3Accept(String load_mp3_fname, String load_mp3_short_fname) {
		// Drops any pending restart set by onPause, so the new file starts only through
		// start_play_after_load.
		start_after_resume = false;
		loadMp3File(load_mp3_fname, load_mp3_short_fname);
	}
	
	/**
	 * Открыть указанную по полному пути mp3-композицию. Аналог {@link #onActivityLoadMp3Accept(String, String)}
	 */
	public void loadMp3File(String load_mp3_fname, String load_mp3_short_fname) {
		Log.d("Попытка открытия файла: '" + load_mp3_fname +"'");
		try {
			// If opening fails, a toast is shown and the method returns before any state changes,
			// so is_mp3_ready and the stored duration stay as they were.
			this.music.setAbsolutePathSourceFile(load_mp3_fname);
		} catch (IOException e) {
			screen.toastCantOpenFile(load_mp3_fname, e.getMessage());
			return;
		}
		is_mp3_ready = true;
		duration = this.music.getDuration();
		// Splits milliseconds into parts: 3725000 ms gives 1 h, 62-60=2 min and 3725-3600-120=5 s.
		dur_hour = (int) TimeUnit.MILLISECONDS.toHours(duration);
		dur_min = (int) TimeUnit.MILLISECONDS.toMinutes(duration) - dur_hour*60;
		dur_sec = (int) TimeUnit.MILLISECONDS.toSeconds(duration) - dur_hour*3600 - dur_min*60;
		
		// Set by onClickPlay when play was pressed with no file loaded.
		if(start_play_after_load) {
			start_play_after_load = false;
			buttonPlay.setChecked(true);
			this.music.start();
		}
		screen.toastLoaded(load_mp3_short_fname);		
	}
	
	/**
	 * Нажатие переключателя "повторять композицию"
	 */
	public void onClickRepeat(boolean is_checked) {
		music.setLooping(is_checked);
	}
	
	@Override
	protected void onMusicComplete(Music music) {
		// Reacts only to its own track: it unchecks play and rewinds, so the next play starts from
		// the beginning.
		if(this.music == music) {
			buttonPlay.setChecked(false);
			music.seekTo(0);
		}
	}
	
	@Override
	public void update(float deltaTime) {
		// Stays 0 while the music is not prepared, so the display reads 00:00.
		int cur_hour = 0, cur_min = 0, cur_sec = 0;	
		if(music.isPrepared()) {
			int current_position = music.getCurrentPosition();
			cur_hour = (int) TimeUnit.MILLISECONDS.toHours(current_position);
			cur_min = (int) TimeUnit.MILLISECONDS.toMinutes(current_position) - cur_hour*60;
			cur_sec = (int) TimeUnit.MILLISECONDS.toSeconds(current_position) - cur_hour*3600 - cur_min*60;
		}

		chars_time.clear();
		// Tracks under an hour use mm:ss, for example "03:07/04:30"; longer ones add hours to both
		// sides.
		if(dur_hour == 0) {
			chars_time.add(cur_min, 2).add(':').add(cur_sec, 2)
				.add('/')
				.add(dur_min, 2).add(':').add(dur_sec, 2);
		} else {
			chars_time.add(cur_hour, 2).add(':').add(cur_min, 2).add(':').add(cur_sec, 2)
				.add('/')
				.add(dur_hour, 2).add(':').add(dur_min, 2).add(':').add(dur_sec, 2);			
		}

		// Centered on the lower panel's x, just above its bottom edge.
		font.print(rgroup_time, chars_time,
				0.05f, mp3_down_panel.posX(), mp3_down_panel.bottom()+0.004f, Font.AlignHorizontal.CENTER, Font.AlignVertical.BOTTOM);
		super.update(deltaTime);
	}
	
	/**
	 * Нижняя панель ползунков.
	 */
	private class Mp3PanelDown extends AutoSlidePanel {
		/**
		 * Amount by which the lower panel is raised to overlap the bottom of the player strip.
		 */
		private static final float PANEL_OVERLAP = 0.025f;
		private final ProgressSlider progress_slide;
		private final VolumeSlider volume_slide;
		private final ArrayList<ExtendedSprite> slides = new ArrayList<ExtendedSprite>();

		public Mp3PanelDown(RGroup rgroup, Area area, SaveFileManager.Loader loader, Music music) {
			super(rgroup, area);
			Area area_rail = (Area)loader.getObject("area_mp3_rail");
			Area area_knob = (Area)loader.getObject("area_mp3_knob");
			progress_slide = new ProgressSlider(rgroup, area_rail, area_knob, music);
			volume_slide = new VolumeSlider(rgroup, area_rail, area_knob, music);
			slides.add(progress_slide);
			slides.add(volume_slide);
		}

		@Override
		protected void setShowedPos(RectBounds world) {
			// Placed directly under the player strip (world top minus its height) and raised by
			// the overlap.
			showed_pos.set(world.right()-halfWidth, world.top()-Mp3Player.this.height()-halfHeight+PANEL_OVERLAP);
		}
		
		@Override
		protected void setHidedPos(RectBounds world) {
			// Hidden with its left edge at the world's right edge, fully off screen.
			hided_pos.set(world.right()+halfWidth, world.top()-Mp3Player.this.height()-halfHeight+PANEL_OVERLAP );
		}
		
		@Override
		protected boolean isShowed() {
			return pos.x <= showed_pos.x;
		}
		
		@Override
		protected boolean isHided() {
			return pos.x >= hided_pos.x;
		}

		@Override
		protected void setSpeed() {
			// Moves slightly faster than the player strip (-1.78 against -1.5).
			speed.set(-1.78f, 0.0f);
		}
		
		@Override
		protected void onChangePos() {
			super.onChangePos();
			// On every move the sliders are stacked again within the panel, and each one
			// repositions its own parts.
			ExtendedSprite.verticalLineUp(slides, pos, height());
			for(int i=0, cnt=slides.size(); i<cnt; i++) ((GLSlideBar)slides.get(i)).onChangePos();
		}
			
		/**
		 * Ползунок - "полоса прокрутки" композиции
		 *
		 */
		private class ProgressSlider extends GLSlideBar {
			private static final float UPDATE_TIME_SEC = 1f;
			private float time;
			private Music music;
			
			public ProgressSlider(RGroup rgroup, Area area_rail, Area area_knob, Music music) {
				super(rgroup, area_rail, area_knob);
				this.music = music;
				this.write_on_touch_up = true;
			}
			
			@Override
			protected float readValue() {
				float f = 0f;
				if(music.isPrepared()) {
					// A duration of -1 is rejected with an exception.
					if(duration == -1) throw new RuntimeException("duration = " +duration);
					if(duration == 0) f = 0;
					else {
						int current_pos = music.getCurrentPosition();
						// Normalized position: in a track of 1001 ms, position 500 gives 0.5.
						f = (float)current_pos / (duration-1);
					}
				}
				return f;
			}
			
			@Override
			protected void writeValue(float new_value) {
				if(music.isPrepared()) {
					// Caps the seek at 100 ms before the end. For example, duration 200000 and
					// value 1.0 give 199999, clamped to 199900.
					int seek_to = Math.round((duration-1)*new_value);
					if(seek_to > duration-100) seek_to = duration-100;
					music.seekTo(seek_to);
				}					
			}
			
			@Override
			public void update(float deltaTime) {
				time += deltaTime;
				// The knob follows playback once a second and never while pressed, so a drag is
				// not overwritten.
				if(time >= UPDATE_TIME_SEC) {
					time = 0;
					if(!is_pressed)	updateKnobPos();
				}
				super.update(deltaTime);
			}
		}				

		/**
		 * Ползунок управления громкостью
		 *
		 */
		private class VolumeSlider extends GLSlideBar {			
			private Music music;

			public VolumeSlider(RGroup rgroup, Area area_rail, Area area_knob, Music music) {
				super(rgroup, area_rail, area_knob);
				this.music = music;
			}

			@Override
			protected float readValue() {
				// Only the left channel is read; writeValue sets both channels to the same value.
				return music.getLeftVolume();
			}
			
			@Override
			protected void writeValue(float new_value) {
				music.setVolume(new_value, new_value);
			}
		}
	}
}
