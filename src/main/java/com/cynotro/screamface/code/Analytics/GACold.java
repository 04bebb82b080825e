/*
 * Holds analytics category and action name strings only, with no methods. The interfaces' fields
 * are implicitly public, static and final. Each nested Category class is package-private, so its
 * constants are reachable only from this package. Several constants are composed from others, so
 * changing a base string changes every value derived from it.
 */
package com.cynotro.screamface.code.Analytics;

public class GACold
{
	public interface Category
	{
		/**
		 * GalleryActivity and EditActivity match the RootName strings used by GAC_Gallery and
		 * GAC_Edit.
		 */
		public static final String GalleryActivity = "GalleryActivity";
		public static final String Shop = "ShopActivity";
		public static final String EditActivity = "EditActivity";
		public static final String EditActivity_Buttons = "EditActivity - Buttons";
		public static final String EditActivity_SoundsPanel = "EditActivity - SoundsPanel";
		public static final String EditActivity_Photo = "EditActivity - Photo";
		public static final String EditActivity_Smile = "EditActivity - Smile";
		public static final String Ad = "Ad";
	}

	public interface Action
	{
		public static final String Button = "Button";



		public static final String GetJar = "GetJar";
		public static final String RateDialog = "RateDialog";
		public static final String ShareDialog = "ShareDialog";
		public static final String Process = "Process";

		public static final String EditEffects = "EditEffects";
		public static final String EditObjects = "EditObjects";
		public static final String EditLeftPanel = "EditLeftPanel";

		public static final String EditObjectsMode = "EditObjectsMode";
		public static final String EditObjetcsGroup = "EditObjetcsGroup";
		public static final String EditWorkspace = "EditWorkspace";

		public static final String FBID = "FBID";
		public static final String Tutorial = "Tutorial";



		public static final String ShowAmazonBuyMsg = "ShowAmazonBuyMsg";
		public static final String AmazonBuyButtonPressed = "AmazonBuyButtonPressed";



		/**
		 * Both values prefix the plain names, giving "From Amazon Store: AmazonBuyButtonPressed"
		 * and "From Amazon Store: ShowAmazonBuyMsg".
		 */
		public static final String AmazonBuyButtonPressedFA = "From Amazon Store: " + AmazonBuyButtonPressed;
		public static final String ShowAmazonBuyMsgFA = "From Amazon Store: " + ShowAmazonBuyMsg;
	}

	public static class Main
	{
		static class Category
		{
			public static final String Main = "MainMenuActivity";
			/**
			 * Evaluates to "MainMenuActivity - Buttons", and LikeButtons below to
			 * "MainMenuActivity - Like Buttons".
			 */
			public static final String Samples = Main + " - " + "Buttons";
			public static final String LikeButtons = Main + " - " + "Like Buttons";
		}
	}

	public static class Gallery
	{
		static class Category
		{
			public static final String Main = "GalleryActivity";
			/**
			 * Evaluates to "GalleryActivity - Samples", the same string as the category
			 * GAC_Gallery builds for its Samples events.
			 */
			public static final String Samples = Main + " - " + "Samples";
		}
	}

	public static class Result
	{
		static class Category
		{
			public static final String Main = "ResultActivity";
		}
	}

	public static class AdActions
	{
		static class Category
		{
			public static final String Main = "Ad actions";
		}
	}

	public static class ShareActions
	{
		static class Category
		{
			public static final String Main = "Share actions";
		}
	}

	public static class RateActions
	{
		static class Category
		{
			public static final String Main = "Rate dialog actions";
		}
	}

}
