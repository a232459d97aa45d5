/*
 * Registers each fragment instance with the default EventBus in onCreate when its class has a
 * public method whose name starts with onEvent, and unregisters it in onDestroy.
 */
package com.branoro.open.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: registers the onEvent... handlers with EventBus while the fragment
 * lives.
 */
public class MdBaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasEventHandlers()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The check matches the conditional register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private boolean hasEventHandlers() {
        // getMethods lists public methods, inherited ones included, so a handler that is not
        // public is not found.
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent")) {
                return true;
            }
        }
        return false;
    }
}
