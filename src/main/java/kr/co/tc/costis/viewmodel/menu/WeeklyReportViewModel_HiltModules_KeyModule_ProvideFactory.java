/*
 * Turns KeyModule.provide() into a stateless Dagger Factory of Boolean. create() always hands back
 * the same instance, which a holder class builds lazily the first time create() is called.
 */
package kr.co.tc.costis.viewmodel.menu;

import dagger.internal.Factory;

public final class WeeklyReportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WeeklyReportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WeeklyReportViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final WeeklyReportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WeeklyReportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
