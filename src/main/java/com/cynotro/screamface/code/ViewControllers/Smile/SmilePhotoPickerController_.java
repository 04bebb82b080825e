/*
 * Extends SmilePhotoPickerController to fill its fields, hook its click handlers and move some of
 * its work onto other threads. The private constructor registers the object with whatever
 * OnViewChangedNotifier is installed at that moment and builds its helper beans from the same
 * context. When that notifier later fires, onViewChanged wires six clicks and then runs
 * AfterViews. setSmileImage and resultCrop are posted to the main looper, while deleteAllFiles,
 * initProjectData and setCopyProject run on BackgroundExecutor, so each of these five returns
 * before its work is done.
 */
package com.cynotro.screamface.code.ViewControllers.Smile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.cynotro.screamface.code.ViewControllers.C_;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController_;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;
import com.kbeanie.imagechooser.api.ChosenImage;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SmilePhotoPickerController that fills its beans, wires the smile and menu clicks,
 * posts the view updates to the main thread and runs the file work on a background executor.
 */
public final class SmilePhotoPickerController_ extends SmilePhotoPickerController
        implements OnViewChangedListener {

    private Context context_;
    /**
     * Bound to the main looper when the object is built, so posted work runs on the UI thread
     * whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Private, so objects come only from getInstance_; the context must be set before init_, which
     * reads it.
     */
    private SmilePhotoPickerController_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Makes a new object on every call; nothing is cached here.
     */
    public static SmilePhotoPickerController_ getInstance_(Context context) {
        return new SmilePhotoPickerController_(context);
    }

    private void init_() {
        // Registers with the notifier installed at this moment; EditActivity_ installs its own
        // before creating this bean, so this object's onViewChanged runs when that activity sets
        // its layout.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only an EditActivity context fills activity; any other context leaves it unset and logs
        // a warning.
        if (context_ instanceof EditActivity) {
            activity = ((EditActivity) context_);
        } else {
            Log.w("SmilePhotoPickerController_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext EditActivity won't be populated");
        }
        // Each helper is built from the same context as this object.
        progressController = ProgressController_.getInstance_(context_);
        smileMenuController = SmileMenuController_.getInstance_(context_);
        c = C_.getInstance_(context_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view absent from the layout is skipped, so its click is simply not wired.
        View view = hasViews.findViewById(R.id.edit_smile_left_rl);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SmilePhotoPickerController_.this.edit_smile_left_rl(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.edit_smile_right_rl);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SmilePhotoPickerController_.this.edit_smile_right_rl(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.edit_smile_menu_camera);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SmilePhotoPickerController_.this.edit_smile_menu_camera(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.edit_smile_menu_gallery);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SmilePhotoPickerController_.this.edit_smile_menu_gallery(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.edit_smile_menu_crop);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SmilePhotoPickerController_.this.edit_smile_menu_crop(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.edit_btn_swap);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SmilePhotoPickerController_.this.edit_btn_swap();
                }
            });
        }
        // Runs after all the listeners are set, and again each time the notifier fires.
        AfterViews();
    }

    @Override
    void setSmileImage(final ChosenImage image) {
        // Posted even when already on the main thread, so the call returns first and the image is
        // set only after the current message finishes.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SmilePhotoPickerController_.super.setSmileImage(image);
            }
        });
    }

    @Override
    public void resultCrop(final File screamfaceOrigImageLeftC, final File screamfaceOrigImageRightC) {
        // Same deferral as setSmileImage: both files reach the superclass on the UI thread, after
        // this call has returned.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SmilePhotoPickerController_.super.resultCrop(screamfaceOrigImageLeftC, screamfaceOrigImageRightC);
            }
        });
    }

    @Override
    public void deleteAllFiles() {
        // Runs the superclass deletion off the UI thread and returns at once, so callers cannot
        // assume the files are gone when it returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SmilePhotoPickerController_.super.deleteAllFiles();
                } catch (Throwable e) {
                    // Errors go to the thread's default uncaught handler instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initProjectData(final SmilePhotoPickerController.ProjectInitListener projectInitListener) {
        // The superclass runs on a background thread here, so any listener call it makes directly
        // happens off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SmilePhotoPickerController_.super.initProjectData(projectInitListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setCopyProject(final int copyId) {
        // copyId is captured and handed to the superclass on the background thread; the call
        // returns before the copy work runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SmilePhotoPickerController_.super.setCopyProject(copyId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
