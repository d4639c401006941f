/*
 * Creates one shared Settings object on the first getInstance call and returns it thereafter; its
 * public vibration flag starts true.
 */
package com.raldeza;

/**
 * 游戏设置：震动开关
 */
public final class Settings
{
    public boolean vibrationEnabled = true;
    private static Settings instance;
    
    public static Settings getInstance()
    {
        if (instance == null)
        {
            instance = new Settings();
        }
        return instance;
    }
}
