#!/usr/bin/env python3
"""Writes the vertical shooter's data files under src/main/assets: data/data.bin, a.bin, u.bin, f.bin,
m.bin, font/font0.ttf and the digit strips awf/run_score.png and awf/num_*.png, in the layouts their loaders read
(GameData, LoadingThread, Animation.load, game.sprite.Sprite.read, SpriteData, TileMap.loadMap, BitmapFont.load,
GameUtils.drawScore*). All numbers are big-endian.
The sprite sheets inside a.bin/u.bin are plain PNGs drawn here: solid shapes, a word on the buttons.
Run from the repository root: python3 tools/make_shooter_data.py"""
import os
import struct
import zlib

OUT = 'src/main/assets'

# ---------------------------------------------------------------- pictures

# 5x7 glyphs: a character, then its 7 rows as base-32 digits of 5 bits (left pixel = high bit).
GLYPHS = {g[0]: [int(c, 32) for c in g[1:]] for g in '''
Aehhvhhh Buhhuhhu Cehggghe Duhhhhhu Evgguggv Fvgguggg Gehgnhhf Hhhhvhhh Ie44444e J72222ic Khikokih
Lggggggv Mhrllhhh Nhhpljhh Oehhhhhe Puhhuggg Qehhhlid Ruhhukih Sfgge11u Tv444444 Uhhhhhhe Vhhhhha4
Whhhllla Xhha4ahh Yhha4444 Zv1248gv 0ehjlphe 14c4444e 2eh1248v 3v2421he 426aiv22 5vgu11he 668guhhe
7v124888 8ehhehhe 9ehhf12c .00000cc ,0000c48 !4444404 ?eh12404 -000v000 :0cc0cc0 '4480000 (2488842
)8422248 /01248g0 +044v440 %op248j3 *04lel40 =00v0v00 <248g842 >8421248 #aavavaa'''.split()}


