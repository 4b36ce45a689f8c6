package com.lge.ime.humaninterface.inputview.content.camera;

import android.media.Image;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageSaveTask extends AsyncTask<CapturedImage, Void, File> {

    /**
     * Implemented by the callback class who has to receive information about successfully saved image
     * Method onImageSaved would be executed after asynchronous task of image saving has been finished
     */
    public interface ImageSavedListener {
        void onImageSaved(final File result);
    }

    /**
     * Variable for storing callback class object
     */
    ImageSavedListener listener;

    /**
     * Class constructor
     *
     * @param listener - Implementation of the interface for saved image
     */
    ImageSaveTask(ImageSavedListener listener) {
        this.listener = listener;
    }

    /**
     * Asynchronous task to save captured image file which is passed as CapturedImage object
     * Result of the task is file object
     *
     * @param params - list of the image info objects, only first object from the list is used
     * @return - File object of the image
     */
    @Override
    protected File doInBackground(CapturedImage... params) {

        // params must hold at least one element, or this throws; any later elements are ignored.
        final Image image = params[0].getImage();
        final File file = params[0].getFile();
        // Only plane 0 is copied, and its bytes go to the file unchanged.
        final ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // The copy is made before image.close() below, because the buffer belongs to the Image;
        // get() consumes the buffer's remaining bytes.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(file);
            output.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The image is closed whether or not the write succeeded.
            image.close();
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The file is returned only when the write succeeded; a write failure returns null.
        return file;
    }

    /**
     * After finish of asynchronous task saved image file would be passed to
     * the callback class
     *
     * @param result - File object of the saved image
     */
    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground; listener must be non-null here.
        if (result != null) {
            listener.onImageSaved(result);
        }
    }
}
