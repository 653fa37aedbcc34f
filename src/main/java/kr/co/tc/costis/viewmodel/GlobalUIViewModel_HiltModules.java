/*
 * Registers GlobalUIViewModel with Hilt's view-model lookup through two nested modules. One maps
 * the class key to the view model inside ViewModelComponent; the other adds the same key to the
 * set of known keys in ActivityRetainedComponent. Both must use the same class key for the view
 * model to be found.
 */
package kr.co.tc.costis.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GlobalUIViewModel_HiltModules {
  /**
   * The private constructor keeps this holder of nested modules from being instantiated.
   */
  private GlobalUIViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The abstract method is never called. Dagger reads it to bind GlobalUIViewModel as a
     * ViewModel entry under a key built from the class name, without loading the class early.
     */
    @Binds
    @IntoMap
    @LazyClassKey(GlobalUIViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GlobalUIViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the key matters in this key-set map; the true value acts as a placeholder for
     * membership.
     */
    @Provides
    @IntoMap
    @LazyClassKey(GlobalUIViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
