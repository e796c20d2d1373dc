/**
 * Holds the game's shared constants and has no methods: flags, small numeric codes, lookup arrays,
 * image base names, colour values and English display text that other classes read as static
 * fields. Arrays are tied together only by index and length. The seven-entry arrays share one
 * index range, the three-row jagged tables share a row index, and the fourteen image entries come
 * in A/B pairs. STAT_DESCRIPTIONS is the only field built by calls rather than literals. It is
 * assembled during class initialization from the life, strength and defence tables, so it depends
 * on the order in which the fields are declared.
 */
public final class GameData {

   /**
    * Static final booleans, numbers and Strings given literal values are compile-time constants,
    * so javac copies their values into every class that reads them; changing one means rebuilding
    * those classes as well.
    */
   public static final boolean debugDisabled = false;
   public static final boolean soundEnabled = true;
   public static final boolean cheatsDisabled = false;

   /**
    * The negative codes are not declared in numeric order (-12 comes before -9), so don't read
    * this block as a contiguous range or loop over it by declaration order.
    */
   public static final byte STATE_NEG_TWO = -2;
   public static final byte STATE_NEG_THREE = -3;
   public static final byte STATE_NEG_FOUR = -4;
   public static final byte STATE_NEG_FIVE = -5;
   public static final byte STATE_NEG_SIX = -6;
   public static final byte STATE_NEG_SEVEN = -7;
   public static final byte STATE_NEG_TWELVE = -12;
   public static final byte STATE_NEG_NINE = -9;
   public static final byte STATE_NEG_THIRTEEN = -13;

   /**
    * STATE_NONE has the value -1, the same value used in FIGHTER_BACKGROUNDS.
    */
   public static final byte STATE_NONE = -1;
   public static final byte STATE_NEG_ELEVEN = -11;

   public static final byte DIR_RIGHT = 1;
   public static final byte DIR_DOWN = 2;
   public static final byte KEY_LEFT_CODE = 4;
   public static final byte KEY_UP_CODE = 5;
   public static final byte KEY_RIGHT_CODE = 6;
   public static final byte KEY_DOWN_CODE = 7;
   public static final byte KEY_FIRE_CODE = 9;

   public static final byte CHAR_RANGE_START = 41;
   public static final byte CHAR_MINUS = 45;
   public static final byte CHAR_PERIOD = 46;
   /**
    * CHAR_ZERO through CHAR_NINE are the consecutive ASCII codes 48 to 57, so a digit d maps to
    * CHAR_ZERO + d. For example, 7 gives 48 + 7 = 55, which is CHAR_SEVEN. The sum is an int and
    * needs a cast back to byte or char.
    */
   public static final byte CHAR_ZERO = 48;
   public static final byte CHAR_ONE = 49;
   public static final byte CHAR_TWO = 50;
   public static final byte CHAR_THREE = 51;
   public static final byte CHAR_FOUR = 52;
   public static final byte CHAR_FIVE = 53;
   public static final byte CHAR_SIX = 54;
   public static final byte CHAR_SEVEN = 55;
   public static final byte CHAR_EIGHT = 56;
   public static final byte CHAR_NINE = 57;
   public static final byte CHAR_COLON = 58;
   public static final byte CHAR_SEMICOLON = 59;
   public static final byte CHAR_LESS = 60;
   public static final byte CHAR_EQUAL = 61;

   public static final byte PLAYER_IDLE = 0;
   public static final byte PLAYER_ATTACK = 1;
   public static final byte PLAYER_BLOCK = 3;
   public static final byte PLAYER_DODGE = 4;
   public static final byte PLAYER_HURT = 5;

   /**
    * Six phases numbered 0 to 5 without gaps, so a six-entry array can be indexed by phase
    * directly.
    */
   public static final byte PHASE_START = 0;
   public static final byte PHASE_FIGHT = 1;
   public static final byte PHASE_PAUSE = 2;
   public static final byte PHASE_WIN = 3;
   public static final byte PHASE_LOSE = 4;
   public static final byte PHASE_END = 5;

   /**
    * Four values, 0 to 3, the same count as PAUSE_MENU_LABELS, CAREER_MENU_LABELS and
    * MODE_DESCRIPTIONS.
    */
   public static final byte MENU_FIRST = 0;
   public static final byte MENU_SECOND = 1;
   public static final byte MENU_THIRD = 2;
   public static final byte MENU_FOURTH = 3;

