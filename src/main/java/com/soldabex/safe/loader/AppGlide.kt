package com.soldabex.safe.loader

import unnamed.AppGlideModule

/**
 * With no overrides, every setting comes from AppGlideModule's defaults.
 */
class AppGlide : AppGlideModule()
