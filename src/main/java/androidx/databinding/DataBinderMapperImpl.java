package androidx.databinding;

/**
 * The mapper DataBindingUtil loads at run time. It merges the module mappers of the app; each one
 * also brings in the mappers of its collectDependencies, and a mapper class is added only once.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zenvetra.driver.common.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module.adapter.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module.home.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module.im.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module.im.core.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module.login.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module.map.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module.scan.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module.search.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module.web.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.module_location_sdk.DataBinderMapperImpl());
    addMapper(new com.zenvetra.driver.provider.DataBinderMapperImpl());
    addMapper(new com.zenvetra.khy.module.camera.DataBinderMapperImpl());
    addMapper(new com.zenvetra.khy.module.resource.DataBinderMapperImpl());
    addMapper(new com.zenvetra.khy.module.setting.DataBinderMapperImpl());
  }
}