   public static final byte TAB_ZERO = 0;
   public static final byte TAB_ONE = 1;
   public static final byte TAB_TWO = 2;

   public static final byte ROUND_ZERO = 0;

   public static final byte SIDE_LEFT = 0;
   public static final byte SIDE_RIGHT = 1;
   public static final byte SIDE_TOP = 2;
   public static final byte SIDE_BOTTOM = 3;

   /**
    * Index 2 is the last row of every three-row level table, such as STRENGTH_TABLE,
    * LEVEL_OPPONENTS and LEVEL_DESCRIPTIONS.
    */
   public static final byte LEVEL_THREE_INDEX = 2;
   public static final byte LIMIT_EIGHT = 8;
   public static final byte COUNT_TWO = 2;

   /**
    * Nine entries that swing 0, 2, 0, -2 and back to 0. The last entry repeats the first, so a
    * full pass ends where it started; stepping with index % 8 never reaches entry 8.
    */
   public static final byte[] SINE_TABLE = new byte[]{
           0, 1, 2, 1, 0, -1, -2, -1, 0
   };

   public static final byte STEP_TWO = 2;
   public static final byte STEP_FOUR = 4;
   public static final byte STEP_SIX = 6;
   public static final byte STEP_EIGHT = 8;
   public static final byte STEP_SEVEN = 7;
   public static final byte STEP_THREE = 3;
   public static final byte STEP_FIVE = 5;

   public static final byte CODE_TEN = 10;
   public static final byte CODE_ELEVEN = 11;
   public static final byte CODE_TWELVE = 12;
   public static final byte CODE_THIRTEEN = 13;
   public static final byte CODE_FOURTEEN = 14;
   public static final byte CODE_FIFTEEN = 15;
   public static final byte CODE_SIXTEEN = 16;
   public static final byte CODE_SEVENTEEN = 17;
   public static final byte CODE_EIGHTEEN = 18;
   public static final byte CODE_NINETEEN = 19;
   public static final byte CODE_FORTY_TWO = 42;
   public static final byte CODE_THIRTY_FIVE = 35;
   public static final byte CODE_THIRTY_EIGHT = 38;

   public static final byte FRAME_FIVE = 5;
   public static final byte ANIM_ONE = 1;
   public static final byte ANIM_TWO = 2;
   public static final byte SPEED_ONE = 1;
   public static final byte SPEED_TWO = 2;

   public static final byte ACTION_ZERO = 0;
   /**
    * ACTION_ZERO_ALT is a separate constant with the same value as ACTION_ZERO; changing one does
    * not change the other.
    */
   public static final byte ACTION_ZERO_ALT = 0;
   public static final byte ACTION_ONE = 1;
   public static final byte ACTION_TWO = 2;
   public static final byte ACTION_THREE = 3;
   public static final byte ACTION_FOUR = 4;
   public static final byte ACTION_FIVE = 5;
   public static final byte ACTION_SIX = 6;
   public static final byte ACTION_SEVEN = 7;

   /**
    * Each id equals its own index, 0 to 13, so it also indexes SPRITE_FILE_SIZES and
    * FIGHTER_IMAGE_NAMES. Marking an array final fixes only the reference; any class can still
    * write its elements.
    */
   public static final byte[] SPRITE_IDS = new byte[]{
           0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13
   };

   /**
    * Fourteen numbers in the same order as FIGHTER_IMAGE_NAMES; for example, entry 0 (1036) lines
    * up with the first name.
    */
   public static final int[] SPRITE_FILE_SIZES = new int[]{1036, 448, 973, 422, 697, 408, 1055, 439, 846, 544, 971, 439, 1134, 555};

   /**
    * Seven A/B pairs, so the pair for a seven-range index k sits at 2k and 2k + 1. For example, k
    * = 2 gives entries 4 and 5.
    */
   public static final String[] FIGHTER_IMAGE_NAMES = new String[]{
           "laohuA", "laohuB", "bearA", "bearB", "wuzeiA", "wuzeiB", "houziA", "houziB", "qieA", "qieB", "banmaA", "banmaB", "waixingA", "waixingB"
   };

