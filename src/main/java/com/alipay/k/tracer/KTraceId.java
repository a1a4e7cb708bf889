/*
 * Defines the string keys used to mark trace points. Each key is built by prefixing one of four
 * category names, so a key's category shows in its first word, and PREFIX_ALL lists those four
 * prefixes. Most keys come in pairs ending in _START and _END, or _START and _AFTER, to bracket a
 * timed stage. As interface fields, all of them are implicitly public, static and final.
 */
package com.alipay.k.tracer;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface KTraceId {

    String PREFIX_CONTR               = "CONTROL";
    String PREFIX_RENDER              = "RENDER";
    String PREFIX_PERSIST             = "PERSIST";
    String PREFIX_OTHER               = "OTHER";
    /**
     * The array order (control, persist, other, render) differs from the order the prefixes are
     * declared in.
     */
    String[] PREFIX_ALL               = {PREFIX_CONTR, PREFIX_PERSIST, PREFIX_OTHER, PREFIX_RENDER};

    /**
     * Carries no category prefix, so it starts with none of the strings in PREFIX_ALL.
     */
    String QUINOX_INIT                = "QUINOX_INIT";

    //Control
    String CONTR_LAUNCH_START         = PREFIX_CONTR + "_LAUNCH_START";
    String CONTR_LAUNCH_AFTER         = PREFIX_CONTR + "_LAUNCH_AFTER";
    String CONTR_PAGE_START           = PREFIX_CONTR + "_PAGE_START";
    String CONTR_APP_PRE_START        = PREFIX_CONTR + "_APP_PRE_START";
    String CONTR_APP_START            = PREFIX_CONTR + "_APP_START";
    /**
     * The values read "CONTROL_CONTR_START" and "CONTROL_CONTR_END", not the constant names, so
     * search logs by value.
     */
    String CONTR_MINP_START           = PREFIX_CONTR + "_CONTR_START";
    String CONTR_MINP_END             = PREFIX_CONTR + "_CONTR_END";

    String CONTR_LOCAL_START           = PREFIX_CONTR + "_LOCAL_START";
    String CONTR_LOCAL_AFTER           = PREFIX_CONTR + "_LOCAL_AFTER";
    String CONTR_OFFLINE_START           = PREFIX_CONTR + "_OFFLINE_START";
    String CONTR_OFFLINE_AFTER           = PREFIX_CONTR + "_OFFLINE_AFTER";
    String CONTR_REMOTE_START           = PREFIX_CONTR + "_REMOTE_START";
    String CONTR_REMOTE_AFTER           = PREFIX_CONTR + "_REMOTE_AFTER";

    
    String CONTR_APP_PKG_LOADED       = PREFIX_CONTR + "_APP_PKG_LOADED";
    /**
     * The value abbreviates the name, giving "CONTROL_EG_INIT_START".
     */
    String CONTR_ENGINE_INIT_START    = PREFIX_CONTR + "_EG_INIT_START";
    String CONTR_ENGINE_INIT_END      = PREFIX_CONTR + "_EG_INIT_END";

    //render
    String RENDER_ACT_START           = PREFIX_RENDER + "_START_ACTIVITY";
    /**
     * The value reverses the word order of RENDER_ACT_START, giving "RENDER_START_ACTIVITY" and
     * "RENDER_ACTIVITY_CREATE".
     */
    String RENDER_ACT_CREATE          = PREFIX_RENDER + "_ACTIVITY_CREATE";

    String RENDER_T1_FINISH           = PREFIX_RENDER + "_T1_FINISH";
    String RENDER_T2_FINISH           = PREFIX_RENDER + "_T2_FINISH";

    String RENDER_JS_PAGE_LOAD        = PREFIX_RENDER + "_JS_PAGE_LOAD";
    String RENDER_JS_PAGE_LOADED      = PREFIX_RENDER + "_JS_PAGE_LOADED";


    //cube
    String OTHER_CUBE_INIT_START      = PREFIX_OTHER + "_CK_INIT_START";
    /**
     * Values use "CK", giving "OTHER_CK_INIT_START" and "OTHER_CK_INIT_END".
     */
    String OTHER_CUBE_INIT_END        = PREFIX_OTHER + "_CK_INIT_END";

    //json
    String OTHER_JSON_PARSE_START     = PREFIX_OTHER + "_JSON_PARSE_START";
    String OTHER_JSON_PARSE_END       = PREFIX_OTHER + "_JSON_PARSE_END";

    String OTHER_JSON_TOSTR_START     = PREFIX_OTHER + "_JSON_TOSTR_START";
    String OTHER_JSON_TOSTR_END       = PREFIX_OTHER + "_JSON_TOSTR_END";

    String OTHER_DAO_INIT_START       = PREFIX_OTHER + "_DAO_INIT_START";
    String OTHER_DAO_INIT_END         = PREFIX_OTHER + "_DAO_INIT_END";

    //rpc
    String OTHER_RPC_START            = PREFIX_OTHER + "_RPC_START";
    String OTHER_RPC_END              = PREFIX_OTHER + "_RPC_END";


    //container
    String OTHER_CRATE_CKPAGE_START  = PREFIX_OTHER + "_C_CKPAGE_START";
    /**
     * The values shorten the names to "OTHER_C_CKPAGE_START", "OTHER_C_CKPAGE_END" and
     * "OTHER_C_CKAPP_START" and "OTHER_C_CKAPP_END".
     */
    String OTHER_CRATE_CKPAGE_END    = PREFIX_OTHER + "_C_CKPAGE_END";

    String OTHER_CRATE_CKAPP_START   = PREFIX_OTHER + "_C_CKAPP_START";
    String OTHER_CRATE_CKAPP_END     = PREFIX_OTHER + "_C_CKAPP_END";



    //persist
    String PERSIS_QUERY_START        = PREFIX_PERSIST + "_QUERY_START";
    /**
     * The PERSIS names resolve through PREFIX_PERSIST, so the value is "PERSIST_QUERY_END".
     */
    String PERSIS_QUERY_END          = PREFIX_PERSIST + "_QUERY_END";

    String PERSIS_SAVE_START         = PREFIX_PERSIST + "_SAVE_START";
    /**
     * Resolves to "PERSIST_SAVE_END", closing the save stage opened by PERSIS_SAVE_START.
     */
    String PERSIS_SAVE_END           = PREFIX_PERSIST + "_SAVE_END";

}
