/*
 * Treats a list of radio buttons, which may sit under different parents, as one exclusive group:
 * setChecked unchecks every member and then checks the clicked view. Buttons come in through the
 * constructors or add, and IDs not found under root are skipped. add, reset and setChecked are
 * synchronized on the instance, and reset and setChecked swallow any exception.
 */
package com.cynotro.screamface.code.ViewControllers;

import android.view.View;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class GRadioGroup
{
    List<RadioButton> radios = new ArrayList<RadioButton>();

    public GRadioGroup() { }

    public GRadioGroup(View root, int... radiosIDs) {

        for (int buttonID : radiosIDs) {
            RadioButton ray = (RadioButton) root.findViewById(buttonID);
            if (ray != null)
                radios.add(ray);
        }
    }

    public GRadioGroup(RadioButton... radios) {

        for (RadioButton ray : radios) {
            this.radios.add(ray);
        }
    }

    public void clear() {
        radios.clear();
    }

    public void checkFirst() {
        // Throws IndexOutOfBoundsException when the list is empty.
        radios.get(0).setChecked(true);
    }

    public synchronized void add(RadioButton ray) {
        if (ray != null)
            radios.add(ray);
    }

    public synchronized void reset() {

        try {
            for (RadioButton rb : radios) {
                rb.setChecked(false);
            }
        } catch (Exception e) {
        }
    }

    public synchronized void setChecked(View v) {

        // If anything throws, such as a button with no parent, the rest of the work is silently
        // dropped and later buttons stay as they were.
        try {
            for (RadioButton rb : radios) {
                ViewParent p = rb.getParent();

                //View group
                if (p.getClass().equals(RadioGroup.class)) {
                    RadioGroup rg = (RadioGroup) p;
                    rg.clearCheck();
                } else {
                    rb.setChecked(false);
                }
            }

            // Exact class match, so a subclass of RadioButton is not checked.
            if (v.getClass().equals(RadioButton.class)) {
                RadioButton rb = ((RadioButton) v);

                rb.setChecked(true);
            }
        } catch (Exception e) { }
    }
}