   /**
    * Seven entries, one per slot of the seven-entry range shared with FIGHTER_NAMES,
    * FIGHTER_DISPLAY_NAMES, FIGHTER_BACKGROUNDS and the hit-frame arrays.
    */
   public static final byte[] FIGHTER_FRAME_WIDTHS = new byte[]{
           69, 46, 44, 40, 41, 40, 35
   };

   public static final String[] FIGHTER_NAMES = new String[]{
           "laohu", "xiong", "wuzei", "houzi", "qie", "bm", "waixing"
   };

   public static final String[] ACTION_IMAGE_NAMES = new String[]{
           "nu", "nu_huo", "daoju1", "caiquan_bjc", "nuquan"
   };

   public static final String[] TITLE_IMAGE_NAMES = new String[]{
           "soco", "biaoti", "jueding"
   };

   public static final String[] MENU_ICON_NAMES = new String[]{
           "selectcancel", "tubiao", "jiantou"
   };

   /**
    * Twelve entries, the same length as MENU_ACTION_KEYS but with different contents. The first
    * five are not in the order of MAIN_MENU_LABELS: index 1 is "help" here but "High Score" there,
    * so one index does not pick matching entries.
    */
   public static final String[] MENU_ITEM_NAMES = new String[]{
           "newgame", "help", "about", "highscore", "exit",
           "career mode", "quick play", "teambattle", "luckyhands",
           "continue", "howtoplay", "gamemode"
   };

   public static final String[] PAUSE_MENU_LABELS = new String[]{
           "Resume", "Help", "Main Menu", "Exit"
   };

   /**
    * Twelve keys; index 0 is "resume", matching PAUSE_MENU_LABELS[0], but index 1 is "settings"
    * here and "Help" there.
    */
   public static final String[] MENU_ACTION_KEYS = new String[]{
           "resume", "settings", "help", "mainmenu", "exit", "howtoplay", "highscore", "gamemode", "ready", "round", "timeover", "fight"
   };

   public static final int SCREEN_ROWS = 13;
   public static final int SCREEN_COLUMNS_TOTAL = 43;

   /**
    * Ten names, while ITEM_DESCRIPTIONS has seven, so indices 7 to 9 are valid here but out of
    * range there.
    */
   public static final String[] ITEM_NAMES = new String[]{
           "daoju_zhuan", "daoju_zhutong", "daoju_moshui", "daoju_xiangjiao", "daoju_bing",
           "daoju_mazhang", "daoju_dian", "daoju_zhadan", "daoju_shui", "daoju_yao"
   };

   /**
    * Read in parallel with EFFECT_FRAME_COUNTS; entries 0 and 2 have the same name and the same
    * frame count, 7.
    */
   public static final String[] EFFECT_NAMES = new String[]{
           "word0", "fury_circle", "word0"
   };

   public static final int[] EFFECT_FRAME_COUNTS = new int[]{7, 12, 7};

   public static final byte HIT_NONE = 0;
   public static final byte HIT_LIGHT = 1;
   public static final byte HIT_MEDIUM = 2;
   public static final byte HIT_HEAVY = 3;
   /**
    * The stun values are not ascending in declaration order: 18, 30, 26, 37.
    */
   public static final byte HIT_STUN_EIGHTEEN = 18;
   public static final byte HIT_STUN_THIRTY = 30;
   public static final byte HIT_STUN_TWENTY_SIX = 26;
   public static final byte HIT_STUN_THIRTY_SEVEN = 37;
   public static final byte OUTCOME_NONE = 0;
   public static final byte OUTCOME_WIN = 1;
   public static final byte OUTCOME_LOSE = 2;
   public static final byte OUTCOME_DRAW = 3;
   public static final byte OUTCOME_ESCAPE = 4;

   public static final byte RESULT_NONE = 0;
   public static final byte RESULT_ONE = 1;
   public static final byte RESULT_TWO = 2;
   public static final byte RESULT_THREE = 3;
   public static final byte RESULT_FOUR = 4;
   public static final byte RESULT_FIVE = 5;
   public static final byte RESULT_SIX = 6;
   public static final byte RESULT_SEVEN = 7;

