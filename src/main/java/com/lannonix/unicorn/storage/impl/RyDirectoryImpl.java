package com.lannonix.unicorn.storage.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.lannonix.unicorn.storage.interfaces.RyDirectory;
import com.lannonix.unicorn.tools.AlgorithmUtils;
import com.lannonix.unicorn.tools.RyFileUtils;

import java.io.File;

/**
 * Chooses between external and internal app storage, depending on whether external storage is
 * currently mounted read-write.
 */
public class RyDirectoryImpl implements RyDirectory {
    private boolean hasExternal;
    private Context context;

    public RyDirectoryImpl(Context context) {
        this.context = context;
        startWatchingExternalStorage();
    }

    /* Updates hasExternal from the current external storage state */
    private void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable, mExternalStorageWritable;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWritable = false;
        }

        // Read-only media counts as unavailable, because callers write into these directories.
        hasExternal = (mExternalStorageAvailable && mExternalStorageWritable);
    }

    private BroadcastReceiver mExternalStorageReceiver;

    private void startWatchingExternalStorage() {
        mExternalStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateExternalStorageState();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file: URI and are only delivered to filters with this scheme
        filter.addDataScheme("file");
        // The receiver holds this context until stopWatchingExternalStorage is called. That method
        // must be called at most once, after construction.
        context.registerReceiver(mExternalStorageReceiver, filter);

        // The state is read once right away, because no broadcast arrives for the state that
        // already exists at startup.
        updateExternalStorageState();
    }

    void stopWatchingExternalStorage() {
        context.unregisterReceiver(mExternalStorageReceiver);
    }

    @Override
    public File getCacheDir() {
        // The result depends on the latest broadcast, so callers should not cache it across mount
        // changes.
        return hasExternal ? RyFileUtils.getExternalCacheDir(context) : context.getCacheDir();
    }

    @Override
    public File newTempFile() {
        // The name is random and the file is not created here. Only a path is returned.
        return new File(getCacheDir() + File.separator + AlgorithmUtils.randomString());
    }

    @Override
    public File getUserRoot(String jid) {
        return hasExternal ? RyFileUtils.getExternalFilesDir(context, jid) : context.getFileStreamPath(jid);
    }
}
