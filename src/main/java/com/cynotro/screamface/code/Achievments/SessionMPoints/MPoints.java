/*
 * Reports user actions to SessionM and sets up the SessionM portal button on a screen. Init looks
 * up the button in the activity's layout; in EditActivity it is shown only when
 * ViewHelper.checkIsUSAUser returns true, while other activities always get the button image. Any
 * failure during setup is reported through GAHelper and the button is hidden. LogActionCreate and
 * LogActionPlaySound translate a SoundsDataHelper.SoundsGroup into one of the action names below
 * and pass it to LogAction, which forwards it to the SessionM singleton.
 */
package com.cynotro.screamface.code.Achievments.SessionMPoints;

import android.app.Activity;
import android.view.View;

import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;
import com.sessionm.api.PortalButton;
import com.sessionm.api.SessionM;

public class MPoints {

    /**
     * Action names sent to SessionM, all prefixed with "screamface.". The category word in a name
     * does not always match the enum constant that selects it: BEST maps to "vip", PHRASES_EN to
     * "phrases", PHRASES_RU to "russian" and SHIT to "obscene". For example, creating a project
     * from the BEST group logs "screamface.vip_create_project".
     */
    public static final String main_begin = "screamface.main_begin",
            smile_left_photo_camera = "screamface.smile_left_photo_camera",
            smile_right_photo_camera = "screamface.smile_right_photo_camera",
            main_gallery = "screamface.main_gallery",
            save_mpeg = "screamface.save_mpeg",
            result_play_project = "screamface.result_play_project",
            start_app = "screamface.start_app",
            main_twit = "screamface.main_twit",
            main_fb = "screamface.main_fb",
            main_gplus = "screamface.main_gplus",
            emotions_create_project = "screamface.emotions_create_project",
            vip_create_project = "screamface.vip_create_project",
            phrases_create_project = "screamface.phrases_create_project",
            russian_create_project = "screamface.russian_create_project",
            fun_create_project = "screamface.fun_create_project",
            obscene_create_project = "screamface.obscene_create_project",
            erotica_create_project = "screamface.erotica_create_project",
            animals_create_project = "screamface.animals_create_project",
            horror_create_project = "screamface.horror_create_project",
            emotions_play_sound = "screamface.emotions_play_sound",
            vip_play_sound = "screamface.vip_play_sound",
            phrases_play_sound = "screamface.phrases_play_sound",
            russian_play_sound = "screamface.russian_play_sound",
            fun_play_sound = "screamface.fun_play_sound",
            obscene_play_sound = "screamface.obscene_play_sound",
            erotica_play_sound = "screamface.erotica_play_sound",
            animals_play_sound = "screamface.animals_play_sound",
            horror_play_sound = "screamface.horror_play_sound";

    /**
     * The button is optional in a layout: when findViewById returns null, nothing is configured
     * and no error is raised.
     */
    public static void Init(Activity activity) {
        PortalButton btnSessionM = null;
        try {

            btnSessionM = (PortalButton) activity.findViewById(R.id.main_btn_sessionm);
            if (btnSessionM != null) {
                // Only EditActivity applies the region check, so the same button is shown
                // unconditionally on every other screen that includes it.
                if (activity instanceof EditActivity) {
                    if (ViewHelper.checkIsUSAUser(activity)) {
                        btnSessionM.setResourceId(R.drawable.main_btn_sessionm);
                    } else {
                        btnSessionM.setVisibility(View.GONE);
                    }
                } else {
                    btnSessionM.setResourceId(R.drawable.main_btn_sessionm);
                }
                // Runs for both visible and hidden buttons, after the branch that sets the image
                // or hides it.
                btnSessionM.setBadgePosition(1);
            }
        } catch (Exception e) {
            GAHelper.SendE(e, false);
            if (btnSessionM != null)
                btnSessionM.setVisibility(View.GONE);

        }
    }


    /**
     * Exceptions from the SDK are printed and swallowed, so a logging failure never interrupts the
     * caller's own flow.
     */
    public static void LogAction(String action) {
        try {
            SessionM.getInstance().logAction(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listed group logs exactly one create action. A group constant with no case logs
     * nothing. A null group makes the switch throw a NullPointerException, which is caught and
     * printed here.
     */
    public static void LogActionCreate(SoundsDataHelper.SoundsGroup soundsGroup) {
        try {
            switch (soundsGroup) {
                case EMOTIONS:
                    LogAction(emotions_create_project);
                    break;
                case BEST:
                    LogAction(vip_create_project);
                    break;
                case PHRASES_EN:
                    LogAction(phrases_create_project);
                    break;
                case PHRASES_RU:
                    LogAction(russian_create_project);
                    break;
                case FUN:
                    LogAction(fun_create_project);
                    break;
                case SHIT:
                    LogAction(obscene_create_project);
                    break;
                case EROTIC:
                    LogAction(erotica_create_project);
                    break;
                case ANIMALS:
                    LogAction(animals_create_project);
                    break;
                case HORROR:
                    LogAction(horror_create_project);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors LogActionCreate with the play_sound action names, including the same group-to-name
     * mapping and the same handling of null or unlisted groups.
     */
    public static void LogActionPlaySound(SoundsDataHelper.SoundsGroup soundsGroup) {
        try {
        switch (soundsGroup) {
            case EMOTIONS:
                LogAction(emotions_play_sound);
                break;
            case BEST:
                LogAction(vip_play_sound);
                break;
            case PHRASES_EN:
                LogAction(phrases_play_sound);
                break;
            case PHRASES_RU:
                LogAction(russian_play_sound);
                break;
            case FUN:
                LogAction(fun_play_sound);
                break;
            case SHIT:
                LogAction(obscene_play_sound);
                break;
            case EROTIC:
                LogAction(erotica_play_sound);
                break;
            case ANIMALS:
                LogAction(animals_play_sound);
                break;
            case HORROR:
                LogAction(horror_play_sound);
                break;
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
