package com.zenvetra.driver.common.base

/**
 * Base of the presenters that hold screen logic outside the fragments (HomePresenter,
 * CommoditySupplyPresenter). It carries no state of its own.
 */
abstract class BasePresenter
