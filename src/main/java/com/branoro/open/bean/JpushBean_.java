/*
 * Holds a single JpushBean in a static field: the first getInstance_ call builds it with the
 * application context, fills its DAOs, beans and application, and runs afterInject. Later calls
 * return that same object whatever context they pass. receiveMessage is handed to
 * BackgroundExecutor, so parsing and database work leave the caller's thread.
 */
package com.branoro.open.bean;

import android.content.Context;

import com.branoro.bean.PluginBean_;
import com.branoro.bean.ServiceBean_;
import com.branoro.database.MessageDao_;
import com.branoro.database.ModuleDao_;
import com.branoro.database.ServiceSubscribeDao_;
import com.branoro.open.OpenApplication_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JpushBean_
  extends JpushBean
{
  private static JpushBean_ instance_;
  private Context context_;

  private JpushBean_(Context context)
  {
    this.context_ = context;
  }

  public static JpushBean_ getInstance_(Context context) {
    if (instance_ == null) {
      // The view-change notifier is set to null while the bean is built and put back afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new JpushBean_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    this.application = OpenApplication_.getInstance();
    
    this.serviceBean = ServiceBean_.getInstance_(this.context_);
    this.pluginBean = PluginBean_.getInstance_(this.context_);
    
    this.serviceSubscribeDao = ServiceSubscribeDao_.getInstance_(this.context_);
    this.moduleDao = ModuleDao_.getInstance_(this.context_);
    this.messageDao = MessageDao_.getInstance_(this.context_);
    this.context = this.context_;
    afterInject();
  }

  public void receiveMessage(final String messageString)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute() {
        try {
          JpushBean_.super.receiveMessage(messageString);
        } catch (Throwable exception) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
        }
      }
    });
  }
}
