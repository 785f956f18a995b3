package com.zenvitec.mazec.util;

/**
 *
 * 処理がキャンセルされたことを知らせるException
 *
 */
public class ProcessCanceledException extends Exception {

}
