package com.branoro.common.crop;

/**
 * The crop package's upload task. Nothing in this app runs it; com.branoro.task.UploadTask takes
 * its log tag from this class's name.
 */
public class UploadTask {
}
