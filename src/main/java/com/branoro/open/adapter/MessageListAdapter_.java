/*
 * Builds a fresh MessageListAdapter on each getInstance_ call and fills its inflater, application
 * and context before afterInject runs; rebind repeats that setup with a new context.
 */
package com.branoro.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.open.OpenApplication_;

public final class MessageListAdapter_
  extends MessageListAdapter
{
  private Context context_;

  private MessageListAdapter_(Context context)
  {
    this.context_ = context;
    init_();
  }

  public static MessageListAdapter_ getInstance_(Context context) {
    return new MessageListAdapter_(context);
  }

  private void init_() {
    this.inflater = ((LayoutInflater)this.context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    // Takes the application from a static accessor, not from the context passed in.
    this.application = OpenApplication_.getInstance();
    this.context = this.context_;
    afterInject();
  }

  public void rebind(Context context) {
    this.context_ = context;
    init_();
  }
}
