/*
 * Sends shop-screen analytics events through GAHelper.SendEvent, which takes a context, a
 * category, an action and a label. Root uses RootName alone as the category, while Buttons and
 * Actions append " - Buttons" or " - Actions", so every event from this screen shares one prefix.
 * Empty fills the label slot when an event carries none.
 */
package com.cynotro.screamface.code.Analytics.GAC;

import android.content.Context;

import com.cynotro.screamface.code.Analytics.GAHelper;

public class GAC_Shop
{
    public static final String RootName = "ShopActivity";
    public static final String Empty = "";

    public static class Root
    {
        public class Label { }

        public class Action
        {
            public static final String Loaded = "Loaded";
        }

        public static void Loaded(Context c)
        {
            GAHelper.SendEvent(c, RootName, Action.Loaded, Empty);
        }
    }

    public static class Buttons
    {
        public static final String Name = " - Buttons";

        public class Label
        {
            public static final String App = "App";
            public static final String Phone = "Phone";
        }

        public class Action
        {
            public static final String DONATE = "Click DONATE";
            public static final String VIP = "Click VIP";
            public static final String AdFree = "Click AdFree";
            public static final String Back = "Click Back";
        }

        /**
         * The action is passed through unchanged, so callers are expected to hand in one of the
         * Action constants; the label is always empty.
         */
        public static void Click(Context c, String action)
        {
            GAHelper.SendEvent(c, RootName + Name, action, Empty);
        }

        public static void Back(Context c, String backLabel)
        {
            GAHelper.SendEvent(c, RootName + Name, Action.Back, backLabel);
        }
    }

    public static class Actions
    {
        public static final String Name = " - Actions";

        public class Label
        {
            public static final String ItemPURCHASED = "Item PURCHASED : ";
            public static final String ItemREFUNDED = "Item REFUNDED : ";
            public static final String ItemCANCELED = "Item CANCELED : ";
        }

        public class Action
        {
            public static final String GPResponse = "Google Billing Response";
        }

        public static void Response(Context c, String label, String item)
        {
            // Label and item are joined with no separator because each Label constant already ends
            // in " : "; for an item "gold", ItemPURCHASED gives "Item PURCHASED : gold".
            GAHelper.SendEvent(c, RootName + Name, Action.GPResponse, label + item);
        }


    }
}
