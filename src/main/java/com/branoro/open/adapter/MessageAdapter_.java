/*
 * Subclass that fills MessageAdapter's injected fields and gives its annotated methods their
 * threading. Each getInstance_ call makes a new instance; init_ loads the two push strings, the
 * inflater, the three DAOs and the ApplicationBean from the held context, then calls afterInject.
 * The three write-back methods run on the main thread, and handleData is handed to
 * BackgroundExecutor so the database queries leave the caller's thread.
 */
package com.branoro.open.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.database.MessageDao_;
import com.branoro.database.ModuleDao_;
import com.branoro.database.ServiceSubscribeDao_;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.ServiceSubscribeInfo;
import com.branoro.open.R;

import org.androidannotations.api.BackgroundExecutor;

public final class MessageAdapter_
  extends MessageAdapter
{
  private Context context_;
  /**
   * Bound to the main looper, so posted write-backs run on the thread where views may be touched.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private MessageAdapter_(Context context) {
    this.context_ = context;
    init_();
  }

  public static MessageAdapter_ getInstance_(Context context) {
    return new MessageAdapter_(context);
  }

  private void init_()
  {
    Resources resources_ = context_.getResources();
    push_sys = resources_.getString(R.string.push_sys);
    push_wallet = resources_.getString(R.string.push_wallet);
    inflater = (LayoutInflater)context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    moduleDao = ModuleDao_.getInstance_(context_);
    applicationBean = ApplicationBean_.getInstance_(context_);
    messageDao = MessageDao_.getInstance_(context_);
    serviceSubscribeDao = ServiceSubscribeDao_.getInstance_(context_);
    
    this.context = context_;
    afterInject();
  }

  /**
   * Swaps the context and re-runs init_, fetching every field again from the new context.
   */
  public void rebind(Context context) {
    this.context_ = context;
    init_();
  }

  public void refresModule(final MessageInfo item, final ModuleInfo module, final MessageAdapter.ViewHolder holder)
  {
    // Already on the main thread, the call runs at once; from any other thread it is posted and
    // runs later, in the order posted.
    if (Thread.currentThread() == Looper.getMainLooper().getThread())
      super.refresModule(item, module, holder);
    else
      this.handler_.post(new Runnable()
      {
        public void run() {
          MessageAdapter_.super.refresModule(item, module, holder);
        }
      });
  }

  public void refreshNum(final MessageInfo item, final long num, final MessageAdapter.ViewHolder holder)
  {
    if (Thread.currentThread() == Looper.getMainLooper().getThread())
      super.refreshNum(item, num, holder);
    else
      this.handler_.post(new Runnable()
      {
        public void run() {
          MessageAdapter_.super.refreshNum(item, num, holder);
        }
      });
  }

  public void refresService(final MessageInfo item, final ServiceSubscribeInfo subscribe, final MessageAdapter.ViewHolder holder)
  {
    if (Thread.currentThread() == Looper.getMainLooper().getThread())
      super.refresService(item, subscribe, holder);
    else
      this.handler_.post(new Runnable()
      {
        public void run() {
          MessageAdapter_.super.refresService(item, subscribe, holder);
        }
      });
  }

  public void handleData(final MessageInfo item, final MessageAdapter.ViewHolder holder)
  {
    // Queued with zero delay; a Throwable escaping the lookup goes to the default
    // uncaught-exception handler, while DAO exceptions are already caught and logged inside
    // handleData.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute() {
        try {
          MessageAdapter_.super.handleData(item, holder);
        } catch (Throwable exception) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
        }
      }
    });
  }
}
