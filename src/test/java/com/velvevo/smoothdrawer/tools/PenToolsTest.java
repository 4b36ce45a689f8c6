/*
 * Draws strokes with tools made by ToolType.createTool into ARGB bitmaps under native graphics,
 * then checks where ink landed by reading single pixels or counting pixels with nonzero alpha.
 * stroke replays a synthetic gesture through onNewPoint, onEndPoint and onDraw in the order the
 * handwriting view uses. create sets colour and width, and inked does the counting. Tools that
 * paint through layers first get the target bitmap from onNewBaseLayout, and some also from
 * onNewWorkLayout. The flood fill reports completion through its post-drawing listener, which the
 * test waits on.
 */
package com.velvevo.smoothdrawer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each family of pen tools inks a stroke drawn with touch events into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenToolsTest {
    /**
     * Every stroke runs along y = 50, the vertical middle of this bitmap.
     */
    private static final int W = 200, H = 100;
    /**
     * Opaque, with distinct red, green and blue values, so the channel checks can tell it from
     * black or white.
     */
    private static final int COLOR = 0xFF2040C0;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Feeds a left-to-right stroke along y = 50 the way the handwriting view does, drawing after each event. */
    private static void stroke(DrawingTool tool, Canvas canvas, int fromX, int toX, int extraFrames) {
        VelocityTracker tracker = VelocityTracker.obtain();
        long t = SystemClock.uptimeMillis();
        // Steps of 8 px, rounded up. From 20 to 180 gives (160 + 7) / 8 = 20 steps and 21 events.
        // A tap from 100 to 100 gives 0, which is raised to 1, so DOWN and UP land at the same
        // point.
        int n = Math.max(1, (toX - fromX + 7) / 8);
        tool.onRecreate();
        for (int i = 0; i <= n; i++) {
            // Clamped so the last event lands exactly on toX when the span is not a multiple of 8.
            int x = Math.min(fromX + i * 8, toX);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 16 ms apart, and y alternates between 50 and 51.
            MotionEvent e = MotionEvent.obtain(t, t + i * 16L, action, x, 50 + i % 2, 0);
            // Only the UP goes to onEndPoint; DOWN and every MOVE go to onNewPoint. onDraw follows
            // each event.
            if (action == MotionEvent.ACTION_UP) tool.onEndPoint(e, tracker);
            else tool.onNewPoint(e, tracker);
            tool.onDraw(canvas);
            e.recycle();
        }
        // Extra frames with no new input; the texture-brush test asks for 3 and the finger test
        // for 2.
        for (int i = 0; i < extraFrames; i++) tool.onDraw(canvas);
        tracker.recycle();
    }

    /**
     * Counts pixels in the half-open box [x0, x1) by [y0, y1) whose alpha is not zero, whatever
     * their colour.
     */
    private static int inked(Bitmap b, int x0, int x1, int y0, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if (Color.alpha(b.getPixel(x, y)) != 0) n++;
        return n;
    }

    /** Creates a tool the way the handwriting view does: by name, then colour and width. */
    private DrawingTool create(String name, int width) {
        DrawingTool tool = ToolType.createTool(name, context);
        // The name is the failure message, so an unknown tool name fails showing itself.
        assertNotNull(name, tool);
        tool.setColor(COLOR);
        tool.setLineWidth(width);
        return tool;
    }

    @Test
    public void circlePensInkTheStrokeInTheirColour() {
        for (String name : new String[] {"BallPen", "BrushPen", "NormalPen", "InkPen"}) {
            Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            DrawingTool tool = create(name, 20);
            stroke(tool, new Canvas(bitmap), 20, 180, 0);
            int mid = bitmap.getPixel(100, 50);
            // Masking with 0xFFFFFF drops the alpha byte, so only RGB must match whatever alpha
            // the pen lays at the centre.
            assertEquals(name, COLOR & 0xFFFFFF, mid & 0xFFFFFF);
            // More than 80 × 3 = 240 inked pixels in the 80 by 20 box means a band about 3 px tall
            // or more along that stretch.
            assertTrue(name + " inks along the stroke", inked(bitmap, 60, 140, 40, 60) > 80 * 3);
            // Rows 80 to 99 lie at least 30 px from the line, beyond half of the 20 px width.
            assertEquals(name + " leaves the rest blank", 0, inked(bitmap, 0, W, 80, H));
        }
    }

    @Test
    public void circlePenDrawsADotForATap() {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        DrawingTool tool = create("BallPen", 5);
        // A DOWN and an UP at (100, 50). Ink must appear within 10 px of the tap and nowhere in
        // the left 80 columns.
        stroke(tool, new Canvas(bitmap), 100, 100, 0);
        assertTrue(inked(bitmap, 90, 110, 40, 60) > 0);
        assertEquals(0, inked(bitmap, 0, 80, 0, H));
    }

    @Test
    public void patternPensStampTheStroke() {
        for (String name : new String[] {"LgeCharcoalTool", "RealTapered"}) {
            Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            DrawingTool tool = create(name, 5);
            stroke(tool, new Canvas(bitmap), 20, 180, 0);
            // A low bar over the full height; it needs only some stamps in the middle 80 columns.
            assertTrue(name + " stamps along the stroke", inked(bitmap, 60, 140, 0, H) > 40);
            // The stroke ends at x = 180, so columns 198 and 199 stay blank only if stamps stop
            // short of about 18 px past the end.
            assertEquals(name + " keeps away from the far end", 0, inked(bitmap, W - 2, W, 0, H));
        }
    }

    @Test
    public void highlighterPaintsABandOverTheWorkLayer() {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        BaseTool tool = (BaseTool) create("HighlightTool", 60);
        // The same bitmap serves as base layer, work layer and canvas target, so ink on any of
        // them shows in the checked pixels.
        tool.onNewBaseLayout(bitmap);
        tool.onNewWorkLayout(bitmap);
        stroke(tool, new Canvas(bitmap), 20, 180, 0);
        int mid = bitmap.getPixel(100, 50);
        // Blue and green may differ by up to 2 levels, allowing rounding in blending at partial
        // alpha; red is not checked.
        assertEquals(Color.blue(COLOR), Color.blue(mid), 2);
        assertEquals(Color.green(COLOR), Color.green(mid), 2);
        assertTrue("half transparent", Color.alpha(mid) < 255);
        // At least 20 inked pixels in one column shows a tall band, as width 60 would give.
        assertTrue(inked(bitmap, 100, 101, 0, H) >= 20);
    }

    @Test
    public void textureBrushesPaintTheStrokeFromTheirMasks() {
        // One tool made by name and one BrushTool built directly. setColor is repeated because the
        // direct one never went through create.
        for (BaseTool tool : new BaseTool[] {(BaseTool) create("VELVEVOBrush", 60), new BrushTool(context)}) {
            tool.setColor(COLOR);
            Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            tool.onNewBaseLayout(bitmap);
            stroke(tool, new Canvas(bitmap), 20, 180, 3);
            // More than 400 inked pixels in the 80 by 40 box around the middle of the stroke.
            assertTrue(tool.getClass().getSimpleName(), inked(bitmap, 60, 140, 30, 70) > 400);
            assertEquals(0, inked(bitmap, 0, W, 90, H));
        }
    }

    @Test
    public void fingerBrushSmudgesExistingInkAlongTheStroke() {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // A white background with an opaque black block over x 40 to 69 and y 30 to 69; the stroke
        // starts inside it at x = 50.
        new Canvas(bitmap).drawColor(Color.WHITE);
        for (int x = 40; x < 70; x++)
            for (int y = 30; y < 70; y++) bitmap.setPixel(x, y, Color.BLACK);
        BaseTool tool = (BaseTool) create("Finger", 60);
        tool.onNewBaseLayout(bitmap);
        tool.onNewWorkLayout(bitmap);
        stroke(tool, new Canvas(bitmap), 50, 150, 2);
        int darkened = 0;
        // Along y = 50 from x 80 to 149, every pixel is white before the stroke; a red value under
        // 250 means black was dragged past the block's right edge at 70.
        for (int x = 80; x < 150; x++)
            if (Color.red(bitmap.getPixel(x, 50)) < 250) darkened++;
        assertTrue("black carried to the right: " + darkened, darkened > 10);
    }

    @Test
    public void eraserClearsInkUnderTheStroke() {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // The whole bitmap starts fully opaque, so any lowered alpha comes from the eraser.
        new Canvas(bitmap).drawColor(COLOR);
        BaseTool tool = (BaseTool) create("BlurEraser", 30);
        tool.onNewBaseLayout(bitmap);
        stroke(tool, new Canvas(bitmap), 20, 180, 0);
        assertTrue(Color.alpha(bitmap.getPixel(100, 50)) < 128);
        // Row 5 is 45 px from the line, beyond the 15 px half-width, so it must stay at full
        // alpha.
        assertEquals(255, Color.alpha(bitmap.getPixel(100, 5)));
    }

    @Test
    public void floodFillFillsTheTouchedRegionOnly() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A black vertical line at x = 100 splits the transparent bitmap into left and right
        // regions.
        for (int y = 0; y < H; y++) bitmap.setPixel(100, y, Color.BLACK);
        FloodFill2Tool tool = (FloodFill2Tool) create("FloodFill", 5);
        tool.onRecreate();
        tool.onNewBaseLayout(bitmap);
        final Object done = new Object();
        // The test holds done from onEndPoint through wait. A listener on another thread can only
        // notify after wait releases the lock, so the signal cannot be lost.
        tool.setPostDrawingListener(() -> { synchronized (done) { done.notifyAll(); } });
        // Touches (30, 30), inside the left region; no velocity tracker is passed.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 30, 0);
        synchronized (done) {
            assertTrue(tool.onEndPoint(up, null));
            // Returns after 5 s even without a signal; only the pixel checks below would then show
            // it.
            done.wait(5000);
        }
        tool.onDraw(canvas);
        // A far corner of the left region is filled, the dividing line stays black and the right
        // region stays fully transparent.
        assertEquals(COLOR, bitmap.getPixel(10, 90));
        assertEquals(Color.BLACK, bitmap.getPixel(100, 50));
        assertEquals(0, bitmap.getPixel(150, 50));
    }
}
