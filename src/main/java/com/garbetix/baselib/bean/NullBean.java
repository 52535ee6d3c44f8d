package com.garbetix.baselib.bean;

/**
 * 预留
 */

public class NullBean {
}
