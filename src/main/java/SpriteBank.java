/*
 * Loads animation definitions from one ".anj" resource per sprite id and paints their frames. Each
 * definition lists image names, layers, frames and groups. Layers are source rectangles inside
 * those images. Frames place layers and also carry separate part rectangles. Groups are sequences
 * of frames. Image names from all sprites are merged into the shared names/images arrays, and each
 * SpriteDef reaches these through nameIndices. load and loadSprites reset the bank, copy the ids
 * and parse every file through the shared stream field. loadSprites then loads every image at
 * once, whereas load leaves empty slots for isImageReady or mergeSprites to fill later.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteBank {

    private ResourceLoader loader;
    /**
     * Number of distinct image names registered; names.length can be larger.
     */
    private int stringCount;

    /**
     * Loads the image on first request. When more than two sprites are loaded, only names used by
     * sprite 0 or sprite 1 are loaded here; other slots stay empty and return false. The images
     * array must already exist, as load creates it.
     */
    public boolean isImageReady(int index) {
        if (index < 0 || index >= stringCount || index >= names.length) {
            return false;
        }
        if (images[index] == null) {
            if (sprites.length > 2) {
                int found = 0;
                if (contains(sprites[0].nameIndices, index)) {
                    found = 1;
                }
                if (contains(sprites[1].nameIndices, index)) {
                    found = 1;
                }
                if (found != 0) {
                    images[index] = null;
                    images[index] = loader.loadImage(names[index]);
                }
            } else {
                images[index] = null;
                images[index] = loader.loadImage(names[index]);
            }
        }
        if (images[index] == null) {
            return false;
        }
        return true;
    }

    /**
     * Keeps in memory exactly the images used by the two sprites. Example: sprite first uses {0,
     * 2} and sprite second uses {2, 3}. merged becomes {0, 2, 3, -1}, image 1 and every image from
     * 4 up are dropped, and any of 0, 2 and 3 that are missing are then loaded.
     */
    public void mergeSprites(int first, int second) {
        if (first < 0 || first >= sprites.length || second < 0 || second >= sprites.length) {
            return;
        }
        int[] merged = new int[sprites[first].nameIndices.length + sprites[second].nameIndices.length];
        for (int i = 0; i < merged.length; i++) {
            // Name indices are never negative, so -1 marks free slots and ends the load loop
            // below.
            merged[i] = -1;
        }
        int count = 0;
        for (int i = 0; i < sprites[first].nameIndices.length; i++) {
            if (!contains(merged, sprites[first].nameIndices[i])) {
                merged[count] = sprites[first].nameIndices[i];
                count++;
            }
        }
        for (int i = 0; i < sprites[second].nameIndices.length; i++) {
            if (!contains(merged, sprites[second].nameIndices[i])) {
                merged[count] = sprites[second].nameIndices[i];
                count++;
            }
        }
        for (int i = 0; i < images.length; i++) {
            if (!contains(merged, i)) {
                images[i] = null;
            }
        }
        for (int i = 0; i < merged.length && merged[i] > -1; i++) {
            int index = merged[i];
            if (images[index] == null) {
                images[index] = loader.loadImage(names[index]);
            }
        }
    }

    private boolean contains(int[] values, int value) {
        boolean found = false;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Resource ids in load order, parallel to sprites.
     */
    private short[] spriteIds;
    private SpriteDef[] sprites;
    /**
     * Distinct image names, indexed like images; indexOfName grows the array one slot at a time.
     */
    public String[] names;
    private Image[] images;
    private int frameCount;
    private short[] keys;
    private SpriteDef[] spareSprites;
    private int loadedCount;
    private String[] paths;
    private Image[] spareImages;
    /**
     * Shared input used by readString and SpriteDef.read while loadSpriteData parses a file; it is
     * cleared after each file.
     */
    private DataInputStream stream;
    private String resourceName;
    private String lastName;
    /**
     * Scratch values written by paintSprite: the current frame index and the current layer.
     */
    private int lastIndex;
    private int spriteCount;
    // header expected at the start of every .anj file
    public static final int MAGIC = 1634349568;
    private int layerIndex;

    public SpriteBank() {
        // The loader is taken once here; releaseAll clears it, and loading cannot work after that.
        loader = BoxingCanvas.assets;
    }

    /**
     * Parses the definitions only. The images array gets one empty slot per distinct name, which
     * isImageReady or mergeSprites fill on demand.
     */
    public void load(int count, short[] ids) {
        reset();
        spriteCount = count;
        spriteIds = null;
        spriteIds = new short[count];
        sprites = null;
        sprites = new SpriteDef[count];
        names = null;
        names = new String[count];
        for (int i = 0; i < count; i++) {
            spriteIds[i] = ids[i];
        }
        loadSpriteData();
        if (images == null) {
            images = new Image[stringCount];
        }
    }

    /**
     * Parses the definitions and loads every image eagerly, then drops the bookkeeping fields
     * through clearLoaded.
     */
    public void loadSprites(int count, short[] ids) {
        reset();
        spriteCount = count;
        spriteIds = new short[count];
        sprites = new SpriteDef[count];
        names = new String[count];
        for (int i = 0; i < count; i++) {
            spriteIds[i] = ids[i];
        }
        loadSpriteData();
        loadImages();
        clearLoaded();
    }

    /**
     * Unlike releaseAll, this keeps loader, so the bank can be loaded again.
     */
    public void release() {
        frameCount = 0;
        keys = null;
        spareSprites = null;
        loadedCount = 0;
        paths = null;
        spareImages = null;
        resourceName = null;
        spriteIds = null;
        sprites = null;
        lastName = null;
        names = null;
        images = null;
    }

    public void releaseAll() {
        frameCount = 0;
        keys = null;
        spareSprites = null;
        loadedCount = 0;
        paths = null;
        spareImages = null;
        stream = null;
        resourceName = null;
        spriteIds = null;
        sprites = null;
        names = null;
        images = null;
        keys = null;
        spareSprites = null;
        paths = null;
        spareImages = null;
        lastName = null;
        loader = null;
        sprites = null;
        spriteIds = null;
        names = null;
        images = null;
    }

    /**
     * Reads exactly length bytes and decodes them with the platform default encoding.
     */
    private String readString(int length) throws Exception {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = stream.readByte();
        }
        lastName = new String(bytes, 0, length);
        return lastName;
    }

    /**
     * SPRITE_IDS and FIGHTER_IMAGE_NAMES are parallel arrays; an unknown id yields null.
     */
    private String lookupName(short id) {
        int index = 0;
        while (id != GameData.SPRITE_IDS[index]) {
            index++;
            if (index == GameData.SPRITE_IDS.length) {
                return null;
            }
        }
        return GameData.FIGHTER_IMAGE_NAMES[index];
    }

    /**
     * Returns the slot of name, appending it when absent. Sprites that share an image name
     * therefore share one image. Example: names {"a", "b"} with stringCount 2 and "c" grows names
     * to 3 entries, stores "c" at slot 2 and returns 2.
     */
    private int indexOfName(String name) {
        int i = 0;
        if (stringCount == 0) {
            names[0] = name;
            stringCount++;
            return i;
        }
        while (!name.equals(names[i])) {
            i++;
            if (i == stringCount) {
                break;
            }
        }
        if (i == stringCount) {
            if (stringCount == names.length) {
                String[] oldNames = names;
                names = new String[oldNames.length + 1];
                for (int j = 0; j < oldNames.length; j++) {
                    names[j] = oldNames[j];
                }
                oldNames = null;
            }
            names[i] = name;
            stringCount++;
        }
        return i;
    }

    /**
     * Clears the counts so name slots start again from 0; old sprite data is released only when
     * some were loaded.
     */
    private void reset() {
        spriteCount = 0;
        stringCount = 0;
        if (sprites == null) {
            return;
        }
        releaseSprites();
    }

    public void clearLoaded() {
        frameCount = 0;
        keys = null;
        spareSprites = null;
        loadedCount = 0;
        paths = null;
        spareImages = null;
    }

    public void releaseSprites() {
        spriteIds = null;
        sprites = null;
        names = null;
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                images[i] = null;
            }
            images = null;
        }
    }

    /**
     * For each empty slot, the id is resolved to a resource name, "<name>.anj" is opened, the
     * header is checked and the definition is parsed. If the open fails, the slot is set back to
     * null and no definition is kept.
     */
    private void loadSpriteData() {
        spareSprites = null;
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i] == null) {
                sprites[i] = new SpriteDef();
                resourceName = lookupName(spriteIds[i]);
                try {
                    stream = loader.openStream(new StringBuffer().append(resourceName).append(".anj").toString());
                } catch (Exception ex) {
                    sprites[i] = null;
                }
                try {
                    // A header mismatch returns from the whole method, so sprites later in the
                    // list are not read either.
                    if (stream.readInt() != MAGIC) {
                        stream.close();
                        return;
                    }
                } catch (Exception ex) {
                }
                if (sprites[i] != null) {
                    try {
                        // Read errors are swallowed, so a truncated file leaves a partly filled
                        // definition.
                        sprites[i].read();
                    } catch (Exception ex) {
                    }
                }
                try {
                    stream.close();
                } catch (Exception ex) {
                    stream = null;
                } finally {
                    // The finally block clears stream on every path, so the next file never reuses
                    // it.
                    stream = null;
                }
            }
        }
    }

    private void loadImages() {
        images = new Image[stringCount];
        spareImages = null;
        for (int i = 0; i < stringCount; i++) {
            if (images[i] == null) {
                images[i] = loader.loadImage(names[i]);
            }
        }
    }

    /**
     * Returns 0 when id is absent, which matches the result for the first sprite.
     */
    public int indexOfId(short id) {
        int index = 0;
        while (id != spriteIds[index]) {
            index++;
            if (index == spriteCount) {
                return 0;
            }
        }
        return index;
    }

    /**
     * Returns the group whose groupId equals id, or 0 when none does.
     */
    public int indexOfGroup(int spriteIndex, int id) {
        int index = 0;
        while (id != sprites[spriteIndex].groupId[index]) {
            index++;
            if (index == sprites[spriteIndex].groupCount) {
                return 0;
            }
        }
        return index;
    }

    /**
     * Returns the position of value among the parts of the frame at (group, frame), or -1 if that
     * frame has no parts or value is absent. Checking partCount first avoids the null part arrays
     * of empty frames.
     */
    public int findFrameIndex(int spriteIndex, int group, int frame, int value) {
        // groupPartData[group][frame] turns a group step into an index into the sprite's frame
        // tables; the accessors below use the same indirection.
        if (sprites[spriteIndex].partCount[sprites[spriteIndex].groupPartData[group][frame]] == 0) {
            return -1;
        }
        int partIdx = 0;
        while (value != sprites[spriteIndex].partSprite[sprites[spriteIndex].groupPartData[group][frame]][partIdx]) {
            partIdx++;
            if (partIdx == sprites[spriteIndex].partCount[sprites[spriteIndex].groupPartData[group][frame]]) {
                return -1;
            }
        }
        return partIdx;
    }

    /**
     * Converts the part's centre to its left edge: dx 10 with width 6 gives 7. The result wraps
     * outside -128 to 127.
     */
    public byte getOffsetX(int spriteIndex, int group, int idx, int subIdx) {
        return (byte) (sprites[spriteIndex].partDx[sprites[spriteIndex].groupPartData[group][idx]][subIdx] - (sprites[spriteIndex].partWidth[sprites[spriteIndex].groupPartData[group][idx]][subIdx] >> 1));
    }

    public byte getOffsetY(int spriteIndex, int group, int idx, int subIdx) {
        return (byte) (sprites[spriteIndex].partDy[sprites[spriteIndex].groupPartData[group][idx]][subIdx] - (sprites[spriteIndex].partHeight[sprites[spriteIndex].groupPartData[group][idx]][subIdx] >> 1));
    }

    /**
     * Part sizes are stored as signed bytes, so a value above 127 in the file comes back negative.
     */
    public short getFrameWidth(int spriteIndex, int group, int idx, int subIdx) {
        return (short) sprites[spriteIndex].partWidth[sprites[spriteIndex].groupPartData[group][idx]][subIdx];
    }

    public short getFrameHeight(int spriteIndex, int group, int idx, int subIdx) {
        return (short) sprites[spriteIndex].partHeight[sprites[spriteIndex].groupPartData[group][idx]][subIdx];
    }

    /**
     * Treats groupPartIndex[group] as ascending start values and returns the last frame starting at
     * or below value. Example with starts {0, 3, 7}: value 5 gives 1, value 9 gives 2, and a value
     * below 0 gives -1.
     */
    public short getFrameAt(int spriteIndex, int group, int value) {
        short frame;
        for (frame = 0; frame < sprites[spriteIndex].groupLength[group]; frame++) {
            if (value < sprites[spriteIndex].groupPartIndex[group][frame]) {
                return (short) (frame - 1);
            }
        }
        // If value is at or above every start, the loop ends at groupLength and the last frame is
        // returned; an empty group gives -1.
        return (short) (frame - 1);
    }

    public int getSequenceLength(int spriteIndex, int group) {
        return sprites[spriteIndex].groupLength[group];
    }

    /**
     * An idx past the group's end wraps to 0, and a negative idx draws nothing. For each layer
     * placed in the frame, the image is found through layerTypes, nameIndices and images. The clip
     * is set to the layer's rectangle and the image is offset by the layer's source position.
     * Example: x 100, frame offset 5, part offset -3 and layerX 40 put the clip at 102 and draw
     * the image at 62. Anchor 20 is TOP|LEFT.
     */
    public void paintSprite(Graphics g, int x, int y, int spriteIndex, int group, int idx) {
        int debug = 0;
        try {
            if (idx >= sprites[spriteIndex].groupLength[group]) {
                idx = 0;
            }
            if (idx < 0) {
                return;
            }
            lastIndex = sprites[spriteIndex].groupPartData[group][idx];
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            for (int i = 0; i < sprites[spriteIndex].partsPerFrame[lastIndex]; i++) {
                layerIndex = sprites[spriteIndex].partImage[lastIndex][i];
                Image image = images[sprites[spriteIndex].nameIndices[sprites[spriteIndex].layerTypes[layerIndex]]];
                if (image != null) {
                    int baseX = x;
                    byte frameOffX = sprites[spriteIndex].frameOffsetX[lastIndex];
                    byte partOffX = sprites[spriteIndex].partOffsetX[lastIndex][i];
                    short srcX = sprites[spriteIndex].layerX[layerIndex];
                    short srcW = sprites[spriteIndex].layerWidth[layerIndex];
                    short srcH = sprites[spriteIndex].layerHeight[layerIndex];
                    g.setClip(baseX + frameOffX + partOffX, y + sprites[spriteIndex].frameOffsetY[lastIndex] + sprites[spriteIndex].partOffsetY[lastIndex][i], sprites[spriteIndex].layerWidth[layerIndex], sprites[spriteIndex].layerHeight[layerIndex]);
                    if (image != null) {
                        g.drawImage(image, baseX + frameOffX + partOffX - srcX, y + sprites[spriteIndex].frameOffsetY[lastIndex] + sprites[spriteIndex].partOffsetY[lastIndex][i] - sprites[spriteIndex].layerY[layerIndex], 20);
                    }
                    if (debug != 0) {
                        g.setClip(0, 0, 176, 220);
                        g.setColor(GameData.COLOR_RED);
                        g.drawRect(baseX + sprites[spriteIndex].frameOffsetX[lastIndex] + sprites[spriteIndex].partOffsetX[lastIndex][i], y + sprites[spriteIndex].frameOffsetY[lastIndex] + sprites[spriteIndex].partOffsetY[lastIndex][i], srcW, srcH);
                    }
                }
                image = null;
            }
            // Exceptions from bad indices or missing definitions are swallowed, so a bad call
            // draws nothing or only part of the frame.
            g.setClip(clipX, clipY, clipW, clipH);
        } catch (Exception ex) {
        }
    }

    /**
     * Counts distinct image names, not sprites.
     */
    public int getLoadedCount() {
        return stringCount;
    }

    /**
     * One parsed ".anj" file; read fills the fields in the same order as the file.
     */
    private final class SpriteDef {

        private byte nameCount;
        /**
         * Maps the sprite's own image numbers to slots in the shared names/images arrays.
         */
        private int[] nameIndices;
        public String[] nameList;
        private short layerCount;
        /**
         * Layer data: layerTypes gives the local image number, and layerX, layerY, layerWidth and
         * layerHeight give the source rectangle, each 0 to 255.
         */
        private byte[] layerTypes;
        private short[] layerX;
        private short[] layerY;
        private short[] layerWidth;
        private short[] layerHeight;
        private short frameTotal;
        private byte[] frameOffsetX;
        private byte[] frameOffsetY;
        private byte[] partsPerFrame;
        private short[][] partImage;
        private byte[][] partOffsetX;
        private short[][] partOffsetY;
        private byte[][] partUnused;
        /**
         * Per-frame part rectangles given by centre (partDx, partDy) and size; getOffsetX and
         * getOffsetY turn them into edges.
         */
        private byte[] partCount;
        private byte[][] partSprite;
        private byte[][] partDx;
        private byte[][] partDy;
        private byte[][] partWidth;
        private byte[][] partHeight;
        private int groupCount;
        /**
         * Per group: an id, a length and, for each step, a start value used by getFrameAt and a
         * frame index.
         */
        private short[] groupId;
        private short[] groupLength;
        private short[][] groupPartIndex;
        private short[][] groupPartData;

        private void read() throws Exception {
            nameCount = stream.readByte();
            nameIndices = new int[nameCount];
            nameList = new String[nameCount];
            String name = "";
            for (int i = 0; i < nameCount; i++) {
                // The stored short is 3 more than the name's byte count; for example, 8 reads 5
                // bytes.
                name = readString(stream.readShort() - 3);
                nameIndices[i] = indexOfName(name);
                nameList[i] = name;
            }
            layerCount = (short) stream.readUnsignedByte();
            layerTypes = new byte[layerCount];
            layerX = new short[layerCount];
            layerY = new short[layerCount];
            layerWidth = new short[layerCount];
            layerHeight = new short[layerCount];
            for (int i = 0; i < layerCount; i++) {
                layerTypes[i] = stream.readByte();
                layerX[i] = (short) stream.readUnsignedByte();
                layerY[i] = (short) stream.readUnsignedByte();
                layerWidth[i] = (short) stream.readUnsignedByte();
                layerHeight[i] = (short) stream.readUnsignedByte();
            }
            frameTotal = stream.readShort();
            frameOffsetX = new byte[frameTotal];
            frameOffsetY = new byte[frameTotal];
            partCount = new byte[frameTotal];
            partSprite = new byte[frameTotal][];
            partDx = new byte[frameTotal][];
            partDy = new byte[frameTotal][];
            partWidth = new byte[frameTotal][];
            partHeight = new byte[frameTotal][];
            partsPerFrame = new byte[frameTotal];
            partImage = new short[frameTotal][];
            partOffsetX = new byte[frameTotal][];
            partOffsetY = new short[frameTotal][];
            partUnused = new byte[frameTotal][];
            for (int i = 0; i < frameTotal; i++) {
                frameOffsetX[i] = stream.readByte();
                frameOffsetY[i] = stream.readByte();
                partCount[i] = stream.readByte();
                // Frames with no parts leave their part arrays null.
                if (partCount[i] > 0) {
                    partSprite[i] = new byte[partCount[i]];
                    partDx[i] = new byte[partCount[i]];
                    partDy[i] = new byte[partCount[i]];
                    partWidth[i] = new byte[partCount[i]];
                    partHeight[i] = new byte[partCount[i]];
                    for (int j = 0; j < partCount[i]; j++) {
                        partSprite[i][j] = stream.readByte();
                        partDx[i][j] = stream.readByte();
                        partDy[i][j] = stream.readByte();
                        partWidth[i][j] = stream.readByte();
                        partHeight[i][j] = stream.readByte();
                    }
                }
                partsPerFrame[i] = stream.readByte();
                partImage[i] = new short[partsPerFrame[i]];
                partOffsetX[i] = new byte[partsPerFrame[i]];
                partOffsetY[i] = new short[partsPerFrame[i]];
                partUnused[i] = new byte[partsPerFrame[i]];
                for (int j = 0; j < partsPerFrame[i]; j++) {
                    // Read unsigned, so a frame can refer to layers 0 to 255.
                    partImage[i][j] = (short) stream.readUnsignedByte();
                    partOffsetX[i][j] = stream.readByte();
                    partOffsetY[i][j] = (short) stream.readByte();
                    // These bytes are never used but must be consumed to keep the stream aligned.
                    partUnused[i][j] = stream.readByte();
                }
            }
            groupCount = stream.readByte();
            groupId = new short[groupCount];
            groupLength = new short[groupCount];
            groupPartIndex = new short[groupCount][];
            groupPartData = new short[groupCount][];
            for (int i = 0; i < groupCount; i++) {
                groupId[i] = stream.readShort();
                groupLength[i] = stream.readShort();
                groupPartIndex[i] = new short[groupLength[i]];
                groupPartData[i] = new short[groupLength[i]];
                for (int j = 0; j < groupLength[i]; j++) {
                    groupPartIndex[i][j] = stream.readShort();
                    groupPartData[i][j] = stream.readShort();
                }
            }
        }
    }
}
