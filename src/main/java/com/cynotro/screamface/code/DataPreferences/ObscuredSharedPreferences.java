/*
 * Wraps a plain SharedPreferences so that keys and values are written through encrypt and read
 * through decrypt, with every typed value stored as its String.valueOf text. Lookups encrypt the
 * requested key and ask the delegate for that exact string, so they depend on the same text always
 * encrypting to the same output. The inner Editor wraps one delegate editor and follows the same
 * scheme, and commit, apply and the listener calls go straight to the delegate.
 */
package com.cynotro.screamface.code.DataPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences over another one whose keys and values are stored AES-encrypted (Base64) with a
 * key derived from the secret and the package name. Values are kept as their string forms, so
 * getAll gives strings. String sets are not supported.
 */
public class ObscuredSharedPreferences implements SharedPreferences {
    protected SharedPreferences delegate;
    protected SecretKeySpec key;

    public ObscuredSharedPreferences(Context context, SharedPreferences delegate, String secret) {
        this.delegate = delegate;
        try {
            // The key is the first 16 bytes of the SHA-256 of secret plus package name, an AES-128
            // key, so the same secret under another package finds none of the stored entries.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((secret + context.getPackageName()).getBytes("UTF-8"));
            key = new SecretKeySpec(hash, 0, 16, "AES");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // With this fixed key and no IV, a given string encrypts to the same text every time,
            // which is what lets get, contains and remove find an entry by encrypting its name;
            // NO_WRAP keeps line breaks out of the stored text.
            return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected String decrypt(String value) {
        // An absent entry arrives as null and stays null, so get can tell missing from present;
        // text that is not valid ciphertext for this key throws RuntimeException.
        if (value == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The decrypted string form, or null when the key is absent. */
    protected String get(String k) {
        return decrypt(delegate.getString(encrypt(k), null));
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, String> all = new HashMap<String, String>();
        for (Map.Entry<String, ?> e : delegate.getAll().entrySet())
            all.put(decrypt(e.getKey()), decrypt((String) e.getValue()));
        return all;
    }

    @Override
    public String getString(String k, String defValue) {
        String v = get(k);
        return v != null ? v : defValue;
    }

    @Override
    public Set<String> getStringSet(String k, Set<String> defValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(String k, int defValue) {
        String v = get(k);
        // Parses the stored text, so putInt(k, 42) reads back as 42, while non-numeric text saved
        // with putString throws NumberFormatException.
        return v != null ? Integer.parseInt(v) : defValue;
    }

    @Override
    public long getLong(String k, long defValue) {
        String v = get(k);
        return v != null ? Long.parseLong(v) : defValue;
    }

    @Override
    public float getFloat(String k, float defValue) {
        String v = get(k);
        return v != null ? Float.parseFloat(v) : defValue;
    }

    @Override
    public boolean getBoolean(String k, boolean defValue) {
        String v = get(k);
        return v != null ? Boolean.parseBoolean(v) : defValue;
    }

    @Override
    public boolean contains(String k) {
        return delegate.contains(encrypt(k));
    }

    @Override
    public Editor edit() {
        return new Editor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Listeners are held by the delegate, so they are called with the delegate and its
        // encrypted key strings.
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public class Editor implements SharedPreferences.Editor {
        /**
         * Each Editor owns its own delegate editor, so edits made through one Editor are written
         * only by that Editor's commit or apply.
         */
        protected SharedPreferences.Editor delegate = ObscuredSharedPreferences.this.delegate.edit();

        protected Editor put(String k, Object value) {
            // A null value becomes the text "null" through String.valueOf rather than removing the
            // key.
            delegate.putString(encrypt(k), encrypt(String.valueOf(value)));
            return this;
        }

        @Override
        public Editor putString(String k, String value) { return put(k, value); }

        @Override
        public Editor putStringSet(String k, Set<String> values) { throw new UnsupportedOperationException(); }

        @Override
        public Editor putInt(String k, int value) { return put(k, value); }

        @Override
        public Editor putLong(String k, long value) { return put(k, value); }

        @Override
        public Editor putFloat(String k, float value) { return put(k, value); }

        @Override
        public Editor putBoolean(String k, boolean value) { return put(k, value); }

        @Override
        public Editor remove(String k) {
            delegate.remove(encrypt(k));
            return this;
        }

        @Override
        public Editor clear() {
            delegate.clear();
            return this;
        }

        @Override
        public boolean commit() { return delegate.commit(); }

        @Override
        public void apply() { delegate.apply(); }
    }
}
