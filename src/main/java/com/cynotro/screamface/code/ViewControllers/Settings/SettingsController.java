/*
 * Empty @EBean class with no fields or methods of its own.
 */
package com.cynotro.screamface.code.ViewControllers.Settings;

import org.androidannotations.annotations.EBean;

@EBean
public class SettingsController {
}
