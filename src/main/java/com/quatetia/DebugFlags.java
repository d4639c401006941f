/*
 * Holds process-wide switches, counters and a default font as public static fields that any class
 * can read or write. Their starting values are set once by the static initializer when the class
 * is first used. TaskSequence reads traceEnabled to decide whether to paint. The trace helper
 * prints only when flagB is true, and flagB starts false, so nothing prints until some code sets
 * it.
 */
package com.quatetia;

import com.android.b.Font;

public final class DebugFlags {
    public static boolean initialized;
    public static boolean traceEnabled;
    public static boolean invertedFlag;
    public static boolean optionD;
    public static boolean optionE;
    public static boolean optionF;
    public static boolean optionG;
    public static boolean optionH;
    public static boolean optionI;
    public static boolean optionJ;
    public static boolean optionK;
    public static boolean optionL;
    public static boolean optionM;
    public static boolean optionN;
    public static boolean optionO;
    public static boolean optionP;
    public static boolean optionQ;
    public static boolean optionR;
    public static boolean optionS;
    public static boolean optionT;
    public static boolean optionU;
    public static boolean optionV;
    public static boolean optionW;
    public static long tickCount;
    public static boolean verbose;
    public static boolean strictMode;
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    public static boolean flagG;
    public static boolean flagH;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static boolean flagN;
    public static boolean flagO;
    public static boolean flagP;
    public static boolean flagQ;
    public static boolean flagR;
    public static Font defaultProfile;
    public static int retryCount;
    public static int errorCount;
    public static int maxRetries;
    public static int warningCount;
    public static boolean enabledX;

    static {
        // One local true value is shared by every field that starts enabled: initialized, verbose,
        // strictMode and enabledX.
        boolean on = true;
        initialized = on;
        traceEnabled = false;
        // initialized was set true on the line above, so the condition picks false and
        // invertedFlag starts false; it would start true only if initialized were false here.
        boolean inverted = !initialized ? on : false;
        invertedFlag = inverted;
        optionD = false;
        optionE = false;
        optionF = false;
        optionG = false;
        optionH = false;
        optionI = false;
        optionJ = false;
        optionK = false;
        optionL = false;
        optionM = false;
        optionN = false;
        optionO = false;
        optionP = false;
        optionQ = false;
        optionR = false;
        optionS = false;
        optionT = false;
        optionU = false;
        optionV = false;
        optionW = false;
        tickCount = 0L;
        verbose = on;
        strictMode = on;
        flagA = false;
        flagB = false;
        flagC = false;
        flagD = false;
        flagE = false;
        flagF = false;
        flagG = false;
        flagH = false;
        flagI = false;
        flagJ = false;
        flagK = false;
        flagL = false;
        // In the flagA to flagR group, only flagM, flagO and flagQ start true; the rest start
        // false.
        flagM = true;
        flagN = false;
        flagO = true;
        flagP = false;
        flagQ = true;
        flagR = false;
        // This lookup runs during class initialization, so the first read or write of any
        // DebugFlags field triggers it.
        defaultProfile = Font.getFont(8);
        retryCount = 0;
        errorCount = 0;
        // maxRetries starts at 6, while retryCount, errorCount and warningCount start at zero.
        maxRetries = 6;
        warningCount = 0;
        enabledX = on;
    }

    /**
     * Prints the fixed prefix and then the message on the same line to standard output; while
     * flagB is false the call returns without printing anything.
     */
    public static void trace(String message) {
        if (!flagB) {
            return;
        }
        System.out.print("Trace > ");
        System.out.println(message);
    }
}
