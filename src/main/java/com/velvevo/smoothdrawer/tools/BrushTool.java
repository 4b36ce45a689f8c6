/*
 * Simulates a brush whose stroke darkens where it passes repeatedly. Each point of the smoothed
 * path stamps an alpha-only visibility mask into mScreenVisibility. On alternate points it also
 * adds a textured saturation mask into per-pixel ramp indices in mScreenBackground, which point
 * into COLORS_TABLE, a ramp built from the current color. The ramp color is multiplied with the
 * base layer colors in mScreenColors and cached in mScreenMixedColors, and the resulting tile in
 * mMaskClipedPixels is drawn onto the canvas. setColor must build the table and onNewBaseLayout
 * must supply a bitmap before onDraw can run, and mIsReady keeps onDraw idle while state is reset.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import app.resources.DrawableIds;

import java.util.LinkedList;

public class BrushTool extends BaseTool {

	/**
	 * Jitter amplitudes passed to randomNoise when placing the visibility stamp and the saturation
	 * stamp.
	 */
	private static final float POINT_OFFSET_VISIBILITY = 4.8f;
	private static final float POINT_OFFSET_MASK = 7.8f;

	/** 마스크에 대한 포화 방식을 결정한다. */
	private static final float VELOCITY_FACTOR = 3.0f;
	/**
	 * Bounds used by updateMaskBitmap to turn point velocity into a weight on the saturation mask.
	 */
	private static final float VELOCITY_BORDER_MIN = 3.52f;
	private static final float VELOCITY_BORDER_MAX = 7.0f;

	/**
	 * initColorTable uses alpha 5 for step 0 and one more for each step, up to 214 for the last of
	 * the ALPHA_DELTA steps.
	 */
	private static final int ALPHA_MIN = 5;
	private static final int ALPHA_DELTA = 210;
	private static final int ALPHA_MAX = ALPHA_MIN + ALPHA_DELTA;
	/**
	 * Steps below this index get one table slot each, and later steps get more. Summed over 210
	 * steps this gives 50+50+100+150+40 = 390 slots.
	 */
	private int COLORS_MIN_INCREASE_BORDER = 50;
	/**
	 * Returned by getSpace: 24 when DrawingDefaults.defaultColor equals 1, else 12.
	 */
	private static final int TOOL_SPACE = (DrawingDefaults.defaultColor == 1) ? 24 : 12;

	private static final float MIN_LINE_WIDTH = 0;
	private static final float MAX_LINE_WIDTH = 9;

	/**
	 * Counter raised around resets and layout changes; onDraw draws only while it is zero.
	 */
	private int mIsReady;

	/**
	 * Mask and visibility sizes come from the decoded bitmaps, and the centers are subtracted so
	 * each stamp is centered on its point.
	 */
	private int mMaskWidth;
	private int mMaskHeight;

	private int mMaskCenterX;
	private int mMaskCenterY;

	private int mVisibilityWidth;
	private int mVisibilityHeight;
	private int mVisibilityCenterX;
	private int mVisibilityCenterY;

	/** UI의 색상 */
	private int mBaseColor;

	/** 채도 단계별 색상 테이블 */
	private int[] COLORS_TABLE;

	/**
	 * Highest ramp index. Pixels that reach it are fully saturated, and drawMask adds no more to
	 * them.
	 */
	private int COLORS_LAST_INDEX;

	/**
	 * Number of consecutive COLORS_TABLE slots filled with the color of each alpha step.
	 */
	private int[] COLORS_SIZES;

	/** 마스크에 대한 포화 색상 */
	private int[] mMaskSaturationOriginal;
	/**
	 * Copy of the original saturation values scaled by the current velocity weight.
	 */
	private int[] mMaskSaturationWork;

	/** 포화 색상이 적용된 포화 마스크. */
	private int[] mLastSaturationMask;

	/** 포화 마스크를 더 적용할지에 대한 계수 */
	private int mDrawBackground;
	/**
	 * Holds the last velocity weight, not the raw velocity, so updateMaskBitmap can skip
	 * rebuilding the mask.
	 */
	private float mLastVelocity;

	/** BackgroundLayer의 색상값을 저장하는 배열 */
	private int[] mScreenColors;

	/** 최초 Visibility Layer 색 계산할 때 저장되는 배열 */
	private int[] mScreenMixedColors;

	/** 붓터치시 나타나는 색을 저장하는 배열 */
	private int[] mScreenVisibility;

	/** 붓포화 마스크에 의해 저장되는 배열 */
	private int[] mScreenBackground;

	/** 붓 포화 마스크의 적합 타일 */
	private int[] mMaskClipedPixels;

	/** 붓 가시성 마스크의 적합 타일 */
	private int[] mVisibilityPixels;

	/**
	 * Every channel pair is precomputed with ColorMath.multiply, so mixColors does three lookups
	 * instead of arithmetic.
	 */
	private int[][] mColorMultiplyMap;

	/**
	 * The color table is not built here; it waits for the first setColor call.
	 */
	public BrushTool(Context context) {
		super(ToolType.TYPE_VELVEVO_BRUSH, MIN_LINE_WIDTH, MAX_LINE_WIDTH, 60, VELOCITY_FACTOR);
		MIN_DISTATION = 4;
		MAX_DISTATION = 8;

		initBitmap(context);
		mColorMultiplyMap = new int[256][256];
		for (int a = 0; a < 256; a++) {
			for (int b = 0; b < 256; b++) {
				mColorMultiplyMap[a][b] = ColorMath.multiply(a, b);
			}
		}
	}

	/**
	 * Adds the saturation mask to the ramp index of each pixel in the w×h window, capped at
	 * COLORS_LAST_INDEX. It writes the mixed color OR'd with the visibility alpha into the tile,
	 * or 0 where visibility is empty. Pixels already at the last index, or under a zero mask
	 * value, reuse the cached mixed color when one exists.
	 */
	private void drawMask(int x, int y, int w, int h, int maskOffsetLeft, int maskOffsetTop) {
		int offsetScreen = y * mScreenWidth + x;
		int offsetMask = 0;

		// A negative maskOffsetLeft marks right-edge clipping: its magnitude is the number of
		// columns skipped per row, and reading starts at mask element 0. Otherwise reading starts
		// at the clipped top-left corner.
		if (maskOffsetLeft < 0) {
			maskOffsetLeft = -maskOffsetLeft;
		} else {
			offsetMask = maskOffsetTop * mMaskWidth + maskOffsetLeft;
		}

		// The tile is packed with row stride w, matching the stride that onDraw passes to
		// drawBitmap.
		int offsetDrawnMask = 0;

		for (int i = 0; i < h; i++) {
			int maskOffsetScreen = offsetScreen;
			for (int j = 0; j < w; j++) {
				int currentColor0 = mScreenBackground[maskOffsetScreen];

				if (currentColor0 == COLORS_LAST_INDEX) {
					int currentVisibility = mScreenVisibility[maskOffsetScreen];

					if (currentVisibility != 0) {
						int drawnPoint = mScreenMixedColors[maskOffsetScreen];

						if (drawnPoint != 0) {
							// mixColors returns alpha 0 and visibility holds only alpha bits, so
							// OR joins them into one ARGB pixel.
							mMaskClipedPixels[offsetDrawnMask] = drawnPoint | currentVisibility;
						} else {
							int mixedColor0 = mixColors(COLORS_TABLE[currentColor0], mScreenColors[maskOffsetScreen]);

							mScreenMixedColors[maskOffsetScreen] = mixedColor0;
							mMaskClipedPixels[offsetDrawnMask] = mixedColor0 | currentVisibility;
						}
					} else {
						mMaskClipedPixels[offsetDrawnMask] = 0;
					}
				} else {
					int saturationColor = mLastSaturationMask[offsetMask];
					if (saturationColor == 0) {
						if (currentColor0 == 0) {
							mMaskClipedPixels[offsetDrawnMask] = 0;
						} else {
							int currentVisibility = mScreenVisibility[maskOffsetScreen];

							if (currentVisibility != 0) {
								int drawnPoint = mScreenMixedColors[maskOffsetScreen];

								if (drawnPoint != 0) {
									mMaskClipedPixels[offsetDrawnMask] = drawnPoint | currentVisibility;
								} else {
									int mixedColor0 = mixColors(COLORS_TABLE[currentColor0], mScreenColors[maskOffsetScreen]);

									mScreenMixedColors[maskOffsetScreen] = mixedColor0;
									mMaskClipedPixels[offsetDrawnMask] = mixedColor0 | currentVisibility;
								}
							} else {
								mMaskClipedPixels[offsetDrawnMask] = 0;
							}
						}
					} else {
						// Example: index 380 plus mask value 20 gives 400, which is capped to 389.
						int colorIndex0 = currentColor0 + saturationColor;
						int currentVisibility;

						if (colorIndex0 > COLORS_LAST_INDEX) {
							colorIndex0 = COLORS_LAST_INDEX;
						}

						// The raised index is stored, so saturation builds up across points of the
						// stroke.
						mScreenBackground[maskOffsetScreen] = colorIndex0;
						currentVisibility = mScreenVisibility[maskOffsetScreen];
						if (currentVisibility != 0) {
							int mixedColor0 = mixColors(COLORS_TABLE[colorIndex0], mScreenColors[maskOffsetScreen]);

							mScreenMixedColors[maskOffsetScreen] = mixedColor0;
							mMaskClipedPixels[offsetDrawnMask] = mixedColor0 | currentVisibility;
						} else {
							mMaskClipedPixels[offsetDrawnMask] = 0;
						}
					}
				}

				offsetDrawnMask++;
				offsetMask++;
				maskOffsetScreen++;
			}

			// Skips the clipped mask columns so the next row starts at the same mask column.
			offsetMask += maskOffsetLeft;
			offsetScreen += mScreenWidth;
		}
	}

	/**
	 * Produces the same tile as drawMask but leaves ramp indices unchanged. It fills a cached
	 * mixed color from the current index where needed.
	 */
	private void redrawMask(int x, int y, int w, int h) {
		int offsetScreen = y * mScreenWidth + x;
		int offsetMask = 0;

		for (int i = 0; i < h; i++) {
			int maskOffsetScreen = offsetScreen;

			for (int j = 0; j < w; j++) {
				int currentVisibility = mScreenVisibility[maskOffsetScreen];

				if (currentVisibility != 0) {
					int drawnPoint = mScreenMixedColors[maskOffsetScreen];

					if (drawnPoint != 0) {
						mMaskClipedPixels[offsetMask] = drawnPoint | currentVisibility;
					} else {
						int currentColor0 = mScreenBackground[maskOffsetScreen];
						if (currentColor0 != 0) {
							int mixedColor0 = mixColors(COLORS_TABLE[currentColor0], mScreenColors[maskOffsetScreen]);

							mScreenMixedColors[maskOffsetScreen] = mixedColor0;

							mMaskClipedPixels[offsetMask] = mixedColor0 | currentVisibility;
						} else {
							mMaskClipedPixels[offsetMask] = 0;
						}
					}
				} else {
					mMaskClipedPixels[offsetMask] = 0;
				}

				offsetMask++;
				maskOffsetScreen++;
			}

			offsetScreen += mScreenWidth;
		}
	}

	/**
	 * Merges the alpha-only visibility stamp into mScreenVisibility, and only nonzero mask pixels
	 * take part.
	 */
	private void drawVisibility(int x, int y, int w, int h, int maskOffsetLeft, int maskOffsetTop) {
		int offsetScreen = y * mScreenWidth + x;
		int offsetMask = 0;

		if (maskOffsetLeft < 0) {
			maskOffsetLeft = -maskOffsetLeft;
		} else {
			offsetMask = maskOffsetTop * mVisibilityWidth + maskOffsetLeft;
		}

		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int maskColor = mVisibilityPixels[offsetMask];

				if (maskColor != 0) {
					int currentColor = mScreenVisibility[offsetScreen + j];

					// 스크린 값이 비어 있으면 마스크 값으로 설정한다.
					if (currentColor == 0) {
						mScreenVisibility[offsetScreen + j] = maskColor;
					} else if (currentColor > 0) { // 스크린 값이 양수이면
						if (maskColor < 0) { // 마스크 값이 음수이면 마스크 값으로 설정한다.
							mScreenVisibility[offsetScreen + j] = maskColor;
						} else if (maskColor > currentColor) { // 그렇지 않으면 더 큰 값을 택한다.
							mScreenVisibility[offsetScreen + j] = maskColor;
						}
					} else {
						if (maskColor < currentColor) {
							mScreenVisibility[offsetScreen + j] = maskColor;
						}
					}
				}

				offsetMask++;
			}

			offsetMask += maskOffsetLeft;
			offsetScreen += mScreenWidth;
		}
	}

	/**
	 * Decodes the visibility stamp and keeps only its alpha. It sets the line width to the larger
	 * dimension plus 6 (the rounded 5.8f), then loads the saturation texture.
	 */
	private void initBitmap(Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.brush36x36v3);
		mVisibilityWidth = bitmap.getWidth();
		mVisibilityHeight = bitmap.getHeight();

		mVisibilityCenterX = mVisibilityWidth / 2;
		mVisibilityCenterY = mVisibilityHeight / 2;

		mVisibilityPixels = new int[mVisibilityWidth * mVisibilityHeight];
		bitmap.getPixels(mVisibilityPixels, 0, mVisibilityWidth, 0, 0, mVisibilityWidth, mVisibilityHeight);

		// The pixels are already copied into mVisibilityPixels, so the bitmap can be released.
		bitmap.recycle();

		for (int a = 0; a < mVisibilityPixels.length; a++) {
			mVisibilityPixels[a] &= 0xFF000000; // 알파만 남긴다.
		}

		mLineWidthPixels = Math.max(mVisibilityWidth, mVisibilityHeight) + Math.round(5.8f);

		initTextureMaskBitmap(context);

		setUpdatedRegionOffset(mVisibilityCenterX + 11, mVisibilityCenterY + 11);
	}

	@Override
	protected int getSpace() {
		return TOOL_SPACE;
	}

	@Override
	public Rect getUpdatedRegion() {
		// No region is reported until the spline has at least four points, whereas isImageChanged
		// needs more than four.
		if (mBSplinePath.getPoints().size() < 4) {
			return null;
		}

		return super.getUpdatedRegion();
	}

	/**
	 * Pure white fills every slot with premultiplied white. Otherwise step i uses alpha 5+i to
	 * blend the base RGB with white twice, and writes the result into COLORS_SIZES[i] consecutive
	 * slots, so later steps span more indices.
	 */
	private void initColorTable(int startColor) {
		int alpha = ALPHA_MIN;
		int startIndex = 0;
		int color = 0;

		if (startColor == 0xffffffff) {
			color = ColorMath.premultiply(startColor);
			for (int i = 0; i < COLORS_TABLE.length; i++) {
				COLORS_TABLE[i] = color;
			}
			return;
		}

		for (int i = 0; i < COLORS_SIZES.length; i++, alpha++) {
			// 0xffffffff >>> 8 is 0x00FFFFFF. The final mask stores each color with alpha 0, so
			// drawMask can OR in the visibility alpha.
			color = (0xff000000 | (ColorMath.blendWithWhite(alpha << 24 | (ColorMath.blendWithWhite((mBaseColor & (0xffffffff >>> 8)) | (alpha << 24))) & (0xffffffff >>> 8))))
					& (0xffffffff >>> 8);
			for (int j = 0; j < COLORS_SIZES[i]; j++, startIndex++) {
				COLORS_TABLE[startIndex] = color;
			}
		}
	}

	/**
	 * Must run before initColorTable; COLORS_TABLE gets 390 entries and COLORS_LAST_INDEX becomes
	 * 389.
	 */
	private void initColorTableArrays() {
		int index = 0;

		COLORS_SIZES = new int[ALPHA_DELTA];
		COLORS_SIZES[0] = 1;
		index++;

		for (int i = 1; i < COLORS_SIZES.length; i++) {
			if (i < COLORS_MIN_INCREASE_BORDER) {
				COLORS_SIZES[i] = 1;
			} else {
				COLORS_SIZES[i] = (int) ((i - COLORS_MIN_INCREASE_BORDER) * 0.02 + 1.0);
			}

			index += COLORS_SIZES[i];
		}

		COLORS_TABLE = new int[index];
		COLORS_LAST_INDEX = COLORS_TABLE.length - 1;
	}

	/**
	 * Arrays are reallocated only on a size change and are indexed y * width + x.
	 */
	protected void initScreen(int width, int height) {
		if (mScreenWidth != width || mScreenHeight != height) {
			mScreenWidth = width;
			mScreenHeight = height;

			mScreenColors = new int[mScreenWidth * mScreenHeight];
			mScreenMixedColors = new int[mScreenColors.length];
			mScreenVisibility = new int[mScreenColors.length];
			mScreenBackground = new int[mScreenColors.length];
		}
	}

	/**
	 * Transparent pixels stay 0, so mixColors returns the ramp color unchanged over them.
	 */
	private void initScreenColors(Bitmap bitmap) {
		bitmap.getPixels(mScreenColors, 0, mScreenWidth, 0, 0, mScreenWidth, mScreenHeight);
		for (int a = 0; a < mScreenColors.length; a++) {
			if (mScreenColors[a] != 0) {
				mScreenColors[a] = ColorMath.blendWithWhite(mScreenColors[a]);
			}
		}
	}

	/**
	 * Turns the texture alpha into saturation steps of alpha * 1.6, truncated and capped at 200.
	 * Example: alpha 100 gives 160, and alpha 200 gives 320, capped to 200.
	 */
	private void initTextureMaskBitmap(Context context) {
		Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.brush_bg_100_2);
		mMaskWidth = bitmap2.getWidth();
		mMaskHeight = bitmap2.getHeight();

		mMaskCenterX = mMaskWidth / 2;
		mMaskCenterY = mMaskHeight / 2;

		mMaskSaturationOriginal = new int[mMaskWidth * mMaskHeight];
		mMaskSaturationWork = new int[mMaskSaturationOriginal.length];
		mMaskClipedPixels = new int[mMaskSaturationWork.length];

		bitmap2.getPixels(mMaskSaturationOriginal, 0, mMaskWidth, 0, 0, mMaskWidth, mMaskHeight);

		for (int a = 0; a < mMaskSaturationOriginal.length; a++) {
			if (mMaskSaturationOriginal[a] != 0) {
				int alpha = (mMaskSaturationOriginal[a] >> 24) & 0x00FF;
				int colorIndex = (int) (alpha + alpha * 0.6);

				if (colorIndex >= 1) {
					if (colorIndex > 200) {
						colorIndex = 200;
					}

					mMaskSaturationOriginal[a] = colorIndex;
					mMaskSaturationWork[a] = colorIndex;
				}
			}
		}
	}

	public boolean isAlphaSupported() {
		return false;
	}

	@Override
	public boolean isImageChanged() {
		return this.mBSplinePath.getPoints().size() > 4;
	}

	public boolean isLineWidthSupported() {
		return false;
	}

	/**
	 * 드래그 색이 흰색이거나 0이면 기본색을 그대로 반환한다. UI 색상이 흰색이면 기본색의 파란 채널 값으로 각 채널을 혼합하고, 그 외에는 곱셈 테이블로
	 * 채널별로 혼합한다. 결과의 알파는 0이다.
	 */
	protected int mixColors(int baseColor, int draggingColor) {
		if (draggingColor == 0xffffffff || draggingColor == 0x00000000) {
			return baseColor;
		}

		if (mBaseColor == 0xffffffff) {
			int baseLevel = baseColor & 0x000000ff;
			return Color.argb(0, ColorMath.average(baseLevel, (draggingColor >> 16) & 0xff),
					ColorMath.average(baseLevel, (draggingColor >> 8) & 0xff),
					ColorMath.average(baseLevel, draggingColor & 0xff));
		}
		return Color.argb(0, mColorMultiplyMap[(baseColor & 0x00ff0000) >>> 16][(draggingColor & 0x00ff0000) >>> 16],
				mColorMultiplyMap[(baseColor & 0x0000ff00) >>> 8][(draggingColor & 0x0000ff00) >>> 8],
				mColorMultiplyMap[baseColor & 0x000000ff][draggingColor & 0x000000ff]);
	}

	/**
	 * For each new path point, it stamps visibility first, so the mask pass reads the updated
	 * visibility. It then updates or reuses ramp indices and draws the clipped tile.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (mIsReady != 0) {
			return;
		}
		// A finished path is flushed once, and that frame draws nothing.
		if (mBSplinePath.isEnded() && !mBSplinePath.isFlushed()) {
			mBSplinePath.flush();
			return;
		}

		LinkedList<TouchPoint> points = mBSplinePath.getDrawingPoints();
		if (points == null)
			return;

		for (TouchPoint point : points) {
			int x = (int) point.x;
			int y = (int) point.y;

			int drawPositionX = x - mVisibilityCenterX + (int) randomNoise((int) point.y, POINT_OFFSET_VISIBILITY);
			int drawPositionY = y - mVisibilityCenterY + (int) randomNoise((int) point.x, POINT_OFFSET_VISIBILITY);
			int drawOffsetLeft = 0;
			int drawOffsetTop = 0;
			int drawRight = mVisibilityWidth;
			int drawBottom = mVisibilityHeight;

			// Left clip example: a position of -5 skips 5 stamp columns, narrows the width by 5
			// and starts at x 0. Right clip yields a negative offset of drawRight minus the stamp
			// width.
			if (drawPositionX < 0) {
				drawOffsetLeft = -drawPositionX;
				drawRight = mVisibilityWidth + drawPositionX;
				drawPositionX = 0;
			} else if (drawPositionX + drawRight > mScreenWidth) {
				drawRight = mScreenWidth - drawPositionX;
				drawOffsetLeft = drawRight - mVisibilityWidth;
			}

			if (drawPositionY < 0) {
				drawOffsetTop = -drawPositionY;
				drawBottom = mVisibilityHeight + drawPositionY;
				drawPositionY = 0;
			} else if (drawPositionY + drawBottom > mScreenHeight) {
				drawBottom = mScreenHeight - drawPositionY;
			}

			drawVisibility(drawPositionX, drawPositionY, drawRight, drawBottom, drawOffsetLeft, drawOffsetTop);

			drawPositionX = x - mMaskCenterX + (int) randomNoise((int) point.y, POINT_OFFSET_MASK);
			drawPositionY = y - mMaskCenterY + (int) randomNoise((int) point.x, POINT_OFFSET_MASK);
			drawOffsetLeft = 0;
			drawOffsetTop = 0;
			drawRight = mMaskWidth;
			drawBottom = mMaskHeight;

			if (drawPositionX < 0) {
				drawOffsetLeft = Math.abs(drawPositionX);
				drawRight = mMaskWidth + drawPositionX;
				drawPositionX = 0;
			} else if (drawPositionX + drawRight > mScreenWidth) {
				drawRight = mScreenWidth - drawPositionX;
				drawOffsetLeft = drawRight - mMaskWidth;
			}

			if (drawPositionY < 0) {
				drawOffsetTop = Math.abs(drawPositionY);
				drawBottom = mMaskHeight + drawPositionY;
				drawPositionY = 0;
			} else if (drawPositionY + drawBottom > mScreenHeight) {
				drawBottom = mScreenHeight - drawPositionY;
			}

			// point.angle is passed as the velocity that weights the saturation mask.
			updateMaskBitmap(point.angle);

			if (drawPositionY == 0 && drawBottom > mScreenHeight) {
				drawBottom = mScreenHeight;
			}

			// Saturation is added only on every other point. drawMask sets the flag, and the next
			// point uses redrawMask and clears it.
			if (mDrawBackground == 0) {
				drawMask(drawPositionX, drawPositionY, drawRight, drawBottom, drawOffsetLeft, drawOffsetTop);
				mDrawBackground = 1;
			} else {
				redrawMask(drawPositionX, drawPositionY, drawRight, drawBottom);
				mDrawBackground--;
			}

			// The stride drawRight matches the tile packing in drawMask and redrawMask.
			canvas.drawBitmap(mMaskClipedPixels, 0, drawRight, drawPositionX, drawPositionY, drawRight, drawBottom, true, mPaint);

		}
	}

	@Override
	public void onNewBaseLayout(Bitmap newBitmap) {
		// Only the first bitmap initializes the screen arrays; later calls change nothing once
		// mScreenColors exists.
		mIsReady++;
		if (mScreenColors == null) {
			initScreen(newBitmap.getWidth(), newBitmap.getHeight());
			initScreenColors(newBitmap);
		}
		mIsReady--;
	}

	@Override
	public void onRecreate() {
		mIsReady++;
		super.onRecreate();

		if (mScreenBackground != null && mScreenMixedColors != null && mScreenVisibility != null) {
			for (int a = 0; a < mScreenVisibility.length; a++) {
				if (mScreenBackground[a] != 0) {
					if (mScreenVisibility[a] != 0) {
						if (mScreenMixedColors[a] != 0) {
							mScreenColors[a] = mScreenMixedColors[a];
						}
						mScreenVisibility[a] = 0;
						mScreenMixedColors[a] = 0;
					}
					mScreenBackground[a] = 0;
				}
			}
		}

		mLastVelocity = 0;
		mDrawBackground = 0;

		mIsReady--;
	}

	@Override
	public void setColor(int targetColor) {
		super.setColor(targetColor);
		// The ramp is rebuilt only when the color changes, and the first call also allocates the
		// table arrays.
		if (mBaseColor == targetColor && COLORS_SIZES != null) {
			return;
		}

		mBaseColor = targetColor;
		if (COLORS_SIZES == null) {
			initColorTableArrays();
		}
		initColorTable(targetColor);
	}

	/**
	 * 붓 상태를 초기화하고 새 비트맵에서 화면 색상을 다시 읽는다.
	 */
	@Override
	public void onRecreate(Bitmap newBitmap) {
		// Unlike onRecreate(), this discards mixed colors instead of committing them, and rereads
		// mScreenColors from the new bitmap when the arrays exist.
		mIsReady++;
		super.onRecreate(newBitmap);
		if (mScreenBackground != null && mScreenMixedColors != null && mScreenVisibility != null) {
			for (int a = 0; a < mScreenVisibility.length; a++) {
				if (mScreenBackground[a] != 0) {
					if (mScreenVisibility[a] != 0) {
						mScreenVisibility[a] = 0;
						mScreenMixedColors[a] = 0;
					}
					mScreenBackground[a] = 0;
				}
			}

			initScreenColors(newBitmap);
		}
		mLastVelocity = 0;
		mDrawBackground = 0;
		mIsReady--;
	}

	@Override
	public boolean setLineWidth(int lineWidth) {
		return true;
	}

	/**
	 * Example: velocity 5.26 gives 1 - 1.74 / 7 ≈ 0.751, so a mask value of 160 becomes 120. A
	 * weight of exactly 1.0 uses the original array, and a change under 0.01 keeps the previous
	 * mask.
	 */
	private void updateMaskBitmap(float velocity) {
		float velocityWeight = 0;
		if (velocity >= VELOCITY_BORDER_MAX) {
			velocityWeight = 0.1f;
		} else if (velocity <= VELOCITY_BORDER_MIN) {
			velocityWeight = 1.20f;
		} else {
			velocityWeight = 1.0f - ((velocity - VELOCITY_BORDER_MIN) / VELOCITY_BORDER_MAX);
		}

		if (mLastSaturationMask != null && Math.abs(mLastVelocity - velocityWeight) < 0.01) {
			return;
		}
		mLastVelocity = velocityWeight;

		if (velocityWeight != 1.0f) {
			for (int a = 0; a < mMaskSaturationOriginal.length; a++) {
				mMaskSaturationWork[a] = (int) ((mMaskSaturationOriginal[a]) * mLastVelocity);
			}
			mLastSaturationMask = mMaskSaturationWork;
		} else {
			mLastSaturationMask = mMaskSaturationOriginal;
		}
	}
}
