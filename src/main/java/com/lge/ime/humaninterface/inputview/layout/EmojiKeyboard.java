/*
 * Shows emoji in pages on a keyboard whose last row is a button row and whose other rows hold
 * emoji keys. It also keeps a most-recent-first list of used emoji in preferences.
 * setEmojiCategory sets the page size and page count for a category. After that, drawCharacterView
 * writes one page onto the keys and draws every row but the last, while drawMenuView draws only
 * the last row. Emoji come from a loader built once in the background and shared through a static
 * field, and pages are sliced from its list and cached per category. A popup selection updates the
 * recent list and the last used key map, saves both, then calls the listener.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.humaninterface.inputview.model.EmojiCategory;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.BlockingValue;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.display.ScreenSize;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EmojiKeyboard extends Keyboard {
	public interface EmojiSelectionListener {
		public void onEmojiSelected(EmojiCategory emojiCategory, int pageNumber);
	}

	/**
	 * How long getEmojiList waits on the background load via awaitValue; if nothing arrives in
	 * that time, the category shows as empty.
	 */
	private static final int MAXIMUM_WATING_TIMEOUT = 1000;
	/**
	 * Shared by every instance; once it is set, later constructors skip starting another load
	 * task.
	 */
	private static EmojiLayoutLoader sEmojiLoader;
	/**
	 * Per category, maps a page number to an array of mNumOfKeyPerPage slots, where null slots lie
	 * past the end of the emoji list; pages are only added here, never removed.
	 */
	private final Map<EmojiCategory, SparseArray<CodePointLabel[]>> mEmojiMap = new EnumMap<EmojiCategory, SparseArray<CodePointLabel[]>>(
			EmojiCategory.class);
	private EmojiCategory mEmojiCategory;
	private int mMaxPageNum;
	/**
	 * The page whose data is on the keys now; INVALID_PAGE forces the next updatePage to rewrite
	 * them.
	 */
	private int mPageNum;
	/**
	 * Maps the key passed to selectEmojiOnThePopup to the label chosen for it; updatePage looks it
	 * up by each emoji's label.
	 */
	private final HashMap<String, String> mLastUsedEmojiKeyList = new HashMap<String, String>();
	/**
	 * Most recent first; addEmojiToRecentList keeps one copy of each emoji and caps the size at
	 * mNumOfKeyPerPage.
	 */
	private final LinkedList<String> mRecentEmojiList = new LinkedList<String>();
	/**
	 * Set only by updateMaxPageNumber, so it stays 0 until setEmojiCategory has run.
	 */
	private int mNumOfKeyPerPage;
	private static final int INVALID_PAGE = -1;
	private static final String EMPTY_STRING = "";
	private Context mContext;
	private static final int ID_RES_EMPTY_RECENT_DESCRIPTION = R.string.sp_recent_empty_description;
	private static final int ID_RES_EMPTY_RECENT_TEXT_SIZE = R.string.emoji_recent_tab_empty_description_text_size;
	private String mEmptyRecentDesc;
	private int mDescTextSize;
	private int mDescTextColor;
	/**
	 * Non-null only in an instance that started the background load, and only such an instance can
	 * fill sEmojiLoader.
	 */
	private BlockingValue<EmojiLayoutLoader> mAsyncEmojiLoader =
			null;

	public EmojiKeyboard(final Context context,
			final KeyDescriptorFull tabCheckInstance,
			final InputViewContext inputViewContext,
			final InputLanguage language, final InputMode inputMode) {
		super(context, tabCheckInstance, inputViewContext, language, inputMode);
		mContext = context;
		mPageNum = INVALID_PAGE;
		// Recent emoji and last used keys are read from preferences on every construction; the
		// emoji data load starts only if no loader has been stored yet.
		loadRecentEmojiList(context);
		if (sEmojiLoader == null) {
			mAsyncEmojiLoader = new BlockingValue<EmojiLayoutLoader>();
			final KeyboardLoadTask keyboardLoadTask =
					new KeyboardLoadTask(mContext, mAsyncEmojiLoader);
			keyboardLoadTask.execute(mContext.getPackageName());
		}
	}

	private void addEmojiToLastUsedEmojiKeyList(final String key,
			final String label) {
		if (mLastUsedEmojiKeyList != null) {
			mLastUsedEmojiKeyList.put(key, label);
		}
		// The whole map is written to preferences on every add.
		saveLastUsedEmojiKeyList();
	}

	private void drawEmptyRecentPage(final Canvas canvas, final Paint paint) {
		final Rect genRect = ((Key) getRowList().get(0).getKeyList().get(0))
				.getGraphicalRect();

		final int height = genRect.height();
		final int width = getWidth();

		// Vertical space left for the description
		final int contentsHeight = getHeight() - height - mBottomMarginForOneHand;

		if (!TextUtils.isEmpty(mEmptyRecentDesc)) {
			canvas.save();
			// The text wraps to the full keyboard width and is centred on each line.
			final TextPaint textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(mDescTextSize);
			textPaint.setColor(mDescTextColor);

			final StaticLayout layout = StaticLayout.Builder
					.obtain(
							mEmptyRecentDesc,
							0,
							mEmptyRecentDesc.length(),
							textPaint,
							width)
					.setAlignment(Layout.Alignment.ALIGN_CENTER)
					.build();

			// Centres the text block in contentsHeight, e.g. 600 px of space and an 80 px layout
			// give an offset of 300 - 40 = 260 px.
			final int verticalLocation = (contentsHeight >> 1)
					- (layout.getHeight() >> 1);
			canvas.translate(0, verticalLocation);
			layout.draw(canvas);
			canvas.restore();
			// An announcement is sent on each call, so the description is spoken whenever the
			// empty page is drawn.
			final AccessibilityEvent accessibilityEvent =
					AccessibilityEvent
							.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			if (accessibilityEvent != null) {
				accessibilityEvent.setContentDescription(mEmptyRecentDesc);
				AccessibilityUtil.sendEvent(accessibilityEvent);
			}
		}
	}

	/**
	 * Builds the page through generateEmojiPage when the category or page is missing;
	 * generateEmojiPage works on mEmojiCategory, so a built page is found here only when category
	 * equals it.
	 */
	private CodePointLabel[] getCachedEmojiPage(final EmojiCategory category,
			final int pageNum) {
		SparseArray<CodePointLabel[]> emojiPageList = null;
		CodePointLabel[] emojiPage = null;

		if (mEmojiMap != null) {
			emojiPageList = mEmojiMap.get(category);
			if (emojiPageList == null) {
				// If Emoji list doesn't exist, create page data for this
				// Emoji category
				generateEmojiPage(pageNum);
				emojiPageList = mEmojiMap.get(category);
			}
		}

		if (emojiPageList != null) {
			emojiPage = emojiPageList.get(pageNum);
			if (emojiPage == null) {
				// If Emoji page doesn't exist, create this page data and get it
				generateEmojiPage(pageNum);
				emojiPage = emojiPageList.get(pageNum);
			}
		}

		return emojiPage;
	}

	/**
	 * RECENT has no loader data, because its keys come from mRecentEmojiList in drawCharacterView.
	 * For other categories, the first call blocks on the background load and stores the loader
	 * statically. If that yields null, an empty list is returned and the next call waits again.
	 */
	private List<CodePointLabel> getEmojiList(final EmojiCategory category) {
		if (category == EmojiCategory.RECENT) {
			return Collections.emptyList();
		}
		if (sEmojiLoader == null && mAsyncEmojiLoader != null) {
			sEmojiLoader = mAsyncEmojiLoader.awaitValue(null, MAXIMUM_WATING_TIMEOUT);
		}
		if (sEmojiLoader == null) {
			return Collections.emptyList();
		} else {
		    return sEmojiLoader.getEmojis(category);
		}
	}

	private String getLastUsedEmojiKey(final String label) {
		if (mLastUsedEmojiKeyList != null) {
			return mLastUsedEmojiKeyList.get(label);
		}
		return null;
	}

	private void loadLastUsedEmojiKeyList() {
		Prefs.fillStringMap(mContext,
				"stringarray_map_last_used_emoji_key_list",
				mLastUsedEmojiKeyList);
	}

	/**
	 * Last used keys are loaded only when a non-empty recent list was stored, so without recents
	 * the map stays empty.
	 */
	private void loadRecentEmojiList(final Context context) {
		final String[] recentlyUsedList = Prefs.getStringArray(
				context,
				"stringarray_recently_used_emoji_list",
				(String[]) null);

		if (recentlyUsedList != null && recentlyUsedList.length != 0) {
			final LinkedList<String> recentEmojiList = getRecentEmojiList();
			recentEmojiList.clear();
			Collections.addAll(recentEmojiList, recentlyUsedList);
			loadLastUsedEmojiKeyList();
		}
	}

	private void saveLastUsedEmojiKeyList() {
		Prefs.putStringMap(mContext,
				"stringarray_map_last_used_emoji_key_list",
				mLastUsedEmojiKeyList);
	}

	/**
	 * The last row is the button row, so it is left out of the page size. Example: 4 rows of up to
	 * 8 keys give 3 * 8 = 24 keys per page, and 100 emojis give ceil(100 / 24) = 5 pages. RECENT
	 * always gets 1 page; its page size caps the recent list.
	 */
	private void updateMaxPageNumber() {
		final List<CodePointLabel> emojiList = getEmojiList(mEmojiCategory);
		mNumOfKeyPerPage = (getRowList().size() - 1) * getMaxKeyInRow();
		if (emojiList == null || emojiList.size() == 0) {
			mMaxPageNum = (mEmojiCategory == EmojiCategory.RECENT) ? 1 : 0;
		} else {
			mMaxPageNum = (mNumOfKeyPerPage == 0) ?
					0 : (int) Math.ceil((double) emojiList.size() / mNumOfKeyPerPage);
		}
	}

	/**
	 * Moves an emoji to the front. A repeat is removed from its old place first, so the size does
	 * not grow.
	 */
	public void addEmojiToRecentList(final CharSequence emojiString) {
		if (TextUtils.isEmpty(emojiString)) {
			return;
		}

		final LinkedList<String> recentList = getRecentEmojiList();
		if (recentList == null) {
			return;
		}

		final ListIterator<String> recentListIterator =
				recentList.listIterator();
		final String emojiStringString = emojiString.toString();

		while (recentListIterator.hasNext()) {
			if (TextUtils.equals(emojiStringString, recentListIterator.next())) {
				recentListIterator.remove();
				break;
			}
		}

		// Trims only when the emoji was new: with 24 keys a page and 24 stored, the oldest is
		// dropped before the new one goes first.
		if (recentList.size() >= mNumOfKeyPerPage) {
			recentList.removeLast();
		}

		recentList.addFirst(emojiStringString);
	}

	public void drawCharacterView(final Canvas canvas, final Paint paint,
			final int pageNum) {
		CodePointLabel[] emojiArray = null;

		// RECENT pages are built from the list on each call instead of from the cache.
		if (mEmojiCategory == EmojiCategory.RECENT) {
			final LinkedList<String> recentList = getRecentEmojiList();
			if (recentList == null || recentList.isEmpty()) {
				drawEmptyRecentPage(canvas, paint);
				// The cached RECENT page is all null slots, since getEmojiList gives nothing for
				// RECENT, so this clears and disables every key.
				updatePage(pageNum);
				return;
			}

			final int size = recentList.size();
			emojiArray = new CodePointLabel[size];
			for (int i = 0; i < size; i++) {
				// Populate Emoji array for recent
				emojiArray[i] = new CodePointLabel(recentList.get(i), null);
			}
		} else {
			// Gets page data from cache
			emojiArray = getCachedEmojiPage(mEmojiCategory, pageNum);
		}

		updatePage(pageNum, emojiArray); // update page data
		// draw except Emoji button row
		draw(canvas, paint, ShiftStatus.NORMAL, 0, getRowList().size() - 1);
	}

	public void drawMenuView(final Canvas canvas, final Paint paint) {
		super.drawBackground(canvas);
		// draw only Emoji button row
		final List<Row> rowList = getRowList();
		final int rowCount = rowList.size();
		// The row range is end-exclusive here, so rowCount - 1 to rowCount is the button row
		// alone.
		draw(canvas, paint, ShiftStatus.NORMAL, rowCount - 1, rowCount);
	}

	// This method creates Emoji page with loaded Emojis
	// It puts Emojis into the page without ordering
	public void generateEmojiPage(final int pageNum) {
		SparseArray<CodePointLabel[]> currentList = null;

		currentList = mEmojiMap.get(mEmojiCategory); // get Emoji list

		// If list or page doesn't exist, create page data and add it to
		// a map
		if (currentList == null) {
			currentList = new SparseArray<CodePointLabel[]>();
			mEmojiMap.put(mEmojiCategory, currentList);
			// A new category list resets mPageNum, so the next updatePage applies its page even
			// when the page number matches.
			mPageNum = INVALID_PAGE;
		} else if (currentList.get(pageNum) != null) {
			return;
		}

		final List<CodePointLabel> emojiList = getEmojiList(mEmojiCategory);

		// initialize new array
		final CodePointLabel[] emojiArray = new CodePointLabel[mNumOfKeyPerPage];
		int index = 0;
		// Example: with 24 keys a page and 100 emojis, page 4 starts at 96, so slots 0-3 get
		// emojis 96-99 and slots 4-23 stay null, which updatePage shows as disabled keys.
		final int pageIndex = mNumOfKeyPerPage * pageNum;

		// put resources to the new array
		for (int i = 0; i < mNumOfKeyPerPage; i++) {
			index = pageIndex + i;
			if (emojiList.size() > index) {
				emojiArray[i] = emojiList.get(index);
			} else {
				emojiArray[i] = null;
			}
		}
		currentList.append(pageNum, emojiArray);

	} // generateEmojiPage

	@Override
	protected void drawBackground(final Canvas canvas) {
	}

	public EmojiCategory getCurrentEmojiCategory() {
		return mEmojiCategory;
	}

	public int getCurrentPageNum() {
		return mPageNum;
	}

	// This function is used for the test only
	public List<CodePointLabel> getEmojiListForTest(
			final EmojiCategory emojiCategory) {
		return getEmojiList(emojiCategory);
	}

	/**
	 * Covers the full width from the top down to the padding plus the first row's top margin, the
	 * area above the emoji rows.
	 */
	public Rect getIndicatorRect() {
		final Row row = getRowList().get(0);

		final int y = 0;
		final int x = y;
		final int width = getWidth();
		final int height = getPaddingTop() + row.getTopMargin();

		return new Rect(x, y, x + width, y + height);
	}

	public int getMaxPageNumber() {
		return mMaxPageNum;
	}

	public LinkedList<String> getRecentEmojiList() {
		return mRecentEmojiList;
	}

	@Override
	public void layout(final KeyboardOptions keyboardOptions,
			final KeyboardShape keyboardShape) {
		// The last row must be a BottomRow, and its height is forced to the shared bottom row
		// height before the parent lays out the rows.
		final List<Row> rowList = this.getRowList();
		final BottomRow row = (BottomRow) rowList.get(rowList.size() - 1);
		row.setForcedValue(sBottomRowHeight);
		super.layout(keyboardOptions, keyboardShape);
	}

	/**
	 * An empty list is not written, so the stored list stays as it was; otherwise the last used
	 * key map is saved too.
	 */
	public void saveRecentEmojiList() {
		final LinkedList<String> recentEmojiList = getRecentEmojiList();
		if (recentEmojiList == null || recentEmojiList.size() == 0) {
			return;
		}
		Prefs.putStringArray(
				mContext,
				"stringarray_recently_used_emoji_list",
				recentEmojiList.toArray(
						new String[recentEmojiList.size()]));
		saveLastUsedEmojiKeyList();
	}

	public void selectEmojiOnThePopup(
			final EmojiSelectionListener emojiSelectionListener,
			final String key,
			final String label) {
		// Add emoji to the last used Emoji key list
		addEmojiToLastUsedEmojiKeyList(key, label);

		// Add emoji to the recent emoji list if it is valid
		addEmojiToRecentList(label);
		saveRecentEmojiList();

		// Both lists are saved before the listener runs, which rebuilds the keyboard from them.
		// The listener must not be null.
		emojiSelectionListener.onEmojiSelected(mEmojiCategory,
				mPageNum);

	}

	/**
	 * Must run before pages are built or drawn, since it sets mNumOfKeyPerPage and the page count.
	 * For an empty RECENT tab it also loads the description text, size and colour that
	 * drawEmptyRecentPage uses. Any missing resource object returns early and skips the page reset
	 * and save.
	 */
	public void setEmojiCategory(final EmojiCategory tab) {
		mEmojiCategory = tab;
		updateMaxPageNumber();

		final LinkedList<String> recentList = getRecentEmojiList();
		if (mEmojiCategory == EmojiCategory.RECENT) {
			if (recentList == null || recentList.size() == 0) {

				if (DebugAssert.checkNull(mContext)) {
					return;
				}

				final ThemeResources themeResources = ThemeResources
						.getInstance(mContext);
				final Resources res = mContext.getResources();

				if (themeResources == null || res == null) {
					return;
				}

				mEmptyRecentDesc = res.getString(ID_RES_EMPTY_RECENT_DESCRIPTION);
				final DisplayMetrics metrics =
						res.getDisplayMetrics();
				if (metrics == null) {
					return;
				}
				final String textSize =
						res.getString(ID_RES_EMPTY_RECENT_TEXT_SIZE);
				final KeyboardShape shape = getShape();

				// Full-size shapes take the size from a dimension resource; floating and one-hand
				// shapes convert the string resource using the screen's vertical dpi.
				if (shape != KeyboardShape.Floating
						&& shape != KeyboardShape.OnehandEast
						&& shape != KeyboardShape.OnehandWest) {
					final DisplayInfo displayInstance =
							DisplayInfo.getInstance(mContext);

					if (displayInstance != null) {
						mDescTextSize = displayInstance
								.getDimensionPixelSize(
										R.dimen.ime_content_empty_text_size,
										mDescTextSize);
					}
				} else {
					mDescTextSize = ScreenSize.toPixels(metrics.ydpi, textSize);
				}

				mDescTextColor =
						themeResources.getColorOrDefault(
								R.color.guide_type_c_color,
								Color.WHITE);

			}
		}
		// Resetting the page makes the next updatePage write the new category's keys.
		mPageNum = INVALID_PAGE;
		saveRecentEmojiList();
	}

	public void updatePage(final int currentPage) {
		// Gets page data from cache
		final CodePointLabel[] currentArray = getCachedEmojiPage(
				mEmojiCategory, currentPage);
		updatePage(currentPage, currentArray);
	}

	/**
	 * Skips when the page number is already on the keys, so a changed array under the same number
	 * is not applied until mPageNum is reset.
	 */
	private void updatePage(final int pageNum, final CodePointLabel[] pageArray) {
		if (pageArray == null) {
			return;
		}

		if (mPageNum == pageNum) {
			return;
		}

		mPageNum = pageNum;

		String temp = null;

		final List<Row> rowList = this.getRowList();
		List<Key> subList = null;

		final int rows = rowList.size() - 1;
		EmojiKey currentKey = null;
		Row currentRow = null;
		String lastUsedKeyLabel = null;
		int index = 0;
		int i = 0;
		int j = 0;
		int k = 0;

		for (i = 0; i < rows; i++) { // Except for the last row
			currentRow = rowList.get(i);
			if (currentRow == null) {
				continue;
			}
			// Get key list from sub list (separated by rows)
			subList = currentRow.getKeyList();
			final int cols = subList.size();

			// The index is row times this row's key count plus column, so rows are taken to be the
			// same width: with 8 keys a row, row 2 key 3 reads slot 19.
			for (j = i * cols, k = 0; k < cols; k++) {
				currentKey = (EmojiKey) subList.get(k);
				if (currentKey == null) {
					continue;
				}

				index = j + k;

				if (index < pageArray.length && pageArray[index] != null) {
					temp = pageArray[index].getLabel();
					// An entry with no label is shown as a blank, disabled, dimmed key.
					if (TextUtils.isEmpty(temp)) {
						currentKey.setLabel(EMPTY_STRING);
						currentKey.setDisabled(true);
						currentKey.setDimmed(true);
					} else {
						currentKey.setDisabled(false);
						currentKey.setDimmed(false);
						// Recent list doesn't need last used key label.
						// Therefore, it is set to default
						lastUsedKeyLabel =
								(mEmojiCategory != EmojiCategory.RECENT) ?
										getLastUsedEmojiKey(temp) : null;
						currentKey.setLastUsedKeyLabel(lastUsedKeyLabel,
								lastUsedKeyLabel);
						currentKey.setLabel(temp);
						// Get popup characters for Emoji
						final String[] keysPopupCharacters = pageArray[index]
								.getCharacters();

						// An empty popup array is stored as null, the same as having no popup
						// characters.
						if (keysPopupCharacters != null
								&& keysPopupCharacters.length > 0) {
							currentKey.setPopupChracters(keysPopupCharacters);
						} else {
							currentKey.setPopupChracters(null);
						}
					}
				} else {
					// Slots past the array or null slots, i.e. past the end of the category, are
					// blanked and disabled.
					currentKey.setLabel(EMPTY_STRING);
					currentKey.setDisabled(true);
					currentKey.setDimmed(true);
				}
			}
		}
	}
}
