/*
 * Shows a keyboard content panel that lists avatar stickers as category icons and drives a
 * recorder and video player through five view states (ready, recording, recorded, playing,
 * loading). Items come from two sources: rows of the avatar content provider and animal folders
 * under the app's files directory. They are ordered and filtered by two string arrays kept in
 * Prefs, one holding the category order and one holding deleted ids. onDataChanged reloads both
 * lists, loads the items, builds one view per item and selects the last used one. Selecting a
 * category applies it to the recorder on a background task and then returns to the ready state.
 * Button clicks post messages to a UI handler and take audio focus before recording; refresh,
 * playback completion and hiding the panel give that focus back.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.content.animoji.ui.custom.MySurfaceView;
import com.lge.ime.humaninterface.inputview.content.animoji.ui.custom.MyVideoView;
import com.lge.ime.humaninterface.inputview.content.avatar.AniStickerController;
import com.lge.ime.humaninterface.inputview.content.media.CameraUtils;
import com.lge.ime.humaninterface.inputview.content.type.MediaType;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.prefs.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Content panel for recording, playing and sending animated avatar stickers.
 */
public class AnimojiPanel extends BaseContentView implements MediaPlayer.OnCompletionListener {
    /**
     * Log tag used for the provider query dump, for query failures and for id parse errors.
     */
    private static final String TAG2 = "F";

    /**
     * View states passed to setRecordState and stored in playbackState; each one shows a fixed set
     * of the panel's views.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_RECORDED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_LOADING = 4;

    /**
     * Message codes that onClick posts to uiHandler, most of them after a delay read from
     * resources.
     */
    private static final int MSG_START_RECORDING = 1;
    private static final int MSG_STOP_RECORDING = 2;
    private static final int MSG_PLAY = 3;
    private static final int MSG_SEND = 6;

    /**
     * Created in the constructor with this panel; cancelPendingMessages clears everything queued
     * on it.
     */
    private Handler uiHandler;
    /**
     * Caches decoded thumbnails by provider row id, so a reload of the list skips decoding blobs
     * that were already decoded.
     */
    private BitmapCacheManager bitmapCache;
    /**
     * Delays in milliseconds, because they are passed to sendEmptyMessageDelayed; loadDimensions
     * reads them from integer resources.
     */
    private int recordDelayTime;
    private int playDelayTime;
    private int sendDelayTime;
    /**
     * Recording time limits read in loadDimensions; currentRecordingTime starts out equal to
     * recordingTimeMax.
     */
    int recordingTimeMax;
    int recordingTimeLimit;
    int recordingTimeMagicNumber;

    /**
     * Pixel sizes that applyKeyboardSize subtracts from the keyboard size to get the preview size.
     */
    private int surfacePaddingEnd;
    private int surfacePaddingTop;
    private int surfacePaddingBottom;
    private int categoryContainerHeight;

    private LinearLayout playContainer;
    private FrameLayout recordContainer;
    private LinearLayout recordTimeContainer;
    private LinearLayout findFaceContainer;
    private LinearLayout loadingContainer;

    /**
     * Control buttons; setRecordState toggles their visibility and the panel itself handles their
     * clicks.
     */
    private ImageView recordButton, refreshButton, stopButton, sendButton, playButton;
    ProgressBar progressBar;

    private MySurfaceView surfaceView;
    MyVideoView videoView;
    TextView recordTimeText;

    /**
     * touchListener handles drags on the delete area, dropListener handles drops on each category
     * layout, and longClickListener is set on each category icon.
     */
    private ContentDragListener touchListener;
    private ItemLongClickListener longClickListener;
    private DropListener dropListener;

    /**
     * categoryOrder holds item ids as strings in display order, deletedCategories holds ids to
     * hide, and animojiItems is the list currently shown.
     */
    private List<String> categoryOrder;
    private List<String> deletedCategories;
    private List<AnimojiItem> animojiItems;

    /**
     * Created only when an InputMethodService is available; onClick does nothing while this is
     * null.
     */
    AniStickerController animojiRecorder;
    private AudioManager audioManager;
    private AudioFocusPlayer audioFocusListener;
    CountDownTimer countDownTimer;
    /**
     * Last state given to setRecordState; as an int field it starts at 0, which is STATE_READY.
     */
    int playbackState;
    int currentRecordingTime;

    private AsyncTask animojiLoadTask;
    private AsyncTask selectTask;