class Canvas:
    def __init__(self, w, h):
        self.w, self.h = w, h
        self.px = bytearray(w * h * 4)

    def rect(self, x, y, w, h, rgba):
        row = bytes(rgba) * w
        for yy in range(max(y, 0), min(y + h, self.h)):
            i = (yy * self.w + x) * 4
            self.px[i:i + w * 4] = row

    def shape(self, x, y, w, h, rgba, kind):
        """'rect', 'oval', 'up' or 'down' (a triangle pointing that way), filling the box."""
        if kind == 'rect':
            return self.rect(x, y, w, h, rgba)
        for yy in range(h):
            t = (yy + 0.5) / h
            if kind == 'oval':
                half = w / 2 * max(0.0, 1 - (2 * t - 1) ** 2) ** 0.5
            else:
                half = w / 2 * (t if kind == 'up' else 1 - t)
            x0, x1 = round(x + w / 2 - half), round(x + w / 2 + half)
            if x1 > x0:
                self.rect(x0, y + yy, x1 - x0, 1, rgba)

    def text(self, x, y, w, h, word, rgba, most=3):
        """The word centred in the box, as large as fits (at most `most` times the glyph size); '\n' breaks lines."""
        lines = word.upper().split('\n')
        scale = fit(w, h, word, most)
        ty = y + (h - (8 * len(lines) - 1) * scale) // 2
        for line in lines:
            tx = x + (w - (6 * len(line) - 1) * scale) // 2
            for n, ch in enumerate(line):
                self.glyph(tx + 6 * n * scale, ty, ch, scale, rgba)
            ty += 8 * scale

    def glyph(self, x, y, ch, scale, rgba, rows=None, cols=5, sy=None):
        """A glyph from its rows of bits, each font pixel scale wide and sy (default scale) tall; fractional
        scales round each pixel's edges."""
        sy = sy or scale
        for r, bits in enumerate(rows or GLYPHS.get(ch, [0] * 7)):
            for c in range(cols):
                if bits & (1 << (cols - 1 - c)):
                    x0, y0 = round(x + c * scale), round(y + r * sy)
                    self.rect(x0, y0, round(x + (c + 1) * scale) - x0, round(y + (r + 1) * sy) - y0, rgba)

    def png(self):
        raw = b''.join(b'\0' + bytes(self.px[y * self.w * 4:(y + 1) * self.w * 4]) for y in range(self.h))

        def chunk(kind, data):
            return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
        return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def fit(w, h, word, most=3):
    """The largest whole glyph scale (1 to most) at which the word's lines fit the box."""
    lines = word.upper().split('\n')
    return max(1, min(most, (w - 4) // max(1, 6 * max(map(len, lines)) - 1), (h - 2) // (8 * len(lines) - 1)))


def ink(rgba):
    """Black or white, whichever reads better on the colour."""
    return (0, 0, 0, 255) if 0.299 * rgba[0] + 0.587 * rgba[1] + 0.114 * rgba[2] > 140 else (255, 255, 255, 255)


class Sheet:
    """One image of a pack: cells (w, h, colour, kind, word) packed in shelves; a cell is a frame rect."""
    def __init__(self):
        self.cells, self.index = [], {}

    def cell(self, w, h, rgba, kind='rect', word='', most=3):
        key = (w, h, rgba, kind, word, most)
        if key not in self.index:
            self.index[key] = len(self.cells)
            self.cells.append(key)
        return self.index[key]

    def record(self):
        """Sprite.read: flag 0 (frame rects follow), rects, one palette of 0 entries (a direct-colour PNG)."""
        width, x, y, shelf, where = 1024, 0, 0, 0, []
        for w, h, *_ in self.cells:
            if x + w > width:
                x, y, shelf = 0, y + shelf, 0
            where.append((x, y))
            x, shelf = x + w + 1, max(shelf, h + 1)
        canvas = Canvas(max(1, max(px + c[0] for (px, _), c in zip(where, self.cells))), y + shelf)
        for (px, py), (w, h, rgba, kind, word, most) in zip(where, self.cells):
            canvas.shape(px, py, w, h, rgba, kind)
            if word:
                canvas.text(px, py, w, h, word, ink(rgba), most)
        data = canvas.png()
        out = struct.pack('>bh', 0, len(self.cells))
        out += b''.join(struct.pack('>hh', w, h) for w, h, *_ in self.cells)
        out += b''.join(struct.pack('>hh', px, py) for px, py in where)
        return out + struct.pack('>bhi', 1, 0, len(data)) + data


# ---------------------------------------------------------------- animation packs (a.bin, u.bin)

class Anim:
    """One animation over one image: frames of placed cells, actions as lists of frames."""
    def __init__(self, image, sheet):
        self.image, self.sheet = image, sheet
        self.frames, self.actions = [], []

    def frame(self, parts, box):
        """parts: (cell, x, y) with x, y the cell's top-left from the actor position (x -256..220, y -256..210);
        box: the frame's hit box x1, y1, x2, y2."""
        self.frames.append((parts, box))
        return len(self.frames) - 1

    def centred(self, cell, box=None):
        w, h = self.sheet.cells[cell][:2]
        return self.frame([(cell, -(w // 2), -(h // 2))], box or (-(w // 2), -(h // 2), w // 2, h // 2))

    def action(self, frames, ticks=2):
        self.actions.append([(f, ticks) for f in frames])
        return len(self.actions) - 1

    def record(self):
        modules = sorted({c for parts, _ in self.frames for c, _, _ in parts})
        boxes = sorted({box for _, box in self.frames})
        out = struct.pack('>hh', 1, self.image) + struct.pack('>h', 0) + struct.pack('>b', 0)
        out += struct.pack('>h', len(modules)) + b''.join(struct.pack('>i', self.image << 16 | m) for m in modules)
        out += struct.pack('>h', len(self.frames))
        out += bytes(b for _, box in self.frames for b in (boxes.index(box),) * 2)
        out += bytes(len(parts) for parts, _ in self.frames)
        placed, start = [], []
        for parts, _ in self.frames:
            start.append(len(placed))
            for cell, x, y in parts:
                assert -256 <= x <= 220 and -256 <= y <= 210, (x, y)
                placed.append(modules.index(cell) << 18 | (x & 0x1FF) << 9 | (y & 0x1FF))
        out += b''.join(struct.pack('>h', s) for s in start + [len(placed)])
        out += struct.pack('>h', len(placed)) + b''.join(struct.pack('>i', p) for p in placed)
        out += struct.pack('>h', len(self.actions)) + bytes(len(self.actions))
        out += bytes(len(a) for a in self.actions)
        seq = [s for a in self.actions for s in a]
        first = [0]
        for a in self.actions:
            first.append(first[-1] + 2 * len(a))
        out += b''.join(struct.pack('>h', f) for f in first)
        out += struct.pack('>h', len(seq)) + b''.join(struct.pack('>hh', f | t << 10, 0) for f, t in seq)
        out += struct.pack('>hh', len(boxes), len(boxes))
        out += b''.join(struct.pack('>4h', *b) for b in boxes) * 2
        return out + struct.pack('>h', 0)


def pack(anims, sheets):
    """Two offset tables, each relative to its own end: the loader skips records by their differences."""
    def table(records):
        offsets = [0]
        for r in records:
            offsets.append(offsets[-1] + len(r))
        return b''.join(struct.pack('>i', o) for o in offsets) + b''.join(records)
    return (struct.pack('>iihh', 0, 0, len(anims), len(sheets)) + table([a.record() for a in anims])
            + table([s.record() for s in sheets]))


# ---------------------------------------------------------------- a.bin: the scene animations

RED, GREEN, BLUE = (220, 60, 60, 255), (60, 190, 90, 255), (70, 120, 230, 255)
WHITE, ORANGE, YELLOW = (250, 250, 250, 255), (255, 140, 30, 255), (255, 220, 60, 255)
HERO_COLOURS = [RED, GREEN, BLUE]                       # planes 0, 1, 2 (rows 0-2 of every stage)
WING_COLOURS = {81: (80, 220, 230, 255), 82: (180, 90, 220, 255), 84: (240, 200, 40, 255), 83: (200, 200, 200, 255)}
BOSS_COLOURS = [(170, 40, 170, 255), (40, 140, 140, 255), (150, 90, 30, 255), (60, 60, 170, 255),
                (150, 30, 60, 255), (90, 130, 40, 255), (110, 110, 110, 255)]

LEVEL_COUNT = 93          # GameData.levelCount: the animations of a.bin
# Loaded at start and kept (LoadingThread loads GameState.keepAnimIds): the planes, the wingmen and the shots the plane
# select screen fires before any stage is loaded. No stage lists them, so releaseScene never frees them.
GLOBAL_ANIMS = [0, 1, 2, 3, 4, 5, 6, 7, 12, 13, 39, 41, 81, 82, 84]
HERO = [0, 1, 2]
SHOT_A, SHOT_B, SHOT_C, SHOT_WING, SHOT_FOE, SHOT_BOSS, BLAST = 3, 4, 5, 6, 7, 12, 13
# The rest come with each stage (data.bin lists them per stage, with 0, 1 and 2).
SCOUT, FIGHTER, HEAVY = 20, 21, 22
BOSS = [30 + k for k in range(7)]
SPARKS = 40               # background streaks (com.task.Projectile), actions 0-2
HEAL, BOMB, POWER, COIN, LIFE = 53, 54, 55, 56, 57
WINGS = [81, 82, 84, 83]  # wingmen 0, 1, 2 (com.task.AnimController.actionIds), and a fourth
OVERLAY = 92              # 0 bomb sweep, 1 power flash, 2 shield (also the shielded hurt box), 3 big explosion
STAGE_ANIMS = HERO + [SCOUT, FIGHTER, HEAVY, SPARKS, HEAL, BOMB, POWER, COIN, LIFE, WINGS[3], OVERLAY]

PLANES, FOES, SHOTS, ITEMS, FX = range(5)    # a.bin images; all below 8 (kept by releaseScene)


def scene_pack():
    sheets = [Sheet() for _ in range(5)]
    anims = [None] * LEVEL_COUNT

    def new(image):
        return Anim(image, sheets[image])

    def explosion(a, sizes, colour=ORANGE):
        return [a.centred(sheets[a.image].cell(s, s, colour, 'oval')) for s in sizes]

    for i, colour in zip(HERO, HERO_COLOURS):
        a, s = new(PLANES), sheets[PLANES]
        body, flash, flame = s.cell(40, 48, colour, 'up'), s.cell(40, 48, WHITE, 'up'), s.cell(12, 12, ORANGE, 'oval')
        box = (-12, -14, 12, 14)
        lit = a.frame([(body, -20, -24), (flame, -6, 22)], box)
        dark = a.frame([(body, -20, -24)], box)
        hit = a.frame([(flash, -20, -24)], box)
        for act in range(13):   # Hero.frameTable2 uses 0-11: 1-4 are the hit states; 12 is the select screen's
            a.action([hit, lit] if 1 <= act <= 4 else [lit, dark])
        anims[i] = a

    def foe(body_cell, death_sizes, layout):
        """layout: the action list by name; 'n' normal, 'h' hit flash, 'x' explosion."""
        a, s = new(FOES), sheets[FOES]
        w, h = s.cells[body_cell][:2]
        box = (-(w // 2) + 4, -(h // 2) + 4, w // 2 - 4, h // 2 - 4)
        n = a.centred(body_cell, box)
        hit = a.centred(s.cell(w, h, WHITE, s.cells[body_cell][3]), box)
        x = explosion(a, death_sizes)
        for kind in layout:
            a.action({'n': [n], 'h': [hit, n], 'x': x}[kind], 3)
        return a

    # Enemy.animationTable by class: 23 (kind 7) dies on action 1; 25 (kind 6): 1 hit, 2 death;
    # 26 (kind 2): 1 hit; 30 (kind 13): 1 hit, 2 death, 3 facing up. The rest repeat the normal frame.
    anims[SCOUT] = foe(sheets[FOES].cell(30, 30, (240, 210, 60, 255), 'down'), (20, 32, 44), 'nxnnnnnnn')
    anims[FIGHTER] = foe(sheets[FOES].cell(40, 40, ORANGE, 'down'), (24, 40, 56), 'nhxnnnnnn')
    anims[HEAVY] = foe(sheets[FOES].cell(56, 48, (150, 40, 40, 255), 'rect', 'H'), (30, 50, 70), 'nhxnnnnnn')
    for k, anim in enumerate(BOSS):
        anims[anim] = foe(sheets[FOES].cell(150, 90, BOSS_COLOURS[k], 'rect', 'BOSS %d' % (k + 1)),
                          (60, 100, 140, 180), 'nhxnnnnnn')

    a = new(SHOTS)
    for w, h, colour in ((3, 14, (170, 210, 255, 255)), (2, 10, WHITE), (4, 20, (120, 160, 220, 255))):
        a.action([a.centred(sheets[SHOTS].cell(w, h, colour))])
    anims[SPARKS] = a

    for anim, w, h, colour, kind in ((SHOT_A, 6, 18, YELLOW, 'rect'), (SHOT_B, 10, 14, GREEN, 'rect'),
                                     (SHOT_C, 6, 18, (120, 170, 255, 255), 'rect'),
                                     (SHOT_WING, 5, 12, WING_COLOURS[81], 'rect'),
                                     (SHOT_FOE, 10, 10, (255, 60, 60, 255), 'oval'),
                                     (SHOT_BOSS, 14, 14, (255, 80, 220, 255), 'oval')):
        a = new(SHOTS)
        a.action([a.centred(sheets[SHOTS].cell(w, h, colour, kind))])
        a.action([a.centred(sheets[SHOTS].cell(10, 10, WHITE, 'oval'))])     # after a hit
        anims[anim] = a
    a = new(SHOTS)
    a.action(explosion(a, (40, 52, 64)), 4)
    anims[BLAST] = a

    for anim, colour, word in ((HEAL, (60, 200, 90, 255), '+'), (BOMB, ORANGE, 'B'), (POWER, BLUE, 'P'),
                               (COIN, YELLOW, '$'), (LIFE, (240, 120, 170, 255), '1')):
        a = new(ITEMS)
        n = a.centred(sheets[ITEMS].cell(32, 32, colour, 'oval', word))
        for _ in range(9):
            a.action([n])
        anims[anim] = a

    for anim in WINGS:
        a, s = new(PLANES), sheets[PLANES]
        plane = s.cell(24, 30, WING_COLOURS[anim], 'up')

        def pair(dx, dy):
            return a.frame([(plane, -67 + dx, -15 + dy), (plane, 43 + dx, -15 + dy)], (-67, -15, 67, 15))
        still = pair(0, 0)
        a.action([still])                                              # 0 flying with the hero
        a.action([pair(-4, 0), pair(-6, 0), pair(-4, 0)])              # 1 leaning left
        a.action([pair(4, 0), pair(6, 0), pair(4, 0)])                 # 2 leaning right
        a.action([pair(0, -30 * i) for i in range(6)])                 # 3 leaving
        a.action([pair(0, 150 - 30 * i) for i in range(6)])            # 4 arriving
        a.action([still])
        anims[anim] = a

    a, s = new(FX), sheets[FX]
    a.action([a.centred(s.cell(480, 60, (255, 230, 120, 150))),          # a bright band: the bomb's sweep, a heal
              a.centred(s.cell(480, 60, (255, 250, 200, 110)))])
    a.action([a.centred(s.cell(d, d, (255, 230, 80, 120), 'oval')) for d in (40, 56, 70, 84)])
    a.action([a.centred(s.cell(90, 90, (80, 200, 255, c), 'oval'), (-40, -40, 40, 40)) for c in (110, 80)])
    a.action(explosion(a, (60, 100, 140, 180, 220)) + [a.centred(s.cell(220, 220, (255, 220, 120, 120), 'oval'))])
    anims[OVERLAY] = a

    dot = sheets[SHOTS].cell(4, 4, (128, 128, 128, 255))
    for i in range(LEVEL_COUNT):
        if anims[i] is None:    # ids no code draws: a grey dot, so every id is a valid record
            a = new(SHOTS)
            a.action([a.centred(dot)])
            anims[i] = a
    return pack(anims, sheets), len(sheets)


# ---------------------------------------------------------------- u.bin and f.bin: the screens' layouts

BTN, PRESSED, PANEL = (40, 90, 170, 255), (250, 200, 60, 255), (25, 35, 60, 235)
TITLE, LABEL, ON, OFF = (200, 150, 40, 255), (60, 60, 90, 255), (40, 160, 70, 255), (170, 50, 50, 255)
LOCK, GO, MAP = (110, 110, 110, 255), (220, 90, 30, 255), (20, 60, 40, 235)


def btn(word, colour=BTN):
    return [(word, colour), (word, PRESSED)]      # frame 0 normal, frame 1 pressed (setAction(1))


def lbl(word, colour=LABEL, frames=1):
    return [(word, colour)] * frames


def cycle(words, colour=LABEL):
    return [(w, colour) for w in words]           # one frame per setAction(i)


PANE = [('', PANEL)]
# UI layout: group -> element -> (x, y, w, h, look). The look is the frames of the element's own action
# (word, colour), 'as N' to share element N's action, or None for a rectangle the code only reads.
STAGE_NODES = [(80, 400), (190, 360), (300, 400), (400, 320), (320, 230), (190, 190), (80, 130)]
STAGE_BUTTONS, STAGE_LOCKS = [19, 9, 17, 12, 11, 25, 5], [21, 10, 24, 13, 16, 29, 7]
STAGE_BOUNDS, STAGE_BADGES = [22, 35, 18, 14, 27, 30, 33], [23, 32, 20, 15, 28, 31, 34]
STAGE_LABELS = [44, 50, 49, 48, 47, 46, 45]
WING_TOGGLES, WING_BADGES, WING_STARS, WING_LOCKS = [26, 2, 27], [28, 30, 29], [31, 6, 32], [50, 51, 52]
ITEM_TOGGLES, ITEM_TEXT, ITEM_OWNED = [13, 14, 15, 16], [18, 19, 20, 21], [22, 23, 24, 25]
ITEM_COUNT_BOX, ITEM_COUNT = [35, 38, 37, 36], [39, 42, 41, 40]
RESULT_ICONS, RESULT_X = [7, 15, 14, 13, 12, 11, 10, 9, 8], [18, 26, 25, 24, 23, 22, 21, 20, 19]
RESULT_DIGITS = [27, 35, 34, 33, 32, 31, 30, 29, 28]
FOE_NAMES = {23: 'SCT', 25: 'FTR', 26: 'HVY', 30: 'BOS'}


def layout():
    g = {}
    g[0] = {1: (40, 80, 400, 110, lbl('TITLE', TITLE)), 4: (140, 290, 200, 64, btn('PLAY')),
            2: (140, 374, 200, 64, btn('HELP')), 5: (140, 458, 200, 64, btn('ABOUT')),
            3: (140, 542, 200, 64, btn('OPTIONS')), 6: (140, 626, 200, 64, btn('EXIT')),
            7: (404, 716, 64, 64, btn('SND'))}
    g[1] = {1: (90, 100, 300, 70, lbl('OPTIONS', TITLE)), 2: (50, 190, 380, 400, PANE), 3: (0, 0, 0, 0, None),
            7: (70, 220, 150, 60, lbl('MUSIC')), 8: (70, 320, 150, 60, lbl('SOUND')),
            6: (70, 420, 150, 60, lbl('VIBRATE', frames=2)), 4: (70, 510, 340, 50, lbl('TAP ON OR OFF', frames=2)),
            9: (230, 220, 84, 60, 'ON'), 14: (320, 220, 84, 60, 'OFF'),
            11: (230, 320, 84, 60, 'ON'), 10: (320, 320, 84, 60, 'OFF'),
            13: (230, 420, 84, 60, 'ON'), 12: (320, 420, 84, 60, 'OFF'),
            5: (160, 620, 160, 64, btn('BACK'))}
    g[2] = {1: (40, 130, 400, 500, PANE), 3: (90, 150, 300, 64, lbl('ABOUT', TITLE)), 2: (0, 0, 0, 0, None),
            4: (70, 226, 340, 8, lbl('', TITLE, 2)), 6: (70, 506, 340, 8, lbl('', TITLE, 2)),
            7: (70, 240, 340, 260, None), 5: (160, 550, 160, 64, btn('BACK'))}
    g[3] = {1: (50, 270, 380, 270, PANE), 4: (70, 300, 340, 60, [('QUIT STAGE?', LABEL), ('EXIT GAME?', LABEL)]),
            2: (80, 430, 140, 64, btn('YES')), 3: (260, 430, 140, 64, btn('NO'))}
    g[4] = {2: (70, 170, 340, 460, PANE), 1: (140, 190, 200, 60, lbl('PAUSED', TITLE)),
            3: (160, 280, 220, 64, btn('RESUME')), 6: (160, 364, 220, 64, btn('OPTIONS')),
            5: (160, 448, 220, 64, btn('HELP')), 4: (160, 532, 220, 64, btn('QUIT')),
            7: (96, 280, 56, 64, cycle(['>', 'O', '?', 'X'], GO)), 10: (96, 364, 56, 64, 'as 7'),
            9: (96, 448, 56, 64, 'as 7'), 8: (96, 532, 56, 64, 'as 7')}
    g[5] = {1: (0, 0, 480, 56, 'header'), 2: (4, 4, 48, 48, lbl('P1', RED)),
            4: (4, 4, 48, 48, lbl('P2', GREEN)), 3: (4, 4, 48, 48, lbl('P3', BLUE)),
            5: (0, 0, 480, 420, 'overlay'), 8: (60, 10, 140, 22, None), 9: (60, 34, 200, 14, None),
            6: (320, 32, 160, 18, [('', (10, 10, 20, 255))]), 7: (320, 6, 52, 22, lbl('WING')),
            10: (322, 36, 156, 10, None), 11: (264, 4, 52, 48, lbl('II', BTN)),   # clear of the shop's X (400, 0, 80, 80)
            12: (8, 724, 76, 68, [('BOMB', ORANGE), ('POWER', BLUE), ('HEAL', GREEN), ('SHIELD', (80, 200, 255, 255))]),
            13: (90, 724, 76, 68, 'as 12'), 14: (172, 724, 76, 68, 'as 12'), 15: (254, 724, 76, 68, 'as 12'),
            17: (54, 728, 27, 14, None), 20: (136, 728, 27, 14, None), 19: (218, 728, 27, 14, None),
            18: (300, 728, 27, 14, None), 16: (392, 712, 80, 80, [('WING', WING_COLOURS[81]), ('WING\nON', PRESSED)])}
    s = {1: (0, 0, 480, 60, lbl('SELECT STAGE', TITLE)), 2: (16, 66, 448, 390, [('', MAP)]),
         8: (16, 466, 448, 220, PANE), 26: (36, 486, 408, 180, None), 6: (20, 70, 0, 0, None),
         41: (300, 74, 150, 30, None), 38: (220, 74, 76, 30, lbl('BEST')),
         39: (360, 110, 90, 34, cycle(['RANK S', 'RANK A', 'RANK B', 'RANK C'], TITLE)),
         36: (146, 230, 140, 60, lbl('GO!', GO)), 42: (270, 700, 190, 76, btn('START', GO)),
         43: (20, 700, 190, 76, btn('BACK')), 51: (100, 455, 280, 36, None)}
    for e in (37, 3, 40, 4, 52, 53, 54, 55):
        s[e] = (100, 455, 0, 0, None)
    for i, (cx, cy) in enumerate(STAGE_NODES):
        s[STAGE_BUTTONS[i]] = (cx - 30, cy - 30, 60, 60, btn(str(i + 1)))
        s[STAGE_LOCKS[i]] = (cx - 30, cy - 30, 60, 60, lbl('LOCK', LOCK))
        s[STAGE_BOUNDS[i]] = (cx - 30, cy - 30, 60, 60, 'as %d' % STAGE_BUTTONS[i])
        s[STAGE_BADGES[i]] = (cx - 32, cy - 62, 64, 28, lbl('HERE', GO))
        s[STAGE_LABELS[i]] = (100, 455, 280, 36, 'as %d' % STAGE_BUTTONS[i])
    g[6] = s
    p = {1: (0, 0, 480, 60, lbl('SELECT PLANE', TITLE)), 8: (16, 66, 448, 340, PANE), 7: (0, 0, 0, 0, None),
         46: (16, 66, 448, 340, None), 48: (240, 330, 0, 0, None), 47: (240, 330, 0, 0, None),
         43: (30, 76, 150, 34, cycle(['PLANE 1', 'PLANE 2', 'PLANE 3'], TITLE)),
         44: (30, 114, 150, 30, [('RED', RED), ('GREEN', GREEN), ('BLUE', BLUE)]),
         45: (30, 148, 150, 30, cycle(['FAST', 'STRONG', 'WIDE'])),
         4: (270, 76, 60, 26, lbl('ATK')), 5: (270, 108, 60, 26, lbl('DEF')),
         53: (336, 76, 120, 26, None), 54: (336, 108, 120, 26, None),
         34: (24, 210, 50, 70, lbl('<', BTN)), 33: (406, 210, 50, 70, lbl('>', BTN)),
         10: (24, 210, 50, 70, 'as 34'), 9: (406, 210, 50, 70, 'as 33'),
         49: (100, 190, 280, 50, lbl('LOCKED', LOCK)), 3: (0, 692, 480, 108, PANE),
         17: (330, 622, 134, 44, lbl('BUY', GO)), 11: (272, 708, 192, 76, btn('OK', GO)),
         12: (16, 708, 192, 76, btn('BACK'))}
    for i, e in enumerate(WING_TOGGLES):
        x = 24 + 148 * i
        p[e] = (x, 420, 136, 64, btn('WING %d' % (i + 1)))
        p[WING_BADGES[i]] = (x, 486, 136, 8, 'as %d' % WING_BADGES[0])
        p[WING_STARS[i]] = (x, 496, 136, 6, 'as %d' % WING_STARS[0])
        p[WING_LOCKS[i]] = (x + 84, 421, 50, 18, 'as %d' % WING_LOCKS[0])     # above the word's line
    p[WING_BADGES[0]] = (24, 486, 136, 8, [('', WING_COLOURS[w]) for w in (81, 82, 84)])
    p[WING_STARS[0]] = (24, 496, 136, 6, [('', c) for c in (LOCK, TITLE, GO)])
    p[WING_LOCKS[0]] = (108, 421, 50, 18, lbl('LOCK', LOCK))
    for i, word in enumerate(['HEAL', 'POWER', 'BOMB', 'SHIELD']):   # GameState items 2, 1, 0, 3
        p[ITEM_TOGGLES[i]] = (16 + 113 * i, 512, 109, 64, btn(word))
        p[ITEM_OWNED[i]] = (16, 626, 100, 36, 'as %d' % ITEM_OWNED[0])
        p[ITEM_COUNT_BOX[i]] = (120, 626, 100, 36, 'as %d' % ITEM_COUNT_BOX[0])
        p[ITEM_COUNT[i]] = (158, 626, 0, 36, None)
    for i, text in enumerate(['HEAL: FULL HP AND SHIELD', 'POWER: STRONGER SHOTS', 'BOMB: CLEAR THE SCREEN',
                              'SHIELD: BLOCK HITS']):
        p[ITEM_TEXT[i]] = (16, 584, 448, 36, lbl(text))
    p[ITEM_OWNED[0]] = (16, 626, 100, 36, lbl('OWNED'))
    p[ITEM_COUNT_BOX[0]] = (120, 626, 100, 36, [('', (10, 10, 20, 255))])
    g[7] = p
    # LevelScreen paints element 1 first, then 3: the panel, then the title on it
    r = {1: (30, 96, 420, 510, PANE), 3: (90, 108, 300, 50, lbl('RESULT', TITLE)),
         4: (90, 164, 300, 44, [('CLEAR!', ON), ('FAILED', OFF)]), 6: (60, 214, 360, 28, lbl('KILLS', frames=2)),
         2: (60, 404, 150, 40, lbl('BONUS')), 36: (220, 404, 200, 40, None),
         16: (60, 450, 150, 40, lbl('SCORE')), 37: (220, 450, 200, 40, None),
         17: (165, 496, 150, 44, cycle(['RANK S', 'RANK A', 'RANK B', 'RANK C'], TITLE)),
         5: (150, 546, 180, 56, btn('OK', GO))}
    for i in range(9):
        x, y = 44 + 136 * (i % 3), 250 + 50 * (i // 3)
        r[RESULT_ICONS[i]] = (x, y, 50, 44, 'as %d' % RESULT_ICONS[0])
        r[RESULT_X[i]] = (x + 52, y + 10, 16, 24, 'as %d' % RESULT_X[0])
        r[RESULT_DIGITS[i]] = (x + 70, y, 54, 44, None)
    # LevelScreen shows kill slot k (enemy class k + 3) with setAction(k): one frame per class 3-38.
    r[RESULT_ICONS[0]] = (44, 250, 50, 44, [(FOE_NAMES.get(c, 'E%d' % c), LABEL) for c in range(3, 39)])
    r[RESULT_X[0]] = (96, 260, 16, 24, [('X', (0, 0, 0, 0))])
    g[8] = r
    return g


# u.bin animation of each group. A stage load frees all seven and reloads SpriteData.typeIds (1, 2, 3, 6),
# so the screens shown during a stage (options, dialog, pause, HUD, result) use only those.
UI_ANIM = {0: 0, 1: 1, 2: 4, 3: 3, 4: 2, 5: 6, 6: 5, 7: 5, 8: 6}


def ui_files():
    groups = layout()
    sheets = [Sheet() for _ in range(7)]
    anims = [Anim(i, sheets[i]) for i in range(7)]
    rows = {}
    for gid in sorted(groups):
        a, s, actions = anims[UI_ANIM[gid]], sheets[UI_ANIM[gid]], {}
        for e in sorted(groups[gid], key=lambda e: str(groups[gid][e][4]).startswith('as ')):
            x, y, w, h, look = groups[gid][e]
            if look is None:
                action = -1
            elif look == 'overlay':     # the hurt overlay: a translucent red over the whole view, in two halves
                half = s.cell(480, 400, (255, 0, 0, 70))
                action = a.action([a.frame([(half, -240, -210), (half, -240, 190)], (-240, -210, 240, 590))])
            elif look == 'header':      # the HUD's top bar; GameState draws no pause button (5, 11): the bar shows its mark
                px, py, pw, ph = groups[gid][11][:4]
                bar, mark = s.cell(480, 56, (20, 20, 40, 200)), s.cell(pw, ph, BTN, 'rect', 'II')
                action = a.action([a.frame([(bar, -240, -28), (mark, px - 240, py - 28)], (-240, -28, 240, 28))])
            elif look in ('ON', 'OFF'):  # a switch: the code draws the chosen side only, so it shows the other beside it
                left = 0 if look == 'ON' else -90
                on = s.cell(w, h, ON if look == 'ON' else LABEL, 'rect', 'ON')
                off = s.cell(w, h, OFF if look == 'OFF' else LABEL, 'rect', 'OFF')
                action = a.action([a.frame([(on, left - w // 2, -(h // 2)), (off, left + 90 - w // 2, -(h // 2))],
                                           (-(w // 2), -(h // 2), w // 2, h // 2))])
            elif isinstance(look, str):
                action = actions[int(look.split()[1])]
            else:   # the words of one element's frames share one size
                most = min(fit(w, h, word) for word, _ in look)
                action = a.action([a.centred(s.cell(w, h, colour, 'rect', word, most)) for word, colour in look])
            actions[e] = action
            rows[gid, e] = [0, 0, UI_ANIM[gid] if action >= 0 else -1, action, 0 if action >= 0 else -1,
                            0, 0, 0, 0, x, y, w, h, 0, 0, 0, 0, 0]
    f = struct.pack('>iih', 0, 0, 0) + struct.pack('>h', len(groups))
    for gid in sorted(groups):
        count = max(groups[gid]) + 1
        f += struct.pack('>h', count)
        for e in range(count):      # element 0 of each group is never used
            f += struct.pack('>18h', *rows.get((gid, e), [0, 0, -1, -1, -1] + [0] * 13))
    return pack(anims, sheets), f


# ---------------------------------------------------------------- data.bin: tables and stages


def bullet(anim, damage, degrees, speed, x=0, y=0, kind=0, life=0, hit=1):
    """A BulletManager row: kind, animation, action, damage, direction, speed, action after a hit,
    x/y acceleration, x/y offset, flags (0x10 lives until it leaves the view), life, rotation."""
    return [kind, anim, 0, damage, degrees, speed, hit, 0, 0, x, y, 0x10, life, 0]


def fan(anim, damage, speed, angles):
    return [bullet(anim, damage, a, speed, x=(a - 90) // 2) for a in angles]


BULLETS = [                                                   # TileData.layer1Tiles
    [bullet(SHOT_A, 2, 90, 18)],                                                  # 0-3 plane 1, power 0-3
    [bullet(SHOT_A, 2, 90, 18, x=-8), bullet(SHOT_A, 2, 90, 18, x=8)],
    [bullet(SHOT_A, 2, 90, 18), bullet(SHOT_A, 2, 80, 18), bullet(SHOT_A, 2, 100, 18)],
    [bullet(SHOT_A, 2, 90, 18, x=-8), bullet(SHOT_A, 2, 90, 18, x=8), bullet(SHOT_A, 2, 75, 18),
     bullet(SHOT_A, 2, 105, 18), bullet(SHOT_A, 2, 90, 18, y=-12)],
    [bullet(SHOT_B, 4, 90, 14)],                                                  # 4-7 plane 2
    [bullet(SHOT_B, 4, 90, 14, x=-12), bullet(SHOT_B, 4, 90, 14, x=12)],
    [bullet(SHOT_B, 4, 90, 14, x=-16), bullet(SHOT_B, 4, 90, 14), bullet(SHOT_B, 4, 90, 14, x=16)],
    [bullet(SHOT_B, 4, 90, 14, x=-24), bullet(SHOT_B, 4, 90, 14, x=-8), bullet(SHOT_B, 4, 90, 14, x=8),
     bullet(SHOT_B, 4, 90, 14, x=24)],
    fan(SHOT_C, 2, 16, [90]), fan(SHOT_C, 2, 16, [75, 90, 105]),                  # 8-11 plane 3
    fan(SHOT_C, 2, 16, [60, 75, 90, 105, 120]), fan(SHOT_C, 2, 16, [45, 60, 75, 90, 105, 120, 135]),
    [bullet(SHOT_WING, 1, 90, 16)],                                               # 12 wingmen
    [bullet(SHOT_FOE, 8, 270, 6, kind=1)],                                        # 13 aimed at the plane
    [bullet(SHOT_FOE, 6, d, 5) for d in (250, 270, 290)],                         # 14 spread
    [bullet(SHOT_BOSS, 10, d, 4) for d in range(0, 360, 45)],                     # 15 ring
    [bullet(SHOT_BOSS, 10, 270, 8, kind=1)],                                      # 16 aimed, fast
    [bullet(BLAST, 50, 90, 0, life=12, hit=-1)],                                  # 17 bomb blast
]
# TileData.layer0Tiles, rows of bullet set, interval, count (-1 endless), counter. LevelSelectScreen shows
# sets 4-7 for plane 1, 0-3 for plane 2, 8-11 for plane 3 (the last of each at power 3) and 16-18 for
# the wingmen, which fire sets 16 + type; no wingman set may be longer than set 0.
SHOTS_SETS = ([[[4 + p, 6, -1, 0]] for p in range(4)] + [[[p, 4, -1, 0]] for p in range(4)]
              + [[[8 + p, 5, -1, 0]] for p in range(4)]
              + [[[17, 1, -1, 0]],                                                # 12 bomb blasts
                 [[13, 40, -1, 0]], [[14, 50, -1, 0]],                            # 13, 14 enemies
                 [[15, 45, -1, 0], [16, 25, -1, 0]],                              # 15 boss
                 [[12, 6, -1, 0]], [[12, 4, -1, 0]], [[12, 3, -1, 0]]])           # 16-18 wingmen 0-2
HERO_SETS = [4, 0, 8]                 # first shot set of plane 0, 1, 2
BLAST_SET, FOE_AIMED, FOE_SPREAD, BOSS_FIRE = 12, 13, 14, 15

# Moves: signed (dx, dy) per frame; pair 0 is never played. Routes: move, repeats, attack.
MOVES = [[(0, 0), (0, 3)], [(0, 0), (0, 2)], [(0, 0)] + [(2, 2)] * 20 + [(-2, 2)] * 20,
         [(0, 0), (0, 2)], [(0, 0)] + [(2, 0)] * 40 + [(-2, 0)] * 80 + [(2, 0)] * 40]
ROUTES = [[[0, 300, 0]], [[1, 60, 0], [2, 8, 0]], [[1, 400, 0]], [[3, 60, 0]], [[4, 1, 0]]]
DOWN_FAST, ZIGZAG, DOWN_SLOW, BOSS_ENTER, BOSS_HOVER = range(5)

CLASS_COUNT = 101      # Enemy.animationKinds covers classes 0-100
CONTROLLER = 48        # the one class made when the stage loads (class flag bit 0)


def hero_row(i):
    r = [0] * 42
    r[0:8] = [i, i, 0x0E, 0, 1, -1, HERO[i], 0]
    r[15:20] = [6, 0, -1, 100, 100]
    r[22], r[24] = 3, BLAST_SET                       # lives; the shot set of the bomb's sweep
    r[25:31] = [HERO_SETS[i] + p for p in range(4)] + [HERO_SETS[i]] * 2
    r[32] = 10
    r[33:39] = [-1] * 6                               # no drops, no shot when hit
    return r


def controller_row():
    """com.task.ConditionTrigger: won when no live actor is left on group B (the stage's key enemies,
    flag 0x40: its boss), lost when the plane is gone. Every other condition is off (-1)."""
    r = [0] * 37
    r[0:8] = [CONTROLLER, 0, 0x02, 0, 0, -1, OVERLAY, 0]
    r[17] = -1
    for c in (21, 23, 27, 29, 31, 33, 35):
        r[c] = -1
    return r


def foe_row(cls, anim, x, y, hp, route, shot=-1, contact=10, flags=0x26, trigger=0, after=-1, after_repeats=-1,
            hittable=1, area=16):
    r = [0] * 41
    r[0:8] = [cls, 0, flags, 0, 2, -1, anim, 0]
    r[8:14] = [x, y, x - area, y - area, x + area, y + area]
    r[15:20] = [2, trigger, -1, hp, hp]
    r[20:32] = [hittable, 0, contact, 0, -1, 0, -1, route, shot, after, -1, -1]
    r[32:41] = [-1, -1, -1, 0, after_repeats, 0, 0, -1, -1]
    return r


def item_row(kind, anim, x, y):
    """Enemy class 60 carrying a pickup: -1 coin, -2 life, -3 power, -4 heal (taken on touch), -5 bomb
    (taken when shot)."""
    return foe_row(60, anim, x, y, 1, -1, contact=kind, flags=0x06, hittable=1 if kind == -5 else 0)


STAGE_COUNT = 7


def stage_height(k):
    return 1680 + 120 * k


def stage_rows(k):
    h, tough = stage_height(k), k // 2
    rows = [hero_row(0), hero_row(1), hero_row(2), controller_row()]
    waves = ['scouts', 'fighters', 'items', 'heavy', 'scouts', 'fighters']
    y, w = h - 900, 0
    while y > 280:
        wave = waves[w % len(waves)]
        if wave == 'scouts':
            rows += [foe_row(23, SCOUT, x, y - abs(x - 240) // 4, 2 + tough, DOWN_FAST, contact=10)
                     for x in (120, 200, 280, 360)]
        elif wave == 'fighters':
            rows += [foe_row(25, FIGHTER, x, y, 4 + tough, ZIGZAG, FOE_AIMED) for x in (100, 240, 380)]
        elif wave == 'heavy':
            rows.append(foe_row(26, HEAVY, 240, y, 12 + 2 * tough, DOWN_SLOW, FOE_SPREAD, area=24))
        else:
            rows += [item_row(-4, HEAL, 140, y), item_row(-5, BOMB, 240, y - 40), item_row(-3, POWER, 340, y),
                     item_row(-1, COIN, 200, y + 60), item_row(-1, COIN, 280, y + 60)]
        y, w = y - 180, w + 1
    # The boss comes when the view's bottom passes row 11 (trigger 4): at camera y 160, from above the view.
    boss = foe_row(30, BOSS[k], 240, 40, 60 + 20 * k, BOSS_ENTER, BOSS_FIRE, contact=20, flags=0x46,
                   trigger=4, after=BOSS_HOVER, area=70)
    boss[11], boss[13], boss[32] = 960, 1000, 1
    rows.append(boss)
    for i, r in enumerate(rows):
        r[1] = i
    return rows


def shorts(values):
    return b''.join(struct.pack('>h', v) for v in values)


def sets(table, width=None):
    return shorts([len(table)]) + b''.join(shorts([len(s)]) + b''.join(shorts(r) for r in s) for s in table)


def data_file(image_count):
    stage_lists = [sorted(set(STAGE_ANIMS + [BOSS[k]])) for k in range(STAGE_COUNT)]
    assert all(set(ids) & set(GLOBAL_ANIMS) == set(HERO) for ids in stage_lists)
    stages, offsets = b'', []
    for k in range(STAGE_COUNT):
        offsets.append(len(stages))
        rows = [shorts(r) for r in stage_rows(k)]
        starts = [0]
        for r in rows:
            starts.append(starts[-1] + len(r))
        flags = [1, 1, 2, 2, 4, 4, 8][k]
        stages += struct.pack('>hhih', 480, stage_height(k), 0, flags) + shorts([len(rows)])
        stages += b''.join(struct.pack('>i', s) for s in starts) + b''.join(rows)
    offsets.append(len(stages))
    header = struct.pack('>b', STAGE_COUNT) + b''.join(struct.pack('>i', o) for o in offsets)
    header += shorts([480, 800, 24, 24, LEVEL_COUNT, 0, image_count])
    header += b''.join(shorts([len(ids)] + ids) for ids in stage_lists)
    header += struct.pack('>b', CLASS_COUNT)
    header += b''.join(struct.pack('>hhbbb', c, 0, 0, 1 if c == CONTROLLER else 0, 0) for c in range(CLASS_COUNT))
    tables = sets(SHOTS_SETS) + sets(BULLETS) + shorts([0])
    tables += shorts([len(MOVES)]) + b''.join(shorts([len(m)]) + bytes(v & 0xFF for p in m for v in p) for m in MOVES)
    tables += sets(ROUTES)
    sections = [b'', header, b'', tables, b'', b'', b'', stages]
    return b''.join(struct.pack('>i', len(s)) + s for s in sections)


def map_file():
    """One map record per stage (the reader skips the others by offset), 24-pixel tiles, 480 wide and as
    tall as the stage; one empty sprite node and one empty animation node; no tile images."""
    records = []
    for k in range(STAGE_COUNT):
        cols, rows = 20, stage_height(k) // 24
        records.append(struct.pack('>hhbbbb', cols, rows, 24, 24, 0, 0)
                       + bytes(cols * rows) + bytes([0xFF]) * (cols * rows) + bytes(cols * rows))
    offsets = [0]
    for r in records:
        offsets.append(offsets[-1] + len(r))
    sprite_node = struct.pack('>bBB', 0, 0, 0)
    anim_node = struct.pack('>bbb', 0, 0, 0)
    return (struct.pack('>iib', 0, 0, 0) + struct.pack('>i', 0)
            + struct.pack('>B', STAGE_COUNT) + b''.join(struct.pack('>i', o) for o in offsets) + b''.join(records)
            + struct.pack('>B', 1) + struct.pack('>ii', 0, len(sprite_node)) + sprite_node
            + struct.pack('>b', 1) + struct.pack('>ii', 0, len(anim_node)) + anim_node
            + struct.pack('>i', 0))


# 3x5 digits, then '-', one octal digit a row (left pixel = high bit): strokes that stay apart when a 9-pixel cell
# shows at half size.
DIGITS = [[int(c, 8) for c in g] for g in '75557 26227 71747 71317 55711 74717 74757 71122 75757 75717 00700'.split()]
# Strip: cell width and height as GameUtils.drawScore* cut them, glyph height (the item counts' rects show the top 11
# rows of run_score), colour.
STRIPS = {'run_score': (9, 12, 11, WHITE), 'num_tools': (9, 17, 17, WHITE), 'num_diff': (10, 16, 16, WHITE),
          'num_js1': (19, 24, 24, WHITE), 'num_score': (17, 21, 21, YELLOW), 'num_js2': (24, 27, 27, YELLOW)}


def digit_strip(w, h, glyph_h, rgba):
    """Eleven cells, 0-9 then '-', each glyph filling its cell but for a gap on the right."""
    canvas = Canvas(11 * w, h)
    for n, rows in enumerate(DIGITS):
        canvas.glyph(n * w, 0, None, (w - max(1, w // 8)) / 3, rgba, rows, 3, glyph_h / 5)
    return canvas.png()


def font_file():
    """BitmapFont: a white glyph atlas (PNG), then a rect per character; lower case uses the capitals."""
    chars = sorted(GLYPHS)
    canvas = Canvas(16 * 12, (len(chars) + 15) // 16 * 16)
    glyphs = []
    for n, ch in enumerate(chars):
        x, y = n % 16 * 12, n // 16 * 16
        canvas.glyph(x + 1, y + 1, ch, 2, (255, 255, 255, 255))
        glyphs.append((ord(ch), x, y))
        if ch.isalpha():
            glyphs.append((ord(ch.lower()), x, y))
    data = canvas.png()
    out = struct.pack('>ii', len(data), 0) + data + struct.pack('>iih', canvas.w, canvas.h, len(glyphs))
    return out + b''.join(struct.pack('>ihhhh', c, x, y, 12, 16) for c, x, y in glyphs)


def main():
    scene, image_count = scene_pack()
    ui, layout_file = ui_files()
    files = {'data/a.bin': scene, 'data/u.bin': ui, 'data/f.bin': layout_file,
             'data/data.bin': data_file(image_count), 'data/m.bin': map_file(), 'font/font0.ttf': font_file()}
    files.update({'awf/%s.png' % name: digit_strip(*strip) for name, strip in STRIPS.items()})
    for name, content in files.items():
        path = os.path.join(OUT, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(content)
        print(name, len(content))


if __name__ == '__main__':
    main()
