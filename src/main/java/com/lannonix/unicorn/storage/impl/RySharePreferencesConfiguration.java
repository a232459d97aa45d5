/*
 * Serves typed configuration values from Android SharedPreferences, with the allowed keys and
 * their defaults read once from an XML asset in the constructor. Keys declared in the system
 * section are stored under their own name. Keys in the user section are stored under a name
 * prefixed with the URI-encoded jid, which comes from an argument or from the jid given to
 * setUserJid. Every getter and editor method first checks which map holds the key and throws when
 * neither does, so only keys declared in the asset can be read through this class. Writes go
 * through an Editor over a SharedPreferences.Editor and take effect on commit or apply; below
 * Honeycomb, string sets are kept as one comma-joined string.
 */
package com.lannonix.unicorn.storage.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.RyFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RySharePreferencesConfiguration implements RyConfiguration {
    /**
     * Asset opened through context.getAssets(); it declares every usable key, its type and its
     * default value.
     */
    private static final String FILE_DEFAULT = "default_config.xml";
    /**
     * Name of the private SharedPreferences file that holds all stored values, system and user
     * alike.
     */
    private static final String FILE_CONFIG = "config";

    /**
     * One declared key: its name, its type taken from the element name, and its default already
     * converted to the matching boxed type (Integer, Long, Float, Boolean, String or Set<String>),
     * which the getters cast back.
     */
    private static class Entry {
        private String name;
        private EntryType type;
        private Object value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public EntryType getType() {
            return type;
        }

        public void setType(EntryType type) {
            this.type = type;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
    private enum EntryType {
        integer,
        longWord,
        string,
        stringSet,
        real,
        bool;

        /**
         * Recognizes "int", "long", "set", "boolean" and "float"; any other element name, such as
         * "string" or a misspelled one, falls through to string.
         */
        public static EntryType parserString(String type) {
            return "int".equals(type)?integer:
                    "long".equals(type)?longWord:
                            "set".equals(type)?stringSet:
                                    "boolean".equals(type)?bool:
                                            "float".equals(type)?real:string;
        }
    }


    private Context context;
    /**
     * Jid used for user keys whenever a caller passes a null or empty one; null until setUserJid
     * is called.
     */
    private String mJid;
    private SharedPreferences preferences;
    /**
     * Both maps are filled once by init and only read afterwards; a key declared in both is
     * handled as a system key, because every lookup checks systemKeys first.
     */
    private Map<String, Entry> systemKeys = new HashMap<String, Entry>();
    private Map<String, Entry> userKeys = new HashMap<String, Entry>();

    /**
     * Always throws; the void return lets callers fall through to their default result, which is
     * never returned on this path.
     */
    private static void processKeyNotFound(String key) {
        throw new KeyNotDefinedException(String.format("key %s is not defined in default_config.xml", key));
    }

    private static void processUserNotInit(String key) {
        throw new UserNotInitException(String.format("key %s is user config, but user jid is null, please use setUserJid first", key));
    }

    private static void throwIORuntimeException(Throwable e) {
        throw new ReadOrWriteFileException(e);
    }

    /**
     * Failing to open the asset throws ReadOrWriteFileException before any parsing; a parse
     * failure makes init return false, which becomes a RuntimeException, so a constructed instance
     * always has its key maps loaded.
     */
    public  RySharePreferencesConfiguration(Context context) {
        super();
        this.context = context;
        this.preferences = context.getSharedPreferences( FILE_CONFIG, Context.MODE_PRIVATE);

        InputStream inStream = null;
        try {
            inStream = context.getAssets().open(FILE_DEFAULT);
        } catch (IOException e) {
            throwIORuntimeException(e);
        }
        if (!this.init(inStream)) {
            throw new RuntimeException("init SharePreferences configuration failed!");
        }
    }

    /**
     * Package-private accessors that let the nested editor resolve keys exactly as the getters do.
     */
    SharedPreferences getPreferences() {
        return preferences;
    }

    Map<String, Entry> getSystemKeys() {
        return systemKeys;
    }

    Map<String, Entry> getUserKeys() {
        return userKeys;
    }

    /**
     * Turns every element of the list into an Entry keyed by its name attribute. Each element
     * needs a name attribute, and every non-set element a value attribute; otherwise getNamedItem
     * returns null, the call throws, and init reports failure. Numbers that fail to parse become
     * 0, and booleans are true only for "true" ignoring case, so <int name="n" value="abc"/>
     * yields 0. A later element with the same name replaces the earlier entry.
     */
    private void parserKeys(Map<String, Entry> keys, NodeList nodeList) {
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            Entry entry = new Entry();
            EntryType type = EntryType.parserString(node.getNodeName());
            entry.setName(node.getAttributes().getNamedItem("name").getNodeValue());
            entry.setType(type);
            switch (type) {
            case string:
                String stringValue = node.getAttributes().getNamedItem("value").getNodeValue();
                entry.setValue(stringValue);
                break;
            case integer:
                String intStr = node.getAttributes().getNamedItem("value").getNodeValue();
                int value = 0;
                try {
                    value = Integer.valueOf(intStr);
                } catch (Exception e) { }
                entry.setValue(value);
                break;
            case longWord:
                String longStr = node.getAttributes().getNamedItem("value").getNodeValue();
                long longValue = 0;
                try {
                    longValue = Long.valueOf(longStr);
                } catch (Exception e) { }
                entry.setValue(longValue);
                break;
            case real:
                String floatStr = node.getAttributes().getNamedItem("value").getNodeValue();
                float floatValue = 0;
                try {
                    floatValue = Float.valueOf(floatStr);
                } catch (Exception e) { }
                entry.setValue(floatValue);
                break;
            case bool:
                String boolStr = node.getAttributes().getNamedItem("value").getNodeValue();
                boolean bValue = false;
                try {
                    bValue = Boolean.valueOf(boolStr);
                } catch (Exception e) { }
                entry.setValue(bValue);
                break;
            case stringSet:
                // The set holds the text content of each child element, so <set
                // name="s"><item>a</item><item>b</item></set> gives {a, b}; whitespace text nodes
                // between elements are skipped by the ELEMENT_NODE check, and repeated items
                // collapse into one.
                NodeList childNodes = node.getChildNodes();
                Set<String> stringValueSet = new HashSet<String>();
                for(int j = 0; j < childNodes.getLength(); j++) {
                    Node child = childNodes.item(j);
                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                        stringValueSet.add(child.getTextContent());
                    }
                }
                entry.setValue(stringValueSet);
                break;
            }
            keys.put(entry.getName(), entry);
        }
    }

    /**
     * Expects a root config element with system and user children whose element children are the
     * entries. Returns true only when both sections were parsed; any exception from the parser or
     * from parserKeys leaves success false. The stream is closed in every case, including when it
     * is null.
     */
    private boolean init(InputStream inStream) {
        boolean success = false;

        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.parse(inStream);
            try {
                XPathFactory pathFactory = XPathFactory.newInstance();
                XPath xpath = pathFactory.newXPath();

                // The system section is parsed first; if the user section then throws, systemKeys
                // is already filled, but init still returns false and the constructor throws.
                NodeList nodeList = (NodeList) xpath.evaluate("/config/system/*", document, XPathConstants.NODESET);
                parserKeys(systemKeys, nodeList);

                nodeList = (NodeList) xpath.evaluate("/config/user/*", document, XPathConstants.NODESET);
                parserKeys(userKeys, nodeList);
                success = true;
            } catch (XPathExpressionException e) {
            }

        } catch (Exception e) {
        } finally {
            RyFileUtils.closeQuietly(inStream);
        }

        return success;
    }

    static String encodeJid(String jid) {
        return Uri.encode(jid);
    }

    String getUserKey(String valJid, String key) {
        if (TextUtils.isEmpty(valJid)) {
            valJid = mJid;
        }
        String result = "";
        if (TextUtils.isEmpty(valJid)) {
            processUserNotInit(key);
        } else {
            result = String.format("%s_%s", encodeJid(valJid), key);
        }
        return result;
    }


    /**
     * Changes the jid used by every later call that omits one, including editors already created,
     * since they read it through getUserJid at each put.
     */
    @Override
    public synchronized void setUserJid(String bareJid) {
        mJid = bareJid;
    }

    @Override
    public String getUserJid() {
        return mJid;
    }

    @Override
    public String getPreferencesName() {
        return FILE_CONFIG;
    }

    /**
     * Returns the stored value if one exists, else the default from the asset. The default is cast
     * to the getter's type, so reading a key declared with another type throws ClassCastException.
     */
    @Override
    public String getString(String jid, String key) {
        String result = "";
        if (systemKeys.containsKey(key)) {
            result = preferences.getString(key, (String)systemKeys.get(key).getValue());
        } else if (userKeys.containsKey(key)) {
            result = preferences.getString(getUserKey(jid, key), (String)userKeys.get(key).getValue());
        } else {
            processKeyNotFound(key);
        }
        return result;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Set<String> getStringSet(String jid, String key) {
        // On Honeycomb and later, native string sets are used; the processKeyNotFound call is
        // reached only when neither map has the key, because both branches return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (systemKeys.containsKey(key)) {
                return preferences.getStringSet(key, (Set<String>)systemKeys.get(key).getValue());
            } else if (userKeys.containsKey(key)) {
                return preferences.getStringSet(getUserKey(jid, key), (Set<String>)userKeys.get(key).getValue());
            }
            processKeyNotFound(key);
        } else {
            // Below Honeycomb the set is read back from the comma-joined string written by the
            // editor's putStringSet; for a user key, a missing or empty string returns the
            // declared default.
            String joined = "";
            if (systemKeys.containsKey(key)) {
                joined = preferences.getString(key, "");
                if ("".endsWith(joined)) {
                    return (Set<String>)systemKeys.get(key).getValue();
                }
            } else if (userKeys.containsKey(key)) {
                joined = preferences.getString(getUserKey(jid, key), "");
                if ("".equals(joined)) {
                    return (Set<String>)userKeys.get(key).getValue();
                }
            } else {
                processKeyNotFound(key);
            }
            // Splits on commas and drops empty tokens, so "a,,b" gives {a, b}; the result is a new
            // set built on each call.
            if (!"".equals(joined)) {
                Set<String> res = new HashSet<String>();
                StringTokenizer tokenizer = new StringTokenizer(joined, ",");
                while (tokenizer.hasMoreTokens()) {
                    res.add(tokenizer.nextToken());
                }
                return res;
            }
        }
        return new HashSet<String>();
    }

    /**
     * Same lookup order as getString; the default is the Integer produced by parserKeys, unboxed
     * here.
     */
    @Override
    public int getInt(String jid, String key) {
        int result = 0;
        if (systemKeys.containsKey(key)) {
            result = preferences.getInt(key, (Integer)systemKeys.get(key).getValue());
        } else if (userKeys.containsKey(key)) {
            result = preferences.getInt(getUserKey(jid, key), (Integer)userKeys.get(key).getValue());
        } else {
            processKeyNotFound(key);
        }
        return result;
    }

    /**
     * Same lookup order; the default is the Long produced by parserKeys.
     */
    @Override
    public long getLong(String jid, String key) {
        long result = 0;
        if (systemKeys.containsKey(key)) {
            result = preferences.getLong(key, (Long)systemKeys.get(key).getValue());
        } else if (userKeys.containsKey(key)) {
            result = preferences.getLong(getUserKey(jid, key), (Long)userKeys.get(key).getValue());
        } else {
            processKeyNotFound(key);
        }
        return result;
    }

    /**
     * Same lookup order; the default is the Float produced by parserKeys.
     */
    @Override
    public float getFloat(String jid, String key) {
        float result = 0;
        if (systemKeys.containsKey(key)) {
            result = preferences.getFloat(key, (Float)systemKeys.get(key).getValue());
        } else if (userKeys.containsKey(key)) {
            result = preferences.getFloat(getUserKey(jid, key), (Float)userKeys.get(key).getValue());
        } else {
            processKeyNotFound(key);
        }
        return result;
    }

    /**
     * Same lookup order; the default is the Boolean produced by parserKeys.
     */
    @Override
    public  boolean getBoolean(String jid, String key) {
        boolean result = false;
        if (systemKeys.containsKey(key)) {
            result = preferences.getBoolean(key, (Boolean)systemKeys.get(key).getValue());
        } else if (userKeys.containsKey(key)) {
            result = preferences.getBoolean(getUserKey(jid, key), (Boolean)userKeys.get(key).getValue());
        } else {
            processKeyNotFound(key);
        }
        return result;
    }


    /**
     * Overloads without a jid pass mJid; for user keys getUserKey then throws if it is still null
     * or empty, while system keys ignore it.
     */
    @Override
    public
    String getString(String key) {
        return getString(mJid, key);
    }

    @Override
    public
    Set<String> getStringSet(String key) {
        return getStringSet(mJid, key);
    }

    @Override
    public
    int getInt(String key) {
        return getInt(mJid, key);
    }

    @Override
    public
    long getLong(String key) {
        return getLong(mJid, key);
    }

    @Override
    public
    float getFloat(String key) {
        return getFloat(mJid, key);
    }

    @Override
    public
    boolean getBoolean(String key) {
        return getBoolean(mJid, key);
    }

    /**
     * True only when a value was written to storage; a key with only its asset default reports
     * false.
     */
    @Override
    public
    boolean contains(String jid, String key) {
        boolean result = false;
        if (systemKeys.containsKey(key)) {
            result = preferences.contains(key);
        } else if (userKeys.containsKey(key)) {
            result = preferences.contains(getUserKey(jid, key));
        } else {
            processKeyNotFound(key);
        }
        return result;
    }

    @Override
    public
    boolean contains(String key) {
        return contains(mJid, key);
    }

    /**
     * Each call creates a new editor wrapping a fresh SharedPreferences.Editor; its changes reach
     * the getters only after commit or apply.
     */
    @Override
    public
    Editor edit() {
        return new RySharePreferencesConfigurationEditor(this);
    }


    /**
     * Routes each write to the same storage name the matching getter reads, so a value written
     * here is read back by that getter after commit or apply.
     */
    private static class RySharePreferencesConfigurationEditor implements Editor {
        private RySharePreferencesConfiguration configuration;
        /**
         * Buffer of pending changes, owned by this editor alone and flushed by commit or apply.
         */
        private SharedPreferences.Editor editor;
        RySharePreferencesConfigurationEditor(RySharePreferencesConfiguration configuration) {
            this.configuration = configuration;
            this.editor = this.configuration.getPreferences().edit();
        }

        @Override
        public Editor putString(String jid, String key, String value) {
            if (configuration.getSystemKeys().containsKey(key)) {
                this.editor.putString(key, value);
            } else if (configuration.getUserKeys().containsKey(key)) {
                this.editor.putString(configuration.getUserKey(jid, key), value);
            } else {
                processKeyNotFound(key);
            }
            return this;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public Editor putStringSet(String jid, String key, Set<String> values) {
            // On Honeycomb and later, the set is stored natively under the same name getStringSet
            // reads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (configuration.getSystemKeys().containsKey(key)) {
                    this.editor.putStringSet(key, values);
                } else if (configuration.getUserKeys().containsKey(key)) {
                    this.editor.putStringSet(configuration.getUserKey(jid, key), values);
                } else {
                    processKeyNotFound(key);
                }
            } else {
                // Joins with a trailing comma and then drops the last character, so {a, b} becomes
                // "a,b" and an empty set becomes "", which reads back as the declared default for
                // a user key.
                StringBuilder builder = new StringBuilder();
                for (String value : values) {
                    builder.append(value).append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String joined = builder.toString();
                if (configuration.getSystemKeys().containsKey(key)) {
                    this.editor.putString(key, joined);
                } else if (configuration.getUserKeys().containsKey(key)) {
                    this.editor.putString(configuration.getUserKey(jid, key), joined);
                }
            }
            return this;
        }

        @Override
        public Editor putInt(String jid, String key, int value) {
            if (configuration.getSystemKeys().containsKey(key)) {
                this.editor.putInt(key, value);
            } else if (configuration.getUserKeys().containsKey(key)) {
                this.editor.putInt(configuration.getUserKey(jid, key), value);
            } else {
                processKeyNotFound(key);
            }
            return this;
        }

        @Override
        public Editor putLong(String jid, String key, long value) {
            if (configuration.getSystemKeys().containsKey(key)) {
                this.editor.putLong(key, value);
            } else if (configuration.getUserKeys().containsKey(key)) {
                this.editor.putLong(configuration.getUserKey(jid, key), value);
            } else {
                processKeyNotFound(key);
            }
            return this;
        }

        @Override
        public Editor putFloat(String jid, String key, float value) {
            if (configuration.getSystemKeys().containsKey(key)) {
                this.editor.putFloat(key, value);
            } else if (configuration.getUserKeys().containsKey(key)) {
                this.editor.putFloat(configuration.getUserKey(jid, key), value);
            } else {
                processKeyNotFound(key);
            }
            return this;
        }

        @Override
        public Editor putBoolean(String jid, String key, boolean value) {
            if (configuration.getSystemKeys().containsKey(key)) {
                this.editor.putBoolean(key, value);
            } else if (configuration.getUserKeys().containsKey(key)) {
                this.editor.putBoolean(configuration.getUserKey(jid, key), value);
            } else {
                processKeyNotFound(key);
            }
            return this;
        }

        @Override
        public Editor remove(String jid, String key) {
            if (configuration.getSystemKeys().containsKey(key)) {
                this.editor.remove(key);
            } else if (configuration.getUserKeys().containsKey(key)) {
                this.editor.remove(configuration.getUserKey(jid, key));
            } else {
                processKeyNotFound(key);
            }
            return this;
        }

        /**
         * Overloads without a jid read the configuration's current jid at each call, not when the
         * editor was created.
         */
        @Override
        public Editor putString(String key, String value) {
            this.putString(configuration.getUserJid(), key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            this.putStringSet(configuration.getUserJid(), key, values);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            this.putInt(configuration.getUserJid(), key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            this.putLong(configuration.getUserJid(), key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            this.putFloat(configuration.getUserJid(), key, value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            this.putBoolean(configuration.getUserJid(), key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            this.remove(configuration.getUserJid(), key);
            return this;
        }

        /**
         * Removes every value in the preferences file, system keys and all users' keys alike, once
         * committed.
         */
        @Override
        public
        Editor clear() {
            this.editor.clear();
            return this;
        }

        @Override
        public Editor clearUser(String jid) {
            // user keys are stored as "<encodedJid>_<key>"
            String encodedJid = encodeJid(jid) + "_";
            for(String key : configuration.getPreferences().getAll().keySet()) {
                if (key.startsWith(encodedJid))
                    this.editor.remove(key);
            }
            return this;
        }


        /**
         * Writes the pending changes synchronously; the boolean result of the underlying commit is
         * discarded.
         */
        @Override
        public void commit() {
            this.editor.commit();
        }

        /**
         * From Gingerbread on, the changes are written asynchronously; on older versions this
         * falls back to a synchronous commit.
         */
        @Override
        public void apply() {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        }
    }
}