    /**
     * The order of steps matters. Views are bound first, and applyLayoutVisibility returns true in
     * compact mode, in which case the constructor stops early with no click listeners, audio
     * manager or recorder. The panel shows the loading state until initRecorder switches it to
     * ready. loadDimensions must run before applyKeyboardSize, because the size calculation reads
     * the padding fields and the recorder.
     */
    public AnimojiPanel(ContentContainer c, InputViewContext vc, Keyboard keyboard) {
        super(c, vc, keyboard);
        categoryOrder = new ArrayList<>();
        deletedCategories = new ArrayList<>();
        animojiItems = new ArrayList<>();
        uiHandler = new AnimojiUiHandler(this);

        if (null != rootLayout) {
            rootLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            playContainer = (LinearLayout) rootLayout.findViewById(R.id.animoji_play_container);
            recordContainer = (FrameLayout) rootLayout.findViewById(R.id.animoji_record_container);
            recordTimeContainer = (LinearLayout) rootLayout.findViewById(R.id.animoji_record_time_container);
            findFaceContainer = (LinearLayout) rootLayout.findViewById(R.id.ani_sticker_find_face_container);
            recordButton = (ImageView) rootLayout.findViewById(R.id.animoji_record);
            refreshButton = (ImageView) rootLayout.findViewById(R.id.animoji_refresh);
            stopButton = (ImageView) rootLayout.findViewById(R.id.animoji_stop);
            sendButton = (ImageView) rootLayout.findViewById(R.id.animoji_send);
            playButton = (ImageView) rootLayout.findViewById(R.id.animoji_play);
            recordTimeText = (TextView) rootLayout.findViewById(R.id.animoji_record_time_text);
            progressBar = (ProgressBar) rootLayout.findViewById(R.id.animoji_progress);
            surfaceView = rootLayout.findViewById(R.id.content_surfaceview);
            videoView = rootLayout.findViewById(R.id.content_videoview);
            loadingContainer = (LinearLayout) rootLayout.findViewById(R.id.loading_progress_container);

            // Without the avatar app, or without avatar creator support, the entry for creating a
            // new avatar is hidden and its click handler removed.
            if (!ImeFeatures.isAvatarInstalled(context) || !isAvatarCreatorSupported()) {
                if (null != goToCreatedNewView) {
                    goToCreatedNewView.setVisibility(View.GONE);
                    goToCreatedNewView.setOnClickListener(null);
                }
                if (null != categoryMainBackDivider)
                    categoryMainBackDivider.setVisibility(View.GONE);
            }
        }
        bitmapCache = new BitmapCacheManager();
        longClickListener = new ItemLongClickListener(this);
        // In compact mode only the description container is shown, so none of the recording setup
        // below is needed.
        if (applyLayoutVisibility())
            return;
        setRecordState(STATE_LOADING);
        if (null != surfaceContainer)
            surfaceContainer.setVisibility(View.VISIBLE);
        if (null != gridviewContainer)
            gridviewContainer.setVisibility(View.GONE);

        // This also creates audioFocusListener, which requestAudioFocus and every
        // abandonAudioFocus call pass to the audio manager.
        setClickListeners();
        if (null != context) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // initRecorder sets STATE_READY only if it could create or reuse the recorder; otherwise
        // the loading state set above stays.
        initRecorder();
        loadDimensions();
        applyKeyboardSize(keyboard);
    }

    /**
     * Builds one category view per item, in the current order of animojiItems. Each view gets a
     * holder made from the item's flags, type and id string, and each holder is added to
     * categories. The holder whose keyword equals the saved last used value is selected. If none
     * matches and there are items, the first holder is selected. Example: with items 7, 3 and 9
     * and a saved value of "3", the second view is selected; with a saved value of "5", the first
     * one is.
     */
    private void addAnimojiCategoryViews() {
        if (null == animojiItems || null == categoryGroup || null == categories)
            return;
        String lastUsedCategory = getPreference(getPreferenceKey());
        boolean isSelected = false;
        ImageView iv;
        int count = animojiItems.size();

        for (int i = 0; i < count; i++) {
            AnimojiItem item = animojiItems.get(i);
            LinearLayout layout = createCategoryView();
            if (null == layout)
                continue;
            iv = (ImageView) layout.findViewById(R.id.category);
            if (null == iv)
                continue;
            ContentItemHolder holder = new ContentItemHolder(
                    context, layout, item.isDeletable(), item.isLocal(), item.getType(), "" + item.getId());
            iv.setImageBitmap(item.getBitmap());
            iv.setOnLongClickListener(longClickListener);
            iv.setOnClickListener(clickListener);

            // The accessibility label is the create string followed by the 1-based position, for
            // example "<label> 2" for the second icon.
            iv.setContentDescription(String.format("%s %s",
                    context.getString(R.string.sp_ani_sticker_category_create), (i + 1)));

            holder.setUri(item.getUri());
            layout.setTag(holder);
            layout.setOnDragListener(dropListener);
            categories.add(holder);
            categoryGroup.addView(layout);
            // selectItem ignores a holder that is already current, so calling it here and below
            // never selects the same holder twice.
            if (lastUsedCategory.equals(holder.getKeyword())) {
                selectItem(holder);
                isSelected = true;
            }
        }
        if (!isSelected && count > 0 && null != categories) {
            selectItem(categories.get(0));
        }
    }

