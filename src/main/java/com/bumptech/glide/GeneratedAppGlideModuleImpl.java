// Written by hand: this class stands where Glide's annotation processor would generate it. Glide
// looks it up by name to find the app's module and the factory for the app's request managers.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.telderel.english.ypylibs.imageloader.model.GlideConfiguration;
import com.telderel.english.ypylibs.imageloader.model.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * Registers {@link GlideConfiguration} with Glide and makes Glide hand out
 * {@link GlideRequestManager} instances.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideConfiguration appGlideModule;

    /**
     * Glide creates this module by reflection, passing the application context.
     * @param context
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        // The context is not used; GlideConfiguration is built without it.
        appGlideModule = new GlideConfiguration();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no library module is left out.
        return Collections.emptySet();
    }

    /**
     * This method is package-private in GeneratedAppGlideModule, so this class has to stay in the
     * com.bumptech.glide package.
     */
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                        Context context) {
                // Every request manager Glide creates is a GlideRequestManager, so the ones Glide
                // returns can be cast to it.
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
