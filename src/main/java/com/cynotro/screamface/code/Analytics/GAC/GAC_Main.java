/*
 * Builds analytics events for the main menu and passes each one to GAHelper.SendEvent. Root events
 * go to the category "MainActivity". Buttons, LikeButtons and CheckShop append their Name to form
 * categories such as "MainActivity - LikeButtons". Several methods take the action string straight
 * from the caller, so the nested Action constants are what give those events their names.
 */
package com.cynotro.screamface.code.Analytics.GAC;

import android.content.Context;

import com.cynotro.screamface.code.Analytics.GAHelper;

public class GAC_Main
{
	public static final String RootName = "MainActivity";

	public static final String Empty = "";

	public static class Root
	{
		public class Label
		{
		}

		public class Action
		{
			public static final String Loaded = "Loaded";
		}

		public static void Loaded(Context c)
		{GAHelper.SendEvent(c, RootName, Action.Loaded, Empty);}
	}

	public static class Buttons
	{
		public static final String Name = " - " + "Buttons";

		public class Label
		{
			public static final String SoundOn = "Sound On";
			public static final String SoundOff = "Sound Off";
		}

		public class Action
		{
			public static final String Begin = "Click Begin";
			public static final String Shop = "Click Shop";
			public static final String Gallery = "Click Gallery";
			public static final String SessionM = "Click SessionM";
			public static final String Sound = "Click Sound";
		}

		/**
		 * what is sent as the action with an empty label, so Action.Shop gives the action "Click
		 * Shop".
		 */
		public static void Click(Context c, String what)
		{GAHelper.SendEvent(c, RootName + Name, what, Empty);}

		/**
		 * The setting is carried in the label: true gives "Sound On" and false gives "Sound Off",
		 * both under the action "Click Sound".
		 */
		public static void ClickSound(Context c, boolean isSoundEnable)
		{GAHelper.SendEvent(c, RootName + Name, Action.Sound, (isSoundEnable ? Label.SoundOn : Label.SoundOff));}
	}

	public static class LikeButtons
	{
		public static final String Name = " - " + "LikeButtons";

		public class Label
		{
			public static final String TweetSuccess = "Success";
			public static final String TweetFail = "Fail";
		}

		public class Action
		{
			public static final String FB = "Click FB";
			public static final String Twitter = "Click Twitter";
			public static final String TwitterResult = "Tweet result";
			public static final String GPlus = "Click GPlus";
		}

		/**
		 * social becomes the action, such as Action.Twitter; the tweet outcome is reported
		 * separately through TwitterResult.
		 */
		public static void Click(Context c, String social)
		{GAHelper.SendEvent(c, RootName + Name, social, Empty);}

		/**
		 * Always uses the action "Tweet result"; the label is "Success" or "Fail" depending on
		 * isSuccess.
		 */
		public static void TwitterResult(Context c, boolean isSuccess)
		{
			String action = Action.TwitterResult;
			String result = isSuccess ? Label.TweetSuccess : Label.TweetFail;
			GAHelper.SendEvent(c, RootName + Name, action, result);
		}

	}

	public static class CheckShop
	{
		public static final String Name = " - " + "CheckShop";

		public class Action
		{
			public static final String Dismiss = "Dismiss";
			public static final String Clicked = "Clicked";
		}

		public class Label
		{
			public static final String ShowedEvent = "Showed Event : ";
		}

		/**
		 * The event category is always "MainActivity - CheckShop", and the label looks like
		 * "Showed Event : 2".
		 */
		public static void Action(Context c, String action ,int event)
		{
			GAHelper.SendEvent(c, RootName + Name, action, Label.ShowedEvent + event);
		}
	}

}
