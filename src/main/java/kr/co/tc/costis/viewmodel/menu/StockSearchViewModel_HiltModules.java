package kr.co.tc.costis.viewmodel.menu;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StockSearchViewModel_HiltModules {
  private StockSearchViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds StockSearchViewModel to the map of ViewModel bindings. The lazy key uses the class
     * name, so the class is not loaded just to build the map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(StockSearchViewModel.class)
    public abstract ViewModel binds(StockSearchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true and only marks the class as present. It uses the same key as
     * BindsModule so both maps list the same classes.
     */
    @Provides
    @IntoMap
    @LazyClassKey(StockSearchViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
