/*
 * Holds the fixed strings the speech code refers to by name. Most are parameter keys such as
 * "speed", "pitch" and "volume", and a few are short option values such as "cloud" and "local".
 * Every member is a public static final String, and the class has no state or behaviour beyond its
 * private constructor. Several constants share the same text, for example TYPE_AUTO and MODE_AUTO
 * are both "auto" and four constants are "sst". Any map keyed by these strings therefore treats
 * such constants as one key.
 */
package com.weltetia.sdk.jdreader.common.baidutts;

/**
 * 常量集合类
 */
public class SpeechConstant {

    /**
     * 授权id
     */
    public static final String AUTH_ID = "auth_id";

    /**
     * APPID's text is "appid", with no underscore, unlike AUTH_ID's "auth_id"; code matching on
     * these texts must use the exact spelling.
     */
    public static final String APPID = "appid";

    /**
     * 同步ID
     */
    public static final String IST_SYNC_ID = "syncid";

    /**
     * 参数列表
     */
    public static final String PARAMS = "params";

    /**
     * 服务引擎
     */
    public static final String ENGINE_TYPE = "engine_type";

    public static final String PROT_TYPE = "prot_type";

    public static final String WAP_PROXY = "wap_proxy";

    public static final String FORCE_LOGIN = "force_login";

    public static final String IST_SESSION_TRY = "ist_session_try";

    public static final String SUBJECT = "subject";

    /**
     * The text is "timeout", not "net_timeout", so a search for the constant's name in stored
     * parameters finds nothing; the same holds for IST_AUDIO_UPLOADED ("spos") and IST_SESSION_ID
     * ("sid").
     */
    public static final String NET_TIMEOUT = "timeout";

    /**
     * 返回类型
     */
    public static final String RESULT_TYPE = "result_type";

    /**
     * 返回质量
     */
    public static final String RESULT_LEVEL = "result_level";

    public static final String IST_AUDIO_UPLOADED = "spos";

    public static final String NET_CHECK = "net_check";

    public static final String IST_AUDIO_PATH = "ist_audio_path";

    public static final String IST_SESSION_ID = "sid";

    /**
     * 语速
     */
    public static final String SPEED = "speed";

    /**
     * 发音人
     */
    public static final String VOICE_NAME = "voice_name";

    public static final String ENGINE_MODE = "engine_mode";

    /**
     * 音量
     */
    public static final String VOLUME = "volume";

    /**
     * 音调
     */
    public static final String PITCH = "pitch";

    /**
     * 背景音
     */
    public static final String BACKGROUND_SOUND = "background_sound";

    public static final String TTS_BUFFER_TIME = "tts_buffer_time";

    public static final String TTS_DATA_NOTIFY = "tts_data_notify";

    public static final String LOCAL_SPEAKERS = "local_speakers";

    public static final String NOTIFY_RECORD_DATA = "notify_record_data";

    public static final String EMOT = "emot";

    /**
     * 应用领域
     */
    public static final String DOMAIN = "domain";

    /**
     * 语种
     */
    public static final String LANGUAGE = "language";

    /**
     * 口音
     */
    public static final String ACCENT = "accent";

    /**
     * 标点符号
     */
    public static final String ASR_PTT = "asr_ptt";

    public static final String DATA_TYPE = "data_type";

    public static final String VAD_ENABLE = "vad_enable";

    /**
     * 录音数据格式
     */
    public static final String AUDIO_FORMAT = "audio_format";

    public static final String KEEP_ALIVE = "keep_alive";

    public static final String NLP_VERSION = "nlp_version";

    public static final String GRAMMAR_LIST = "grammar_list";

