// Working replacement for the kbeanie image chooser: starts the system pick/capture and copies the picture into its folder.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the system picker or camera; submit() then copies a pick into folderName, or checks the
 * capture file, and reports it from a new thread. shouldCreateThumbnails is ignored here, while
 * the library makes thumbnails when it is true.
 */
public class ImageChooserManager {

    static final String DEFAULT_FOLDER = "bichooser";

    private final Activity activity;
    private final int type;
    private final String folderName;
    private ImageChooserListener listener;
    private String filePath;

    public ImageChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.folderName = folderName;
    }

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this(activity, type, DEFAULT_FOLDER, shouldCreateThumbnails);
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the pick or capture for result; returns the capture's output path (null for a pick).
     */
    public String choose() throws Exception {
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            filePath = newFile().getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, type);
        return filePath;
    }

    public void reinitialize(String path) {
        filePath = path;
    }

    /**
     * Reports the captured file, or a copy of the picked one in the folder, off the UI thread.
     */
    public void submit(final int requestCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (requestCode == ChooserType.REQUEST_PICK_PICTURE) {
                        File file = newFile();
                        InputStream in = activity.getContentResolver().openInputStream(data.getData());
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        out.close();
                        filePath = file.getAbsolutePath();
                    } else if (filePath == null || !new File(filePath).exists()) {
                        throw new Exception("No picture taken");
                    }
                    listener.onImageChosen(new ChosenImage(filePath));
                } catch (Exception e) {
                    listener.onError(e.getMessage());
                }
            }
        }).start();
    }

    private File newFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
