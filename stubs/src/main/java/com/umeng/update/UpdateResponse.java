package com.umeng.update;

/**
 * Stand-in for Umeng's update answer: the stand-in agent never finds an update, so it is never
 * made.
 */
public class UpdateResponse {
}