    /**
     * From here the TYPE_, MODE_ and PLUS_LOCAL_ constants hold short option texts rather than key
     * names.
     */
    public static final String TYPE_AUTO = "auto";
    /**
     * Equal to TYPE_AUTO ("auto"), so once a value is stored, comparing it against either constant
     * gives the same result.
     */
    public static final String MODE_AUTO = "auto";
    public static final String MODE_MSC = "msc";
    public static final String MODE_PLUS = "plus";
    public static final String TYPE_CLOUD = "cloud";
    public static final String TYPE_LOCAL = "local";
    public static final String TYPE_MIX = "mix";
    public static final String PLUS_LOCAL_ALL = "all";
    /**
     * PLUS_LOCAL_TTS, PLUS_LOCAL_ASR and PLUS_LOCAL_IVW share their texts with ENG_TTS, ENG_ASR
     * and ENG_IVW further down.
     */
    public static final String PLUS_LOCAL_TTS = "tts";
    public static final String PLUS_LOCAL_ASR = "asr";
    public static final String PLUS_LOCAL_IVW = "ivw";
    /**
     * MIXED_TYPE through LEXICON_TYPE are key names again, so this block mixes keys and values and
     * only the name tells which is which.
     */
    public static final String MIXED_TYPE = "mixed_type";
    public static final String MIXED_TIMEOUT = "mixed_timeout";
    public static final String LOCAL_GRAMMAR = "local_grammar";
    public static final String MIXED_THRESHOLD = "mixed_threshold";
    public static final String CLOUD_GRAMMAR = "cloud_grammar";
    public static final String LOCAL_GRAMMAR_PACKAGE = "local_grammar_package";
    public static final String GRAMMAR_TYPE = "grammar_type";
    public static final String GRAMMAR_NAME = "grammar_name";
    public static final String LEXICON_TYPE = "lexicon_type";

    public static final String AUDIO_SOURCE = "audio_source";

    /**
     * 录音的采样率
     */
    public static final String SAMPLE_RATE = "sample_rate";

    public static final String TTS_SPELL_INFO = "tts_spell_info";

    /**
     * The text is only "ent"; ISV_CMD, ISV_RGN and MFV_AFC are just as short, so their names
     * rather than their texts show which group they belong to.
     */
    public static final String ISE_ENT = "ent";

    public static final String VAD_BOS = "vad_bos";

    public static final String VAD_EOS = "vad_eos";

    public static final String ASR_THRESHOLD = "asr_threshold";

    public static final String ASR_DWA = "asr_dwa";
    public static final String ASR_NBEST = "asr_nbest";
    public static final String ASR_WBEST = "asr_wbest";
    public static final String ASR_NET_PERF = "asr_net_perf";

    /**
     * 唤醒词路径
     */
    public static final String IVW_WORD_PATH = "ivw_word_path";
    public static final String IVW_RES_PATH = "ivw_res_path";
    public static final String IVW_THRESHOLD = "ivw_threshold";
    /**
     * IVW_SST, ISV_SST, MFV_SST and WFR_SST all equal "sst", so a parameter set keyed by text
     * holds only one "sst" value even if code sets it through two of these names.
     */
    public static final String IVW_SST = "sst";
    public static final String IVW_NET_MODE = "ivw_net_mode";
    public static final String IVW_VOL_CHECK = "ivw_vol_check";
    public static final String IVW_SHOT_WORD = "ivw_shot_word";

    /**
     * The IVW_ENROLL_ keys sit apart from the IVW_ keys above but their texts share the
     * "ivw_enroll_" prefix.
     */
    public static final String IVW_ENROLL_DEST_PATH = "ivw_enroll_dest_path";

    public static final String IVW_ENROLL_RES_PATH = "ivw_enroll_res_path";

    public static final String IVW_ENROLL_TIMES = "ivw_enroll_times";
    public static final String IVW_ENROLL_TMIN = "ivw_enroll_tmin";
    public static final String IVW_ENROLL_TMAX = "ivw_enroll_tmax";


