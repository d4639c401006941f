package com.b.fade;

import com.game.map.TileMap;

public final class VolumeFader {
    private static int step, remaining;

    // Moves the map up or down by the step, switching direction every tick
    public static void tick() {
        if (remaining > 0) {
            if ((VolumeFader.remaining & 1) == 0) {
				TileMap.scrollY += VolumeFader.step;
			}
			else {
				TileMap.scrollY -= VolumeFader.step;
			}

            VolumeFader.remaining--;
        }
    }
    
    public static void configure(final int step, final int duration) {
        if (step != 0) {
			VolumeFader.step = step;
		}
		
        if (duration != 0) {
			VolumeFader.remaining = duration / 70;
		}
    }

}
