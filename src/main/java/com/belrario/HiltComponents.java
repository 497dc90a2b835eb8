/*
 * Dependency graph laid out in Hilt's component hierarchy. A singleton component is built from the
 * application context; service and activity-retained components are built under it, activity
 * components under a retained one, and a ViewModel component for each ViewModel request. Each
 * component keeps references to its parents plus Provider fields, and each provider is a
 * SwitchingProvider whose integer id picks, in a switch, which object get() constructs. Providers
 * wrapped in DoubleCheck.provider create their object once per component and then reuse it, while
 * the unwrapped ViewModel providers construct a new ViewModel on every get().
 */
package com.belrario;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.ble.AppNameProvider;
import app.ble.BleRepository;
import app.ble.DeviceStatusService;
import app.ble.FacebookSessionHelper;
import app.ble.FacebookSessionHelperModule;
import app.ble.WifiScanListener;
import app.notify.NotificationHelper;
import bluetooth.BluetoothModule;
import bluetooth.ScanModule;
import cloud.grill.CloudModule;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.belrario.Device.belnodex.BelnoDexActivity;
import com.belrario.Device.belnodex.viewmodel.BelnoDexAddScheduleViewModel;
import com.belrario.Device.belnodex.viewmodel.BelnoDexCustomMoodViewModel;
import com.belrario.Device.belnodex.viewmodel.BelnoDexViewModel;
import com.belrario.Device.smartprobe.SmartProbeActivity;
import com.belrario.Device.smartprobe.SmartProbeService;
import com.belrario.Device.smartprobe.SmartProbeServiceFieldInjector;
import com.belrario.Device.smartprobe.viewmodel.SmartProbeViewModel;
import com.belrario.Device.smartrf.SmartRFRemoteActivity;
import com.belrario.Device.smartrf.viewmodel.SmartRFRemoteViewModel;
import com.belrario.Device.smartprobe2.WPHActivity;
import com.belrario.Device.wph.viewmodel.WPHViewModel;
import com.belrario.mvvm.ui.NavMainActivity;
import com.belrario.mvvm.viewmodel.GenericWiFiSetupViewModel;
import com.belrario.mvvm.viewmodel.NavMainViewModel;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.LazyClassKeyMap;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import device.ble.BleClient;
import device.ble.BelnoDexBleRepository;
import deviceapi.DeviceModule;
import service.DeviceUpdater;
import service.TimerNotifier;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import belnodex.cloud.repo.CidRepository;
import belnodex.cloud.repo.BelnoDexCloudRepository;
import belnodex.datastore.BelnoDexDataStore;
import belnodex.datastore.BelnoDexPreferencesRepository;
import belnodex.schedule.dao.DbRepository;
import lightbugkeys.BelnoDexAddScheduleViewModelKey;
import lightbugkeys.BelnoDexCustomMoodViewModelKey;
import lightbugkeys.BelnoDexViewModelKey;
import mvvmkeys.GenericWiFiSetupViewModelKey;
import mvvmkeys.MvvmBelnoDexViewModelKey;
import mvvmkeys.MvvmWPHViewModelKey;
import mvvmkeys.NavMainViewModelKey;
import repository.DataStoreRepository;
import probeservice.SmartProbeRepository;
import javax.inject.Provider;
import resources.ResourcesRepository;
import smartprobekeys.SmartProbeViewModelKey;
import smartrfcloud.SmartRFCloudRepository;
import smartrfkeys.SmartRFRemoteViewModelKey;
import localstore.SmartRFRemoteRepository;
import sportsapi.SportsModule;
import com.google.common.collect.Maps;
import wphkeys.WPHViewModelKey;

import java.util.Map;
import java.util.Set;

/**
 * Only the static builder() is reachable from outside; every component is a private nested class
 * that callers see only through its base type.
 */
