/*
 * Lazily created singleton that plays every game sound by numeric id. Its constructor builds a
 * Hashtable of SoundEffect entries keyed by the id's decimal string, which loads each effect into
 * a SoundPool with up to 15 streams. play() dispatches on type: type 0 is music, streamed by a
 * single looping MediaPlayer that replaces the previous track, and other types fire a one-shot
 * SoundPool stream. The enable flags and volume fields are read at play time, so changing them
 * affects only later calls.
 */
package com.raldeza;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.android.activity.GameActivity;

import java.util.Hashtable;

public final class SoundManager
{
    public int lastSoundId = -1;
    public float sfxVolume = 1;
    public float musicVolume = 1;
    public boolean musicEnabled = true;
    public boolean soundEnabled = true;
    /**
     * Tracks the requested music id even while music is disabled.
     */
    public int currentMusicId = -1;
    MediaPlayer player;
    Hashtable sounds = new Hashtable();
    SoundPool soundPool;
    // 单例模式
    public static SoundManager instance;
    
    // 单例模式
    public static SoundManager getInstance()
    {
        // The first call creates the instance, and its constructor loads every sound, so that cost
        // falls on this call.
        if (instance == null)
        {
            instance = new SoundManager();
        }
        return instance;
    }
    
    private SoundManager()
    {
        // Allows up to 15 simultaneous streams on the music audio stream; 5 is passed as the
        // source quality.
        soundPool = new SoundPool(15,
                AudioManager.STREAM_MUSIC, 5);
        
        try
        {
            SoundEffect sound;
            
            // 背景音乐 (type 0), 其余为音效 (type 1)
            sound = new SoundEffect(this, this, 0, (byte) 0, "sound/menu.mp3");
            sounds.put(sound.key, sound);
            sound = new SoundEffect(this, this, 1, (byte) 0, "sound/menu.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 4, (byte) 0, "sound/bg1.mp3");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 5, (byte) 0, "sound/bg2.mp3");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 6, (byte) 0, "sound/bg3.mp3");
            sounds.put(sound.key, sound);

            // 选择

            sound = new SoundEffect(this, this, 11, (byte) 1, "sound/xuanze0.ogg");
            sounds.put(sound.key, sound);
            sound = new SoundEffect(this, this, 12, (byte) 1, "sound/xuanze0.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 21, (byte) 1, "sound/zidan0.mp3");
            sounds.put(sound.key, sound);
            sound = new SoundEffect(this, this, 22, (byte) 1, "sound/zidan1.mp3");
            sounds.put(sound.key, sound);
            sound = new SoundEffect(this, this, 23, (byte) 1, "sound/zidan2.mp3");
            sounds.put(sound.key, sound);
            sound = new SoundEffect(this, this, 24, (byte) 1, "sound/zidan3.mp3");
            sounds.put(sound.key, sound);

            // 爆炸
            sound = new SoundEffect(this, this, 16, (byte) 1, "sound/bomb0.ogg");
            sounds.put(sound.key, sound);
            sound = new SoundEffect(this, this, 17, (byte) 1, "sound/bomb1.ogg");
            sounds.put(sound.key, sound);
            sound = new SoundEffect(this, this, 18, (byte) 1, "sound/bomb2.ogg");
            sounds.put(sound.key, sound);
            sound = new SoundEffect(this, this, 19, (byte) 1, "sound/bomb0.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 25, (byte) 1, "sound/bombskill.mp3");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 26, (byte) 1, "sound/alarm.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 27, (byte) 1, "sound/success.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 28, (byte) 1, "sound/fail.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 29, (byte) 1, "sound/addbullet.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 30, (byte) 1, "sound/addstone.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 31, (byte) 1, "sound/addplane.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 32, (byte) 1, "sound/opendore.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 33, (byte) 1, "sound/fly.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 34, (byte) 1, "sound/addhp.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 35, (byte) 1, "sound/adddefese.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 36, (byte) 1, "sound/mapstar.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 37, (byte) 1, "sound/item.mp3");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 38, (byte) 1, "sound/zi.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 39, (byte) 1, "sound/jiesuan.ogg");
            sounds.put(sound.key, sound);

            sound = new SoundEffect(this, this, 40, (byte) 1, "sound/fire.ogg");
            sounds.put(sound.key, sound);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Lookup goes through String.valueOf, so the id must match a key built by SoundEffect.
     */
    public final void play(int sndId)
    {
        String id = String.valueOf(sndId);
        if (sounds.containsKey(id))
        {
            SoundEffect sound = (SoundEffect) sounds.get(id);
            if (sound != null)
            {
                if (sound.type == 0)
                {
                    // 背景音乐
                    if (musicEnabled)
                    {
                        if (player != null)
                        {
                            // Asking again for the track that is already playing returns without
                            // restarting it; any other case stops and frees the old player first,
                            // so only one MediaPlayer exists.
                            if (sndId == currentMusicId && player.isPlaying())
                            {
                                return;
                            }
                            else
                            {
                                player.stop();
                                player.release();
                                player = null;
                                currentMusicId = sndId;
                            }
                        }
                        
                        player = new MediaPlayer();
                        currentMusicId = sound.id;
                        
                        try
                        {
                            // Assets are opened here through GameActivity.instance, not through
                            // the context SoundEffect uses.
                            AssetFileDescriptor afd = GameActivity.instance
                                    .getResources().getAssets().openFd(sound.path);
                            
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            afd.close();
                            
                            // prepare() is synchronous, so start() can follow immediately. Volume
                            // is applied after start and uses musicVolume as read at this call.
                            player.prepare();
                            player.setLooping(true);
                            player.start();
                            player.setVolume(musicVolume, musicVolume);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            // The failed player is released and cleared, so the next music request
                            // builds a fresh one.
                            player.release();
                            player = null;
                        }
                    }
                    else
                    {
                        // With music disabled, only the id is recorded and nothing plays.
                        currentMusicId = sound.id;
                    }
                    
                }
                else
                {
                    // 声音
                    if (soundEnabled)
                    {
                        // Arguments are left and right volume, priority 0, loop 0 (play once) and
                        // rate 1 (normal speed).
                        soundPool.play(sound.soundPoolId, sfxVolume, sfxVolume,
                                0, 0, 1);
                    }
                }
            }
        }
    }
    
    /**
     * Plays the alarm effect (id 26) like play(), but with a loop count of 3, so SoundPool plays
     * it four times in total.
     */
    public final void playAlarm()
    {
        String id = String.valueOf(26);
        if (sounds.containsKey(id))
        {
            SoundEffect sound = (SoundEffect) sounds.get(id);
            if (sound != null)
            {
                if (soundEnabled)
                {
                    soundPool.play(sound.soundPoolId, sfxVolume, sfxVolume, 0,
                            3, 1);
                }
            }
        }
    }
    
    public final void stopMusic()
    {
        // Also disables music, so later music requests through play() only record the id until
        // musicEnabled is set true again.
        musicEnabled = false;
        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
    }
    
    public final void pauseMusic()
    {
        if (player != null)
        {
            // Keeps the player and currentMusicId, so resumeMusic() can continue from the same
            // position.
            player.pause();
        }
    }
    
    public final void resumeMusic()
    {
        if (player != null)
        {
            player.start();
        }
    }
    
}