   /**
    * The three hand values are 0 to 2, and RPS_NONE takes the next value, 3, so a value below 3 is
    * a real choice.
    */
   public static final byte RPS_ROCK = 0;
   public static final byte RPS_PAPER = 1;
   public static final byte RPS_SCISSORS = 2;
   public static final byte RPS_NONE = 3;

   public static final byte AI_ZERO = 0;
   public static final byte AI_ONE = 1;
   public static final byte AI_TWO = 2;
   public static final byte AI_THREE = 3;
   public static final byte AI_FOUR = 4;

   /**
    * Seven entries in the shared seven range. The -1 entries equal STATE_NONE, and the others are
    * 0, 2 and 4.
    */
   public static final byte[] FIGHTER_BACKGROUNDS = new byte[]{
           -1, -1, 2, -1, 0, -1, 4
   };

   public static final byte ROLE_ZERO = 0;
   public static final byte ROLE_ONE = 1;
   public static final byte ROLE_TWO = 2;
   public static final byte ROLE_THREE = 3;
   public static final byte ROLE_FOUR = 4;
   public static final byte ROLE_FIVE = 5;
   public static final byte ROLE_SIX = 6;
   public static final byte ROLE_SEVEN = 7;
   public static final byte ROLE_EIGHT = 8;
   public static final byte ROLE_NINE = 9;
   public static final byte ROLE_TEN = 10;
   public static final byte HEALTH_EIGHT = 8;
   public static final byte HEALTH_TWO = 2;
   public static final byte HEALTH_THREE = 3;
   public static final byte HEALTH_FOUR = 4;
   public static final byte HEALTH_FIVE = 5;
   public static final byte HEALTH_ELEVEN = 11;
   public static final byte HEALTH_FIFTEEN = 15;
   public static final byte HEALTH_EIGHTEEN = 18;
   public static final byte HEALTH_TWENTY_ONE = 21;
   public static final byte HEALTH_TWENTY_TWO = 22;

   /**
    * The three hit-frame arrays each have seven entries. ENEMY_PUNCH_HIT_FRAMES is all 2, while
    * this array and SPECIAL_HIT_FRAMES differ from 2 at a few indices, such as 1 at index 1 here.
    */
   public static final byte[] PUNCH_HIT_FRAMES = new byte[]{
           2, 1, 3, 2, 2, 2, 2
   };

   public static final byte[] ENEMY_PUNCH_HIT_FRAMES = new byte[]{
           2, 2, 2, 2, 2, 2, 2
   };

   public static final byte[] SPECIAL_HIT_FRAMES = new byte[]{
           2, 2, 2, 2, 1, 2, 2
   };

   /**
    * Only index 4 is true, in both this array and ENEMY_SPECIAL_PUSHES_RIGHT. They are equal in
    * content but are two distinct arrays, so an edit to one leaves the other unchanged.
    */
   public static final boolean[] PLAYER_SPECIAL_PUSHES_RIGHT = new boolean[]{
           false, false, false, false, true, false, false
   };

   public static final boolean[] ENEMY_SPECIAL_PUSHES_RIGHT = new boolean[]{
           false, false, false, false, true, false, false
   };

   /**
    * Eleven entries, four more than the seven-entry arrays; the last three are 1 here and in
    * ENEMY_LIFTS, which has the same length.
    */
   public static final short[] FIGHTER_HEIGHTS = new short[]{
           77, 83, 58, 76, 71, 87, 88, 75, 1, 1, 1
   };

   public static final short[] ENEMY_LIFTS = new short[]{
           33, 42, 18, 40, 31, 46, 30, 40, 1, 1, 1
   };

   /**
    * Despite the names, both are 80, not Short.MAX_VALUE or Integer.MAX_VALUE.
    */
   public static final short MAX_SHORT = 80;
   public static final int MAX_INT = 80;

   /**
    * Jagged rows of 6, 7 and 8 entries. DEFENCE_TABLE, LIFE_TABLE, DODGE_CHANCE_TABLE and
    * GUARD_CHANCE_TABLE share these exact row lengths. Check the row length before indexing with a
    * column taken from another table.
    */
   public static final byte[][] STRENGTH_TABLE = new byte[][]{
           {13, 15, 15, 16, 16, 17},
           {13, 14, 15, 15, 16, 17, 18},
           {15, 15, 16, 16, 17, 18, 19, 20}
   };

