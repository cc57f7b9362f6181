/*
 * Holds app settings with defaults set in the constructor and chainable setters that each return
 * this. The UI language is stored as a code string; the two setUILanguage overloads and
 * getUILanguage translate between that string and TridentLanguage. convertToCppObj produces the
 * native counterpart through an instance native call.
 */
package com.linecorp.trident.android.binding;

public class TridentConfiguration extends TridentBaseConfig {
    private static final String TAG = TridentConfiguration.class.getSimpleName();

    private String m_appId = null;
    private Phase m_phase = null;
    private DebugLevel m_debugLevel = null;
    private String m_language;
    private boolean m_allowAndroidInternalStorage;
    private int m_networkTimeout;
    private static final int DEFAULT_NETWORK_TIMEOUT = 30;
    private String TRIDENT_DEFAULT_LANGUAGE = "en";

    /**
     * Defaults: code "en", ReleasePhase, DebugLevelOff, internal storage off and a network timeout
     * of 30. appId is stored as given, null included.
     */
    public TridentConfiguration(String appId) {
        m_appId = appId;
        m_language = TRIDENT_DEFAULT_LANGUAGE;
        m_phase = Phase.ReleasePhase;
        m_debugLevel = DebugLevel.DebugLevelOff;
        m_allowAndroidInternalStorage = false;
        m_networkTimeout = DEFAULT_NETWORK_TIMEOUT;
    }

    public String getApplicationIdentifier() {
        return m_appId;
    }

    public TridentConfiguration setApplicationIdentifier(String appId) {
        m_appId = appId;
        return this;
    }

    public Phase getApplicationPhase() {
        return m_phase;
    }

    public TridentConfiguration setApplicationPhase(Phase phase) {
        m_phase = phase;
        return this;
    }

    public DebugLevel getDebugLevel() {
        return m_debugLevel;
    }

    public TridentConfiguration setDebugLevel(DebugLevel debugLevel) {
        m_debugLevel = debugLevel;
        return this;
    }

    public String getUILanguageByCode() {
        return m_language;
    }

    /**
     * A null or empty code falls back to TridentEnglish's "en"; any other string, whether a listed
     * code or not, is stored verbatim.
     */
    public TridentConfiguration setUILanguage(String language) {
        if(language != null && !language.isEmpty()) {
            m_language = language;
        }else {
            m_language =  TridentLanguage.TridentEnglish.toString();
        }
        return this;
    }

    /**
     * The stored code is matched against each constant's code in declaration order.
     * TridentUserDefinedLanguage also renders as "en", so it is skipped and a stored "en" returns
     * TridentEnglish. Codes with no match, such as "en-US", give TridentUserDefinedLanguage.
     */
    public TridentLanguage getUILanguage() {
        for (TridentLanguage language : TridentLanguage.values()) {
            if (language != TridentLanguage.TridentUserDefinedLanguage && language.toString().equals(m_language))
                return language;
        }
        return TridentLanguage.TridentUserDefinedLanguage;
    }

    /**
     * A null language throws NullPointerException from toString. Passing
     * TridentUserDefinedLanguage stores "en", which getUILanguage then reads back as
     * TridentEnglish.
     */
    public TridentConfiguration setUILanguage(TridentLanguage language) {
        m_language = language.toString();
        return this;
    }

    public boolean getAllowAndroidInternalStorage() {
        return m_allowAndroidInternalStorage;
    }

    public TridentConfiguration setAllowAndroidInternalStorage(boolean allowAndroidInternalStorage) {
        m_allowAndroidInternalStorage = allowAndroidInternalStorage;
        return this;
    }

    public int getNetworkTimeout() {
        return m_networkTimeout;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public TridentConfiguration setNetworkTimeout(int networkTimeout) {
        m_networkTimeout = networkTimeout;
        return this;
    }

    @Override
    protected long convertToCppObj() {
        return nativeInstantiateTridentConfiguration();
    }

    native long nativeInstantiateTridentConfiguration();
}
