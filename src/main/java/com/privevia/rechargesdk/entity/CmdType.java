/*
 * Two command kinds that decide whether a MAC is computed.
 */
package com.privevia.rechargesdk.entity;

public enum CmdType {
    /** 密文指令，表示要计算Mac */
    CIPHER,
    /** 明文指令，表示不计算Mac */
    PLAIN,
}
