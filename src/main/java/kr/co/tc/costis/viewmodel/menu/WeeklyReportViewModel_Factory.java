/*
 * Creates WeeklyReportViewModel from one Context provider, resolved anew on each get() call.
 * create() wraps a given provider in a new factory, while newInstance builds the ViewModel
 * directly from a Context.
 */
package kr.co.tc.costis.viewmodel.menu;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeeklyReportViewModel_Factory implements Factory<WeeklyReportViewModel> {
  private final Provider<Context> contextProvider;

  /**
   * Stores the provider without calling it; the Context is obtained only inside get().
   */
  public WeeklyReportViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WeeklyReportViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static WeeklyReportViewModel_Factory create(Provider<Context> contextProvider) {
    return new WeeklyReportViewModel_Factory(contextProvider);
  }

  public static WeeklyReportViewModel newInstance(Context context) {
    return new WeeklyReportViewModel(context);
  }
}
