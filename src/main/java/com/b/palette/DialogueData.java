package com.b.palette;

/**
 * 各关卡的任务名称和简介，'|'处换行
 */
public final class DialogueData {
    public static final String[] missionTitles = {"第一关", "第二关", "第三关", "第四关", "第五关", "第六关", "第七关"};
    public static final String[] storyTexts = {
        "敌机来袭，|击落全部敌机。", "敌机来袭，|击落全部敌机。", "敌机来袭，|击落全部敌机。", "敌机来袭，|击落全部敌机。",
        "敌机来袭，|击落全部敌机。", "敌机来袭，|击落全部敌机。", "敌机来袭，|击落全部敌机。"
    };
}
