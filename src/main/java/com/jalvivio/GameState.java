/*
 * Runs the whole game from static state. A thread calls the frame method onPaint(g) every 70 ms. Each
 * frame, onPaint(g) applies any finished payment, builds a new Screen whenever requestedScreen differs
 * from currentScreenId, updates and draws that screen, and then draws the stage-title banner on
 * top. GameState is itself the Screen for the intro (30), play (5) and outro (31) ids, and its
 * init, update, draw and pointer handlers switch on requestedScreen. During play, scene rows
 * installed by initActiveActors are spawned as the camera scrolls upward. Spawned actors are kept
 * in a 300-slot table tracked through slotMap, updated, and drawn in layers. Each actor can start
 * a byte-coded script when its conditions hold, and kills, score and purchases feed the result and
 * record screens.
 */
package com.jalvivio;

import android.widget.Toast;

import com.android.activity.GameActivity;
import com.android.b.Font;
import com.android.b.Graphics;
import com.android.b.Image;
import com.task.Actor;
import com.task.AnimController;
import com.task.TaskSequence;
import com.game.actor.Enemy;
import com.task.ConditionTrigger;
import com.task.TouchActor;
import com.task.Hero;
import com.task.DelayedActor;
import com.task.Projectile;
import com.task.TriggerActor;
import com.raldeza.SoundManager;
import com.quatetia.DebugFlags;
import com.b.fade.VolumeFader;
import com.b.stageselect.MainMenuScreen;
import com.b.stageselect.LevelSelectScreen;
import com.b.stageselect.HelpScreen;
import com.b.stageselect.LoadingScreen;
import com.b.stageselect.MenuScreen;
import com.b.stageselect.SelectScreen;
import com.b.stageselect.LevelScreen;
import com.b.stageselect.Screen;
import com.b.stageselect.StageSelectScreen;
import com.b.stageselect.LogoScreen;
import com.b.stageselect.DataLoadScreen;
import com.b.palette.FontPalette;
import com.game.graphics.KeyInput;
import com.game.graphics.GameUtils;
import com.a.animation.AnimationEffect;
import com.a.animation.Animation;
import com.a.animation.AnimationPainter;
import com.game.font.BitmapFont;
import com.game.map.TileMap;
import com.app.save.SaveSlots;
import com.app.data.GameData;
import com.raldeza.SoundEffect;
import com.app.sprite.PlayerSprite;
import com.app.sprite.SpriteData;
import com.b.stageselect.OptionsMenu;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

public final class GameState extends com.android.b.Canvas implements Screen, Runnable {
    /**
     * Set by triggerHitFlash. While it is true, paintGame draws hurtOverlay and counts
     * hitFlashTimer up, clearing the flag once the timer passes 12, so one flash lasts 13 frames.
     */
    public static boolean hitFlash;
    public static SoundManager soundManager;
    /**
     * Read by run() on every pass. Clearing it ends the frame loop after the current pass. onHide()
     * clears it before dropping gameThread.
     */
    public static boolean running;
    /**
     * Raw code of the last pressed key. Any key release resets it to 0, even if another key is
     * still held.
     */
    public static int lastKeyCode;
    /**
     * Intro fly-in speed for screen 30: update advances the hero by introSpeed each frame and
     * lowers it every second frame, counted with introTick.
     */
    static int introSpeed;
    static int introStep;
    static int introTick;
    static int introCount;
    /**
     * Last per-frame finger movement computed by update on the play screen; its absolute values
     * are passed to setTarget.
     */
    static int dragDeltaX;
    static int dragDeltaY;
    /**
     * Companion timer bar rectangle from SpriteData group 5, element 10. paintHud uses [0] as x, [1]
     * as y and [3] as height, and computes the width itself.
     */
    static short[] companionBarRect;
    /**
     * The single player actor. setupStage builds it without calling registerActor, and the
     * hero-specific steps of updateActors and paintScene handle it through heroes[0] and hero.
     */
    public static Hero hero;
    /**
     * Scene actor rows installed by initActiveActors. Rows 0–2 are the selectable heroes. Column 0
     * is the class id, column 2 holds the flag bits, column 6 an animation id, and
     * spawnPendingActors reads the trigger columns 11, 13, 16 and 17.
     */
    public static short[][] sceneActors;
    /**
     * Lowest slot that registerActor searches when it wraps around. It is 0 while a scene loads
     * and is then fixed just past the load-time actors, so their slots are not searched for reuse.
     */
    public static short freeStart;
    /**
     * Next slot registerActor will fill. The value 300 means the last search found no empty slot
     * from freeStart upward.
     */
    public static short freeIndex;
    /**
     * Fixed table of 300 live actors, where a null entry is a free slot. Update and draw walk the
     * table by index, so an actor's slot decides its update order and its draw order within a
     * layer.
     */
    public static Actor[] actors;
    /**
     * Parallel to actors: the id (attrs[1]) held in each slot, or -1 when the slot is empty.
     */
    public static short[] actorKeys;
    /**
     * initActiveActors sets it to the first id past the scene rows. createActor then sets it to
     * each reserved id it hands out.
     */
    public static int spawnSlot;
    /**
     * Indexed by actor id over all scene rows plus 150 ids reserved for runtime actors. -1 means
     * not created yet, -2 means created and later removed, and any other value is the actor's slot
     * in actors. spawnPendingActors only spawns -1 rows, so a removed scene actor never comes
     * back, while createActor reuses both -1 and -2 ids.
     */
    public static short[] slotMap;
    /**
     * Fill counts of myTeam, myKeyTeam, enemyTeam, enemyKeyTeam and midTeam. Each list holds 300
     * ids, and once a list is full further ids are not added to it.
     */
    public static short myTeamCount;
    public static short myKeyCount;
    public static short enemyCount;
    public static short enemyKeyCount;
    public static short midCount;
    /**
     * The single ConditionTrigger of the scene. produceActor refuses a second one, and updateActors
     * polls this one for ConditionTrigger.conditionResult.
     */
    public static Actor levelActor;
    /**
     * Frame number that scrollCamera divides by accelPeriod and scrollPeriod to decide which
     * scroll steps run this frame.
     */
    public static int frameCounter;
    static int pauseTimer;
    public static boolean pendingRestart;
    public static Image giftIcon1;
    public static Image giftIcon2;
    public static Image giftIcon3;
    public static Image mapImage;
    public static int giftFrame;
    static PlayerSprite headerSprite;
    static PlayerSprite portraitSprite;
    static PlayerSprite[] itemButtons;
    static short[][] itemCountRects;
    static PlayerSprite companionButton;
    static short[] hpBarRect;
    static short[] scoreTextRect;
    static PlayerSprite pauseButton;
    static Image timeBarImage;
    static Image hpBarImage;
    static Image scoreDigits;
    static PlayerSprite companionBarBack;
    static PlayerSprite companionBarFront;
    public static int focusIndex;
    public static Actor focusActor;
    public static int[] animCodes;
    /**
     * Current level. It names the map image loaded by loadMap, picks the stage music in init and
     * is the level passed to SaveSlots.recordScore.
     */
    public static int levelId;
    /**
     * Bonus given to computeFinalScore. It counts ten times into finalScore.
     */
    public static int bonusBase;
    public static int score;
    public static int finalScore;
    /**
     * Best score of each of the seven levels, kept by SaveSlots.
     */
    public static int[] bestScores = new int[7];
    /**
     * Rank returned by SaveSlots.recordScore. A value of 0 or more made computeFinalScore save the
     * score table.
     */
    public static int recordRank;
    /**
     * Actor spawned from a row of class 30 to 35 with trigger kind 4. setupStage clears it for
     * each new stage.
     */
    public static Actor bossActor;
    /**
     * Chooses how setupStage places the hero. Modes 0 and 1 build a fresh Hero and play the
     * intro; mode 2 reuses the existing hero.
     */
    public static byte stageMode;
    public static int frameIdx;
    /**
     * World position of the view's top-left corner, subtracted from actor positions when drawing.
     * The view is 480 by 800, and centerCamera keeps it inside the map.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Scroll controls: every scrollPeriod frames the camera moves up by scrollSpeed pixels, and
     * every accelPeriod frames scrollSpeed grows by scrollAccel. A period of 0 turns that step
     * off.
     */
    public static int scrollSpeed;
    public static int scrollPeriod;
    public static int scrollAccel;
    public static int accelPeriod;
    /**
     * Actor the camera was centred on by setupStage, which always sets it to the hero.
     */
    public static Actor cameraTarget;
    public static int auxCounter;
    public static int auxTimer;
    /**
     * findGroup searches the first groupCount groups. Only the first groupSizes[g] entries of
     * groupMembers[g] are valid for each group g.
     */
    public static int groupCount;
    public static byte[] groupSizes;
    public static short[][] groupMembers;
    /**
     * Screen id the frame loop should show. Writing it is how any code asks for a screen change;
     * onPaint(g) acts on it at the start of the next frame. GameState's own init, update and draw also
     * switch on it.
     */
    public static int requestedScreen;
    /**
     * Item 0 or 1, recorded when requestPurchase opens the shop overlay instead of calling the pay
     * service directly.
     */
    static int pendingPurchase;
    static Image smsBg;
    static Image smsBuy;
    static Image smsBuyed;
    /**
     * Shop overlay hit rectangles as x, y, width, height. Entry 0 closes the shop; entries 1–3 buy
     * the three offers, and entry 3 only until giftBought. loadShopImages builds them once.
     */
    static short[][] smsButtons;
    static Toast toast;
    static PlayerSprite hurtOverlay;
    public static Image[] iconCache;
    /**
     * Icon display state set by displayIcon: whether to show it, which cached image, its x
     * position (starting at the view centre 240), and two timers reset to 0.
     */
    static boolean showIcon;
    static int iconTimer;
    static int iconStep;
    static int iconIndex;
    static int iconX;
    /**
     * Direction restored onto the reused hero when setupStage runs with stageMode 2.
     */
    private static int heroSavedDirection;
    /**
     * Item 3 sets shieldFrames to 200 and shieldOn to true. The item can be used again while
     * shieldOn is false or fewer than 20 frames remain.
     */
    public static int shieldFrames;
    public static boolean shieldOn;
    /**
     * Stage-title banner that onPaint(g) draws over every screen while transitionActive is set. The text
     * slides along x at transitionX, holds at the centre 240, then leaves. transitionForward picks
     * the direction and transitionLeaving marks the exit phase.
     */
    public static String transitionText;
    public static int transitionHoldTimer;
    public static boolean transitionLeaving;
    public static boolean transitionActive;
    public static boolean transitionForward;
    public static int transitionX;
    public static int transitionStep;
    public static BitmapFont currentFont;
    public static android.pay.a_2 payService;
    /**
     * Id of the screen now held in screen, or -1 until the first frame builds one. Pointer events
     * and screen updates are delivered only while it equals requestedScreen.
     */
    public static int currentScreenId;
    /**
     * When true, setupStage in stageMode 2 places the hero but does not request the play screen.
     */
    private static boolean suppressResume;
    /**
     * Script ids below splitIndex index conditionsA and actionsA. Higher ids index the B arrays at
     * id - splitIndex. Each entry holds one byte stream per script of an actor.
     */
    private static short splitIndex;
    private static byte[][][] conditionsA;
    private static byte[][][] actionsA;
    private static byte[][][] conditionsB;
    private static byte[][][] actionsB;
    /**
     * Text lines that condition type 9 parses as integers and compares with textChoice.
     */
    private static String[] textLines;
    /**
     * Read cursor that readConductArg uses while preScanScript walks an action stream. It is
     * cleared when the scan ends.
     */
    private static byte[] conductBytes;
    private static int conductPos;
    /**
     * State of the script that checkScripts started: the screen id current at the start, the
     * actor, its action bytes, a step counter, a read position already past the leading length
     * byte, and that length.
     */
    private static byte scriptReturnState;
    private static Actor scriptActor;
    private static byte[] scriptBytes;
    private static int scriptStep;
    private static int scriptPos;
    private static int scriptLength;
    /**
     * Choice number that condition type 9 matches against. A match sets it to -1, so one choice
     * starts only one script.
     */
    private static int textChoice;
    public static Graphics lastGraphics;
    /**
     * Both set by the constructor. gameInstance is the object onPaint(g) installs as the screen for ids
     * that have no class of their own.
     */
    public static GameState self;
    public static Screen screen;
    public static GameState gameInstance;
    /**
     * Thread running run(). onShow() starts a new one only when this is null, and onHide() sets it to null.
     */
    public static Thread gameThread;
    public static Image spareImage;
    public static int tickCount;
    /**
     * True from the companion button release until companionTime runs down. While it is true,
     * update and paintScene drive companion.
     */
    public static boolean companionActive;
    public static AnimController companion;
    public static boolean paidVersion;
    public static boolean showBanner = false;
    public static Animation[] animationSlots = new Animation[5];
    public static SoundEffect[] soundClips = new SoundEffect[10];
    public static int bonusCounter = 0;
    /**
     * Unlock flags: seven levels and three heroes with only the first of each open, plus three
     * extras. Pay results and enablePaidVersion open them.
     */
    public static boolean[] levelOpen;
    public static boolean[] heroOpen;
    public static boolean[] extraOpen;
    /**
     * Index 0–2 of the chosen hero: the sceneActors row setupStage builds the Hero from, and the
     * portrait init picks.
     */
    public static int selectedHero;
    /**
     * Companion type passed to AnimController.initAnimation. A negative value means no companion: its button is
     * neither drawn nor usable.
     */
    public static int companionId;
    /**
     * Created and initialized when intro screen 30 starts, and freed by releaseHud.
     */
    public static BulletManager bulletManager;
    public static int[][] slotOffsets;
    /**
     * Stock of the four usable items, indexed like itemButtons. Pay results add to it and a button
     * release spends one.
     */
    public static int[] itemCounts;
    public static int hitFlashTimer;
    /**
     * Per-stage statistics, zeroed in init for screen 30.
     */
    public static int[] stageStats;
    public static boolean suspended;
    /**
     * Screen 30 runs phase 1, a slowing fly-in, then phase 2, a steady 1-pixel advance, before
     * switching to play.
     */
    static boolean introPhase1;
    static boolean introPhase2;
    public static boolean bossFlag;
    public static int retryCount;
    /**
     * Counter cycling 1 to 5 and back to 0. paintGame uses it to show each of the three gift icon
     * images for two frames.
     */
    public static int giftTick;
    /**
     * Gift button as x, y, width, height. paintGame draws the icon at its centre, (394 + 86/2, 90
     * + 78/2) = (437, 129), and a press inside it opens the shop.
     */
    public static final short[] giftButtonRect;
    /**
     * Frames one companion activation lasts. It is also the divisor of the companion bar in
     * paintHud, so it must stay nonzero.
     */
    public static int companionDuration;
    public static int companionTime;
    /**
     * One-element array that setupStage fills with hero. update and init address the hero through
     * heroes[0].
     */
    public static Hero[] heroes;
    /**
     * Scene ids that initActiveActors sorts from the flag bits in column 2 of each row.
     */
    public static short[] myTeam;
    public static short[] myKeyTeam;
    public static short[] enemyTeam;
    public static short[] enemyKeyTeam;
    public static short[] midTeam;
    /**
     * Per-frame draw buckets that paintScene fills with slot indexes. layerHigh, layerTop and
     * layerOverlay hold only 10, 5 and 1 entries, so no more actors than that may use layers 100,
     * 101 and 102 in one frame.
     */
    private static short[] layerGround;
    private static short[] layerMiddle;
    private static short[] layerHigh;
    private static short[] layerLow;
    private static short[] layerTop;
    private static short[] layerOverlay;
    /**
     * Alternates between 0 and 1 each frame while hero.attrs[3] is 0, 1 or 7, so paintScene draws
     * the hero sprite only on frames where it is 0. For any other state it is forced to 0.
     */
    static int flipToggle;
    public static final short[][] teamIds;
    /**
     * Chooses whether paintScene draws the bullets before the hero, or after the hero and the
     * explosions.
     */
    public static boolean bulletsUnderHero;
    static int bgFrame;
    static boolean bgFlag;
    public static int pendingEvent;
    public static int pendingEventArg;
    public static int pendingOption;
    public static int pendingExtra;
    /**
     * Level 1–4 from the first of scene flags 1, 2, 4 and 8 that the loaded stage has.
     */
    public static int flagLevel;
    /**
     * Enemies killed, all types together.
     */
    public static int killCount;
    /**
     * Set by the power-up pickup with 100 frames on powerUpTimer.
     */
    public static boolean powerUpActive;
    public static int powerUpTimer;
    /**
     * Set when the boss explosion has ended.
     */
    public static boolean sceneDone;
    /**
     * Stage named by the last TriggerActor that fired.
     */
    public static short targetStage;
    /**
     * Group and id of the last TouchActor the hero reached.
     */
    public static int touchValue;
    public static short touchActorId;
    /**
     * When true, Sprite cuts every frame into its own image at load time.
     */
    public static boolean useFastPath;
    /**
     * Byte width of each argument, per condition type, for readConditionArg. Types 0–4 have one
     * 1-byte argument; types 5–8 take a 2-byte id, a 1-byte operator and a 2-byte value; type 9
     * takes a 2-byte line index.
     */
    private static final byte[][] conditionArgSizes;
    /**
     * Byte width of each argument, per action opcode, for readConductArg. Opcode 15 takes 2, 1 and
     * 2 bytes, so its arguments occupy five bytes after the opcode byte.
     */
    private static final byte[][] conductArgSizes;
    public static byte[] rawData;
    /**
     * 100 script switches. Condition type 8 compares them, and updateActors sets switches[9] to 1
     * when the level controller reports -1.
     */
    public static short[] switches;
    /**
     * 50 script variables, compared by condition type 5.
     */
    public static short[] varValues;
    public static short[] varsExtra;
    /**
     * Slot that updateActors starts from on its next call, or -1 to start from 0. It is reset to
     * -1 after every pass.
     */
    private static int resumeActor;
    public static AnimationEffect[] effects;
    /**
     * Same 70 ms as the frame length written directly in run().
     */
    public static long frameMillis;
    public static long frameMillisNext;
    public static int speedScale;
    static short[][] classSpecs;
    static short[][][][] scriptBank;
    public static int noActor;
    public static final int[] sceneAnimIds;
    /**
     * Animation ids that releaseScene keeps loaded when it frees the scene's animations.
     */
    public static final int[] keepAnimIds;
    public static int[] scoreAccum;
    /**
     * Parallel to scoreKeys: scoreValues[i] is the points per kill for key scoreKeys[i]. The
     * static block copies the pairs into scoreByKey, so key 3 scores 5 and key 27 scores 100.
     */
    public static final int[] scoreValues;
    public static final int[] scoreKeys;
    public static final int[] indexIds;
    /**
     * Kills per index, zeroed at stage start. computeFinalScore multiplies each count by the value
     * of the key that killIndex maps to that index.
     */
    public static int[] killCounts;
    /**
     * Maps a score key to its index in killCounts. computeFinalScore pads it to nine keys.
     */
    public static Hashtable killIndex;
    public static Hashtable scoreByKey;
    static int[] scoreSlots;
    static Random rng;
    static int[] pendingScores;
    public static int rewardValue;
    public static int rewardType;
    public static int rewardCount;
    public static int rewardTimer;
    public static boolean rewardReady;
    public static int panelTimer;
    /**
     * Pixel multiplier of the banner movement: each frame transitionX moves by transitionSpeed
     * times a step that grows by one.
     */
    public static int transitionSpeed;
    public static boolean panelEnabled;
    /**
     * In mode 0 the banner text is drawn with systemFont. setFont switches to mode 2, in which
     * onPaint(g) draws the banner bar but no text.
     */
    public static int fontMode;
    public static Font systemFont;
    public static BitmapFont[] fonts;
    /**
     * Set by pay result 8, which makes purchaseLevel the current levelId.
     */
    public static boolean levelPurchased;
    public static boolean[] purchaseFlags;
    public static int purchaseLevel;
    /**
     * While true, the play screen draws the shop overlay, sends presses to its buttons and freezes
     * the gameplay update.
     */
    static boolean shopOpen;
    static int shopBlink;
    public static boolean giftBought;
    /**
     * Flags kept by SaveSlots: tutorial seen, the sound switch, and the two payment records.
     */
    public static boolean studyOver;
    public static boolean musicOpen = true;
    public static boolean firstPayment;
    public static boolean secondPayment;
    /**
     * Holder of the stored sound switch and the menu's help and sound buttons.
     */
    public static SaveSlots saveSlots = new SaveSlots();
    /**
     * Up to eight reusable background sparks. paintScene starts one every 20 to 40 frames in the
     * first empty or finished slot.
     */
    public static Projectile[] sparks;
    public static int sparkTimer;
    public static int sparkInterval;
    /**
     * Fade-in for screen 30: fadeAlpha climbs by 20 per frame and is passed to graphics.c while
     * fadingIn is set, and fading stops at 255.
     */
    int fadeAlpha;
    boolean fadingIn;
    /**
     * Drag tracking for screen 5. The pointer handlers write touchX/Y; update samples them into
     * sampleX/Y once a frame and diffs them against lastX/Y. prevX/Y hold the previous pointer
     * position, and prevX is 0 when no press is in progress.
     */
    int sampleX;
    int sampleY;
    int lastX;
    int lastY;
    int touchX;
    int touchY;
    int deltaX;
    int deltaY;
    int prevX;
    int prevY;
    public boolean hidden = false;
    /**
     * Press flags for the four item buttons (0–3) and the companion button (4). A release fires a
     * button only if the press that began the gesture was on it.
     */
    boolean[] buttonPressed = new boolean[5];
    int pressIndex = 0;

