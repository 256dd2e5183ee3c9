/*
 * Plays short asset sounds through one SoundPool shared by all Sound objects. The pool lives in a
 * holder registered as the engine service "sound"; the first Sound creates it and later ones reuse
 * it. Each Sound loads one asset into the pool and remembers the stream of its latest play, which
 * stop and setVolume then act on.
 */
package welritor.dev.EngineCore;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.IOException;

public class Sound
{
    public final static String SOUND_SERVICE_NAME="sound";

    private static class SoundPoolHolder implements Engine.EngineService
    {
        private SoundPool soundPool;

        private SoundPoolHolder()
        {
            Engine.addService(SOUND_SERVICE_NAME, this);

            // SoundPool.Builder and AudioAttributes need API 21 or later; older devices use the
            // older constructor.
            if(Build.VERSION.SDK_INT > 20)
            {
                // At most 20 streams play at once across every Sound.
                soundPool = new SoundPool.Builder().
                        setMaxStreams(20).
                        setAudioAttributes(new AudioAttributes.Builder().
                                setUsage(AudioAttributes.USAGE_GAME).
                                setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).
                                build()).
                        build();
            }
            else
            {
                soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
            }
        }

        /**
         * Releases the pool shared by every Sound, not just one.
         */
        public void dispose() {
            soundPool.release();
            soundPool=null;
        }
    }

    private final SoundPool soundPool;
    private final int soundId;
    /**
     * Stream of the latest play call on this Sound; stop and setVolume reach only that stream, not
     * earlier ones still playing.
     */
    private int streamID;
    /**
     * Static, so one lock serializes play, stop and setVolume across all Sound instances.
     */
    private static final Object lock=new Object();

    public Sound(String fileName)
    {
        SoundPoolHolder holder=(SoundPoolHolder)Engine.getService(SOUND_SERVICE_NAME);
        // If no holder is registered, one is created, and its constructor registers it for later
        // Sounds.
        if(holder==null) holder=new SoundPoolHolder();

        soundPool=holder.soundPool;

        AssetFileDescriptor file;

        try
        {
            file = Engine.getAsset().openFd(fileName);
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }

        soundId = soundPool.load(file, 1);
        // The pool keeps its own copy of the descriptor.
        try { file.close(); } catch(IOException e) { throw new RuntimeException(e); }
    }

    public int play(float vol_left, float vol_right)
    {
        synchronized(lock) {
            // Priority 0, no loop, normal rate; SoundPool returns 0 when playback fails.
            streamID = soundPool.play(soundId, vol_left, vol_right, 0, 0, 1.0f);
            return streamID;
        }
    }

    public int play(float volume)
    {
        synchronized(lock) {
            streamID = soundPool.play(soundId, volume, volume, 0, 0, 1.0f);
            return streamID;
        }
    }

    public int play(float volume,boolean loop)
    {
        synchronized(lock) {
            // A loop count of -1 repeats until stopped, and 0 plays once.
            streamID = soundPool.play(soundId, volume, volume, 0, loop ? -1 : 0, 1.0f);
            return streamID;
        }
    }

    public void stop() {
        synchronized(lock) {
            soundPool.stop(streamID);
        }
    }

    public void setVolume(float volume)
    {
        synchronized(lock) {
            soundPool.setVolume(streamID, volume, volume);
        }
    }

    public void dispose()
    {
        // Unloads only this sound; the shared pool stays.
        soundPool.unload(soundId);
    }
}
