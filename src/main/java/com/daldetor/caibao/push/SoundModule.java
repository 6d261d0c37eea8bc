/*
 * Plays sound names one after another from a first-in first-out queue held by a lazily created
 * singleton. addSoundToPlay splits a comma-separated string, appends each name, and starts
 * playback only when nothing is in progress. _play takes the head of the queue and reuses a cached
 * MediaPlayer from playerPool or builds one through prepare. Completion, error or a failed lookup
 * removes the head and calls _play again, which clears _isPlaying once the queue is empty.
 */
package com.daldetor.caibao.push;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.daldetor.caibao.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundModule {

    private static SoundModule mIns;

    /**
     * One player per distinct name, kept after playing so repeats of that name reuse it.
     */
    Map<String, MediaPlayer> playerPool = new HashMap<String, MediaPlayer>();

    List<String> _soundToPlay = new ArrayList<String>();

    /**
     * Set while a queue head is being handled; cleared only when _play finds the queue empty.
     */
    boolean _isPlaying = false;

    private final Context context;

    /**
     * Created on first call, using MyApp's context from then on.
     */
    public static SoundModule ins() {
        if (mIns == null) {
            mIns = new SoundModule();
        }
        return mIns;
    }

    private SoundModule() {
        this.context = MyApp.ins();
    }

    /**
     * A name that cannot be resolved is dropped from the queue so the next one can play.
     */
    private void prepare(String fileName) {
        MediaPlayer player = createMediaPlayer(fileName);
        if (player == null) {
            playFailed();
            return;
        }
        playerPool.put(fileName, player);
        this.play(fileName);
    }

    private MediaPlayer createMediaPlayer(final String fileName) {
        MediaPlayer mp;
        // A name is tried first as a raw resource name and, if none matches, as a file path.
        int res = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        if (res != 0) {
            // MediaPlayer.create returns null when it cannot prepare, which prepare treats as a
            // failure.
            mp = MediaPlayer.create(context, res);
        } else {
            File file = new File(fileName);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                mp = MediaPlayer.create(context, uri);
            } else {
                return null;
            }
        }
        return mp;
    }

    private void play(String name) {
        MediaPlayer player = playerPool.get(name);
        if (player == null) {
            playFailed();
            return;
        }
        if (!player.isPlaying()) {
            // Listeners are set before each start because a cached player is reused for later
            // plays of the same name.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A looping player is not advanced here, so the queue does not move on from
                    // it.
                    if (!mp.isLooping()) {
                        playSucc();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    playFailed();
                    // Returning true marks the error as handled, so Android does not also call the
                    // completion listener and the head is removed once, not twice.
                    return true;
                }
            });
            player.start();
        }
    }

    public void addSoundToPlay(String soundStr) {
        // "a,b,a" adds three entries; the second "a" reuses the player cached for the first.
        String[] sounds = soundStr.split(",");
        for (String sound : sounds) {
            _soundToPlay.add(sound);
        }
        // Names added while playing wait their turn; the running chain reaches them.
        if (!_isPlaying) {
            _play();
        }
    }

    private void _play() {
        if (_soundToPlay.size() == 0) {
            _isPlaying = false;
            return;
        }
        _isPlaying = true;
        String name = _soundToPlay.get(0);
        if (playerPool.get(name) != null) {
            play(name);
        } else {
            prepare(name);
        }
    }

    /**
     * Consecutive failures recurse through _play until a name plays or the queue empties.
     */
    private void playFailed() {
        _soundToPlay.remove(0);
        _play();
    }

    private void playSucc() {
        _soundToPlay.remove(0);
        _play();
    }

}
