/*
 * Registers StockSearchViewModel with Hilt through two modules that must stay paired. BindsModule
 * maps the class key to the ViewModel inside ViewModelComponent. KeyModule contributes the same
 * key, with value true, to the key set held by ActivityRetainedComponent.
 */
package kr.co.tc.costis.viewmodel.menu;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StockSearchViewModel_HiltModules {
  /**
   * The private constructor prevents instances; the outer class only namespaces the modules.
   */
  private StockSearchViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StockSearchViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(StockSearchViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StockSearchViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
