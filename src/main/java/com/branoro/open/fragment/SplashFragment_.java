/*
 * Adds view binding and a builder to SplashFragment. onCreate installs this fragment's own
 * notifier while init_ registers the fragment with it; onCreateView keeps the root view, inflating
 * the splash layout when the parent returns none. onViewCreated then fires the notifier, whose
 * onViewChanged binds versionTextView and calls afterViews. builder() makes instances with the
 * builder's arguments attached.
 */
package com.branoro.open.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.open.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashFragment_
  extends SplashFragment
  implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ go to this fragment's notifier; restoring the
        // previous one afterwards leaves other objects unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override

    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view is used when it returns one; the splash layout is inflated only when
        // it returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_splash_finance, container, false);
        }

        return contentView_;
    }

    @Override

    public void onDestroyView() {
        // Clearing the root lets the old view hierarchy go and makes findViewById return null
        // until the next onCreateView.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super, on each view creation, so versionTextView is bound again and
        // afterViews runs again when the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SplashFragment_.FragmentBuilder_ builder() {
        return new SplashFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Null when the layout has no view with this id.
        versionTextView = ((TextView) hasViews.findViewById(R.id.midea_group_version));
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder< SplashFragment_.FragmentBuilder_, SplashFragment >
    {


        @Override

        public SplashFragment build() {
            SplashFragment_ fragment_ = new SplashFragment_();
            // args is the builder's argument bundle, attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