    static {
        // By default only level 0 and hero 0 are open.
        boolean[] openLevels = new boolean[7];
        openLevels[0] = true;
        levelOpen = openLevels;
        boolean[] openHeroes = new boolean[3];
        openHeroes[0] = true;
        heroOpen = openHeroes;
        extraOpen = new boolean[3];
        selectedHero = 0;
        companionId = 0;
        bulletManager = null;
        int[] offsetDims = {7, 2};
        // Array.newInstance with dimensions {7, 2} builds the same array as new int[7][2].
        slotOffsets = (int[][]) Array.newInstance(int.class, offsetDims);
        itemCounts = new int[4];
        hitFlashTimer = 0;
        stageStats = new int[5];
        suspended = false;
        introPhase1 = false;
        introPhase2 = false;
        bossFlag = false;
        retryCount = 0;
        giftTick = 0;
        giftButtonRect = new short[]{394, 90, 86, 78};
        companionDuration = 400;
        companionTime = 0;
        heroes = new Hero[1];
        // Team lists and the large draw buckets match the 300-slot actor table.
        myTeam = new short[300];
        myKeyTeam = new short[300];
        enemyTeam = new short[300];
        enemyKeyTeam = new short[300];
        midTeam = new short[300];
        layerGround = new short[300];
        layerMiddle = new short[300];
        layerHigh = new short[10];
        layerLow = new short[300];
        layerTop = new short[5];
        layerOverlay = new short[1];
        flipToggle = 0;
        // team0 is {0, 3, 6, 7}, because a new short array starts zeroed and element 0 is never
        // set.
        short[][] teams = new short[3][];
        short[] team0 = new short[4];
        team0[1] = 3;
        team0[2] = 6;
        team0[3] = 7;
        teams[0] = team0;
        teams[1] = new short[]{1, 4, 10, 59, 60, 64};
        teams[2] = new short[]{2, 5, 8, 9, 62, 63, 61};
        teamIds = teams;
        bulletsUnderHero = false;
        bgFrame = 0;
        bgFlag = true;
        pendingEvent = 0;
        pendingEventArg = 0;
        conditionArgSizes = new byte[][]{new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], {2, 1, 2}, {2, 1, 2},
                {2, 1, 2}, {2, 1, 2}, {2}, {1, 1}};
        conductArgSizes = new byte[][]{{2, 1, 1}, {2, 2, 2, 1}, {1, 2, 2, 1}, {2, 2, 2, 1}, {2}, {2, 1}, {2, 2, 1}, {1, 2, 2},
                {1, 2, 2}, {1, 2, 2}, {1, 2, 1, 2, 2}, {2, 2, 1, 2}, {2, 2, 1}, {2, 1}, {1}, {2, 1, 2}, {2, 1, 2}, {1},
                {1}, {1}, {2, 2}, {2, 2, 2}, {1, 2}, {2, 2, 2}, {2}, {2, 2}, {2}};
        rawData = null;
        switches = new short[100];
        varValues = new short[50];
        varsExtra = new short[50];
        resumeActor = -1;
        effects = new AnimationEffect[60];
        frameMillis = 70L;
        frameMillisNext = 70L;
        speedScale = 1;
        // Entries that are never assigned stay 0, so spec0 is {0, 0, 0, 24, 24}.
        short[][] specs = new short[89][];
        short[] spec0 = new short[5];
        spec0[3] = 24;
        spec0[4] = 24;
        specs[0] = spec0;
        short[] spec1 = new short[5];
        spec1[1] = 24;
        spec1[3] = 24;
        spec1[4] = 24;
        specs[1] = spec1;
        short[] spec2 = new short[5];
        spec2[1] = 48;
        spec2[3] = 24;
        spec2[4] = 24;
        specs[2] = spec2;
        short[] spec3 = new short[5];
        spec3[1] = 72;
        spec3[3] = 24;
        spec3[4] = 24;
        specs[3] = spec3;
        short[] spec4 = new short[5];
        spec4[2] = 24;
        spec4[3] = 24;
        spec4[4] = 24;
        specs[4] = spec4;
        short[] spec5 = new short[5];
        spec5[1] = 24;
        spec5[2] = 24;
        spec5[3] = 24;
        spec5[4] = 24;
        specs[5] = spec5;
        short[] spec6 = new short[5];
        spec6[1] = 48;
        spec6[2] = 24;
        spec6[3] = 24;
        spec6[4] = 24;
        specs[6] = spec6;
        short[] spec7 = new short[5];
        spec7[1] = 72;
        spec7[2] = 24;
        spec7[3] = 24;
        spec7[4] = 24;
        specs[7] = spec7;
        short[] spec8 = new short[5];
        spec8[2] = 48;
        spec8[3] = 24;
        spec8[4] = 24;
        specs[8] = spec8;
        short[] spec9 = new short[5];
        spec9[1] = 24;
        spec9[2] = 48;
        spec9[3] = 24;
        spec9[4] = 24;
        specs[9] = spec9;
        short[] spec10 = new short[5];
        spec10[1] = 48;
        spec10[2] = 48;
        spec10[3] = 24;
        spec10[4] = 24;
        specs[10] = spec10;
        short[] spec11 = new short[5];
        spec11[1] = 72;
        spec11[2] = 48;
        spec11[3] = 24;
        spec11[4] = 24;
        specs[11] = spec11;
        short[] spec12 = new short[5];
        spec12[3] = 88;
        spec12[4] = 74;
        specs[12] = spec12;
        short[] spec13 = new short[6];
        spec13[0] = 1;
        spec13[1] = 7;
        spec13[3] = 14;
        spec13[4] = 26;
        spec13[5] = 4;
        specs[13] = spec13;
        short[] spec14 = new short[5];
        spec14[0] = 1;
        spec14[1] = 7;
        spec14[3] = 14;
        spec14[4] = 26;
        specs[14] = spec14;
        specs[15] = new short[]{1, 7, 37, 35, 4};
        short[] spec16 = new short[6];
        spec16[0] = 1;
        spec16[1] = 66;
        spec16[3] = 52;
        spec16[4] = 23;
        spec16[5] = 4;
        specs[16] = spec16;
        short[] spec17 = new short[5];
        spec17[0] = 1;
        spec17[1] = 66;
        spec17[3] = 52;
        spec17[4] = 23;
        specs[17] = spec17;
        specs[18] = new short[]{1, 8, 26, 13, 11};
        short[] spec19 = new short[6];
        spec19[0] = 1;
        spec19[3] = 7;
        spec19[4] = 79;
        spec19[5] = 4;
        specs[19] = spec19;
        specs[20] = new short[]{1, 7, 42, 48, 31, 4};
        specs[21] = new short[]{1, 7, 42, 48, 31};
        short[] spec22 = new short[5];
        spec22[0] = 1;
        spec22[3] = 7;
        spec22[4] = 79;
        specs[22] = spec22;
        short[] spec23 = new short[6];
        spec23[0] = 1;
        spec23[1] = 22;
        spec23[3] = 13;
        spec23[4] = 8;
        spec23[5] = 4;
        specs[23] = spec23;
        short[] spec24 = new short[5];
        spec24[0] = 1;
        spec24[1] = 22;
        spec24[3] = 13;
        spec24[4] = 8;
        specs[24] = spec24;
        specs[25] = new short[]{1, 89, 64, 17, 17};
        short[] spec26 = new short[5];
        spec26[0] = 4;
        spec26[1] = 205;
        spec26[3] = 32;
        spec26[4] = 32;
        specs[26] = spec26;
        short[] spec27 = new short[5];
        spec27[0] = 2;
        spec27[1] = 146;
        spec27[3] = 32;
        spec27[4] = 32;
        specs[27] = spec27;
        specs[28] = new short[]{1, 55, 31, 11, 41};
        specs[29] = new short[]{1, 7, 74, 36, 5};
        specs[30] = new short[]{1, 7, 74, 36, 5, 4};
        specs[31] = new short[]{1, 22, 8, 12, 12};
        specs[32] = new short[]{1, 21, 21, 12, 12};
        specs[33] = new short[]{1, 42, 31, 13, 12};
        specs[34] = new short[]{1, 66, 36, 13, 11};
        specs[35] = new short[]{1, 66, 53, 6, 25};
        specs[36] = new short[]{1, 67, 23, 25, 13};
        specs[37] = new short[]{1, 93, 24, 25, 13};
        short[] spec38 = new short[5];
        spec38[0] = 1;
        spec38[1] = 35;
        spec38[3] = 31;
        spec38[4] = 31;
        specs[38] = spec38;
        specs[39] = new short[]{1, 66, 50, 6, 2};
        specs[40] = new short[]{1, 89, 47, 17, 17};
        short[] spec41 = new short[5];
        spec41[0] = 3;
        spec41[3] = 32;
        spec41[4] = 32;
        specs[41] = spec41;
        specs[42] = new short[]{1, 109, 47, 5, 33};
        specs[43] = new short[]{1, 81, 38, 10, 8};
        specs[44] = new short[]{1, 104, 38, 11, 8};
        specs[45] = new short[]{3, 90, 1, 22, 22};
        specs[46] = new short[]{3, 82, 11, 7, 15};
        short[] spec47 = new short[5];
        spec47[0] = 3;
        spec47[1] = 148;
        spec47[3] = 3;
        spec47[4] = 17;
        specs[47] = spec47;
        short[] spec48 = new short[5];
        spec48[0] = 3;
        spec48[1] = 112;
        spec48[3] = 14;
        spec48[4] = 15;
        specs[48] = spec48;
        specs[49] = new short[]{3, 113, 13, 10, 8};
        short[] spec50 = new short[5];
        spec50[0] = 3;
        spec50[1] = 82;
        spec50[3] = 5;
        spec50[4] = 4;
        specs[50] = spec50;
        specs[51] = new short[]{3, 83, 26, 5, 6};
        short[] spec52 = new short[5];
        spec52[0] = 3;
        spec52[1] = 135;
        spec52[3] = 13;
        spec52[4] = 18;
        specs[52] = spec52;
        specs[53] = new short[]{1, 72, 64, 17, 17};
        short[] spec54 = new short[5];
        spec54[0] = 4;
        spec54[3] = 32;
        spec54[4] = 32;
        specs[54] = spec54;
        short[] spec55 = new short[5];
        spec55[0] = 3;
        spec55[1] = 158;
        spec55[3] = 32;
        spec55[4] = 32;
        specs[55] = spec55;
        short[] spec56 = new short[5];
        spec56[0] = 4;
        spec56[1] = 88;
        spec56[3] = 5;
        spec56[4] = 19;
        specs[56] = spec56;
        short[] spec57 = new short[5];
        spec57[0] = 4;
        spec57[1] = 163;
        spec57[3] = 17;
        spec57[4] = 34;
        specs[57] = spec57;
        short[] spec58 = new short[5];
        spec58[0] = 4;
        spec58[1] = 146;
        spec58[3] = 17;
        spec58[4] = 34;
        specs[58] = spec58;
        specs[59] = new short[]{4, 121, 23, 26, 11};
        short[] spec60 = new short[5];
        spec60[0] = 4;
        spec60[1] = 101;
        spec60[3] = 24;
        spec60[4] = 24;
        specs[60] = spec60;
        short[] spec61 = new short[5];
        spec61[0] = 4;
        spec61[1] = 82;
        spec61[3] = 3;
        spec61[4] = 11;
        specs[61] = spec61;
        short[] spec62 = new short[5];
        spec62[0] = 4;
        spec62[1] = 146;
        spec62[3] = 17;
        spec62[4] = 74;
        specs[62] = spec62;
        specs[63] = new short[]{4, 121, 22, 26, 12};
        specs[64] = new short[]{4, 126, 3, 20, 20};
        specs[65] = new short[]{1, 72, 47, 17, 17};
        short[] spec66 = new short[5];
        spec66[0] = 2;
        spec66[3] = 32;
        spec66[4] = 32;
        specs[66] = spec66;
        short[] spec67 = new short[6];
        spec67[0] = 2;
        spec67[1] = 127;
        spec67[3] = 19;
        spec67[4] = 32;
        spec67[5] = 4;
        specs[67] = spec67;
        short[] spec68 = new short[5];
        spec68[0] = 2;
        spec68[3] = 32;
        spec68[4] = 33;
        specs[68] = spec68;
        short[] spec69 = new short[5];
        spec69[0] = 2;
        spec69[1] = 127;
        spec69[3] = 19;
        spec69[4] = 32;
        specs[69] = spec69;
        specs[70] = new short[]{2, 84, 20, 7, 11};
        short[] spec71 = new short[5];
        spec71[0] = 2;
        spec71[1] = 100;
        spec71[3] = 14;
        spec71[4] = 24;
        specs[71] = spec71;
        short[] spec72 = new short[5];
        spec72[0] = 5;
        spec72[2] = 23;
        spec72[3] = 68;
        spec72[4] = 23;
        specs[72] = spec72;
        specs[73] = new short[]{5, 79, 37, 6, 9};
        specs[74] = new short[]{5, 68, 19, 16, 18};
        specs[75] = new short[]{5, 84, 19, 16, 18};
        specs[76] = new short[]{5, 100, 19, 16, 18};
        short[] spec77 = new short[5];
        spec77[0] = 5;
        spec77[3] = 8;
        spec77[4] = 22;
        specs[77] = spec77;
        short[] spec78 = new short[6];
        spec78[0] = 5;
        spec78[3] = 8;
        spec78[4] = 22;
        spec78[5] = 4;
        specs[78] = spec78;
        short[] spec79 = new short[5];
        spec79[0] = 5;
        spec79[1] = 8;
        spec79[3] = 15;
        spec79[4] = 22;
        specs[79] = spec79;
        short[] spec80 = new short[5];
        spec80[0] = 5;
        spec80[1] = 25;
        spec80[3] = 8;
        spec80[4] = 22;
        specs[80] = spec80;
        short[] spec81 = new short[5];
        spec81[0] = 5;
        spec81[1] = 38;
        spec81[3] = 16;
        spec81[4] = 22;
        specs[81] = spec81;
        short[] spec82 = new short[6];
        spec82[0] = 5;
        spec82[1] = 25;
        spec82[3] = 8;
        spec82[4] = 22;
        spec82[5] = 4;
        specs[82] = spec82;
        specs[83] = new short[]{5, 59, 4, 13, 14};
        specs[84] = new short[]{5, 72, 4, 15, 14};
        short[] spec85 = new short[6];
        spec85[0] = 5;
        spec85[1] = 25;
        spec85[3] = 16;
        spec85[4] = 22;
        spec85[5] = 4;
        specs[85] = spec85;
        short[] spec86 = new short[5];
        spec86[0] = 5;
        spec86[1] = 25;
        spec86[3] = 16;
        spec86[4] = 22;
        specs[86] = spec86;
        specs[87] = new short[]{5, 100, 4, 15, 14};
        specs[88] = new short[]{5, 87, 4, 13, 14};
        classSpecs = specs;
        short[][][][] layouts = new short[5][][][];
        layouts[0] = new short[][][]{{{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81,
                -97, 14, -81, -97, 15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93,
                15, -59, -93, 18, -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83,
                -40, 19, 82, 39, 23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25,
                -66, -69, 25, -50, -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26,
                -53, 25, -66, -37, 25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21,
                25, -26, -21, 25, -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11,
                25, -26, 11, 25, -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43,
                25, -26, 43, 25, -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 27, -50, 43, 28, -1, -64,
                28, 9, -64, 28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40,
                31, 2, -98, 32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35,
                37, -71, 35, 37, -56, 35, 56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38,
                -1, 11, 38, 29, 11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1,
                -45, 39, 1, -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19,
                -66, 39, 19, -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37,
                -54, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56,
                -66, 39, 56, -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 40, -42,
                -61, 40, -42, -45, 40, -26, -45, 40, -26, -61, 41, -50, -52, 42, -20, -53, 43, -27, -62, 44, -27, -41,
                38, -1, 56, 38, 29, 56, 38, 59, 56, 41, 31, 51, 45, 58, 39, 45, 2, 39, 46, 23, 71, 46, 37, 71, 47, 23,
                31, 47, 37, 31, 48, 9, 26, 48, 50, 26, 48, -8, 37, 48, 65, 41, 49, -7, 48, 49, 60, 52, 50, 23, 40, 50,
                37, 40},
                {12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 27, -50, 43, 28, -1, -64, 28, 9, -64, 28,
                19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32,
                19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35,
                37, -56, 35, 56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38,
                29, 11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1,
                -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19,
                -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37,
                -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56,
                -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 40, -42, -61, 40,
                -42, -45, 40, -26, -45, 40, -26, -61, 41, -50, -52, 42, -20, -53, 43, -27, -62, 44, -27, -41, 38, -1,
                56, 38, 29, 56, 38, 59, 56, 41, 31, 51, 47, 23, 31, 47, 37, 31, 50, 23, 40, 50, 37, 40, 51, 23, 68, 51,
                37, 68, 52, 7, 53, 52, -3, 38, 52, 52, 35, 52, 60, 50}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 27, -50, 43, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32, 19, -98, 33,
                37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35, 37, -56, 35,
                56, -71, 35, 56, -56, 53, -42, 3, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38, 29,
                11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1, -48,
                39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 1, -66, 39, 1, -63, 39,
                1, -60, 39, 1, -57, 39, 1, -75, 39, 1, -72, 39, 1, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37,
                -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 53, -42, -13, 39, 56, -45, 54, -50, -4, 53, -26, 3, 53, -26,
                -13, 55, -50, -52, 42, -20, -5, 43, -28, -14, 44, -28, 7, 39, 19, -57, 39, 19, -60, 39, 19, -63, 39, 19,
                -66, 39, 19, -69, 39, 19, -72, 39, 37, -57, 39, 37, -60, 39, 37, -63, 56, 50, 20, 56, 9, 19, 57, 37,
                -16, 58, 22, -16, 59, 41, 23, 59, 21, 51, 38, 29, 56, 38, 59, 56, 58, 38, 15, 38, -1, 56, 60, 41, 37,
                57, 21, 15, 60, 20, 38, 54, 30, 49, 61, 31, 65, 61, 28, 65},
                {12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 27, -50, 43, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32, 19, -98, 33,
                37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35, 37, -56, 35,
                56, -71, 35, 56, -56, 53, -42, 3, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38, 29,
                11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1, -48,
                39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 1, -66, 39, 1, -63, 39,
                1, -60, 39, 1, -57, 39, 1, -78, 39, 1, -75, 39, 1, -72, 39, 1, -69, 39, 37, -54, 39, 37, -51, 39, 37,
                -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 53, -42, -13, 39, 56, -45, 54, -50, -4, 53,
                -26, 3, 39, 56, -57, 53, -26, -13, 55, -50, -52, 42, -20, -5, 43, -28, -14, 44, -28, 7, 39, 19, -57, 39,
                19, -60, 39, 19, -63, 39, 19, -66, 39, 19, -69, 39, 19, -72, 39, 37, -57, 39, 37, -60, 39, 37, -63, 39,
                37, -66, 39, 19, -75, 62, 38, 4, 57, 22, -16, 38, -1, 56, 63, 20, 26, 38, 59, 56, 63, 45, 44, 38, 29,
                56, 56, 51, 46, 56, 9, 46, 57, 38, 16, 64, 40, 36, 62, 22, 37, 64, 20, 36, 54, 30, 48}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 65, -42, 35, 31, 2, -98, 32,
                19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35,
                37, -56, 35, 56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38,
                29, 11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1,
                -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19,
                -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37,
                -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56,
                -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 65, -42, 51, 65, -26,
                51, 66, -50, 43, 65, -26, 35, 55, -50, -52, 42, -20, 43, 43, -27, 34, 44, -27, 55, 38, -1, 56, 67, 38,
                45, 38, 29, 56, 38, 59, 56, 68, 30, 48, 67, 39, 13, 69, 20, 13, 70, 23, 67, 69, 20, -17, 67, 39, -17,
                69, 20, 45, 67, 39, 45, 68, 30, 48, 70, 36, 67, 71, 30, 26},
                {12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -109, 16, 50, -99, 15, -22, -109, 17, 12, -99, 15, -57, -109, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32, 19, -98, 33,
                37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35, 37, -56, 35,
                56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38, 29, 11, 38, 29,
                -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1, -48, 39, 1, -51,
                39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19, -63, 39, 19, -60, 39, 19, -57,
                39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51,
                39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56, -63, 39, 56, -60, 39, 56, -57, 39, 56, -75, 39, 56, -72,
                39, 56, -69, 55, -50, -52, 38, -1, 56, 38, 29, 56, 67, 37, 13, 69, 22, 13, 38, 59, 56, 71, 30, 13, 69,
                22, -17, 67, 37, -17, 70, 23, 63, 67, 37, 45, 70, 36, 63, 69, 22, 45, 65, -26, 35, 68, 30, 49, 43, -27,
                34, 65, -26, 51, 42, -20, 43, 44, -27, 55, 65, -42, 35, 65, -42, 51, 66, -50, 43}}};
        layouts[1] = new short[][][]{{{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81,
                -97, 14, -81, -97, 15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93,
                15, -59, -93, 18, -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83,
                -40, 19, 82, 39, 23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 28, -1,
                -64, 28, 9, -64, 28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49,
                -40, 31, 2, -98, 32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19,
                -56, 35, 37, -71, 35, 37, -56, 35, 56, -71, 35, 56, -56, 39, 1, -45, 39, 1, -48, 39, 1, -51, 39, 1, -54,
                39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19, -63, 39, 19, -60, 39, 19, -57,
                39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37, -45,
                39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56, -63, 39, 56, -60, 39, 56, -57,
                39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 25, -65, -75, 25, -49, -75, 25, -49, -59, 25, -65,
                -59, 25, -33, -59, 25, -33, -75, 25, -49, -43, 25, -65, -43, 25, -33, -43, 41, -48, -58}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 28, -1, -64, 28, 9, -64,
                28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98,
                32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71,
                35, 37, -56, 35, 56, -71, 35, 56, -56, 39, 1, -45, 39, 1, -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39,
                19, -51, 39, 19, -48, 39, 19, -45, 39, 1, -66, 39, 1, -63, 39, 1, -60, 39, 1, -57, 39, 1, -75, 39, 1,
                -72, 39, 1, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56,
                -48, 39, 56, -45, 39, 19, -57, 39, 19, -60, 39, 19, -63, 39, 19, -66, 39, 19, -69, 39, 19, -72, 39, 37,
                -57, 39, 37, -60, 39, 37, -63, 25, -65, -75, 25, -49, -75, 25, -33, -75, 25, -33, -59, 25, -49, -43, 25,
                -65, -43, 25, -65, -59, 25, -33, -43, 54, -48, -58}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 28, -1, -64, 28, 9, -64,
                28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98,
                32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71,
                35, 37, -56, 35, 56, -71, 35, 56, -56, 39, 1, -45, 39, 1, -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39,
                19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19, -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39,
                19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39,
                56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56, -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39,
                56, -75, 39, 56, -72, 39, 56, -69, 25, -65, -75, 25, -49, -75, 25, -33, -75, 25, -33, -59, 25, -49, -43,
                25, -65, -43, 25, -65, -59, 25, -33, -43, 66, -48, -58}}};
        short[][][] layout2 = new short[1][][];
        short[][] layout2Frames = new short[5][];
        short[] layout2Part0 = new short[3];
        layout2Part0[0] = 72;
        layout2Part0[2] = -1;
        layout2Frames[0] = layout2Part0;
        short[] layout2Part1 = new short[3];
        layout2Part1[0] = 73;
        layout2Part1[2] = -1;
        layout2Frames[1] = layout2Part1;
        short[] layout2Part2 = new short[3];
        layout2Part2[0] = 74;
        layout2Frames[2] = layout2Part2;
        short[] layout2Part3 = new short[3];
        layout2Part3[0] = 75;
        layout2Frames[3] = layout2Part3;
        short[] layout2Part4 = new short[3];
        layout2Part4[0] = 76;
        layout2Frames[4] = layout2Part4;
        layout2[0] = layout2Frames;
        layouts[2] = layout2;
        short[][][] layout3 = new short[3][][];
        short[][] layout3Grow = new short[6][];
        short[] layout3GrowFirst = new short[6];
        layout3GrowFirst[0] = 77;
        layout3GrowFirst[1] = -8;
        layout3GrowFirst[2] = -1;
        layout3GrowFirst[3] = 78;
        layout3GrowFirst[5] = -1;
        layout3Grow[0] = layout3GrowFirst;
        // Each row adds one more three-value group than the row before, and the value after 78
        // rises by 15 per row: 0, 15, 30, 45, 60, 75.
        layout3Grow[1] = new short[]{77, -8, -1, 78, 15, -1, 79, 3, -1};
        layout3Grow[2] = new short[]{77, -8, -1, 78, 30, -1, 79, 3, -1, 79, 18, -1};
        layout3Grow[3] = new short[]{77, -8, -1, 78, 45, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1};
        layout3Grow[4] = new short[]{77, -8, -1, 78, 60, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1};
        layout3Grow[5] = new short[]{77, -8, -1, 78, 75, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1, 79, 63, -1};
        layout3[0] = layout3Grow;
        layout3[1] = new short[][]{{77, -8, -1, 78, 75, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1, 79, 63, -1}};
        // layout3Shrink holds the same rows as layout3Grow in reverse order.
        short[][] layout3Shrink = new short[6][];
        layout3Shrink[0] = new short[]{77, -8, -1, 78, 75, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1, 79, 63, -1};
        layout3Shrink[1] = new short[]{77, -8, -1, 78, 60, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1};
        layout3Shrink[2] = new short[]{77, -8, -1, 78, 45, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1};
        layout3Shrink[3] = new short[]{77, -8, -1, 78, 30, -1, 79, 3, -1, 79, 18, -1};
        layout3Shrink[4] = new short[]{77, -8, -1, 78, 15, -1, 79, 3, -1};
        short[] layout3ShrinkLast = new short[6];
        layout3ShrinkLast[0] = 77;
        layout3ShrinkLast[1] = -8;
        layout3ShrinkLast[2] = -1;
        layout3ShrinkLast[3] = 78;
        layout3ShrinkLast[5] = -1;
        layout3Shrink[5] = layout3ShrinkLast;
        layout3[2] = layout3Shrink;
        layouts[3] = layout3;
        short[][][] layout4 = new short[2][][];
        short[][] layout4Open = new short[4][];
        short[] layout4Open0 = new short[9];
        layout4Open0[0] = 80;
        layout4Open0[1] = -12;
        layout4Open0[2] = -1;
        layout4Open0[3] = 81;
        layout4Open0[5] = -1;
        layout4Open0[6] = 82;
        layout4Open0[7] = 12;
        layout4Open0[8] = -1;
        layout4Open[0] = layout4Open0;
        short[] layout4Open1 = new short[18];
        layout4Open1[0] = 80;
        layout4Open1[1] = -20;
        layout4Open1[2] = -1;
        layout4Open1[3] = 81;
        layout4Open1[4] = -8;
        layout4Open1[5] = -1;
        layout4Open1[6] = 82;
        layout4Open1[7] = 20;
        layout4Open1[8] = -1;
        layout4Open1[9] = 81;
        layout4Open1[10] = 8;
        layout4Open1[11] = -1;
        layout4Open1[12] = 83;
        layout4Open1[13] = -9;
        layout4Open1[15] = 84;
        layout4Open1[16] = 9;
        layout4Open[1] = layout4Open1;
        short[] layout4Open2 = new short[18];
        layout4Open2[0] = 85;
        layout4Open2[1] = 24;
        layout4Open2[2] = -1;
        layout4Open2[3] = 81;
        layout4Open2[4] = -8;
        layout4Open2[5] = -1;
        layout4Open2[6] = 86;
        layout4Open2[7] = -21;
        layout4Open2[8] = -1;
        layout4Open2[9] = 81;
        layout4Open2[10] = 8;
        layout4Open2[11] = -1;
        layout4Open2[12] = 83;
        layout4Open2[13] = -11;
        layout4Open2[15] = 84;
        layout4Open2[16] = 11;
        layout4Open[2] = layout4Open2;
        short[] layout4Open3 = new short[21];
        layout4Open3[0] = 85;
        layout4Open3[1] = 30;
        layout4Open3[2] = -1;
        layout4Open3[3] = 81;
        layout4Open3[4] = -16;
        layout4Open3[5] = -1;
        layout4Open3[6] = 86;
        layout4Open3[7] = -29;
        layout4Open3[8] = -1;
        layout4Open3[9] = 81;
        layout4Open3[10] = 16;
        layout4Open3[11] = -1;
        layout4Open3[12] = 81;
        layout4Open3[14] = -1;
        layout4Open3[15] = 83;
        layout4Open3[16] = -19;
        layout4Open3[18] = 84;
        layout4Open3[19] = 19;
        layout4Open[3] = layout4Open3;
        layout4[0] = layout4Open;
        short[][] layout4Loop = new short[2][];
        short[] layout4Loop0 = new short[21];
        layout4Loop0[0] = 85;
        layout4Loop0[1] = 30;
        layout4Loop0[2] = -1;
        layout4Loop0[3] = 81;
        layout4Loop0[4] = -16;
        layout4Loop0[5] = -1;
        layout4Loop0[6] = 86;
        layout4Loop0[7] = -29;
        layout4Loop0[8] = -1;
        layout4Loop0[9] = 81;
        layout4Loop0[10] = 16;
        layout4Loop0[11] = -1;
        layout4Loop0[12] = 81;
        layout4Loop0[14] = -1;
        layout4Loop0[15] = 83;
        layout4Loop0[16] = -19;
        layout4Loop0[18] = 84;
        layout4Loop0[19] = 19;
        layout4Loop[0] = layout4Loop0;
        short[] layout4Loop1 = new short[21];
        layout4Loop1[0] = 85;
        layout4Loop1[1] = 30;
        layout4Loop1[2] = -1;
        layout4Loop1[3] = 81;
        layout4Loop1[4] = -16;
        layout4Loop1[5] = -1;
        layout4Loop1[6] = 86;
        layout4Loop1[7] = -29;
        layout4Loop1[8] = -1;
        layout4Loop1[9] = 81;
        layout4Loop1[10] = 16;
        layout4Loop1[11] = -1;
        layout4Loop1[12] = 81;
        layout4Loop1[14] = -1;
        layout4Loop1[15] = 87;
        layout4Loop1[16] = 19;
        layout4Loop1[18] = 88;
        layout4Loop1[19] = -19;
        layout4Loop[1] = layout4Loop1;
        layout4[1] = layout4Loop;
        layouts[4] = layout4;
        scriptBank = layouts;
        noActor = -1;
        int[] sceneAnims = new int[37];
        sceneAnims[1] = 1;
        sceneAnims[2] = 2;
        sceneAnims[3] = 46;
        sceneAnims[4] = 47;
        sceneAnims[5] = 48;
        sceneAnims[6] = 49;
        sceneAnims[7] = 50;
        sceneAnims[8] = 51;
        sceneAnims[9] = 52;
        sceneAnims[10] = 53;
        sceneAnims[11] = 54;
        sceneAnims[12] = 55;
        sceneAnims[13] = 56;
        sceneAnims[14] = 57;
        sceneAnims[15] = 58;
        sceneAnims[16] = 59;
        sceneAnims[17] = 60;
        sceneAnims[18] = 61;
        sceneAnims[19] = 62;
        sceneAnims[20] = 63;
        sceneAnims[21] = 64;
        sceneAnims[22] = 65;
        sceneAnims[23] = 66;
        sceneAnims[24] = 67;
        sceneAnims[25] = 68;
        sceneAnims[26] = 69;
        sceneAnims[27] = 70;
        sceneAnims[28] = 71;
        sceneAnims[29] = 72;
        sceneAnims[30] = 73;
        sceneAnims[31] = 74;
        sceneAnims[32] = 75;
        sceneAnims[33] = 81;
        sceneAnims[34] = 82;
        sceneAnims[35] = 83;
        sceneAnims[36] = 84;
        sceneAnimIds = sceneAnims;
        int[] keepAnims = new int[15];
        keepAnims[1] = 1;
        keepAnims[2] = 2;
        keepAnims[3] = 3;
        keepAnims[4] = 4;
        keepAnims[5] = 5;
        keepAnims[6] = 6;
        keepAnims[7] = 7;
        keepAnims[8] = 12;
        keepAnims[9] = 13;
        keepAnims[10] = 39;
        keepAnims[11] = 41;
        // the wingmen, shown by the plane select before any stage has loaded them
        keepAnims[12] = 81;
        keepAnims[13] = 82;
        keepAnims[14] = 84;
        keepAnimIds = keepAnims;
        scoreAccum = new int[7];
        scoreValues = new int[]{5, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 15, 14, 13, 12, 11, 10, 10, 10, 10, 10, 100, 100,
                100, 100, 200, 200, 200, 200, 200, 200, 36, 37, 38};
        scoreKeys = new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
                29, 30, 31, 32, 33, 34, 35, 36, 37, 38};
        int[] indexes = new int[36];
        indexes[1] = 1;
        indexes[2] = 2;
        indexes[3] = 3;
        indexes[4] = 4;
        indexes[5] = 5;
        indexes[6] = 6;
        indexes[7] = 7;
        indexes[8] = 8;
        indexes[9] = 9;
        indexes[10] = 10;
        indexes[11] = 11;
        indexes[12] = 12;
        indexes[13] = 13;
        indexes[14] = 14;
        indexes[15] = 15;
        indexes[16] = 16;
        indexes[17] = 17;
        indexes[18] = 18;
        indexes[19] = 19;
        indexes[20] = 20;
        indexes[21] = 21;
        indexes[22] = 22;
        indexes[23] = 23;
        indexes[24] = 24;
        indexes[25] = 25;
        indexes[26] = 26;
        indexes[27] = 27;
        indexes[28] = 28;
        indexes[29] = 29;
        indexes[30] = 30;
        indexes[31] = 31;
        indexes[32] = 32;
        indexes[33] = 33;
        indexes[34] = 34;
        indexes[35] = 35;
        indexIds = indexes;
        killCounts = new int[9];
        killIndex = new Hashtable<>();
        scoreByKey = new Hashtable<>();
        // Fills scoreByKey from the two parallel arrays. Both hold 36 entries, so every key gets a
        // value.
        for (int index = 0; index < scoreKeys.length; index++) {
            scoreByKey.put(scoreKeys[index], scoreValues[index]);
        }
        scoreSlots = new int[2];
        rng = new Random();
        pendingScores = new int[2];
        rewardValue = 0;
        rewardType = 0;
        rewardCount = 0;
        rewardTimer = 0;
        rewardReady = false;
        panelTimer = 0;
        transitionSpeed = 20;
        panelEnabled = true;
        fontMode = 0;
        systemFont = FontPalette.fontLarge;
        fonts = new BitmapFont[1];
        levelPurchased = false;
        purchaseFlags = new boolean[4];
        // the pay service every purchase goes through; enablePaidVersion would also open everything
        payService = new android.pay.b();
        purchaseLevel = -1;
        shopOpen = false;
        shopBlink = 0;
        giftBought = false;
        sparks = new Projectile[8];
        sparkTimer = 0;
        sparkInterval = 15;
    }

    /**
     * Registers this object as both self and gameInstance and asks for screen 0. Because
     * currentScreenId starts at -1, the first frame always builds a screen.
     */
    public GameState() {
        self = this;
        gameInstance = this;
        currentScreenId = -1;
        requestedScreen = -1;
        requestedScreen = 0;
    }

    /**
     * Reads argument arg of condition type type from the actor's current condition stream at
     * delay, using the width in conditionArgSizes, and moves delay past it. For type
     * 5, three calls consume 2, 1 and 2 bytes.
     */
    private static int readConditionArg(Actor actor, int type, int arg) {
        byte size = conditionArgSizes[type][arg];
        int value = GameUtils.bytesToInt(actor.rawBytes, actor.delay, size);
        actor.delay = (short) (size + actor.delay);
        return value;
    }

    /**
     * Creates a runtime actor from a row whose element 0 is the class id. Its id is the first of
     * the 150 reserved ids at the end of slotMap that is -1 or -2. The row is copied before init,
     * and the new id overwrites attrs[1] before registerActor indexes slotMap by it. Returns null
     * when all 150 reserved ids are in use.
     */
    public static final Actor createActor(short[] data) {
        int slot = (short) (slotMap.length - 150);
        while (true) {
            if (slot >= slotMap.length) {
                if (DebugFlags.traceEnabled) {
                    System.out.println("ERROR >> CGame():createObject():\u6269\u5c55\u4eba\u6570\u5df2\u5df2\u7ecf\u8d85\u8fc7\uff1a150, \u8bf7\u7a0b\u5e8f\u52a0\u5927\u6269\u5c55\u6570\uff01");
                }
                slot = -1;
                break;
            }
            short state = slotMap[slot];
            if (state == -1 || state == -2) {
                spawnSlot = slot;
                break;
            }
            slot++;
            slot = (short) slot;
        }
        Actor actor;
        if (slot == -1) {
            actor = null;
        } else {
            actor = newActor(data[0]);
            if (actor != null) {
                short[] copy = new short[data.length];
                System.arraycopy(data, 0, copy, 0, data.length);
                actor.init2(copy);
                actor.attrs[1] = (short) slot;
                registerActor(actor);
            }
        }
        return actor;
    }

    /**
     * Selects bitmap-font mode 2. onPaint(g) draws banner text only in mode 0, so after this call the
     * banner shows its bar without text.
     */
    public static void setFont(BitmapFont font) {
        fontMode = 2;
        GameState.currentFont = font;
        if (font == null) {
            System.out.println("\u5f53\u524d\u8bbe\u7f6e\u7684\u56fe\u7247\u5b57\u4e3anull\uff0c\u6240\u4ee5\u5f3a\u5236\u4f7f\u7528\u4e86\u7cfb\u7edf\u5b57");
            fontMode = 0;
        }
    }

    public static void clearScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 480, 800);
    }

    /**
     * Shows text at the screen centre (gravity 17 is Gravity.CENTER) for the short duration (0 is
     * Toast.LENGTH_SHORT), keeping the Toast in toast.
     */
    public static void showToast(final String text) {
        // The game thread has no looper: the Toast is built on the main thread.
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                (toast = Toast.makeText(GameActivity.toastContext, text, 0)).setGravity(17, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Installs a scene's actor rows and rebuilds all actor bookkeeping. It reserves 150 ids after
     * the scene rows for createActor, empties the slot table and slotMap, creates every row whose
     * class flag bit 1 is set, and sorts rows from 3 up into the team lists by their flag bits.
     * Rows 0–2 are the heroes and are skipped; setupStage builds the hero from one of them. It
     * must run before setupStage and before any spawn or create call.
     */
    public static void initActiveActors(short[][] baseInfo) {
        int index = 3;
        System.out.println(">>NOTE: \u672c\u6e38\u620f\u9700\u8981\u53ef\u9009\u4e3b\u89d23\u4e2a!\u3000\u8bf7\u5b89\u6807\u51c6\u8bbe\u7f6e");
        if (DebugFlags.traceEnabled) {
            if (baseInfo.length < 3) {
                System.out.println(">>ERROR: initActiveActors(baseInfo):\u573a\u666f" + levelId
                        + "\u4e0a\u6ca1\u6709\u70b9\u8db33\u4e2a\u4e3b\u89d2!!");
                return;
            }
            for (int heroIndex = 0; heroIndex < 3; heroIndex++) {
                if (baseInfo[heroIndex][0] > 2) {
                    System.out.println(">>ERROR: initActiveActors(baseInfo):\u573a\u666f" + levelId
                            + "\u4e2d, \u524d3\u4e2a\u4e3b\u89d2\u5bf9\u8c61\u4e2d\u7684\u7b2c" + heroIndex
                            + "\u4e0d\u662f\u4e3b\u89d2\u5bf9\u8c61!!\u8bf7\u66f4\u6539!!");
                    return;
                }
            }
        }
        // After this point GameData.frameCount includes the 150 reserved ids, which is why
        // createActor and spawnPendingActors subtract 150 to find the end of the scene rows.
        GameState.sceneActors = baseInfo;
        spawnSlot = GameData.frameCount;
        GameData.frameCount += 150;
        actors = new Actor[300];
        freeStart = 0;
        freeIndex = 0;
        int length = (actorKeys = new short[300]).length;
        // Every slot starts empty (-1), and every id starts as never created (-1).
        while (--length >= 0) {
            actorKeys[length] = -1;
        }
        int slotCount = (slotMap = new short[GameData.frameCount]).length;
        while (--slotCount >= 0) {
            slotMap[slotCount] = -1;
        }
        levelActor = null;
        myTeamCount = 0;
        myKeyCount = 0;
        enemyCount = 0;
        enemyKeyCount = 0;
        midCount = 0;
        // Walks only the scene rows, stopping before the reserved ids.
        for (; index < GameData.frameCount - 150; index++, index = (short) index) {
            if (DebugFlags.traceEnabled && (baseInfo[index][2] & 2) != 2) {
                System.out.println("DEBUG >> produceActor():actorID=" + index
                        + " \u662f\u4e0d\u6fc0\u6d3b\u7684\u5bf9\u8c61\uff01'\u6fc0\u6d3b'\u6807\u8bb0\u4e3a\u7a7a");
            }
            // An enemy bit (0x20 or 0x40) clears both own-team bits 8 and 0x10, so enemy wins.
            // Flags 0x28, for example, become 0x20.
            if ((baseInfo[index][2] & 0x20) == 32 || (baseInfo[index][2] & 0x40) == 64) {
                if (DebugFlags.traceEnabled && ((baseInfo[index][2] & 8) == 8 || (baseInfo[index][2] & 0x10) == 16)) {
                    System.out.println(">>\u6821\u6b63actorFlag: \u6b64\u5bf9\u8c61\u88ab\u540c\u65f6\u8bbe\u7f6e\u6210\u654c\u65b9\u548c\u6211\u65b9,\u8bf7\u786e\u5b9a\u5e76\u4fee\u6539!! actorID="
                            + index);
                }
                baseInfo[index][2] &= ~8;
                baseInfo[index][2] &= ~0x10;
            }
            // Class flag bit 1 makes the actor exist from load time. Other rows wait until
            // spawnPendingActors sees their trigger.
            if ((GameData.tileAux[baseInfo[index][0]] & 1) == 1) {
                produceActor(index);
            }
            // Decor classes are never put on a team list.
            if (!Actor.isClassFlagged(GameState.sceneActors[index][0])) {
                // A row with neither an own-team bit nor an enemy bit goes to midTeam. Bit 0x10
                // also adds it to myKeyTeam, and bit 0x40 to enemyKeyTeam.
                if ((GameState.sceneActors[index][2] & 8) != 8 && (GameState.sceneActors[index][2] & 0x10) != 16) {
                    if ((GameState.sceneActors[index][2] & 0x20) != 32 && (GameState.sceneActors[index][2] & 0x40) != 64) {
                        if (midCount < midTeam.length) {
                            midTeam[midCount++] = (short) index;
                        } else if (DebugFlags.traceEnabled) {
                            System.out.println("WARNNING >> actorMidTeam object list is full!");
                        }
                    } else {
                        if (enemyCount < enemyTeam.length) {
                            enemyTeam[enemyCount++] = (short) index;
                        } else if (DebugFlags.traceEnabled) {
                            System.out.println("WARNNING >> actorEnemyTeam object list is full!");
                        }
                        if ((GameState.sceneActors[index][2] & 0x40) == 64) {
                            if (enemyKeyCount < enemyKeyTeam.length) {
                                enemyKeyTeam[enemyKeyCount++] = (short) index;
                            } else if (DebugFlags.traceEnabled) {
                                System.out.println("WARNNING >> actorEnemyKeyTeam object list is full!");
                            }
                        }
                    }
                } else {
                    if (myTeamCount < myTeam.length) {
                        myTeam[myTeamCount++] = (short) index;
                    } else if (DebugFlags.traceEnabled) {
                        System.out.println("WARNNING >> actorMyTeam object list is full!");
                    }
                    if ((GameState.sceneActors[index][2] & 0x10) == 16) {
                        if (myKeyCount < myKeyTeam.length) {
                            myKeyTeam[myKeyCount++] = (short) index;
                        } else if (DebugFlags.traceEnabled) {
                            System.out.println("WARNNING >> actorMyKeyTeam object list is full!");
                        }
                    }
                }
            }
        }
        // Slots filled during loading now lie below freeStart, so registerActor's wrap-around
        // search starts after them.
        freeStart = freeIndex;
        if (DebugFlags.traceEnabled && levelActor == null) {
            System.out.println(">>\u672c\u573a\u666f\u6ca1\u6709\u5173\u5361\u5bf9\u8c61!!\u8bf7\u8bbe\u7f6e!!");
        }
    }

    /**
     * True if any bit of flag is set in GameData.frameFlag. Flag 4 against scene flags 6 gives
     * true.
     */
    public static boolean hasSceneFlag(byte flag) {
        return (GameData.frameFlag & flag) != 0;
    }

    /**
     * Applies the script comparison op to value and target: 0 is >, 1 is >=, 2 is ==, 3 is <=, 4
     * is <, 5 is !=, and any other op gives false. For example, compare(5, 1, 5) is true and
     * compare(5, 0, 5) is false.
     */
    public static boolean compare(int value, int op, int target) {
        boolean result = true;
        switch (op) {
            case 0:
                if (value <= target) {
                    result = false;
                }
                break;
            case 1:
                if (value < target) {
                    result = false;
                }
                break;
            case 2:
                if (value != target) {
                    result = false;
                }
                break;
            case 3:
                if (value > target) {
                    result = false;
                }
                break;
            case 4:
                if (value >= target) {
                    result = false;
                }
                break;
            case 5:
                if (value == target) {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Frees the actor's slot and marks its id -2, so spawnPendingActors never creates that scene
     * row again. Returns false with no change when the id is already -1 or -2, so removing an
     * actor twice does nothing.
     */
    public static boolean removeActor(Actor actor) {
        boolean result = true;
        short id = actor.attrs[1];
        short slot = slotMap[id];
        switch (slot) {
            case -2:
            case -1:
                result = false;
                break;
            default:
                actors[slot] = null;
                actorKeys[slot] = -1;
                slotMap[id] = -2;
                break;
        }
        return result;
    }

    /**
     * Like createActor, but assigns no reserved id: it keeps whatever init leaves in attrs[1].
     * registerActor indexes slotMap by that value, so it must be a valid id.
     */
    public static final Actor spawnActor(short[] data) {
        Actor actor = newActor(data[0]);
        if (actor != null) {
            short[] copy = new short[data.length];
            System.arraycopy(data, 0, copy, 0, data.length);
            actor.init2(copy);
            registerActor(actor);
        }
        return actor;
    }

    /**
     * Binds the actor's script streams from attrs[5] and walks every action stream once without
     * running it, to note dialog actions and task ids. Each action is an opcode byte followed by
     * arguments whose widths come from conductArgSizes. A negative attrs[5] leaves the actor
     * without scripts. With splitIndex 40, id 45 uses conditionsB[5] and actionsB[5].
     */
    public static void preScanScript(Actor actor) {
        short scriptId = actor.attrs[5];
        if (scriptId >= 0) {
            if (scriptId < splitIndex) {
                actor.frameData = conditionsA[scriptId];
                actor.frameTable = actionsA[scriptId];
            } else {
                actor.frameData = conditionsB[scriptId - splitIndex];
                actor.frameTable = actionsB[scriptId - splitIndex];
            }
            actor.clearPending();
            for (int script = 0; script < actor.frameData.length; script++) {
                conductBytes = actor.frameTable[script];
                conductPos = 0;
                // The first byte of an action stream is the number of actions in it.
                byte count = conductBytes[conductPos++];
                int done = 0;
                while (done < count) {
                    done++;
                    byte conduct = conductBytes[conductPos++];
                    switch (conduct) {
                        case 0:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u4fee\u6539\u89d2\u8272\u72b6\u6001 conductID="
                                            + (int) conduct);
                                }
                                // Arguments are read only to move conductPos past them; their
                                // values are not kept.
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                readConductArg(conduct, 2);
                                continue;
                            }
                        case 1:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u79fb\u52a8\u89d2\u8272 conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                readConductArg(conduct, 2);
                                readConductArg(conduct, 3);
                                byte tileW1 = TileMap.tileWidth;
                                byte tileW2 = TileMap.tileWidth;
                                byte tileH1 = TileMap.tileHeight;
                                byte tileH2 = TileMap.tileHeight;
                                continue;
                            }
                        case 2:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u4f20\u9001\u6307\u4ee4 conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                readConductArg(conduct, 2);
                                readConductArg(conduct, 3);
                                byte tileW1 = TileMap.tileWidth;
                                byte tileW2 = TileMap.tileWidth;
                                byte tileH1 = TileMap.tileHeight;
                                byte tileH2 = TileMap.tileHeight;
                                continue;
                            }
                        case 3:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u589e\u52a0\u89d2\u8272 conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                readConductArg(conduct, 2);
                                readConductArg(conduct, 3);
                                continue;
                            }
                        case 4:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u5220\u9664\u89d2\u8272 conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                continue;
                            }
                        case 5:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u4fee\u6539\u89d2\u8272\u52a8\u4f5c conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                continue;
                            }
                        case 6:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u89d2\u8272\u5c5e\u6027 conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                readConductArg(conduct, 2);
                                continue;
                            }
                        case 7:
                            if (DebugFlags.traceEnabled) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u589e\u52a0\u7269\u54c1 conductID="
                                        + (int) conduct);
                            }
                            continue;
                        case 8:
                            if (DebugFlags.traceEnabled) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u589e\u52a0\u88c5\u5907 conductID="
                                        + (int) conduct);
                            }
                            continue;
                        case 9:
                            if (DebugFlags.traceEnabled) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u5b66\u5230\u6280\u80fd conductID="
                                        + (int) conduct);
                            }
                            continue;
                        case 10:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u5bf9\u8bdd conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                readConductArg(conduct, 2);
                                readConductArg(conduct, 3);
                                readConductArg(conduct, 4);
                                // An opcode 10 action anywhere in the actor's scripts marks it as
                                // having dialog.
                                actor.hasPending = true;
                                continue;
                            }
                        case 11:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u521b\u5efa\u5730\u7269 conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                readConductArg(conduct, 2);
                                readConductArg(conduct, 3);
                                continue;
                            }
                        case 12:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u5220\u9664\u5730\u7269 conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                readConductArg(conduct, 2);
                                continue;
                            }
                        case 13:
                            if (DebugFlags.traceEnabled) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u6539\u53d8\u89d2\u8272\u6709\u6548\u6027 conductID="
                                        + (int) conduct);
                            }
                            continue;
                        case 14:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u6539\u53d8\u7cfb\u7edf\u72b6\u6001 conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                continue;
                            }
                        case 15:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u4efb\u52a1\u72b6\u6001\u503c conductID="
                                            + (int) conduct);
                                }
                                // A third argument of 1 records the first argument as a task id,
                                // stored as a string and added only once.
                                int taskId = readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                if (readConductArg(conduct, 2) == 1 && !actor.pendingEvents.contains(String.valueOf(taskId))) {
                                    actor.pendingEvents.addElement(String.valueOf(taskId));
                                }
                                continue;
                            }
                        case 16:
                            {
                                if (DebugFlags.traceEnabled) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u7cfb\u7edf\u53d8\u91cf conductID="
                                            + (int) conduct);
                                }
                                readConductArg(conduct, 0);
                                readConductArg(conduct, 1);
                                readConductArg(conduct, 2);
                                continue;
                            }
                        case 17:
                            if (DebugFlags.traceEnabled) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u64ad\u653e\u97f3\u4e50 conductID="
                                        + (int) conduct);
                            }
                            continue;
                        case 18:
                            if (DebugFlags.traceEnabled) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u64ad\u653e\u7279\u6548 conductID="
                                        + (int) conduct);
                            }
                            continue;
                        case 19:
                            if (DebugFlags.traceEnabled) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u505c\u6b62\u97f3\u4e50 conductID="
                                        + (int) conduct);
                            }
                            continue;
                        default:
                            if (DebugFlags.traceEnabled) {
                                System.out.println("DEBUG >>\u3000preScanScript(): no match the conduct!");
                            }
                            continue;
                    }
                }
            }
            // Clears the shared cursor so no later read continues from this actor's stream.
            conductBytes = null;
            conductPos = 0;
            return;
        }
    }

    /**
     * Asks for a paid item. With no pay service it returns false and does nothing. Items 0 and 1
     * open the in-game shop overlay and remember the item; any other item goes straight to
     * payService.a. A true result only means a pay service exists; purchase results arrive later
     * through onPaint(g).
     */
    public static boolean requestPurchase(byte item) {
        boolean available = true;
        if (payService == null) {
            System.out.println("\u8bf4\u660e\u5f53\u524d\u5e76\u4e0d\u662f\u8ba1\u8d39\u7248\u672c");
            available = false;
        } else if (item != 1 && item != 0) {
            payService.a(item);
        } else {
            GameState.pendingPurchase = item;
            shopOpen = true;
        }
        return available;
    }

    /**
     * Only records the request; onPaint(g) performs the switch at the start of the next frame.
     */
    public static void setScreen(int screenId) {
        GameState.requestedScreen = screenId;
    }

    /**
     * Draws one play frame: screen shake, scene, HUD, then the overlays. hurtOverlay stays on
     * while hero.attrs[18] is below 10, and otherwise shows during a hit flash. The gift icon
     * cycles through three images, and the open shop blinks its buy buttons.
     */
    public static void paintGame(Graphics graphics) {
        VolumeFader.tick();
        paintScene(graphics);
        paintHud(graphics);
        // Low attrs[18] keeps the overlay on without advancing hitFlashTimer, so a pending flash
        // resumes counting once the value is 10 or more.
        if (hero.attrs[18] < 10) {
            hurtOverlay.paint(graphics);
        } else if (hitFlash) {
            hurtOverlay.paint(graphics);
            if (++hitFlashTimer > 12) {
                hitFlashTimer = 0;
                hitFlash = false;
            }
        }
        // giftTick runs 1, 2, 3, 4, 5, 0. Values 0–1 show icon 1, 2–3 icon 2 and 4–5 icon 3.
        if (++giftTick >= 6) {
            giftTick = 0;
        }
        if (giftTick >= 4) {
            graphics.drawImage(giftIcon3, giftButtonRect[0] + giftButtonRect[2] / 2, giftButtonRect[1] + giftButtonRect[3] / 2, 3);
        } else if (giftTick >= 2) {
            graphics.drawImage(giftIcon2, giftButtonRect[0] + giftButtonRect[2] / 2, giftButtonRect[1] + giftButtonRect[3] / 2, 3);
        } else {
            graphics.drawImage(giftIcon1, giftButtonRect[0] + giftButtonRect[2] / 2, giftButtonRect[1] + giftButtonRect[3] / 2, 3);
        }
        if (shopOpen) {
            graphics.drawImage(smsBg, 240, 400, 3);
            // shopBlink runs 1, 2, 3, 0, so the buy images appear on two frames out of every four.
            if (++shopBlink >= 4) {
                shopBlink = 0;
            }
            if (shopBlink >= 2) {
                graphics.drawImage(smsBuy, smsButtons[1][0] + smsButtons[1][2] / 2, smsButtons[1][1] + smsButtons[1][3] / 2, 3);
                graphics.drawImage(smsBuy, smsButtons[2][0] + smsButtons[2][2] / 2, smsButtons[2][1] + smsButtons[2][3] / 2, 3);
                // The third offer shows its buy image until it is bought, and the bought image
                // after that.
                if (!giftBought) {
                    graphics.drawImage(smsBuy, smsButtons[3][0] + smsButtons[3][2] / 2, smsButtons[3][1] + smsButtons[3][3] / 2, 3);
                }
            }
            if (giftBought) {
                graphics.drawImage(smsBuyed, smsButtons[3][0] + smsButtons[3][2] / 2, smsButtons[3][1] + smsButtons[3][3] / 2, 3);
            }
        }
    }

    // Runs the first script of the actor whose precondition holds.
    public static void checkScripts(Actor actor) {
        // Scanning starts at scale, so scripts before it are not considered in this call.
        // After a match, scale moves to the script after the one that ran, so the scripts
        // are tried in round-robin order across calls.
        for (int index = actor.scale; index < actor.frameData.length; index++) {
            actor.rawBytes = actor.frameData[index];
            // Byte 0 of a condition stream is its precondition kind. Kind 0 needs the hero near
            // the actor, kinds 1–3 skip the script, and any other kind goes straight to the
            // conditions.
            switch (actor.rawBytes[0]) {
                case 0:
                    if (isNearHero(actor)) {
                        if (DebugFlags.traceEnabled) {
                            System.out.println("DEBUG >>\u3000script precondition:\u4e3b\u89d2\u9760\u8fd1NPC");
                        }
                        break;
                    }
                    continue;
                case 1:
                    {
                        KeyInput.isEnabled();
                        continue;
                    }
                case 2:
                case 3:
                    continue;
                default:
                    break;
            }
            // Byte 1 holds the condition count. Each condition is a type byte followed by its
            // arguments.
            actor.delay = 1;
            byte count = actor.rawBytes[actor.delay++];
            int checked = 0;
            boolean matched = true;
            // Conditions are ANDed, and reading stops at the first failure. The unread bytes do no
            // harm because delay is reset to 1 for each script.
            while (matched && checked < count) {
                checked++;
                byte type = actor.rawBytes[actor.delay++];
                switch (type) {
                    case 5:
                        {
                            // Type 5 compares a script variable, type 6 a hero attribute and type
                            // 8 a switch, each as id, operator, target.
                            int id = readConditionArg(actor, type, 0);
                            int op = readConditionArg(actor, type, 1);
                            int target = readConditionArg(actor, type, 2);
                            matched = compare(varValues[id], op, target);
                            continue;
                        }
                    case 6:
                        {
                            if (actor.attrs == null) {
                                matched = false;
                                continue;
                            }
                            int id = readConditionArg(actor, type, 0);
                            int op = readConditionArg(actor, type, 1);
                            int target = readConditionArg(actor, type, 2);
                            matched = compare(hero.attrs[id], op, target);
                            continue;
                        }
                    case 7:
                        {
                            readConditionArg(actor, type, 0);
                            int op = readConditionArg(actor, type, 1);
                            int target = readConditionArg(actor, type, 2);
                            System.out.println("\u7269\u54c1\u6761\u4ef6,\u8fd8\u6ca1\u6709\u5b9e\u73b0\uff01");
                            matched = compare(0, op, target);
                            continue;
                        }
                    case 8:
                        {
                            int id = readConditionArg(actor, type, 0);
                            int op = readConditionArg(actor, type, 1);
                            int target = readConditionArg(actor, type, 2);
                            matched = compare(switches[id], op, target);
                            continue;
                        }
                    case 9:
                        {
                            int line = readConditionArg(actor, type, 0);
                            // The text line's trimmed content must be a number, or
                            // Integer.parseInt throws.
                            int parseInt = Integer.parseInt(textLines[line].trim());
                            if (DebugFlags.traceEnabled && (parseInt <= 0 || parseInt > 4)) {
                                System.out.println("WARNNING >> checkCondition(): \u5bf9\u8bdd\u4e2d\u5305\u542b ,textIndex="
                                        + parseInt + " maybe illegal!");
                            }
                            if (textChoice == parseInt) {
                                matched = true;
                            } else {
                                matched = false;
                            }
                            if (matched) {
                                // A matched choice is used up, so it cannot start a second script.
                                textChoice = -1;
                            }
                            continue;
                        }
                    default:
                        continue;
                }
            }
            if (matched) {
                // With three scripts and script 2 matching, scale wraps to 0.
                actor.scale = (short) ((index + 1) % actor.frameData.length);
                actor.visible = true;
                byte[] script = actor.frameTable[index];
                // Keeps the screen id current at the start. scriptPos is left just past the length
                // byte.
                scriptReturnState = (byte) requestedScreen;
                GameState.scriptActor = actor;
                scriptBytes = script;
                scriptStep = 0;
                scriptPos = 0;
                scriptLength = scriptBytes[scriptPos++];
                return;
            }
        }
        // No script matched, so the next call starts from the first script again.
        actor.scale = 0;
    }

    /**
     * Linear search: returns the first of the first groupCount groups whose valid members include
     * actorId, or -1 if none does.
     */
    public static int findGroup(int actorId) {
        for (int group = 0; group < groupCount; group++) {
            for (int member = 0; member < groupSizes[group]; member++) {
                if (groupMembers[group][member] == actorId) {
                    return group;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the HUD over the scene: header, portrait, the four item buttons with their counts, the
     * companion button and timer bar, the score and the HP bar. Both bars take the value returned
     * by their image's c method and scale it by the remaining fraction.
     */
    public static void paintHud(Graphics graphics) {
        headerSprite.paint(graphics);
        portraitSprite.paint(graphics);
        for (int index = 0; index < itemButtons.length; index++) {
            itemButtons[index].paint(graphics);
            GameUtils.drawScoreRight(graphics, scoreDigits, String.valueOf(itemCounts[index]), itemCountRects[index], 20);
            graphics.setClip(0, 0, 480, 800);
        }
        if (companionId >= 0) {
            companionButton.paint(graphics);
        }
        if (companionActive) {
            companionBarBack.paint(graphics);
            companionBarFront.paint(graphics);
            // Multiplying before dividing keeps integer precision. With getWidth() = 200 and 100 of 400
            // frames left, the width is 50.
            graphics.setClip(companionBarRect[0], companionBarRect[1], timeBarImage.getWidth() * companionTime / companionDuration, companionBarRect[3]);
            graphics.drawImage(timeBarImage, companionBarRect[0], companionBarRect[1] + companionBarRect[3] / 2, 6);
        }
        GameUtils.drawScoreRight(graphics, scoreDigits, String.valueOf(score), scoreTextRect, 6);
        // Same scaling with hero.attrs[18] over attrs[19], which must be nonzero. With getWidth() = 200
        // and 30 of 120, the width is 50.
        graphics.setClip(hpBarRect[0], hpBarRect[1], hpBarImage.getWidth() * hero.attrs[18] / hero.attrs[19], hpBarRect[3]);
        graphics.drawImage(hpBarImage, hpBarRect[0], hpBarRect[1] + hpBarRect[3] / 2, 6);
        graphics.setClip(0, 0, 480, 800);
    }

    /**
     * With an area, the hero's position must lie inside the area rectangle. Without one, the
     * Manhattan distance between the two positions must be under three tile widths, for example
     * under 72 with 24-pixel tiles.
     */
    public static boolean isNearHero(Actor actor) {
        Actor heroActor = GameState.hero;
        boolean near;
        if (actor.hasArea()) {
            short[] area = actor.getBounds();
            near = GameUtils.insideBounds(heroActor.attrs[8], heroActor.attrs[9], area[0], area[1], area[2], area[3]);
        } else {
            near = Math.abs(actor.attrs[8] - heroActor.attrs[8]) + Math.abs(actor.attrs[9] - heroActor.attrs[9]) < TileMap.tileWidth * 3;
        }
        return near;
    }

    /**
     * Maps a score to grade 0 (above 3000) through 3 (1000 or less). Boundary values fall to the
     * lower grade, so both 3000 and 2500 give 1.
     */
    public static int gradeForScore(int value) {
        return value > 3000 ? 0 : value > 2000 ? 1 : value > 1000 ? 2 : 3;
    }

    // Sorts the visible actors into draw layers by attrs[4], then draws the layers, sparks, bullets and hero.
    public static void paintScene(Graphics graphics) {
        // Draw order: tile map, layer 0, sparks, layer 1, middle layer (any other attrs[4]), layer
        // 100, layer 101, bullets if under the hero, the hero or its effects, explosions, bullets
        // otherwise, companion, super mode (on a blink frame that skips the hero's sprite, drawn
        // with its effects instead), and last layer 102.
        TileMap.setView(graphics, cameraX, cameraY);
        int index = 300;
        int overlayCount = 0;
        int topCount = 0;
        int lowCount = 0;
        int highCount = 0;
        int middleCount = 0;
        int groundCount = 0;
        // Slots are scanned from 299 down and appended, so each bucket lists slots in descending
        // order. Popping from the end then draws ascending slots, with higher slots on top.
        while (true) {
            index--;
            index = (short) index;
            if (index < 0) {
                while (--groundCount >= 0) {
                    Actor actor = actors[layerGround[groundCount]];
                    actor.paint2(graphics, actor.attrs[8] - cameraX, actor.attrs[9] - cameraY);
                }
                // After a wait of GameUtils.randomRange(20, 40) frames, a spark starts in the first
                // slot that is empty or finished. If all eight are busy, none starts this time.
                if (++sparkTimer > sparkInterval) {
                    sparkTimer = 0;
                    sparkInterval = GameUtils.randomRange(20, 40);
                    for (int slot = 0; slot < sparks.length; slot++) {
                        if (sparks[slot] == null) {
                            sparks[slot] = new Projectile();
                            sparks[slot].reset();
                            break;
                        }
                        if (sparks[slot].isFinished()) {
                            sparks[slot].reset();
                            break;
                        }
                    }
                }
                for (int slot = 0; slot < sparks.length; slot++) {
                    if (sparks[slot] != null && !sparks[slot].isFinished()) {
                        sparks[slot].advance();
                        sparks[slot].paint(graphics);
                    }
                }
                while (--lowCount >= 0) {
                    Actor actor = actors[layerLow[lowCount]];
                    actor.paint2(graphics, actor.attrs[8] - cameraX, actor.attrs[9] - cameraY);
                }
                while (--middleCount >= 0) {
                    Actor actor = actors[layerMiddle[middleCount]];
                    actor.paint2(graphics, actor.attrs[8] - cameraX, actor.attrs[9] - cameraY);
                }
                while (--highCount >= 0) {
                    Actor actor = actors[layerHigh[highCount]];
                    actor.paint2(graphics, actor.attrs[8] - cameraX, actor.attrs[9] - cameraY);
                }
                while (--topCount >= 0) {
                    Actor actor = actors[layerTop[topCount]];
                    actor.paint2(graphics, actor.attrs[8] - cameraX, actor.attrs[9] - cameraY);
                }
                if (bulletsUnderHero) {
                    bulletManager.draw(graphics);
                }
                // Hero states 0, 1 and 7 make the hero blink. On alternate frames its sprite is
                // skipped, and only its effect, shield and super-mode drawings run.
                if (GameState.hero.attrs[3] != 0 && GameState.hero.attrs[3] != 1 && GameState.hero.attrs[3] != 7) {
                    flipToggle = 0;
                } else {
                    flipToggle = ++flipToggle % 2;
                }
                if (flipToggle == 0) {
                    GameState.hero.paintEffects(graphics, GameState.hero.attrs[8] - cameraX, GameState.hero.attrs[9] - cameraY);
                    GameState.hero.paint2(graphics, GameState.hero.attrs[8] - cameraX, GameState.hero.attrs[9] - cameraY);
                } else {
                    if (Hero.effectActive) {
                        Hero.renderPrimaryEffect(graphics);
                    }
                    if (Hero.secondaryEffectActive) {
                        Hero.renderSecondaryEffect(graphics);
                    }
                    if (Hero.falling) {
                        GameState.hero.drawEffect(graphics);
                        GameState.hero.checkMilestones();
                    }
                }
                // Explosions are updated and drawn while either explosion flag set by updateActors
                // is on.
                if (Actor.pendingReload || Actor.pendingUnload) {
                    Actor.loadAnimBuffer();
                    Actor.paintScene(graphics);
                }
                for (int slot = 0; slot < effects.length; slot++) {
                    if (effects[slot] != null && effects[slot].update(graphics, 0, 0)) {
                        effects[slot] = null;
                    }
                }
                if (!bulletsUnderHero) {
                    bulletManager.draw(graphics);
                }
                if (companionActive && companion != null) {
                    companion.paint(graphics);
                }
                if (Hero.falling && flipToggle == 0) {
                    GameState.hero.drawEffect(graphics);
                    GameState.hero.checkMilestones();
                }
                while (--overlayCount >= 0) {
                    Actor actor = actors[layerOverlay[overlayCount]];
                    actor.paint2(graphics, actor.attrs[8] - cameraX, actor.attrs[9] - cameraY);
                }
                return;
            }
            Actor actor = actors[index];
            // Only actors with flag 4 set are drawn.
            if (actor != null && actor.hasFlag(4)) {
                switch (actor.attrs[4]) {
                    case 0:
                        layerGround[groundCount] = (short) index;
                        groundCount++;
                        continue;
                    case 1:
                        layerLow[lowCount] = (short) index;
                        lowCount++;
                        continue;
                    case 100:
                        layerHigh[highCount] = (short) index;
                        highCount++;
                        continue;
                    case 101:
                        layerTop[topCount] = (short) index;
                        topCount++;
                        continue;
                    case 102:
                        layerOverlay[overlayCount] = (short) index;
                        overlayCount++;
                        continue;
                    default:
                        layerMiddle[middleCount] = (short) index;
                        middleCount++;
                        continue;
                }
            }
        }
    }

    /**
     * Puts the actor in slot freeIndex and links it both ways: actors and actorKeys at the slot,
     * slotMap at its id, and the actor's counter. It then moves freeIndex to the next empty
     * slot, searching up to 299 and then from freeStart, and sets 300 if none is left. When no
     * slot is free, the actor is not stored and its slotMap entry is left unchanged.
     */
    private static void registerActor(Actor actor) {
        // freeIndex 300 only records that the last search failed; slots may have been freed since,
        // so search again.
        if (GameState.freeIndex >= 300) {
            int found = 0;
            for (int slot = GameState.freeStart; slot < 300; slot++, slot = (short) slot) {
                if (actors[slot] == null) {
                    GameState.freeIndex = (short) slot;
                    found = 1;
                    break;
                }
            }
            if (found == 0) {
                if (DebugFlags.traceEnabled) {
                    System.out.println("WARRNING >> \u5bf9\u8c61\u5217\u8868\u5df2\u7ecf\u6ee1\u4e86\uff01\u65e0\u6cd5\u52a0\u5165\u6b64\u4eba\uff1a"
                            + actor.toString());
                }
                return;
            }
        }
        actors[GameState.freeIndex] = actor;
        actorKeys[GameState.freeIndex] = actor.attrs[1];
        slotMap[actor.attrs[1]] = GameState.freeIndex;
        actors[GameState.freeIndex].counter = GameState.freeIndex;
        int slot = GameState.freeIndex;
        while (true) {
            if (slot >= 300) {
                // The wrap-around search stops before freeIndex, which is the slot just filled.
                for (int free = GameState.freeStart; free < GameState.freeIndex; free++, free = (short) free) {
                    if (actors[free] == null) {
                        GameState.freeIndex = (short) free;
                        return;
                    }
                }
                GameState.freeIndex = 300;
                if (DebugFlags.traceEnabled) {
                    System.out.println("WARRNING >> \u5bf9\u8c61\u5217\u8868\u5df2\u7ecf\u6ee1\u4e86\uff01\u65e0\u6cd5\u52a0\u5165\u6b64\u4eba\uff1a"
                            + actor.toString());
                }
                break;
            }
            if (actors[slot] == null) {
                GameState.freeIndex = (short) slot;
                break;
            }
            slot++;
            slot = (short) slot;
        }
    }

    /**
     * Loads the icon image named by the decimal index (index 2 loads asset "2") once into a
     * five-entry cache and restarts the icon display at x 240. index must be 0–4.
     */
    public static void displayIcon(int index) {
        if (iconCache == null) {
            iconCache = new Image[5];
        }
        if (iconCache[index] == null) {
            iconCache[index] = GameUtils.loadImage("" + index, true);
        }
        showIcon = true;
        iconTimer = 0;
        iconStep = 0;
        GameState.iconIndex = index;
        iconX = 240;
    }

    /**
     * Creates scene row actorId. Column 0 picks the class, and a second ConditionTrigger in the
     * scene gets null instead. The actor is then initialized from the scene row itself, with no
     * copy, unlike createActor and spawnActor, and registered.
     */
    private static Actor produceActor(int actorId) {
        Actor actor = newActor(sceneActors[actorId][0]);
        if (actor != null && actor instanceof ConditionTrigger) {
            if (levelActor != null) {
                System.out.println(">>\u5df2\u7ecf\u6709\u4e86\u5173\u5361\u5bf9\u8c61!,\u8bf7\u53bb\u6389\u8fd9\u4e2a\u5bf9\u8c61: actorID="
                        + actorId);
                if (DebugFlags.traceEnabled) {
                    System.out.println(">>\u5df2\u7ecf\u6709\u4e86\u5173\u5361\u5bf9\u8c61!,\u8bf7\u53bb\u6389\u8fd9\u4e2a\u5bf9\u8c61: actorID="
                            + actorId);
                }
                return null;
            }
            levelActor = actor;
            System.out.println(">>\u83b7\u5f97\u5173\u5361\u5bf9\u8c61!! actorID=" + actorId);
            if (DebugFlags.traceEnabled) {
                System.out.println(">>\u83b7\u5f97\u5173\u5361\u5bf9\u8c61!! actorID=" + actorId);
            }
        }
        if (actor != null) {
            if (DebugFlags.traceEnabled) {
                System.out.println("DEBUG >> produceActor():actorID=" + actorId);
            }
            actor.init2(sceneActors[actorId]);
            registerActor(actor);
        } else if (DebugFlags.traceEnabled) {
            System.out.println("ERROR >> loadScene()->produceActor():\u5bf9\u8c61\u521b\u5efa\u5931\u8d25! classID="
                    + (int) sceneActors[actorId][0] + ",actorID=" + actorId);
        }
        return actor;
    }

    /**
     * Action-stream twin of readConditionArg: reads the width given by conductArgSizes[type][arg]
     * at conductPos and moves past it. Opcode 1 reads 2, 2, 2 and 1 bytes.
     */
    private static int readConductArg(int type, int arg) {
        byte size = conductArgSizes[type][arg];
        int value = GameUtils.bytesToInt(conductBytes, conductPos, size);
        conductPos = size + conductPos;
        return value;
    }

    /**
     * Maps class ids 45–49 to the special actor classes and every other id to Enemy, so it never
     * returns null.
     */
    private static Actor newActor(int classId) {
        Actor actor;
        switch (classId) {
            case 45:
                actor = new TaskSequence();
                break;
            case 46:
                actor = new TriggerActor();
                break;
            case 47:
                actor = new TouchActor();
                break;
            case 48:
                actor = new ConditionTrigger();
                break;
            case 49:
                actor = new DelayedActor();
                break;
            default:
                actor = new Enemy();
                break;
        }
        return actor;
    }

    /**
     * Shuts down the tile map, stops the frame loop, and destroys and exits the application
     * through SessionActivity.instance. run() calls it when its loop ends without a suspend.
     */
    public static void quit() {
        TileMap.releaseGraphics();
        running = false;
        SessionActivity.instance.release();
    }

    /**
     * Moves the camera so (x, y) sits at the centre of the 480 × 800 view, clamped to the map.
     * Passing -1 for an axis leaves that axis unchanged.
     */
    private static void centerCamera(int x, int y) {
        if (y != -1) {
            // y is held between 400 and height - 400, so cameraY stays between 0 and height - 800.
            // For example, y = 100 gives cameraY 0.
            if (y < 400) {
                y = 400;
            } else if (y > TileMap.mapPixelHeight - 400) {
                y = TileMap.mapPixelHeight - 400;
            }
            cameraY = y - 400;
        }
        if (x != -1) {
            // The clamp keeps a two-tile margin hidden at each side, but only on maps wider than
            // 480 plus four tiles; narrower maps are centred. With 24-pixel tiles and width 720, x
            // is held in [288, 432], so x = 100 gives cameraX 48.
            if (480 < TileMap.mapPixelWidth - (TileMap.tileWidth << 2)) {
                if (x < (TileMap.tileWidth << 1) + 240) {
                    x = (TileMap.tileWidth << 1) + 240;
                } else if (x > TileMap.mapPixelWidth - ((TileMap.tileWidth << 1) + 240)) {
                    x = TileMap.mapPixelWidth - ((TileMap.tileWidth << 1) + 240);
                }
                cameraX = x - 240;
            } else {
                cameraX = (TileMap.mapPixelWidth >> 1) - 240;
            }
        }
    }

    // Adds the kill counts weighted by score value to the bonus and submits the result as a record.
    private static boolean computeFinalScore(int bonus) {
        boolean saved = false;
        GameState.bonusBase = bonus;
        int size = killIndex.size();
        int index = 0;
        // killIndex is padded to nine keys. Score keys not yet present are added in order, each
        // mapped to size plus its position in scoreKeys, where size is the count before padding.
        while (killIndex.size() < 9) {
            if (!killIndex.containsKey(scoreKeys[index])) {
                killIndex.put(scoreKeys[index], size + index);
            }
            index++;
        }
        // The bonus counts ten times: a bonus of 80 starts finalScore at 800.
        GameState.finalScore = GameState.bonusBase * 10;
        Enumeration keys = killIndex.keys();
        try {
            while (keys.hasMoreElements()) {
                int key = (Integer) keys.nextElement();
                // Keys mapped to index 9 are skipped. Each other key adds value × kills, so 4
                // kills of key 3 (value 5) add 20.
                if (((Integer) killIndex.get(Integer.valueOf(key))).intValue() != 9) {
                    int total = GameState.finalScore;
                    int count = killCounts[((Integer) killIndex.get(key)).intValue()];
                    GameState.finalScore = ((Integer) scoreByKey.get(key)).intValue() * count + total;
                }
            }
        } catch (Exception e) {
            System.out.println("\u62a5\u9519\u4e86");
            e.printStackTrace();
        }
        // A rank of 0 or more means the score placed; the table is saved and the method returns
        // true.
        if ((recordRank = SaveSlots.recordScore(GameState.finalScore, GameState.levelId)) >= 0) {
            int savedScore = GameState.finalScore;
            int savedLevel = GameState.levelId;
            SaveSlots.saveScores();
            saved = true;
        }
        return saved;
    }

    /**
     * Drops the six map layers, frees the scene animations except keepAnimIds, clears the tile map
     * and frees the map image. loadMap must run again before scrollCamera, which reads mapImage.
     */
    public static void releaseScene() {
        GameData.halfOffsets = null;
        GameData.shortTableB = null;
        GameData.byteTableC = null;
        GameData.shortGrid = null;
        GameData.byteGrid = null;
        GameData.frameCells = null;
        if (animCodes != null) {
            Animation.unloadAnimations(animCodes, GameData.levelObjects, GameData.spriteSheets, keepAnimIds);
        }
        TileMap.release();
        if (mapImage != null) {
            mapImage.release();
        }
        mapImage = null;
    }

    /**
     * Loads the image named after the level, for example map/map_3 for level 3.
     */
    public static void loadMap() {
        mapImage = GameUtils.loadJpg("map/map_" + levelId);
    }

    /**
     * Places the hero and camera for a new stage by stageMode and resets the scroll to 1 pixel
     * every frame with no acceleration. Modes 0 and 1 build a fresh Hero from row selectedHero
     * and request intro screen 30. Mode 2 moves the existing hero to the bottom centre and
     * requests play screen 5 unless suppressResume is set. initActiveActors must have run first.
     */
    public static void setupStage() {
        bossActor = null;
        showIcon = false;
        iconTimer = 0;
        switch (stageMode) {
            case 0:
            case 1:
                {
                    hero = null;
                    int heroIndex = GameState.selectedHero;
                    Hero player = new Hero();
                    player.init2(sceneActors[heroIndex]);
                    // Id 0 and script id -1, so the hero takes no reserved id and preScanScript
                    // would give it no scripts.
                    player.attrs[1] = 0;
                    player.attrs[5] = -1;
                    player.addFlags(4);
                    hero = player;
                    // Starts at the map's horizontal centre, 80 pixels below the top of the last
                    // tile row; screen 30 then flies it in.
                    player.setPosition((short) (TileMap.mapPixelWidth >> 1), (short) (TileMap.mapPixelHeight - TileMap.tileHeight + 80));
                    heroes[0] = hero;
                    requestedScreen = 30;
                    break;
                }
            case 2:
                hero.setPosition((short) (TileMap.mapPixelWidth >> 1), (short) (TileMap.mapPixelHeight - TileMap.tileHeight));
                hero.setDirection((short) heroSavedDirection);
                if (!suppressResume) {
                    requestedScreen = 5;
                }
                break;
            default:
                break;
        }
        frameIdx = 0;
        KeyInput.reset();
        scrollSpeed = 1;
        scrollAccel = 0;
        accelPeriod = 1;
        scrollPeriod = 1;
        // The hero becomes cameraTarget, and the camera starts centred on it.
        centerCamera((cameraTarget = hero).attrs[8], cameraTarget.attrs[9]);
    }

    /**
     * Scores the stage with the hero's remaining attrs[18] as the bonus, then shows result type 0
     * on screen 7.
     */
    public static void onStageClear() {
        computeFinalScore(hero.attrs[18]);
        LevelScreen.difficulty = 0;
        requestedScreen = 7;
    }

    /**
     * Scores the stage with no bonus, then shows result type 1 on screen 7.
     */
    public static void onGameOver() {
        computeFinalScore(0);
        LevelScreen.difficulty = 1;
        requestedScreen = 7;
    }

    /**
     * Loads the bitmap font once. On failure fonts[0] stays null, so the next call tries again.
     */
    public static void loadFonts() {
        if (fonts[0] == null) {
            fonts[0] = new BitmapFont();
            if (!fonts[0].load("font/font0.ttf")) {
                System.out.println("\u5f53\u524d\u56fe\u7247\u5b57\u52a0\u8f7d\u5931\u8d25");
                fonts[0] = null;
            }
        }
    }

    public static void releaseFonts() {
        if (fonts[0] != null) {
            fonts[0].release();
        }
        fonts[0] = null;
    }

    /**
     * Installs the pay service and opens every purchase flag, hero and extra. Level flags are left
     * unchanged.
     */
    public static void enablePaidVersion() {
        int index = 0;
        payService = new android.pay.b();
        paidVersion = true;
        for (int flag = 0; flag < purchaseFlags.length; flag++) {
            purchaseFlags[flag] = true;
        }
        for (int flag = 0; flag < heroOpen.length; flag++) {
            heroOpen[flag] = true;
        }
        for (; index < extraOpen.length; index++) {
            extraOpen[index] = true;
        }
    }

    /**
     * Loads the shop images and button rectangles on first use only; later calls keep what is
     * already loaded.
     */
    public static void loadShopImages() {
        if (smsBg == null) {
            smsBg = GameUtils.loadImage("sms/bg", false);
        }
        if (smsBuy == null) {
            smsBuy = GameUtils.loadImage("sms/buy", false);
        }
        if (smsBuyed == null) {
            smsBuyed = GameUtils.loadImage("sms/buyed", false);
        }
        if (smsButtons == null) {
            short[][] buttons = new short[4][];
            // The close button is the 80 × 80 square at (400, 0).
            short[] closeButton = new short[4];
            closeButton[0] = 400;
            closeButton[2] = 80;
            closeButton[3] = 80;
            buttons[0] = closeButton;
            buttons[1] = new short[]{330, 229, 112, 52};
            buttons[2] = new short[]{330, 434, 112, 52};
            buttons[3] = new short[]{326, 632, 112, 52};
            smsButtons = buttons;
        }
    }

    /**
     * Frees the per-stage objects and images that init for screen 30 created, and resets the
     * camera and scroll. Because the fields become null, the next stage's init loads the images
     * again.
     */
    public static void releaseHud() {
        if (bulletManager != null) {
            bulletManager.clear();
            bulletManager = null;
        }
        if (companion != null) {
            companion = null;
        }
        if (hpBarImage != null) {
            hpBarImage.release();
            hpBarImage = null;
        }
        if (timeBarImage != null) {
            timeBarImage.release();
            timeBarImage = null;
        }
        if (scoreDigits != null) {
            scoreDigits.release();
            scoreDigits = null;
        }
        cameraX = 0;
        cameraY = 0;
        scrollSpeed = 0;
    }

    /**
     * Spawns scene row attrs[20] of a delayed actor once the camera has reached it, unless that
     * row was created before.
     */
    public static void addActor(Actor actor) {
        if (slotMap[actor.attrs[20]] == -1) {
            produceActor(actor.attrs[20]);
        }
    }

    /**
     * Spawns the scene row a task sequence has put in pendingEvent, unless that row was created
     * before.
     */
    public static void enqueue(Actor actor) {
        if (pendingEvent >= 0 && slotMap[pendingEvent] == -1) {
            produceActor(pendingEvent);
        }
    }

    /**
     * Takes the first free slot of effects for animation id; paintScene draws it once it is
     * started with playAt. With every slot busy the effect is not kept.
     */
    public static AnimationEffect getEffectAt(int id) {
        AnimationEffect effect = new AnimationEffect((short) id);
        for (int slot = 0; slot < effects.length; slot++) {
            if (effects[slot] == null) {
                effects[slot] = effect;
                break;
            }
        }
        return effect;
    }

    /**
     * Asks for the intro screen 30 once a stage has loaded.
     */
    public static void startGame() {
        requestedScreen = 30;
    }

    /**
     * Closes the pause screen's options panel, ready to zoom in again when it next opens.
     */
    public static void closeOptionsPanel() {
        OptionsMenu.getInstance().selected = 0;
        SelectScreen.showingLevels = false;
    }

    /**
     * Starts a 13-frame flash. A hit during the first five frames of a flash restarts its count; a
     * later hit lets it finish.
     */
    public static void triggerHitFlash() {
        if (!hitFlash) {
            hitFlash = true;
            hitFlashTimer = 0;
        } else if (hitFlashTimer < 5) {
            hitFlashTimer = 0;
        }
    }

    // Spawns scene actors whose trigger position has scrolled into range.
    private static void spawnPendingActors() {
        // Walks scene ids from the last down to 3, skipping the heroes and the reserved ids. Only
        // never-created rows (-1) flagged active (bit 2) with full trigger data are considered.
        // The camera moves up, so cameraY falls and each test becomes true once the row comes
        // within reach.
        int index = slotMap.length - 150;
        while (--index >= 3) {
            switch (slotMap[index]) {
                case -1:
                    if ((sceneActors[index][2] & 2) == 2 && sceneActors[index].length >= 15) {
                        short animId = sceneActors[index][6];
                        // Prepares the row's animation (id in column 6) on every frame the row
                        // waits, before its trigger is tested.
                        GameData.levelObjects[animId].getFrameBox(0, 0);
                        // Column 16 picks the trigger. Kinds 0–2 compare column 13 plus 16 with
                        // cameraY plus a lead of 0, 200 or 400. Kinds 3 and 4 compare column 11
                        // with leads of 600 and 800. With column 13 = 500 and kind 1, the row
                        // spawns once cameraY + 200 < 516.
                        switch (sceneActors[index][16]) {
                            case 0:
                                if (cameraY < sceneActors[index][13] + 16) {
                                    produceActor(index);
                                }
                                continue;
                            case 1:
                                if (cameraY + 200 < sceneActors[index][13] + 16) {
                                    produceActor(index);
                                }
                                continue;
                            case 2:
                                if (cameraY + 400 < sceneActors[index][13] + 16) {
                                    produceActor(index);
                                }
                                continue;
                            case 3:
                                if (cameraY + 400 + 200 < sceneActors[index][11]) {
                                    produceActor(index);
                                }
                                continue;
                            case 4:
                                // Kind 4 also waits for the row named in column 17 to have been
                                // created, whether still live or removed. -1 means there is no
                                // such dependency.
                                if (cameraY + 800 < sceneActors[index][11] && (sceneActors[index][17] == -1 || slotMap[sceneActors[index][17]] != -1)) {
                                    // Class ids 30–35 become bossActor and switch to the boss
                                    // music.
                                    if (sceneActors[index][0] >= 30 && sceneActors[index][0] <= 35) {
                                        bossActor = produceActor(index);
                                        SoundManager.getInstance().playAlarm();
                                        continue;
                                    }
                                    produceActor(index);
                                }
                                continue;
                            default:
                                continue;
                        }
                    }
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Advances the upward scroll and adds the distance moved to TileMap.scrollY. Scrolling
     * stops once cameraY reaches 0, the top of the map.
     */
    private static void scrollCamera() {
        int oldY = GameState.cameraY;
        if (GameState.cameraY > 0) {
            if (accelPeriod > 0 && frameCounter % accelPeriod == 0) {
                scrollSpeed += scrollAccel;
            }
            if (scrollPeriod > 0 && frameCounter % scrollPeriod == 0) {
                GameState.cameraY -= scrollSpeed;
                // Re-clamping through centerCamera keeps cameraY from going below 0.
                centerCamera(-1, GameState.cameraY + 400);
            }
        }
        // scrollY grows by the pixels scrolled this frame and wraps at mapImage.getHeight(). A move
        // from 1000 to 998 adds 2.
        TileMap.scrollY = (TileMap.scrollY = oldY - GameState.cameraY + TileMap.scrollY) % mapImage.getHeight();
    }

    /**
     * Updates every table actor except the level controller, removing those that report expiry,
     * then updates the hero, then polls the level controller.
     */
    private static void updateActors() {
        int start;
        if (GameState.resumeActor >= 0) {
            start = GameState.resumeActor;
        } else {
            start = 0;
        }
        for (; start < 300; start++) {
            Actor actor = actors[start];
            if (actor != null && !(actor instanceof ConditionTrigger)) {
                actor.updateAnimation2();
                // update answers whether the actor has expired. A true answer frees the slot and
                // marks the id -2.
                if (actor.update()) {
                    removeActor(actor);
                }
            }
        }
        GameState.resumeActor = -1;
        for (int heroIndex = 0; heroIndex <= 0; heroIndex++) {
            // Hero expiry starts the hero explosion at its screen position unless the boss is
            // already exploding. Flag 1024 is set on it and finished is set.
            heroes[0].updateAnimation2();
            if (heroes[0].update() && !Actor.pendingReload) {
                Actor.paintX = heroes[0].attrs[8] - cameraX;
                Actor.paintY = heroes[0].attrs[9] - cameraY;
                heroes[0].addFlags(1024);
                hero.finished = true;
                Actor.pendingUnload = true;
            }
        }
        if (levelActor != null && !levelActor.hasFlag(1024)) {
            // Called for its effect on ConditionTrigger.conditionResult. Result 1 removes the controller and
            // starts the boss explosion with a screen shake. While the hero explodes, result 1 is
            // left pending; levelActor stays and is polled again next frame.
            levelActor.update();
            if (ConditionTrigger.conditionResult == 1) {
                if (!Actor.pendingUnload) {
                    removeActor(levelActor);
                    levelActor = null;
                    ConditionTrigger.conditionResult = 0;
                    Actor.pendingReload = true;
                    Actor.sceneReady = true;
                    Actor.tickCount = 0;
                    Actor.blinkCounter = 0;
                    VolumeFader.configure(6, 5000);
                }
            } else if (ConditionTrigger.conditionResult == -1) {
                switches[9] = 1;
                ConditionTrigger.conditionResult = 0;
            }
        }
    }

    /**
     * Key press: sets the key's bit in KeyInput.state, treating a negative code like its positive
     * value, and records it as lastKeyCode.
     */
    protected final void onKeyPressed(int keyCode) {
        lastKeyCode = keyCode;
        KeyInput.state = KeyInput.keyToBit(keyCode < 0 ? -keyCode : keyCode) | KeyInput.state;
    }

    /**
     * Pointer drag, forwarded to the current screen only when no screen switch is pending.
     */
    public final void onPointerDragged(int x, int y) {
        if (screen != null && currentScreenId == requestedScreen) {
            screen.pointerDragged(x, y);
        }
    }

    /**
     * Runs one frame in this order: apply any finished payment, switch screens if one was
     * requested, update and draw the current screen, draw the banner on top, then end input for
     * the frame. A screen requested during update is not drawn that frame; the switch happens at
     * the start of the next one.
     */
    protected final void onPaint(Graphics graphics) {
        boolean payBusy;
        if (payService != null) {
            if (payService != null) {
                // When payService.b() returns 1, the code from payService.d() picks the reward,
                // which is saved and then acknowledged with payService.c().
                if (payService.b() == 1) {
                    switch (payService.d()) {
                        // Codes -4, -3 and -2 unlock the extras, hero 2 and hero 1. Codes 0 and 1
                        // add 20 or 10 of each of the four items, and codes 2–6 top up single
                        // items.
                        case -4:
                            for (int index = 0; index < extraOpen.length; index++) {
                                extraOpen[index] = true;
                            }
                            SaveSlots.saveOpenPlane();
                            break;
                        case -3:
                            heroOpen[2] = true;
                            SaveSlots.saveOpenPlane();
                            break;
                        case -2:
                            heroOpen[1] = true;
                            SaveSlots.saveOpenPlane();
                            break;
                        case 0:
                            itemCounts[2] += 20;
                            itemCounts[1] += 20;
                            itemCounts[0] += 20;
                            itemCounts[3] += 20;
                            SaveSlots.saveTools();
                            break;
                        case 1:
                            itemCounts[2] += 10;
                            itemCounts[1] += 10;
                            itemCounts[0] += 10;
                            itemCounts[3] += 10;
                            SaveSlots.saveTools();
                            break;
                        case 2:
                            itemCounts[3]++;
                            SaveSlots.saveTools();
                            break;
                        case 3:
                            itemCounts[3] += 20;
                            SaveSlots.saveTools();
                            break;
                        case 4:
                            itemCounts[0] += 15;
                            SaveSlots.saveTools();
                            break;
                        case 5:
                            itemCounts[2] += 10;
                            SaveSlots.saveTools();
                            break;
                        case 6:
                            itemCounts[1] += 5;
                            SaveSlots.saveTools();
                            break;
                        // Code 7 refills hero.attrs[18], resets the hero and the level controller,
                        // and replaces the explosion offsets, so the stage continues.
                        case 7:
                            {
                                Hero.tickCount2 = 0;
                                hero.attrs[18] = hero.attrs[19];
                                hero.setAction((short) 1);
                                hero.clearSuspendFlag();
                                ConditionTrigger.conditionResult = 0;
                                levelActor.clearSuspendFlag();
                                Actor.animBuffer = new short[2];
                                Animation animation = GameData.levelObjects[Actor.animPackId];
                                AnimationPainter player = new AnimationPainter(animation);
                                player.changeAction(Actor.animActionId);
                                player.setSequenceIndex(0);
                                break;
                            }
                        // Code 8 opens the bought level, makes it current and goes to screen 20.
                        case 8:
                            levelPurchased = true;
                            levelId = purchaseLevel;
                            SaveSlots.saveOpenLevels();
                            requestedScreen = 20;
                            break;
                        default:
                            break;
                    }
                    payService.c();
                } else if (payService.b() == 2) {
                    switch (payService.d()) {
                        case 7:
                            onGameOver();
                            break;
                        default:
                            break;
                    }
                    payService.c();
                }
            }
            // While payService.a() is true, the screen is drawn but not updated.
            payBusy = payService.a();
        } else {
            payBusy = false;
        }
        // Switching releases the old screen before building the new one. Ids with no class of
        // their own, such as 5, 30 and 31, get this GameState, whose release, init and update then
        // switch on the ids.
        if (currentScreenId != requestedScreen) {
            if (screen != null) {
                screen.exit();
                screen = null;
            }
            byte screenId = (byte) requestedScreen;
            Screen next = null;
            switch (screenId) {
                case 0:
                case 1:
                    next = new LogoScreen();
                    break;
                case 3:
                    next = new MenuScreen();
                    break;
                case 4:
                    next = new StageSelectScreen();
                    break;
                case 6:
                    next = new SelectScreen();
                    break;
                case 7:
                    next = new LevelScreen();
                    break;
                // Id 8 builds no screen, so nothing is updated or drawn until another id is
                // requested.
                case 8:
                    break;
                case 15:
                    next = new MainMenuScreen();
                    break;
                case 16:
                    next = new HelpScreen();
                    break;
                case 20:
                    next = new DataLoadScreen();
                    break;
                case 21:
                    next = new LevelSelectScreen();
                    break;
                case 32:
                    next = new LoadingScreen();
                    break;
                default:
                    if (gameInstance != null) {
                        next = gameInstance;
                    }
                    break;
            }
            screen = next;
            if (next == null) {
                System.out.println("current screen is null, plz check ScreenFactory Class");
            }
            if (screen != null) {
                screen.enter();
            }
            currentScreenId = requestedScreen;
        }
        GameState.lastGraphics = graphics;
        if (screen == null) {
            System.out.println("CGame.paint():Current Screen is null");
        }
        if (screen != null) {
            if (!payBusy && currentScreenId == requestedScreen) {
                screen.update();
            }
            if (currentScreenId == requestedScreen) {
                screen.paint(graphics);
            }
        }
        // Moving in, transitionX grows each frame by transitionSpeed × step, and step rises by one
        // each frame. With speed 20, x goes 20, 60, 120, 200, then clamps at 240. There step is
        // held and transitionHoldTimer is set to 20 and counted down; 16 frames later the leaving
        // phase starts and runs until x passes 480, or drops below 0 in the reverse direction.
        if (transitionActive) {
            if (transitionForward) {
                if (transitionLeaving) {
                    graphics.setClip(0, 0, 480, 800);
                    transitionStep++;
                    if ((transitionX += transitionSpeed * transitionStep) > 480) {
                        transitionActive = false;
                        transitionLeaving = false;
                        transitionStep = 0;
                    }
                    // Text is drawn only in font mode 0, at transitionX and y 80.
                    switch (fontMode) {
                        case 0:
                            graphics.setColor(16777215);
                            graphics.setFont(systemFont);
                            graphics.drawString(transitionText, transitionX, 80, 17);
                            break;
                        default:
                            break;
                    }
                    graphics.setColor(16777215);
                    // The second call's coordinates come from transitionX and the text width, text
                    // length × FontPalette.fontLargeText.
                    graphics.drawLine(0, 110, 480 - (transitionX - 240 - (transitionText.length() * FontPalette.fontLargeText >> 1)) * 2, 110);
                } else {
                    graphics.setClip(0, 0, 480, 800);
                    transitionStep++;
                    if ((transitionX += transitionSpeed * transitionStep) > 240) {
                        transitionX = 240;
                        transitionStep--;
                        if (transitionHoldTimer <= 0) {
                            transitionHoldTimer = 20;
                        } else if (--transitionHoldTimer < 5) {
                            transitionLeaving = true;
                            transitionX = 240;
                            transitionHoldTimer = 0;
                        }
                    }
                    switch (fontMode) {
                        case 0:
                            graphics.setFont(systemFont);
                            graphics.setColor(16777215);
                            graphics.drawString(transitionText, transitionX, 80, 17);
                            break;
                        default:
                            break;
                    }
                    graphics.setColor(16777215);
                    graphics.drawLine(480 - transitionX * 2, 105, 480, 105);
                }
            } else if (transitionLeaving) {
                graphics.setClip(0, 0, 480, 800);
                transitionStep++;
                if ((transitionX -= transitionSpeed * transitionStep) < 0) {
                    transitionActive = false;
                    transitionLeaving = false;
                    transitionStep = 0;
                }
                switch (fontMode) {
                    case 0:
                        graphics.setFont(systemFont);
                        graphics.setColor(16777215);
                        graphics.drawString(transitionText, transitionX, 80, 17);
                        break;
                    default:
                        break;
                }
                graphics.setColor(16777215);
                graphics.drawLine(480 - transitionX * 2, 105, 480, 105);
            } else {
                graphics.setClip(0, 0, 480, 800);
                transitionStep++;
                if ((transitionX -= transitionSpeed * transitionStep) < 240) {
                    transitionX = 240;
                    transitionStep--;
                    if (transitionHoldTimer <= 0) {
                        transitionHoldTimer = 20;
                    } else if (--transitionHoldTimer < 5) {
                        transitionLeaving = true;
                        transitionX = 240;
                        transitionHoldTimer = 0;
                    }
                }
                switch (fontMode) {
                    case 0:
                        graphics.setFont(systemFont);
                        graphics.setColor(16777215);
                        graphics.drawString(transitionText, transitionX, 80, 17);
                        break;
                    default:
                        break;
                }
                graphics.setColor(16777215);
                graphics.drawLine(0, 105, 480 - (transitionX - 240) * 2, 105);
            }
        }
        // KeyInput.update runs every frame, even when no screen exists.
        KeyInput.update();
    }

    /**
     * Key release: clears that key's bit and resets lastKeyCode to 0.
     */
    protected final void onKeyReleased(int keyCode) {
        int mask = KeyInput.keyToBit(keyCode < 0 ? -keyCode : keyCode);
        lastKeyCode = 0;
        KeyInput.state = ~mask & KeyInput.state;
    }

    /**
     * Pointer press, forwarded to the current screen only when no screen switch is pending.
     */
    public final void onPointerPressed(int x, int y) {
        if (screen != null && currentScreenId == requestedScreen) {
            screen.pointerPressed(x, y);
        }
    }

    /**
     * Draws GameState's own screens. Play (5) goes through paintGame. Intro (30) clears with 0 and
     * draws the scene and HUD, wrapped in graphics.setAlpha(fadeAlpha) and graphics.resetAlpha() while fading in.
     * Outro (31) draws the same without the fade.
     */
    @Override
    public final void paint(Graphics graphics) {
        switch (requestedScreen) {
            case 5:
                paintGame(graphics);
                break;
            case 30:
                clearScreen(graphics, 0);
                if (fadingIn) {
                    graphics.setAlpha(fadeAlpha);
                }
                paintScene(graphics);
                paintHud(graphics);
                if (fadingIn) {
                    graphics.resetAlpha();
                }
                break;
            case 31:
                clearScreen(graphics, 0);
                paintScene(graphics);
                paintHud(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Pointer release, forwarded to the current screen only when no screen switch is pending.
     */
    public final void onPointerReleased(int x, int y) {
        if (screen != null && currentScreenId == requestedScreen) {
            screen.pointerReleased(x, y);
        }
    }

    /**
     * Suspend: marks the game hidden and suspended and ends the frame loop, pausing sound if a
     * SoundManager is set. Because suspended is set, run does not call quit when its loop ends.
     */
    protected final void onHide() {
        hidden = true;
        suspended = true;
        if (gameThread != null) {
            running = false;
            gameThread = null;
            if (soundManager != null) {
                SoundManager.getInstance().pauseMusic();
            }
        }
    }

    /**
     * On the play screen, a press goes to the shop overlay when it is open. Otherwise a press on
     * the gift button opens the shop, and any other press starts a drag: all touch positions are
     * set to the press point and the item or companion button under it is flagged.
     */
    @Override
    public final void pointerPressed(int x, int y) {
        int index = 0;
        switch (requestedScreen) {
            case 5:
                if (shopOpen) {
                    // Buttons 1 and 2 buy pay items 0 and 1. Button 3 buys item 2, but only while
                    // giftBought is false.
                    if (GameUtils.containsPoint(smsButtons[0], x, y)) {
                        shopOpen = false;
                        break;
                    }
                    if (GameUtils.containsPoint(smsButtons[1], x, y)) {
                        payService.a((byte) 0);
                        break;
                    }
                    if (GameUtils.containsPoint(smsButtons[2], x, y)) {
                        payService.a((byte) 1);
                        break;
                    }
                    if (GameUtils.containsPoint(smsButtons[3], x, y) && !giftBought) {
                        payService.a((byte) 2);
                    }
                    break;
                }
                if (GameUtils.containsPoint(giftButtonRect, x, y)) {
                    shopOpen = true;
                    break;
                }
                touchX = x;
                lastX = x;
                prevX = x;
                touchY = y;
                lastY = y;
                prevY = y;
                for (int button = 0; button < buttonPressed.length; button++) {
                    buttonPressed[button] = false;
                }
                for (; index < itemButtons.length; index++) {
                    if (itemButtons[index].hitbox.contains(x, y)) {
                        buttonPressed[index] = true;
                    }
                }
                if (companionButton.hitbox.contains(x, y)) {
                    buttonPressed[4] = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends a drag and fires buttons. The pause button requests screen 6. Unless hero.attrs[3] is
     * 4, each item and the companion fire only if pressed and released on them. An empty item asks
     * requestPurchase for its refill instead.
     */
    @Override
    public final void pointerReleased(int x, int y) {
        switch (requestedScreen) {
            case 5:
                if (!shopOpen && !GameUtils.containsPoint(giftButtonRect, x, y)) {
                    // Zeroing prevX makes onPointerDragged ignore movement until the next press.
                    sampleX = 0;
                    sampleY = 0;
                    lastY = 0;
                    lastX = 0;
                    prevX = 0;
                    touchY = 0;
                    touchX = 0;
                    prevY = 0;
                    if (pauseButton.hitbox.contains(x, y)) {
                        requestedScreen = 6;
                    }
                    if (hero.attrs[3] != 4) {
                        if (itemButtons[0].hitbox.contains(x, y) && buttonPressed[0]) {
                            if (itemCounts[0] > 0) {
                                // Item 0 starts super mode; a release while super mode runs keeps
                                // the item.
                                if (!Hero.falling) {
                                    hero.startFall();
                                    itemCounts[0]--;
                                    Hero.tickCount2 = 0;
                                    hero.setAction((short) 1);
                                }
                            } else {
                                requestPurchase((byte) 4);
                            }
                        }
                        if (itemButtons[1].hitbox.contains(x, y) && buttonPressed[1]) {
                            if (itemCounts[1] > 0) {
                                // Item 1 powers the hero up while attrs[22] is below 3.
                                if (hero.attrs[22] < 3) {
                                    hero.boostCharge();
                                    itemCounts[1]--;
                                }
                            } else {
                                requestPurchase((byte) 6);
                            }
                        }
                        if (itemButtons[2].hitbox.contains(x, y) && buttonPressed[2]) {
                            if (itemCounts[2] > 0) {
                                // Item 2 refills attrs[18] and starts the shield. It is spent
                                // unless the hero is already full with the shield on.
                                if (hero.attrs[18] < hero.attrs[19] || !Hero.secondaryEffectActive) {
                                    Hero.secondaryEffectActive = true;
                                    itemCounts[2]--;
                                    Hero.startShield();
                                    hero.attrs[18] = hero.attrs[19];
                                    SoundManager.getInstance().play(34);
                                }
                            } else {
                                requestPurchase((byte) 5);
                            }
                        }
                        if (itemButtons[3].hitbox.contains(x, y) && buttonPressed[3]) {
                            if (itemCounts[3] > 0) {
                                // Item 3 sets shieldFrames to 200 and can be used again when the
                                // shield is off or fewer than 20 frames remain.
                                if (!shieldOn || shieldFrames < 20) {
                                    shieldOn = true;
                                    itemCounts[3]--;
                                    shieldFrames = 200;
                                    SoundManager.getInstance().play(35);
                                }
                            } else {
                                requestPurchase((byte) 3);
                            }
                        }
                        // The companion runs for companionDuration frames and cannot be restarted
                        // while active.
                        if (companionId >= 0 && companionButton.hitbox.contains(x, y) && buttonPressed[4] && !companionActive) {
                            companionActive = true;
                            companionButton.setAction(1);
                            companionTime = companionDuration;
                            companion.setState(4);
                            SoundManager.getInstance().play(31);
                        }
                        // Flags are cleared after each release, so a later release with no new
                        // press fires nothing.
                        for (int button = 0; button < buttonPressed.length; button++) {
                            buttonPressed[button] = false;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resume: clears the suspend flags and, if no loop thread exists, starts a new one on run and
     * resumes sound. Called while a thread exists, it only resets the flags.
     */
    protected final void onShow() {
        suspended = false;
        hidden = false;
        running = true;
        if (gameThread == null) {
            (gameThread = new Thread(this)).start();
            if (soundManager != null) {
                SoundManager.getInstance().resumeMusic();
            }
        }
    }

    /**
     * Moves the hero by the pointer's movement since the last drag event, then clamps it 15 pixels
     * inside the 480 × 800 view. With cameraX 0, a hero pushed to x 470 is pulled back to 465.
     */
    @Override
    public final void pointerDragged(int x, int y) {
        switch (requestedScreen) {
            case 5:
                // prevX > 0 means a press started this drag. Drags over the gift button are
                // ignored.
                if (!shopOpen && !GameUtils.containsPoint(giftButtonRect, x, y) && prevX > 0) {
                    for (int button = 0; button < itemButtons.length; button++) {
                        // Dragging off an item button cancels its press, so the release will not
                        // fire it.
                        if (buttonPressed[button] && !itemButtons[button].hitbox.contains(x, y)) {
                            buttonPressed[button] = false;
                        }
                    }
                    prevX = touchX;
                    prevY = touchY;
                    touchX = x;
                    touchY = y;
                    hero.attrs[8] += (short) (touchX - prevX);
                    hero.attrs[9] += (short) (touchY - prevY);
                    if (hero.attrs[8] - cameraX > 465) {
                        hero.attrs[8] = (short) (cameraX + 465);
                    }
                    if (hero.attrs[8] - cameraX < 15) {
                        hero.attrs[8] = (short) (cameraX + 15);
                    }
                    if (hero.attrs[9] - cameraY > 785) {
                        hero.attrs[9] = (short) (cameraY + 800 - 15);
                    }
                    if (hero.attrs[9] - cameraY < 15) {
                        hero.attrs[9] = (short) (cameraY + 15);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * onPaint(g) calls this each time it switches to one of GameState's ids. Id 5 resets drag state and
     * loads the gift icons, 30 sets up a whole new stage run, and 31 starts the outro.
     */
    @Override
    public final void enter() {
        switch (requestedScreen) {
            case 5:
                dragDeltaY = 0;
                dragDeltaX = 0;
                sampleX = 0;
                sampleY = 0;
                lastY = 0;
                lastX = 0;
                touchY = 0;
                touchX = 0;
                prevX = 0;
                prevY = 0;
                pauseTimer = 5;
                heroes[0].setActionState(8);
                heroes[0].setDirection(8);
                KeyInput.reset();
                if (giftIcon1 == null) {
                    giftIcon1 = GameUtils.loadImage("sms/gift_1", false);
                }
                if (giftIcon2 == null) {
                    giftIcon2 = GameUtils.loadImage("sms/gift_2", false);
                }
                if (giftIcon3 == null) {
                    giftIcon3 = GameUtils.loadImage("sms/gift_3", false);
                }
                break;
            case 30:
                {
                    // Music cycles by level: level 4 plays sound 4 % 3 + 4 = 5.
                    SoundManager.getInstance().play(levelId % 3 + 4);
                    KeyInput.reset();
                    hero.setAction((short) 5);
                    heroes[0].setActionState(8);
                    heroes[0].setDirection(8);
                    if (pendingRestart) {
                        pendingRestart = false;
                    }
                    shieldOn = false;
                    shieldFrames = 0;
                    bossFlag = false;
                    introPhase1 = true;
                    introPhase2 = false;
                    // The intro scrolls at 3 pixels, and the fly-in starts at 22 pixels per frame.
                    scrollSpeed = 3;
                    introSpeed = 22;
                    introStep = 1;
                    introTick = 0;
                    introCount = 0;
                    (bulletManager = new BulletManager()).reset();
                    if (companionId >= 0) {
                        (companion = new AnimController()).initAnimation(companionId);
                    }
                    companionActive = false;
                    score = 0;
                    for (int index = 0; index < killCounts.length; index++) {
                        killCounts[index] = 0;
                    }
                    // HUD sprites come from SpriteData group 5; item button i uses element 12 + i.
                    headerSprite = new PlayerSprite(5, 1);
                    switch (selectedHero) {
                        case 0:
                            portraitSprite = new PlayerSprite(5, 2);
                            break;
                        case 1:
                            portraitSprite = new PlayerSprite(5, 4);
                            break;
                        case 2:
                            portraitSprite = new PlayerSprite(5, 3);
                            break;
                        default:
                            break;
                    }
                    itemButtons = new PlayerSprite[4];
                    itemCountRects = new short[4][];
                    itemButtons[3] = new PlayerSprite(5, 15);
                    itemButtons[2] = new PlayerSprite(5, 14);
                    itemButtons[1] = new PlayerSprite(5, 13);
                    itemButtons[0] = new PlayerSprite(5, 12);
                    for (int index = 0; index < itemButtons.length; index++) {
                        itemButtons[index].setAction(index);
                    }
                    itemCountRects[3] = SpriteData.getFrameRect(5, 18);
                    itemCountRects[2] = SpriteData.getFrameRect(5, 19);
                    itemCountRects[1] = SpriteData.getFrameRect(5, 20);
                    itemCountRects[0] = SpriteData.getFrameRect(5, 17);
                    companionButton = new PlayerSprite(5, 16);
                    if (companionActive) {
                        companionButton.setAction(1);
                    } else {
                        companionButton.setAction(0);
                    }
                    hpBarRect = SpriteData.getFrameRect(5, 9);
                    short[] rect = SpriteData.getFrameRect(5, 8);
                    scoreTextRect = rect;
                    // Moves the score text rectangle up 4 pixels.
                    rect[1] -= 4;
                    pauseButton = new PlayerSprite(5, 11);
                    // Bar and digit images load only when releaseHud has freed them or they were
                    // never loaded.
                    if (timeBarImage == null) {
                        timeBarImage = GameUtils.loadImage("awf/s_p_time", false);
                    }
                    if (hpBarImage == null) {
                        hpBarImage = GameUtils.loadImage("awf/hp", false);
                    }
                    if (scoreDigits == null) {
                        scoreDigits = GameUtils.loadImage("awf/run_score", false);
                    }
                    hurtOverlay = new PlayerSprite(5, 5);
                    companionBarBack = new PlayerSprite(5, 6);
                    companionBarFront = new PlayerSprite(5, 7);
                    companionBarRect = SpriteData.getFrameRect(5, 10);
                    companionTime = 0;
                    for (int index = 0; index < stageStats.length; index++) {
                        stageStats[index] = 0;
                    }
                    // Clears the static Hero flags left over from a previous stage.
                    Hero.effectActive = false;
                    Hero.falling = false;
                    Hero.boosted = false;
                    Hero.secondaryEffectActive = false;
                    Hero.chargeReady = false;
                    Hero.charging = false;
                    fadingIn = true;
                    fadeAlpha = 0;
                    break;
                }
            case 31:
                hero.setAction((short) 5);
                heroes[0].setActionState(8);
                heroes[0].setDirection(8);
                SoundManager.getInstance().play(33);
                break;
            default:
                break;
        }
    }

    /**
     * Only leaving the outro (31) frees the HUD and the cached icons. Going from 30 to 5, or from
     * 5 to the pause screen, keeps them.
     */
    @Override
    public final void exit() {
        switch (currentScreenId) {
            case 31:
                releaseHud();
                if (iconCache != null) {
                    for (int index = 0; index < iconCache.length; index++) {
                        if (iconCache[index] != null) {
                            iconCache[index].release();
                            iconCache[index] = null;
                        }
                    }
                    iconCache = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Advances GameState's own screens each frame: play (5), intro (30) and outro (31).
     */
    @Override
    public final void update() {
        switch (requestedScreen) {
            case 5:
                // With the shop open, the whole play update is frozen, spawning and scrolling
                // included.
                if (!shopOpen) {
                    // Movement this frame is the pointer position minus the position sampled last
                    // frame.
                    sampleX = touchX;
                    sampleY = touchY;
                    deltaX = dragDeltaX = sampleX - lastX;
                    deltaY = dragDeltaY = sampleY - lastY;
                    lastX = sampleX;
                    lastY = sampleY;
                    // Motion and tilt codes follow the signs of the movement. A component above 5
                    // pixels sets a motion code; smaller movement sets only a tilt code with
                    // motion 8, the value also used at rest. Left moves put the companion in mode
                    // 1, right moves in mode 2. For example, delta (-8, 3) gives motion 4, tilt 3
                    // and mode 1.
                    if (Math.abs(deltaX) > 0 && Math.abs(deltaY) > 0) {
                        if (Math.abs(deltaX) > 5 && Math.abs(deltaY) > 5) {
                            if (deltaX < 0) {
                                if (deltaY < 0) {
                                    heroes[0].setActionState(5);
                                    heroes[0].setDirection(8);
                                } else {
                                    heroes[0].setActionState(3);
                                    heroes[0].setDirection(8);
                                }
                                if (companion != null) {
                                    companion.setState(1);
                                }
                            } else {
                                if (deltaY < 0) {
                                    heroes[0].setActionState(7);
                                    heroes[0].setDirection(8);
                                } else {
                                    heroes[0].setActionState(1);
                                    heroes[0].setDirection(8);
                                }
                                if (companion != null) {
                                    companion.setState(2);
                                }
                            }
                        } else if (Math.abs(deltaX) > 5) {
                            if (deltaX < 0) {
                                if (deltaY < 0) {
                                    heroes[0].setActionState(4);
                                    heroes[0].setDirection(5);
                                } else {
                                    heroes[0].setActionState(4);
                                    heroes[0].setDirection(3);
                                }
                                if (companion != null) {
                                    companion.setState(1);
                                }
                            } else {
                                if (deltaY < 0) {
                                    heroes[0].setActionState(0);
                                    heroes[0].setDirection(7);
                                } else {
                                    heroes[0].setActionState(0);
                                    heroes[0].setDirection(1);
                                }
                                if (companion != null) {
                                    companion.setState(2);
                                }
                            }
                        } else if (Math.abs(deltaY) > 5) {
                            if (deltaY < 0) {
                                if (deltaX < 0) {
                                    heroes[0].setActionState(6);
                                    heroes[0].setDirection(5);
                                    if (companion != null) {
                                        companion.setState(1);
                                    }
                                } else {
                                    heroes[0].setActionState(6);
                                    heroes[0].setDirection(7);
                                    if (companion != null) {
                                        companion.setState(2);
                                    }
                                }
                            } else if (deltaX < 0) {
                                heroes[0].setActionState(2);
                                heroes[0].setDirection(3);
                                if (companion != null) {
                                    companion.setState(1);
                                }
                            } else {
                                heroes[0].setActionState(2);
                                heroes[0].setDirection(1);
                                if (companion != null) {
                                    companion.setState(2);
                                }
                            }
                        } else if (deltaX < 0) {
                            if (deltaY < 0) {
                                heroes[0].setDirection(5);
                                heroes[0].setActionState(8);
                            } else {
                                heroes[0].setDirection(3);
                                heroes[0].setActionState(8);
                            }
                        } else if (deltaY < 0) {
                            heroes[0].setDirection(7);
                            heroes[0].setActionState(8);
                        } else {
                            heroes[0].setDirection(1);
                            heroes[0].setActionState(8);
                        }
                        heroes[0].setTarget(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else if (Math.abs(deltaX) > 0) {
                        if (Math.abs(deltaX) > 5) {
                            if (deltaX < 0) {
                                heroes[0].setActionState(4);
                                heroes[0].setDirection(8);
                                if (companion != null) {
                                    companion.setState(1);
                                }
                            } else {
                                heroes[0].setActionState(0);
                                heroes[0].setDirection(8);
                                if (companion != null) {
                                    companion.setState(2);
                                }
                            }
                        } else if (deltaX < 0) {
                            heroes[0].setDirection(4);
                            heroes[0].setActionState(8);
                        } else {
                            heroes[0].setDirection(0);
                            heroes[0].setActionState(8);
                        }
                        heroes[0].setTarget(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else if (Math.abs(deltaY) > 0) {
                        if (Math.abs(deltaY) > 5) {
                            if (deltaY < 0) {
                                heroes[0].setActionState(6);
                                heroes[0].setDirection(8);
                            } else {
                                heroes[0].setActionState(2);
                                heroes[0].setDirection(8);
                            }
                        } else if (deltaY < 0) {
                            heroes[0].setDirection(6);
                            heroes[0].setActionState(8);
                        } else {
                            heroes[0].setDirection(2);
                            heroes[0].setActionState(8);
                        }
                        heroes[0].setTarget(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else {
                        heroes[0].setActionState(8);
                        heroes[0].setDirection(8);
                    }
                    // Per-frame order: count the frame, spawn by camera position, bullets,
                    // companion, actors and hero, camera scroll, input tick, then the companion
                    // countdown.
                    frameCounter++;
                    spawnPendingActors();
                    if (bulletManager != null) {
                        bulletManager.update();
                    }
                    if (companionActive && companion != null) {
                        companion.update();
                    }
                    updateActors();
                    scrollCamera();
                    KeyInput.isEnabled();
                    // The countdown ends at 1, so a duration of 400 gives 399 active frames before
                    // mode 3 is set and the button resets.
                    if (companionActive && --companionTime == 1) {
                        companionTime = 0;
                        companion.setState(3);
                        SoundManager.getInstance().play(31);
                        companionButton.setAction(0);
                    }
                }
                break;
            case 30:
                // The fade comes first: alpha reaches 255 after 13 frames of +20 (260 clamped),
                // and nothing else moves meanwhile.
                if (fadingIn) {
                    fadeAlpha += 20;
                    if (fadeAlpha >= 255) {
                        fadeAlpha = 255;
                        fadingIn = false;
                        SoundManager.getInstance().play(33);
                    }
                    break;
                }
                spawnPendingActors();
                hero.updateAnimation2();
                scrollCamera();
                // Phase 1 advances the hero by introSpeed, holding each speed for two frames from
                // 22 down. When the speed reaches 1 it is raised to 2 and phase 2 begins.
                if (introPhase1) {
                    if (introSpeed <= 1) {
                        introSpeed = 2;
                        introPhase1 = false;
                        introPhase2 = true;
                    }
                    hero.move(introSpeed, introSpeed);
                    if (++introTick % 2 == 0) {
                        introSpeed--;
                        introTick = 0;
                    }
                    break;
                }
                // Phase 2 advances by 1 until hero.attrs[9] - cameraY exceeds 500, then play
                // starts with scroll speed 2.
                if (introPhase2) {
                    hero.move(1, 1);
                    if (hero.attrs[9] - cameraY > 500) {
                        introPhase2 = false;
                    }
                    break;
                }
                requestedScreen = 5;
                scrollSpeed = 2;
                hero.setAction((short) 3);
                break;
            case 31:
                // The outro keeps the game running and advances the hero by 20 each frame. Once
                // the hero is within 50 pixels of the view top, transition screen 32 is requested
                // with 21 as its next screen.
                bulletManager.update();
                if (companionActive && companion != null) {
                    companion.update();
                }
                updateActors();
                scrollCamera();
                hero.move(20, 20);
                if (hero.attrs[9] - cameraY < 50) {
                    LoadingScreen.abortFlag = 21;
                    requestedScreen = 32;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Frame loop: each pass calls repaintNow() and then yields until 70 ms after the pass began, so frames
     * are never shorter than 70 ms. A slower pass starts the next one at once. The loop also ends,
     * without quitting, once gameThread is another thread (a resume started a new loop). If running
     * is cleared without a suspend, the game quits.
     */
    @Override
    public final void run() {
        while (running && gameThread == Thread.currentThread()) {
            long deadline = System.currentTimeMillis() + 70L;
            repaintNow();
            while (deadline > System.currentTimeMillis()) {
                Thread.yield();
            }
        }
        if (!running && !suspended) {
            quit();
        }
    }
}
