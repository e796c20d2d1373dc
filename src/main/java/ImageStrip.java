/*
 * Draws one frame at a time from an image that holds equal-width frames side by side. The number
 * of frames is the image width divided by frameWidth, using integer division. To draw a frame,
 * drawFrame clips to a window one frame wide and shifts the whole image left so that the chosen
 * frame lands inside the window. currentFrame holds the frame that draw shows, and nextFrame
 * advances it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageStrip {

    public Image image;
    public int imageWidth;
    public int imageHeight;
    public int frameWidth;
    public int frameCount;
    public int currentFrame;

    /**
     * A null src leaves frameCount at 0, so every later drawFrame call returns at once. A
     * frameWidth of 0 throws ArithmeticException. Example: a 130-pixel image with a frameWidth of
     * 24 gives 5 frames, and the last 10 columns are never shown.
     */
    public ImageStrip(Image src, int frameWidth) {
        if (src == null) {
            return;
        }
        imageWidth = src.getWidth();
        imageHeight = src.getHeight();
        this.frameWidth = frameWidth;
        frameCount = imageWidth / this.frameWidth;
        image = src;
    }

    public void setImage(Image src, int frameWidth) {
        image = null;
        imageWidth = src.getWidth();
        imageHeight = src.getHeight();
        this.frameWidth = frameWidth;
        frameCount = imageWidth / this.frameWidth;
        image = src;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        drawFrame(currentFrame, g, x, y, anchor);
    }

    public void drawFrame(int frame, Graphics g, int x, int y, int anchor) {
        if (frame < 0 || frame >= frameCount) {
            return;
        }
        // The caller's clip is saved so it can be restored below; without this the frame-sized
        // clip would limit all later drawing.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        int baseX = x;
        int baseY = y;

        // The bits are the MIDP Graphics anchors HCENTER (1), RIGHT (8), VCENTER (2) and BOTTOM
        // (32); any other value is placed left/top. Example: x 100, frameWidth 24 and HCENTER give
        // baseX 88.
        if ((anchor & 1) > 0) {
            baseX = x - (frameWidth / 2);
        } else if ((anchor & 8) > 0) {
            baseX = x - frameWidth;
        }
        if ((anchor & 2) > 0) {
            baseY = y - (imageHeight / 2);
        } else if ((anchor & 32) > 0) {
            baseY = y - imageHeight;
        }

        g.setClip(baseX, baseY, frameWidth, imageHeight);
        if (image != null) {
            // With frame 2, width 24 and baseX 88, the image is drawn at x 40, so the clip shows
            // image columns 48 to 71. An anchor of 0 is treated by MIDP as top-left.
            g.drawImage(image, baseX - (frameWidth * frame), baseY, 0);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * No clip is set here, so neighbouring frames show unless the caller has already clipped to
     * one frame.
     */
    public void drawFrameNoClip(int frame, Graphics g, int x, int y, int anchor) {
        if (frame < 0 || frame >= frameCount) {
            return;
        }
        int baseX = x;
        int baseY = y;
        if ((anchor & 1) > 0) {
            baseX = x - (frameWidth / 2);
        } else if ((anchor & 8) > 0) {
            baseX = x - frameWidth;
        }
        if ((anchor & 2) > 0) {
            baseY = y - (imageHeight / 2);
        } else if ((anchor & 32) > 0) {
            baseY = y - imageHeight;
        }
        g.drawImage(image, baseX - (frameWidth * frame), baseY, 0);
    }

    /**
     * Wraps after the last frame; with 5 frames the sequence is 0 to 4, then 0 again.
     */
    public void nextFrame() {
        currentFrame++;
        if (currentFrame >= frameCount) {
            currentFrame = 0;
        }
    }

    public void clearImage() {
        image = null;
    }
}
