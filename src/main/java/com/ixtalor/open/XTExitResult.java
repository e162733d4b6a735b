/*
 * Holds only a public int code, read directly by callers and 0 until set.
 */
package com.ixtalor.open;

/**
 * 退出结果
 */
public class XTExitResult {

    public int mResultCode;
}
