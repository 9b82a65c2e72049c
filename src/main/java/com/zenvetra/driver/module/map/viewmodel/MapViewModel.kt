package com.zenvetra.driver.module.map.viewmodel

import com.zenvetra.driver.common.base.BaseViewModel

/**
 * View model of MapActivity. The screen reads everything from its intent and the map, so it needs
 * nothing beyond the base view model.
 */
class MapViewModel : BaseViewModel()
