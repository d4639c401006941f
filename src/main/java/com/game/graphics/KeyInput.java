/*
 * Turns raw key input into per-frame bitmasks of held keys, newly pressed keys, released keys and
 * double-taps. Each key code maps to one bit through keyToBit, and update() compares the new state
 * with the previous one to find edges. update() takes its new state from the six-slot ring buffer
 * when queueHead and queueTail differ, otherwise from the public state field. reset() clears every
 * mask, counter and queue slot.
 */
package com.game.graphics;

public final class KeyInput {

    /**
     * Live bitmask of held keys, read by update() only when the ring buffer is empty.
     */
    public static int state;

    private static int lastState;

    private static int pressed;

    private static int released;

    /**
     * Holds the pressed mask for the single update() where a repeat press was recognised as a
     * double-tap.
     */
    private static int doubleTap;

    private static int lastPressed;

    /**
     * Updates since the last first press; a repeat of the same mask counts as a double-tap only
     * while this is below 4.
     */
    private static int tapCount;

    private static int queueTail;

    private static int queueHead;

    /**
     * Ring buffer of queued states, consumed from queueHead and wrapped modulo 6; equal head and
     * tail mean it is empty.
     */
    private static int[] inputQueue = new int[6];
    
    public static boolean isEnabled(){
    	// Always reports false.
    	return false;
    }

    // Maps a key code to its bit in the input state.
    public static int keyToBit(int aKey) {
        // Unlisted codes fall through to the default and return 0, so they add no bit; several
        // pairs, such as 1 and 50, share one bit.
        int bitmask = 0;
        switch (aKey) {
            case -1:
                bitmask = 524288;
                break;
            case 1:
            case 50:
                bitmask = 1;
                break;
            case 2:
            case 56:
                bitmask = 2;
                break;
            case 3:
            case 52:
                bitmask = 4;
                break;
            case 4:
            case 54:
                bitmask = 8;
                break;
            case 5:
            case 53:
                bitmask = 262144;
                break;
            case 6:
                bitmask = 65536;
                break;
            case 7:
                bitmask = 131072;
                break;
            case 35:
                bitmask = 32768;
                break;
            case 42:
                bitmask = 16384;
                break;
            case 48:
                bitmask = 16;
                break;
            case 49:
                bitmask = 32;
                break;
            case 51:
                bitmask = 128;
                break;
            case 55:
                bitmask = 2048;
                break;
            case 57:
                bitmask = 8192;
                break;
            default:
        }
        return bitmask;
    }

    public static void reset() {
        lastState = pressed = released = doubleTap = lastPressed = tapCount = state = 0;
        for (int i = 0; i < 6; i++) {
            inputQueue[i] = 0;
        }
        queueTail = queueHead = 0;
    }

    public static void update() {
        int newState;
        if (queueTail == queueHead) {
            newState = state;
        } else {
            newState = inputQueue[queueHead];
            queueHead = (queueHead + 1) % 6;
        }
        // Edge detection: pressed keeps bits that are set now but were clear before, released the
        // reverse; with lastState 1 and newState 3, pressed is 2 and released is 0.
        pressed = (lastState ^ 0xFFFFFFFF) & newState;
        released = (newState ^ 0xFFFFFFFF) & lastState;
        lastState = newState;
        tapCount++;
        if (pressed != 0) {
            // For example, pressing mask 4 sets lastPressed to 4 and tapCount to 0; releasing
            // raises tapCount to 1; pressing 4 again makes it 2, which is below 4, so doubleTap
            // becomes 4.
            if (lastPressed != 0 && tapCount < 4 && lastPressed == pressed) {
                doubleTap = pressed;
                // Clearing lastPressed stops a third press from counting as another double-tap.
                lastPressed = 0;
            } else {
                tapCount = 0;
                doubleTap = 0;
                lastPressed = pressed;
            }
        } else {
            if (doubleTap != 0) {
                // The double-tap is cleared on the next update() that has no new press.
                doubleTap = 0;
            }
        }
    }

}
