/*
 * Supplies per-stage text as two parallel arrays of seven entries each, indexed 0 to 6: a title
 * such as Stage 1, and a story text that is the same for every stage.
 */
package com.b.palette;

/**
 * 各关卡的任务名称和简介，'|'处换行（图片字只有ASCII字符）
 */
public final class DialogueData {
    public static final String[] missionTitles = {"Stage 1", "Stage 2", "Stage 3", "Stage 4", "Stage 5", "Stage 6", "Stage 7"};
    public static final String[] storyTexts = {
        "Enemy planes attack!|Shoot them all down.", "Enemy planes attack!|Shoot them all down.",
        "Enemy planes attack!|Shoot them all down.", "Enemy planes attack!|Shoot them all down.",
        "Enemy planes attack!|Shoot them all down.", "Enemy planes attack!|Shoot them all down.",
        "Enemy planes attack!|Shoot them all down."
    };
}
