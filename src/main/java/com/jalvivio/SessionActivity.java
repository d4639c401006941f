package com.jalvivio;

import com.android.activity.a_2;
import com.android.b.b;

public class SessionActivity extends a_2 {
    public static SessionActivity instance;
    public static GameState helper;
    
    public SessionActivity() {
        super();
        
        instance = this;
    }
    
    public final void pause() {
        if (helper != null) {
            helper.e();
        }
    }
    
    public final void init() {
        if (helper == null) {
        	helper = new GameState();
        }
        
        b handle = b.a(instance);
        handle.a(helper);
    }
    
    public final void release() {
    	instance.d();
    	instance = null;
    	helper = null;
    }
}