public final class HiltComponents {
  /**
   * Each call returns a fresh builder, and each build() makes a new graph with its own singletons,
   * so the application must build it only once to keep one DbRepository and one TimerNotifier.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull rejects a null module immediately, so a missing context fails here instead of
     * at first use.
     */
    public Builder applicationModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * build() without a prior applicationModule(...) call fails the requirement check; otherwise
     * it returns a new SingletonComponent, typed as BaseInitActivity.
     */
    public BaseInitActivity build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonComponent(applicationContextModule);
    }
  }

  /**
   * Builds an activity-retained component when Hilt's retained-component manager asks for one; it
   * needs only the singleton parent.
   */
  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final SingletonComponent singletonComponent;

    private ActivityRetainedComponentBuilder(SingletonComponent singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    /**
     * Hilt's retained-component manager hands every new retained component the activity's
     * SavedStateHandleHolder. Nothing in this graph asks for the retained SavedStateHandle, so
     * the holder is only checked, not kept.
     */
    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public BaseHiltActivity build() {
      // Each build creates a new retained component, and with it a new retained lifecycle and a
      // new CidRepository.
      return new ActivityRetainedComponent(singletonComponent);
    }
  }

  /**
   * Builds a component for one service; service() must be called before build() or the requirement
   * check fails.
   */
  private static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    private final SingletonComponent singletonComponent;

    private Service service;

    private ServiceComponentBuilder(SingletonComponent singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public BaseSmartProbeActivity build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponent(singletonComponent, service);
    }
  }

  /**
   * Activity components take both the singleton and the retained parent, so the ViewModel
   * components they create share that retained component's CidRepository.
   */
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private final SingletonComponent singletonComponent;

    private final ActivityRetainedComponent activityRetainedComponent;

    private Activity activity;

    private ActivityComponentBuilder(SingletonComponent singletonComponent,
        ActivityRetainedComponent activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public BaseDeviceCallbacks build() {
      // build() fails the requirement check unless activity() was called with a non-null activity
      // first.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponent(singletonComponent, activityRetainedComponent, activity);
    }
  }

  /**
   * Both a SavedStateHandle and a ViewModelLifecycle must be supplied before build(); if either is
   * missing, the requirement checks fail.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private final SingletonComponent singletonComponent;

    private final ActivityRetainedComponent activityRetainedComponent;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelModule;

    private ViewModelComponentBuilder(SingletonComponent singletonComponent,
        ActivityRetainedComponent activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelModule) {
      this.viewModelModule = Preconditions.checkNotNull(viewModelModule);
      return this;
    }

    @Override
    public BaseScanActivity build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelModule, ViewModelLifecycle.class);
      // Every build makes a fresh ViewModelComponent, so its DoubleCheck-scoped repositories exist
      // only inside that one component.
      return new ViewModelComponent(singletonComponent, activityRetainedComponent, savedStateHandle, viewModelModule);
    }
  }

  /**
   * Root of the graph. It holds the application context module and the two application-wide
   * instances, DbRepository and TimerNotifier, which every ViewModel component reaches through its
   * singleton parent.
   */
  private static final class SingletonComponent extends BaseInitActivity {
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self-reference handed to child builders and SwitchingProviders so they can read this
     * component's fields.
     */
    private final SingletonComponent singletonComponent = this;

    private Provider<DbRepository> dbRepositoryProvider;

    private Provider<TimerNotifier> timerNotifierProvider;

    private SingletonComponent(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // DoubleCheck makes each provider construct its object on the first get() and return that
      // instance afterward. Every consumer in this graph therefore shares one DbRepository and one
      // TimerNotifier.
      this.dbRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DbRepository>(singletonComponent, 0));
      this.timerNotifierProvider = DoubleCheck.provider(new SwitchingProvider<TimerNotifier>(singletonComponent, 1));
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Returns a new builder on each call, and so a new ServiceComponent for each service that
      // gets built.
      return new ServiceComponentBuilder(singletonComponent);
    }

    /**
     * The body is empty, so the call from injectIfNeeded has no effect beyond having created this
     * component.
     */
    @Override
    public void injectApplication(t2FiApplication application) {
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Returns a new builder on each call, and so a new retained component, with its own
      // CidRepository, for each one that gets built.
      return new ActivityRetainedComponentBuilder(singletonComponent);
    }

    /**
     * Constructs objects by id instead of having one Provider class per type; ids 0 and 1 must
     * match the ids that initialize passes.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponent singletonComponent;

      private final int id;

      SwitchingProvider(SingletonComponent singletonComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // An id with no case throws AssertionError, so a new provider needs both its wiring in
        // initialize and a case here.
        switch (id) {
          case 0:
          // Both singletons receive the application Context from the module, never an activity
          // context, which fits their application-wide lifetime.
          return (T) new DbRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 1:
          return (T) new TimerNotifier(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component for services. Only SmartProbeService is injected, and its repository comes from this
   * component's own provider, so each service component holds a separate BleRepository
   * provider.
   */
  private static final class ServiceComponent extends BaseSmartProbeActivity {
    private final SingletonComponent singletonComponent;

    private final ServiceComponent serviceComponent = this;

    /**
     * The type is ble.BleRepository, a different class from the imported app.ble.BleRepository
     * that the ViewModel component provides.
     */
    private Provider<ble.BleRepository> smartProbeRepositoryProvider;

    private ServiceComponent(SingletonComponent singletonComponent, Service serviceParam) {
      this.singletonComponent = singletonComponent;
      initialize(serviceParam);

    }

    private void initialize(final Service serviceParam) {
      // DoubleCheck gives one repository per service component; any second service injected
      // through this same component would get that same instance.
      this.smartProbeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ble.BleRepository>(singletonComponent, serviceComponent, 0));
    }

    private SmartProbeService injectSmartProbeServiceMembers(SmartProbeService instance) {
      // The injector sets the field from outside the class; get() constructs the repository on the
      // first call for this component.
      SmartProbeServiceFieldInjector.injectRepository(instance, smartProbeRepositoryProvider.get());
      return instance;
    }

    @Override
    public void injectSmartProbeService(SmartProbeService smartProbeService) {
      injectSmartProbeServiceMembers(smartProbeService);
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponent singletonComponent;

      private final ServiceComponent serviceComponent;

      private final int id;

      SwitchingProvider(SingletonComponent singletonComponent, ServiceComponent serviceComponent,
          int id) {
        this.singletonComponent = singletonComponent;
        this.serviceComponent = serviceComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Built from the application context, so the repository holds no reference to the
          // service instance.
          return (T) new ble.BleRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Retained component for one activity. It holds the retained lifecycle and a CidRepository that
   * is shared by every ViewModel component built under it.
   */
  private static final class ActivityRetainedComponent extends BaseHiltActivity {
    private final SingletonComponent singletonComponent;

    private final ActivityRetainedComponent activityRetainedComponent = this;

    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private Provider<CidRepository> cidRepositoryProvider;

    private ActivityRetainedComponent(SingletonComponent singletonComponent) {
      this.singletonComponent = singletonComponent;

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonComponent, activityRetainedComponent, 0));
      // Because this provider is DoubleCheck-scoped, BelnoDexCloudRepository instances in
      // different ViewModel components under one retained component get the same CidRepository.
      this.cidRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CidRepository>(singletonComponent, activityRetainedComponent, 1));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // DoubleCheck returns the same lifecycle object on every call for this component.
      return activityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder(singletonComponent, activityRetainedComponent);
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponent singletonComponent;

      private final ActivityRetainedComponent activityRetainedComponent;

      private final int id;

      SwitchingProvider(SingletonComponent singletonComponent,
          ActivityRetainedComponent activityRetainedComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Delegates to Hilt's own factory for the retained lifecycle object.
          return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          case 1:
          // CidRepository takes no constructor arguments, so nothing from the parents is needed
          // here.
          return (T) new CidRepository();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * One instance per ViewModel request. DoubleCheck-wrapped repositories here live as long as this
   * component, while the ViewModel providers are unscoped and build anew on each get().
   */
  private static final class ViewModelComponent extends BaseScanActivity {
    private final SingletonComponent singletonComponent;

    private final ActivityRetainedComponent activityRetainedComponent;

    private final ViewModelComponent viewModelComponent = this;

    private Provider<BleRepository> bleRepositoryProvider;

    private Provider<DeviceStatusService> deviceStatusServiceProvider;

    private Provider<GenericWiFiSetupViewModel> genericWiFiSetupViewModelProvider;

    private Provider<BelnoDexCloudRepository> belnoDexCloudRepositoryProvider;

    private Provider<BelnoDexAddScheduleViewModel> belnoDexAddScheduleViewModelProvider;

    private Provider<BelnoDexDataStore> belnoDexDataStoreProvider;

    private Provider<BelnoDexCustomMoodViewModel> belnoDexCustomMoodViewModelProvider;

    private Provider<BleClient> bleClientProvider;

    private Provider<BelnoDexBleRepository> belnoDexBleRepositoryProvider;

    private Provider<BelnoDexPreferencesRepository> belnoDexPreferencesRepositoryProvider;

    private Provider<ResourcesRepository> resourcesRepositoryProvider;

    private Provider<NotificationHelper> notificationRepositoryProvider;

    private Provider<BelnoDexViewModel> belnoDexViewModelProvider;

    private Provider<com.belrario.mvvm.viewmodel.BelnoDexViewModel> mvvmBelnoDexViewModelProvider;

    private Provider<WifiScanListener> wifiScanListenerProvider;

    private Provider<AppNameProvider> appNameProviderProvider;

    private Provider<NavMainViewModel> navMainViewModelProvider;

    private Provider<SmartProbeRepository> preferenceStoreProvider;

    private Provider<DataStoreRepository> dataStoreRepositoryProvider;

    private Provider<SmartProbeViewModel> smartProbeViewModelProvider;

    private Provider<SmartRFCloudRepository> smartRFCloudRepositoryProvider;

    private Provider<SmartRFRemoteRepository> smartRFRemoteRepositoryProvider;

    private Provider<SmartRFRemoteViewModel> smartRFRemoteViewModelProvider;

    private Provider<DeviceUpdater> deviceUpdaterProvider;

    private Provider<WPHViewModel> wphViewModelProvider;

    private Provider<com.belrario.mvvm.viewmodel.WPHViewModel> mvvmWPHViewModelProvider;

    /**
     * Kept as a field because several SwitchingProvider cases pass it straight into ViewModels and
     * repositories.
     */
    private final SavedStateHandle savedStateHandle;

    private ViewModelComponent(SingletonComponent singletonComponent,
        ActivityRetainedComponent activityRetainedComponent, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelModuleParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelModuleParam);

    }

    /**
     * Not cached: each call goes back to BluetoothModule with the application context.
     */
    private BluetoothAdapter getBluetoothAdapter() {
      return BluetoothModule.provideBluetoothAdapter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelModuleParam) {
      // Ids do not follow field order; each id only has to match its case in
      // SwitchingProvider.get(). The order of these assignments is free because a case reads the
      // provider fields only when get() runs, and no get() runs during initialize.
      this.bleRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BleRepository>(singletonComponent, activityRetainedComponent, viewModelComponent, 1));
      this.deviceStatusServiceProvider = DoubleCheck.provider(new SwitchingProvider<DeviceStatusService>(singletonComponent, activityRetainedComponent, viewModelComponent, 2));
      // Without DoubleCheck, each get() on this and on the other ViewModel providers constructs a
      // new instance.
      this.genericWiFiSetupViewModelProvider = new SwitchingProvider<GenericWiFiSetupViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 0);
      this.belnoDexCloudRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BelnoDexCloudRepository>(singletonComponent, activityRetainedComponent, viewModelComponent, 4));
      this.belnoDexAddScheduleViewModelProvider = new SwitchingProvider<BelnoDexAddScheduleViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 3);
      this.belnoDexDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<BelnoDexDataStore>(singletonComponent, activityRetainedComponent, viewModelComponent, 6));
      this.belnoDexCustomMoodViewModelProvider = new SwitchingProvider<BelnoDexCustomMoodViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 5);
      this.bleClientProvider = DoubleCheck.provider(new SwitchingProvider<BleClient>(singletonComponent, activityRetainedComponent, viewModelComponent, 9));
      this.belnoDexBleRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BelnoDexBleRepository>(singletonComponent, activityRetainedComponent, viewModelComponent, 8));
      this.belnoDexPreferencesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BelnoDexPreferencesRepository>(singletonComponent, activityRetainedComponent, viewModelComponent, 10));
      this.resourcesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ResourcesRepository>(singletonComponent, activityRetainedComponent, viewModelComponent, 11));
      this.notificationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<NotificationHelper>(singletonComponent, activityRetainedComponent, viewModelComponent, 12));
      this.belnoDexViewModelProvider = new SwitchingProvider<BelnoDexViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 7);
      this.mvvmBelnoDexViewModelProvider = new SwitchingProvider<com.belrario.mvvm.viewmodel.BelnoDexViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 13);
      this.wifiScanListenerProvider = DoubleCheck.provider(new SwitchingProvider<WifiScanListener>(singletonComponent, activityRetainedComponent, viewModelComponent, 15));
      this.appNameProviderProvider = DoubleCheck.provider(new SwitchingProvider<AppNameProvider>(singletonComponent, activityRetainedComponent, viewModelComponent, 16));
      this.navMainViewModelProvider = new SwitchingProvider<NavMainViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 14);
      this.preferenceStoreProvider = DoubleCheck.provider(new SwitchingProvider<SmartProbeRepository>(singletonComponent, activityRetainedComponent, viewModelComponent, 18));
      this.dataStoreRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DataStoreRepository>(singletonComponent, activityRetainedComponent, viewModelComponent, 19));
      this.smartProbeViewModelProvider = new SwitchingProvider<SmartProbeViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 17);
      this.smartRFCloudRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SmartRFCloudRepository>(singletonComponent, activityRetainedComponent, viewModelComponent, 21));
      this.smartRFRemoteRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SmartRFRemoteRepository>(singletonComponent, activityRetainedComponent, viewModelComponent, 22));
      this.smartRFRemoteViewModelProvider = new SwitchingProvider<SmartRFRemoteViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 20);
      this.deviceUpdaterProvider = DoubleCheck.provider(new SwitchingProvider<DeviceUpdater>(singletonComponent, activityRetainedComponent, viewModelComponent, 24));
      this.wphViewModelProvider = new SwitchingProvider<WPHViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 23);
      this.mvvmWPHViewModelProvider = new SwitchingProvider<com.belrario.mvvm.viewmodel.WPHViewModel>(singletonComponent, activityRetainedComponent, viewModelComponent, 25);
    }

    /**
     * Builds a new FacebookSessionHelper through its module on every call; the only user is the
     * NavMainViewModel case, id 14.
     */
    private FacebookSessionHelper getWiFiSetupRepository() {
      return FacebookSessionHelperModule.provideFacebookSessionHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));
    }

    /**
     * Keys are fully qualified class names; only the package keeps the two BelnoDexViewModel and
     * the two WPHViewModel classes apart. The raw Provider casts are needed because
     * Provider<SubType> is not a Provider<ViewModel>. The ten entries match the expected size, and
     * a repeated key makes build() throw. Keep these entries in step with getHiltViewModelKeys().
     */
    public Map<String, Provider<ViewModel>> getViewModelProviders() {
      // Each call builds a new map, but the providers in it are this component's fields, so
      // ViewModels made from it draw on this component's scoped repositories.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(10).put("com.belrario.mvvm.viewmodel.GenericWiFiSetupViewModel", (Provider) genericWiFiSetupViewModelProvider).put("com.belrario.Device.belnodex.viewmodel.BelnoDexAddScheduleViewModel", (Provider) belnoDexAddScheduleViewModelProvider).put("com.belrario.Device.belnodex.viewmodel.BelnoDexCustomMoodViewModel", (Provider) belnoDexCustomMoodViewModelProvider).put("com.belrario.Device.belnodex.viewmodel.BelnoDexViewModel", (Provider) belnoDexViewModelProvider).put("com.belrario.mvvm.viewmodel.BelnoDexViewModel", (Provider) mvvmBelnoDexViewModelProvider).put("com.belrario.mvvm.viewmodel.NavMainViewModel", (Provider) navMainViewModelProvider).put("com.belrario.Device.smartprobe.viewmodel.SmartProbeViewModel", (Provider) smartProbeViewModelProvider).put("com.belrario.Device.smartrf.viewmodel.SmartRFRemoteViewModel", (Provider) smartRFRemoteViewModelProvider).put("com.belrario.Device.wph.viewmodel.WPHViewModel", (Provider) wphViewModelProvider).put("com.belrario.mvvm.viewmodel.WPHViewModel", (Provider) mvvmWPHViewModelProvider).build();
    }

    /**
     * Hilt's ViewModel factory looks ViewModels up by class; the class-name keys above are
     * resolved to classes on first use.
     */
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.of(getViewModelProviders());
    }

    /**
     * No ViewModel here is built through an assisted factory.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.of();
    }

    /**
     * One class serves all 26 ids, 0 through 25. get() chooses the constructor by id and pulls
     * each dependency from the singleton, retained or ViewModel component reference.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponent singletonComponent;

      private final ActivityRetainedComponent activityRetainedComponent;

      private final ViewModelComponent viewModelComponent;

      private final int id;

      SwitchingProvider(SingletonComponent singletonComponent,
          ActivityRetainedComponent activityRetainedComponent,
          ViewModelComponent viewModelComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.viewModelComponent = viewModelComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // This ViewModel and the mvvm WPHViewModel (id 25) draw on the same scoped BleRepository
          // and DeviceStatusService providers, so two such ViewModels made in one component share
          // those instances.
          return (T) new GenericWiFiSetupViewModel(viewModelComponent.bleRepositoryProvider.get(), viewModelComponent.deviceStatusServiceProvider.get());

          case 1:
          return (T) new BleRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 2:
          return (T) new DeviceStatusService();

          case 3:
          // DbRepository comes from the singleton component and outlives this component, while the
          // cloud repository and the SavedStateHandle belong to this one.
          return (T) new BelnoDexAddScheduleViewModel(singletonComponent.dbRepositoryProvider.get(), viewModelComponent.belnoDexCloudRepositoryProvider.get(), viewModelComponent.savedStateHandle);

          case 4:
          // DeviceModule.provideApi and SportsModule.provideSportsApi are called on each
          // construction; the CidRepository comes from the retained parent.
          return (T) new BelnoDexCloudRepository(DeviceModule.provideApi(), SportsModule.provideSportsApi(), activityRetainedComponent.cidRepositoryProvider.get(), viewModelComponent.savedStateHandle);

          case 5:
          // Built in the same component as ids 3 or 7, this ViewModel shares their
          // BelnoDexCloudRepository through the scoped provider.
          return (T) new BelnoDexCustomMoodViewModel(viewModelComponent.belnoDexDataStoreProvider.get(), viewModelComponent.belnoDexCloudRepositoryProvider.get());

          case 6:
          return (T) new BelnoDexDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 7:
          // Seven arguments drawn from all three scopes: the DbRepository comes from the singleton
          // component, and the other five repositories and the SavedStateHandle come from this
          // ViewModel component.
          return (T) new BelnoDexViewModel(viewModelComponent.belnoDexCloudRepositoryProvider.get(), viewModelComponent.belnoDexBleRepositoryProvider.get(), viewModelComponent.belnoDexPreferencesRepositoryProvider.get(), viewModelComponent.resourcesRepositoryProvider.get(), singletonComponent.dbRepositoryProvider.get(), viewModelComponent.notificationRepositoryProvider.get(), viewModelComponent.savedStateHandle);

          case 8:
          // Both BleClient (id 9) and this repository are scoped, so within one component the
          // repository is built once around one client.
          return (T) new BelnoDexBleRepository(viewModelComponent.bleClientProvider.get(), viewModelComponent.savedStateHandle);

          case 9:
          return (T) new BleClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 10:
          return (T) new BelnoDexPreferencesRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 11:
          return (T) new ResourcesRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 12:
          // Id 12 builds the imported app.notify.NotificationHelper; the single-type import takes
          // precedence over the com.belrario NotificationHelper class in this same package.
          return (T) new NotificationHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 13:
          // Takes no dependencies. It is a different class from the belnodex BelnoDexViewModel of
          // id 7, even though the simple name is the same.
          return (T) new com.belrario.mvvm.viewmodel.BelnoDexViewModel();

          case 14:
          // Mixes values requested fresh on every construction (scanner, Bluetooth adapter, cloud
          // API, session helper) with scoped providers (Wi-Fi scan listener, device status
          // service, app name provider).
          return (T) new NavMainViewModel(ScanModule.provideScanner(), viewModelComponent.getBluetoothAdapter(), viewModelComponent.wifiScanListenerProvider.get(), viewModelComponent.deviceStatusServiceProvider.get(), CloudModule.provideCloudApi(), viewModelComponent.getWiFiSetupRepository(), viewModelComponent.appNameProviderProvider.get());

          case 15:
          return (T) new WifiScanListener(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 16:
          return (T) new AppNameProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 17:
          // Shares the scoped DataStoreRepository with WPHViewModel (id 23) when both are built in
          // the same component.
          return (T) new SmartProbeViewModel(viewModelComponent.preferenceStoreProvider.get(), viewModelComponent.dataStoreRepositoryProvider.get(), viewModelComponent.savedStateHandle);

          case 18:
          return (T) new SmartProbeRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 19:
          return (T) new DataStoreRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 20:
          return (T) new SmartRFRemoteViewModel(viewModelComponent.smartRFCloudRepositoryProvider.get(), viewModelComponent.smartRFRemoteRepositoryProvider.get(), viewModelComponent.savedStateHandle);

          case 21:
          // Needs only the device API, which is requested again on each construction.
          return (T) new SmartRFCloudRepository(DeviceModule.provideApi());

          case 22:
          return (T) new SmartRFRemoteRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 23:
          // TimerNotifier is the application-wide instance from the singleton component, so every
          // WPHViewModel in the graph gets the same one.
          return (T) new WPHViewModel(DeviceModule.provideApi(), viewModelComponent.deviceUpdaterProvider.get(), singletonComponent.timerNotifierProvider.get(), viewModelComponent.dataStoreRepositoryProvider.get());

          case 24:
          return (T) new DeviceUpdater(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));

          case 25:
          // A different class from id 23's WPHViewModel; it is keyed under its own fully qualified
          // name in getViewModelProviders.
          return (T) new com.belrario.mvvm.viewmodel.WPHViewModel(viewModelComponent.deviceStatusServiceProvider.get(), viewModelComponent.bleRepositoryProvider.get());

          // Reaching default means some provider was wired in initialize with an id that has no
          // case here.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * The inject methods in this component have empty bodies; it hands Hilt the ViewModel factory
   * wiring and creates ViewModelComponent builders.
   */
  private static final class ActivityComponent extends BaseDeviceCallbacks {
    private final SingletonComponent singletonComponent;

    private final ActivityRetainedComponent activityRetainedComponent;

    private final ActivityComponent activityComponent = this;

    private ActivityComponent(SingletonComponent singletonComponent,
        ActivityRetainedComponent activityRetainedComponent, Activity activityParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;

    }

    @Override
    public void injectSmartProbeActivity(SmartProbeActivity activity) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The factory receives the key set plus a builder tied to this activity's retained parent,
      // so ViewModels created for the activity share that parent's CidRepository.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(singletonComponent, activityRetainedComponent));
    }

    /**
     * Hilt's ViewModel factory asks by class whether a ViewModel is one of the graph's; the
     * class-name keys are resolved to classes on first use.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.of(Maps.toMap(getHiltViewModelKeys(), key -> Boolean.TRUE));
    }

    public Set<String> getHiltViewModelKeys() {
      // Ten keys, one for each entry in ViewModelComponent.getViewModelProviders(); each
      // Key.provide() must return the same fully qualified name used there, or that ViewModel is
      // not recognised as one of the graph's.
      return ImmutableSet.of(GenericWiFiSetupViewModelKey.provide(), BelnoDexAddScheduleViewModelKey.provide(), BelnoDexCustomMoodViewModelKey.provide(), BelnoDexViewModelKey.provide(), MvvmBelnoDexViewModelKey.provide(), NavMainViewModelKey.provide(), SmartProbeViewModelKey.provide(), SmartRFRemoteViewModelKey.provide(), WPHViewModelKey.provide(), MvvmWPHViewModelKey.provide());
    }

    @Override
    public void inject(WPHActivity activity) {
    }

    @Override
    public void injectSmartRFRemoteActivity(SmartRFRemoteActivity activity) {
    }

    @Override
    public void injectNavMainActivity(NavMainActivity activity) {
    }

    @Override
    public void injectBelnoDexActivity(BelnoDexActivity belnoDexActivity) {
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Each builder made here hangs off this activity's existing retained component rather than a
      // new one.
      return new ViewModelComponentBuilder(singletonComponent, activityRetainedComponent);
    }
  }
}
