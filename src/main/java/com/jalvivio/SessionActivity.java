/*
 * Lifecycle entry point that keeps itself and one shared GameState in statics: init creates the
 * state lazily and shows it, pause hides it, and release destroys and clears both.
 */
package com.jalvivio;

import com.android.activity.MIDlet;
import com.android.b.Display;

public class SessionActivity extends MIDlet {
    public static SessionActivity instance;
    public static GameState helper;
    
    public SessionActivity() {
        super();
        
        instance = this;
    }
    
    public final void pause() {
        if (helper != null) {
            helper.onHide();
        }
    }
    
    public final void init() {
        if (helper == null) {
        	helper = new GameState();
        }
        
        Display handle = Display.getDisplay(instance);
        handle.setCurrent(helper);
    }
    
    public final void release() {
    	// This call goes through instance, so it must come before instance is set to null.
    	instance.notifyDestroyed();
    	instance = null;
    	helper = null;
    }
}
