/*
 * Screen that runs one drum kit. Init loads localized strings and sizes by resource name.
 * Activation installs the touch hook and builds the buttons panel, the mp3 player and the mixer
 * over the shared drums list. Raw touches go through DrumTouchesHook to the drums, while the mixer
 * consumes screen touches whenever it is visible. Recording, playback, loading and saving are
 * delegated to one DrumTrack. Results from Android activities arrive on the static
 * onActivityResult and are posted back as engine user events that onUserEvent handles.
 */
package com.prinetra.drum_kit_library;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.prinetra.drum_kit_library.activities.ActivityLoad;
import com.prinetra.drum_kit_library.activities.ActivityLoadMp3;
import com.prinetra.drum_kit_library.activities.ActivityRating;
import com.prinetra.drum_kit_library.mixer.MixerPanel;
import com.prinetra.drum_kit_library.panels.mp3_panel_menu.Mp3Player;
import com.prinetra.drum_kit_library.panels.panel_menu.ButtonMove;
import com.prinetra.drum_kit_library.panels.panel_menu.ButtonsPanel;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.Font;
import welritor.dev.EngineCore.Matrix2;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.SavedRScreen;
import welritor.dev.EngineCore.TextFile;
import welritor.dev.EngineCore.TextureMgr;
import welritor.dev.EngineCore.Touches;
import welritor.dev.EngineCore.Vec2;
import welritor.dev.UIComponents.ScreenToast;

