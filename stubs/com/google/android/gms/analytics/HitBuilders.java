// Stand-in for Google Analytics: builders of hit parameter maps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds maps under plain keys such as "type" and "fatal", with String.valueOf values like "true";
 * the library's builders use Measurement Protocol keys such as "&t" and "&exf", and "1" or "0" for
 * booleans.
 */
public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<String, String>();

        @SuppressWarnings("unchecked")
        T set(String key, Object value) {
            params.put(key, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() { set("type", "exception"); }
        public ExceptionBuilder setDescription(String v) { return set("description", v); }
        public ExceptionBuilder setFatal(boolean v) { return set("fatal", v); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { set("type", "event"); }
        public EventBuilder setCategory(String v) { return set("category", v); }
        public EventBuilder setAction(String v) { return set("action", v); }
        public EventBuilder setLabel(String v) { return set("label", v); }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() { set("type", "transaction"); }
        public TransactionBuilder setTransactionId(String v) { return set("transactionId", v); }
        public TransactionBuilder setAffiliation(String v) { return set("affiliation", v); }
        public TransactionBuilder setRevenue(double v) { return set("revenue", v); }
        public TransactionBuilder setTax(double v) { return set("tax", v); }
        public TransactionBuilder setShipping(double v) { return set("shipping", v); }
        public TransactionBuilder setCurrencyCode(String v) { return set("currencyCode", v); }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() { set("type", "item"); }
        public ItemBuilder setTransactionId(String v) { return set("transactionId", v); }
        public ItemBuilder setName(String v) { return set("name", v); }
        public ItemBuilder setSku(String v) { return set("sku", v); }
        public ItemBuilder setCategory(String v) { return set("category", v); }
        public ItemBuilder setPrice(double v) { return set("price", v); }
        public ItemBuilder setQuantity(long v) { return set("quantity", v); }
        public ItemBuilder setCurrencyCode(String v) { return set("currencyCode", v); }
    }
}
