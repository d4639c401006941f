/*
 * Describes one game sound by numeric id, type and asset path. For effects, the constructor loads
 * the asset into the manager's SoundPool; for type 0 (music) it loads nothing and keeps only the
 * path for later playback.
 */
package com.raldeza;

import android.content.res.AssetFileDescriptor;

public final class SoundEffect
{
    public int id;                             // 声音ID
    public int soundPoolId;
    public byte type;
    public String key;
    public String path;                        // 文件路径
    final SoundManager owner;
    
    /**
     * The SoundPool handle comes from oma, while owner is set from om.
     */
    public SoundEffect(SoundManager om, SoundManager oma, int id2, byte atype,
            String _path)
    {
        owner = om;
        id = id2;
        type = atype;
        path = _path;
        // The decimal form of the id is the key SoundManager uses to store and look up this sound.
        key = String.valueOf(id);
        if (atype == 0)
        {
            // 音樂
            soundPoolId = -1;
        }
        else
        {
            // 音效
            try
            {
                com.android.app.AppContext.init();
                AssetFileDescriptor assetFileDescpt = com.android.app.AppContext
                        .context.getAssets().openFd(path);
                // Load priority is 1. If opening or loading fails, the exception is only printed
                // and soundPoolId keeps its default of 0.
                soundPoolId = oma.soundPool.load(assetFileDescpt, 1);
                assetFileDescpt.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
