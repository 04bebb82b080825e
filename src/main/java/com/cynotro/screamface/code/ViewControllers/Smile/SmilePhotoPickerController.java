/*
 * Drives a two-slot photo editor, one slot for the left image and one for the right, where tapping
 * a slot opens a menu to take a photo, pick one from the gallery or crop again. A chosen image
 * reaches the chooser listener, which calls setSmileImage on the UI thread. That method scales the
 * image, corrects its EXIF rotation, writes it twice under per-project file names, and opens the
 * crop screen. The crop result goes to resultCrop, which records the path, shows a preview and
 * tells the ISmileChanged listener whether both slots are filled. The shared field currentSmile
 * decides which slot every result lands in, and projectId, reserved by initProjectData, names
 * every file.
 */
package com.cynotro.screamface.code.ViewControllers.Smile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cynotro.screamface.code.Achievments.SessionMPoints.MPoints;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Edit;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.Graphic.StaticGraphicManager;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectManager;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectsData;
import com.cynotro.screamface.code.ViewControllers.C;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.StaticApplication;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class SmilePhotoPickerController {

    /**
     * NONE is never assigned in this class, but currentSmile can still hold it after a state
     * restore. It can also be null, and then no slot-specific branch runs.
     */
    public enum Smile{
        LEFT,
        RIGHT,
        NONE
    }

    /**
     * Receives isSmilesInitialized(), which is true only when both the left and right paths are
     * set.
     */
    public interface ISmileChanged{
        void onSmileInitialized(boolean isInit);
    }

    /**
     * Called from initProjectData on its background thread, after the new project id has been
     * reserved, and only when storage is available.
     */
    public interface ProjectInitListener{
        void onInit();
    }

    @RootContext
    EditActivity activity;

    @Bean
    ProgressController progressController;

    @Bean
    SmileMenuController smileMenuController;

    @Bean
    C c;

    /**
     * A new instance is created for each camera or gallery pick. After the screen is recreated it
     * can be null, which is why the result methods rebuild it.
     */
    ImageChooserManager imageChooserManager;
    /**
     * The slot that the next chooser or crop result is applied to. It is set by slot taps and
     * temporarily by the swap and copy replays, which leave it at RIGHT.
     */
    Smile currentSmile;

    /**
     * Request code given to startActivityForResult when opening the crop screen.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 1101;

    /**
     * The path returned by choose(). It is kept across state saves so reinitializeImageChooser can
     * hand it back to a rebuilt chooser.
     */
    private String filePath;

    /**
     * Stays 0 until initProjectData runs. Every file name from GetSmileImagePath embeds it, so
     * files written before then use id 0.
     */
    int projectId = 0;

    String folderName = "temp";

    /**
     * Set only by resultCrop. A null or empty value means the slot counts as empty in the
     * is...Initialized checks.
     */
    String leftSmileFilePath;
    String rightSmileFilePath;

    ISmileChanged iSmileChanged;

    /**
     * Mirrors the greyed-out crop item. edit_smile_menu_crop checks this flag, not the view state,
     * to decide between a toast and a real crop.
     */
    boolean cropButonDisabled = false;

    /**
     * Styles the two slot labels with the main font and text size. Any failure is reported and
     * shown instead of breaking screen setup.
     */
    @AfterViews
    public void AfterViews(){
        try {
            Typeface mainFont = ViewHelper.CreateMainFont(activity.getAssets());
            activity.edit_smile_right_add_text.setTypeface(mainFont);
            ViewHelper.ApplyTextSize(activity.edit_smile_right_add_text);
            activity.edit_smile_left_add_text.setTypeface(mainFont);
            ViewHelper.ApplyTextSize(activity.edit_smile_left_add_text);
        }
        catch (Throwable e){
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    /***************************
     * LEFT BUTTON
     ***************************/

    @Click
    public void edit_smile_left_rl(View v){
        c.clickT(v);
        // Set before the menu opens, so the chooser and crop results that follow are applied to
        // the left slot.
        currentSmile = Smile.LEFT;
        smileMenuController.showMenu(currentSmile);
        GAC_Edit.Smile.Click(activity, "Click Left", isLeftSmileInitialized());

        // Crop needs an existing image, so the flag and the crop item's look are switched together
        // on every tap of this slot.
        if (isLeftSmileInitialized()){
            cropButonDisabled = false;
            C.Enable(activity.edit_smile_menu_crop);
        }
        else{
            C.Disable(activity.edit_smile_menu_crop, 0xFF, Color.GRAY, true);
            cropButonDisabled = true;
        }
    }

    /***************************
     * RIGHT BUTTON
     ***************************/

    @Click
    public void edit_smile_right_rl(View v){
        c.clickT(v);
        // Same as the left slot: results that follow are routed to the right side.
        currentSmile = Smile.RIGHT;
        smileMenuController.showMenu(currentSmile);
        GAC_Edit.Smile.Click(activity, "Click Right", isRightSmileInitialized());

        // Re-evaluated on each tap, because the two slots can be in different states.
        if (isRightSmileInitialized()){
            cropButonDisabled = false;
            C.Enable(activity.edit_smile_menu_crop);
        }
        else{
            cropButonDisabled = true;
            C.Disable(activity.edit_smile_menu_crop, 0xFF, Color.GRAY, true);
        }
    }

    public SmileMenuController getSmileMenuController() {
        return smileMenuController;
    }

    /***************************
     * MENU CLICK
     ***************************/

    @Click
    public void edit_smile_menu_camera(View v){
        try {
            c.clickT(v);

            // The analytics side comes from the menu's own record of the tapped slot. Any value
            // other than LEFT or RIGHT logs nothing, and the pick still proceeds.
            if (smileMenuController.getClickedSmile() == Smile.LEFT){
                GAC_Edit.Smile.ClickMenu(activity, "Menu Left | ", "Camera", isLeftSmileInitialized());
            }
            else if (smileMenuController.getClickedSmile() == Smile.RIGHT){
                GAC_Edit.Smile.ClickMenu(activity, "Menu Right | ", "Camera", isRightSmileInitialized());
            }


            // Starts a capture into folderName. The returned path is kept in filePath so the
            // result can still be matched if the screen is recreated while the camera is open.
            imageChooserManager = new ImageChooserManager(activity, ChooserType.REQUEST_CAPTURE_PICTURE, folderName, false);
            imageChooserManager.setImageChooserListener(imageChooserListener);
            filePath = imageChooserManager.choose();

            // The menu is hidden only after the chooser has started. An exception skips this and
            // goes to the error report instead.
            smileMenuController.hideMenu();
        }
        catch (Throwable e){
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    @Click
    public void edit_smile_menu_gallery(View v){
        try {
            c.clickT(v);

            if (smileMenuController.getClickedSmile() == Smile.LEFT){
                GAC_Edit.Smile.ClickMenu(activity, "Menu Left | ", "Gallery", isLeftSmileInitialized());
            }
            else if (smileMenuController.getClickedSmile() == Smile.RIGHT){
                GAC_Edit.Smile.ClickMenu(activity, "Menu Right | ", "Gallery", isRightSmileInitialized());
            }

            // Same flow as the camera item, but with the pick-picture chooser type.
            imageChooserManager = new ImageChooserManager(activity, ChooserType.REQUEST_PICK_PICTURE, folderName, false);
            imageChooserManager.setImageChooserListener(imageChooserListener);
            filePath = imageChooserManager.choose();

            smileMenuController.hideMenu();
        }
        catch (Throwable e){
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    /**
     * Re-crops from the uncropped copy. The original file is copied over the crop file first, so
     * every crop starts from the full scaled picture, not from the previous crop.
     */
    @Click
    public void edit_smile_menu_crop(View v){
        if (smileMenuController.getClickedSmile() == Smile.LEFT){
            GAC_Edit.Smile.ClickMenu(activity, "Menu Left | ", "Crop", isLeftSmileInitialized());
        }
        else if (smileMenuController.getClickedSmile() == Smile.RIGHT){
            GAC_Edit.Smile.ClickMenu(activity, "Menu Right | ", "Crop", isRightSmileInitialized());
        }

        // The disabled branch shows only a toast. It does not play the click feedback and leaves
        // the menu open.
        if (cropButonDisabled){
            Toast.makeText(activity, activity.getString(R.string.nothing_to_crop), Toast.LENGTH_SHORT).show();
        }
        else {
            c.clickT(v);
            // Stays null if currentSmile is neither LEFT nor RIGHT, which leads to the early
            // return below.
            String smileFilePath = null;

            try {
                if (currentSmile == Smile.LEFT){
                    smileFilePath = leftSmileFilePath;
                }

                if (currentSmile == Smile.RIGHT){
                    smileFilePath = rightSmileFilePath;
                }

                // This return leaves the method before hideMenu, so with no recorded path the menu
                // stays open.
                if (smileFilePath == null || smileFilePath.length() <= 0){
                    return;
                }

                // Without available storage nothing is copied or cropped, but the menu is still
                // hidden.
                if (ViewHelper.IsSDCardAvailable(activity)){
                    File screamfaceOrigImage = GetSmileImagePath(currentSmile, projectId, false);
                    File screamfaceOrigImageCrop = GetSmileImagePath(currentSmile, projectId, true);

                    //copy again
                    ViewHelper.CopyFile(screamfaceOrigImage, screamfaceOrigImageCrop);

                    //start crop
                    startCrop(screamfaceOrigImageCrop);
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
                GAHelper.SendE(e, true);
                ViewHelper.ShowErrorMsg(activity, e);
            }
            smileMenuController.hideMenu();
        }
    }

    /***************************
     * PICKER LISTENER LOGIC
     ***************************/

    public void resultPickPicture(int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // A null chooser means it was lost, for example when the screen was recreated. It is
            // rebuilt from the saved filePath before submitting.
            if (imageChooserManager == null) {
                reinitializeImageChooser(ChooserType.REQUEST_PICK_PICTURE);
            }
            imageChooserManager.submit(ChooserType.REQUEST_PICK_PICTURE, data);
            // The loading indicator is closed later by setSmileImage, startCrop or the listener's
            // onError.
            progressController.show(ProgressController.TYPE.LOADING);
        }
    }

    /**
     * Mirror of resultPickPicture for the camera type.
     */
    public void resultCapturePicture(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (imageChooserManager == null) {
                reinitializeImageChooser(ChooserType.REQUEST_CAPTURE_PICTURE);
            }
            imageChooserManager.submit(ChooserType.REQUEST_CAPTURE_PICTURE, data);
            progressController.show(ProgressController.TYPE.LOADING);
        }
    }

    /**
     * Keeps the chooser's output path and the side being picked for a new instance of the screen.
     */
    public void saveState(Bundle outState) {
        outState.putString("smileChooserFilePath", filePath);
        // Smile is an enum and so Serializable, which lets restoreState cast it straight back.
        outState.putSerializable("smileCurrentSmile", currentSmile);
    }

    /**
     * Both values are null when the keys were never saved. The restored filePath is what
     * reinitializeImageChooser hands to the new chooser.
     */
    public void restoreState(Bundle savedState) {
        filePath = savedState.getString("smileChooserFilePath");
        currentSmile = (Smile) savedState.getSerializable("smileCurrentSmile");
    }

    /**
     * Uses the constructor without a folder name, and passes the old output path to reinitialize
     * so a pending result can still be resolved.
     */
    void reinitializeImageChooser(int type) {
        imageChooserManager = new ImageChooserManager(activity, type, true);
        imageChooserManager.setImageChooserListener(imageChooserListener);
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * Runs on the UI thread however the listener is called. The order is: scale, write the
     * original and crop files, free the bitmap, delete the chooser's source file, open the crop
     * screen.
     */
    @UiThread
    void setSmileImage(ChosenImage image) {
        try {
            if (image != null) {
                if (ViewHelper.IsSDCardAvailable(activity)){
                    //copy images
                    String fp = image.getFilePathOriginal();
                    File src = new File(fp);

                    // The uncropped and cropped files for the current slot and project, for
                    // example image_3_left_.sf and image_3_left_crop_.sf when projectId is 3.
                    File screamfaceOrigImage = GetSmileImagePath(currentSmile, projectId, false);
                    File screamfaceOrigImageCrop = GetSmileImagePath(currentSmile, projectId, true);

                    //scale bitmap
                    Bitmap scaled = createScaledBitmap(src);

                    //manage ram
                    StaticGraphicManager.BitmapFactory.allocate(scaled);

                    // Both files get the same pixels, so a later re-crop can restore the full
                    // picture from the uncropped one. If either write throws, the catch skips the
                    // delete and the crop.
                    SaveBitmapToFile(scaled, screamfaceOrigImage);
                    SaveBitmapToFile(scaled, screamfaceOrigImageCrop);

                    // Released only after both writes. If scaling failed and returned null, the
                    // save above throws first and this is never reached.
                    StaticGraphicManager.BitmapFactory.free(scaled);

                    //remove file
                    src.delete();

                    //start crop
                    startCrop(screamfaceOrigImageCrop);
                }
            } else {
                progressController.dismiss();
            }
        }
        catch (Throwable e){
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
        finally {
            // Always closes the indicator, including after startCrop has already closed it and on
            // the null-image branch.
            progressController.dismiss();
        }
    }

    /**
     * Loads a thumbnail sized by the video height, then applies the EXIF rotation. On any error it
     * returns whatever bitmap exists at that point, which can be null.
     */
    public Bitmap createScaledBitmap(File imageFile){
        Bitmap toReturn = null;
        try {
            toReturn = ViewHelper.GetThumbnail(activity, Uri.fromFile(imageFile), StaticApplication.VideoResolution.y);

            ExifInterface iexif = new ExifInterface(imageFile.toString());
            // A missing tag reads as ORIENTATION_NORMAL, so no rotation is applied. Flip
            // orientations also fall outside the cases below.
            int orientation = iexif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    matrix.postRotate(90);
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    matrix.postRotate(180);
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    matrix.postRotate(270);
                    break;
                }
            }

            // The empty case blocks fall through, so all three rotations reach the same branch.
            // For example, a 1280x720 thumbnail tagged ROTATE_90 becomes a new 720x1280 bitmap,
            // and the unrotated one is recycled.
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90: {}
                case ExifInterface.ORIENTATION_ROTATE_180: {}
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    Bitmap tmp = null;

                    tmp = Bitmap.createBitmap(toReturn, 0, 0, toReturn.getWidth(), toReturn.getHeight(), matrix, false);

                    toReturn.recycle();
                    toReturn = tmp;
                    break;
                }
            }
        }
        catch (Throwable e){
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
        return toReturn;
    }

    /**
     * A failure is reported and passed on, so the caller starts no crop on a missing or partial
     * file.
     */
    public static void SaveBitmapToFile(Bitmap image, File file) throws IOException {
        try (FileOutputStream rtFOS = new FileOutputStream(file)) {
            // JPEG at quality 80. A false return from compress becomes an IOException, and
            // try-with-resources closes the stream on every path.
            if (!image.compress(Bitmap.CompressFormat.JPEG, 80, rtFOS))
                throw new IOException("Not written: " + file);
            rtFOS.flush();

        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, true);
            // Rethrows after reporting. This compiles against the IOException clause because only
            // IOException or unchecked errors can reach this catch.
            throw e;
        }
    }

    /**
     * Opens the crop screen on the given file. Its result comes back with REQUEST_CODE_CROP_IMAGE,
     * and resultCrop reads the path from its image-path extra.
     */
    public void startCrop(File screamfaceOrigImageCrop){
        //run crop
        Intent intent = new Intent(activity, CropImage.class);
        // Face detection is off, and small images may be scaled up to the output size.
        intent.putExtra("image-path", screamfaceOrigImageCrop.toString());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("FACEDETECT", false);

        //show wide crop
        intent.putExtra("aspectX", StaticApplication.VideoResolution.x);
        // Aspect and output both equal the video resolution, so the crop frame matches the video.
        // A 1280x720 resolution, for example, gives a 16:9 frame with 1280x720 output.
        intent.putExtra("aspectY", StaticApplication.VideoResolution.y);
        intent.putExtra("outputX", StaticApplication.VideoResolution.x);
        intent.putExtra("outputY", StaticApplication.VideoResolution.y);
        intent.putExtra("SHOW_WIDE_CROP", true);

        activity.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
        // Closes the loading indicator just before the crop screen appears.
        progressController.dismiss();
    }

    /**
     * Creates the data directory on each call and ignores whether mkdirs succeeds. For example,
     * RIGHT with id 5 and cropped gives image_5_right_crop_.sf.
     */
    public static File GetSmileImagePath(Smile smile, int id, boolean cropped){
        File fullpath = new File(ViewHelper.GetApplicationDataPath());
        fullpath.mkdirs();

        String mark, sm;
        mark = (cropped) ? "_crop" : "";
        // Any value other than LEFT or RIGHT leaves sm null, which string concatenation writes as
        // "null" in the name.
        sm = null;
        if (smile == Smile.LEFT) {
            sm = "left";
        }
        if (smile == Smile.RIGHT) {
            sm = "right";
        }

        return new File(fullpath + File.separator + "image_" + id + "_" + sm + mark + "_.sf");
    }

    public void setISmileChanged(ISmileChanged iSmileChanged) {
        this.iSmileChanged = iSmileChanged;
    }

    /**
     * onImageChosen hands off to the UI-thread method. onError only closes the indicator and shows
     * nothing to the user.
     */
    ImageChooserListener imageChooserListener = new ImageChooserListener() {
        @Override
        public void onImageChosen(ChosenImage image) {
            setSmileImage(image);
        }

        @Override
        public void onError(String reason) {
            progressController.dismiss();
        }
    };

    public void resultCrop(int resultCode, Intent data) {
        // A non-OK crop result leaves the slot as it was, including any earlier crop.
        if (resultCode == Activity.RESULT_OK) {
            try {
                String path = data.getStringExtra("image-path");
                File f = new File(path);
                if (path != null && f.exists()) {
                    // Preview bitmap sized by SM.GetIntScaled(400). The full file path, not the
                    // preview, is what gets stored.
                    Bitmap thumbnail = ViewHelper.GetThumbnail(activity, Uri.fromFile(f), SM.GetIntScaled(400));

                    if (currentSmile == Smile.LEFT){
                        leftSmileFilePath = path;
                        activity.edit_smile_left_empty.setVisibility(View.GONE);
                        activity.edit_smile_left_loaded.setVisibility(View.VISIBLE);
                        activity.edit_smile_left.setImageBitmap(thumbnail);
                        activity.edit_smile_left.invalidate();
                        activity.edit_smile_left.postInvalidate();

                        MPoints.LogAction("screamface.smile_left_photo_camera");
                    }

                    if (currentSmile == Smile.RIGHT){
                        rightSmileFilePath = path;
                        activity.edit_smile_right_empty.setVisibility(View.GONE);
                        activity.edit_smile_right_loaded.setVisibility(View.VISIBLE);
                        activity.edit_smile_right.setImageBitmap(thumbnail);
                        activity.edit_smile_right.invalidate();
                        activity.edit_smile_right.postInvalidate();

                        MPoints.LogAction("screamface.smile_right_photo_camera");
                    }

                    // The swap button is shown once either slot has a path. Neither branch hides
                    // it again.
                    if (leftSmileFilePath != null || rightSmileFilePath != null){
                        activity.edit_btn_swap.setVisibility(View.VISIBLE);
                    }

                    // The listener gets the combined state, which is true only when both slots are
                    // filled.
                    if (iSmileChanged != null){
                        iSmileChanged.onSmileInitialized(isSmilesInitialized());
                    }
                }
                else{
                    // A missing file empties the current slot, both its path and its views, and
                    // the listener is still told the new state.
                    if (currentSmile == Smile.LEFT){
                        leftSmileFilePath = null;
                        activity.edit_smile_left_empty.setVisibility(View.VISIBLE);
                        activity.edit_smile_left_loaded.setVisibility(View.GONE);
                    }
                    if (currentSmile == Smile.RIGHT){
                        rightSmileFilePath = null;
                        activity.edit_smile_right_empty.setVisibility(View.VISIBLE);
                        activity.edit_smile_right_loaded.setVisibility(View.GONE);
                    }

                    if (iSmileChanged != null){
                        iSmileChanged.onSmileInitialized(isSmilesInitialized());
                    }
                }
            }
            catch (Throwable e){
                e.printStackTrace();
                GAHelper.SendE(e, true);
                ViewHelper.ShowErrorMsg(activity, e);
            }
        }
    }

    /**
     * Runs on a background thread and deletes all four files for the current projectId. The path
     * fields and views are left unchanged.
     */
    @Background
    public void deleteAllFiles(){
        try {
            if (ViewHelper.IsSDCardAvailable(activity)){
                //left
                File screamfaceOrigImageLeft = GetSmileImagePath(Smile.LEFT, projectId, false);
                File screamfaceOrigImageRight = GetSmileImagePath(Smile.RIGHT, projectId, false);
                File screamfaceOrigImageLeftC = GetSmileImagePath(Smile.LEFT, projectId, true);
                File screamfaceOrigImageRightC = GetSmileImagePath(Smile.RIGHT, projectId, true);

                //delete files
                ViewHelper.DeleteFile(screamfaceOrigImageLeft);
                ViewHelper.DeleteFile(screamfaceOrigImageRight);
                ViewHelper.DeleteFile(screamfaceOrigImageLeftC);
                ViewHelper.DeleteFile(screamfaceOrigImageRightC);
            }
        }
        catch (Throwable e){
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    /**
     * File names are fixed per side, so swapping the contents and reloading both sides is enough.
     * This replays resultCrop for left and then right, which leaves currentSmile at RIGHT.
     */
    @Click
    public void edit_btn_swap(){
        try {
            c.clickT(activity.edit_btn_swap);
            if (ViewHelper.IsSDCardAvailable(activity)){
                //left
                File screamfaceOrigImageLeft = GetSmileImagePath(Smile.LEFT, projectId, false);
                File screamfaceOrigImageLeftC = GetSmileImagePath(Smile.LEFT, projectId, true);
                File screamfaceOrigImageRight = GetSmileImagePath(Smile.RIGHT, projectId, false);
                File screamfaceOrigImageRightC = GetSmileImagePath(Smile.RIGHT, projectId, true);

                //swap files
                ViewHelper.SwapFiles(screamfaceOrigImageLeft, screamfaceOrigImageRight);
                // If one side's files do not exist, the reload below empties that slot.
                ViewHelper.SwapFiles(screamfaceOrigImageLeftC, screamfaceOrigImageRightC);

                //update UI
                Intent data = null;

                //left
                data = new Intent();
                // A synthetic crop result pointing at the left crop file, now holding the former
                // right image.
                data.putExtra("image-path", screamfaceOrigImageLeftC.toString());
                currentSmile = Smile.LEFT;
                resultCrop(Activity.RESULT_OK, data);

                //right
                data = new Intent();
                data.putExtra("image-path", screamfaceOrigImageRightC.toString());
                currentSmile = Smile.RIGHT;
                resultCrop(Activity.RESULT_OK, data);
            }
        }
        catch (Throwable e){
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    /**
     * Returns 0 unless both slots are filled. For example, projectId 5 with only the left image
     * set returns 0.
     */
    public int getProjectId(){
        return (isSmilesInitialized()) ? projectId : 0;
    }

    public boolean isSmilesInitialized(){
        return isLeftSmileInitialized() && isRightSmileInitialized();
    }

    public boolean isLeftSmileInitialized(){
        return leftSmileFilePath != null && leftSmileFilePath.length() > 0;
    }

    public boolean isRightSmileInitialized(){
        return rightSmileFilePath != null && rightSmileFilePath.length() > 0;
    }

    /**
     * The new id is the last stored id plus one, and it is reserved before the callback runs.
     * Without storage, no id is set and the callback is never made.
     */
    @Background
    public void initProjectData(ProjectInitListener projectInitListener){
        try {
            if (ViewHelper.IsSDCardAvailable(activity)){

                //get existing project data
                ScreamfaceProjectsData data = ScreamfaceProjectManager.LoadProjectData(activity);
                // For example, a last stored id of 7 makes this project 8.
                projectId = ScreamfaceProjectManager.GetLastId(data);
                projectId++;

                //reserve id
                ScreamfaceProjectManager.ManageReservedProject(activity, data, projectId);

                //callback
                projectInitListener.onInit();
            }
        }
        catch (Throwable e){
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    /**
     * Copies another project's four files under this project's names, using whatever projectId
     * holds when it runs, which is 0 before initProjectData. A null project copies nothing.
     */
    @Background
    public void setCopyProject(int copyId){
        try {
            ScreamfaceProject project = ScreamfaceProjectManager.GetProject(activity, copyId);
            if (project != null){
                if (ViewHelper.IsSDCardAvailable(activity)){
                    //left
                    File screamfaceOrigImageLeft = GetSmileImagePath(Smile.LEFT, projectId, false);
                    File screamfaceOrigImageRight = GetSmileImagePath(Smile.RIGHT, projectId, false);
                    File screamfaceOrigImageLeftC = GetSmileImagePath(Smile.LEFT, projectId, true);
                    File screamfaceOrigImageRightC = GetSmileImagePath(Smile.RIGHT, projectId, true);

                    //copy paste
                    ViewHelper.CopyFile(new File(project.getPathLeftSmile()), screamfaceOrigImageLeft);
                    // Each of the four copies goes to the same slot and crop kind it came from.
                    ViewHelper.CopyFile(new File(project.getPathRightSmile()), screamfaceOrigImageRight);
                    ViewHelper.CopyFile(new File(project.getPathLeftSmileCrop()), screamfaceOrigImageLeftC);
                    ViewHelper.CopyFile(new File(project.getPathRightSmileCrop()), screamfaceOrigImageRightC);

                    //update UI
                    resultCrop(screamfaceOrigImageLeftC, screamfaceOrigImageRightC);
                }
            }
        }
        catch (Throwable e){
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    /**
     * Posts both slot reloads to the UI thread, since setCopyProject calls this from a background
     * thread. Like the swap, it leaves currentSmile at RIGHT.
     */
    @UiThread
    public void resultCrop(File screamfaceOrigImageLeftC, File screamfaceOrigImageRightC) {
        //update UI
        Intent data = null;

        //left
        data = new Intent();
        // Left goes first, so the listener's final call reflects both slots after the right one
        // loads.
        data.putExtra("image-path", screamfaceOrigImageLeftC.toString());
        currentSmile = Smile.LEFT;
        resultCrop(Activity.RESULT_OK, data);

        //right
        data = new Intent();
        data.putExtra("image-path", screamfaceOrigImageRightC.toString());
        currentSmile = Smile.RIGHT;
        resultCrop(Activity.RESULT_OK, data);
    }
}
