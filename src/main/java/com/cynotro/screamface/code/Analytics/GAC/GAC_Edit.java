/*
 * Builds analytics events for the edit screen and passes each one to GAHelper.SendEvent. Each
 * nested class groups one area of the screen: its Name is appended to RootName to form the
 * category, such as "EditActivity - SoundsPanel", and its Label and Action constants give the
 * action and label strings. Root events use RootName alone as the category. Labels for several
 * events are assembled here from flags and names passed in by the caller.
 */
package com.cynotro.screamface.code.Analytics.GAC;

import android.content.Context;

import com.cynotro.screamface.code.Analytics.GAHelper;

public class GAC_Edit
{
	public static final String RootName = "EditActivity";

	/**
	 * Serves as the label for events that carry no detail, and as the value Create and
	 * ClickBackData compare the sound name against to leave out the sound part.
	 */
	public static final String Empty = "";

	public static class Root
	{
		public class Label
		{
			public static final String Exit = "Exit";
			public static final String Cancel = "Cancel";
		}

		public class Action
		{
			public static final String Loaded = "Loaded";
			public static final String ShowExitDialog = "Show Y/N Exit  dialog";
		}

		public static void ShowExitDialog(Context c, String label)
		{GAHelper.SendEvent(c, RootName, Action.ShowExitDialog, label);}

		/**
		 * Loaded carries no detail, so its label is the empty string.
		 */
		public static void Loaded(Context c)
		{GAHelper.SendEvent(c, RootName, Action.Loaded, Empty);}

	}

	public static class Buttons
	{
		public static final String Name = " - " + "Buttons";

		public class Label
		{
			public static final String Phone = "Phone";
			public static final String App = "App";
		}

		public class Action
		{
			public static final String Back = "Click Back";
			public static final String BuyPack = "Click Buy pack";
			public static final String GetFree = "Click Get free";
			public static final String CreateSuccess = "Click Create Success";
			public static final String CreateFail = "Click Create Fail";
			public static final String ClickBackData = "Click Back - Data";
		}

		public static void GetFree(Context c)
		{GAHelper.SendEvent(c, RootName + Name, Action.GetFree, Empty);}

		public static void BuyPack(Context c)
		{GAHelper.SendEvent(c, RootName + Name, Action.BuyPack, Empty);}

		public static void Back(Context c, String label)
		{GAHelper.SendEvent(c, RootName + Name, Action.Back, label);}

		/**
		 * Builds the label from which photos are set, the group and the sound, then picks the
		 * action from isSuccess. With leftSmileOk true, rightSmileOk false, group "Horror" and
		 * sound "", the label is "Loaded: Left Photo | Group - Horror". currentSound must be
		 * non-null because equals is called on it.
		 */
		public static void Create(Context c, boolean leftSmileOk, boolean rightSmileOk, String currentGroup, String currentSound, boolean isSuccess)
		{
			String label = "Loaded: ";
			label += (leftSmileOk ? "Left Photo | " : "");
			label += (rightSmileOk ? "Right Photo | " : "");
			label += ("Group - " + currentGroup);
			label += (currentSound.equals(Empty) ? "" : (" | Sound - " + currentSound));

			if (isSuccess)
				GAHelper.SendEvent(c, RootName + Name, Action.CreateSuccess, label);
			else
				GAHelper.SendEvent(c, RootName + Name, Action.CreateFail, label);
		}

		/**
		 * Builds the same label as Create but sends it under the category "EditActivity" alone,
		 * not "EditActivity - Buttons", with the action "Click Back - Data".
		 */
		public static void ClickBackData(Context c, boolean leftSmileOk, boolean rightSmileOk, String currentGroup, String currentSound)
		{
			String label = "Loaded: ";
			label += (leftSmileOk ? "Left Photo | " : "");
			label += (rightSmileOk ? "Right Photo | " : "");
			label += ("Group - " + currentGroup);
			label += (currentSound.equals(Empty) ? "" : (" | Sound - " + currentSound));

			GAHelper.SendEvent(c, RootName, Action.ClickBackData, label);
		}
	}

	public static class SoundsPanel
	{
		public static final String Name = " - " + "SoundsPanel";

