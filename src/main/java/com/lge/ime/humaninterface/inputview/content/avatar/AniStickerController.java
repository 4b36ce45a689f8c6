/*
 * Drives the animated avatar stickers with two engines, LGAvatarAPI for human mode and
 * AnimalAvatarApi for animal mode, chosen by isHumanMode, which applyContentItem sets from the
 * picked item's type. Camera frames arrive through ImageCallback in onImageAvailable, go to the
 * active engine's startProcess, and then ask the surface view for a frame. The surface view's
 * render thread calls onDrawFrame through RenderThreadCallback, which draws the avatar and, while
 * recording, hands a texture to the shared MediaRecorder. Recording starts, stops and captures are
 * posted to that render thread as runnables, and saved images reach the main thread through
 * mainHandler. The camera controller must exist before the animal engine is set up, and release
 * tears everything down, after which most methods return early on their null checks.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.arcsoft.avatarapilibrary.avatarapi.LGAvatarAPI;
import com.arcsoft.libanimalavatarapi.api.AnimalAvatarApi;
import com.arcsoft.libanimalavatarapi.api.RecordingListener;
import com.arcsoft.sdk.gl.FBOUtil;
import com.arcsoft.sdk.avatar.GPUImageView;
import com.arcsoft.sdk.avatar.MediaRecorder;
import com.arcsoft.sdk.gl.GLRender;
import com.arcsoft.sdk.recoder.RecorderListener;
import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.content.ContentItemHolder;
import com.lge.ime.humaninterface.inputview.content.animoji.ui.custom.MySurfaceView;
import com.lge.ime.humaninterface.inputview.content.camera.CameraCallbacks;
import com.lge.ime.humaninterface.inputview.content.camera.CameraController;
import com.lge.ime.humaninterface.inputview.content.media.MediaFileUtils;
import com.lge.ime.humaninterface.inputview.content.touch.TouchGestureHandler;
import com.lge.ime.humaninterface.inputview.content.type.MediaType;
import com.lge.ime.util.ImageKeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AniStickerController implements AvatarRenderCallback {
    /**
     * Computed once when the class loads; the human engine reads its track data, config and
     * resources from this fixed folder on external storage, while the animal engine reads from the
     * app's files directory.
     */
    private static String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    private static String cacheDir = externalStorageDir + "/Android/data/com.arcsoft.app.humanavatar/cache/";
    public static final String TRACK_DATA_PATH = cacheDir + "avatar_sdk_data/track_data.dat";
    private static final String configPath = cacheDir + "avatar_sdk_data/config.txt";
    private static final String resourcePath = cacheDir + "avatar_sdk_data/Resource/";
    LGAvatarAPI avatarApi;
    AnimalAvatarApi animalAvatarApi;
    /**
     * Set by initAnimalAvatar; startRecording reads its progress to decide whether animal
     * recording may start.
     */
    private AvatarInfoListener animalInfoListener = null;
    File stickerFile;
    Context context;
    /**
     * One recorder serves both modes; requestCapture also requires it to be non-null, even for an
     * animal capture.
     */
    MediaRecorder mediaRecorder;
    private CameraController cameraController;
    private TouchGestureHandler touchHandler;
    private ViewGroup container;
    /**
     * Human counterpart of animalInfoListener; its result code gates human recording.
     */
    private AvatarInfoListener2 infoListener = null;
    MySurfaceView surfaceView;
    /**
     * Nulled by release, after which postToMainThread drops whatever it is given.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageCallback renderCallback;
    private RenderThreadCallback renderThreadCallback;
    /**
     * Offscreen target for animal recording; it exists only while a recording runs and is freed on
     * the first animal frame drawn without one.
     */
    private FBOUtil framebuffer = null;
    /**
     * False until applyContentItem sees a human item, so frames and draws go to the animal engine
     * by default.
     */
    boolean isHumanMode = false;
    private GLRender glRender = null;
    private MediaType currentContentType;
    int displayMode;

    /**
     * Set by applyAnimojiTemplate and cleared only by onTemplateReset; while set, further human
     * templates are ignored.
     */
    private boolean templateApplying = false;

    public AniStickerController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        if (this.container != null) {
            // The surface view is looked up once here; without it neither engine is initialised
            // and nearly every later method returns early.
            surfaceView = container.findViewById(R.id.content_surfaceview);
        }
        mediaRecorder = new MediaRecorder();
        // touchStateListener is already set here although declared further down, because instance
        // field initialisers run before the constructor body.
        touchHandler = new TouchGestureHandler(this.context, touchStateListener);
        renderCallback = new ImageCallback(this);
        renderThreadCallback = new RenderThreadCallback(this);
        // The camera controller must be created before initAnimalAvatar, which skips its set-up
        // when cameraController is null; initLgAvatar does not need it.
        initCameraController();
        if (surfaceView != null) {
            surfaceView.resume();
            surfaceView.setOnTouchListener(touchHandler);
            surfaceView.setOnRenderThreadCallback(renderThreadCallback);
        }
        initLgAvatar();
        initAnimalAvatar();
    }

    private int getSceneLevel() {
        // Falls back to scene level 1, the same level applyAnimojiTemplate sets after a template.
        if (context == null) {
            return 1;
        }
        final Resources res = context.getResources();
        if (res == null) {
            return 1;
        }
        return res.getInteger(R.integer.ime_content_ani_sticker_scene_level_human);
    }

    final int getRenderWidth() {
        // The view has width 0 until it is laid out, so engines created before layout get 1440 by
        // 1080 together with getRenderHeight.
        final int ret = surfaceView != null ? surfaceView.getWidth() : 0;
        return ret > 0 ? ret : 1440;
    }

    private void initAnimalAvatar() {
        // Runs only once: a later call finds the engine set and leaves it alone.
        if (animalAvatarApi == null) {
            animalAvatarApi = new AnimalAvatarApi();
            // Without camera controller, surface or context, the engine object is kept but init is
            // never called on it.
            if (animalAvatarApi != null && cameraController != null && surfaceView != null && context != null) {
                final String dataPath = context.getFilesDir().getAbsolutePath();
                animalInfoListener = new AvatarInfoListener(this);
                // The render size is passed only here; the engine is not told of later surface
                // size changes by this class.
                animalAvatarApi.init(context, getRenderWidth(), getRenderHeight(),
                    true, 90, true,
                    dataPath + "/animal/track_data_animal.dat",
                    dataPath + "/animal/config.txt",
                    animalInfoListener);
                // A failed decode simply skips setBackground; the same resource is decoded again
                // for the human engine.
                Bitmap contentBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_avatar_after_creation);
                if (contentBg != null) {
                    animalAvatarApi.setBackground(contentBg);
                }
                animalAvatarApi.enableLog(false);
            }
        }
    }

    private void initCameraController() {
        cameraController = new CameraController(context, mainHandler);
        if (cameraController != null) {
            cameraController.setFocusCallback(new EmptyCallback(this));
            // Camera frames go to renderCallback, which forwards them to onImageAvailable.
            cameraController.setStateListenerTarget(renderCallback);
            // Opened right away; pauseCamera and resumeCamera later release and reopen it.
            cameraController.open();
        }
    }

    private void initLgAvatar() {
        if (avatarApi == null) {
            avatarApi = new LGAvatarAPI();
            if (avatarApi != null && context != null && surfaceView != null) {
                infoListener = new AvatarInfoListener2(this);
                avatarApi.init(context, getRenderWidth(), getRenderHeight(),
                    TRACK_DATA_PATH,
                    configPath,
                    resourcePath,
                    infoListener);
                // Starts at the configured scene level; applyAnimojiTemplate later switches to
                // level 1.
                avatarApi.setScene(getSceneLevel());
                Bitmap contentBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_avatar_after_creation);
                if (contentBg != null) {
                    avatarApi.setAvatarBg(contentBg);
                }
                avatarApi.enableLog(false);
            }
        }
    }

    /**
     * Only the file in stickerFile is deleted; video files whose reference a later startRecording
     * replaced are not touched.
     */
    public void deleteStickerFile() {
        if (stickerFile != null) {
            stickerFile.delete();
        }
    }

    public void pauseCamera() {
        if (cameraController != null) {
            // Releases rather than closes, so resumeCamera can open the same controller again;
            // release() closes it for good.
            cameraController.release();
        }
    }

    public void release() {
        // The camera's frame listener is detached and the camera closed before the engines are
        // unloaded, so onImageAvailable stops feeding them first.
        if (glRender != null) {
            glRender.unInitRender();
            glRender = null;
        }
        if (cameraController != null) {
            cameraController.setStateListenerTarget((CameraCallbacks.ImageListener) null);
            cameraController.close();
            cameraController = null;
        }
        infoListener = null;
        animalInfoListener = null;
        if (animalAvatarApi != null) {
            animalAvatarApi.uninit();
            animalAvatarApi = null;
        }
        if (avatarApi != null) {
            avatarApi.uninit();
            avatarApi = null;
        }
        if (renderCallback != null) {
            renderCallback = null;
        }
        if (renderThreadCallback != null) {
            renderThreadCallback = null;
        }
        if (framebuffer != null) {
            framebuffer.uninitFramebuff();
            framebuffer = null;
        }
        if (mediaRecorder != null) {
            // A recording still running is stopped directly on the calling thread, not through the
            // render thread as stopRecording does.
            if (mediaRecorder.isRecording()) {
                mediaRecorder.stopRecording();
            }
            mediaRecorder = null;
        }
        touchHandler = null;
        renderCallback = null;
        renderThreadCallback = null;
        mainHandler = null;
        stickerFile= null;
        // With context, container and handler null, calls such as saveBitmapFromBuffer,
        // setFindFaceHintVisible and postToMainThread return without work.
        context = null;
        container = null;
    }

    /**
     * Reopens the camera after pauseCamera; does nothing once release has run.
     */
    public void resumeCamera() {
        if (cameraController != null) {
            cameraController.open();
        }
    }

    /**
     * A new output file is created on every call, even when recording then does not start.
     * Recording starts only once the active engine reports 100: the human result code or the
     * animal progress. The start task runs on the render thread through runOnRenderThread.
     */
    public void startRecording() {
        // The file is kept in stickerFile even when the checks below return, so getStickerUri and
        // deleteStickerFile then refer to this new file and the previous one is no longer
        // reachable from here.
        stickerFile = MediaFileUtils.createVideoFile(context, "AniSticker");
        if (stickerFile == null || surfaceView == null || mediaRecorder == null) {
            return;
        }
        if (isHumanMode) {
            // A result code of, say, 99 returns silently and leaves the fresh file unused.
            if (infoListener != null && infoListener.getResultCode() == 100) {
                surfaceView.runOnRenderThread(startRecordingTask);
            }
        } else {
            if (animalInfoListener != null && animalInfoListener.getProgress() == 100) {
                surfaceView.runOnRenderThread(startAnimalRecordingTask);
            }
        }
    }

    /**
     * Stops the recording of the active engine on the render thread, as startRecording started it;
     * the stop task announces the finished file to the media scanner.
     */
    public void stopRecording() {
        // Nothing is posted without a surface, since the stop must run on its render thread.
        if (surfaceView == null) {
            return;
        }
        if (isHumanMode) {
            // Only human mode checks the recorder here; the animal stop task is posted without
            // that check.
            if (mediaRecorder != null) {
                surfaceView.runOnRenderThread(new StopRecordingRunnable(this));
            }
        } else {
            surfaceView.runOnRenderThread(new StopSecondaryRecordingRunnable(this));
        }
    }

    public void requestCapture() {
        // Human capture snapshots the surface, animal capture goes through the animal engine; both
        // run on the render thread.
        if (surfaceView != null && mediaRecorder != null) {
            if (isHumanMode) {
                surfaceView.runOnRenderThread(new SnapshotRunnable(this));
            } else {
                surfaceView.runOnRenderThread(new AnimalCaptureRunnable(this));
            }
        }
    }

    /**
     * Created once per controller and posted again on every start of the matching mode.
     */
    private final Runnable startRecordingTask = new StartRecordingRunnable(this);

    private final Runnable startAnimalRecordingTask = new StartSecondaryRecordingRunnable(this);

    /**
     * Listeners for the animal engine's recording and for the recorder; both wrap this controller.
     */
    final RecordingListener animalRecordingListener = new RecordingListenerAdapter(this);

    final RecorderListener recorderListener = new RecorderListenerAdapter(this);

    private TouchGestureHandler.GestureListener touchStateListener = new ZoomGestureListener(this);

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    // ratio: 0 = 18.9:9, 1 = 18:9, 2 = 16:9, 3 = 4:3, 4 = 1:1
    final int getRecordingWidth(int ratio) {
        // Three cases: no context or resources keeps 1440; image content allowed uses the resize
        // width whatever the ratio; otherwise the ratio picks a resource, and a ratio outside 0 to
        // 4, say 7, keeps 1440.
        int width = 1440;
        if (context != null && context.getResources() != null) {
            final Resources res = context.getResources();
            if (ImageKeyboardUtils.isImageContentAllowed()) {
                width = res.getInteger(R.integer.recording_resize_width);
            } else {
                switch (ratio) {
                    case 0:
                        width = res.getInteger(R.integer.recording_ratio_18_9_9_width);
                        break;
                    case 1:
                        width = res.getInteger(R.integer.recording_ratio_18_9_width);
                        break;
                    case 2:
                        width = res.getInteger(R.integer.recording_ratio_16_9_width);
                        break;
                    case 3:
                        width = res.getInteger(R.integer.recording_ratio_4_3_width);
                        break;
                    case 4:
                        width = res.getInteger(R.integer.recording_ratio_1_1_width);
                        break;
                }
            }
        }
        return width;
    }

    final int getRecordingHeight(int ratio) {
        // Mirrors getRecordingWidth with a fallback of 1080, so ratio 7 without image content
        // gives 1440 by 1080.
        int height = 1080;
        if (context != null && context.getResources() != null) {
            final Resources res = context.getResources();
            if (ImageKeyboardUtils.isImageContentAllowed()) {
                height = res.getInteger(R.integer.recording_resize_height);
            } else {
                switch (ratio) {
                    case 0:
                        height = res.getInteger(R.integer.recording_ratio_18_9_9_height);
                        break;
                    case 1:
                        height = res.getInteger(R.integer.recording_ratio_18_9_height);
                        break;
                    case 2:
                        height = res.getInteger(R.integer.recording_ratio_16_9_height);
                        break;
                    case 3:
                        height = res.getInteger(R.integer.recording_ratio_4_3_height);
                        break;
                    case 4:
                        height = res.getInteger(R.integer.recording_ratio_1_1_height);
                        break;
                }
            }
        }
        return height;
    }

    final int getRecordingBitrate() {
        // Image content allowed picks the MMS bitrate resource, else the default one; 10000000 is
        // used only without a context.
        if (context != null && context.getResources() != null) {
            final Resources res = context.getResources();
            return ImageKeyboardUtils.isImageContentAllowed() ? res.getInteger(R.integer.recording_bitrate_mms) : res.getInteger(R.integer.recording_bitrate_default);
        }
        return 10000000;
    }

    final int getRenderHeight() {
        // Same fallback as getRenderWidth: 1080 while the view has no height yet.
        final int ret = surfaceView != null ? surfaceView.getHeight() : 0;
        return ret > 0 ? ret : 1080;
    }

    // Saves the rendered frame as a JPEG sticker; skipped while recording.
    final boolean saveBitmapFromBuffer(final ByteBuffer bitmaps) {
        // The buffer must hold getRenderWidth() by getRenderHeight() pixels at four bytes each,
        // the current surface size; copyPixelsFromBuffer throws if it holds fewer bytes.
        if (bitmaps == null || surfaceView == null || context == null) {
            return false;
        }
        // A still image is refused while a video is recording, so the caller gets false.
        if (mediaRecorder != null && mediaRecorder.isRecording()) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getRenderWidth(), getRenderHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return false;
        }
        bitmap.copyPixelsFromBuffer(bitmaps);
        // Flip the image vertically.
        final Matrix matrix = new Matrix();
        // A scale of -1 on y mirrors the rows, so the buffer's first row ends up at the bottom of
        // the saved image.
        matrix.setScale(1.0f, -1.0f);
        Bitmap flipBitmap = Bitmap.createBitmap(bitmap,
            0, 0,
            bitmap.getWidth(), bitmap.getHeight(),
            matrix, false);
        if (flipBitmap == null) {
            return false;
        }
        // The JPEG goes into a local file, not stickerFile, so getStickerUri still refers to the
        // last video.
        File sticker = MediaFileUtils.createImageFile(context, "AniSticker");
        if (sticker == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(sticker);
            flipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                bitmap.recycle();
                flipBitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        flipBitmap.recycle();
        bitmap.recycle();
        // The saved file is handed to SaveImageRunnable through the main looper.
        postToMainThread(new SaveImageRunnable(this, sticker));
        return true;
    }

    private void postToMainThread(final Runnable runnable) {
        // Dropped silently once release has cleared the handler.
        if (mainHandler != null && runnable != null) {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void onTemplateReset() {
        // Lets the next applyAnimojiTemplate call through.
        templateApplying = false;
    }

    public void applyContentItem(ContentItemHolder item) {
        if (item == null || surfaceView == null) {
            return;
        }
        MediaType type = item.getData();
        // Only a switch between types pauses the camera around the template change; the first
        // item, or one of the same type, leaves it running. Example: human then animal releases
        // the camera, applies the animal template, then reopens it.
        if (currentContentType != null && currentContentType != type) {
            pauseCamera();
        }
        // Every type other than the human one is handled by the animal engine.
        isHumanMode = (type == MediaType.DB_CUSTOM_TYPE_ANIMOJI_HUMAN);
        Uri data = item.getUri();
        if (isHumanMode) {
            applyAnimojiTemplate(data);
        } else {
            applyAnimalTemplate(data);
        }
        if (currentContentType != null && currentContentType != type) {
            resumeCamera();
        }
        // Stored after the template so the next call compares against this item's type.
        currentContentType = type;
    }

    @Override
    public void onImageAvailable(Image image) {
        if (isHumanMode) {
            if (avatarApi != null && cameraController != null) {
                // The human engine is given the sensor orientation and display rotation; the
                // animal engine only a fixed 0.
                final int direction = cameraController.getSensorOrientation();
                final int rotate = cameraController.getDisplayRotation();
                try {
                    avatarApi.startProcess(image, direction, rotate, true, 0);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (animalAvatarApi != null) {
                try {
                    animalAvatarApi.startProcess(image, 0);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        if (surfaceView != null) {
            // Requests a draw, which later arrives on the render thread as onDrawFrame, even after
            // a logged processing failure.
            surfaceView.renderFrame();
        }
    }

    public int getAvatarFaceResult(){
        // 0 when the engine has been released or never created.
        if(avatarApi == null){
            return 0;
        }
        return avatarApi.getFaceResult();
    }

    public int getAnimalFaceResult() {
        if (animalAvatarApi == null) {
            return 0;
        }
        return animalAvatarApi.getFaceResult();
    }

    private void applyAnimojiTemplate(Uri uri) {
        if (templateApplying) {
            return;
        }
        if (uri != null && avatarApi != null && surfaceView != null) {
            templateApplying = true;
            avatarApi.setTemplate(uri, false);
            avatarApi.setScene(1);
        }
    }

    public Uri getStickerUri() {
        if (stickerFile == null) {
            return null;
        }
        return ImageKeyboardUtils.getFileUri(stickerFile);
    }

    private void applyAnimalTemplate(Uri uri) {
        if (uri != null && animalAvatarApi != null && surfaceView != null) {
            animalAvatarApi.setTemplate(uri.getPath());
            animalAvatarApi.setRenderMode(true, 0.5f);
        }
    }

    @Override
    public void setFindFaceHintVisible(boolean visible) {
        if (container == null) {
            return;
        }
        // The flag is applied inverted: true hides this container and false shows it.
        final LinearLayout view = container.findViewById(R.id.ani_sticker_find_face_container);
        if (view != null) {
            if (visible) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDrawFrame() {
        if (isHumanMode) {
            if (avatarApi != null && surfaceView != null) {
                // The view's current size is read on every frame, while the engine was initialised
                // with the size it had at creation.
                final int width = surfaceView.getWidth();
                final int height = surfaceView.getHeight();
                int[] textures = new int[1];
                // The engine writes its rendered texture into textures[0]; a non-zero return skips
                // both drawing and recording for this frame.
                int ret = avatarApi.startRender(textures, width, height);
                // Created lazily on the first human frame, so its GL set-up happens on the render
                // thread that draws with it.
                if (glRender == null) {
                    glRender = new GLRender();
                    glRender.initRender(false);
                }
                if (ret == 0) {
                    if (glRender != null) {
                        glRender.renderWithTextureId(textures[0], false);
                    }
                    renderRecordingFrame(textures[0]);
                }
            }
        } else {
            if (animalAvatarApi != null) {
                // The animal engine draws straight into the current surface; renderAnimalFrame
                // draws it a second time for the recorder.
                animalAvatarApi.startRender();
                renderAnimalFrame();
            }
        }
    }

    private void renderRecordingFrame(int textureId) {
        // The human texture goes to the recorder only while a recording runs.
        if (mediaRecorder != null && mediaRecorder.isRecording()) {
            mediaRecorder.renderFrame(textureId);
        }
    }

    private void renderFrameSafe(int textureId) {
        // Any exception from the recorder is logged, so the draw call still returns normally.
        try {
            if (mediaRecorder != null) {
                mediaRecorder.renderFrame(textureId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // While recording, the animal avatar is rendered again into an offscreen framebuffer for the recorder.
    private void renderAnimalFrame() {
        // Whenever there is no recording, the framebuffer is freed, so each recording allocates a
        // fresh one at the current render size.
        if (mediaRecorder == null || !mediaRecorder.isRecording() || animalAvatarApi == null || surfaceView == null) {
            if (framebuffer != null) {
                framebuffer.uninitFramebuff();
                framebuffer = null;
            }
            return;
        }
        if (framebuffer == null) {
            framebuffer = new FBOUtil();
            // Sized once per recording; a surface resize during recording does not resize it.
            framebuffer.initFramebuff(getRenderWidth(), getRenderHeight());
        }
        // Binding sends startRender's output into the framebuffer's texture; unbinding restores
        // the screen target before that texture id goes to the recorder.
        framebuffer.bindFramebuff();
        animalAvatarApi.startRender();
        framebuffer.unBindFramebuff();
        renderFrameSafe(framebuffer.getTextureId());
    }

    final void captureAnimalAvatar() {
        if (animalAvatarApi != null) {
            // The result arrives through CaptureCallbackAdapter, which wraps this controller.
            animalAvatarApi.capture(new CaptureCallbackAdapter(this));
        }
    }

    final void requestSurfaceCapture() {
        // Unlike requestCapture, this needs the human engine rather than the recorder.
        if (surfaceView != null && avatarApi != null) {
            surfaceView.runOnRenderThread(new SnapshotRunnable(this));
        }
    }

    /**
     * Forwards each camera image to the AvatarRenderCallback given, here the controller itself; a
     * null listener drops the image.
     */
    class ImageCallback implements CameraCallbacks.ImageListener {
        private AvatarRenderCallback imageListener;

        public ImageCallback(AvatarRenderCallback listener) {
            imageListener = listener;
        }

        @Override
        public void onImageAvailable(Image image) {
            if (imageListener != null) {
                imageListener.onImageAvailable(image);
            }
        }
    }

    /**
     * Forwards draw calls from the surface view's render thread to onDrawFrame in the same way.
     */
    class RenderThreadCallback implements GPUImageView.OnRenderThreadCallback {
        private AvatarRenderCallback renderListener;

        public RenderThreadCallback(AvatarRenderCallback listener) {
            renderListener = listener;
        }

        @Override
        public void onDrawFrame() {
            if (renderListener != null) {
                renderListener.onDrawFrame();
            }
        }
    }
}
