/*
 * Registers the app-level Glide module for annotation processing, with default configuration.
 */
package com.soldabex.safe.loader

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class AppGlide : AppGlideModule()