    public static final String ISV_AUDIO_PATH = "isv_audio_path";
    public static final String ISV_SST = "sst";
    /**
     * 声纹所要执行的操作
     */
    public static final String ISV_CMD = "cmd";
    /**
     * The text is "ptxt", while ISV_PWDT is "pwdt", so the two differ in more than a trailing
     * letter.
     */
    public static final String ISV_PWD = "ptxt";
    public static final String ISV_PWDT = "pwdt";
    public static final String ISV_RGN = "rgn";
    /**
     * 声纹的模型唯一标识
     */
    public static final String ISV_VID = "vid";


    /**
     * "speech_timeout" is distinct from NET_TIMEOUT's "timeout", so setting one does not set the
     * other.
     */
    public static final String KEY_SPEECH_TIMEOUT = "speech_timeout";

    /**
     * 文本编码
     */
    public static final String TEXT_ENCODING = "text_encoding";

    /**
     * The ISE_ keys share no text prefix: ISE_AUDIO_PATH is "ise_audio_path", but ISE_TRACK_TYPE
     * is "track_type" and ISE_PARSED is "parsed".
     */
    public static final String ISE_AUDIO_PATH = "ise_audio_path";
    public static final String ISE_SOURCE_PATH = "ise_source_path";
    public static final String ISE_TRACK_TYPE = "track_type";
    public static final String ISE_AUTO_TRACKING = "auto_tracking";
    public static final String ISE_USER_MODEL_ID = "user_model_id";
    public static final String ISE_PARSED = "parsed";

    public static final String TEXT_BOM = "text_bom";

    public static final String ISE_CATEGORY = "category";

    public static final String FILTER_AUDIO_TIME = "filter_audio_time";

    /**
     * 是否抢占音频焦点
     */
    public static final String KEY_REQUEST_FOCUS = "request_audio_focus";

    /**
     * The MFV_ constants mix prefixed texts such as "mfv_data_path" with bare ones such as "afc",
     * "scenes" and "vcm".
     */
    public static final String MFV_AFC = "afc";
    public static final String MFV_SST = "sst";
    public static final String MFV_INTERRUPT_ERROR = "mfv_interrupt_error";
    public static final String MFV_SCENES = "scenes";
    public static final String MFV_DATA_PATH = "mfv_data_path";
    public static final String MFV_VCM = "vcm";

    /**
     * Short engine texts; three of them repeat the PLUS_LOCAL_ values above.
     */
    public static final String ENG_TTS = "tts";
    public static final String ENG_NLU = "nlu";
    public static final String ENG_EVA = "eva";
    public static final String ENG_ASR = "asr";
    public static final String ENG_IVW = "ivw";
    public static final String ENG_IVP = "ivp";

    public static final String ENG_WFR = "wfr";
    /**
     * Again "sst", the same text as IVW_SST, ISV_SST and MFV_SST.
     */
    public static final String WFR_SST = "sst";


    public static final String ASR_AUDIO_PATH = "asr_audio_path";
    public static final String ASR_SOURCE_PATH = "asr_source_path";
    public static final String NEXT_TEXT = "next_text";
    /**
     * The four _INTERRUPT_ERROR keys here, together with MFV_INTERRUPT_ERROR and
     * ASR_NOMATCH_ERROR, use their own name in lower case as the text, for example
     * "tts_interrupt_error".
     */
    public static final String ISV_INTERRUPT_ERROR = "isv_interrupt_error";
    public static final String ISE_INTERRUPT_ERROR = "ise_interrupt_error";
    public static final String ASR_INTERRUPT_ERROR = "asr_interrupt_error";
    public static final String TTS_INTERRUPT_ERROR = "tts_interrupt_error";
    public static final String ASR_NOMATCH_ERROR = "asr_nomatch_error";

    public static final String TTS_AUDIO_PATH = "tts_audio_path";
    public static final String LIB_NAME = "lib_name";
    /**
     * 播放音频的流类型
     */
    public static final String STREAM_TYPE = "stream_type";
    /**
     * TTS播放状态
     */
    public static final String TTS_PLAY_STATE = "tts_play_state";

    /**
     * The private constructor stops instances from being made, so members are reached only through
     * the class name.
     */
    private SpeechConstant() {
    }

}
