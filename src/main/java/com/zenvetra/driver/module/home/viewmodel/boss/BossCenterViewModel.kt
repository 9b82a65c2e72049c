package com.zenvetra.driver.module.home.viewmodel.boss

import com.zenvetra.driver.module.home.viewmodel.MyCenterViewModel

/**
 * My-center of the boss (vehicle owner). Everything the page loads comes from MyCenterViewModel;
 * unlike the driver, no driver or truck certification check is needed.
 */
class BossCenterViewModel : MyCenterViewModel()