import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommonDrumsScreen extends SavedRScreen
{

    /**
     * Request codes are consecutive from 1: load 1, delete confirm 2, rename 3, mp3 load 4.
     */
    public static final int ACTIVITY_LOAD_CODE = 1;
    public static final int ACTIVITY_ARE_YOU_SURE_DELETE_CODE = ACTIVITY_LOAD_CODE + 1;
    public static final int ACTIVITY_RENAME_CODE = ACTIVITY_ARE_YOU_SURE_DELETE_CODE + 1;
    public static final int ACTIVITY_LOAD_MP3_CODE = ACTIVITY_RENAME_CODE + 1;

    /**
     * Static, so the hosting activity can forward results without holding this screen. It hands
     * file names over by posting engine messages, not by calling the screen directly.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK) //нажал ок
        {
            switch (requestCode)
            {
                // Both the full and the short name extras must be present, or a
                // NullPointerException is thrown before any message is posted.
                case ACTIVITY_LOAD_MP3_CODE:
                    final String load_mp3_fname = data.getStringExtra(EXTRA_LOAD_MP3_FILENAME);
                    if(load_mp3_fname==null) throw new NullPointerException("load_mp3_fname == null");
                    final String load_mp3_short_fname = data.getStringExtra(EXTRA_LOAD_MP3_SHORT_FILENAME);
                    if(load_mp3_short_fname==null) throw new NullPointerException("load_mp3_short_fname == null");
                    Engine.addMsg(Engine.GlMsgType.ON_USER_EVENT, ON_ACTIVITY_LOAD_MP3_ACCEPT, load_mp3_fname, load_mp3_short_fname);
                    break;
                case ACTIVITY_LOAD_CODE:
                     final String load_filename = data.getStringExtra(EXTRA_LOAD_FILENAME);
                     if(load_filename==null) throw new NullPointerException("load_filename == null");
                     final String load_short_filename = data.getStringExtra(EXTRA_LOAD_SHORT_FILENAME);
                     if(load_short_filename==null) throw new NullPointerException("load_short_filename == null");
                     Engine.addMsg(Engine.GlMsgType.ON_USER_EVENT, ON_ACTIVITY_LOAD_ACCEPT, load_filename, load_short_filename);
                    break;
                // Only the load and mp3-load request codes are accepted with RESULT_OK; any other
                // code throws.
                default:
                    throw new RuntimeException("Неизвестный requestCode= " + requestCode);
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) //нажал назад
        {
        }
        else
        {
            // RESULT_CANCELED is ignored, and any result code that is neither OK nor CANCELED
            // throws.
            throw new RuntimeException("Неизвестный код результата = " + resultCode);
        }
    }

    /**
     * Kept as a field so each request reuses one runnable. It runs on the UI thread and casts the
     * engine context to an Activity to launch the rating screen.
     */
    private final Runnable startRatingActivity = new Runnable()
    {
        @Override
        public void run()
        {
            final Activity activity = (Activity) Engine.getContext();
            Intent intent = new Intent(activity, ActivityRating.class);
            activity.startActivity(intent);
        }
    };

    public void startRatingActivity()
    {
        Engine.postUIRunnable(startRatingActivity);
    }

    /**
     * Launches the load picker for a result, so the pick comes back through onActivityResult with
     * ACTIVITY_LOAD_CODE.
     */
    private final Runnable startLoadActivity = new Runnable()
    {
        @Override
        public void run()
        {
            final Activity activity = (Activity) Engine.getContext();
            Intent intent = new Intent(activity, ActivityLoad.class);
            activity.startActivityForResult(intent, ACTIVITY_LOAD_CODE);
        }
    };

    /**
     * Same pattern for the mp3 picker, which replies with ACTIVITY_LOAD_MP3_CODE.
     */
    private final Runnable startLoadMp3Activity = new Runnable()
    {
        @Override
        public void run()
        {
            final Activity activity = (Activity) Engine.getContext();
            Intent intent = new Intent(activity, ActivityLoadMp3.class);
            activity.startActivityForResult(intent, ACTIVITY_LOAD_MP3_CODE);
        }
    };

    /**
     * Only posts the launch, so the picker opens later on the UI thread, not during this call.
     */
    public void startLoadActivity()
    {
        Engine.postUIRunnable(startLoadActivity);
    }

    public void startLoadMp3Activity()
    {
        Engine.postUIRunnable(startLoadMp3Activity);
    }

    public void showAdMobCount()
    {

    }

    public static final String PREF_SETTINGS = "settings";
    public static final String KEY_RATING_COUNT = "rating_count";
    /**
     * Number of counted calls, once the stored count has been incremented, at which the rating
     * screen opens.
     */
    public static final int RATING_SHOW= 10;

    /**@return Показал ли диалог*/
    public boolean showRatingDialog()
    {
        boolean showed = false;
        SharedPreferences sp = Engine.getContext().getSharedPreferences(PREF_SETTINGS, Activity.MODE_PRIVATE);
        // The count lives in the private "settings" preferences and starts at 0 when absent. A
        // negative stored value skips counting entirely, so the dialog never shows.
        int rating_count = sp.getInt(KEY_RATING_COUNT, 0);
        if(rating_count >=0)
        {
            rating_count ++;
            // For example, a stored 9 becomes 10 here, so the count is reset to 0 and the rating
            // activity starts; a stored 3 is simply saved as 4.
            if(rating_count >= RATING_SHOW)
            {
                // commit writes synchronously and reports failure, which is turned into an
                // exception, both here and on the plain increment.
                if(sp.edit().putInt(KEY_RATING_COUNT, 0).commit())
                {
                    startRatingActivity();
                    showed = true;
                }
                else throw new RuntimeException("Не закоммитилось");
            }
            else if(!sp.edit().putInt(KEY_RATING_COUNT, rating_count).commit())
            {
                throw new RuntimeException("Не закоммитилось");
            }
        }
        return showed;
    }

    /**
     * Each message kind has its own ScreenToast instance.
     */
    private final ScreenToast toast_loaded = new ScreenToast();
    private final ScreenToast toast_cant_open_file = new ScreenToast();
    private final ScreenToast toast_press_twice = new ScreenToast();
    private final ScreenToast toast_nothing_to_save = new ScreenToast();
    private final ScreenToast toast_already_saved_to = new ScreenToast();
    private final ScreenToast toast_saved_to = new ScreenToast();

    public void toastLoaded(String fname)
    {
        toast_loaded.show(loaded + " "  + fname);
    }

    public void toastCantOpenFile(String fname, String error)
    {
        toast_cant_open_file.show(cant_open_file + " "  + fname + " " + msg_error + " " + error);
    }

    public void toastPressTwice()
    {
        toast_press_twice.show(press_twice_local);
    }

    public void toastNothingToSave()
    {
        toast_nothing_to_save.show(nothing_to_save_local);
    }

    public static final String SAVE_FNAME_EXT = ".trk";

    /**
     * The shown name drops the "usr_" prefix and the ".trk" extension, so "usr_abc.trk" shows as
     * "abc". The name must start and end with them, and be at least 8 characters, or substring
     * gives the wrong text or throws.
     */
    public void toastAlreadySavedTo(String fname)
    {
        toast_already_saved_to.show(already_saved_to_local + " "
                + fname.substring(SAVE_FNAME_PREFIX.length(), fname.length() - SAVE_FNAME_EXT.length()));
    }

    public void toastSavedTo(String fname)
    {
        toast_saved_to.show(saved_to_local + " "
                + fname.substring(SAVE_FNAME_PREFIX.length(), fname.length() - SAVE_FNAME_EXT.length()));
    }

    /**
     * Double-press state: backPressed arms the exit, and time counts the deltaTime accumulated
     * since the first press.
     */
    protected boolean backPressed = false;
    protected float time = 0;
    private ButtonsPanel buttonsPanel;
    private Mp3Player mp3_player;
    private MixerPanel mixer_panel;
    /**
     * Filled through addDrum. The list order sets touch priority, and the mixer gets this same
     * list object.
     */
    private final ArrayList<Drum> drums = new ArrayList<Drum>();
    /**
     * Snapshot of the screen-to-world matrix that the touch hook uses to convert raw coordinates;
     * it is refreshed in setView.
     */
    private final Matrix2 matScreenToWorldUI = new Matrix2();
    private final Vec2 touchUI = new Vec2();
    private Font font_1;
    private String name;
    //string-ы
    private String nothing_to_save_local;
    private String already_saved_to_local;
    private String saved_to_local;
    private String cant_open_file;
    private String msg_error;
    private String loaded;

    private String record_local;
    private String press_twice_local;
    private String record_incompatible;
    private float load_dialog_files_text_size;
    private float dialogs_buttons_text_size;
    /**
     * The single track that records, plays, loads and saves hits; it is given this screen at
     * construction.
     */
    private final DrumTrack track = new DrumTrack(this);

    /**
     * Intent extra keys that the load pickers fill and onActivityResult reads.
     */
    public static final String EXTRA_LOAD_FILENAME = "LOAD_FILENAME";
    public static final String EXTRA_LOAD_SHORT_FILENAME = "LOAD_SHORT_FILENAME";
    public static final String EXTRA_LOAD_MP3_FILENAME = "LOAD_MP3_FILENAME";
    public static final String EXTRA_LOAD_MP3_SHORT_FILENAME = "LOAD_MP3_SHORT_FILENAME";
    public static final String EXTRA_RENAME_FILENAME_CLEAN = "RENAME_FILENAME_CLEAN";
    public static final String EXTRA_DELETE_FILENAME_CLEAN = "DELETE_FILENAME_CLEAN";

    /**
     * User event codes carried by Engine.GlMsg to onUserEvent; they are a separate numbering from
     * the activity request codes.
     */
    public static final int ON_DRUM_HIT = 1;
    public static final int ON_FINISH_TRACK = ON_DRUM_HIT + 1;
    public static final int ON_ACTIVITY_LOAD_ACCEPT = ON_FINISH_TRACK + 1;
    public static final int ON_ACTIVITY_LOAD_MP3_ACCEPT = ON_ACTIVITY_LOAD_ACCEPT + 1;

    public static final String SAVE_FNAME_PREFIX = "usr_";
    /**
     * Bounds the duplicate-name suffix search in generateFilename to suffixes 2 through 99.
     */
    private static final int MAX_FNAME_INDEX = 100;

    public String getBgDialogResName()
    {
        return "bg_dialog";
    }

    public String getBgButtonsResName()
    {
        return "buttons_bg";
    }

    public String getEditTextResName()
    {
        return "edit_text_dialog";
    }

    /**@return АРГБ*/
    public int getDialogTextColor()
    {
        return 0xff6C5A38;
    }

    /**@return АРГБ*/
    public int getRadioCheckedColor()
    {
        return 0xffD1A85B;
    }

    /**@return АРГБ*/
    public int getButtonPressedColor()
    {
        return 0xffD1A85B;
    }

    /**@return АРГБ*/
    public int getButtonDisabledColor()
    {
        return 0xff3D3320;
    }

    protected String getMixerTextureFname()
    {
        return "Textures/mixer_classic.png";
    }

    protected String getButtonsPanelTextureFname()
    {
        return "Textures/buttons_menu_classic.png";
    }

    public String getRecordIncompatible()
    {
        return record_incompatible;
    }


    public float getLoadDialogFilesTextSize()
    {
        return load_dialog_files_text_size;
    }

    public float getDialogsButtonsTextSize()
    {
        return dialogs_buttons_text_size;
    }

    @Override
    public void init(SaveFileManager.Loader loader, String objName)
    {
        super.init(loader, objName);
        // Autosave is enabled, so doSave is expected to run through the base screen's save cycle.
        autosave = true;

        name = loader.getName(this);
        // createFont1 is overridable, so subclasses can swap the mixer font.
        font_1 = createFont1();
        Resources res = Engine.getResources();

        //string-ы
        nothing_to_save_local = res.getString(Engine.getResIdentifier("nothing_to_save_local", "string"));
        // Each string is resolved by name at runtime, so every name must exist as a string
        // resource, or the lookup fails.
        already_saved_to_local = res.getString(Engine.getResIdentifier("already_saved_to_local", "string"));
        saved_to_local = res.getString(Engine.getResIdentifier("saved_to_local", "string"));
        loaded = res.getString(Engine.getResIdentifier("loaded", "string"));
        cant_open_file = res.getString(Engine.getResIdentifier("cant_open_file", "string"));
        msg_error = res.getString(Engine.getResIdentifier("msg_error", "string"));
        record_local = res.getString(Engine.getResIdentifier("record_local", "string"));
        press_twice_local = res.getString(Engine.getResIdentifier("press_twice_local", "string"));
        record_incompatible = res.getString(Engine.getResIdentifier("record_incompatible", "string"));
        // Pixel dimensions are stored as floats for the dialog text sizes.
        load_dialog_files_text_size = res.getDimensionPixelSize(Engine.getResIdentifier("load_dialog_files_text_size", "dimen"));
        dialogs_buttons_text_size = res.getDimensionPixelSize(Engine.getResIdentifier("dialogs_buttons_text_size", "dimen"));
    }

    public String name()
    {
        return name;
    }

    protected Font createFont1()
    {
        return new Font("Fonts/font_1");
    }
    public Font getMixerFont()
    {
        return font_1;
    }

    /**Масштаб шрифта при рисовании в миксере*/
    protected float getMixerFontScale()
    {
        // A factor of 1 keeps the font at its natural size; onActivate passes this value to the
        // mixer.
        return 1;
    }

    private Typeface typeface;

    public Typeface getTypeface()
    {
        // The typeface is created from the asset on first use and cached for later calls.
        if(typeface==null)
        {
            typeface = Typeface.createFromAsset(Engine.getContext().getAssets(), "Fonts/DroidSerifBold.ttf");
        }
        return typeface;
    }

    @Override
    protected void onActivate()
    {
        super.onActivate();
        // The hooks are cleared first, so reactivation does not stack a second DrumTouchesHook.
        Touches.clearTouchesHooks();
        Touches.addTouchesHook(new DrumTouchesHook());

        // The buttons panel and the mp3 player share one render group built on the texture
        // returned by getButtonsPanelTextureFname.
        RGroup rgroup__panels = new RGroup(this, TextureMgr.findTexture(getButtonsPanelTextureFname()), 21);
        // The panel areas are looked up by fixed loader names and cast to Area, so the scene must
        // define them.
        Area area_buttons_panel = (Area) loader.getObject("area_buttonsPanel");
        buttonsPanel = new ButtonsPanel(loader, rgroup__panels, area_buttons_panel);

        Area area_mp3_panel = (Area) loader.getObject("area_buttonsMp3Panel");
        mp3_player = new Mp3Player(loader, rgroup__panels, area_mp3_panel);

        Area area_mixer_background = (Area) loader.getObject("area_mixer_background");
        Area area_mixer_regulator =  (Area) loader.getObject("area_mixer_regulator");

        mixer_panel = new MixerPanel(this, drums, TextureMgr.findTexture(getMixerTextureFname()),
                area_mixer_background, area_mixer_regulator, getMixerFontScale());
    }

    public ButtonMove getButtonMove()
    {
        return buttonsPanel.getButtonMove();
    }

    @Override
    protected void onPause()
    {
        // Recording and playback are stopped, and the panel buttons reset, before the base pause
        // runs.
        onStopTouch();
        super.onPause();
    }
    @Override
    protected void onDispose()
    {
        // The hook is removed before the drums are disposed, so no touch reaches a drum that has
        // been disposed.
        Touches.clearTouchesHooks();
        int cnt = drums.size();
        for (int i = 0; i < cnt; i++)
        {
            drums.get(i).dispose();
        }
        super.onDispose();
    }
    @Override
    protected boolean onPreTouchDown(Vec2 touch, int pointerID)
    {
        // While the mixer is visible it takes every screen touch, and true tells the base screen
        // the event is consumed; otherwise false lets normal handling continue.
        boolean eat = false;
        if(mixer_panel.isVisible())
        {
            mixer_panel.onTouchDown(touch, pointerID);
            eat = true;
        }
        return eat;
    }
    @Override
    protected boolean onPreTouchMove(Vec2 touch, int pointerID)
    {
        boolean eat = false;
        if(mixer_panel.isVisible())
        {
            mixer_panel.onTouchMove(touch, pointerID);
            eat = true;
        }
        return eat;
    }
    @Override
    protected boolean onPreTouchUp(Vec2 touch, int pointerID)
    {
        boolean eat = false;
        if(mixer_panel.isVisible())
        {
            mixer_panel.onTouchUp(touch, pointerID);
            eat = true;
        }
        return eat;
    }
    @Override
    protected void onBackPressed()
    {
        // Back first closes the mixer. Otherwise the first press arms exit and shows a toast, and
        // a second press within the window sets the active screen to screen_Menu.
        if(mixer_panel.isVisible())
        {
            mixer_panel.hide();
        }
        else if (backPressed)
        {
            Engine.setActiveScreen("screen_Menu");
        }
        else
        {
            backPressed = true;
            time = 0;
            toastPressTwice();
        }
    }
    @Override
    public void update(float deltaTime)
    {
        super.update(deltaTime);
        if (backPressed)
        {
            time += deltaTime;
            // The armed exit lapses once more than 4 accumulated deltaTime has passed since the
            // first press.
            if (time > 4) backPressed = false;
        }
        mixer_panel.update(deltaTime);
    }
    @Override
    protected void onUserEvent(Engine.GlMsg msg)
    {
        switch (msg.code)
        {
            case ON_DRUM_HIT:
                // Drum hits need no action here.
                break;
            case ON_FINISH_TRACK:
                onStopTouch();
                break;
            case ON_ACTIVITY_LOAD_ACCEPT:
                final String fname = (String) msg.obj_1;
                final String short_fname = (String) msg.obj_2;
                // Current recording or playback is stopped before the track is replaced from the
                // chosen file.
                onStopTouch();
                track.loadFromFile(fname, short_fname);
                break;
            case ON_ACTIVITY_LOAD_MP3_ACCEPT:
                final String load_mp3_fname = (String) msg.obj_1;
                final String load_mp3_short_fname = (String) msg.obj_2;
                mp3_player.onActivityLoadMp3Accept(load_mp3_fname, load_mp3_short_fname);
                break;
            default:
                // Any user event code outside the four known ones throws.
                throw new RuntimeException("msg.code = " + msg.code);
        }
    }
    @Override
    protected void doSave()
    {
        // The move button is cleared before the base save runs.
        buttonsPanel.getButtonMove().setChecked(false);
        super.doSave();
    }

    @Override
    protected void setView(Engine.VBounds vBounds)
    {
        super.setView(vBounds);
        // Copied after the base view update, so the hook always converts touches with the current
        // view.
        matScreenToWorldUI.copyFrom(getMatScreenToWorld());
    }
    public void addDrum(Drum drum)
    {
        drums.add(drum);
    }
    public Drum getDrum(String name)
    {
        return ((Drum) loader.getObject(name));
    }
    public void touchDownUIDrum(Drum drum, int zone_number)
    {
        track.touchDownUI(drum, zone_number);
    }

    public void onRecordTouch()
    {
        track.startRecord();
    }
    public void onPlayTouch()
    {
        // Playback is delegated to the track.
        track.play();
    }
    public void onStopTouch()
    {
        track.stopRecord();
        track.stopPlay();

        // The save button stays checked while the track holds unsaved changes, and the play and
        // record buttons are always released.
        buttonsPanel.getButtonSave().setChecked(track.isModified());
        buttonsPanel.getButtonPlay().setChecked(false);
        buttonsPanel.getButtonRecord().setChecked(false);
    }
    public void onMixerTouch()
    {
        // The mixer is shown sized to the current world bounds.
        mixer_panel.show(getWorldBounds());
        showAdMobCount();
    }
    public void onRepeatTouch(boolean repeat)
    {
        track.setRepeat(repeat);
        showAdMobCount();
    }
    public void onLoadTouch()
    {
        startLoadActivity();
        showAdMobCount();
    }

    public void onSaveTouch()
    {
        // Three cases: an empty track only shows a toast; an unmodified track reports the file it
        // was last saved to; otherwise the track is written under a new generated name.
        if (track.isEmpty())
        {
            toastNothingToSave();
        }
        else if (!track.isModified())
        {
            toastAlreadySavedTo(track.getFileName());
        }
        else
        {
            final String save_filename = generateFilename();
            track.saveToFile(save_filename);
            toastSavedTo(save_filename);
        }
        // The rating counter advances on every save touch, and showAdMobCount runs only when the
        // rating screen did not open.
        if(!showRatingDialog())
        {
            showAdMobCount();
        }
    }

    private String generateFilename()
    {
        Date now = new Date();
        // The pattern puts year, month, day, hour and minute into the name, using the device
        // locale.
        DateFormat formatter = new SimpleDateFormat("yyyy.MM.dd_HH.mm", Locale.getDefault());
        final String prefix_fname = SAVE_FNAME_PREFIX + record_local + formatter.format(now);
        String fname = prefix_fname + ".trk";

        try
        {
            // If this read succeeds, the base name is taken. FileNotFoundException means it is
            // free and jumps to the final return.
            TextFile.readTextFile(fname);
            //пробуем добавить индексы в конце
            int fname_index = 2;
            // If the base name is taken, suffixes are tried in order, "P(2).trk", "P(3).trk" and
            // so on, and the first name that is not found is kept.
            while (fname_index<MAX_FNAME_INDEX)
            {
                fname = prefix_fname + "(" + fname_index+ ").trk";
                try
                {
                    TextFile.readTextFile(fname);
                    ++fname_index;
                }
                catch (FileNotFoundException e)
                {
                    break;
                }
            }
            // All suffixes up to 99 being taken means no name is left, and this throws.
            if(fname_index>= MAX_FNAME_INDEX)
            {
                throw new RuntimeException("Такие дела");
            }
        }
        catch (FileNotFoundException filenotfound)
        {
            //Можно сохраняться
        }
        return fname;
    }

    /**
     * Receives raw touch events, converts them to UI world coordinates and offers them to the
     * drums when no panel or mixer claims them.
     */
    private class DrumTouchesHook implements Touches.TouchesHook
    {
        @Override
        public void run(int event, int pointerId, float x, float y)
        {
            touchUI.x = x;
            touchUI.y = y;
            touchUI.transform(matScreenToWorldUI);
            // The event type and pointer id are not consulted, so every hooked event is offered to
            // the drums as a touch-down.
            if (!buttonsPanel.syncIsMe(touchUI) && !mp3_player.syncIsMe(touchUI) && !mixer_panel.isVisible())
            {
                // Drums are tried from the last added to the first, and the first drum that
                // accepts the touch stops the search.
                for (int i = drums.size() - 1; i >= 0; i--)
                {
                    if (drums.get(i).UItouchDown(touchUI)) break;
                }
            }
        }
    }

}
