/**
 * Converts raw key codes into the game's own codes. The digit keys 48 to 57 become 10 to 19; for
 * example, 53 gives 15. Each negative code from -1 to -8 has a fixed result. The exception is -5,
 * which gives 5 when BoxingCanvas.screen equals -5 and 7 otherwise. Any other code is returned
 * unchanged. invertFlag returns 0 for an input of 1 and 1 for every other value.
 */
public final class KeyMap {
    public static final byte TYPE_LEFT = 0;
    public static final byte TYPE_RIGHT = 1;
    public static final byte TYPE_TOP = 1;
    public static final byte TYPE_BOTTOM = 2;

    public static final boolean ENABLED = true;
    public static final int KEY_SOFT_LEFT = 0;
    public static final int KEY_SOFT_RIGHT = 1;

    public static int mapKeyCode(int keyCode) {
        int mapped;
        switch (keyCode) {
            case -8:
                mapped = 38;
                break;
            case -7:
                mapped = 3;
                break;
            case -6:
                mapped = 7;
                break;
            case -5:
                if (BoxingCanvas.screen == -5) {
                    mapped = 5;
                } else {
                    mapped = 7;
                }
                break;
            case -4:
                mapped = 6;
                break;
            case -3:
                mapped = 4;
                break;
            case -2:
                mapped = 8;
                break;
            case -1:
                mapped = 2;
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                mapped = 10 + (keyCode - 48);
                break;
            default:
                return keyCode;
        }
        return mapped;
    }

    public static int invertFlag(int value) {
        if (value == 1) {
            return 0;
        }
        return 1;
    }
}
