package welritor.dev.EngineCore;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One MediaPlayer at a time, with its volumes and looping kept across source changes; a file that
 * cannot be opened leaves the one open before. When playback ends, the active screen's sprites get
 * onMusicComplete(this) on the GL thread.
 */
public class Music implements MediaPlayer.OnCompletionListener {
    private MediaPlayer player = new MediaPlayer();
    private float left, right;
    private boolean looping;
    private boolean prepared;

    public Music(float left, float right, boolean looping) {
        this.left = left;
        this.right = right;
        this.looping = looping;
    }

    public void setAbsolutePathSourceFile(String path) throws IOException {
        MediaPlayer next = new MediaPlayer();
        try {
            next.setDataSource(path);
            next.prepare();
        } catch (IOException e) {
            next.release();
            throw e;
        }
        player.release();
        player = next;
        player.setOnCompletionListener(this);
        player.setVolume(left, right);
        player.setLooping(looping);
        prepared = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Engine.addMsg(Engine.GlMsgType.ON_MUSIC_COMPLETE, this);
    }

    public boolean isPrepared() { return prepared; }
    public boolean isPlaying() { return prepared && player.isPlaying(); }
    public void start() { player.start(); }

    public void start(int ms) {
        player.seekTo(ms);
        player.start();
    }

    public void pause() {
        if (player.isPlaying()) player.pause();
    }

    /**
     * Pauses and rewinds, so the player stays prepared for the next start.
     */
    public void stop() {
        pause();
        player.seekTo(0);
    }

    public void seekTo(int ms) { player.seekTo(ms); }
    public int getDuration() { return player.getDuration(); }
    public int getCurrentPosition() { return player.getCurrentPosition(); }

    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        this.left = left;
        this.right = right;
        player.setVolume(left, right);
    }

    public float getLeftVolume() { return left; }

    public void dispose() {
        prepared = false;
        player.release();
    }
}