   /**
    * Row 1 holds exactly the same seven values as LEVEL_DEFENCES.
    */
   public static final byte[][] DEFENCE_TABLE = new byte[][]{
           {10, 10, 11, 12, 13, 15},
           {10, 10, 10, 12, 12, 13, 15},
           {10, 12, 15, 15, 15, 15, 15, 16}
   };

   /**
    * Every entry in every row is 500, as in LEVEL_LIFE_VALUES.
    */
   public static final short[][] LIFE_TABLE = new short[][]{
           {500, 500, 500, 500, 500, 500},
           {500, 500, 500, 500, 500, 500, 500},
           {500, 500, 500, 500, 500, 500, 500, 500}
   };

   public static final byte[][] DODGE_CHANCE_TABLE = new byte[][]{
           {45, 50, 50, 50, 55, 55},
           {45, 45, 45, 50, 50, 50, 55},
           {45, 50, 50, 50, 55, 55, 55, 60}
   };

   public static final byte[][] GUARD_CHANCE_TABLE = new byte[][]{
           {40, 45, 50, 50, 50, 55},
           {40, 45, 45, 45, 50, 50, 55},
           {45, 45, 45, 50, 50, 50, 55, 60}
   };

   /**
    * Rows here are one entry shorter than in the tables above (5, 6 and 7), the same lengths as
    * the rows of LEVEL_OPPONENTS.
    */
   public static final byte[][] COUNTER_CHANCE_TABLE = new byte[][]{
           {35, 40, 45, 50, 50},
           {40, 45, 45, 45, 50, 50},
           {40, 45, 45, 50, 50, 50, 55}
   };

   /**
    * Row lengths 5, 6 and 7, the same as COUNTER_CHANCE_TABLE, so a column valid for one of these
    * two tables is valid for the other.
    */
   public static final byte[][] PUNCH_CHANCE_TABLE = new byte[][]{
           {25, 25, 30, 35, 40},
           {30, 30, 30, 35, 35, 40},
           {35, 35, 35, 40, 40, 40, 45}
   };

   /**
    * The LEVEL_ arrays below each have seven entries, the length of the last row of
    * LEVEL_OPPONENTS, COUNTER_CHANCE_TABLE and PUNCH_CHANCE_TABLE.
    */
   public static final byte[] LEVEL_STRENGTHS = new byte[]{
           15, 15, 15, 16, 16, 17, 18
   };

   public static final byte[] LEVEL_DEFENCES = new byte[]{
           10, 10, 10, 12, 12, 13, 15
   };

   public static final short[] LEVEL_LIFE_VALUES = new short[]{
           500, 500, 500, 500, 500, 500, 500
   };

   public static final byte[] LEVEL_DODGE_CHANCES = new byte[]{
           55, 55, 55, 55, 55, 60, 60
   };

   public static final byte[] LEVEL_GUARD_CHANCES = new byte[]{
           50, 50, 50, 50, 50, 55, 55
   };

   public static final byte[] LEVEL_COUNTER_CHANCES = new byte[]{
           45, 45, 45, 45, 45, 50, 50
   };

   public static final byte[] LEVEL_PUNCH_CHANCES = new byte[]{
           20, 25, 30, 30, 35, 40, 45
   };

   public static final byte LIMIT_TWENTY = 20;
   public static final byte LIMIT_TEN = 10;
   public static final int LIMIT_TWO_FIFTY = 250;
   public static final byte COUNT_TWO_ALT = 2;

   /**
    * Row r holds 0 through 4 + r, so its length is 5 + r. Every value is below 7 and so is a valid
    * index into the seven-entry arrays. For example, row 2, column 6 gives 6, the last
    * FIGHTER_NAMES slot.
    */
   public static final byte[][] LEVEL_OPPONENTS = new byte[][]{
           {0, 1, 2, 3, 4},
           {0, 1, 2, 3, 4, 5},
           {0, 1, 2, 3, 4, 5, 6}
   };