		public class Label
		{
			public static final String Silent = "Silent | ";
			public static final String Played = "Played | ";
			public static final String ArrowLeft = "Arrow Left | ";
			public static final String ArrowRight = "Arrow Right | ";
		}

		public class Action
		{
			public static final String ChangeGroupTabByArrows = "Change Group Tab by arrows";
			public static final String ChangeGroupTabByFinger = "Change Group Tab by finger tap";
			public static final String SoundClick = "Click Sound";
		}

		public static void ChangeGroupTabByFingerTap(Context c, String stringCurrGroup)
		{GAHelper.SendEvent(c, RootName + Name, Action.ChangeGroupTabByFinger, "Group - " + stringCurrGroup);}

		/**
		 * LORshort is placed directly before the list text with no separator, so Label.ArrowLeft
		 * and 2 give the label "Arrow Left | Group List - 2".
		 */
		public static void ChangeGroupTabByArrows(Context c, final String LORshort, int listCurrent)
		{GAHelper.SendEvent(c, RootName + Name, Action.ChangeGroupTabByArrows, LORshort + ("Group List - " + listCurrent));}

		/**
		 * soundLabel is placed directly before the group text, so Label.Played, group "X" and
		 * sound "Y" give the label "Played | Group - X | Sound - Y".
		 */
		public static void SoundClick(Context c, String soundLabel, final String group, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.SoundClick, soundLabel + "Group - " + group + " | Sound - " + sound);}
	}

	public static class Smile
	{
		public static final String Name = " - " + "Smile";

		public class Label
		{
			public static final String PhotoLoaded = "Photo already loaded";
			public static final String PhotoNotLoaded = "Photo not loaded yet";
		}

		public class Action
		{
			public static final String ClickRight = "Click Right";
			public static final String ClickLeft = "Click Left";
			public static final String MenuRight = "Menu Right | ";
			public static final String MenuLeft = "Menu Left | ";
			public static final String Camera = "Camera";
			public static final String Gallery = "Gallery";
			public static final String Crop = "Crop";
			public static final String PhotoLoadedFromLeft = "Photo loaded from LeftSmile";
			public static final String PhotoLoadedFromRight = "Photo loaded from RightSmile";
		}

		public static void PhotoLoaded(Context c, String action, String fromLabel)
		{GAHelper.SendEvent(c, RootName + Name, action, fromLabel);}

		/**
		 * The label only reports whether a photo was already loaded; which side was clicked
		 * travels in the action, such as Action.ClickLeft.
		 */
		public static void Click(Context c, String action, boolean photoAlreadyLoaded)
		{GAHelper.SendEvent(c, RootName + Name, action, photoAlreadyLoaded ? Label.PhotoLoaded : Label.PhotoNotLoaded);}

		/**
		 * leftOrRight is prepended to the action, so Action.MenuLeft with Action.Camera gives the
		 * action "Menu Left | Camera".
		 */
		public static void ClickMenu(Context c, String leftOrRight, String action, boolean photoAlreadyLoaded)
		{
			String label = photoAlreadyLoaded ? Label.PhotoLoaded : Label.PhotoNotLoaded;
			GAHelper.SendEvent(c, RootName + Name, leftOrRight + action, label);
		}

	}

	public static class Samples
	{
		public static final String Name = " - " + "Samples";

		public class Label
		{
			public static final String Sound = "Sound - ";
		}

		public class Action
		{
			public static final String Skip = "Click skip";
			public static final String Play = "Click play";
		}

		public static void Skip(Context c)
		{GAHelper.SendEvent(c, RootName + Name, Action.Skip, Empty);}

		/**
		 * Label.Sound is prepended, so sound "Y" becomes the label "Sound - Y".
		 */
		public static void Play(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.Play, Label.Sound + sound);}
	}

	public static class Achievements
	{
		public static final String Name = " - " + "Achievements";

		public class Action
		{
			public static final String ClickInstallRF = "Click Install RF";
		}

		public static void ClickInstallRF(Context c)
		{GAHelper.SendEvent(c, RootName + Name, Action.ClickInstallRF, Empty);}
	}
}
