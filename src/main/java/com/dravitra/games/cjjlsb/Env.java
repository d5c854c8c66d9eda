package com.dravitra.games.cjjlsb;

/**
 * 运行环境
 */
public class Env {
    /**
     * Sent to the script as window.$bp$native$android$env; "release" sends ad failures straight back.
     */
    public static final String ENV = "dev";
}