   /**
    * Row r has 5 + r strings built from columns 0 to 4 + r of LIFE_TABLE, STRENGTH_TABLE and
    * DEFENCE_TABLE. Each string has the form "LIFE: 500/nSTRENGTH: 13/nDEFENCE: 10/n", and "/n" is
    * the two characters slash and n, not a Java newline. This field must stay below those tables,
    * because Java rejects a plain-name forward reference in a static initializer. It is built once
    * at class load, so later edits to the tables do not reach it.
    */
   public static String[][] STAT_DESCRIPTIONS = new String[][]{
           {
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[0][0]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[0][0]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[0][0]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[0][1]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[0][1]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[0][1]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[0][2]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[0][2]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[0][2]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[0][3]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[0][3]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[0][3]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[0][4]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[0][4]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[0][4]).append("/n").toString()
           },
           {
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[1][0]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[1][0]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[1][0]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[1][1]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[1][1]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[1][1]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[1][2]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[1][2]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[1][2]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[1][3]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[1][3]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[1][3]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[1][4]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[1][4]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[1][4]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[1][5]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[1][5]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[1][5]).append("/n").toString()
           },
           {
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[2][0]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[2][0]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[2][0]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[2][1]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[2][1]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[2][1]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[2][2]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[2][2]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[2][2]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[2][3]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[2][3]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[2][3]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[2][4]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[2][4]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[2][4]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[2][5]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[2][5]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[2][5]).append("/n").toString(),
                   new StringBuffer().append("LIFE: ").append(LIFE_TABLE[2][6]).append("/n").append("STRENGTH: ").append(STRENGTH_TABLE[2][6]).append("/n").append("DEFENCE: ").append(DEFENCE_TABLE[2][6]).append("/n").toString()
           }
   };

   public static final byte STATE_SEVEN = 7;
   public static final byte STATE_EIGHT = 8;

   public static final byte LEVEL_ZERO = 0;
   public static final byte LEVEL_ONE = 1;
   public static final byte LEVEL_TWO = 2;
   public static final byte LEVEL_THREE = 3;

   /**
    * COLOR_NONE is 0, and the other colour values are all distinct.
    */
   public static final int COLOR_NONE = 0;
   public static final int COLOR_RED = 16711680;
   public static final int COLOR_YELLOW = 16776885;
   public static final int COLOR_WHITE = 16777215;
   public static final int COLOR_ORANGE = 16743851;
   public static final int COLOR_TEAL = 7796706;
   public static final int COLOR_PINK = 16704574;
   public static final int COLOR_GREEN = 7543552;

   /**
    * Five palettes of six ints each, with values rising from index 0 to 5 in every palette, so one
    * index from 0 to 5 is valid for all five.
    */
   public static final int[] COLOR_PALETTE_A = new int[]{
           42435, 1556427, 2216917, 3137488, 5369044, 8583641
   };

   public static final int[] COLOR_PALETTE_B = new int[]{
           15109599, 15573451, 15580335, 15585953, 15589253, 15592823
   };

   public static final int[] COLOR_PALETTE_C = new int[]{
           4305382, 5488102, 6606822, 7789286, 10084582, 12838630
   };

   public static final int[] COLOR_PALETTE_D = new int[]{
           15826054, 15831188, 15839154, 15845806, 15849390, 15852468
   };

   public static final int[] COLOR_PALETTE_E = new int[]{
           16034175, 16626313, 16630665, 16634249, 16637840, 16641699
   };

   public static final int SCORE_LIMIT = 1000;

   public static final byte TURN_ZERO = 0;
   public static final byte TURN_ONE = 1;
   public static final byte TURN_TWO = 2;
   /**
    * Four separate time limits, all within byte range (up to 100). OFFSET_NEG_TEN and
    * OFFSET_THIRTY are signed offsets, not limits.
    */
   public static final byte TIME_LIMIT_HUNDRED = 100;
   public static final byte TIME_LIMIT_TWENTY = 20;
   public static final byte TIME_LIMIT_NINETY = 90;
   public static final byte TIME_LIMIT_FIFTY = 50;
   public static final byte OFFSET_NEG_TEN = -10;
   public static final byte OFFSET_THIRTY = 30;

   public static final int TIMER_TOTAL = 1188;

   public static final byte ANGLE_STEP = 45;
   public static final byte ANGLE_STEP_ALT = 45;

   /**
    * Each value appears twice, so entry k is 30 * (k / 2) with integer division. For example, k =
    * 5 gives 30 * 2 = 60.
    */
   public static final int[] MOVE_ICON_OFFSETS = new int[]{
           0, 0, 30, 30, 60, 60, 90, 90, 120, 120, 150, 150
   };

   public static final byte JUMP_ONE = 1;
   public static final byte JUMP_THREE = 3;
   public static final byte JUMP_ZERO = 0;
   public static final byte JUMP_ONE_ALT = 1;
   public static final byte JUMP_TWO = 2;

   /**
    * Ten steps that rise to a peak at index 4 (30 here, 28 in ENEMY_DODGE_OFFSETS), fall back
    * symmetrically and end at 0.
    */
   public static final byte[] PLAYER_DODGE_OFFSETS = new byte[]{
           10, 17, 24, 28, 30, 28, 24, 17, 10, 0
   };

   public static final byte[] ENEMY_DODGE_OFFSETS = new byte[]{
           5, 12, 18, 24, 28, 24, 18, 12, 5, 0
   };

   /**
    * Several of these share a value (three 60s, two 4s, two 3s) but are separate constants, so
    * each must be edited on its own.
    */
   public static final byte SHAKE_EIGHT = 8;
   public static final byte DURATION_SIXTY = 60;
   public static final byte DURATION_SIXTY_ALT = 60;
   public static final byte FRAMES_FOUR = 4;
   public static final byte FRAMES_FOUR_ALT = 4;
   public static final byte FRAMES_THREE = 3;
   public static final byte DURATION_SIXTY_TWO = 60;
   public static final byte FRAMES_EIGHT = 8;
   public static final byte FRAMES_TWO = 2;
   public static final byte FRAMES_THIRTY_SEVEN = 37;
   public static final byte FRAMES_THREE_ALT = 3;
   public static final byte FRAMES_ELEVEN = 11;

   /**
    * Thirty-six characters, each digit 0 to 9 and each lowercase letter exactly once, but digits
    * are mixed in among the letters. A value written with this alphabet therefore differs from
    * Integer.toString(value, 36); for example, index 2 is 'a', not '2'.
    */
   public static final char[] BASE36_ALPHABET = new char[]{
           '0', '1', 'a', 'b', 'c', '2', 'd', 'e', 'f', '3', 'g', 'h', 'i', '4', 'j', 'k', 'l', '5', 'm', 'n', 'o', '6', 'p', 'q', 'r', 's', '7', 't', 'u', 'v', '8', 'w', 'x', 'y', 'z', '9'
   };

   /**
    * Together the grid has 12 * 6 = 72 cells.
    */
   public static final int GRID_WIDTH = 12;
   public static final int GRID_HEIGHT = 6;

   /**
    * Five labels, in a different order from the first five MENU_ITEM_NAMES entries, so index them
    * separately.
    */
   public static final String[] MAIN_MENU_LABELS = new String[]{
           "New Game", "High Score", "Help", "About", "Exit"
   };

   /**
    * Four labels in the same order as the four MODE_DESCRIPTIONS entries, so index i of one
    * matches index i of the other.
    */
   public static final String[] CAREER_MENU_LABELS = new String[]{
           "Career Mode", "Quick Play", "Teambattle", "Luckyhands"
   };

   public static final String[] CONTINUE_MENU_LABELS = new String[]{
           "Continue", "New Game"
   };

   public static final String LABEL_SELECT_FIGHTER = "Select Fighter";
   public static final String LABEL_WAITING_RIVAL = "Waiting Rival";
   public static final String LABEL_LOADING = "Loading";
   public static final String LABEL_EXIT_GAME_QUESTION = "Exit Game?";
   public static final String LABEL_RETURN_MENU_QUESTION = "Return to main menu?";
   public static final String LABEL_YES = "Yes";
   public static final String LABEL_NO = "No";
   public static final String LABEL_THANK_YOU = "Thank you.";
   public static final String LABEL_CONTINUE_QUESTION = "Continue?";
   public static final String LABEL_SELECT = "Select";
   public static final String LABEL_BACK = "Back";
   public static final String LABEL_MENU = "Menu";

   /**
    * Three entries, one per row of the three-row level tables. "/n" is a literal two-character
    * marker here too.
    */
   public static final String[] LEVEL_DESCRIPTIONS = new String[]{
           "Normal/n Open./nBoss: James/nOpen./n",
           "Hard/nOpen./nBoss: Billy/nOpen./n",
           "Super Boss: /nSpock/nOpen./n"
   };

   /**
    * Entries use "/n" as a literal two-character marker, as in the other texts; only the first two
    * entries contain it.
    */
   public static final String[] TUTORIAL_HINTS = new String[]{
           "4/left: dodge left/n6/right: dodge right/n5/ok key: punch8/down: Block",
           "Move to get item/n2/up: use item",
           "Press 0 to release hard punch ",
           "When the directional keys sign move to the circle, press related keys. If all are correct, hard punch will be released."
   };

   /**
    * "-|-" starts each section in HELP_TEXT and in every MODE_DESCRIPTIONS entry.
    */
   public static final String SEPARATOR_TEXT = "-|-";
   /**
    * ABOUT_TEXT contains this exact token, and VERSION_STRING is the version value defined beside
    * it.
    */
   public static final String VERSION_PLACEHOLDER = "-ver-";
   public static final String ABOUT_TEXT = "ABOUT/nVersion: -ver-/nInformation and Support/nExample Studio/nCo.,Ltd/nCopyright/n 2007 EXAMPLE STUDIO/n";
   public static final String VERSION_STRING = "0.0.1";
   /**
    * Contains two sections, each opened by SEPARATOR_TEXT. It uses "/n" and "/p" as literal
    * two-character markers, with "/p" appearing at the end of some paragraphs.
    */
   public static final String HELP_TEXT = "-|-How To Play/n/n2/up: use items/n4/left: dodge left/n5/ok key: punch/n6/right: dodge right/n8/down: Block/n0: hard punch/n/p-|-Game Mode/n/nCareer Mode:/nPlayer choose one role./nAfter player knocked down all opponents,will win golden belt [different fighter has different property attribute]./pQuick Play:/nPlayer choose one role.After player knocked down each opponent,will be asked if go on game or quit to be back to previous menu./n/pTeam Battle:/nPlayer choose two roles as a team to defeat opponent team./n/pRock, Paper, Scissors:/nPlayer will be given one role by random to fight against opponent in a finger-guessing game./nThe winner of RPS [Rock, Paper, Scissors] game gets right to punch opponent./n";

   /**
    * Each entry opens with SEPARATOR_TEXT, like the sections in HELP_TEXT.
    */
   public static final String[] MODE_DESCRIPTIONS = new String[]{
           "-|-Career Mode/n/nPlayer chooses a fighter to fight through light/middle/heavy weights’opponents. Then three strongest hidden opponents will be unlocked. Beat all of them and become the boxing Champion and the Animal King!",
           "-|-Quick Play/n/nFighters fight with each other freely, for practice and enjoyment. Knock down as many opponents as possible!",
           "-|-Teambattle/n/nChoose a fighter and a partner as a team to fight against other teams. Fight on to become the strongest team!",
           "-|-Luckyhands/n/nPlay paper, scissors, stone game. Who wins will have the chance to punch the opponent. Purely luck. Let’s see how far you can go with luck!"
   };

   public static final String LABEL_PRESS_ANY_KEY = "Press Any Key";
   public static final String LABEL_HIGH_SCORE = "High Score";

   /**
    * Seven entries, three fewer than ITEM_NAMES.
    */
   public static final String[] ITEM_DESCRIPTIONS = new String[]{
           "Item:brick. Give opponent a great blow.",
           "Item:ink. Blind opponent for a while.",
           "Item:bamboo. Knock out opponent's item.",
           "Item:banana. Slip opponent fall over.",
           "Item:ice. Cool down opponent's anger.",
           "Item:horseshoe. Knock opponent dizzy.",
           "Spock: Item-lightning. Strike opponent."
   };

   /**
    * Seven display names in the shared seven-entry range, read in parallel with FIGHTER_NAMES and
    * the other per-slot arrays.
    */
   public static final String[] FIGHTER_DISPLAY_NAMES = new String[]{
           "Ali", "Momoko", "Kong", "ALbert", "James", "Billy", "Spock"
   };
}
