/*
 * Builds analytics events for share, rating and ad actions and hands each one to
 * GAHelper.SendEvent, which sends it to Google Analytics and Mixpanel. Every event's category is
 * RootName followed by a nested class's Name, which gives categories such as "Actions - Share".
 * The nested Label and Action constants supply the action and label strings, either passed in by
 * callers or filled in by the methods.
 */
package com.cynotro.screamface.code.Analytics.GAC;

import android.app.Activity;
import android.content.Context;

import com.cynotro.screamface.code.Analytics.GAHelper;

public class GAC_Actions
{
	/**
	 * Prefix of every category sent from this class; each nested class appends its own Name, which
	 * starts with " - ".
	 */
	public static final String RootName = "Actions";

	public static final String Empty = "";
	public static class Share
	{
		public static final String Name = " - " + "Share";

		public class Label
		{
			public static final String Sound = "Sound - ";
		}

		public class Action
		{
			public static final String FB = "FB";
			public static final String VK = "VK";
			public static final String FBNum = "fb" + "num";
			public static final String VKNum = "vk" + "num";
		}

		public static void ActionId(Context c, String action, String id)
		{GAHelper.SendEvent(c, RootName + Name, action, id);}

		/**
		 * The outcome is folded into the action, so Action(c, Action.FB, "Scream", true) sends the
		 * action "FB - Success" with the label "Scream" under "Actions - Share".
		 */
		public static void Action(Context c, String action, String sound, boolean success)
		{GAHelper.SendEvent(c, RootName + Name, action + (success ? " - Success" : " - Fail"), sound);}
	}

	public static class Rate
	{
		public static final String Name = " - " + "Rate";

		public class Label
		{
			/**
			 * ActionDialog1 appends the integer rating to this prefix, so a rating of 4 gives the
			 * label "Rating - 4"; ActionDialog2 does the same with "Review - " and the review
			 * text.
			 */
			public static final String Dialog1_rating = "Rating - ";
			public static final String Dialog2_review = "Review - ";

			public static final String FromMM = "MainMenu";
			public static final String FromShareFB = "Share" + " Facebook";
			public static final String FromShareVK = "Share" + " VK";
		}

		public class Action
		{
			public static final String Dialog1_Rate = "Dialog1_Rate";
			public static final String Dialog1_Later = "Dialog1_Later";
			public static final String Dialog1_Never = "Dialog1_Never";

			public static final String Dialog2_YES = "Dialog2_YES";
			public static final String Dialog2_CANCEL = "Dialog2_CANCEL";

			public static final String Showed = "Showed";
		}

		public static void ActionShowed(Context c, String from)
		{GAHelper.SendEvent(c, RootName + Name, Action.Showed, from);}

		//rating
		public static void ActionDialog1(Context c, String action, int rating)
		{GAHelper.SendEvent(c, RootName + Name, action, Label.Dialog1_rating + rating);}

		//review
		public static void ActionDialog2(Context c, String action, String review)
		{GAHelper.SendEvent(c, RootName + Name, action, Label.Dialog2_review + review);}
	}

	public static class Ad
	{
		public static final String Name = " - " + "Ad";

		public class Label
		{
			public static final String Loaded = "Loaded";
			public static final String Opened = "Opened";
			public static final String Clicked = "Clicked";
			public static final String AdLeftApp = "AdLeftApp";
			public static final String Closed = "Closed";
			public static final String Finished = "Finished";
			public static final String Request = "Request";
			public static final String Showed = "Showed";
			public static final String Fail = "Fail";
		}

		public class Action
		{
			public static final String RandomRequest = "RandomRequest";
			public static final String RandomRequestFinal = "RandomRequestFinal";
			public static final String Admob = "Admob";
			public static final String Appodeal = "Appodeal";
		}

		/**
		 * The label is prefixed with the calling activity's simple class name, for example
		 * "MainActivity : Loaded".
		 */
		public static void Action(Activity activity, String action, String label)
		{GAHelper.SendEvent(activity, RootName + Name, action, activity.getClass().getSimpleName() + " : " + label);}

		/**
		 * The activity's class name is read before activityNull is checked, so activity must be
		 * non-null even when that flag is set. With isPaused false, isDisabled true and
		 * activityNull false, the label reads "<name> | paused : false , disabled : true". " |
		 * Request Success" is added only when all three flags are false.
		 */
		public static void RandomRequest(Activity activity, String result, boolean isPaused, boolean isDisabled, boolean activityNull)
		{
			String activityName = activity.getClass().getSimpleName();
			String fullResult = "";
			if (activityNull)
			{
				activityName += " | Activity Null Error";
			}
			fullResult += " | paused : " + isPaused + " , ";
			fullResult += "disabled : " + isDisabled;
			if (!isPaused && !isDisabled && !activityNull)
				fullResult += " | Request Success";

			GAHelper.SendEvent(activity, RootName + Name, result, activityName + fullResult);
		}

		/**
		 * The provider becomes the action, and the label reads, for example, "Final | internet -
		 * true | MainActivity".
		 */
		public static void RequestFinal(Activity activity, String provider, boolean internetOn)
		{
			String activityName = activity.getClass().getSimpleName();
			String fullResult = "Final";
			fullResult += " | internet - " + internetOn;
			fullResult += " | " + activityName;
			GAHelper.SendEvent(activity, RootName + Name, provider, fullResult);
		}
	}



}
