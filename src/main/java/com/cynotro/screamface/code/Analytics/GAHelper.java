/*
 * Sends analytics to Google Analytics through the tracker from StaticApplication and, for events,
 * to Mixpanel as well. The GAC_ classes route every event through SendEvent. SendE reports
 * throwables as exception hits, and TrackItemPurchase records a purchase as a transaction hit
 * followed by an item hit with the same transaction id.
 */
package com.cynotro.screamface.code.Analytics;

import android.content.Context;
import android.util.Pair;

import com.google.android.gms.analytics.HitBuilders;
import com.cynotro.screamface.free.StaticApplication;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class GAHelper
{
	public static MixpanelAPI getMixPanelInst(Context c)
	{
		return MixpanelAPI.getInstance(c, "MIXPANEL_TOKEN_PLACEHOLDER");
	}

	public static void SendE(Throwable e, boolean isFatal)
	{
		// Any failure is swallowed, so reporting an exception cannot throw into the caller.
		try
		{
			StaticApplication.getTracker().send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(isFatal)
					.build());
		}
		catch (Throwable temp) { }
	}

	public static void SendEvent(Context c, String category, String action, String lable)
	{
		try
		{
			StaticApplication.getTracker().send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(lable)
					.build());

			{//MixPanel
				// Mixpanel receives the category as the event name, with action and label as
				// properties; if the Google Analytics send throws first, this part is skipped.
				JSONObject properties = new JSONObject();
				properties.put("Action", action);
				properties.put("Label", lable);

				getMixPanelInst(c).track(category, properties);
			}

		}
		catch (Throwable temp) { }
	}

	public static void TrackItemPurchase(Context c, String Affiliation, String transactionId, Pair<String, Double> itemData, String itemDescription)
	{
		// Revenue and price are 70% of the given amount, so 1.99 is recorded as 1.393 USD; nothing
		// here is caught, unlike SendEvent.
		double itemPrice = itemData.second * 0.7d;

		StaticApplication.getTracker().send(new HitBuilders.TransactionBuilder()
				.setTransactionId(transactionId)
				.setAffiliation(Affiliation)
				.setRevenue(itemPrice)
				.setTax(0.0)
				.setShipping(0.0)
				.setCurrencyCode("USD")
				.build());

		StaticApplication.getTracker().send(new HitBuilders.ItemBuilder()
				.setTransactionId(transactionId)
				.setName(itemDescription)
				.setSku(itemData.first)
				.setCategory("screamface in-app")
				.setPrice(itemPrice)
				.setQuantity(1)
				.setCurrencyCode("USD")
				.build());
	}

	public final class Affiliation
	{
		static public final String GOOGLE_PLAY = "GOOGLE_PLAY";
		static public final String AMAZON = "AMAZON";
	}

}