    /**
     * Asks for transient focus on the music stream. Without an audio manager it reports
     * AUDIOFOCUS_REQUEST_FAILED so that callers take their failure path.
     */
    final int requestAudioFocus() {
        if (null == audioManager) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        return audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    final AniStickerController getAnimojiRecorder() {
        return animojiRecorder;
    }

    /**
     * Queries every avatar column, leaving out deleted ids through buildSelection, and logs the
     * URI, selection and row count. An exception is logged and yields null, and so does a missing
     * context or resolver. The caller owns the returned cursor and must close it.
     */
    private Cursor queryAnimojiCursor() {
        Cursor c = null;
        try {
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (null != resolver) {
                    String[] projection = getProjection();
                    String selection = buildSelection();
                    c = resolver.query(
                            AvatarContract.AVATAR_URI,
                            projection,
                            selection,
                            null,
                            null
                    );

                    // The count is logged as 0 when the query returned no cursor.
                    StringBuilder logBuilder = new StringBuilder();
                    logBuilder.append("uri:").append(AvatarContract.AVATAR_URI).append("\n");
                    logBuilder.append("projection:").append(projection.toString()).append("\n");
                    logBuilder.append("selection:").append(selection).append("\n");
                    logBuilder.append("count:");
                    logBuilder.append(null != c ? c.getCount() : 0).append("\n");
                    Log.d(TAG2, logBuilder.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG2, e.getMessage());
        }
        return c;
    }

    private String[] getProjection() {
        return AvatarContract.AVATAR_COLUMNS;
    }

    /**
     * Builds an exclusion clause from the deleted ids. Example: a deleted list of ["5", "9"] gives
     * "_id NOT IN('5','9')". An empty or null list gives null, so the query returns every row.
     */
    private String buildSelection() {
        if (null != deletedCategories && !deletedCategories.isEmpty()) {
            int count = deletedCategories.size();
            StringBuilder selectionBuilder = new StringBuilder();
            selectionBuilder.append("_id NOT IN(");
            for(int i = 0; i < count ; i++) {
                selectionBuilder.append("'").append(deletedCategories.get(i)).append("'");
                // A comma goes between ids only, never after the last one.
                if (i + 1 < count) {
                    selectionBuilder.append(",");
                }
            }
            selectionBuilder.append(")");
            return selectionBuilder.toString();
        }
        return null;
    }

    /**
     * Registers this panel for the five control buttons and creates the drag, drop and audio focus
     * listeners. These listeners must exist before addAnimojiCategoryViews attaches dropListener
     * to each layout.
     */
    private void setClickListeners() {
        if (null != recordButton)
            recordButton.setOnClickListener(this);
        if (null != refreshButton)
            refreshButton.setOnClickListener(this);
        if (null != stopButton)
            stopButton.setOnClickListener(this);
        if (null != sendButton)
            sendButton.setOnClickListener(this);
        if (null != playButton)
            playButton.setOnClickListener(this);
        touchListener = new ContentDragListener(this);
        dropListener = new DropListener(this);
        audioFocusListener = new AudioFocusPlayer();

        if (null != deleteTouchArea)
            deleteTouchArea.setOnDragListener(touchListener);
    }

    /**
     * Reads the delays, the recording limits and the layout sizes from resources, and resets
     * currentRecordingTime to the maximum. Nothing changes if the context or its resources are
     * missing.
     */
    private void loadDimensions() {
        if (null != context) {
            Resources resources = context.getResources();
            if (null != resources) {
                recordDelayTime = resources.getInteger(R.integer.ime_content_ani_sticker_delay_time_record);
                playDelayTime = resources.getInteger(R.integer.ime_content_ani_sticker_delay_time_play);
                sendDelayTime = resources.getInteger(R.integer.ime_content_ani_sticker_delay_time_send);
                recordingTimeMax = resources.getInteger(R.integer.ime_content_ani_sticker_recording_time_max);
                recordingTimeLimit = resources.getInteger(R.integer.ime_content_ani_sticker_recording_time_limit);
                recordingTimeMagicNumber = resources.getInteger(R.integer.ime_content_ani_sticker_recording_time_magic_number);
                currentRecordingTime = recordingTimeMax;
                surfacePaddingEnd = resources.getDimensionPixelOffset(R.dimen.ime_content_surface_view_padding_end);
                surfacePaddingTop = resources.getDimensionPixelOffset(R.dimen.ime_content_surface_view_padding_top);
                surfacePaddingBottom = resources.getDimensionPixelOffset(R.dimen.ime_content_surface_view_padding_bottom);
                categoryContainerHeight = resources.getDimensionPixelOffset(R.dimen.ime_content_category_container_height);
            }
        }
    }

    /**
     * Keeps an existing controller rather than creating a second one, and moves to the ready state
     * once a controller exists.
     */
    private void initRecorder() {
        InputMethodService inputMethodService = getInputMethodService();
        if (null == inputMethodService) {
            return;
        }
        if (null == animojiRecorder) {
            animojiRecorder = new AniStickerController(inputMethodService, rootLayout);
        }
        setRecordState(STATE_READY);
    }

    /**
     * The provider rows are read only when this tracking data file exists.
     */
    private boolean recordFileExists() {
        File file = new File(AniStickerController.TRACK_DATA_PATH);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds animojiItems from two sources and then sorts it. From the provider it reads column
     * 0 as the id and column 3 as the thumbnail blob. Rows with no blob or an undecodable blob are
     * skipped, and decoded thumbnails are cached by id. From the files directory it reads the
     * subfolders of "animal/avatar_animal" in name order. Each folder gets an id counting down
     * from Integer.MAX_VALUE - 1: for example 2147483646 for the first folder and 2147483645 for
     * the second. Its icon comes from icon.png or, if that is missing, from the platform add icon.
     * Both sources leave out ids found in deletedCategories.
     */
    private void loadAnimojiItems() {
        if (null != animojiItems) {
            animojiItems.clear();
        }
        if (recordFileExists() && ImeFeatures.isAvatarInstalled(context)) {
            Cursor c = queryAnimojiCursor();
            if (null != c) {
                int count = c.getCount();
                for (int i = 0; i < count; i++) {
                    // The cursor starts before the first row, so each pass moves forward exactly
                    // one row before reading.
                    c.moveToNext();
                    int id = c.getInt(0);
                    if (null != bitmapCache) {
                        Bitmap bitmap = bitmapCache.get(id);
                        if (null == bitmap) {
                            byte[] byteArray = c.getBlob(3);
                            if (null == byteArray) {
                                continue;
                            }
                            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            if (null == bitmap) {
                                continue;
                            }
                            bitmapCache.put(id, bitmap);
                        }
                        // Each provider item carries its row URI, AVATAR_URI followed by the id.
                        Uri uri = Uri.withAppendedPath(AvatarContract.AVATAR_URI, String.valueOf(id));
                        AnimojiItem item = new AnimojiItem(
                                id, bitmap, uri, true, true, MediaType.DB_CUSTOM_TYPE_ANIMOJI_HUMAN);

                        // This check repeats the query's NOT IN filter for items that came from
                        // the cache path.
                        if (!deletedCategories.contains(String.valueOf(id))) {
                            animojiItems.add(item);
                        }
                    }
                }
                c.close();
            }
        }
        if (null != context) {
            String filesDirPath = context.getFilesDir().getAbsolutePath();
            filesDirPath += "/animal";
            filesDirPath = filesDirPath + "/avatar_" + "animal";

            File resultDir = new File(filesDirPath);
            if (resultDir.exists()) {
                File[] resultDirList = resultDir.listFiles();
                Arrays.sort(resultDirList);
                // The pre-decrement in the constructor call below means the item id and the
                // deleted-id check both use the already decremented value.
                int tempId = Integer.MAX_VALUE;
                for (File file : resultDirList) {
                    if (file != null && file.exists() && file.isDirectory()) {
                        File iconFile = new File(file, "icon.png");
                        Bitmap iconBitmap = null;
                        if (iconFile.exists()) {
                            iconBitmap =
                                    BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                        } else {
                            iconBitmap = BitmapFactory.decodeResource(
                                    this.context.getResources(), android.R.drawable.ic_menu_add, null);
                        }

                        // Animal items are marked deletable but not local, and they carry the
                        // folder path as their URI.
                        AnimojiItem item = new AnimojiItem(
                                --tempId,
                                iconBitmap,
                                Uri.parse(file.getAbsolutePath()),
                                true,
                                false,
                                MediaType.DB_CUSTOM_TYPE_ANIMOJI_ANIMAL);
                        if (!deletedCategories.contains(String.valueOf(tempId))) {
                            animojiItems.add(item);
                        }
                    }
                }
            }
        }
        sortAnimojiItems();
    }

    /**
     * Both lists must be loaded before removeDeletedFromOrder runs, because it reads from both.
     */
    private void loadCategoryLists() {
        loadCategoryOrder();
        loadDeletedCategories();
        removeDeletedFromOrder();
    }

    /**
     * Replaces categoryOrder with the saved array; a missing array leaves the list empty, which
     * makes sortAnimojiItems save a fresh order.
     */
    private void loadCategoryOrder() {
        String[] categoryOrderArray = Prefs.getStringArray(context,
                "stringarray_my_animoji_category_order_new", (String[]) null);
        if (null != categoryOrder) {
            categoryOrder.clear();
            if (null != categoryOrderArray) {
                for (int i = 0; i < categoryOrderArray.length; i++) {
                    categoryOrder.add(categoryOrderArray[i]);
                }
            }
        }
    }

    /**
     * Replaces deletedCategories with the saved array, or leaves it empty when nothing is saved.
     */
    private void loadDeletedCategories() {
        StringBuilder logBuilder = new StringBuilder();
        String[] deletedArray = Prefs.getStringArray(context,
                "stringarray_my_animoji_deleted_category_new", (String[]) null);
        if (null != deletedCategories) {
            deletedCategories.clear();
            if (null != deletedArray) {
                for (int i = 0; i < deletedArray.length; i++) {
                    deletedCategories.add(deletedArray[i]);
                    logBuilder.append(deletedArray[i]);
                    if (i < deletedArray.length - 1) {
                        logBuilder.append(", ");
                    }
                }
            }
        }
    }

    /**
     * Hides the find face overlay when either the animal result or the avatar result is 1, and
     * shows it otherwise.
     */
    private void updateRecordButtons() {
        if (null == animojiRecorder || null == findFaceContainer) {
            return;
        }

        if (animojiRecorder.getAnimalFaceResult() == 1 || animojiRecorder.getAvatarFaceResult() == 1) { // find face
            findFaceContainer.setVisibility(View.GONE);
        } else {
            findFaceContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only in compact mode, where the landscape description replaces the content and
     * the constructor stops its setup. It returns false without changing anything when any of the
     * three containers is missing.
     */
    private boolean applyLayoutVisibility() {
        if (null == rootLayout
                || null == landscapeDescriptionContainer
                || null == contentContainer)
            return false;
        if (ImeFeatures.isCompactMode(context)) {
            contentContainer.setVisibility(View.GONE);
            landscapeDescriptionContainer.setVisibility(View.VISIBLE);
            return true;
        }
        landscapeDescriptionContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Cancels the countdown, calls requestCapture on the recorder, and deletes the sticker file if
     * recording was still in progress. It then gives up audio focus. onHide and selectItem both
     * use it.
     */
    final void releaseAudioAndTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (null != getAnimojiRecorder()) {
            getAnimojiRecorder().requestCapture();
            if (playbackState == STATE_RECORDING) {
                getAnimojiRecorder().deleteStickerFile();
            }
        }
        if (null != audioManager) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Orders the items by the saved category order; items missing from it are put first.
     */
    private void sortAnimojiItems() {
        if (null == categoryOrder || null == animojiItems) {
            return;
        }
        int orderCount = categoryOrder.size();
        int itemCount = animojiItems.size();
        // With no items there is nothing to order; with items but no saved order, the current
        // order is saved as it is.
        if (0 == itemCount) {
            return;
        } else if (0 == orderCount && itemCount > 0) {
            saveCategoryOrder();
            return;
        }
        // Items are mapped by id string so that each saved id is matched in one lookup; matched
        // items are taken out of the map.
        List<AnimojiItem> sortItems = new ArrayList<>();
        HashMap<String, AnimojiItem> itemMap = new HashMap<>();

        for (int i = 0; i < itemCount; i++) {
            AnimojiItem item = animojiItems.get(i);
            if (null != item) {
                itemMap.put("" + item.getId(), item);
            }
        }

        for (int i = 0; i < orderCount; i++) {
            String id = categoryOrder.get(i);
            if (null != id) {
                AnimojiItem item = itemMap.get(id);
                if (null != item) {
                    sortItems.add(item);
                    itemMap.remove(id);
                }
            }
        }
        Set<Map.Entry<String, AnimojiItem>> entrySet = itemMap.entrySet();
        boolean isDirty = false;

        // Items missing from the saved order are each inserted at the front, in the map's
        // iteration order. Example: saved order ["3","1"] and items 1, 2 and 3 give [3, 1] first,
        // then [2, 3, 1]. Because leftovers exist, the new order ["2","3","1"] is saved.
        for (Map.Entry<String, AnimojiItem> entry : entrySet) {
            if (null != entry) {
                AnimojiItem item = entry.getValue();
                if (null != item) {
                    isDirty = true;
                    sortItems.add(0, item);
                }
            }
        }
        // The field now points to a new list, not the one passed into addAnimojiCategoryViews
        // earlier.
        animojiItems = sortItems;

        if (isDirty) {
            saveCategoryOrder();
        }
    }

    /**
     * Dismisses any drag dialog, stops the countdown and the video, and gives up audio focus. It
     * then drops the references to views, listeners and items and clears the bitmap cache and both
     * id lists. After this, onClick returns at once because audioManager is null.
     */
    private void clearViews() {
        if (null != touchListener) {
            DialogController dialogController = touchListener.getDragHelper();
            if (null != dialogController) {
                dialogController.dismissDialog();
            }
            touchListener = null;
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (null != videoView) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.setVisibility(View.GONE);
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            videoView = null;
		}
		if (null != audioManager) {
			audioManager.abandonAudioFocus(audioFocusListener);
			audioManager = null;
		}

        if (null != animojiItems) {
            animojiItems.clear();
            animojiItems = null;
        }
        recordTimeText = null;
        recordButton = null;
        refreshButton = null;
        stopButton = null;
        sendButton = null;
        playButton = null;
        progressBar = null;
        playContainer = null;
        recordContainer = null;
        recordTimeContainer = null;
        if (null != bitmapCache) {
            bitmapCache.clear();
        }
        dropListener = null;

        if (null != audioFocusListener) {
            audioFocusListener.release();
            audioFocusListener = null;
        }
        longClickListener = null;

        if (null != categoryOrder) {
            categoryOrder.clear();
        }
        if (null != deletedCategories) {
            deletedCategories.clear();
        }
        if (null != animojiItems) {
            animojiItems.clear();
        }
        loadingContainer = null;
        if (null != surfaceView) {
            surfaceView.pause();
            surfaceView = null;
        }
    }

    /**
     * Removes every queued message and callback on uiHandler, so delayed play, send or record
     * requests never fire.
     */
    private void cancelPendingMessages() {
        if (null != uiHandler) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Removes the first occurrence of each deleted id from the order; both lists must be non-null.
     */
    private void removeDeletedFromOrder() {
        for (int i = 0; i < deletedCategories.size(); i++) {
            String id = deletedCategories.get(i);
            int position = categoryOrder.indexOf(id);
            if (position > -1) {
                categoryOrder.remove(position);
            }
        }
    }

    /**
     * Rewrites the order from the ids in animojiItems and stores it. An empty list writes nothing,
     * so the previously stored order stays.
     */
    private void saveCategoryOrder() {
        if (null == categoryOrder || null == animojiItems) {
            return;
        }
        categoryOrder.clear();
        for (int i = 0, size = animojiItems.size(); i < size; i++) {
            AnimojiItem item = animojiItems.get(i);
            if (null != item) {
                categoryOrder.add("" + item.getId());
            }
        }

        int count = categoryOrder.size();
        if (count > 0) {
            String[] orderArray = new String[count];
            categoryOrder.toArray(orderArray);
            Prefs.putStringArray(
                    context, "stringarray_my_animoji_category_order_new", orderArray);
        }
    }

    /**
     * Saves the view order first and then the deleted ids.
     */
    private void saveCategoryState() {
        saveCategoryOrderFromViews();
        saveDeletedCategories();
    }

    /**
     * Reloads the stored deleted ids first so that earlier deletions are kept. It then adds the
     * keyword of each selected holder that is not already listed. Example: stored ["4"] with
     * selected holders "4" and "8" gives ["4","8"]. Nothing is written when the list ends up
     * empty.
     */
    private void saveDeletedCategories() {
        if (null == categories || null == deletedCategories || null == context) {
            return;
        }
        deletedCategories.clear();
        loadDeletedCategories();
        for (int i = 0, size = categories.size(); i < size; i++) {
            ContentItemHolder holder = categories.get(i);
            String id = holder.getKeyword();
            if (holder.isSelected() && !deletedCategories.contains(id)) {
                deletedCategories.add(id);
            }
        }
        int count = deletedCategories.size();

        if (count > 0) {
            String[] deletedArray = new String[count];
            deletedCategories.toArray(deletedArray);
            Prefs.putStringArray(context,
                    "stringarray_my_animoji_deleted_category_new", deletedArray);
        }
    }

    /**
     * Stores the order in which holders now appear in categories, using each holder's keyword as
     * the id.
     */
    private void saveCategoryOrderFromViews() {
        if (null == categories || null == categoryOrder || null == context) {
            return;
        }
        categoryOrder.clear();
        for (int i = 0, size = categories.size(); i < size; i++) {
            ContentItemHolder holder = categories.get(i);
            if (null != holder) {
                categoryOrder.add(holder.getKeyword());
            }
        }

        int count = categoryOrder.size();
        if (count > 0) {
            String[] orderArray = new String[count];
            categoryOrder.toArray(orderArray);
            Prefs.putStringArray(
                    context, "stringarray_my_animoji_category_order_new", orderArray);
        }
    }

    /**
     * Returns the panel's UI handler.
     */
    public Handler resolveCategoryType() {
        return uiHandler;
    }

    @Override
    protected MediaType getDefaultCategory() {
        return MediaType.DB_CUSTOM_TYPE_ANIMOJI_ANIMAL;
    }

    /**
     * Returns at once without a recorder or an audio manager. Otherwise it first drops any queued
     * message, so only the newest action stays pending.
     */
    @Override
	public void onClick(View view) {
		if (null == getAnimojiRecorder() || null == audioManager) {
			return;
		}
        cancelPendingMessages();
        int result;
        switch (view.getId()) {
            case R.id.animoji_play:
                // Playback is refused with a toast while audio recording is active.
                if (CameraUtils.isRecordingAudio(context)) {
                    Toast.makeText(context, R.string.sp_error_cannot_start_recording_with_audio, Toast.LENGTH_SHORT).show();
                } else {
                    if (null != uiHandler)
                        uiHandler.sendEmptyMessageDelayed(MSG_PLAY, playDelayTime);
                }
                break;

            // Goes back to the ready state, checks the face overlay again and releases audio
            // focus.
            case R.id.animoji_refresh:
                setRecordState(STATE_READY);
                updateRecordButtons();
                if (null != audioManager) {
                    audioManager.abandonAudioFocus(audioFocusListener);
                }
                break;

            case R.id.animoji_send:
                if (null != uiHandler)
                    uiHandler.sendEmptyMessageDelayed(MSG_SEND, sendDelayTime);
                break;

            case R.id.animoji_stop:
                if (null != uiHandler)
                    uiHandler.sendEmptyMessage(MSG_STOP_RECORDING);
                break;

            case R.id.animoji_record:
                // While audio recording is active, a toast is shown and a stop broadcast is sent
                // instead of recording.
                if (CameraUtils.isRecordingAudio(context)) {
                    Toast.makeText(context, R.string.sp_error_cannot_start_recording_with_audio, Toast.LENGTH_SHORT).show();
                    CameraUtils.sendStopVoiceRecBroadcast(context);
                } else {
                    result = requestAudioFocus();
                    // Recording starts only with granted focus, replacing any pending start
                    // message. A delayed focus result neither starts recording nor shows a toast.
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        if (null != uiHandler) {
                            uiHandler.removeMessages(MSG_START_RECORDING);
                            uiHandler.sendEmptyMessageDelayed(MSG_START_RECORDING, recordDelayTime);
                        }
                    } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                        Toast.makeText(context, R.string.sp_error_cannot_start_recording_with_audio, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

	/**
	 * Registered on the video view in applyKeyboardSize. When playback ends, the panel returns to
	 * the recorded state and releases audio focus.
	 */
	@Override 
	public void onCompletion(MediaPlayer mp) {
		setRecordState(STATE_RECORDED);
        if (null != audioManager) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Rebuilds the category strip. The stored lists must load before the items, because the
     * query's selection and the sort both read them.
     */
    @Override
    public void onDataChanged() {
        if (null != categoryGroup) {
            categoryGroup.removeAllViews();
        }
        if (null != categories) {
            categories.clear();
        }
        loadCategoryLists();
        loadAnimojiItems();
        addAnimojiCategoryViews();
        updateCategoryPadding();
        hideCoachBubble();
    }

    /**
     * Dismisses any drag dialog, then stops the countdown and audio, keeping the dialog listener
     * in place.
     */
    @Override
    public void onHide() {
		if (null != touchListener) {
			DialogController dialogController = touchListener.getDragHelper(); 
			if (null != dialogController) {
				dialogController.dismissDialog();
			}
		}
        releaseAudioAndTimer();
    }

    /**
     * Sizes the find face container, play container, surface and video views with one set of
     * parameters aligned to the end. The height is the keyboard height minus the top and bottom
     * padding and the category bar height. Example: 800 - 20 - 20 - 120 = 640; with a width of
     * 1440 and an end padding of 40 the ratio is 1400 / 640 ≈ 2.19, so the width becomes 1344. A
     * width of zero or less leaves the layout unchanged.
     */
    private void applyKeyboardSize(Keyboard keyboard) {
        if (null == keyboard)
            return;
        int parentWidth = keyboard.getWidth();
        if (parentWidth <= 0)
            return;
        int height = keyboard.getHeight() - surfacePaddingTop - surfacePaddingBottom
                - categoryContainerHeight;
        int calWidth = calculateScaledWidth(parentWidth, height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(calWidth, height, Gravity.END);
        if (null != findFaceContainer) {
            findFaceContainer.setLayoutParams(layoutParams);
        }
        if (null != playContainer) {
            playContainer.setLayoutParams(layoutParams);
        }
        if (null != surfaceView) {
            surfaceView.setLayoutParams(layoutParams);
        }
        if (null != videoView) {
            videoView.setLayoutParams(layoutParams);
            videoView.setOnCompletionListener(this);
        }
    }

    /**
     * Sets the visibility of every control for the given state. Ready resumes the camera only when
     * coming from recorded or playing, and recorded pauses it and resets the time text. An
     * exception from any step is printed, and playbackState is updated either way, even for an
     * unknown state.
     */
    public void setRecordState(int state) {
        try {
            switch (state) {
                case STATE_READY:
                    if (playbackState == STATE_RECORDED || playbackState == STATE_PLAYING) {
                        animojiRecorder.resumeCamera();
                    }
                    surfaceView.setVisibility(View.VISIBLE);
                    surfaceView.setEnabled(true);
                    surfaceView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    recordButton.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    playContainer.setVisibility(View.GONE);
                    recordContainer.setVisibility(View.VISIBLE);
                    recordTimeContainer.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    loadingContainer.setVisibility(View.GONE);
                    break;

                case STATE_RECORDING:
                    surfaceView.setVisibility(View.VISIBLE);
                    surfaceView.setEnabled(false);
                    surfaceView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    recordButton.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    playContainer.setVisibility(View.GONE);
                    recordContainer.setVisibility(View.VISIBLE);
                    recordTimeContainer.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    loadingContainer.setVisibility(View.GONE);
                    break;

                case STATE_RECORDED:
                    animojiRecorder.pauseCamera();
                    recordButton.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setFocusable(false);
                    playContainer.setVisibility(View.VISIBLE);
                    recordContainer.setVisibility(View.VISIBLE);
                    recordTimeContainer.setVisibility(View.GONE);
                    findFaceContainer.setVisibility(View.GONE);
                    recordTimeText.setText(R.string.ime_content_ani_sticker_default_record_time);
                    stopButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    loadingContainer.setVisibility(View.GONE);
                    break;

                case STATE_PLAYING:
                    recordButton.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    playContainer.setVisibility(View.GONE);
                    recordContainer.setVisibility(View.VISIBLE);
                    recordTimeContainer.setVisibility(View.GONE);
                    findFaceContainer.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    loadingContainer.setVisibility(View.GONE);
                    break;

                case STATE_LOADING:
                    surfaceView.setVisibility(View.GONE);
                    recordButton.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    playContainer.setVisibility(View.GONE);
                    recordContainer.setVisibility(View.GONE);
                    recordTimeContainer.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    loadingContainer.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playbackState = state;
    }

    /**
     * Pending delayed actions are dropped once the panel is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        cancelPendingMessages();
    }

    /**
     * Clears all data
     */
    @Override
    public void release() {
        // Cancels pending messages and both tasks, then clears the views. A new AnimojiLoadTask is
        // created before clearViews and started only after it, just before the base class release.
        cancelPendingMessages();
        if (null != animojiLoadTask) {
            animojiLoadTask.cancel(true);
            animojiLoadTask = null;
        }
        animojiLoadTask = new AnimojiLoadTask(this);
        if (null != selectTask) {
            selectTask.cancel(true);
            selectTask = null;
        }
        clearViews();
        animojiLoadTask.execute();
        super.release();
    }

    @Override
    public void selectItem(ContentItemHolder category) {
        // Selecting the current holder again does nothing, so the recorder is not reloaded.
        if (currentCategory == category)
            return;
        super.selectItem(category);
        cancelPendingMessages();
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Stops the countdown and audio, and the recording if one is running, before the new
        // category is applied.
        releaseAudioAndTimer();
        if (null != videoView && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        // Only the newest selection task may finish; the earlier one is cancelled, so its
        // onPostExecute does not run.
        if (null != selectTask) {
            selectTask.cancel(true);
        }
        selectTask = new SelectItemTask().execute(category);
        // Runs right away, before the background task has applied the new category.
        updateRecordButtons();
    }

    /**
     * Applies the chosen holder to the recorder off the UI thread, then switches to the ready
     * state on the UI thread when it completes.
     */
    private class SelectItemTask extends AsyncTask<ContentItemHolder, Void, Boolean> {
        @Override
        protected Boolean doInBackground(ContentItemHolder... category) {
            final AniStickerController recorder = getAnimojiRecorder();
            if (null != recorder && null != category && category.length > 0)
                recorder.applyContentItem(category[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            setRecordState(STATE_READY);
        }
    }

    /**
     * Fits the preview width to the widest supported aspect ratio for the given height
     * and tells the recorder which display mode was chosen.
     */
    private int calculateScaledWidth(int width, int height) {
        AniStickerController recorder = animojiRecorder;
        if (null != recorder) {
            // The ratios are tried from widest to narrowest and the first one that fits sets the
            // width and the display mode. Example: height 500 and available width 800 give 1.6,
            // which falls to the 1.33 case, so the width is 665 and the mode is 3. Below 1.33 the
            // width equals the height and the mode is 4.
            float ratio = (float) (width - surfacePaddingEnd) / height;
            int scaledWidth = height;
            if (ratio >= 2.1) {
                scaledWidth = (int) (height * 2.1);
                recorder.setDisplayMode(0);
            } else if (ratio >= 2.0f) {
                scaledWidth = height * 2;
                recorder.setDisplayMode(1);
            } else if (ratio >= 1.78) {
                scaledWidth = (int) (height * 1.78);
                recorder.setDisplayMode(2);
            } else if (ratio >= 1.33) {
                scaledWidth = (int) (height * 1.33);
                recorder.setDisplayMode(3);
            } else {
                recorder.setDisplayMode(4);
            }
            return scaledWidth;
        } else {
            // Without a recorder the width is 0.
            return 0;
        }
    }

    /**
     * Saves the current view order and the selected ids as deleted.
     */
    @Override
    public void refreshItems() {
        saveCategoryState();
    }

    /**
     * Left empty; this panel builds its items in onDataChanged instead of through the cursor
     * adapter hooks.
     */
    @Override
    public void cancelLoad() {
    }

    @Override
    protected void setupAdapter() {
    }

    @Override
    protected void loadContent() {
    }

    @Override
    protected void startLoading() {
    }

    /**
     * These hooks return null because no cursor adapter is used for this panel.
     */
    @Override
    protected Uri resolveUri(Uri uri, View view) {
        return null;
    }

    @Override
    protected ContentCursorAdapter createAdapter(Cursor c, MediaType type) {
        return null;
    }

    @Override
    protected String getItemKey(View view) {
        return null;
    }

    @Override
    public void updateCount(int count) {
    }

    /**
     * Key of the last used category that addAnimojiCategoryViews compares with each holder's
     * keyword.
     */
    @Override
    protected String getPreferenceKey() {
        return "string_recent_used_my_animoji_category_index";
    }

    /**
     * Returns false so touches are never consumed here.
     */
    @Override
	public boolean onTouch(View v, MotionEvent me) {
		return false;
	}
	
	@Override
	public void onShow() {
	}

    @Override
    protected List<String> getRecentList() {
        return null;
    }

    @Override
    protected String getRecentKey() {
        return "stringarray_recent_used_my_animoji";
    }

    @Override
    public int getFirstSelectableIndex() {
        return 0;
    }

    /**
     * Reloads the whole panel only when isMyEmojiCategory reports success for the holder's
     * keyword.
     */
    @Override
    public void removeItem(ContentItemHolder category) {
        boolean success = false;
        if (null != category) {
            success = isMyEmojiCategory(category.getKeyword());
            if (success) {
                onDataChanged();
            }
        }
    }

    @Override
    protected void updateView() {
    }

    /**
     * One category entry: thumbnail, id, URI, type and two flags. Provider rows are built with
     * local set to true and animal folders with local set to false.
     */
    public class AnimojiItem {
        private Bitmap bitmap;
        private int id;
        private Uri uri;
        private boolean local;
        private boolean deletable;
        private MediaType type;

        /**
         * The argument order is deletable before local, which is the reverse of the field order.
         */
        AnimojiItem(int id, Bitmap bitmap, Uri uri, boolean deletable, boolean local, MediaType type) {
            this.id = id;
            this.bitmap = bitmap;
            this.uri = uri;
            this.deletable = deletable;
            this.local = local;
            this.type = type;
        }

        public MediaType getType() {
            return type;
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        public int getId() {
            return id;
        }

        public Uri getUri() {
            return uri;
        }

        public boolean isLocal() {
            return local;
        }

        public boolean isDeletable() {
            return deletable;
        }
    }

    /**
     * Parses the id and deletes the provider row AVATAR_URI/id, returning true only if at least
     * one row was removed. An empty or non-numeric id returns false. A negative id, or a missing
     * context, returns true without touching the provider. Example: "12" deletes the row at
     * AVATAR_URI/12, and "abc" logs an error and returns false.
     */
    public boolean isMyEmojiCategory(String id) {
        boolean success = false;
        int avatarId;

        if (TextUtils.isEmpty(id)) {
            return success;
        }
        try {
            avatarId = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            Log.e(TAG2, "deleteAvatarProject() avatar id is invalidate");
            return success;
        }

        success = true;
        if (avatarId >= 0) {
            if (null != context) {
                ContentResolver resolver = context.getContentResolver();
                success = null != resolver
                        && resolver.delete(
                                ContentUris.withAppendedId(AvatarContract.AVATAR_URI, avatarId),
                                null, null
                        ) > 0;
            }
        }
        return success;
    }
}
